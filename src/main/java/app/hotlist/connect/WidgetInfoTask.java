/*
 * Passes a HotListInfo from the service callback to each controller in the outer manager's
 * listeners through onWidgetInfoBack. It logs the listener set and each listener's hash code along
 * the way.
 */
package app.hotlist.connect;

import com.vivo.browser.hotlistwidget.bean.HotListInfo;

import java.util.Objects;

import novel.widget.util.NovelWidgetLogger;

public final class WidgetInfoTask implements Runnable {
    public final HotListServiceConnectManager.ServiceCallBack manager;
    /**
     * Handed to the listeners as is; the task never checks it for null.
     */
    public final HotListInfo info;

    @Override
    public final void run() {
        HotListServiceConnectManager.ServiceCallBack serviceCallBack = this.manager;
        HotListInfo hotListInfo = this.info;
        HotListServiceConnectManager outer = serviceCallBack.outer;
        // A null outer throws before the try block and escapes run.
        Objects.requireNonNull(outer);
        try {
            NovelWidgetLogger.logDebug("LauncherAndHotListServiceConnectManager", "onWidgetInfoBack mObserver:" + outer.listeners);
            // An exception from any listener ends the loop, so the listeners after it do not get
            // this info. The error is logged by message.
            for (HotListWidgetController listener : outer.listeners) {
                NovelWidgetLogger.logDebug("LauncherAndHotListServiceConnectManager", "onWidgetInfoBack hashCode:" + listener.hashCode());
                listener.onWidgetInfoBack(hotListInfo);
            }
        } catch (Exception e) {
            NovelWidgetLogger.logError("LauncherAndHotListServiceConnectManager", e.getMessage());
        }
    }

    public WidgetInfoTask(HotListServiceConnectManager.ServiceCallBack serviceCallBack, HotListInfo hotListInfo) {
        this.manager = serviceCallBack;
        this.info = hotListInfo;
    }
}
