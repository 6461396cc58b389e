/*
 * When the service is alive, it asks the launcher service for widget info through
 * requestWidgetInfo and passes the manager's callback. Otherwise it defers with a RequestCallback
 * that reposts this task.
 */
package app.hotlist.connect;

import novel.widget.util.NovelWidgetLogger;

public final class RequestInfoTask implements Runnable {
    public final HotListServiceConnectManager manager;

    @Override
    public final void run() {
        HotListServiceConnectManager hotListServiceConnectManager = this.manager;
        if (hotListServiceConnectManager.isServiceAlive()) {
            try {
                // A null service is skipped with no log entry and no retry.
                if (hotListServiceConnectManager.launcherService != null) {
                    hotListServiceConnectManager.launcherService.requestWidgetInfo(hotListServiceConnectManager.callback);
                }
            } catch (Exception e) {
                NovelWidgetLogger.logErrorThrowable("LauncherAndHotListServiceConnectManager", "requestHotListWidgetInfo error", e);
            }
        } else {
            hotListServiceConnectManager.addCallback(new RequestCallback(hotListServiceConnectManager));
        }
    }

    public RequestInfoTask(HotListServiceConnectManager hotListServiceConnectManager) {
        this.manager = hotListServiceConnectManager;
    }
}
