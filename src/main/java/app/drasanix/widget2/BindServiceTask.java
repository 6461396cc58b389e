/*
 * Binds the application context to the widget service, or reports success at once if a live binder
 * is already held. Callbacks wait in the connection's actions collection until something drains
 * them, such as FlushPendingCallbacks; bindPending is the flag UnbindServiceTask checks before
 * unbinding.
 */
package app.drasanix.widget2;

import android.content.Context;
import android.content.Intent;

import com.vivo.browser.drasanix.DrasaNixLauncherService;

import java.util.Objects;

import novel.widget.connect.ConnectCallback;
import novel.widget.util.NovelWidgetLogger;

public final class BindServiceTask implements Runnable {
    private final ConnectManager manager;
    private final ConnectCallback callback;

    public BindServiceTask(ConnectManager manager, ConnectCallback callback) {
        this.manager = manager;
        this.callback = callback;
    }

    public final void run() {
        ConnectManager manager = this.manager;
        ConnectCallback callback = this.callback;
        Objects.requireNonNull(manager);
        NovelWidgetLogger.logDebug("DrasaNixLauncherServiceConnectManager", "bindService");
        // Set before the liveness check, so even a call that finds a live binder lets a later
        // UnbindServiceTask unbind.
        manager.bindPending.set(true);
        if (manager.widgetService == null || !manager.widgetService.asBinder().isBinderAlive()) {
            ConnectManager.ServiceConnectionImpl connection = manager.connection;
            Objects.requireNonNull(connection);
            if (callback != null) {
                connection.actions.add(callback);
            }
            Intent intent = new Intent("com.vivo.browser.drasanix.WIDGET.SERVICE");
            intent.setClassName("com.vivo.browser.novel.widget", DrasaNixLauncherService.class.getName());
            // BIND_AUTO_CREATE starts the service if it is not already running.
            manager.appContext.bindService(intent, manager.connection, Context.BIND_AUTO_CREATE);
        } else if (callback != null) {
            callback.onResult();
        }
    }
}
