/*
 * Passes two strings to the service's setWidgetStatus with the manager's callback stub while the
 * binder is alive. Otherwise it queues a ReportExceptionCallback with the same strings, which
 * posts this runnable again after connecting. Exceptions are logged.
 */
package novel.widget.control;

import novel.widget.util.NovelWidgetLogger;

/**
 * 自定义日志上报
 */
public final class ReportExceptionRunnable implements Runnable {

    public final ServiceConnectManager manager;
    public final String bookId;
    public final String widgetKey;

    public ReportExceptionRunnable(ServiceConnectManager manager, String bookId, String widgetKey) {
        this.manager = manager;
        this.bookId = bookId;
        this.widgetKey = widgetKey;
    }

    @Override
    public final void run() {
        ServiceConnectManager manager = this.manager;
        String bookId = this.bookId;
        String widgetKey = this.widgetKey;
        try {
            if (manager.isBinderAlive()) {
                manager.widgetInterface.setWidgetStatus(bookId, widgetKey, manager.callbackStub);
            } else {
                // The strings go back in the same order the callback hands them to this
                // constructor, so they arrive unchanged on the retry.
                manager.runWhenConnected(new ReportExceptionCallback(manager, bookId,
                        widgetKey));
            }
        } catch (Exception e) {
            NovelWidgetLogger.logErrorThrowable("NovelServiceConnectManager", "onReportException error", e);
        }
    }

}
