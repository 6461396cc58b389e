/*
 * Once the service connection reports a result, hands a keyword, its extras map and the widget
 * layout's key value to a TraceDelayRunnable posted on the background executor, so the service
 * call runs off the callback thread.
 */
package novel.widget.control;

import java.util.Map;
import java.util.Objects;

import novel.widget.connect.ConnectCallback;
import novel.widget.util.BackgroundExecutor;

public final class BookListTask implements ConnectCallback {
    public final NovelWidgetViewController controller;
    public final String keyword;
    public final Map extras;

    @Override // novel.widget.connect.ConnectCallback
    public final void onResult() {
        NovelWidgetViewController controller = this.controller;
        String keyword = this.keyword;
        Map extras = this.extras;
        ServiceConnectManager serviceManager = controller.serviceManager;
        String keyValue = controller.widgetLayout.getKeyValue();
        // Fails fast with NullPointerException here, before anything is posted, if the controller
        // has no service manager yet.
        Objects.requireNonNull(serviceManager);
        BackgroundExecutor.postBackground(new TraceDelayRunnable(serviceManager, keyword, extras, keyValue));
    }

    public BookListTask(NovelWidgetViewController controller, String keyword, Map extras) {
        this.controller = controller;
        this.keyword = keyword;
        this.extras = extras;
    }
}
