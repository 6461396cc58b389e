/*
 * When the service is alive, it binds the manager's widget callback through the launcher service's
 * bindWidget and then logs the service reference. When it is not alive, it registers an
 * ActiveCallback whose onResult posts a new SyncActiveTask, so the bind is retried on the
 * background executor.
 */
package app.hotlist.connect;

import novel.widget.util.NovelWidgetLogger;

public final class SyncActiveTask implements Runnable {
    public final HotListServiceConnectManager manager;

    @Override
    public final void run() {
        HotListServiceConnectManager hotListServiceConnectManager = this.manager;
        if (hotListServiceConnectManager.isServiceAlive()) {
            try {
                if (hotListServiceConnectManager.launcherService != null) {
                    hotListServiceConnectManager.launcherService.bindWidget(hotListServiceConnectManager.callback);
                    // This line runs only after bindWidget returns, so if bindWidget throws,
                    // nothing is logged here.
                    NovelWidgetLogger.logDebug("LauncherAndHotListServiceConnectManager", "onActive mHotListLauncherWidgetInterface：" + hotListServiceConnectManager.launcherService);
                }
            } catch (Exception e) {
                NovelWidgetLogger.logErrorThrowable("LauncherAndHotListServiceConnectManager", "onActive error", e);
            }
        } else {
            hotListServiceConnectManager.addCallback(new ActiveCallback(hotListServiceConnectManager));
        }
    }

    public SyncActiveTask(HotListServiceConnectManager hotListServiceConnectManager) {
        this.manager = hotListServiceConnectManager;
    }
}
