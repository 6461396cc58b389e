/*
 * Bound Android service that hands launcher-side callers a LauncherInterface binder and relays
 * their requests to a core-process connection held in connectManager. Each interface method on the
 * binder first calls callback.onNovelSelected with a tag, then drops requests whose key
 * SingletonGuard.isNonEmpty rejects, and most then add the callback to the shared
 * BinderCallbackList singleton. Work goes straight to connectManager.novelWidgetInterface while
 * its binder is alive; otherwise it is wrapped in a task passed to bindService, or connectManager
 * is asked to rebind or query. onCreate broadcasts a widget update to NovelWidgetProvider, obtains
 * the manager and starts a history query, and onDestroy unbinds it. onTransact admits a
 * transaction only when WidgetUtils.checkCallerPermission accepts the calling UID.
 */
package com.vivo.browser.originoswidget.widget;

import android.app.Service;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Binder;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import com.vivo.browser.originoswidget.NovelWidgetProvider;
import com.vivo.browser.originoswidget.WidgetNovelInfo;

import java.util.List;
import java.util.Map;

import app.widget.WidgetUtils;
import novel.widget.connect.WidgetCallback;
import novel.widget.service.BinderCallbackList;
import novel.widget.service.SingletonGuard;
import novel.widget.service.StartListenTask;
import novel.widget.service.TraceDelayTask;
import novel.widget.service.WidgetServiceConnectManager;
import novel.widget.util.NovelWidgetLogger;
import app.novel.widget.aidl.ILauncherCallBack;
import app.novel.widget.aidl.LauncherInterface;
import app.welfare.connect.WelfareServiceConnectManager;

public class WidgetService extends Service {
    private static final String TAG = "WidgetService";
    /**
     * Read only by registerListener's 108-second window check.
     */
    public long lastQueryTime = 0L;
    /**
     * Written by getWidgetNovelInfos each time it issues a retry query, which limits those retries
     * to one per 108000 ms.
     */
    public long lastRetryTime = 0L;
    /**
     * Assigned in onCreate and re-obtained through getInstance by the binder methods that find it
     * null; removeListener, setListener and onDestroy skip their work when it is null.
     */
    public WidgetServiceConnectManager connectManager;

    /** The binder type LauncherInterface.Stub dispatches to; it knows its service. */
    public abstract class ServiceBinder extends LauncherInterface.Stub {
        public final WidgetService widgetService = WidgetService.this;
    }

    /**
     * Passed to every queryNovelHistory call here (onCreate, getWidgetNovelInfos,
     * registerListener), so query results are delivered through this callback rather than returned
     * to the caller.
     */
    public WidgetCallback widgetCallback = new WidgetServiceCallback(this);
    /**
     * Single binder instance for the service; onBind returns this same object to every client.
     */
    public IBinder binder = new ServiceBinder() {

        /**
         * 小工具选中并在Launcher中展现时回调
         */
        @Override
        public void removeListener(String key, ILauncherCallBack callback) throws RemoteException {
            NovelWidgetLogger.logInfo(TAG, "onActive ");
            callback.onNovelSelected("onActive");
            // The rejection check runs after onNovelSelected, so the callback is notified even
            // when the key is invalid and nothing else happens.
            if (!SingletonGuard.isNonEmpty(key)) {
                NovelWidgetLogger.logInfo(TAG, "onActive invalid key: " + key);
                return;
            }
            BinderCallbackList.BinderCallbackListHolder.instance.addCallback(callback);
            WidgetServiceConnectManager manager = connectManager;
            // Rebinding passes a null task, so no request is queued to run once the connection
            // comes up.
            if (manager != null && !manager.isBinderAlive()) {
                //未绑定核心进程服务时重新进行绑定
                manager.bindService(null);
            }
        }

        /**
         * 返回小说历史信息
         */
        @Override
        public List<WidgetNovelInfo> getWidgetNovelInfos(String key, ILauncherCallBack callback) throws RemoteException {
            NovelWidgetLogger.logInfo(TAG, "getNovelHistory ");
            callback.onNovelSelected("getNovelHistory");
            if (!SingletonGuard.isNonEmpty(key)) {
                NovelWidgetLogger.logInfo(TAG, "getNovelHistory invalid key: " + key);
                return null;
            }
            // The list is returned as obtained, possibly null; any fresh data from a retry arrives
            // later through widgetCallback and not through this return value.
            List<WidgetNovelInfo> widgetDates = connectManager.getWidgetDates();
            BinderCallbackList.BinderCallbackListHolder.instance.addCallback(callback);
            // A null result triggers a new query only when more than 108 s have passed since the
            // last retry; for example, with the last retry 50 s ago nothing is sent, while 120 s
            // ago a query is issued and lastRetryTime is reset to now. Math.abs also lets a clock
            // that moved backwards count as elapsed.
            if (widgetDates == null && Math.abs(System.currentTimeMillis() - lastRetryTime) > 108000L) {
                lastRetryTime = System.currentTimeMillis();
                connectManager.queryNovelHistory(widgetCallback);
            }
            return widgetDates;
        }

        /**
         * 开始听书
         */
        @Override
        public void updateNovelInfo(WidgetNovelInfo info, String key, ILauncherCallBack callback) throws RemoteException {
            NovelWidgetLogger.logInfo(TAG, "startListenBook ");
            callback.onNovelSelected("startListenBook");
            if (!SingletonGuard.isNonEmpty(key)) {
                NovelWidgetLogger.logInfo(TAG, "startListenBook invalid key: " + key);
                return;
            }
            BinderCallbackList.BinderCallbackListHolder.instance.addCallback(callback);
            // Same lazy fallback as in the methods below, so later calls on manager have an
            // instance even if onCreate's assignment is absent.
            if(connectManager == null) {
                connectManager = WidgetServiceConnectManager.getInstance(WidgetService.this);
            }
            WidgetServiceConnectManager manager = connectManager;
            try {
                // With a live core binder the request goes straight through. The book is then
                // recorded in currentListenBook, which setListener checks before unbinding.
                // Otherwise the request is wrapped in StartListenTask and handed to bindService.
                if (manager.isBinderAlive()) {
                    manager.novelWidgetInterface.updateNovelInfo(info);
                    manager.currentListenBook = info;
                } else {
                    manager.bindService(new StartListenTask(manager, info));
                }
            } catch (Exception e) {
                NovelWidgetLogger.logErrorThrowable("WidgetServiceConnectManager", "startListenBook 22 error", e);
            }
        }

        /** 暂停听书 */
        @Override
        public void saveNovelInfo(WidgetNovelInfo info, String key, ILauncherCallBack callback) throws RemoteException {
            NovelWidgetLogger.logInfo(TAG, "pauseListenBook ");
            callback.onNovelSelected("pauseListenBook");
            if (!SingletonGuard.isNonEmpty(key)) {
                NovelWidgetLogger.logInfo(TAG, "pauseListenBook invalid key: " + key);
                return;
            }
            BinderCallbackList.BinderCallbackListHolder.instance.addCallback(callback);
            if(connectManager == null) {
                connectManager = WidgetServiceConnectManager.getInstance(WidgetService.this);
            }
            // Unlike updateNovelInfo, this path makes no binder-alive check of its own and
            // delegates that entirely to pauseListenBook.
            connectManager.pauseListenBook(info);
        }

        @Override
        public void reportImmediateEvent(String eventId, Map params, String key, ILauncherCallBack callback) throws RemoteException {
            NovelWidgetLogger.logInfo(TAG, "onTraceDelayEvent ");
            callback.onNovelSelected("onTraceDelayEvent");
            if (!SingletonGuard.isNonEmpty(key)) {
                NovelWidgetLogger.logInfo(TAG, "onTraceDelayEvent invalid key: " + key);
                return;
            }
            BinderCallbackList.BinderCallbackListHolder.instance.addCallback(callback);
            if(connectManager == null) {
                connectManager = WidgetServiceConnectManager.getInstance(WidgetService.this);
            }
            WidgetServiceConnectManager manager = connectManager;
            try {
                NovelWidgetLogger.logInfo("WidgetServiceConnectManager", "onTraceDelayEvent eventId=" + eventId + ",mNovelWidgetInterface=" + manager.novelWidgetInterface);
                // Unlike updateNovelInfo, nothing is recorded on the manager here, so a reported
                // event does not stop setListener from unbinding.
                if (manager.isBinderAlive()) {
                    manager.novelWidgetInterface.reportEvent(eventId, params);
                } else {
                    manager.bindService(new TraceDelayTask(manager, eventId, params));
                }
            } catch (Exception e) {
                NovelWidgetLogger.logErrorThrowable("WidgetServiceConnectManager", "onTraceDelayEvent 22 error", e);
            }
        }

        /**
         * 移除launcher注册的回调
         */
        @Override
        public boolean isRegistered(ILauncherCallBack callback, String key) throws RemoteException {
            NovelWidgetLogger.logInfo(TAG, "destroyINovelWidgetCallBack ");
            callback.onNovelSelected("destroyINovelWidgetCallBack");
            // Stays false on a bad key or any failure. It becomes true only when an entry keyed by
            // callback.getNovelName() was actually removed. This call never registers the callback.
            boolean removed = false;
            if (!SingletonGuard.isNonEmpty(key)) {
                NovelWidgetLogger.logInfo(TAG, "queryNovelHistory invalid key: " + key);
                return false;
            }
            BinderCallbackList callbackList = BinderCallbackList.BinderCallbackListHolder.instance;
            try {
                // The logging lookup sits in its own try so that a failure there, for instance
                // from the remote getNovelName call, does not prevent the removal attempt below.
                NovelWidgetLogger.logInfo("WidgetBinderCallBackList",
                        "removeBinderCallBack callBack= " + callback + ",boolean=" + String.valueOf(callbackList.callbacks.get(callback.getNovelName())));
            } catch (Exception e) {
                NovelWidgetLogger.logErrorThrowable("WidgetBinderCallBackList", "removeBinderCallBack error", e);
            }
            try {
                // getNovelName is called again on the remote callback; if it throws, the removal
                // is skipped and false is returned.
                if (callbackList.callbacks.remove(callback.getNovelName()) != null) {
                    removed = true;
                }
            } catch (Exception e) {
                NovelWidgetLogger.logErrorThrowable("WidgetBinderCallBackList", "lists.remove error", e);
            }
            return removed;
        }

        /**
         * 查询小说历史
         */
        @Override
        public void registerListener(ILauncherCallBack callback, String key) throws RemoteException {
            NovelWidgetLogger.logInfo(TAG, "queryNovelHistory ");
            callback.onNovelSelected("queryNovelHistory");
            if (!SingletonGuard.isNonEmpty(key)) {
                NovelWidgetLogger.logInfo(TAG, "queryNovelHistory invalid key: " + key);
                return;
            }
            if(connectManager == null) {
                connectManager = WidgetServiceConnectManager.getInstance(WidgetService.this);
            }
            BinderCallbackList.BinderCallbackListHolder.instance.addCallback(callback);
            connectManager.getWidgetDates();
            // Inside the 108 s window no query is sent; instead notifyQueryResult is fired on the
            // callback list so registered callbacks still receive a result. For example, 30 s
            // after lastQueryTime the notify path runs, while at 200 s a new query goes out
            // through widgetCallback. Math.abs treats a backwards clock jump by its size.
            if (Math.abs(System.currentTimeMillis() - lastQueryTime) < 108000L) {
                //108秒内不再重复查询
                BinderCallbackList.BinderCallbackListHolder.instance.notifyQueryResult();
                return;
            }

            connectManager.queryNovelHistory(widgetCallback);
        }

        @Override
        public void setListener(String key, ILauncherCallBack callback) throws RemoteException {
            NovelWidgetLogger.logInfo(TAG, "onInActive ");
            callback.onNovelSelected("onInActive");
            if (!SingletonGuard.isNonEmpty(key)) {
                NovelWidgetLogger.logInfo(TAG, "onInActive invalid key: " + key);
                return;
            }
            BinderCallbackList.BinderCallbackListHolder.instance.addCallback(callback);
            WidgetServiceConnectManager manager = connectManager;
            // Skipped while currentListenBook is set, so an ongoing listen keeps the core binding
            // alive.
            if (manager != null && manager.isBinderAlive() && manager.currentListenBook == null) {
                //已绑定且没有正在听的书时解绑服务
                manager.unBindService();
            }
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            NovelWidgetLogger.logDebug(TAG, "onTransact");
            boolean allowed = WidgetUtils.checkCallerPermission(getApplicationContext(), Binder.getCallingUid());
            if (allowed) {
                super.onTransact(code, data, reply, flags);
            }
            return allowed;
        }

        @Override
        public void setWidgetStatus(String data, String key, ILauncherCallBack callback) throws RemoteException {
            NovelWidgetLogger.logInfo(TAG, "onReportException ");
            callback.onNovelSelected("onReportException");
            if (!SingletonGuard.isNonEmpty(key)) {
                NovelWidgetLogger.logInfo(TAG, "onActive invalid key: " + key);
                return;
            }
            // Forwards the raw data string as an error report with type "1" through the welfare
            // connection; this path neither registers the callback nor touches connectManager.
            WelfareServiceConnectManager.getInstance(getApplicationContext()).reportError("1", data);
        }
    };

    @Override
    public void onDestroy() {
        NovelWidgetLogger.logInfo(TAG, "onDestroy");
        super.onDestroy();
        // Releases the core-process connection when the service goes away, if a manager was ever
        // obtained.
        WidgetServiceConnectManager manager = connectManager;
        if (manager != null) {
            NovelWidgetLogger.logInfo("WidgetServiceConnectManager", "onDestroy");
            manager.unBindService();
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        NovelWidgetLogger.logInfo(TAG, "onBind:" + binder);
        return binder;
    }

    @Override
    public void onCreate() {
        NovelWidgetLogger.logInfo(TAG, "onCreate");
        super.onCreate();
        // Explicit broadcast addressed to NovelWidgetProvider with a custom update action, sent on
        // every service creation before the manager is set up.
        sendBroadcast(new Intent("com.vivo.browser.novel.APPWIDGET_UPDATE", null, this, NovelWidgetProvider.class));
        connectManager = WidgetServiceConnectManager.getInstance(this);
        // Starts the first history query as soon as the service exists, so data may be on hand
        // before the launcher's first call.
        connectManager.queryNovelHistory(widgetCallback);
    }

    @Override
    public void onRebind(Intent intent) {
        NovelWidgetLogger.logInfo(TAG, "onRebind intent=" + intent);
        super.onRebind(intent);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        NovelWidgetLogger.logInfo(TAG, "onStartCommand int=" + intent);
        // A started instance asks to stop right away; under Android's lifecycle the service stays
        // alive while clients are still bound and is destroyed only after they unbind.
        stopSelf();
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        NovelWidgetLogger.logInfo(TAG, "onTaskRemoved intent=" + rootIntent);
        super.onTaskRemoved(rootIntent);
    }

    @Override
    public boolean onUnbind(Intent intent) {
        NovelWidgetLogger.logInfo(TAG, "onUnbind intent=" + intent);
        return super.onUnbind(intent);
    }

    @Override
    public void unbindService(ServiceConnection conn) {
        NovelWidgetLogger.logInfo(TAG, "unbindService intent=" + conn);
        super.unbindService(conn);
    }
}
