package common.tools.text.util;

import com.evmerel.widget.common.util.VivoLog;

import framework.api.sdk.core.DeferredRemoveTask;

/**
 * Log helpers of VivoComponentActivity: each appends its value to the message and logs it.
 */
public class StringUtils {

    public static void logConnector(DeferredRemoveTask sdkManager, StringBuilder sb, String tag) {
        VivoLog.d(tag, sb.append(sdkManager.protocolConnector).toString());
    }

    public static void logWithValue(StringBuilder sb, boolean value, String tag) {
        VivoLog.d(tag, sb.append(value).toString());
    }

    public static void logError(Exception e, StringBuilder sb, String tag, Exception cause) {
        VivoLog.e(tag, sb.append(e.getMessage()).toString(), cause);
    }
}
