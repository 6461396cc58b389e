/*
 * Once the service connects, posts a ReportExceptionRunnable to the background executor. Its first
 * string becomes the runnable's bookId and its second the widgetKey, which that runnable sends to
 * setWidgetStatus.
 */
package novel.widget.control;

import novel.widget.connect.ConnectCallback;
import novel.widget.util.BackgroundExecutor;

public final class ReportExceptionCallback implements ConnectCallback {

    public final ServiceConnectManager manager;
    public final String eventName;
    public final String message;

    public ReportExceptionCallback(ServiceConnectManager manager, String eventName, String message) {
        this.manager = manager;
        this.eventName = eventName;
        this.message = message;
    }

    @Override
    public final void onResult() {
        BackgroundExecutor.postBackground(new ReportExceptionRunnable(manager, eventName,
                message));
    }

}
