package novel.widget.control;

import novel.widget.connect.ConnectCallback;
import novel.widget.util.BackgroundExecutor;

/**
 * After connection, posts a DestroyTask with the same book id to the background executor.
 */
public final class ResumeCallback implements ConnectCallback {

    public final ServiceConnectManager manager;
    public final String bookId;

    public ResumeCallback(ServiceConnectManager manager, String bookId) {
        this.manager = manager;
        this.bookId = bookId;
    }

    @Override
    public final void onResult() {
        BackgroundExecutor.postBackground(new DestroyTask(manager, bookId));
    }

}
