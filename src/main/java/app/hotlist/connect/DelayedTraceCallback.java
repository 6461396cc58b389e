/*
 * Connect callback that reposts a DelayTraceTask with the stored manager and flag onto the
 * background executor. The retried report runs off the notifying thread and uses the value
 * captured when it was deferred.
 */
package app.hotlist.connect;

import java.util.Objects;

import novel.widget.connect.ConnectCallback;
import novel.widget.util.BackgroundExecutor;

public final class DelayedTraceCallback implements ConnectCallback {
    public final HotListServiceConnectManager manager;
    public final boolean enabled;

    @Override
    public final void onResult() {
        HotListServiceConnectManager hotListServiceConnectManager = this.manager;
        boolean enabled = this.enabled;
        // A null manager throws here instead of inside the posted task.
        Objects.requireNonNull(hotListServiceConnectManager);
        BackgroundExecutor.postBackground(new DelayTraceTask(hotListServiceConnectManager, enabled));
    }

    public DelayedTraceCallback(HotListServiceConnectManager hotListServiceConnectManager, boolean enabled) {
        this.manager = hotListServiceConnectManager;
        this.enabled = enabled;
    }
}
