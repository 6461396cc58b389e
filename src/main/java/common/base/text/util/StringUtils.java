package common.base.text.util;

import novel.widget.util.NovelWidgetLogger;

/**
 * Log text helpers of the DrasaNix hot-topic carousel and widget view: the caller's hash code
 * leads the message.
 */
public class StringUtils {

    public static StringBuilder appendPrefix(Object owner, StringBuilder builder, String text) {
        return builder.append(owner.hashCode()).append(text);
    }

    public static void appendAndLog(Object owner, StringBuilder builder, String text, String tag) {
        NovelWidgetLogger.logDebug(tag, appendPrefix(owner, builder, text).toString());
    }

    public static void appendFlagAndLog(StringBuilder builder, boolean flag, String tag) {
        NovelWidgetLogger.logDebug(tag, builder.append(flag).toString());
    }
}
