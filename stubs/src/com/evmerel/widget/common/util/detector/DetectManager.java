// Stand-in for the vendor widget SDK's DetectManager: keeps the registered widget views and
// measures frame/draw spans, writing what it measures to the log.
package com.evmerel.widget.common.util.detector;

import android.content.Context;
import android.os.Bundle;
import android.os.SystemClock;
import android.util.Log;
import android.view.View;

import java.util.HashMap;
import java.util.Map;

public class DetectManager {
    private static final String TAG = "DetectManager";
    private static DetectManager instance;
    private final Map<View, DetectParam> detectors = new HashMap<>();
    private final Map<String, Long> frameStarts = new HashMap<>();

    public static synchronized DetectManager getInstance() {
        if (instance == null) {
            instance = new DetectManager();
        }
        return instance;
    }

    public synchronized void initDetector(Context context, DetectParam param, View view) {
        detectors.put(view, param);
    }

    public synchronized void removeDetector(Context context, View view) {
        detectors.remove(view);
    }

    public void notifyWidgetStateChange(int state, Bundle bundle) {
        Log.d(TAG, "widget state " + state);
    }

    public void notifyWidgetColorChange(String s, Bundle bundle) {
        Log.d(TAG, "widget color " + s);
    }

    public void viewDrawDetect(String name, View view, boolean once, Bundle extras) {
        long start = SystemClock.uptimeMillis();
        view.post(() -> Log.d(TAG, name + " drawn after " + (SystemClock.uptimeMillis() - start) + " ms"));
    }

    public synchronized void frameDetectBegin(String name, boolean anim) {
        frameStarts.put(name, SystemClock.uptimeMillis());
    }

    public synchronized void frameDetectEnd(String name) {
        Long start = frameStarts.remove(name);
        if (start != null) {
            Log.d(TAG, name + " took " + (SystemClock.uptimeMillis() - start) + " ms");
        }
    }
}
