/*
 * Connect callback that posts a new RequestInfoTask for its manager to the background executor,
 * retrying a widget-info request that was deferred.
 */
package app.hotlist.connect;

import java.util.Objects;

import novel.widget.connect.ConnectCallback;
import novel.widget.util.BackgroundExecutor;

public final class RequestCallback implements ConnectCallback {
    public final HotListServiceConnectManager manager;

    @Override
    public final void onResult() {
        HotListServiceConnectManager hotListServiceConnectManager = this.manager;
        // A null manager throws at this point, before anything is posted.
        Objects.requireNonNull(hotListServiceConnectManager);
        BackgroundExecutor.postBackground(new RequestInfoTask(hotListServiceConnectManager));
    }

    public RequestCallback(HotListServiceConnectManager hotListServiceConnectManager) {
        this.manager = hotListServiceConnectManager;
    }
}
