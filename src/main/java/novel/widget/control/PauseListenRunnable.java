/*
 * Pauses listening. While the binder is alive, it sends the novel info and widget key to the
 * service's saveNovelInfo with the manager's callback stub. Otherwise it queues a
 * StopListenCallback, which after connecting passes the same info and key to manager.updateInfo
 * and clears the static listen record, instead of calling saveNovelInfo. Exceptions are logged.
 */
package novel.widget.control;

import com.vivo.browser.originoswidget.WidgetNovelInfo;

import novel.widget.util.NovelWidgetLogger;

/**
 * 暂停听书
 */
public final class PauseListenRunnable implements Runnable {

    public final ServiceConnectManager manager;
    public final WidgetNovelInfo novelInfo;
    public final String widgetKey;

    public PauseListenRunnable(ServiceConnectManager manager, WidgetNovelInfo info, String infoKey) {
        this.manager = manager;
        novelInfo = info;
        widgetKey = infoKey;
    }

    @Override
    public final void run() {
        ServiceConnectManager manager = this.manager;
        WidgetNovelInfo novelInfo = this.novelInfo;
        String widgetKey = this.widgetKey;
        NovelWidgetLogger.logInfo("NovelServiceConnectManager", "pauseListenBook novelInfo=" + novelInfo);
        try {
            if (manager.isBinderAlive()) {
                manager.widgetInterface.saveNovelInfo(novelInfo, widgetKey, manager.callbackStub);
            } else {
                manager.runWhenConnected(new StopListenCallback(manager,
                        novelInfo, widgetKey));
            }
        } catch (Exception e) {
            NovelWidgetLogger.logErrorThrowable("NovelServiceConnectManager", "pauseListenBook error", e);
        }
    }

}
