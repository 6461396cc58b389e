/*
 * Sends an error event to the bound service, carrying the failing components, the launcher and
 * widget version codes, and the error text. If the binder is not alive, it binds first and, once
 * connected, calls reportError again, which schedules a fresh copy of this task.
 */
package app.welfare.connect;

import java.util.HashMap;
import java.util.Map;

import app.widget.WidgetUtils;
import novel.widget.util.NovelWidgetLogger;

public final class ReportErrorTask implements Runnable {

    public final WelfareServiceConnectManager manager;
    public final String components;
    public final String errorInfo;

    public ReportErrorTask(WelfareServiceConnectManager manager, String components, String errorInfo) {
        this.manager = manager;
        this.components = components;
        this.errorInfo = errorInfo;
    }

    @Override
    public final void run() {
        if (manager.isBinderAlive()) {
            try {
                Map<String, String> eventMap = new HashMap<>();
                eventMap.put("components", components);
                // Version codes are turned into strings because the event map is String to String.
                eventMap.put("desktop_version", String.valueOf(WidgetUtils.getLauncherVersionCode(manager.mAppContext)));
                eventMap.put("error_info", errorInfo);
                eventMap.put("widget_version", String.valueOf(WidgetUtils.getNovelWidgetVersionCode(manager.mAppContext)));
                manager.service.reportEvent("03003|006", 2, 1, eventMap);
            } catch (Exception e) {
                NovelWidgetLogger.logErrorThrowable(WelfareServiceConnectManager.TAG, "requestWelfareWidgetInfo error", e);
            }
        } else {
            // The retry runs only after a connection; if binding does not connect before the
            // timeout, the callback is dropped and this error is never sent.
            manager.connectService(() -> manager.reportError(components, errorInfo));
        }
    }
}
