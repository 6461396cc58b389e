/*
 * Routes debug and error messages to the Android log under a "VAnimation-" prefixed tag, with
 * switches decided once at class load.
 */
package support;

import android.os.Build;
import android.util.Log;

import app.blur.SystemPropertiesUtils;

/**
 * This is VAnimation's custom control log class
 */
public class AnimationLog {
    public static final boolean sAnimationDebug = SystemPropertiesUtils.getString("persist.debug.vanimtion", "false").equals("true");
    public static final boolean sDebugBuild = Build.TYPE.equals("eng") || Build.TYPE.equals("branddebug");
    public static boolean sLogCtrlEnabled = false;
    /**
     * Static fields are set in order before the static block runs, so this false is replaced
     * there.
     */
    public static boolean sDebug = false;
    public static boolean sError = true;

    public static void logDebug(String name, String message) {
        if (sDebug) {
            Log.d("VAnimation-" + name, message);
        }
    }

    public static void logError(String name, String message) {
        if (sError) {
            Log.e("VAnimation-" + name, message);
        }
    }

    /**
     * VAnimation's log config
     */
    static {
        try {
            sLogCtrlEnabled = SystemPropertiesUtils.getString("persist.sys.log.ctrl", "no").equals("yes");
            // Debug output is on for eng or branddebug builds, or when both properties read
            // "true"/"yes".
            sDebug = sDebugBuild || (sLogCtrlEnabled && sAnimationDebug);
        } catch (Exception e) {
            // On failure sDebug stays false, and the error is still logged because sError is true.
            logError("", e.getMessage());
        }
    }
}
