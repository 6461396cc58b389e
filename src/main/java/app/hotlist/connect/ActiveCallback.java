/*
 * When it runs as a connect callback, it hands the manager to a new SyncActiveTask on the
 * background executor, so the deferred bind is retried off the thread that fired the callback.
 */
package app.hotlist.connect;

import java.util.Objects;

import novel.widget.connect.ConnectCallback;
import novel.widget.util.BackgroundExecutor;

public final class ActiveCallback implements ConnectCallback {
    public final HotListServiceConnectManager manager;

    @Override
    public final void onResult() {
        HotListServiceConnectManager hotListServiceConnectManager = this.manager;
        // A null manager throws NullPointerException here, before anything is posted.
        Objects.requireNonNull(hotListServiceConnectManager);
        BackgroundExecutor.postBackground(new SyncActiveTask(hotListServiceConnectManager));
    }

    public ActiveCallback(HotListServiceConnectManager hotListServiceConnectManager) {
        this.manager = hotListServiceConnectManager;
    }
}
