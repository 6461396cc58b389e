/*
 * Sends an error report to the widget service carrying the component, launcher version, widget
 * version and error text. If the binder is not alive, it binds and, once connected, calls
 * reportException again, which schedules a fresh task.
 */
package app.film.launcher;

import java.util.HashMap;

import app.widget.WidgetUtils;
import novel.widget.connect.ConnectCallback;
import novel.widget.util.NovelWidgetLogger;

public final class ReportExceptionTask implements Runnable {
    public final String errorInfo;
    public final LauncherConnectManager manager;

    public ReportExceptionTask( LauncherConnectManager launcherConnectManager, String errorInfo){
        this.manager = launcherConnectManager;
        this.errorInfo = errorInfo;
    }

    public void run() {
        LauncherConnectManager launcherConnectManager = this.manager;
        String str = this.errorInfo;

        if (launcherConnectManager.isServiceAlive()) {
            try {
                HashMap messageMap = new HashMap();
                messageMap.put("components", "5");
                messageMap.put("desktop_version", String.valueOf(WidgetUtils.getLauncherVersionCode(launcherConnectManager.context)));
                messageMap.put("error_info", str);
                messageMap.put("widget_version", String.valueOf(WidgetUtils.getNovelWidgetVersionCode(launcherConnectManager.context)));
                // Sends a fixed event id and the values 2 and 1 along with the shared callback,
                // calling the interface directly rather than through the manager's reportEvent.
                launcherConnectManager.widgetInterface.reportEvent("03003|006", 2, 1, messageMap, launcherConnectManager.callback);
            } catch (Exception e) {
                NovelWidgetLogger.logErrorThrowable("FilmLauncherServiceConnectManager", "onReportExceptionEvent error", e);
            }
        } else {
            // The retry happens only after a successful connection; if the bind times out, the
            // report is dropped.
            launcherConnectManager.bindService(new ConnectCallback() {
                public void onResult() {
                    launcherConnectManager.reportException(str);
                }
            });
        }
    }
}
