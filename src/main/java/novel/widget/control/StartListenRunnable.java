/*
 * Starts listening to a book through the bound service and records it as the current listen item
 * in ServiceConnectManager's statics. StopListenCallback and NovelWidgetViewController.destroy
 * read and clear those statics. When the binder is not alive, or the item has no novel info, it
 * instead queues a callback that calls manager.updateItemStatus with the same item and key after
 * connecting. Exceptions are logged.
 */
package novel.widget.control;

import novel.widget.model.NovelWidgetBase;
import novel.widget.util.AppExecutors;
import novel.widget.util.NovelWidgetLogger;

/**
 * 开始听书
 */
public final class StartListenRunnable implements Runnable {

    public final ServiceConnectManager manager;
    public final NovelWidgetBase novelDate;
    public final String widgetKey;

    public StartListenRunnable(ServiceConnectManager manager, NovelWidgetBase novelDate, String widgetKey) {
        this.manager = manager;
        this.novelDate = novelDate;
        this.widgetKey = widgetKey;
    }

    @Override
    public final void run() {
        ServiceConnectManager manager = this.manager;
        NovelWidgetBase novelDate = this.novelDate;
        String widgetKey = this.widgetKey;
        NovelWidgetLogger.logInfo("NovelServiceConnectManager", "WidgetNovelInfo novelInfo=" + novelDate);
        try {
            // 先检查Binder是否还可用
            if (manager.isBinderAlive() && novelDate.novelInfo != null) {
                NovelWidgetLogger.logDebug("NovelServiceConnectManager", "Novel2 real startListenBook");
                // Any pending check is cancelled first, so one check runs 200 ms after the latest
                // start. It is armed before the call, since the service's answer disarms it and can
                // come back before the call returns.
                AppExecutors.getInstance().cancelCallback(manager.checkListenTask);
                AppExecutors.getInstance().mainHandler.postDelayed(manager.checkListenTask, 200);
                manager.widgetInterface.updateNovelInfo(novelDate.novelInfo,
                        widgetKey, manager.callbackStub);
                // 记录当前听书项
                ServiceConnectManager.cachedItem = novelDate;
                ServiceConnectManager.keyValue = widgetKey;
                NovelWidgetLogger.logDebug("NovelServiceConnectManager", "Novel2 real startListenBook end");
            } else {
                // Both the dead-binder case and a null novel info take this path.
                manager.runWhenConnected(() -> manager.updateItemStatus(novelDate, widgetKey));
            }
        } catch (Exception e) {
            NovelWidgetLogger.logErrorThrowable("NovelServiceConnectManager", "startListenBook error", e);
        }
    }

}
