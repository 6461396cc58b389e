package novel.widget.control;

import novel.widget.util.NovelWidgetLogger;

/**
 * 解绑服务
 */
public final class UnbindRunnable implements Runnable {

    public final ServiceConnectManager manager;

    public UnbindRunnable(ServiceConnectManager manager) {
        this.manager = manager;
    }

    @Override
    public final void run() {
        ServiceConnectManager manager = this.manager;
        // Does nothing unless listenCalled is set. The flag is cleared before unbinding, so
        // repeated runs unbind at most once.
        if (!manager.listenCalled) {
            return;
        }
        NovelWidgetLogger.logDebug("NovelServiceConnectManager", "unBindService");
        try {
            manager.listenCalled = false;
            // 先检查Binder是否还可用
            if (manager.appContext != null && manager.connection != null && manager.isBinderAlive3()) {
                manager.appContext.unbindService(manager.connection);
            }
        } catch (Exception e) {
            NovelWidgetLogger.logErrorThrowable("NovelServiceConnectManager", "unbindService error", e);
        }
    }

}
