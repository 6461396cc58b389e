/*
 * Handles a tap on the bottom layout by finding the novel shown on the current pager page. It
 * clears that novel's recommend mark, flags it for a jump and asks the controller to run a
 * ProgressUpdateTask once the binder is alive. Every tap is reported as a listen-title click, even
 * one that finds no novel. Any exception is reported through the controller instead of escaping
 * the click.
 */
package novel.widget.view;

import android.view.View;

import app.icon.WidgetUtils;

import com.vivo.browser.originoswidget.WidgetNovelInfo;
import com.vivo.browser.originoswidget.launcher.view.ANovelWidgetLayout;
import com.vivo.browser.originoswidget.launcher.view.NovelWidgetBottomLayout;

import java.util.Objects;

import novel.widget.control.NovelWidgetViewController;
import novel.widget.control.ProgressUpdateTask;
import novel.widget.model.NovelWidgetBase;
import novel.widget.util.NovelWidgetLogger;

public final class BottomLayoutClickListener implements View.OnClickListener {
    public final NovelWidgetBottomLayout bottomLayout;

    public BottomLayoutClickListener(NovelWidgetBottomLayout bottomLayout) {
        this.bottomLayout = bottomLayout;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        ANovelWidgetLayout layout = this.bottomLayout;
        Objects.requireNonNull(layout);
        WidgetNovelInfo widgetNovelInfo = null;
        try {
            // getRealPosition, called with 3, converts the pager's item index into an index into
            // mNovelDates; an index past the end skips the lookup and leaves widgetNovelInfo null
            // for the report.
            int realPosition = ANovelWidgetLayout.getRealPosition(layout.mViewPager.getCurrentItem(), 3);
            if (realPosition < layout.mNovelDates.size()) {
                NovelWidgetBase novelWidgetBase = layout.mNovelDates.get(realPosition);
                widgetNovelInfo = novelWidgetBase.novelInfo;
                if (widgetNovelInfo != null && widgetNovelInfo.isRecommend()) {
                    widgetNovelInfo.setRecommend(false);
                    ANovelWidgetLayout aNovelWidgetLayout = layout.mNextLayout;
                    // Only the next layout's adapter item at this layout's current position is
                    // refreshed, and only when that layout and its adapter exist.
                    if (!(aNovelWidgetLayout == null || aNovelWidgetLayout.mAdapter == null)) {
                        layout.mNextLayout.mAdapter.notifyItemRangeChanged(layout.mCurrentPosition, 1, null);
                    }
                }
                NovelWidgetViewController controller = NovelWidgetViewController.getController(layout);
                if (!(controller == null || widgetNovelInfo == null)) {
                    novelWidgetBase.isViewpageSelect = true;
                    widgetNovelInfo.setNeedJump(true);
                    NovelWidgetLogger.logDebug("NovelWidgetViewController", "Novel startListenBook");
                    controller.checkBinderAliveAndRun(new ProgressUpdateTask(controller, novelWidgetBase));
                }
            }
            WidgetUtils.reportOriginListenTitleClick(NovelWidgetViewController.getController(layout), widgetNovelInfo);
        } catch (Exception e) {
            WidgetUtils.reportException(NovelWidgetViewController.getController(layout), e);
        }
    }
}
