/*
 * Keeps one process-wide binding to a remote widget service and forwards event tracing and
 * callback registration to it. Each public request first checks isServiceAlive. When the binder is
 * missing or dead, the request wraps itself in a ConnectCallback and hands it to bindService.
 * bindService queues that callback on the shared connection and starts binding. onServiceConnected
 * stores the resulting interface in the volatile service field and replays the queue, so each
 * queued request re-enters its method and now takes the live path. bindService also pushes a
 * meta-data support flag to every launcher callback held in WidgetBinderCallBackManager.
 */
package app.drasanix.widget;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.IInterface;
import android.text.TextUtils;

import drasanix.widget.ipc.WidgetInterface;
import drasanix.widget.ipc.WidgetCallback;
import app.drasanix.widget2.DrasaNixLauncherWidgetCallBack;
import c.f.a.widget.ui.WidgetUtils;
import novel.widget.connect.ConnectCallback;
import novel.widget.util.NovelWidgetLogger;

import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 连接服务
 */
public class DrasaNixWidgetConnectManager {
    /**
     * Created lazily by getInstance with double-checked locking; volatile so a thread outside the
     * lock never sees a partly built object.
     */
    public static volatile DrasaNixWidgetConnectManager INSTANCE = null;
    /**
     * Written by the connection callbacks and cleared by unBindService and onServiceDisconnected;
     * isServiceAlive copies it to a local because it can turn null between a check and a call.
     */
    public volatile WidgetInterface service;

    /**
     * One connection object is reused for every bind and unbind, and it also holds the queue of
     * requests waiting for the service.
     */
    public DrasaNixServiceConnection connection = new DrasaNixServiceConnection();
    public Context context;

    public DrasaNixWidgetConnectManager(Context context) {
        // Keeps the application context when there is one, so the singleton does not hold on to an
        // Activity; a null context is stored as is.
        this.context = (context == null || context.getApplicationContext() == null) ? context : context.getApplicationContext();
    }

    /**
     * Only the context passed on the first call is used; later arguments are ignored once INSTANCE
     * exists.
     */
    public static DrasaNixWidgetConnectManager getInstance(Context context) {
        if (INSTANCE == null) {
            synchronized (DrasaNixWidgetConnectManager.class) {
                if (INSTANCE == null) {
                    INSTANCE = new DrasaNixWidgetConnectManager(context);
                }
            }
        }
        return INSTANCE;
    }

    public boolean isServiceAlive() {
        WidgetInterface widgetInterface = service;
        // A dead binder counts the same as no binder, so a crashed remote process leads callers to
        // rebind.
        boolean isBinderAlive = widgetInterface != null && widgetInterface.asBinder().isBinderAlive();
        NovelWidgetLogger.logDebug("DrasaNixWidgetServiceConnectManager", "isBinderAlive =" + isBinderAlive);
        return isBinderAlive;
    }

    public void traceDelayEvent(String eventId, Map params) {
        if (isServiceAlive()) {
            try {
                // A failed remote call, such as a RemoteException, is only logged and the event is
                // not retried.
                this.service.traceEvent(eventId, params);
            } catch (Exception e) {
                NovelWidgetLogger.logErrorThrowable("DrasaNixWidgetServiceConnectManager", "onTraceDelayEvent error", e);
            }
        } else {
            // Not connected: the same call is queued as a retry and runs again from
            // onServiceConnected once binding succeeds.
            bindService(()->traceDelayEvent(eventId, params));
        }
    }

    public void traceImmediateEvent(String eventId, Map params) {
        if (isServiceAlive()) {
            try {
                this.service.traceEventOnce(eventId, params);
            } catch (Exception e) {
                NovelWidgetLogger.logErrorThrowable("DrasaNixWidgetServiceConnectManager", "onTraceImmediateEvent error", e);
            }
        }  else {
            // reconnect
            bindService(()->traceImmediateEvent(eventId, params));
        }
    }

    /**
     * Registers the callback directly when the service is alive, otherwise through the same
     * rebind-and-retry path as the trace methods.
     */
    public void requestDrasaNixWidgetInfo(final WidgetCallback callback) {
        if (isServiceAlive()) {
            try {
                this.service.registerCallback(callback);
            } catch (Exception e) {
                NovelWidgetLogger.logErrorThrowable("DrasaNixWidgetServiceConnectManager", "requestDrasaNixWidgetInfo error", e);
            }
        } else {
            // reconnect
            bindService(()->requestDrasaNixWidgetInfo(callback));
        }
    }

    public final void bindService(ConnectCallback callback) {
        NovelWidgetLogger.logDebug("DrasaNixWidgetServiceConnectManager", "bindService");
        try {
            if (!isServiceAlive()) {
                // Reads a comma-separated list from meta-data; for example "1,2" splits to
                // ["1","2"] and enables support, while "10" or an empty value leaves it false
                // because the match must be exactly "1".
                String version = WidgetUtils.getBrowserMetaData(context, "drasaNixWidgetVersion");
                boolean isSupportDrasaNixWidgetV1 = false;
                if (!TextUtils.isEmpty(version)) {
                    String[] versionCodes = version.split(",");
                    if (Arrays.asList(versionCodes).contains("1")) {
                        isSupportDrasaNixWidgetV1 = true;
                    }
                }
                WidgetBinderCallBackManager binderCallBackManager = WidgetBinderCallBackManager.CallBackManagerHolder.INSTANCE;
                // Every registered launcher callback is told the result before any binding, so
                // widgets are hidden when support is missing even though no connection follows.
                for(String key : binderCallBackManager.callbacks.keySet()) {
                    try {
                        DrasaNixLauncherWidgetCallBack callBack = binderCallBackManager.callbacks.get(key);
                        if (callBack != null) {
                            callBack.setVisible(isSupportDrasaNixWidgetV1);
                        }
                    } catch (Exception e) {
                        NovelWidgetLogger.logErrorThrowable("WidgetBinderCallBackManager", "isSupportDrasaNixWidgetV1 error", e);
                    }
                }

                // Without support the callback is not queued and is never run.
                if (isSupportDrasaNixWidgetV1) {
                    // Queued before binding starts so it is already in the list whenever
                    // onServiceConnected replays it.
                    connection.callbacks.add(callback);
                    // Explicit intent: the action plus a fixed package and class name select the
                    // remote service, and BIND_AUTO_CREATE starts it if it is not running.
                    Intent drasaNixWidgetServiceIntent = new Intent("com.vivo.browser.drasanix.WIDGET");
                    drasaNixWidgetServiceIntent.setClassName("com.vivo.browser", "com.vivo.browser.drasanix.DrasaNixWidgetService");
                    context.bindService(drasaNixWidgetServiceIntent, connection, Context.BIND_AUTO_CREATE);
                }
            } else {
                // Already connected: the work runs at once on the caller's thread.
                callback.onResult();
            }
        } catch (Exception e) {
            // Errors here are only logged; a callback queued before the failure stays in the list.
            NovelWidgetLogger.logErrorThrowable("DrasaNixWidgetServiceConnectManager", "bindService error", e);
        }
    }

    /**
     * 解绑服务
     */
    public final void unBindService() {
        NovelWidgetLogger.logDebug("DrasaNixWidgetServiceConnectManager", "DrasaNixWidgetServiceConnectManager unBindService");
        try {
            // The field is cleared first so isServiceAlive reports false at once. Android does not
            // call onServiceDisconnected for an explicit unbind. unbindService throws if the
            // connection is not bound, which lands in the catch below.
            if (this.context != null && this.connection != null) {
                this.service = null;
                this.context.unbindService(this.connection);
            }
        } catch (Exception e) {
            NovelWidgetLogger.logErrorThrowable("DrasaNixWidgetServiceConnectManager", "unBindService error", e);
        }
    }

    /**
     * Receives binding results for the manager and owns the queue of pending ConnectCallbacks; as
     * an inner class it writes the outer instance's service field.
     */
    public class DrasaNixServiceConnection implements ServiceConnection {
        /**
         * Copy-on-write list: the replay loop iterates a snapshot, so removing entries inside it,
         * or adding from another thread, cannot throw ConcurrentModificationException.
         */
        public List<ConnectCallback> callbacks = new CopyOnWriteArrayList<>();
        public DrasaNixServiceConnection() {
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            NovelWidgetLogger.logDebug("DrasaNixWidgetServiceConnectManager", "onServiceConnected isMainThread:" + WidgetUtils.isMainThread());

            WidgetInterface widgetInterface;
            if (service == null) {
                widgetInterface = null;
            } else {
                // 同进程直接使用本地接口，否则走代理
                IInterface localInterface = service.queryLocalInterface("com.vivo.browser.drasanix.interfaces.IDrasaNixWidgetInterface");
                widgetInterface = localInterface instanceof WidgetInterface
                        ? (WidgetInterface) localInterface
                        : new WidgetInterface.WidgetInterfaceStub.WidgetInterfaceProxy(service);
            }
            DrasaNixWidgetConnectManager.this.service = widgetInterface;
            // Queued work runs only once a non-null interface is set, so each onResult sees the
            // service alive. Each entry is removed from the list after it has run.
            if (DrasaNixWidgetConnectManager.this.service != null) {
                for(ConnectCallback callback : callbacks) {
                    if (callback != null) {
                        callback.onResult();
                    }
                    callbacks.remove(callback);
                }
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            NovelWidgetLogger.logDebug("DrasaNixWidgetServiceConnectManager", "onServiceDisconnected isMainThread:" + WidgetUtils.isMainThread());
            // Only the field is cleared, not the binding. The next request sees isServiceAlive
            // false and calls bindService again, which queues its retry.
            if (DrasaNixWidgetConnectManager.this.service != null) {
                DrasaNixWidgetConnectManager.this.service = null;
            }
        }
    }
}
