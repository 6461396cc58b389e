/*
 * Empty marker type with no fields or behaviour.
 */
package novel.widget.model;

public class NovelWidgetPlaceholder {
}
