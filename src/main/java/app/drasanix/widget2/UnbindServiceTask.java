package app.drasanix.widget2;

import novel.widget.util.NovelWidgetLogger;

public final class UnbindServiceTask implements Runnable {
    private final ConnectManager manager;

    public UnbindServiceTask(ConnectManager manager) {
        this.manager = manager;
    }

    /**
     * Acts only while bindPending is set. The flag is cleared first, so it ends false even when
     * unbinding is skipped or throws, and a second run does nothing.
     */
    public final void run() {
        ConnectManager manager = this.manager;
        if (manager.bindPending.get()) {
            NovelWidgetLogger.logDebug("DrasaNixLauncherServiceConnectManager", "unBindService");
            try {
                manager.bindPending.set(false);
                // unbindService is only called while the service is alive.
                if (manager.appContext != null && manager.connection != null && manager.isServiceAlive()) {
                    manager.appContext.unbindService(manager.connection);
                }
            } catch (Exception e) {
                NovelWidgetLogger.logErrorThrowable("DrasaNixLauncherServiceConnectManager", "unbindService error", e);
            }
        }
    }
}
