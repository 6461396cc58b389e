/*
 * When the service is alive, it registers the manager's widget callback with the launcher service
 * and logs the callback's hash code first. When it is not alive, it registers a connect callback
 * that calls the manager's refreshHotList. Errors from registerWidget are logged with the
 * throwable and are not retried.
 */
package app.hotlist.connect;

import novel.widget.util.NovelWidgetLogger;

public final class PutTask implements Runnable {
    public final HotListServiceConnectManager manager;

    @Override
    public final void run() {
        HotListServiceConnectManager hotListServiceConnectManager = this.manager;
        if (hotListServiceConnectManager.isServiceAlive()) {
            try {
                // A null service skips both the log entry and the registration, and nothing is
                // deferred.
                if (hotListServiceConnectManager.launcherService != null) {
                    StringBuilder sb = new StringBuilder();
                    sb.append("put:");
                    LauncherWidgetCallBack launcherWidgetCallBack = hotListServiceConnectManager.callback;
                    // The hash is appended as an integer, giving for example "put:12345"; when the
                    // callback is null, nothing follows "put:".
                    sb.append(launcherWidgetCallBack != null ? Integer.valueOf(launcherWidgetCallBack.hashCode()) : "");
                    NovelWidgetLogger.logDebug("LauncherAndHotListServiceConnectManager", sb.toString());
                    // The callback goes to the service exactly as held, null included.
                    hotListServiceConnectManager.launcherService.registerWidget(hotListServiceConnectManager.callback);
                }
            } catch (Exception e) {
                NovelWidgetLogger.logErrorThrowable("LauncherAndHotListServiceConnectManager", "put error", e);
            }
        } else {
            // Deferred as a call to the manager's refreshHotList.
            hotListServiceConnectManager.addCallback(() -> hotListServiceConnectManager.refreshHotList());
        }
    }

    public PutTask(HotListServiceConnectManager hotListServiceConnectManager) {
        this.manager = hotListServiceConnectManager;
    }
}
