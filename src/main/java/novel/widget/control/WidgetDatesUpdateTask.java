/*
 * Fetches the widget's novel list from the bound service for the layout's key value. When the
 * fetch yields nothing, it falls back to the last non-empty list. It then posts a DatesUpdateTask
 * to the cover view so the UI update runs on that view's thread. A non-empty result also becomes
 * the shared DEFAULT_NOVEL_LIST and clears the controller's isNeedUpdate flag.
 */
package novel.widget.control;

import android.widget.LinearLayout;

import app.icon.WidgetUtils;

import com.vivo.browser.originoswidget.WidgetNovelInfo;

import java.util.List;
import java.util.Objects;

import novel.widget.util.NovelWidgetLogger;

public final class WidgetDatesUpdateTask implements Runnable {
    public final NovelWidgetViewController controller;

    public WidgetDatesUpdateTask(NovelWidgetViewController controller) {
        this.controller = controller;
    }

    @Override // java.lang.Runnable
    public final void run() {
        NovelWidgetViewController controller = this.controller;
        Objects.requireNonNull(controller);
        try {
            ServiceConnectManager serviceManager = controller.serviceManager;
            // Without a service manager the task does nothing: no fetch, no fallback and no UI
            // post.
            if (serviceManager != null) {
                String keyValue = controller.widgetLayout.getKeyValue();
                List<WidgetNovelInfo> list = null;
                if (serviceManager.widgetInterface != null) {
                    try {
                        list = serviceManager.widgetInterface.getWidgetNovelInfos(keyValue, serviceManager.callbackStub);
                    } catch (Exception e) {
                        // A failed fetch is only logged; list stays null and falls through to the
                        // fallback list.
                        NovelWidgetLogger.logErrorThrowable("NovelServiceConnectManager", "getWidgetNovelInfoList error", e);
                    }
                }
                // isNeedUpdate is cleared only after a non-empty fetch, so an empty, null or failed
                // fetch leaves it unchanged.
                if (list != null && list.size() > 0) {
                    controller.isNeedUpdate = false;
                }
                if (list == null || list.size() == 0) {
                    list = NovelWidgetViewController.DEFAULT_NOVEL_LIST;
                } else {
                    NovelWidgetViewController.DEFAULT_NOVEL_LIST = list;
                }
                NovelWidgetLogger.logInfo("NovelWidgetViewController", "updateWidgetDates");
                LinearLayout linearLayout = controller.coverView;
                // With no cover view the fetched list is still cached, but nothing is drawn.
                if (linearLayout != null) {
                    linearLayout.post(new DatesUpdateTask(controller, list));
                }
            }
        } catch (Exception e) {
            // Any other failure is logged and reported through the controller.
            NovelWidgetLogger.logErrorThrowable("NovelWidgetViewController", "getNovelDates error", e);
            WidgetUtils.reportException(controller, e);
        }
    }
}
