/*
 * Drains the connection's pending callbacks: it runs each non-null one in list order, then empties
 * the list.
 */
package app.hotlist.connect;

import java.util.Objects;

import novel.widget.connect.ConnectCallback;
import novel.widget.util.NovelWidgetLogger;

public final class ClearCallbacksTask implements Runnable {
    public final HotListServiceConnectManager.HotListServiceConnection pending;

    @Override
    public final void run() {
        HotListServiceConnectManager.HotListServiceConnection hotListServiceConnection = this.pending;
        Objects.requireNonNull(hotListServiceConnection);
        try {
            // A null list is skipped entirely.
            if (hotListServiceConnection.pendingCallbacks != null) {
                // The loop and the clear share one try block. If a callback throws, the callbacks
                // after it do not run, the list is not cleared, and it keeps every entry,
                // including those already run.
                for (ConnectCallback connectCallback : hotListServiceConnection.pendingCallbacks) {
                    if (connectCallback != null) {
                        connectCallback.onResult();
                    }
                }
                hotListServiceConnection.pendingCallbacks.clear();
            }
        } catch (Exception e) {
            NovelWidgetLogger.logDebug("LauncherAndHotListServiceConnectManager", e.getMessage());
        }
    }

    public ClearCallbacksTask(HotListServiceConnectManager.HotListServiceConnection hotListServiceConnection) {
        this.pending = hotListServiceConnection;
    }
}
