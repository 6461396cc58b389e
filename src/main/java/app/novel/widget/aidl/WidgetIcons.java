/*
 * Exposes a one-element integer array of icon ids as a constant.
 */
package app.novel.widget.aidl;

public final class WidgetIcons {
    public static final int[] ICON_IDS = new int[]{
        2130837728
    };
}
