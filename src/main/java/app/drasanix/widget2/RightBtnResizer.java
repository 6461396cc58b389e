/*
 * Runnable that sizes the controller's carouselContainer: width from the controller's button width
 * plus a layout margin dimension, height from the value given at construction.
 */
package app.drasanix.widget2;

import app.novel.widget.drasanix.controller.DrasaNixWidgetViewController;
import android.view.ViewGroup;

import app.icon.WidgetUtils;
import com.vivo.browser.novel.widget.R;
import novel.widget.util.NovelWidgetLogger;

public class RightBtnResizer implements Runnable {
    public final DrasaNixWidgetViewController controller;

    /**
     * Fixed when the runnable is built, whereas btnWidth is read from the controller when it runs.
     */
    public final int height;

    public RightBtnResizer(DrasaNixWidgetViewController controller, int height) {
        this.controller = controller;
        this.height = height;
    }

    @Override
    public void run() {
        StringBuilder stringBuffer = new StringBuilder();
        stringBuffer.append(hashCode());
        stringBuffer.append(" mRightBtnContainer onSizeChanged");
        NovelWidgetLogger.logDebug("DrasaNixWidgetViewController", stringBuffer.toString());
        // The cast requires margin layout params.
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) controller.carouselContainer.getLayoutParams();
        // The width is btnWidth plus the margin dimension, e.g. 300 plus a 12px margin gives
        // 312.
        layoutParams.width = controller.btnWidth + WidgetUtils.getDimensionOffset(controller.context, R.dimen.widget_drasanix_layout_margin);
        layoutParams.height = height;
        // Setting the changed params back makes the container lay out again at the new size.
        controller.carouselContainer.setLayoutParams(layoutParams);
    }
}
