/*
 * Sends a has-used-browser value to every controller in the outer manager's listeners, which it
 * reaches through the ServiceCallBack's outer reference. It logs the listener set and each
 * listener's hash code along the way.
 */
package app.hotlist.connect;

import java.util.Objects;

import novel.widget.util.NovelWidgetLogger;

public final class HasUsedTask implements Runnable {
    public final HotListServiceConnectManager.ServiceCallBack manager;
    public final boolean used;

    @Override
    public final void run() {
        HotListServiceConnectManager.ServiceCallBack serviceCallBack = this.manager;
        boolean used = this.used;
        HotListServiceConnectManager outer = serviceCallBack.outer;
        // A null outer throws before the try block, so that error escapes run instead of being
        // logged.
        Objects.requireNonNull(outer);
        try {
            NovelWidgetLogger.logDebug("LauncherAndHotListServiceConnectManager", "hasUsedBrowser mObserver:" + outer.listeners);
            // A single try wraps the whole loop. An exception from one listener stops delivery to
            // the rest and is logged by message only.
            for (HotListWidgetController listener : outer.listeners) {
                NovelWidgetLogger.logDebug("LauncherAndHotListServiceConnectManager", "hasUsedBrowser hashCode:" + listener.hashCode());
                listener.onHasUsedBrowserChanged(used);
            }
        } catch (Exception e) {
            NovelWidgetLogger.logError("LauncherAndHotListServiceConnectManager", e.getMessage());
        }
    }

    public HasUsedTask(HotListServiceConnectManager.ServiceCallBack serviceCallBack, boolean used) {
        this.manager = serviceCallBack;
        this.used = used;
    }
}
