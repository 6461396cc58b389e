/*
 * Registers the manager's callback stub for one book id with the bound widget service. When the
 * binder is not alive, it instead queues a sendEvent for that id to run after connection. Any
 * exception from these calls is logged rather than thrown.
 */
package novel.widget.control;

import java.util.Objects;

import novel.widget.util.NovelWidgetLogger;

public final class HistoryQueryTask implements Runnable {
    public final ServiceConnectManager manager;
    public final String bookId;

    @Override // java.lang.Runnable
    public final void run() {
        ServiceConnectManager manager = this.manager;
        String bookId = this.bookId;
        Objects.requireNonNull(manager);
        try {
            if (manager.isBinderAlive()) {
                // A live binder with no interface yet skips registration silently, with nothing
                // queued.
                if (manager.widgetInterface != null) {
                    manager.widgetInterface.registerListener(manager.callbackStub, bookId);
                }
            } else {
                // Not bound yet: retry once the service connection is established.
                manager.runWhenConnected(() -> {
                    manager.sendEvent(bookId);
                });
            }
        } catch (Exception e) {
            NovelWidgetLogger.logErrorThrowable("NovelServiceConnectManager", "queryNovelHistory error", e);
        }
    }

    public HistoryQueryTask(ServiceConnectManager manager, String bookId) {
        this.manager = manager;
        this.bookId = bookId;
    }
}
