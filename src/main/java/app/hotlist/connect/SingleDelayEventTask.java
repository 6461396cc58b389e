/*
 * When the service is alive, it sends one named event and its parameter map through the launcher
 * service's sendEvent, passing the manager's callback. Failures on that path are logged with the
 * throwable and are not retried.
 */
package app.hotlist.connect;

import java.util.Map;

import novel.widget.util.NovelWidgetLogger;

public final class SingleDelayEventTask implements Runnable {
    public final HotListServiceConnectManager manager;
    public final String eventName;
    /**
     * Raw map, stored by reference and neither copied nor inspected here. Changes the caller makes
     * before a deferred send are seen by that send.
     */
    public final Map params;

    @Override
    public final void run() {
        HotListServiceConnectManager hotListServiceConnectManager = this.manager;
        String str = this.eventName;
        Map map = this.params;
        if (hotListServiceConnectManager.isServiceAlive()) {
            try {
                // A null service means no send and no deferral.
                if (hotListServiceConnectManager.launcherService != null) {
                    hotListServiceConnectManager.launcherService.sendEvent(str, map, hotListServiceConnectManager.callback);
                }
            } catch (Exception e) {
                NovelWidgetLogger.logErrorThrowable("LauncherAndHotListServiceConnectManager", "onSingleDelayEvent error", e);
            }
        } else {
            // The deferred call re-enters the manager's sendHotListEvent with the same name and
            // map.
            hotListServiceConnectManager.addCallback(() -> hotListServiceConnectManager.sendHotListEvent(str, map));
        }
    }

    public SingleDelayEventTask(HotListServiceConnectManager hotListServiceConnectManager, String str, Map map) {
        this.manager = hotListServiceConnectManager;
        this.eventName = str;
        this.params = map;
    }
}
