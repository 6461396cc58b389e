/*
 * Asks the bound service to refresh through the manager's shared callback binder when the binder
 * is alive. Otherwise it binds first and comes back through ActiveCallback, which schedules a
 * fresh ActiveTask.
 */
package app.film.launcher;

import novel.widget.util.NovelWidgetLogger;

public final class ActiveTask implements Runnable {
    public final LauncherConnectManager manager;

    public ActiveTask( LauncherConnectManager launcherConnectManager){
        this.manager = launcherConnectManager;
    }

    public void run() {
        LauncherConnectManager launcherConnectManager = this.manager;

        if (launcherConnectManager.isServiceAlive()) {
            try {
                launcherConnectManager.widgetInterface.requestRefresh(launcherConnectManager.callback);
            } catch (Exception e) {
                // A remote failure is only logged, and nothing retries the refresh.
                NovelWidgetLogger.logErrorThrowable("FilmLauncherServiceConnectManager", "onActive error", e);
            }
        } else {
            launcherConnectManager.bindService(new ActiveCallback(launcherConnectManager));
        }
    }
}
