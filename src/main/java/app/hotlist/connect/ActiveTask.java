/*
 * When the manager reports the service alive, it calls destroy on the launcher service. Otherwise
 * it registers an ActiveCallback with the manager. Exceptions from destroy are logged under the
 * "onActive error" message and are not rethrown.
 */
package app.hotlist.connect;

import novel.widget.util.NovelWidgetLogger;

public final class ActiveTask implements Runnable {
    public final HotListServiceConnectManager manager;

    @Override
    public final void run() {
        HotListServiceConnectManager hotListServiceConnectManager = this.manager;
        if (hotListServiceConnectManager.isServiceAlive()) {
            try {
                // A null service is skipped with no log entry and no deferral.
                if (hotListServiceConnectManager.launcherService != null) {
                    hotListServiceConnectManager.launcherService.destroy();
                }
            } catch (Exception e) {
                NovelWidgetLogger.logErrorThrowable("LauncherAndHotListServiceConnectManager", "onActive error", e);
            }
        } else {
            // The retry runs SyncActiveTask, which calls bindWidget rather than destroy.
            hotListServiceConnectManager.addCallback(new ActiveCallback(hotListServiceConnectManager));
        }
    }

    public ActiveTask(HotListServiceConnectManager hotListServiceConnectManager) {
        this.manager = hotListServiceConnectManager;
    }
}
