package common.lang.text.builder;

import novel.widget.util.NovelWidgetLogger;

/**
 * Log text helpers of the DrasaNix widget view: the caller's hash code leads the message.
 */
public class StringUtils {

    public static StringBuilder appendPrefix(Object owner, StringBuilder builder, String text) {
        return builder.append(owner.hashCode()).append(text);
    }

    public static void logWithPrefix(Object owner, StringBuilder builder, String text, String tag) {
        NovelWidgetLogger.logDebug(tag, appendPrefix(owner, builder, text).toString());
    }

    public static void logAppended(StringBuilder builder, boolean value, String tag) {
        NovelWidgetLogger.logDebug(tag, builder.append(value).toString());
    }
}
