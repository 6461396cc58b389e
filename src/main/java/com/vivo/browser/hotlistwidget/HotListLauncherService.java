/*
 * Bound service that serves launcher clients through LauncherWidgetBinder. Each incoming
 * transaction is first checked against the calling uid's package names, and the call is dispatched
 * only if one of three fixed names matches. Most interface methods store the caller's callback in
 * the shared HotListWidgetBinderCallBackManager and then delegate to the shared
 * HotListWidgetServiceConnectManager. The manager binds to or unbinds from a remote service,
 * requests hot-list info with widgetConfig, forwards events or writes preferences. Across the
 * lifecycle, onCreate requests info, a start command stops the service at once, and onDestroy
 * unbinds the manager.
 */
package com.vivo.browser.hotlistwidget;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.os.Binder;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import novel.widget.connect.ConnectCallback;
import novel.widget.util.NovelWidgetLogger;
import c.f.a.hotlist.HotListWidgetBinderCallBackManager;
import c.f.a.hotlist.HotListWidgetServiceConnectManager;
import hotlist.callback.HotListWidgetCallback;
import app.hotlist.connect.HotListLauncherWidgetInterface;
import app.hotlist.connect.LauncherWidgetCallBack;
import app.hotlist.widget.HotListWidgetUtils;

import java.util.Map;

public class HotListLauncherService extends Service {

    /**
     * Callback handed to every hot-list info request made by this service.
     */
    public HotListWidgetCallback widgetConfig = new WidgetCallBackBinder();

    /**
     * The single binder that onBind returns to every client; all launcher calls arrive through it.
     */
    public IBinder binder = new LauncherWidgetBinder();

    /**
     * The browser's callback binder; its Stub reaches this service through this$0.
     */
    public class WidgetCallBackBinder extends HotListWidgetCallback.Stub {
        public final HotListLauncherService this$0 = HotListLauncherService.this;
    }

    /**
     * Every incoming call passes the caller check in onTransact before the Stub dispatches it to
     * one of the methods below.
     */
    public class LauncherWidgetBinder extends HotListLauncherWidgetInterface.Stub {
        public final HotListLauncherService this$0 = HotListLauncherService.this;

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            NovelWidgetLogger.logDebug("HotListLauncherService", "onTransact");
            //1.取到调用方进程的uid
            int uid = Binder.getCallingUid();
            boolean permissionCheckResult = false;
            try {
                //2.通过uid找到包名
                Context context = HotListLauncherService.this.getApplicationContext();
                PackageManager pm = null;
                String[] packageNames = null;
                // Each lookup step is null-checked; a null at any step, or any Throwable caught
                // below, leaves the result false and the call is refused.
                if (context != null) {
                    pm = context.getPackageManager();
                }
                if (pm != null) {
                    packageNames = pm.getPackagesForUid(uid);
                }
                if (packageNames != null && packageNames.length > 0) {
                    //3.判断包名是否合法
                    int length = packageNames.length;
                    // One matching name among the packages sharing the uid is enough, and the loop
                    // stops at the first match.
                    for (int i = 0; i < length; i++) {
                        String packageName = packageNames[i];
                        NovelWidgetLogger.logDebug("HotListLauncherService", "permissionCheck packageName: " + packageName + " uid: " + uid);
                        if ("com.evmerel.launcher2".equals(packageName) || "com.vivo.browser.novel.widget".equals(packageName) || "com.vivo.hiboard".equals(packageName)) {
                            permissionCheckResult = true;
                            break;
                        } else {
                            NovelWidgetLogger.logDebug("HotListLauncherService", "permissionCheck invalid packageName: " + packageName + " uid: " + uid);
                        }

                    }
                }
                if (!permissionCheckResult) {
                    NovelWidgetLogger.logDebug("HotListLauncherService", "permissionCheck failed uid: " + uid + " packageNames: " + (packageNames == null ? "packageNames is null" : packageNames));
                }
            } catch (Throwable throwable) {
                NovelWidgetLogger.logDebug("HotListLauncherService", throwable.getMessage());
            }

            // Only permitted calls reach Stub.onTransact and its dispatch; a refused call returns
            // false without touching reply, and a permitted one returns true whatever the super
            // call reports.
            if (permissionCheckResult) {
                super.onTransact(code, data, reply, flags);
            }
            return permissionCheckResult;
        }

        @Override
        public void bindWidget(LauncherWidgetCallBack callBack) {
            // The caller's callback is stored first, as in most methods here.
            HotListWidgetBinderCallBackManager.SingletonHolder.instance.putCallBack(callBack);
            final HotListWidgetServiceConnectManager manager = HotListWidgetServiceConnectManager.getInstance(HotListLauncherService.this);
            final HotListWidgetCallback callback = widgetConfig;
            NovelWidgetLogger.logDebug("HotListWidgetServiceConnectManager", "onActive");
            // Binds only when the manager has no live binder, and requests the hot-list info once
            // the connection reports back; if already bound, no request is made here.
            if (!manager.isBinderAlive()) {
                manager.bindService(new ConnectCallback() {
                    @Override
                    public void onResult() {
                        manager.requestHotListWidgetInfo(callback);
                    }
                });
            }
        }

        @Override
        public void notifyUsedBrowser(boolean isInteractive, LauncherWidgetCallBack callBack) {
            // Only records the flag on the manager; unlike the other entry points, this one does
            // not store the callback.
            HotListWidgetServiceConnectManager.getInstance(HotListLauncherService.this).mInteractive = isInteractive;
        }

        @Override
        public void unbindWidget(LauncherWidgetCallBack callBack) {
            HotListWidgetBinderCallBackManager.SingletonHolder.instance.putCallBack(callBack);
            HotListWidgetServiceConnectManager manager = HotListWidgetServiceConnectManager.getInstance(HotListLauncherService.this);
            NovelWidgetLogger.logDebug("HotListWidgetServiceConnectManager", "onInActive");
            // Unbinds only when a binder is alive, so a second call does nothing.
            if (manager.isBinderAlive()) {
                manager.unBindService();
            }
        }

        @Override
        public void sendEventAsync(String event, Map map, LauncherWidgetCallBack callBack) {
            HotListWidgetBinderCallBackManager.SingletonHolder.instance.putCallBack(callBack);
            // Forwards through onTraceDelayEvent, whereas sendEvent uses onSingleDelayEvent.
            HotListWidgetServiceConnectManager.getInstance(HotListLauncherService.this).onTraceDelayEvent(event, map);

        }

        @Override
        public void setWidgetState(int hour, LauncherWidgetCallBack callBack) {
            HotListWidgetBinderCallBackManager.SingletonHolder.instance.putCallBack(callBack);
            // Preferences are reached through the manager's context; if it is null the hour is not
            // stored, otherwise it is written as given under request_server_interval.
            Context context = HotListWidgetServiceConnectManager.getInstance(HotListLauncherService.this).context;
            if (context != null) {
                try {
                    HotListWidgetUtils.getPrefs(context).edit().putInt("request_server_interval", hour).apply();
                    NovelWidgetLogger.logDebug("HotListWidgetUtils", " setHotListRequestInterval:" + hour + ", context: " + context);
                } catch (Exception e) {
                    NovelWidgetLogger.logDebug("HotListWidgetUtils", e.getMessage());
                }
            }
        }

        @Override
        public void requestWidgetInfo(LauncherWidgetCallBack callBack) {
            HotListWidgetBinderCallBackManager.SingletonHolder.instance.putCallBack(callBack);
            HotListWidgetServiceConnectManager.getInstance(HotListLauncherService.this).requestHotListWidgetInfo(widgetConfig);
        }

        @Override
        public void destroy() {
            // 保存最近一次请求的时间戳
            HotListWidgetServiceConnectManager manager = HotListWidgetServiceConnectManager.getInstance(HotListLauncherService.this);
            NovelWidgetLogger.logDebug("HotListWidgetServiceConnectManager", "setLastRefreshStamp");
            // Stores the current time under request_time_stamp; this method neither unbinds nor
            // stops anything.
            long currentTimeMillis = System.currentTimeMillis();
            Context context = manager.context;
            if (context != null) {
                try {
                    HotListWidgetUtils.getPrefs(context).edit().putLong("request_time_stamp", currentTimeMillis).apply();
                    NovelWidgetLogger.logDebug("HotListWidgetUtils", " setLastRequestStamp:" + currentTimeMillis);
                } catch (Exception e) {
                    NovelWidgetLogger.logError("HotListWidgetUtils", e.getMessage());
                }
            }
        }

        @Override
        public void unregisterWidget(LauncherWidgetCallBack callBack) {
            HotListWidgetBinderCallBackManager callBackManager = HotListWidgetBinderCallBackManager.SingletonHolder.instance;
            // Callbacks are keyed by getLauncherInfo(), so removal uses that key; a null callback
            // is ignored, and any failure, including a remote exception from getLauncherInfo, is
            // only logged.
            if (callBack != null) {
                try {
                    NovelWidgetLogger.logDebug("HotListWidgetBinderCallBackManager", "remove callBack= " + callBack.getLauncherInfo());
                    callBackManager.callBacks.remove(callBack.getLauncherInfo());
                } catch (Throwable e) {
                    NovelWidgetLogger.logErrorThrowable("HotListWidgetBinderCallBackManager", "remove", e);
                }
            }
        }

        @Override
        public void registerWidget(LauncherWidgetCallBack callBack) {
            HotListWidgetBinderCallBackManager.SingletonHolder.instance.putCallBack(callBack);
        }

        @Override
        public void sendEvent(String event, Map map, LauncherWidgetCallBack callBack) {
            HotListWidgetBinderCallBackManager.SingletonHolder.instance.putCallBack(callBack);
            HotListWidgetServiceConnectManager.getInstance(HotListLauncherService.this).onSingleDelayEvent(event, map);
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The new Throwable only serves to log the call stack that led to destruction.
        NovelWidgetLogger.logDebugThrowable("HotListLauncherService", "onDestroy", new Throwable());
        HotListWidgetServiceConnectManager manager = HotListWidgetServiceConnectManager.getInstance(HotListLauncherService.this);
        NovelWidgetLogger.logDebug("HotListWidgetServiceConnectManager", "onDestroy");
        // Drops the connection held by the shared manager when the service goes away.
        manager.unBindService();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        NovelWidgetLogger.logDebug("HotListLauncherService", "onCreate");
        // Requests hot-list info as soon as the service is created, before any client call
        // arrives.
        HotListWidgetServiceConnectManager.getInstance(this).requestHotListWidgetInfo(widgetConfig);
    }

    @Override
    public void onRebind(Intent intent) {
        super.onRebind(intent);
        NovelWidgetLogger.logDebug("HotListLauncherService", "onRebind intent=" + intent);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        NovelWidgetLogger.logDebug("HotListLauncherService", "onStartCommand int=" + intent);
        // A start request stops the service at once; it then lives only while clients stay bound,
        // because Android does not destroy a bound service on stopSelf.
        stopSelf();
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void unbindService(ServiceConnection conn) {
        NovelWidgetLogger.logDebug("HotListLauncherService", "unbindService intent=" + conn);
        super.unbindService(conn);
    }

}
