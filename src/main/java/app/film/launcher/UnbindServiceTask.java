/*
 * Releases the service connection once, keyed on isBound. The flag is cleared before
 * unbindService, so a second task finds it false and skips, and any exception from the platform
 * call is logged.
 */
package app.film.launcher;

import novel.widget.util.NovelWidgetLogger;

public final class UnbindServiceTask implements Runnable {
    public final LauncherConnectManager manager;

    public UnbindServiceTask(LauncherConnectManager launcherConnectManager) {
        this.manager = launcherConnectManager;
    }

    public void run() {
        LauncherConnectManager launcherConnectManager = this.manager;
        // Nothing to release unless BindServiceTask has set the flag since the last release.
        if (launcherConnectManager.isBound) {
            NovelWidgetLogger.logDebug("FilmLauncherServiceConnectManager", "unBindService");
            try {
                    launcherConnectManager.isBound = false;
                    // unbindService is called even if the binder has died, so the connection is released.
                    if (!(launcherConnectManager.context == null || launcherConnectManager.serviceConnection == null)) {
                        launcherConnectManager.context.unbindService(launcherConnectManager.serviceConnection);
                    }
            }catch(Exception e){
                NovelWidgetLogger.logErrorThrowable("FilmLauncherServiceConnectManager", "unbindService error", e);
            }
        }
    }
}
