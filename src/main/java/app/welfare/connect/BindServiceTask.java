/*
 * Runs on the TaskExecutor thread when connectService is called. With a live binder it reports
 * success at once; otherwise it queues the callback on the shared ServiceConnectionImpl, asks the
 * system to bind the browser's widget service, and schedules RemoveCallbackTask three seconds
 * later under the TAG token. onServiceConnected later cancels that timeout by the same token and
 * drains the queue through NotifyConnectionCallbacksTask.
 */
package app.welfare.connect;

import android.content.Context;
import android.content.Intent;

import novel.widget.connect.ConnectCallback;
import novel.widget.util.AppExecutors;
import novel.widget.util.NovelWidgetLogger;

public final class BindServiceTask implements Runnable {
    public final WelfareServiceConnectManager manager;
    public final ConnectCallback callback;

    public BindServiceTask(WelfareServiceConnectManager manager, ConnectCallback callback) {
        this.manager = manager;
        this.callback = callback;
    }

    @Override
    public final void run() {
        NovelWidgetLogger.logDebug(WelfareServiceConnectManager.TAG, "bindService");
        try {
            // A stored but dead binder counts as disconnected, so the task binds again instead of
            // calling back.
            if (manager.service != null && manager.service.asBinder().isBinderAlive()) {
                if (callback != null) {
                    callback.onResult();
                }
            } else {
                WelfareServiceConnectManager.ServiceConnectionImpl connection = manager.connection;
                // The contains check keeps the same callback object from being queued twice when
                // connectService is called again before the first bind completes.
                if (callback != null && !connection.callbacks.contains(callback)) {
                    connection.callbacks.add(callback);
                }
                Intent intent = new Intent("com.vivo.browser.welfare.WIDGET");
                intent.setClassName("com.vivo.browser", "com.vivo.browser.welfarewidget.WelfareWidgetService");
                // BIND_AUTO_CREATE starts the service if it is not running; the connection result
                // arrives on ServiceConnectionImpl.
                manager.mAppContext.bindService(intent, manager.connection, Context.BIND_AUTO_CREATE);
                // Drop the pending callback if the service does not connect in time
                AppExecutors.getInstance().mainHandler.postDelayed(new RemoveCallbackTask(manager, callback),
                        WelfareServiceConnectManager.TAG, 3000L);
            }
        } catch (Throwable e) {
            // Errors are logged and swallowed. If bindService throws, the timeout is never posted,
            // so the queued callback stays in the list until a later connection or disconnection.
            NovelWidgetLogger.logErrorThrowable(WelfareServiceConnectManager.TAG, "bindService error", e);
        }
    }
}
