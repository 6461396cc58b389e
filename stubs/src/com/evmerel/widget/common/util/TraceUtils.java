// Stand-in for the vendor widget SDK's TraceUtils: systrace sections through android.os.Trace.
package com.evmerel.widget.common.util;

import android.os.Trace;

public class TraceUtils {
    public static void traceBegin(String name) {
        Trace.beginSection(name);
    }

    public static void traceEnd() {
        Trace.endSection();
    }
}
