/*
 * When the service is alive, it reports the enabled flag to the launcher service through
 * notifyUsedBrowser. Otherwise it registers a DelayedTraceCallback that carries the same flag and
 * reposts a new DelayTraceTask, so the report is retried with the value it had when it was
 * deferred.
 */
package app.hotlist.connect;

import novel.widget.util.NovelWidgetLogger;

public final class DelayTraceTask implements Runnable {
    public final HotListServiceConnectManager manager;
    public final boolean enabled;

    @Override
    public final void run() {
        HotListServiceConnectManager hotListServiceConnectManager = this.manager;
        boolean enabled = this.enabled;
        if (hotListServiceConnectManager.isServiceAlive()) {
            try {
                // A null service skips the report, with no log entry and no deferral.
                if (hotListServiceConnectManager.launcherService != null) {
                    hotListServiceConnectManager.launcherService.notifyUsedBrowser(enabled, hotListServiceConnectManager.callback);
                }
            } catch (Exception e) {
                NovelWidgetLogger.logErrorThrowable("LauncherAndHotListServiceConnectManager", "onTraceDelayEvent error", e);
            }
        } else {
            hotListServiceConnectManager.addCallback(new DelayedTraceCallback(hotListServiceConnectManager, enabled));
        }
    }

    public DelayTraceTask(HotListServiceConnectManager hotListServiceConnectManager, boolean enabled) {
        this.manager = hotListServiceConnectManager;
        this.enabled = enabled;
    }
}
