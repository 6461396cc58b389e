/*
 * Connection callback that, once the service is reachable, hands a new ActiveTask for the same
 * manager to the task executor instead of running it on the caller's thread.
 */
package app.film.launcher;

import app.film.executor.TaskExecutor;
import novel.widget.connect.ConnectCallback;

public final class ActiveCallback implements ConnectCallback {
    public final LauncherConnectManager manager;

    public ActiveCallback(LauncherConnectManager launcherConnectManager) {
        this.manager = launcherConnectManager;
    }

    public void onResult() {
        TaskExecutor.runOnExecutor(new ActiveTask(this.manager));
    }
}
