// Stand-in for the vendor widget SDK's VivoUtils: lays a widget activity's window out edge to edge.
package com.evmerel.widget.common.util;

import android.app.Activity;
import android.graphics.Color;
import android.view.Window;
import android.view.WindowManager;

public class VivoUtils {
    public static void initActivity(Activity activity) {
        Window window = activity.getWindow();
        window.getAttributes().layoutInDisplayCutoutMode =
                WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
        window.setStatusBarColor(Color.TRANSPARENT);
        window.setNavigationBarColor(Color.TRANSPARENT);
    }
}
