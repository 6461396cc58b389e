/*
 * Binds to the remote widget service on the executor. If the manager already holds a live binder,
 * it fires the caller's callback at once instead. While a bind is pending, the callback waits in
 * the connection's queue. onServiceConnected drains that queue through ClearCallbacksTask. If no
 * connection arrives within three seconds, RemoveCallbackTask drops the callback, so a later
 * connection no longer fires it.
 */
package app.film.launcher;

import android.content.Context;
import android.content.Intent;

import com.vivo.browser.filmwidget.FilmLauncherService;

import novel.widget.connect.ConnectCallback;
import novel.widget.util.AppExecutors;
import novel.widget.util.NovelWidgetLogger;

public final class BindServiceTask implements Runnable {
    public final ConnectCallback callback;
    public final LauncherConnectManager manager;

    public BindServiceTask(LauncherConnectManager launcherConnectManager, ConnectCallback callback2) {
        this.manager = launcherConnectManager;
        this.callback = callback2;
    }

    public void run() {
        LauncherConnectManager launcherConnectManager = this.manager;
        ConnectCallback callback2 = this.callback;

        NovelWidgetLogger.logDebug("FilmLauncherServiceConnectManager", "bindService");
        // Set before the bind attempt so that UnbindServiceTask calls unbindService for this
        // connection.
        launcherConnectManager.isBound = true;
        try {
                if (launcherConnectManager.widgetInterface == null || !launcherConnectManager.widgetInterface.asBinder().isBinderAlive()) {
                    LauncherConnectManager.LauncherServiceConnection launcherServiceConnection = launcherConnectManager.serviceConnection;
                    // The contains check keeps a callback that is passed in twice from firing
                    // twice when the queue is drained, and a null callback is never queued.
                    if (callback2 != null && !launcherServiceConnection.callbacks.contains(callback2)) {
                        launcherServiceConnection.callbacks.add(callback2);
                    }
                    Intent intent = new Intent("com.vivo.browser.film.WIDGET.SERVICE");
                    // The class name inside PACKAGE makes the intent explicit, which the platform
                    // requires for bindService.
                    intent.setClassName(LauncherConnectManager.PACKAGE, FilmLauncherService.class.getName());
                    // BIND_AUTO_CREATE creates the service if it is not
                    // running.
                    launcherConnectManager.context.bindService(intent, launcherConnectManager.serviceConnection, Context.BIND_AUTO_CREATE);
                    AppExecutors executors = AppExecutors.getInstance();
                    RemoveCallbackTask removeTask = new RemoveCallbackTask(launcherConnectManager, callback2);
                    // Posted with a token so that a successful connection cancels it
                    executors.mainHandler.postDelayed(removeTask, "FilmLauncherServiceConnectManager", 3000L);
                }
                else if (callback2 != null) {
                    // Already connected, so nothing is queued and no timeout is posted.
                    callback2.onResult();
                }
        }
        catch(Throwable e){
            NovelWidgetLogger.logErrorThrowable("FilmLauncherServiceConnectManager", "bindService error", e);
        }
    }
}
