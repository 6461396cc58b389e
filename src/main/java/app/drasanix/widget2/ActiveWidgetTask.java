/*
 * Tells the widget service the shared widget callback is active when the service is alive;
 * otherwise hands a DeferredActiveTask to the manager's postAction.
 */
package app.drasanix.widget2;

import novel.widget.util.NovelWidgetLogger;

public final class ActiveWidgetTask implements Runnable {
    private final ConnectManager manager;

    public ActiveWidgetTask(ConnectManager manager) {
        this.manager = manager;
    }

    public final void run() {
        ConnectManager manager = this.manager;
        if (manager.isServiceAlive()) {
            try {
                manager.widgetService.onActive(manager.widgetCallback);
            } catch (Exception e) {
                // Remote-call failures are only logged, never rethrown.
                NovelWidgetLogger.logErrorThrowable("DrasaNixLauncherServiceConnectManager", "onActive error", e);
            }
        } else {
            manager.postAction(new DeferredActiveTask(manager));
        }
    }
}
