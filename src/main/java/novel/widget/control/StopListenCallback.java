/*
 * Deferred step of PauseListenRunnable. Once connected, it passes the info and widget key to
 * manager.updateInfo, then clears the static listen record so NovelWidgetViewController.destroy
 * won't send that item again.
 */
package novel.widget.control;

import com.vivo.browser.originoswidget.WidgetNovelInfo;

import novel.widget.connect.ConnectCallback;

public final class StopListenCallback implements ConnectCallback {

    public final ServiceConnectManager manager;
    public final WidgetNovelInfo novelInfo;
    public final String widgetKey;

    public StopListenCallback(ServiceConnectManager manager, WidgetNovelInfo info, String infoKey) {
        this.manager = manager;
        novelInfo = info;
        widgetKey = infoKey;
    }

    @Override
    public final void onResult() {
        manager.updateInfo(novelInfo, widgetKey);
        // 清除记录的听书项
        ServiceConnectManager.cachedItem = null;
        ServiceConnectManager.keyValue = null;
    }

}
