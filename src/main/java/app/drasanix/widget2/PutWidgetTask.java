/*
 * Registers the manager's shared widget callback with the service when it is alive; otherwise
 * posts a request to connect to the service.
 */
package app.drasanix.widget2;

import novel.widget.util.NovelWidgetLogger;

public final class PutWidgetTask implements Runnable {
    private final ConnectManager manager;

    public PutWidgetTask(ConnectManager manager) {
        this.manager = manager;
    }

    public final void run() {
        ConnectManager manager = this.manager;
        if (manager.isServiceAlive()) {
            try {
                // Same hash code as RemoveWidgetTask's log line.
                NovelWidgetLogger.logDebug("DrasaNixLauncherServiceConnectManager", "put:" + manager.widgetCallback.hashCode());
                manager.widgetService.registerCallback(manager.widgetCallback);
            } catch (Exception e) {
                NovelWidgetLogger.logErrorThrowable("DrasaNixLauncherServiceConnectManager", "put error", e);
            }
        } else {
            // Only a connection is requested here; this task does not itself register the callback
            // once connected.
            manager.postAction(() -> {
                manager.connectService();
            });
        }
    }
}
