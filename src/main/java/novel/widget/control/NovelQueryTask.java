/*
 * Connection callback for a single book id: reads the service manager and the layout's key value
 * from the controller, then posts a ReportExceptionRunnable carrying both to the background
 * executor.
 */
package novel.widget.control;

import java.util.Objects;

import novel.widget.connect.ConnectCallback;
import novel.widget.util.BackgroundExecutor;

public final class NovelQueryTask implements ConnectCallback {
    public final NovelWidgetViewController controller;
    public final String bookId;

    @Override // novel.widget.connect.ConnectCallback
    public final void onResult() {
        NovelWidgetViewController controller = this.controller;
        String bookId = this.bookId;
        ServiceConnectManager manager = controller.serviceManager;
        String keyValue = controller.widgetLayout.getKeyValue();
        // A null manager throws here, so nothing is posted.
        Objects.requireNonNull(manager);
        BackgroundExecutor.postBackground(new ReportExceptionRunnable(manager, bookId, keyValue));
    }

    public NovelQueryTask(NovelWidgetViewController controller, String bookId) {
        this.controller = controller;
        this.bookId = bookId;
    }
}
