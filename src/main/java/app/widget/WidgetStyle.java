/*
 * Fixed set of five widget style constants that carry no data.
 */
package app.widget;

public enum WidgetStyle {
    NOVEL_WIDGET_STYLE, DRASANIX_WIDGET_STYLE,
    HOTLIST_WIDGET_STYLE, FILM_WIDGET_STYLE,
    COMMONFEATURE_WIDGET_STYLE
}
