/*
 * Resize step for the first wide status button, sized from the controller's button fields each
 * time it runs.
 */
package app.drasanix.widget2;

import app.novel.widget.drasanix.controller.DrasaNixWidgetViewController;
import android.view.ViewGroup;

import novel.widget.util.NovelWidgetLogger;

public class SearchUniversitiesBigResizer implements Runnable {
    private final DrasaNixWidgetViewController widget;


    public SearchUniversitiesBigResizer(DrasaNixWidgetViewController controller) {
        this.widget = controller;
    }


    /**
     * Sizes statusTwoLayoutA to btnWidth by btnSize, read at run time. Parent params
     * must be MarginLayoutParams.
     */
    public void run() {
        NovelWidgetLogger.logDebug("DrasaNixWidgetViewController", hashCode() + " mLlSearchUniversitiesBig onSizeChanged");
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) this.widget.statusTwoLayoutA.getLayoutParams();
        // With btnWidth 300 and btnSize 120, the layout becomes 300 wide by 120 tall.
        params.width = this.widget.btnWidth;
        params.height = this.widget.btnSize;
        // setLayoutParams requests layout; editing the fields alone would not.
        this.widget.statusTwoLayoutA.setLayoutParams(params);
    }
}
