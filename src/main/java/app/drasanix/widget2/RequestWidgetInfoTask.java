/*
 * Asks the live service to refresh widget info, passing the manager's shared widget callback;
 * otherwise hands a DeferredRequestTask to postAction.
 */
package app.drasanix.widget2;

import novel.widget.util.NovelWidgetLogger;

public final class RequestWidgetInfoTask implements Runnable {
    private final ConnectManager manager;

    public RequestWidgetInfoTask(ConnectManager manager) {
        this.manager = manager;
    }

    public final void run() {
        ConnectManager manager = this.manager;
        if (manager.isServiceAlive()) {
            try {
                manager.widgetService.requestRefresh(manager.widgetCallback);
            } catch (Exception e) {
                // Exceptions from the remote call are logged, not rethrown.
                NovelWidgetLogger.logErrorThrowable("DrasaNixLauncherServiceConnectManager", "requestDrasaNixWidgetInfo error", e);
            }
        } else {
            manager.postAction(new DeferredRequestTask(manager));
        }
    }
}
