/*
 * Timeout that BindServiceTask posts on the main handler three seconds after a bind. It drops the
 * caller's callback from the connection queue, so a connection that arrives later never fires it.
 */
package app.film.launcher;

import novel.widget.connect.ConnectCallback;
import novel.widget.util.NovelWidgetLogger;

public final class RemoveCallbackTask implements Runnable {
    public final ConnectCallback callback;
    public final LauncherConnectManager manager;

    public RemoveCallbackTask(LauncherConnectManager launcherConnectManager, ConnectCallback callback2) {
        this.manager = launcherConnectManager;
        this.callback = callback2;
    }

    public void run() {
        LauncherConnectManager.LauncherServiceConnection launcherServiceConnection = this.manager.serviceConnection;
        ConnectCallback callback2 = this.callback;

        NovelWidgetLogger.logDebug("FilmLauncherServiceConnectManager", "removeCallback:" + callback2);
        // Nothing to remove for null, since BindServiceTask never queues a null callback.
        if (callback2 != null) {
            launcherServiceConnection.callbacks.remove(callback2);
        }

    }
}
