package app.hotlist.connect;

import novel.widget.connect.ConnectCallback;
import novel.widget.util.BackgroundExecutor;

/**
 * Connection callback that, on result, queues an InactiveTask for its manager on the background
 * executor. This keeps that work off the thread calling onResult.
 */
public final class ManagerTask implements ConnectCallback {
    public final HotListServiceConnectManager manager;

    @Override
    public final void onResult() {
        HotListServiceConnectManager manager = this.manager;
        BackgroundExecutor.postBackground(new InactiveTask(manager));
    }

    public ManagerTask(HotListServiceConnectManager manager) {
        this.manager = manager;
    }
}
