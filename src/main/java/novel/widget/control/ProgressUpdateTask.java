/*
 * Callback run once the service is reachable: it passes the stored item and the layout's key value
 * to updateItemStatus. The key is read when onResult runs, not when the task is built.
 */
package novel.widget.control;

import novel.widget.connect.ConnectCallback;
import novel.widget.model.NovelWidgetBase;

public final class ProgressUpdateTask implements ConnectCallback {
    public final NovelWidgetViewController manager;
    public final NovelWidgetBase novelItem;

    @Override
    public final void onResult() {
        NovelWidgetViewController manager = this.manager;
        NovelWidgetBase novelItem = this.novelItem;
        manager.serviceManager.updateItemStatus(novelItem, manager.widgetLayout.getKeyValue());
    }

    public ProgressUpdateTask(NovelWidgetViewController manager, NovelWidgetBase novelItem) {
        this.manager = manager;
        this.novelItem = novelItem;
    }
}
