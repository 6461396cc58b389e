// Stand-in for the vendor widget SDK's VivoLog: android.util.Log.
package com.evmerel.widget.common.util;

import android.util.Log;

public class VivoLog {
    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void e(String tag, String msg, Exception e) {
        Log.e(tag, msg, e);
    }
}
