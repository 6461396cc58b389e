// Stand-in for the vendor widget SDK's DetectorHelper: reports the process's memory use (here to the log).
package com.evmerel.widget.common.util.detector;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

public class DetectorHelper {
    public static void notifyMemoryToDetector(Context context, String packageName, Bundle extras) {
        Runtime rt = Runtime.getRuntime();
        Log.i("DetectorHelper", packageName + " used=" + (rt.totalMemory() - rt.freeMemory()) + " max=" + rt.maxMemory());
    }
}
