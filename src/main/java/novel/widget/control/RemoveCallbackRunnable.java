/*
 * Takes one callback off the manager's pending-connection list so a later flush won't run it. A
 * null callback is logged but nothing is removed. The connection listener is read from the manager
 * on each run, not captured at construction.
 */
package novel.widget.control;

import novel.widget.connect.ConnectCallback;
import novel.widget.util.NovelWidgetLogger;

public final class RemoveCallbackRunnable implements Runnable {

    public final ServiceConnectManager manager;
    public final ConnectCallback callback;

    public RemoveCallbackRunnable(ServiceConnectManager manager, ConnectCallback callback) {
        this.manager = manager;
        this.callback = callback;
    }

    @Override
    public final void run() {
        ServiceConnectManager manager = this.manager;
        ConnectCallback callback = this.callback;
        ServiceConnectManager.ConnectionListener connection = manager.connection;
        NovelWidgetLogger.logDebug("NovelServiceConnectManager", "removeCallback:" +
                callback);
        if (callback != null) {
            connection.callbacks.remove(callback);
        }
    }

}
