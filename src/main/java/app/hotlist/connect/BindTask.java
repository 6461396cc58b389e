/*
 * Binds to the hot-list launcher service, or runs the given callback at once if a live binder is
 * already held. While a bind is pending, the callback waits in the connection's pendingCallbacks
 * list, which ClearCallbacksTask drains. The bound flag is set before any other step, so
 * UnbindTask will act even if the bind call then throws.
 */
package app.hotlist.connect;

import android.content.Context;
import android.content.Intent;

import com.vivo.browser.hotlistwidget.HotListLauncherService;

import java.util.Objects;

import novel.widget.connect.ConnectCallback;
import novel.widget.util.NovelWidgetLogger;

public final class BindTask implements Runnable {
    public final HotListServiceConnectManager manager;
    /**
     * This may be null. In that case the task only ensures a bind, and nothing is queued or run.
     */
    public final ConnectCallback callback;

    @Override
    public final void run() {
        HotListServiceConnectManager hotListServiceConnectManager = this.manager;
        ConnectCallback connectCallback = this.callback;
        Objects.requireNonNull(hotListServiceConnectManager);
        NovelWidgetLogger.logDebug("LauncherAndHotListServiceConnectManager", "bindService");
        try {
            hotListServiceConnectManager.bound.set(true);
            // A held reference whose binder is no longer alive counts the same as no reference, so
            // a fresh bind is started.
            if (hotListServiceConnectManager.launcherService == null || !hotListServiceConnectManager.launcherService.asBinder().isBinderAlive()) {
                HotListServiceConnectManager.HotListServiceConnection connection = hotListServiceConnectManager.connection;
                Objects.requireNonNull(connection);
                // Queue the callback until the service connects
                if (connectCallback != null) {
                    try {
                        // If adding fails, the error is logged and the bind still goes ahead; that
                        // callback is then never queued.
                        connection.pendingCallbacks.add(connectCallback);
                    } catch (Exception e) {
                        NovelWidgetLogger.logError("LauncherAndHotListServiceConnectManager", e.getMessage());
                    }
                }
                Intent intent = new Intent("com.vivo.browser.hotlist.WIDGET.SERVICE");
                intent.setClassName("com.vivo.browser.novel.widget", HotListLauncherService.class.getName());
                // BIND_AUTO_CREATE creates the service if it is not running. The
                // explicit package and class keep the intent from resolving elsewhere.
                hotListServiceConnectManager.context.bindService(intent, hotListServiceConnectManager.connection, Context.BIND_AUTO_CREATE);
            } else if (connectCallback != null) {
                // Already connected: the callback runs on the thread that runs this task, without
                // being reposted.
                connectCallback.onResult();
            }
        } catch (Exception e) {
            // Any failure, including bindService throwing, is logged at debug level and swallowed,
            // and the bound flag stays true.
            NovelWidgetLogger.logDebug("LauncherAndHotListServiceConnectManager", e.getMessage());
        }
    }

    public BindTask(HotListServiceConnectManager hotListServiceConnectManager, ConnectCallback connectCallback) {
        this.manager = hotListServiceConnectManager;
        this.callback = connectCallback;
    }
}
