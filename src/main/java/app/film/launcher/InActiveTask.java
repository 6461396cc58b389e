/*
 * Unregisters the manager's shared callback binder from the service when the binder is alive.
 * Otherwise it binds first and retries through InActiveCallback, which queues a new InActiveTask.
 */
package app.film.launcher;

import novel.widget.util.NovelWidgetLogger;

public final class InActiveTask implements Runnable {
    public final LauncherConnectManager manager;

    public InActiveTask(LauncherConnectManager launcherConnectManager) {
        this.manager = launcherConnectManager;
    }

    public void run() {
        LauncherConnectManager launcherConnectManager = this.manager;

        if (launcherConnectManager.isServiceAlive()) {
            try {
                    // Passes the same CallbackImpl instance that StartQueryTask registers.
                    launcherConnectManager.widgetInterface.unregisterCallback(launcherConnectManager.callback);
            } catch (Exception e) {
                NovelWidgetLogger.logErrorThrowable("FilmLauncherServiceConnectManager", "onInActive error", e);
            }
        } else {
            launcherConnectManager.bindService(new InActiveCallback(launcherConnectManager));
        }
    }
}
