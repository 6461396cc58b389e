/*
 * Unbinds the application context from the widget service, but only while bindPending, set by
 * BindServiceTask, is true.
 */
package app.drasanix.widget2;

import novel.widget.util.NovelWidgetLogger;

public final class UnbindServiceTask implements Runnable {
    private final ConnectManager manager;

    public UnbindServiceTask(ConnectManager manager) {
        this.manager = manager;
    }

    public final void run() {
        ConnectManager manager = this.manager;
        if (manager.bindPending.get()) {
            NovelWidgetLogger.logDebug("DrasaNixLauncherServiceConnectManager", "unBindService");
            try {
                // Cleared first, so a repeated unbind does nothing instead of calling
                // unbindService twice, which throws IllegalArgumentException for an unregistered
                // connection; the flag stays false even when unbinding fails.
                manager.bindPending.set(false);
                // unbindService is called even if the service has died, so the binding is released.
                if (manager.appContext != null && manager.connection != null) {
                    manager.appContext.unbindService(manager.connection);
                }
            } catch (Exception e) {
                NovelWidgetLogger.logErrorThrowable("DrasaNixLauncherServiceConnectManager", "unbindService error", e);
            }
        }
    }
}
