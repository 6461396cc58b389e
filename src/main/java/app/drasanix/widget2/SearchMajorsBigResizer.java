/*
 * Runnable that applies the controller's current button sizes to one wide child layout of the
 * widget.
 */
package app.drasanix.widget2;

import app.novel.widget.drasanix.controller.DrasaNixWidgetViewController;
import android.view.ViewGroup;

import novel.widget.util.NovelWidgetLogger;

public class SearchMajorsBigResizer implements Runnable {
    private final DrasaNixWidgetViewController widget;


    public SearchMajorsBigResizer(DrasaNixWidgetViewController controller) {
        this.widget = controller;
    }


    /**
     * Sizes statusTwoLayoutB to btnWidth by btnSize, read at run time. Parent params
     * must be MarginLayoutParams.
     */
    public void run() {
        // The hash code is this runnable's, not the controller's.
        NovelWidgetLogger.logDebug("DrasaNixWidgetViewController", hashCode() + " mLlSearchMajorsBig onSizeChanged");
        // The params object is edited in place and then handed back, since setLayoutParams is what
        // requests a new layout pass.
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) this.widget.statusTwoLayoutB.getLayoutParams();
        params.width = this.widget.btnWidth;
        params.height = this.widget.btnSize;
        this.widget.statusTwoLayoutB.setLayoutParams(params);
    }
}
