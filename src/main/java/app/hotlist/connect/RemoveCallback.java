/*
 * Connect callback that posts a new RemoveTask for the stored manager onto the background
 * executor, so an unregister deferred while the service was down is retried.
 */
package app.hotlist.connect;

import java.util.Objects;

import novel.widget.connect.ConnectCallback;
import novel.widget.util.BackgroundExecutor;

public final class RemoveCallback implements ConnectCallback {
    public final HotListServiceConnectManager manager;

    @Override
    public final void onResult() {
        HotListServiceConnectManager hotListServiceConnectManager = this.manager;
        // A null manager throws here, before anything is posted.
        Objects.requireNonNull(hotListServiceConnectManager);
        BackgroundExecutor.postBackground(new RemoveTask(hotListServiceConnectManager));
    }

    public RemoveCallback(HotListServiceConnectManager hotListServiceConnectManager) {
        this.manager = hotListServiceConnectManager;
    }
}
