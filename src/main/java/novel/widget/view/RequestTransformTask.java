/*
 * Asks the layout's pager to apply its transform. When the device is not over OS6, or the pager
 * sits on item 0, it first smooth-scrolls the pager to the position from getOriginalPosition(3).
 * Any Throwable is logged and reported through the controller.
 */
package novel.widget.view;

import java.util.Objects;

import app.icon.WidgetUtils;

import com.vivo.browser.originoswidget.launcher.view.ANovelWidgetLayout;

import novel.widget.control.NovelWidgetViewController;
import novel.widget.util.NovelWidgetLogger;

public final class RequestTransformTask implements Runnable {
    public final ANovelWidgetLayout layout;

    public RequestTransformTask(ANovelWidgetLayout layout) {
        this.layout = layout;
    }

    @Override // java.lang.Runnable
    public final void run() {
        ANovelWidgetLayout layout = this.layout;
        Objects.requireNonNull(layout);
        try {
            // On OS6 and later, a pager already away from item 0 keeps its page and is only
            // transformed.
            if (!ANovelWidgetLayout.isOverOS6(layout.getContext()) || layout.mViewPager.getCurrentItem() == 0) {
                int originalPosition = ANovelWidgetLayout.getOriginalPosition(3);
                layout.mViewPager.setCurrentItem(originalPosition, true);
            }
            layout.mViewPager.requestTransform();
        } catch (Throwable throwable) {
            NovelWidgetLogger.logErrorThrowable("ANovelWidgetLayout", "requestTransform error", throwable);
            WidgetUtils.reportException(NovelWidgetViewController.getController(layout), throwable);
        }
    }
}
