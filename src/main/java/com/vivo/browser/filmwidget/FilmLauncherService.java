/*
 * Bound service that hands a FilmLauncherWidgetInterface binder to the widget host and passes its
 * calls on to FilmWidgetServiceConnectManager. Each incoming call first reports to the caller's
 * WidgetCallback which step it reached, then registers that callback with WidgetCallbackManager
 * before acting. One WidgetCallbackBinder, tagged with the widget version in onCreate, is the
 * callback given with every widget info request. onTransact admits only callers whose uid passes
 * the permission check, and a start request stops the service at once.
 */
package com.vivo.browser.filmwidget;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Binder;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import app.widget.WidgetUtils;
import film.widget.connect.FilmWidgetCallback;
import film.widget.connect.FilmWidgetServiceConnectManager;
import film.widget.connect.WidgetCallbackManager;
import app.film.launcher.FilmLauncherWidgetInterface;
import app.film.launcher.WidgetCallback;
import novel.widget.util.NovelWidgetLogger;

import java.util.Map;

public class FilmLauncherService extends Service {

    private static final String TAG = "FilmLauncherService";

    public IBinder binder = new FilmLauncherWidgetInterface.Stub() {

        @Override
        public void registerCallback(WidgetCallback callback) throws RemoteException {
            // Widget info is requested at once, with no connection-alive check, unlike
            // requestRefresh.
            callback.onCalled("requestWidgetInfo");
            WidgetCallbackManager.InstanceHolder.INSTANCE.registerCallBack(callback);
            FilmWidgetServiceConnectManager.getInstance(FilmLauncherService.this).requestFilmWidgetInfo(FilmLauncherService.this.callback);
        }

        @Override
        public void reportEvent(String s, int i, int i2, Map extra, WidgetCallback callback) throws RemoteException {
            callback.onCalled("onReportEvent");
            WidgetCallbackManager.InstanceHolder.INSTANCE.registerCallBack(callback);
            FilmWidgetServiceConnectManager.getInstance(FilmLauncherService.this).sendTraceEvent(s, i, i2, extra);
        }

        @Override
        public void unregisterCallback(WidgetCallback callback) throws RemoteException {
            // This method registers the callback like the other binder methods do, then drops the
            // connection only if it is alive.
            callback.onCalled("onInActive");
            WidgetCallbackManager.InstanceHolder.INSTANCE.registerCallBack(callback);
            FilmWidgetServiceConnectManager manager = FilmWidgetServiceConnectManager.getInstance(FilmLauncherService.this);
            NovelWidgetLogger.logDebug("FilmWidgetServiceConnectManager", "FilmWidgetService onInActive");
            if (manager.isServiceAlive()) {
                manager.unBindService();
            }
        }

        @Override
        public void requestRefresh(WidgetCallback callback) throws RemoteException {
            callback.onCalled("onActive");
            WidgetCallbackManager.InstanceHolder.INSTANCE.registerCallBack(callback);
            FilmWidgetServiceConnectManager manager = FilmWidgetServiceConnectManager.getInstance(FilmLauncherService.this);
            // The field is read into a local before the lambda so the deferred request uses the
            // same binder.
            FilmWidgetCallback widgetCallback = FilmLauncherService.this.callback;
            NovelWidgetLogger.logDebug("FilmWidgetServiceConnectManager", "FilmWidgetService onActive");
            // It binds only when the connection is down; if the connection is already alive,
            // nothing is requested here.
            if (!manager.isServiceAlive()) {
                // request the widget info once the connection is established
                manager.bindService(() -> manager.requestFilmWidgetInfo(widgetCallback));
            }
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            NovelWidgetLogger.logDebug(TAG, "onTransact");
            // Every transaction checks the calling uid. A rejected call returns false without
            // reaching the stub, so none of the methods above run. An admitted call returns true
            // whatever the stub dispatch returned.
            boolean isVALid = WidgetUtils.checkCallerPermission(getApplicationContext(), Binder.getCallingUid());
            if (isVALid) {
                super.onTransact(code, data, reply, flags);
            }
            return isVALid;
        }
    };

    /**
     * One instance serves every request for the service's lifetime; versionCode stays null until
     * onCreate sets it.
     */
    public final WidgetCallbackBinder callback = new WidgetCallbackBinder();

    /**
     * The browser's callback binder; it carries this service and the widget version it answers.
     */
    public class WidgetCallbackBinder extends FilmWidgetCallback.FilmWidgetCallbackStub {
        /**
         * Joins the creation time with the default identity string, so two binder instances get
         * different tags.
         */
        public final String creationTag = System.currentTimeMillis() + toString();
        public final Context service = FilmLauncherService.this;
        public String versionCode;
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // A fresh Throwable puts the current call stack into the log.
        NovelWidgetLogger.logDebugThrowable(TAG, "onDestroy", new Throwable());
        FilmWidgetServiceConnectManager manager = FilmWidgetServiceConnectManager.getInstance(this);
        NovelWidgetLogger.logDebug("FilmWidgetServiceConnectManager", "onDestroy");
        // Disconnects without the isServiceAlive check that unregisterCallback makes.
        manager.unBindService();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        NovelWidgetLogger.logDebug(TAG, "onCreate");
        // The version is set before the request below, which is handed this same binder.
        callback.versionCode = String.valueOf(WidgetUtils.getNovelWidgetVersionCode(this));
        FilmWidgetServiceConnectManager.getInstance(this).requestFilmWidgetInfo(callback);
    }

    @Override
    public void onRebind(Intent intent) {
        super.onRebind(intent);
        NovelWidgetLogger.logDebug(TAG, "onRebind intent=" + intent);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        NovelWidgetLogger.logDebug(TAG, "onStartCommand int=" + intent);
        // A start request ends the service straight away; only bound clients keep it running.
        stopSelf();
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void unbindService(ServiceConnection conn) {
        NovelWidgetLogger.logDebug(TAG, "unbindService intent=" + conn);
        super.unbindService(conn);
    }

}
