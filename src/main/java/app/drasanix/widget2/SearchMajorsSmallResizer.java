/*
 * Resize step for one of the widget's small status buttons, reading its size from the controller
 * each time it runs.
 */
package app.drasanix.widget2;

import app.novel.widget.drasanix.controller.DrasaNixWidgetViewController;
import android.view.ViewGroup;

import novel.widget.util.NovelWidgetLogger;

public class SearchMajorsSmallResizer implements Runnable {
    private final DrasaNixWidgetViewController widget;


    public SearchMajorsSmallResizer(DrasaNixWidgetViewController controller) {
        this.widget = controller;
    }


    /**
     * Makes statusOneLayoutB square, both sides from btnSize, read at run time. Parent params
     * must be MarginLayoutParams.
     */
    public void run() {
        NovelWidgetLogger.logDebug("DrasaNixWidgetViewController", hashCode() + " mLlSearchMajorsSmall onSizeChanged");
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) this.widget.statusOneLayoutB.getLayoutParams();
        // With btnSize 120, the layout becomes 120 by 120 regardless of btnWidth.
        params.height = this.widget.btnSize;
        params.width = this.widget.btnSize;
        // Re-setting the params, not just editing them, is what triggers a relayout.
        this.widget.statusOneLayoutB.setLayoutParams(params);
    }
}
