/*
 * Forwards a tap on whichever view this listener is set on to carouselFrameC, so that frame's own
 * click listener handles it.
 */
package app.drasanix.widget2;

import app.novel.widget.drasanix.controller.DrasaNixWidgetViewController;
import android.view.View;

public class WidgetClickListener2 implements View.OnClickListener {
    private final DrasaNixWidgetViewController widget;

    public WidgetClickListener2(DrasaNixWidgetViewController controller) {
        this.widget = controller;
    }

    @Override
    public void onClick(View view) {
        this.widget.carouselFrameC.performClick();
    }
}
