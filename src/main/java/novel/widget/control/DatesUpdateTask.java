/*
 * Converts a list of WidgetNovelInfo into NovelWidgetBase entries for NovelWidgetViewController
 * and hands them over only when the controller accepts the change. Any error is passed to
 * WidgetUtils.reportException.
 */
package novel.widget.control;

import app.icon.WidgetUtils;

import com.vivo.browser.originoswidget.WidgetNovelInfo;

import novel.widget.model.NovelPlayStatus;
import novel.widget.model.NovelWidgetBase;
import novel.widget.util.NovelWidgetLogger;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public final class DatesUpdateTask implements Runnable {
    public final NovelWidgetViewController manager;
    public final List dates;

    @Override
    public final void run() {
        NovelWidgetViewController manager = this.manager;
        List dates = this.dates;
        Objects.requireNonNull(manager);
        NovelWidgetLogger.logInfo("NovelWidgetViewController", "novelDates=" + dates + "\n,mNovelDates=" + manager.novelDates);
        try {
            List novelDates = new ArrayList();
            // A playing book is promoted only when the controller held no entries yet.
            boolean isNoDateBefore = manager.novelDates == null || manager.novelDates.size() == 0;
            if (dates != null) {
                for (WidgetNovelInfo online : (List<WidgetNovelInfo>) dates) {
                    if (online == null) continue;
                    NovelWidgetBase novelWidgetBase = new NovelWidgetBase();
                    int isPlay = online.getListenStatus();
                    novelWidgetBase.novelInfo = online;
                    novelDates.add(novelWidgetBase);
                    if (isPlay == 2) {
                        novelWidgetBase.currentStatus = NovelPlayStatus.PLAY_STATUS;
                        if (isNoDateBefore) {
                            novelWidgetBase.isViewpageSelect = true;
                            novelDates.remove(novelWidgetBase);
                            // Example with an empty controller: A(0), B(2), C(0) becomes B, A, C
                            // with B selected; when several books are playing, each moves to the
                            // front in turn, so the last one ends up first.
                            novelDates.add(0, novelWidgetBase);
                        }
                    }
                }
            }
            // The rebuilt list replaces the controller's list only when isNeedUpdate2 accepts it.
            if (manager.isNeedUpdate2(novelDates)) {
                manager.updateNewsDates(novelDates);
            }
        } catch (Exception e) {
            WidgetUtils.reportException(manager, e);
        }
    }

    public DatesUpdateTask(NovelWidgetViewController manager, List dates) {
        this.manager = manager;
        this.dates = dates;
    }
}
