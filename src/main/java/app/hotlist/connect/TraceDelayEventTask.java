/*
 * When the service is alive, it sends a named event with its map through the service's
 * sendEventAsync. Otherwise it registers a lambda that calls the manager's sendHotListRequest with
 * the same name and the same map reference.
 */
package app.hotlist.connect;

import java.util.Map;

import novel.widget.util.NovelWidgetLogger;

public final class TraceDelayEventTask implements Runnable {
    public final HotListServiceConnectManager manager;
    public final String eventName;
    public final Map params;

    @Override
    public final void run() {
        HotListServiceConnectManager hotListServiceConnectManager = this.manager;
        String str = this.eventName;
        Map map = this.params;
        if (hotListServiceConnectManager.isServiceAlive()) {
            try {
                if (hotListServiceConnectManager.launcherService != null) {
                    // A null service skips the send, and nothing is deferred.
                    hotListServiceConnectManager.launcherService.sendEventAsync(str, map, hotListServiceConnectManager.callback);
                }
            } catch (Exception e) {
                // Errors are logged under the same "onTraceDelayEvent error" message that
                // DelayTraceTask uses.
                NovelWidgetLogger.logErrorThrowable("LauncherAndHotListServiceConnectManager", "onTraceDelayEvent error", e);
            }
        } else {
            hotListServiceConnectManager.addCallback(() -> hotListServiceConnectManager.sendHotListRequest(str, map));
        }
    }

    public TraceDelayEventTask(HotListServiceConnectManager hotListServiceConnectManager, String str, Map map) {
        this.manager = hotListServiceConnectManager;
        this.eventName = str;
        this.params = map;
    }
}
