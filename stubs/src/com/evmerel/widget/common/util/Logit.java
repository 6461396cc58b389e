// Stand-in for the vendor widget SDK's Logit: android.util.Log with the SDK's package prefix and host switch.
package com.evmerel.widget.common.util;

import android.util.Log;

public class Logit {
    public static String mBasePackage = "";
    private static boolean enabled;

    public static void setLogEnableFromHost(boolean enable) {
        enabled = enable;
    }

    public static void i(String tag, String msg) {
        if (enabled) Log.i(mBasePackage + tag, msg);
    }

    public static void d(String tag, String msg) {
        if (enabled) Log.d(mBasePackage + tag, msg);
    }

    public static void d(String tag, String msg, Throwable t) {
        if (enabled) Log.d(mBasePackage + tag, msg, t);
    }

    public static void w(String tag, String msg) {
        Log.w(mBasePackage + tag, msg);
    }

    public static void w(String tag, String msg, Throwable t) {
        Log.w(mBasePackage + tag, msg, t);
    }

    public static void e(String tag, String msg) {
        Log.e(mBasePackage + tag, msg);
    }

    public static void e(String tag, String msg, Throwable t) {
        Log.e(mBasePackage + tag, msg, t);
    }
}
