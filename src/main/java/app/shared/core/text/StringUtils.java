package app.shared.core.text;

import novel.widget.util.NovelWidgetLogger;

public class StringUtils {

    /**
     * Debug-logs the label followed by the value under the given tag, e.g. "isBinderAlive =true".
     */
    public static void logValue(String label, boolean value, String tag) {
        NovelWidgetLogger.logDebug(tag, label + value);
    }
}
