/*
 * Timeout task posted three seconds after a bind attempt, under the TAG token. It takes its
 * callback off the pending list, so that callback never runs if the service connects later; a
 * connection within the three seconds cancels this task through removeCallbacksAndMessages(TAG).
 */
package app.welfare.connect;

import novel.widget.connect.ConnectCallback;
import novel.widget.util.NovelWidgetLogger;

public final class RemoveCallbackTask implements Runnable {
    public final WelfareServiceConnectManager manager;
    public final ConnectCallback callback;

    public RemoveCallbackTask(WelfareServiceConnectManager manager, ConnectCallback callback) {
        this.manager = manager;
        this.callback = callback;
    }

    @Override
    public final void run() {
        WelfareServiceConnectManager.ServiceConnectionImpl connection = manager.connection;
        NovelWidgetLogger.logDebug(WelfareServiceConnectManager.TAG, "removeCallback:" + callback);
        // BindServiceTask only queues non-null callbacks, so a null callback has nothing to
        // remove.
        if (callback != null) {
            connection.callbacks.remove(callback);
        }
    }
}
