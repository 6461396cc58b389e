/*
 * Exposes one binder through which allowed callers steer the widget data connection held by the
 * DrasaNixWidgetConnectManager singleton. Most binder methods first hand the caller's callback to
 * the WidgetBinderCallBackManager holder instance. They then bind, unbind, request widget info or
 * trace an event; every info request passes the service's widgetListener. onTransact dispatches a
 * transaction only when the calling uid owns one of three hard-coded package names. onCreate
 * requests widget info straight away, and onDestroy unbinds the connection unconditionally.
 */
package com.vivo.browser.drasanix;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.os.Binder;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import novel.widget.util.NovelWidgetLogger;
import app.drasanix.widget.DrasaNixWidgetConnectManager;
import app.drasanix.widget.WidgetBinderCallBackManager;
import drasanix.widget.ipc.WidgetCallback;
import app.drasanix.widget2.DrasaNixLauncherWidgetCallBack;
import app.drasanix.widget2.DrasaNixLauncherWidgetInterface;

import java.util.Map;

public class DrasaNixLauncherService extends Service {
    /**
     * Created once per service instance and returned by every onBind, so all bound clients share
     * this stub.
     */
    public IBinder binder = new LauncherBinder();

    /**
     * Its methods are reached only through onTransact below, which first checks the caller's
     * package.
     */
    public class LauncherBinder extends DrasaNixLauncherWidgetInterface.InterfaceStub {
        public final DrasaNixLauncherService service = DrasaNixLauncherService.this;

        @Override
        public void onActive(DrasaNixLauncherWidgetCallBack callback) {
            // The callback is registered on every onActive call, whether or not a bind follows.
            WidgetBinderCallBackManager.CallBackManagerHolder.INSTANCE.registerCallBack(callback);
            DrasaNixWidgetConnectManager manager = DrasaNixWidgetConnectManager.getInstance(DrasaNixLauncherService.this);
            WidgetCallback listener = DrasaNixLauncherService.this.widgetListener;
            NovelWidgetLogger.logDebug("DrasaNixWidgetServiceConnectManager", "DrasaNixWidgetServiceConnectManager onActive");
            // 重连机制
            if (!manager.isServiceAlive()) {
                // requestDrasaNixWidgetInfo runs inside the bind-completion lambda, so the listener is
                // added only once the connection exists. When already connected, nothing is
                // rebound.
                manager.bindService(() -> manager.requestDrasaNixWidgetInfo(listener));
            }
        }

        @Override
        public void onInActive(DrasaNixLauncherWidgetCallBack callback) {
            // The callback is registered here too rather than removed; only unregisterCallback
            // removes entries.
            WidgetBinderCallBackManager.CallBackManagerHolder.INSTANCE.registerCallBack(callback);
            DrasaNixWidgetConnectManager manager = DrasaNixWidgetConnectManager.getInstance(DrasaNixLauncherService.this);
            NovelWidgetLogger.logDebug("DrasaNixWidgetServiceConnectManager", "DrasaNixWidgetServiceConnectManager onInActive");
            // The alive check makes a repeated onInActive do nothing once the connection is
            // already down.
            if (manager.isServiceAlive()) {
                manager.unBindService();
            }
        }

        @Override
        public void requestRefresh(DrasaNixLauncherWidgetCallBack callback) {
            WidgetBinderCallBackManager.CallBackManagerHolder.INSTANCE.registerCallBack(callback);
            // Unlike onActive, there is no alive check or bind here; the request goes straight to
            // the manager.
            DrasaNixWidgetConnectManager.getInstance(DrasaNixLauncherService.this).requestDrasaNixWidgetInfo(DrasaNixLauncherService.this.widgetListener);
        }

        @Override
        public void unregisterCallback(DrasaNixLauncherWidgetCallBack callback) {
            WidgetBinderCallBackManager manager = WidgetBinderCallBackManager.CallBackManagerHolder.INSTANCE;
            // A null callback is ignored. Entries are removed by the value callback.getState()
            // returns, not by the callback object itself.
            if (callback != null) {
                try {
                    NovelWidgetLogger.logDebug("WidgetBinderCallBackManager", "remove callBack= " + callback.getState());
                    manager.callbacks.remove(callback.getState());
                } catch (Exception e) {
                    NovelWidgetLogger.logErrorThrowable("WidgetBinderCallBackManager", "remove", e);
                }
            }
        }

        @Override
        public void registerCallback(DrasaNixLauncherWidgetCallBack callback) {
            WidgetBinderCallBackManager.CallBackManagerHolder.INSTANCE.registerCallBack(callback);
        }

        /**
         * 上报延时事件
         */
        @Override
        public void reportEvent(String type, Map params, DrasaNixLauncherWidgetCallBack callback) {
            WidgetBinderCallBackManager.CallBackManagerHolder.INSTANCE.registerCallBack(callback);
            // type and params are passed through unchanged; the callback is only registered, not
            // used for the event.
            DrasaNixWidgetConnectManager.getInstance(DrasaNixLauncherService.this).traceDelayEvent(type, params);
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            NovelWidgetLogger.logDebug("DrasaNixLauncherService", "onTransact");
            boolean test = false;
            // Binder.getCallingUid is the uid of the process that sent this transaction. Several
            // packages can share one uid, and the loop accepts the call if any one of them
            // matches.
            int uid = Binder.getCallingUid();
            Context context = DrasaNixLauncherService.this.getApplicationContext();

            // If the context, package manager or package array is null, test stays false and the
            // call is rejected.
            PackageManager pm = context != null ? context.getPackageManager() : null;
            String[] packageNames = pm != null ? pm.getPackagesForUid(uid) : null;
            if (packageNames != null && packageNames.length > 0) {
                for (String name : packageNames) {
                    NovelWidgetLogger.logDebug("DrasaNixLauncherService", "permissionCheck packageName: " + name + " uid: " + uid);

                    // Example: a uid mapping to two packages, the second listed here, logs the
                    // first as invalid, then matches on the second and breaks out of the loop.
                    if ("com.evmerel.launcher2".equals(name) //桌面
                            ||"com.vivo.browser.novel.widget".equals(name)
                            ||"com.vivo.hiboard".equals(name) ) {
                        test = true;
                        break;
                    } else {
                        NovelWidgetLogger.logDebug("DrasaNixLauncherService", "permissionCheck invalid packageName: " + name + " uid: " + uid);
                    }
                }
            }
            if (!test) {
                NovelWidgetLogger.logDebug("DrasaNixLauncherService", "permissionCheck failed uid: " + uid + " packageNames: " + packageNames);
            }
            // Only accepted calls are dispatched to the stub. A rejected call returns false
            // without touching reply, so no interface method runs. The result returned is test,
            // not super's return value.
            if (test) {
                //真正交易逻辑
                super.onTransact(code, data, reply, flags);
            }
            return test;
        }
    }

    /**
     * The single WidgetCallback handed to every requestDrasaNixWidgetInfo call made by this
     * service.
     */
    public WidgetCallback widgetListener = new WidgetCallBackBinder(this);

    /**
     * Static nested class that stores the outer service explicitly in this$0. The shown body adds
     * no overrides, so its behaviour comes from WidgetCallbackStub.
     */
    public static class WidgetCallBackBinder extends WidgetCallback.WidgetCallbackStub {
        public final DrasaNixLauncherService this$0;

        public WidgetCallBackBinder(DrasaNixLauncherService service) {
            this.this$0 = service;
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        NovelWidgetLogger.logDebug("DrasaNixLauncherService", "onCreate");
        // Info is requested here with no bind beforehand; binding is started from onActive.
        DrasaNixWidgetConnectManager.getInstance(this).requestDrasaNixWidgetInfo(widgetListener);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // A fresh Throwable is logged so the debug output carries the stack trace leading to
        // destroy.
        NovelWidgetLogger.logDebugThrowable("DrasaNixLauncherService", "onDestroy", new Throwable());
        DrasaNixWidgetConnectManager manager = DrasaNixWidgetConnectManager.getInstance(this);
        NovelWidgetLogger.logDebug("DrasaNixWidgetServiceConnectManager", "onDestroy");
        // Unbinds without the alive check that onInActive uses.
        manager.unBindService();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        NovelWidgetLogger.logDebug("DrasaNixLauncherService", "onStartCommand int=" + intent);
        // A start request stops the service at once. Under Android rules stopSelf does not destroy
        // a service that still has bound clients, so the service effectively lives only through
        // bindings.
        stopSelf();
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public IBinder onBind(Intent intent) {
        // The same binder is returned whatever the intent contains.
        return binder;
    }


    @Override
    public void onRebind(Intent intent) {
        super.onRebind(intent);
        NovelWidgetLogger.logDebug("DrasaNixLauncherService", "onRebind intent=" + intent);

    }


    @Override
    public void unbindService(ServiceConnection conn) {
        // Runs when this service, as a Context, unbinds one of its own connections. The message
        // labels the ServiceConnection as "intent".
        NovelWidgetLogger.logDebug("DrasaNixLauncherService", "unbindService intent=" + conn);
        super.unbindService(conn);
    }

}
