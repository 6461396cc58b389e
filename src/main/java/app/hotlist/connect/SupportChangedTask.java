/*
 * Delivers a supported flag to each controller in the outer manager's listeners by calling
 * onSupportV1Changed. It logs the listener set and each listener's hash code along the way.
 */
package app.hotlist.connect;

import java.util.Objects;

import novel.widget.util.NovelWidgetLogger;

public final class SupportChangedTask implements Runnable {
    public final HotListServiceConnectManager.ServiceCallBack manager;
    public final boolean supported;

    @Override
    public final void run() {
        HotListServiceConnectManager.ServiceCallBack serviceCallBack = this.manager;
        boolean supported = this.supported;
        HotListServiceConnectManager outer = serviceCallBack.outer;
        // A null outer throws before the try block, so that case is not logged.
        Objects.requireNonNull(outer);
        try {
            NovelWidgetLogger.logDebug("LauncherAndHotListServiceConnectManager", "isSupportHotListWidgetV1 mObserver:" + outer.listeners);
            // A single try wraps the loop. One throwing listener stops the remaining listeners
            // from getting the flag, and the error is logged by message only.
            for (HotListWidgetController listener : outer.listeners) {
                NovelWidgetLogger.logDebug("LauncherAndHotListServiceConnectManager", "isSupportHotListWidgetV1 hashCode:" + listener.hashCode());
                listener.onSupportV1Changed(supported);
            }
        } catch (Exception e) {
            NovelWidgetLogger.logError("LauncherAndHotListServiceConnectManager", e.getMessage());
        }
    }

    public SupportChangedTask(HotListServiceConnectManager.ServiceCallBack serviceCallBack, boolean supported) {
        this.manager = serviceCallBack;
        this.supported = supported;
    }
}
