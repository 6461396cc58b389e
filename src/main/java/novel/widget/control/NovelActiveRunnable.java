/*
 * While the binder is alive, asks the service to remove the listener for this book id, using the
 * manager's callback stub. Otherwise it queues a PostActiveCallback, which posts a new copy of
 * this runnable to the background executor once connected, so the request is retried. Exceptions
 * are logged.
 */
package novel.widget.control;

import novel.widget.util.NovelWidgetLogger;

/**
 * 通知服务激活，未连接时等待连接后重试
 */
public final class NovelActiveRunnable implements Runnable {

    public final ServiceConnectManager manager;
    public final String bookId;

    public NovelActiveRunnable(ServiceConnectManager manager, String bookId) {
        this.manager = manager;
        this.bookId = bookId;
    }

    @Override
    public final void run() {
        ServiceConnectManager manager = this.manager;
        String bookId = this.bookId;
        try {
            if (manager.isBinderAlive()) {
                manager.widgetInterface.removeListener(bookId, manager.callbackStub);
            } else {
                manager.runWhenConnected(new PostActiveCallback(manager, bookId));
            }
        } catch (Exception e) {
            NovelWidgetLogger.logErrorThrowable("NovelServiceConnectManager", "onActive error", e);
        }
    }

}
