/*
 * Asks the service to drop this widget's callback registration for a key, then schedules the
 * unbind check. If the binder is down, it first binds and passes a ResumeCallback to run
 * afterwards.
 */
package novel.widget.control;

import novel.widget.util.NovelWidgetLogger;

public final class DestroyTask implements Runnable {
    public final ServiceConnectManager manager;
    public final String key;

    @Override
    public final void run() {
        ServiceConnectManager manager = this.manager;
        String key = this.key;
        if (manager.isBinderAlive()) {
            try {
                manager.widgetInterface.isRegistered(manager.callbackStub, key);
            } catch (Exception e) {
                NovelWidgetLogger.logErrorThrowable("NovelServiceConnectManager", "destroyINovelWidgetCallBack error", e);
            }
            // Runs even when isRegistered throws.
            manager.checkListenCalled();
            return;
        }
        manager.runWhenConnected(new ResumeCallback(manager, key));
    }

    public DestroyTask(ServiceConnectManager manager, String key) {
        this.manager = manager;
        this.key = key;
    }
}
