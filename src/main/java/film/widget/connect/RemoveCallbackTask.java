/*
 * A delayed task that removes one pending ConnectCallback from the manager's connection queue,
 * acting as a timeout for a bind that hasn't connected yet. If the connection arrives first, the
 * task is cancelled through its handler token and never runs. If it runs after the callback was
 * already drained, remove finds nothing and changes nothing.
 */
package film.widget.connect;

import novel.widget.connect.ConnectCallback;
import novel.widget.util.NovelWidgetLogger;

import java.util.Objects;

public final class RemoveCallbackTask implements Runnable {
    public final FilmWidgetServiceConnectManager manager;
    public final ConnectCallback callback;

    @Override
    public final void run() {
        FilmWidgetServiceConnectManager manager = this.manager;
        ConnectCallback callback = this.callback;
        FilmWidgetServiceConnectManager.FilmServiceConnection serviceConnection = manager.serviceConnection;
        Objects.requireNonNull(serviceConnection);
        NovelWidgetLogger.logDebug(FilmWidgetServiceConnectManager.TAG, "removeCallback:" + callback);
        if (callback != null) {
            serviceConnection.callbacks.remove(callback);
        }
    }

    public RemoveCallbackTask(FilmWidgetServiceConnectManager filmWidgetServiceConnectManager, ConnectCallback connectCallback) {
        this.manager = filmWidgetServiceConnectManager;
        this.callback = connectCallback;
    }
}
