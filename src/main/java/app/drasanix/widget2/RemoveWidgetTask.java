/*
 * Unregisters the manager's shared widget callback from the service when it is alive; otherwise
 * hands a ManagerStopAction to postAction.
 */
package app.drasanix.widget2;

import novel.widget.util.NovelWidgetLogger;

public final class RemoveWidgetTask implements Runnable {
    private final ConnectManager manager;

    public RemoveWidgetTask(ConnectManager manager) {
        this.manager = manager;
    }

    public final void run() {
        ConnectManager manager = this.manager;
        if (manager.isServiceAlive()) {
            try {
                // Logs the same callback hash code as PutWidgetTask, so puts and removes pair up
                // in the log.
                NovelWidgetLogger.logDebug("DrasaNixLauncherServiceConnectManager", "remove:" + manager.widgetCallback.hashCode());
                manager.widgetService.unregisterCallback(manager.widgetCallback);
            } catch (Exception e) {
                // Failures are only logged.
                NovelWidgetLogger.logErrorThrowable("DrasaNixLauncherServiceConnectManager", "remove error", e);
            }
        } else {
            manager.postAction(new ManagerStopAction(manager));
        }
    }
}
