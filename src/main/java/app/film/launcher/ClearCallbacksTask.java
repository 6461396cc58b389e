package app.film.launcher;

import novel.widget.connect.ConnectCallback;

/**
 * Runs after a connection. It fires every callback queued while binding, then empties the queue so
 * none fires twice.
 */
public final class ClearCallbacksTask implements Runnable {
    public final LauncherConnectManager.LauncherServiceConnection connection;

    public ClearCallbacksTask(LauncherConnectManager.LauncherServiceConnection launcherServiceConnection) {
        this.connection = launcherServiceConnection;
    }

    public void run() {
        for (ConnectCallback connectCallback : this.connection.callbacks) {
            if (connectCallback != null) {
                connectCallback.onResult();
            }
        }
        this.connection.callbacks.clear();
    }
}
