/*
 * Registers widgetCallback with the bound service so the service delivers widget info. Without a
 * live binder it binds first and retries through requestWelfareWidgetInfo. The requesting flag
 * keeps only one registration outstanding at a time.
 */
package app.welfare.connect;

import novel.widget.util.NovelWidgetLogger;

public final class RequestWidgetInfoTask implements Runnable {
    public final WelfareServiceConnectManager manager;

    public RequestWidgetInfoTask(WelfareServiceConnectManager manager) {
        this.manager = manager;
    }

    @Override
    public final void run() {
        if (manager.isBinderAlive()) {
            try {
                NovelWidgetLogger.logDebug(WelfareServiceConnectManager.TAG, "mIsRequestWelfareWidgetInfo:" + manager.requesting);
                // requesting is cleared by widgetCallback's two methods, or below if registering
                // fails, so a repeat request before a reply is dropped.
                if (manager.requesting) {
                    return;
                }
                manager.requesting = true;
                manager.service.registerCallback(manager.widgetCallback);
            } catch (Exception e) {
                manager.requesting = false;
                NovelWidgetLogger.logErrorThrowable(WelfareServiceConnectManager.TAG, "requestWelfareWidgetInfo error", e);
            }
        } else {
            // The retry goes through requestWelfareWidgetInfo rather than this task, so the V1
            // metadata check runs again after connecting.
            manager.connectService(() -> manager.requestWelfareWidgetInfo());
        }
    }
}
