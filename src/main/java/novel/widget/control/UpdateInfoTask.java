/*
 * Callback run once the service is reachable: it forwards the stored novel and the layout's key
 * value to updateInfo. The key is read when onResult runs, not at construction.
 */
package novel.widget.control;

import novel.widget.connect.ConnectCallback;

import com.vivo.browser.originoswidget.WidgetNovelInfo;

public final class UpdateInfoTask implements ConnectCallback {
    public final NovelWidgetViewController manager;
    public final WidgetNovelInfo info;

    @Override
    public final void onResult() {
        NovelWidgetViewController manager = this.manager;
        WidgetNovelInfo info = this.info;
        manager.serviceManager.updateInfo(info, manager.widgetLayout.getKeyValue());
    }

    public UpdateInfoTask(NovelWidgetViewController manager, WidgetNovelInfo info) {
        this.manager = manager;
        this.info = info;
    }
}
