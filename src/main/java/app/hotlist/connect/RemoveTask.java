/*
 * When the service is alive, it unregisters the manager's widget callback from the launcher
 * service and logs "remove:" plus the callback hash. When it is not alive, it registers a
 * RemoveCallback that later posts a new RemoveTask. Each retry runs the alive check again and can
 * defer again.
 */
package app.hotlist.connect;

import novel.widget.util.NovelWidgetLogger;

public final class RemoveTask implements Runnable {
    public final HotListServiceConnectManager manager;

    @Override
    public final void run() {
        HotListServiceConnectManager hotListServiceConnectManager = this.manager;
        if (hotListServiceConnectManager.isServiceAlive()) {
            try {
                if (hotListServiceConnectManager.launcherService != null) {
                    StringBuilder sb = new StringBuilder();
                    sb.append("remove:");
                    LauncherWidgetCallBack launcherWidgetCallBack = hotListServiceConnectManager.callback;
                    // A null callback leaves the log as just "remove:"; otherwise the hash
                    // follows, for example "remove:98765".
                    sb.append(launcherWidgetCallBack != null ? Integer.valueOf(launcherWidgetCallBack.hashCode()) : "");
                    NovelWidgetLogger.logDebug("LauncherAndHotListServiceConnectManager", sb.toString());
                    hotListServiceConnectManager.launcherService.unregisterWidget(hotListServiceConnectManager.callback);
                }
            } catch (Exception e) {
                // Remote or runtime errors are logged with the throwable and are not retried.
                NovelWidgetLogger.logErrorThrowable("LauncherAndHotListServiceConnectManager", "remove error", e);
            }
        } else {
            hotListServiceConnectManager.addCallback(new RemoveCallback(hotListServiceConnectManager));
        }
    }

    public RemoveTask(HotListServiceConnectManager hotListServiceConnectManager) {
        this.manager = hotListServiceConnectManager;
    }
}
