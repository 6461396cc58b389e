/*
 * Unbinds the manager's service connection from the application context, but only while the
 * manager's listenCalled flag is set. Errors are logged.
 */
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
        if (!manager.listenCalled) {
            return;
        }
        NovelWidgetLogger.logDebug("NovelServiceConnectManager", "unBindService");
        try {
            // The flag is cleared before unbinding, so a repeated run returns early even if this
            // unbind throws.
            manager.listenCalled = false;
            // unbindService is called even if the binder has died, so the binding is released.
            if (manager.appContext != null && manager.connection != null) {
                manager.appContext.unbindService(manager.connection);
            }
        } catch (Exception e) {
            NovelWidgetLogger.logErrorThrowable("NovelServiceConnectManager", "unbindService error", e);
        }
    }

}
