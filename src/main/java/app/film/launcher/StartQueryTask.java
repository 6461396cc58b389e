/*
 * Starts a widget-info query by registering the manager's callback with the service, arming the
 * 200 ms watchdog just before. The isRequesting guard keeps only one registration outstanding.
 * Without a live binder, it binds and runs requestWidgetInfo again, which repeats the enable
 * check.
 */
package app.film.launcher;

import novel.widget.connect.ConnectCallback;
import novel.widget.util.AppExecutors;
import novel.widget.util.NovelWidgetLogger;

public final class StartQueryTask implements Runnable {
    public final LauncherConnectManager manager;

    public StartQueryTask(LauncherConnectManager launcherConnectManager) {
        this.manager = launcherConnectManager;
    }

    public void run() {
        LauncherConnectManager launcherConnectManager = this.manager;
        if (launcherConnectManager.isServiceAlive()) {
            try {
                StringBuilder sb = new StringBuilder();
                sb.append("mIsRequestFilmWidgetInfo:");
                sb.append(launcherConnectManager.isRequesting);
                NovelWidgetLogger.logDebug("FilmLauncherServiceConnectManager", sb.toString());
                if (!launcherConnectManager.isRequesting) {
                    launcherConnectManager.isRequesting = true;
                    // Cancelling first keeps an earlier watchdog from firing and resetting this
                    // fresh request.
                    AppExecutors.getInstance().cancelCallback(launcherConnectManager.checkQueryRunnable);
                    // Posted before registerCallback, so an onCalled reply that arrives quickly
                    // finds a watchdog to cancel.
                    AppExecutors.getInstance().mainHandler.postDelayed(launcherConnectManager.checkQueryRunnable, 200L);
                    launcherConnectManager.widgetInterface.registerCallback(launcherConnectManager.callback);
                }
            } catch (Exception e) {
                NovelWidgetLogger.logErrorThrowable("FilmLauncherServiceConnectManager", "requestFilmWidgetInfo error", e);
            }
        } else {
            launcherConnectManager.bindService(new ConnectCallback() {
                public void onResult() {
                    launcherConnectManager.requestWidgetInfo();
                }
            });
        }
    }
}
