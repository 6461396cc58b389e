/*
 * Carries out a play-button press on a bottom view. In listen mode it opens the browser for the
 * view's novel, passing "8" when a novel is bound and "2" otherwise, and reports the click.
 * Otherwise, when a controller is found, it reports the click with 1 for PLAY_STATUS or 2 for any
 * other status. It then marks the entry as pager-selected and, once the binder is alive, has the
 * controller run an UpdateInfoTask if the entry is in PLAY_STATUS, or a ProgressUpdateTask
 * otherwise.
 */
package novel.widget.view;

import app.icon.WidgetUtils;

import com.vivo.browser.originoswidget.WidgetNovelInfo;
import com.vivo.browser.originoswidget.launcher.view.ANovelWidgetLayout;
import com.vivo.browser.originoswidget.launcher.view.NovelWidgetBottomLayout;
import com.vivo.browser.originoswidget.launcher.view.NovelWidgetBottomView;

import java.util.Objects;

import novel.widget.control.NovelWidgetViewController;
import novel.widget.control.ProgressUpdateTask;
import novel.widget.control.UpdateInfoTask;
import novel.widget.model.NovelPlayStatus;
import novel.widget.model.NovelWidgetBase;
import novel.widget.util.NovelWidgetLogger;
import novel.widget.util.NovelWidgetUtils;

public final class BottomViewPlayTask implements Runnable {
    public final NovelWidgetBottomView bottomView;
    public final boolean listen;

    public BottomViewPlayTask(NovelWidgetBottomView bottomView, boolean listen) {
        this.bottomView = bottomView;
        this.listen = listen;
    }

    @Override // java.lang.Runnable
    public final void run() {
        NovelWidgetBottomView bottomView = this.bottomView;
        boolean listen = this.listen;
        Objects.requireNonNull(bottomView);
        NovelWidgetViewController controller = NovelWidgetViewController.getController(bottomView);
        WidgetNovelInfo widgetNovelInfo = null;
        // Listen mode runs even when no controller is found; the null controller is passed on to
        // jumpToBrowser and to the report.
        if (listen) {
            NovelWidgetBase novelWidgetBase = bottomView.mDateBase;
            if (novelWidgetBase != null) {
                widgetNovelInfo = novelWidgetBase.novelInfo;
            }
            NovelWidgetUtils.jumpToBrowser(bottomView.getContext(), NovelWidgetViewController.getController(bottomView), widgetNovelInfo, widgetNovelInfo != null ? "8" : "2", false, true, bottomView);
            WidgetUtils.reportOriginListenClick(controller, widgetNovelInfo, "2");
        } else if (controller != null) {
            NovelWidgetBase dateBase = bottomView.mDateBase;
            if (dateBase != null) {
                WidgetNovelInfo novelInfo = dateBase.novelInfo;
                WidgetUtils.reportOriginListenClick(controller, novelInfo, String.valueOf(dateBase.currentStatus == NovelPlayStatus.PLAY_STATUS ? 1 : 2));
                dateBase.isViewpageSelect = true;
                if (dateBase.currentStatus == NovelPlayStatus.PLAY_STATUS) {
                    controller.checkBinderAliveAndRun(new UpdateInfoTask(controller, novelInfo));
                } else {
                    NovelWidgetLogger.logInfo("NovelWidgetBottomView", " mDateBase.mCurrentStatus =" + dateBase.currentStatus);
                    // For a playing or offline entry, the recommend and update marks are cleared
                    // and the matching item in the bottom layout's next layout is refreshed, if
                    // that layout and its adapter exist.
                    if (dateBase.isPlaying() || dateBase.isOffline()) {
                        if (novelInfo != null) {
                            novelInfo.setRecommend(false);
                            novelInfo.setUpdate(false);
                            ANovelWidgetLayout novelWidgetBottomLayout = NovelWidgetBottomLayout.getNovelWidgetBottomLayout(bottomView);
                            if (!(novelWidgetBottomLayout == null || novelWidgetBottomLayout.mNextLayout == null || novelWidgetBottomLayout.mNextLayout.mAdapter == null)) {
                                novelWidgetBottomLayout.mNextLayout.mAdapter.notifyItemRangeChanged(novelWidgetBottomLayout.mNextLayout.mCurrentPosition, 1, null);
                            }
                        }
                    }
                    // needJump is cleared here, unlike the bottom-layout tap, which sets it before
                    // starting progress.
                    if (novelInfo != null) {
                        novelInfo.setNeedJump(false);
                    }
                    NovelWidgetLogger.logDebug("NovelWidgetViewController", "Novel startListenBook");
                    controller.checkBinderAliveAndRun(new ProgressUpdateTask(controller, dateBase));
                }
            }
        }
    }
}
