package app.drasanix.widget2;

import app.novel.widget.drasanix.controller.DrasaNixWidgetViewController;
import android.view.ViewGroup;

import novel.widget.util.NovelWidgetLogger;

public class CountDownSizeRunnable implements Runnable {
    private final DrasaNixWidgetViewController widget;


    public CountDownSizeRunnable(DrasaNixWidgetViewController controller) {
        this.widget = controller;
    }


    /**
     * Sizes homeEntryLayout to btnWidth by btnSize, read when this runs rather than when
     * it was posted. Parent params must be MarginLayoutParams or the cast throws.
     */
    public void run() {
        NovelWidgetLogger.logDebug("DrasaNixWidgetViewController", hashCode() + " mLlCountDown onSizeChanged");
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) this.widget.homeEntryLayout.getLayoutParams();
        params.width = this.widget.btnWidth;
        params.height = this.widget.btnSize;
        this.widget.homeEntryLayout.setLayoutParams(params);
    }
}
