/*
 * Resize step for a wide hot-entry button, copying the controller's button width and size into its
 * layout params when run.
 */
package app.drasanix.widget2;

import app.novel.widget.drasanix.controller.DrasaNixWidgetViewController;
import android.view.ViewGroup;

import novel.widget.util.NovelWidgetLogger;

public class SmartPreferenceResizer implements Runnable {
    private final DrasaNixWidgetViewController widget;

    public SmartPreferenceResizer(DrasaNixWidgetViewController controller) {
        this.widget = controller;
    }

    /**
     * Sizes hotEntryLayoutA to btnWidth by btnSize, read at run time. Parent params must
     * be MarginLayoutParams.
     */
    public void run() {
        // The logged hash code belongs to this runnable, so separate instances show as separate
        // log entries.
        NovelWidgetLogger.logDebug("DrasaNixWidgetViewController", hashCode() + " mLlSmartCollegePreferenceSelection onSizeChanged");
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) this.widget.hotEntryLayoutA.getLayoutParams();
        params.width = this.widget.btnWidth;
        params.height = this.widget.btnSize;
        // Re-setting the params triggers requestLayout; changing the fields alone would not.
        this.widget.hotEntryLayoutA.setLayoutParams(params);
    }
}
