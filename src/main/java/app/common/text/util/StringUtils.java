package app.common.text.util;

import novel.widget.util.NovelWidgetLogger;

/**
 * Builds debug messages of a text followed by a value and logs them under a tag.
 */
public class StringUtils {

    public static void appendAndLog(StringBuilder builder, boolean value, String tag) {
        NovelWidgetLogger.logDebug(tag, builder.append(value).toString());
    }

    public static void logWithValue(String msg, boolean value, String tag) {
        appendAndLog(new StringBuilder(msg), value, tag);
    }
}
