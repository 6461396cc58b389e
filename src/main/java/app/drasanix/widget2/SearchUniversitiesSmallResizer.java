/*
 * Resize step for the first small status button; like the other resizers it reads sizes when run,
 * so a later size change in the controller is picked up.
 */
package app.drasanix.widget2;

import app.novel.widget.drasanix.controller.DrasaNixWidgetViewController;
import android.view.ViewGroup;

import novel.widget.util.NovelWidgetLogger;

public class SearchUniversitiesSmallResizer implements Runnable {
    private final DrasaNixWidgetViewController widget;


    public SearchUniversitiesSmallResizer(DrasaNixWidgetViewController controller) {
        this.widget = controller;
    }


    /**
     * Makes statusOneLayoutA square, using btnSize for both sides, unlike the big
     * variants, which take width from btnWidth.
     */
    public void run() {
        NovelWidgetLogger.logDebug("DrasaNixWidgetViewController", hashCode() + " mLlSearchUniversitiesSmall onSizeChanged");
        // The cast throws ClassCastException if the parent supplies non-margin params.
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) this.widget.statusOneLayoutA.getLayoutParams();
        params.height = this.widget.btnSize;
        params.width = this.widget.btnSize;
        // Handing the edited params back requests a relayout.
        this.widget.statusOneLayoutA.setLayoutParams(params);
    }
}
