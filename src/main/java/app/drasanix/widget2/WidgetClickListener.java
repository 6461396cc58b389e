/*
 * Forwards a click anywhere on the widget to the controller's carouselFrameA via performClick, so
 * that frame's own listener decides what happens.
 */
package app.drasanix.widget2;

import app.novel.widget.drasanix.controller.DrasaNixWidgetViewController;
import android.view.View;

public class WidgetClickListener implements View.OnClickListener {
    public final DrasaNixWidgetViewController holder;

    @Override
    public void onClick(View v) {
        holder.carouselFrameA.performClick();
    }

    public WidgetClickListener(DrasaNixWidgetViewController holder) {
        this.holder = holder;
    }
}
