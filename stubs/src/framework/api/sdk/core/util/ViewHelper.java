// Stand-in for the widget-host SDK's ViewHelper: lets a view's content lay out under the system bars.
package framework.api.sdk.core.util;

import android.view.View;

public class ViewHelper {
    public static void applyLayoutFlags(View view, int flags) {
        view.setSystemUiVisibility(flags | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION);
    }
}
