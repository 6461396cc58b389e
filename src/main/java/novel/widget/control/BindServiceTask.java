/*
 * Background job that makes sure the widget service is bound before a ConnectCallback runs. With a
 * live binder the callback runs right away on the current thread. Otherwise the callback is queued
 * on the manager's ServiceConnection, a bind is started, and a 3 second timeout is posted to the
 * main handler. ServiceConnectManager.runWhenConnected is what posts this task.
 */
package novel.widget.control;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.util.LruCache;

import novel.widget.connect.ConnectCallback;
import novel.widget.util.AppExecutors;
import novel.widget.util.NovelWidgetLogger;
import novel.widget.util.NovelWidgetUtils;

import com.vivo.browser.originoswidget.widget.WidgetService;

import java.util.Objects;

public final class BindServiceTask implements Runnable {
    public final ServiceConnectManager manager;
    public final ConnectCallback callback;

    @Override
    public final void run() {
        ServiceConnectManager manager = this.manager;
        ConnectCallback callback = this.callback;
        Objects.requireNonNull(manager);
        NovelWidgetLogger.logDebug("NovelServiceConnectManager", "bindService");
        // Marks a listen request as under way; CheckListenTask resets it to false.
        manager.listenCalled = true;
        if (!manager.isBinderAlive()) {
            ServiceConnectManager.ConnectionListener connection = manager.connection;
            Objects.requireNonNull(connection);
            NovelWidgetLogger.logDebug("NovelServiceConnectManager", "setConnectCallBack:" + callback);
            // A null callback is not queued, so a bind can start with nothing to run after it.
            if (callback != null) {
                connection.callbacks.add(callback);
            }
            // reads the shared bitmap cache; the value is not used
            LruCache<String, Bitmap> bitmapCache = NovelWidgetUtils.mediumBitmapCache;
            Intent serviceIntent = new Intent("com.vivo.browser.novel.WIDGET.SERVICE");
            // An explicit component makes the intent reach WidgetService in that package;
            // BIND_AUTO_CREATE creates the service if it is not already running.
            serviceIntent.setClassName("com.vivo.browser.novel.widget", WidgetService.class.getName());
            NovelWidgetLogger.logDebug("NovelServiceConnectManager", "bindService widgetService start");
            // The timeout below is posted even when
            // bindService returns false.
            NovelWidgetLogger.logDebug("NovelServiceConnectManager", "bindService widgetService result:" + manager.appContext.bindService(serviceIntent, manager.connection, Context.BIND_AUTO_CREATE));
            AppExecutors appExecutors = AppExecutors.getInstance();
            RemoveCallbackRunnable timeoutRunnable = new RemoveCallbackRunnable(manager, callback);
            // Tagged with the token that onServiceConnected and onServiceDisconnected remove, so a
            // connection within 3000 ms cancels RemoveCallbackRunnable.
            appExecutors.mainHandler.postDelayed(timeoutRunnable, "NovelServiceConnectManager", 3000L);
        } else if (callback != null) {
            // Already connected: the callback runs on this background thread, not on the main
            // thread.
            callback.onResult();
        }
    }

    public BindServiceTask(ServiceConnectManager manager, ConnectCallback callback) {
        this.manager = manager;
        this.callback = callback;
    }
}
