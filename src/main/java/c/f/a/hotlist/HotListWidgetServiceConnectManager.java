/*
 * Binds to an external widget service over an Android binder and forwards data requests and event
 * reports to it through HotListWidgetInterface. Each public operation first checks isBinderAlive.
 * If the binder is live, it calls the interface directly; otherwise it calls bindService with a
 * callback that reruns the same operation. bindService tells every registered
 * LauncherWidgetCallBack whether the version is supported, stops if it is not, and otherwise
 * queues the callback in the connection's pendingCallbacks and binds. onServiceConnected stores
 * the interface and drains that queue, and the interface field is cleared on disconnect and by
 * unBindService so the next operation rebinds.
 */
package c.f.a.hotlist;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.IInterface;

import novel.widget.connect.ConnectCallback;
import novel.widget.util.NovelWidgetLogger;
import hotlist.callback.HotListWidgetCallback;
import hotlist.callback.HotListWidgetInterface;
import app.hotlist.connect.LauncherWidgetCallBack;
import app.hotlist.widget.HotListWidgetUtils;
import c.f.a.widget.ui.WidgetUtils;

import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class HotListWidgetServiceConnectManager {

    /**
     * Volatile so the double-checked locking in getInstance never hands out a partly constructed
     * object.
     */
    public static volatile HotListWidgetServiceConnectManager instance;
    public Context context;
    public HotListServiceConnection serviceConnection = new HotListServiceConnection();
    /**
     * Written by the connection callbacks and by unBindService, and read by callers on any thread,
     * so it is volatile; callers may see it become null at any moment.
     */
    public volatile HotListWidgetInterface hotListWidgetInterface;
    /**
     * Passed to HotListWidgetUtils.isInRequestInterval and reset to false once that check passes.
     */
    public volatile boolean isRequesting = false;
    /**
     * Wall-clock millis of the last request that reached registerCallback. It starts at 0, so the
     * first request always passes the 3-second gate.
     */
    public long lastRequestTime;
    /**
     * Set by the launcher service from the host's interactive flag.
     */
    public volatile boolean mInteractive;

    /**
     * Keeps the application context when one exists, so the long-lived singleton does not hold a
     * shorter-lived context; otherwise it keeps the given one, which may be null.
     */
    public HotListWidgetServiceConnectManager(Context context) {
        this.context = context != null && context.getApplicationContext() != null
                ? context.getApplicationContext() : context;
    }

    /**
     * Only the first call's context is used; later calls get the existing instance whatever
     * context they pass.
     */
    public static HotListWidgetServiceConnectManager getInstance(Context context) {
        if (instance == null) {
            synchronized (HotListWidgetServiceConnectManager.class) {
                if (instance == null) {
                    instance = new HotListWidgetServiceConnectManager(context);
                }
            }
        }
        return instance;
    }


    public class HotListServiceConnection implements ServiceConnection {

        /**
         * CopyOnWriteArrayList lets onServiceConnected remove entries while iterating, because the
         * for-each iterator walks a snapshot and does not throw ConcurrentModificationException.
         */
        public List<ConnectCallback> pendingCallbacks = new CopyOnWriteArrayList<>();

        @Override
        public void onServiceConnected(ComponentName name, IBinder binder) {
            NovelWidgetLogger.logDebug("HotListWidgetServiceConnectManager", "onServiceConnected "
                    + "isMainThread:" + WidgetUtils.isMainThread());
            // use the local interface when in-process, otherwise wrap the binder in a proxy
            HotListWidgetInterface service;
            // With a null binder the field becomes null and queued callbacks stay queued until a
            // later connection.
            if (binder == null) {
                service = null;
            } else {
                IInterface localInterface = binder.queryLocalInterface(
                        "com.vivo.browser.hotlistwidget.interfaces.IHotListWidgetInterface");
                service = localInterface instanceof HotListWidgetInterface
                        ? (HotListWidgetInterface) localInterface
                        : new HotListWidgetInterface.Stub.Proxy(binder);
            }
            // The field is assigned before draining so each queued callback's own isBinderAlive
            // check sees the new interface; otherwise requestHotListWidgetInfo's retry would find
            // no binder and bind again.
            hotListWidgetInterface = service;
            if (hotListWidgetInterface != null) {
                for (ConnectCallback callback : pendingCallbacks) {
                    if (callback != null) {
                        callback.onResult();
                    }
                    // Each entry, null or not, is removed after it runs, so a callback fires once
                    // per queuing.
                    pendingCallbacks.remove(callback);
                }
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            NovelWidgetLogger.logDebug("HotListWidgetServiceConnectManager", "onServiceDisconnected "
                    + "isMainThread:" + WidgetUtils.isMainThread());
            // Clearing the interface makes isBinderAlive false, so the next call rebinds.
            if (hotListWidgetInterface != null) {
                hotListWidgetInterface = null;
            }
        }

    }

    /**
     * Runs the callback at once when the binder is live. Otherwise the callback runs after a later
     * connection, or never if version support is off. A null callback throws at onResult, and that
     * exception is caught and logged.
     */
    public final void bindService(ConnectCallback callback) {
        NovelWidgetLogger.logDebug("HotListWidgetServiceConnectManager", "bindService");
        try {
            if (!isBinderAlive()) {
                // Computed on every unbound call and pushed to all launcher callbacks, even when
                // the value has not changed.
                boolean isSupportV1 = HotListWidgetUtils.isWidgetVersionEnabled(context);
                HotListWidgetBinderCallBackManager callBackManager =
                        HotListWidgetBinderCallBackManager.SingletonHolder.instance;
                // This inner try keeps a failing launcher callback from stopping the bind. A throw
                // still skips the remaining callbacks in the map.
                try {
                    for (String key : callBackManager.callBacks.keySet()) {
                        LauncherWidgetCallBack callBack = callBackManager.callBacks.get(key);
                        if (callBack != null) {
                            callBack.notifySupportV1(isSupportV1);
                        }
                    }
                } catch (Throwable throwable) {
                    NovelWidgetLogger.logErrorThrowable("HotListWidgetBinderCallBackManager",
                            "isSupportHotListWidgetV1 error", throwable);
                }
                // When the version is unsupported, the callback is dropped without being queued,
                // so the calling operation is silently skipped.
                if (!isSupportV1) {
                    return;
                }
                // Queued before binding so onServiceConnected finds it. Each unbound call adds
                // another entry, so two calls made before the connection both run.
                serviceConnection.pendingCallbacks.add(callback);
                Intent intent = new Intent("com.vivo.browser.hotlist.WIDGET");
                intent.setClassName("com.vivo.browser", "com.vivo.browser.hotlistwidget.HotListWidgetService");
                context.bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
            } else {
                callback.onResult();
            }
        } catch (Exception e) {
            NovelWidgetLogger.logErrorThrowable("HotListWidgetServiceConnectManager", "bindService " +
                    "error", e);
        }
    }

    /**
     * The interface is cleared before unbinding, so isBinderAlive reports false even if
     * unbindService throws. Android throws IllegalArgumentException for a connection that is not
     * registered, which is caught and logged here.
     */
    public final void unBindService() {
        NovelWidgetLogger.logDebug("HotListWidgetServiceConnectManager", "unBindService");
        try {
            if (context != null && serviceConnection != null) {
                hotListWidgetInterface = null;
                context.unbindService(serviceConnection);
            }
        } catch (Exception e) {
            NovelWidgetLogger.logErrorThrowable("HotListWidgetServiceConnectManager", "unBindService " +
                    "error", e);
        }
    }

    /**
     * Returns false when there is no interface, when asBinder is null, or when either check
     * throws.
     */
    public boolean isBinderAlive() {
        boolean isBinderAlive = false;
        try {
            if (hotListWidgetInterface != null && hotListWidgetInterface.asBinder() != null)
                isBinderAlive = hotListWidgetInterface.asBinder().isBinderAlive();
        } catch (Throwable throwable) {
            NovelWidgetLogger.logDebug("HotListWidgetServiceConnectManager", throwable.getMessage());
        }
        NovelWidgetLogger.logDebug("HotListWidgetServiceConnectManager", "isBinderAlive =" + isBinderAlive);
        return isBinderAlive;
    }

    public void requestHotListWidgetInfo(HotListWidgetCallback hotListWidgetCallback) {
        if (isBinderAlive()) {
            try {
                long now = System.currentTimeMillis();
                // The null check covers onServiceDisconnected clearing the field between
                // isBinderAlive and this point.
                if (HotListWidgetUtils.isInRequestInterval(now, context, isRequesting) ||
                        hotListWidgetInterface == null) {
                    NovelWidgetLogger.logDebug("HotListWidgetServiceConnectManager", "not to "
                            + "requestHotListWidgetInfo in time interval");
                    return;
                }
                isRequesting = false;
                // skip if the previous request was made less than 3 seconds ago
                if (System.currentTimeMillis() - lastRequestTime < 3000) {
                    NovelWidgetLogger.logDebug("HotListWidgetServiceConnectManager", "not to "
                            + "requestHotListWidgetInfo , now is isRequesting");
                    return;
                }
                // The time is stored before the remote call, so a call that throws still blocks
                // retries for 3 seconds.
                lastRequestTime = now;
                hotListWidgetInterface.registerCallback(hotListWidgetCallback);
                NovelWidgetLogger.logDebug("HotListWidgetServiceConnectManager", "call interface to "
                        + "requestHotListWidgetInfo");
            } catch (Exception e) {
                NovelWidgetLogger.logErrorThrowable("HotListWidgetServiceConnectManager", "requestHotListWidgetInfo " +
                        "error", e);
            }
        } else {
            // The retry after connecting goes through the same interval and 3-second gates.
            bindService(() -> {
                requestHotListWidgetInfo(hotListWidgetCallback);
            });
        }
    }

    /**
     * Sends refresh to the remote interface, binding first if needed.
     */
    public void deleteHotListWidget() {
        if (isBinderAlive()) {
            try {
                hotListWidgetInterface.refresh();
            } catch (Exception e) {
                NovelWidgetLogger.logErrorThrowable("HotListWidgetServiceConnectManager", "onDeleteHotListWidget " +
                        "error", e);
            }
        } else {
            bindService(this::deleteHotListWidget);
        }
    }

    /**
     * Forwards to reportEvent and passes the map unchanged. A failed remote call is logged and not
     * retried.
     */
    public void onSingleDelayEvent(String single, Map map) {
        if (isBinderAlive()) {
            try {
                hotListWidgetInterface.reportEvent(single, map);
            } catch (Exception e) {
                NovelWidgetLogger.logErrorThrowable("HotListWidgetServiceConnectManager", "onSingleDelayEvent " +
                        "error", e);
            }
        } else {
            bindService(() -> {
                onSingleDelayEvent(single, map);
            });
        }
    }

    /**
     * Same pattern as onSingleDelayEvent, but it calls reportShow.
     */
    public void onSingleImmediateEvent(String single, Map map) {
        if (isBinderAlive()) {
            try {
                hotListWidgetInterface.reportShow(single, map);
            } catch (Exception e) {
                NovelWidgetLogger.logErrorThrowable("HotListWidgetServiceConnectManager", "onSingleImmediateEvent " +
                        "error", e);
            }
        } else {
            bindService(() -> {
                onSingleImmediateEvent(single, map);
            });
        }
    }

    /**
     * Same pattern, but it calls reportExpose.
     */
    public void onTraceDelayEvent(String single, Map map) {
        if (isBinderAlive()) {
            try {
                hotListWidgetInterface.reportExpose(single, map);
            } catch (Exception e) {
                NovelWidgetLogger.logErrorThrowable("HotListWidgetServiceConnectManager", "onTraceDelayEvent " +
                        "error", e);
            }
        } else {
            bindService(() -> {
                onTraceDelayEvent(single, map);
            });
        }
    }

    /**
     * Same pattern, but it calls reportClick.
     */
    public void onTraceImmediateEvent(String single, Map map) {
        if (isBinderAlive()) {
            try {
                hotListWidgetInterface.reportClick(single, map);
            } catch (Exception e) {
                NovelWidgetLogger.logErrorThrowable("HotListWidgetServiceConnectManager", "onTraceImmediateEvent " +
                        "error", e);
            }
        } else {
            bindService(() -> {
                onTraceImmediateEvent(single, map);
            });
        }
    }

}
