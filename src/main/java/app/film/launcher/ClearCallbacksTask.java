package app.film.launcher;

import novel.widget.connect.ConnectCallback;

/**
 * Runs after a connection. It takes each callback queued while binding off the queue and fires it,
 * so none fires twice and none queued meanwhile is dropped.
 */
public final class ClearCallbacksTask implements Runnable {
    public final LauncherConnectManager.LauncherServiceConnection connection;

    public ClearCallbacksTask(LauncherConnectManager.LauncherServiceConnection launcherServiceConnection) {
        this.connection = launcherServiceConnection;
    }

    public void run() {
        while (!this.connection.callbacks.isEmpty()) {
            ConnectCallback connectCallback = this.connection.callbacks.remove(0);
            if (connectCallback != null) {
                connectCallback.onResult();
            }
        }
    }
}
