/*
 * Forwards one statistics event to the bound service on the executor thread. With no live binder
 * it binds and, on connection, calls reportEvent again, which schedules a new task with the same
 * arguments.
 */
package app.welfare.connect;

import java.util.Map;

import novel.widget.util.NovelWidgetLogger;

public final class ReportEventTask implements Runnable {
    public final WelfareServiceConnectManager manager;
    public final String category;
    public final int action;
    public final int flags;
    public final Map<String, String> params;

    public ReportEventTask(WelfareServiceConnectManager manager, String category, int action, int flags, Map<String, String> params) {
        this.manager = manager;
        this.category = category;
        this.action = action;
        this.flags = flags;
        this.params = params;
    }

    @Override
    public final void run() {
        if (manager.isBinderAlive()) {
            try {
                // The flags field is passed as the service's value argument.
                manager.service.reportEvent(category, action, flags, params);
            } catch (Exception e) {
                NovelWidgetLogger.logErrorThrowable(WelfareServiceConnectManager.TAG, "requestWelfareWidgetInfo error", e);
            }
        } else {
            // An event is lost when the bind does not connect before the timeout, because the
            // retry callback is removed then.
            manager.connectService(() -> manager.reportEvent(category, action, flags, params));
        }
    }
}
