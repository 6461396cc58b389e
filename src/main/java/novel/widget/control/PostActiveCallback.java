/*
 * Connection callback that, once the service connects, posts a new NovelActiveRunnable for the
 * same book id to the background executor.
 */
package novel.widget.control;

import novel.widget.connect.ConnectCallback;
import novel.widget.util.BackgroundExecutor;

public final class PostActiveCallback implements ConnectCallback {

    public final ServiceConnectManager manager;
    public final String bookId;

    public PostActiveCallback(ServiceConnectManager manager, String bookId) {
        this.manager = manager;
        this.bookId = bookId;
    }

    @Override
    public final void onResult() {
        BackgroundExecutor.postBackground(new NovelActiveRunnable(manager, bookId));
    }

}
