/*
 * When the manager reports the service alive, it pushes the state for one widget id to the
 * launcher service through setWidgetState, using the manager's callback. Otherwise it registers an
 * ActiveCallback with the manager. Errors from the remote call are logged with the throwable and
 * are not retried.
 */
package app.hotlist.connect;

import novel.widget.util.NovelWidgetLogger;

public final class ActiveIndexTask implements Runnable {
    public final HotListServiceConnectManager manager;
    public final int widgetId;

    @Override
    public final void run() {
        HotListServiceConnectManager hotListServiceConnectManager = this.manager;
        int widgetId = this.widgetId;
        if (hotListServiceConnectManager.isServiceAlive()) {
            try {
                // Even after a passing alive check, a null service reference skips the call
                // silently, and no callback is registered.
                if (hotListServiceConnectManager.launcherService != null) {
                    hotListServiceConnectManager.launcherService.setWidgetState(widgetId, hotListServiceConnectManager.callback);
                }
            } catch (Exception e) {
                NovelWidgetLogger.logErrorThrowable("LauncherAndHotListServiceConnectManager", "onActive error", e);
            }
        } else {
            // The deferred path posts SyncActiveTask, which calls bindWidget without the widget id.
            hotListServiceConnectManager.addCallback(new ActiveCallback(hotListServiceConnectManager));
        }
    }

    public ActiveIndexTask(HotListServiceConnectManager hotListServiceConnectManager, int widgetId) {
        this.manager = hotListServiceConnectManager;
        this.widgetId = widgetId;
    }
}
