/*
 * Forwards one event (an id string, two ints and an extra map) to the service's reportEvent with
 * the shared callback, as scheduled by LauncherConnectManager.reportEvent. When the binder is
 * dead, it binds and calls reportEvent again from the connect callback.
 */
package app.film.launcher;

import java.util.Map;

import novel.widget.connect.ConnectCallback;
import novel.widget.util.NovelWidgetLogger;

public final class RequestWidgetInfoTask implements Runnable {
    public final int actionType;
    public final Map extras;
    public final int sourceType;
    public final LauncherConnectManager manager;
    public final String url;

    public RequestWidgetInfoTask(LauncherConnectManager launcherConnectManager, String str, int i, int i2, Map map) {
        this.manager = launcherConnectManager;
        this.url = str;
        this.actionType = i;
        this.sourceType = i2;
        this.extras = map;
    }

    public void run() {
        LauncherConnectManager launcherConnectManager = this.manager;
        String str = this.url;
        int i = this.actionType;
        int i2 = this.sourceType;
        Map map = this.extras;
        if (launcherConnectManager.isServiceAlive()) {
            try {
                launcherConnectManager.widgetInterface.reportEvent(str, i, i2, map, launcherConnectManager.callback);
            } catch (Exception e) {
                NovelWidgetLogger.logErrorThrowable(LauncherConnectManager.TAG, "requestFilmWidgetInfo error", e);
            }
        } else {
            // The retry re-enters through reportEvent, so it runs as a new task that checks
            // liveness again; a bind that times out drops the event.
            launcherConnectManager.bindService(new ConnectCallback() {
                public void onResult() {
                    launcherConnectManager.reportEvent(str, i, i2, map);
                }
            });
        }
    }
}
