/*
 * Playback states for a widget item; NovelWidgetBase starts at INIT_STATUS.
 */
package novel.widget.model;

public enum NovelPlayStatus {
    INIT_STATUS,
    LOADING_STATUS,
    PLAY_STATUS,
    PAUSE_STATUS,
    INTERRUPT_STATUS
}
