/*
 * Thin logging facade that prefixes each tag with "NovelWidget_" before passing it on at info,
 * debug, warn or error level, with or without a throwable.
 */
package novel.widget.util;

import com.evmerel.widget.common.util.Logit;

public class NovelWidgetLogger {

    private static final String TAG_SUFFIX = "NovelWidget_";

    static {
        // Runs once, when the class is first used, so these logger setup calls happen before any
        // message is written through this class.
        Logit.setLogEnableFromHost(true); // 初始化
        Logit.mBasePackage = "NovelWidget_720d976:";
    }

    public static void logInfo(String tag, String msg) {
        Logit.i(TAG_SUFFIX + tag, msg);
    }

    public static void logDebug(String tag, String msg) {
        Logit.d(TAG_SUFFIX + tag, msg);
    }

    public static void logDebugThrowable(String tag, String msg, Throwable throwable) {
        Logit.d(TAG_SUFFIX + tag, msg, throwable);

    }

    public static void logWarnThrowable(String tag, String msg, Throwable throwable) {
        Logit.w(TAG_SUFFIX + tag, msg, throwable);

    }

    public static void logWarn(String tag, String msg) {
        Logit.w(TAG_SUFFIX + tag, msg);
    }

    public static void logErrorThrowable(String tag, String msg, Throwable throwable) {
        Logit.e(TAG_SUFFIX + tag, msg, throwable);

    }

    public static void logError(String tag, String msg) {
        Logit.e(TAG_SUFFIX + tag, msg);
    }
}
