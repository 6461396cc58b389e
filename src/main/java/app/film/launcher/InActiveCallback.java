/*
 * Connection callback that, once bound, schedules an InActiveTask for the same manager on the task
 * executor rather than running it on the caller's thread.
 */
package app.film.launcher;

import app.film.executor.TaskExecutor;
import novel.widget.connect.ConnectCallback;

public final class InActiveCallback implements ConnectCallback {
    public final LauncherConnectManager manager;

    public InActiveCallback(LauncherConnectManager launcherConnectManager) {
        this.manager = launcherConnectManager;
    }

    public void onResult() {
        TaskExecutor.runOnExecutor(new InActiveTask(this.manager));
    }
}
