/*
 * When the manager reports the service alive, it unbinds the manager's widget callback from the
 * launcher service. Otherwise it registers a ManagerTask with the manager.
 */
package app.hotlist.connect;

import novel.widget.util.NovelWidgetLogger;

public final class InactiveTask implements Runnable {
    public final HotListServiceConnectManager manager;

    @Override
    public final void run() {
        HotListServiceConnectManager hotListServiceConnectManager = this.manager;
        if (hotListServiceConnectManager.isServiceAlive()) {
            try {
                // There is no null check on launcherService here. A null reference throws
                // NullPointerException, which the catch logs as an onInActive error.
                hotListServiceConnectManager.launcherService.unbindWidget(hotListServiceConnectManager.callback);
            } catch (Exception e) {
                NovelWidgetLogger.logErrorThrowable("LauncherAndHotListServiceConnectManager", "onInActive error", e);
            }
        } else {
            hotListServiceConnectManager.addCallback(new ManagerTask(hotListServiceConnectManager));
        }
    }

    public InactiveTask(HotListServiceConnectManager hotListServiceConnectManager) {
        this.manager = hotListServiceConnectManager;
    }
}
