/*
 * Tells the widget service the shared widget callback is inactive when the service is alive;
 * otherwise hands a ManagerExecuteAction to the manager's postAction.
 */
package app.drasanix.widget2;

import novel.widget.util.NovelWidgetLogger;

public final class InactiveWidgetTask implements Runnable {
    private final ConnectManager manager;

    public InactiveWidgetTask(ConnectManager manager) {
        this.manager = manager;
    }

    public final void run() {
        ConnectManager manager = this.manager;
        if (manager.isServiceAlive()) {
            try {
                manager.widgetService.onInActive(manager.widgetCallback);
            } catch (Exception e) {
                // Remote-call failures are logged and dropped; this task does not retry the call.
                NovelWidgetLogger.logErrorThrowable("DrasaNixLauncherServiceConnectManager", "onInActive error", e);
            }
        } else {
            manager.postAction(new ManagerExecuteAction(manager));
        }
    }
}
