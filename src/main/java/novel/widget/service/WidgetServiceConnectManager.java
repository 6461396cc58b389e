/*
 * Binds to the browser's widget service and sends widget requests through the interface that the
 * binding yields. Callers go through bindService. While the binder is alive the callback runs at
 * once; otherwise it is queued on the connection, a bind is started and a 3000 ms timeout is
 * posted that removes it again. onServiceConnected stores the interface, links the death
 * recipient, re-registers the pending history query and drains the queue. A disconnect or binder
 * death nulls the interface, so the next request binds again. novelWidgetInterface is the shared
 * state that every task class reads.
 */
package novel.widget.service;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.IInterface;

import app.icon.WidgetUtils;

import com.vivo.browser.originoswidget.WidgetNovelInfo;

import java.util.ArrayList;
import java.util.List;

import novel.widget.connect.ConnectCallback;
import novel.widget.connect.WidgetCallback;
import novel.widget.connect.WidgetInterface;
import novel.widget.util.AppExecutors;
import novel.widget.util.NovelWidgetLogger;

public class WidgetServiceConnectManager {
    /**
     * Set once by getInstance under the class lock; volatile so other threads see the fully built
     * object.
     */
    public static volatile WidgetServiceConnectManager instance;

    public ServiceConnectionImpl connection = new ServiceConnectionImpl();
    /**
     * Null whenever no live connection is known; volatile because binder death and disconnect
     * clear it from other threads.
     */
    public volatile WidgetInterface novelWidgetInterface;
    /**
     * The book whose status the death recipient reports; pauseListenBook clears it when that same
     * book is paused while the binder is alive.
     */
    public WidgetNovelInfo currentListenBook;
    public List<WidgetNovelInfo> widgetDataList;

    /**
     * When the service dies: listeners get status 3 for the current listen book, the recipient is
     * unlinked, and the interface is nulled. The next request then sees isBinderAlive false and
     * binds again.
     */
    public IBinder.DeathRecipient deathRecipient = new IBinder.DeathRecipient() {
        @Override
        public void binderDied() {
            try {
                NovelWidgetLogger.logInfo("WidgetServiceConnectManager", "binderDied mNovelWidgetInterface=" + novelWidgetInterface + "mCurrentListenBook=" + currentListenBook);
                WidgetNovelInfo listenBook = currentListenBook;
                if (listenBook != null) {
                    BinderCallbackList.BinderCallbackListHolder.instance.notifyListenStatusChange(3, listenBook);
                }

                if (novelWidgetInterface != null) {
                    novelWidgetInterface.asBinder().unlinkToDeath(deathRecipient, 0);
                    novelWidgetInterface = null;
                }
            } catch (Exception e) {
                NovelWidgetLogger.logErrorThrowable("WidgetServiceConnectManager", "binderDied error", e);
            }
        }
    };

    /**
     * One connection object serves every bind and unbind, so its queue outlives a single binding.
     */
    public class ServiceConnectionImpl implements ServiceConnection {
        /**
         * Callbacks waiting for the next connection: bindService adds them, a connect drains them,
         * a disconnect empties the list and RemoveCallbackTask prunes one on timeout.
         */
        public List<ConnectCallback> callbackQueue = new ArrayList<>();

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            NovelWidgetLogger.logInfo("WidgetServiceConnectManager", "onServiceConnected");
            // A new connection throws away the list data gathered during an earlier one.
            if (widgetDataList != null) {
                widgetDataList.clear();
                widgetDataList = null;
            }

            // 优先使用本地接口，否则通过代理访问远程服务
            WidgetInterface widgetInterface = null;
            // A null service leaves the interface null, so nothing below runs and the queued
            // callbacks wait for their timeouts.
            if (service != null) {
                IInterface localInterface = service.queryLocalInterface("com.vivo.browser.originoswidget.INovelWidgetInterface");
                widgetInterface = localInterface instanceof WidgetInterface ? (WidgetInterface) localInterface : new WidgetInterface.InterfaceStub.InterfaceProxy(service);
            }
            novelWidgetInterface = widgetInterface;
            if (novelWidgetInterface != null) {
                try {
                    // Linking makes binderDied run if the service process goes away; if linking
                    // fails, the interface is still used.
                    service.linkToDeath(deathRecipient, 0);
                } catch (Exception e) {
                    NovelWidgetLogger.logErrorThrowable("WidgetServiceConnectManager", "linkToDeath error", e);
                }

                // The pending query is registered on every connection, so a query made earlier is
                // renewed after a rebind.
                if (pendingHistoryQuery != null) {
                    try {
                        novelWidgetInterface.registerCallback(pendingHistoryQuery);
                    } catch (Exception e) {
                        NovelWidgetLogger.logErrorThrowable("WidgetServiceConnectManager", "queryNovelHistory error", e);
                    }
                }

                // Cancels every RemoveCallbackTask posted with this token, so queued callbacks are
                // not pulled out from under the drain loop.
                AppExecutors.getInstance().mainHandler.removeCallbacksAndMessages("WidgetServiceConnectManager");
                // Callbacks run in the order they were queued, on the thread delivering the
                // connection. Each is taken off the queue first, so one queued meanwhile is not
                // dropped.
                while (!callbackQueue.isEmpty()) {
                    ConnectCallback callback = callbackQueue.remove(0);
                    if (callback != null) {
                        callback.onResult();
                    }
                }
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            NovelWidgetLogger.logInfo("WidgetServiceConnectManager", "onServiceDisconnected");
            novelWidgetInterface = null;
            // On disconnect the pending timeouts are cancelled too, and the queued callbacks are
            // discarded without running.
            AppExecutors.getInstance().mainHandler.removeCallbacksAndMessages("WidgetServiceConnectManager");
            callbackQueue.clear();
        }
    }

    public Context context;

    public WidgetServiceConnectManager(Context context) {
        // Holding the application context keeps this singleton from keeping a short-lived context,
        // such as an activity, alive.
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    /**
     * A null context makes the constructor throw. That is logged and null is returned, so the next
     * call tries to build the instance again.
     */
    public static WidgetServiceConnectManager getInstance(Context context) {
        if (instance == null) {
            synchronized (WidgetServiceConnectManager.class) {
                if (instance == null) {
                    try {
                        instance = new WidgetServiceConnectManager(context);
                    } catch (Exception e) {
                        NovelWidgetLogger.logErrorThrowable("WidgetServiceConnectManager", "new WidgetServiceConnectManager error", e);
                    }

                }
            }
        }
        return instance;
    }

    /**
     * Each new connection clears this list and sets it to null, so callers must handle null.
     */
    public List<WidgetNovelInfo> getWidgetDates() {
        NovelWidgetLogger.logInfo("WidgetServiceConnectManager", WidgetUtils.newStringBuilder("mWidgetDates=").append(widgetDataList).toString());
        return widgetDataList;
    }

    public boolean isBinderAlive() {
        // The volatile field is read once, so a concurrent clear between the null check and
        // asBinder cannot cause a NullPointerException.
        WidgetInterface widgetInterface = novelWidgetInterface;
        boolean result = widgetInterface != null && widgetInterface.asBinder().isBinderAlive();
        NovelWidgetLogger.logInfo("WidgetServiceConnectManager", "isBinderAlive =" + result);
        return result;
    }

    /**
     * When the binder is alive, call runs synchronously on the caller's thread. Otherwise
     * BIND_AUTO_CREATE starts the service if needed, and the call is removed without running if no
     * connection arrives within 3000 ms. A null call still binds and posts a timeout that removes
     * nothing.
     */
    public void bindService(ConnectCallback call) {
        NovelWidgetLogger.logInfo("WidgetServiceConnectManager", "bindService");
        if (!isBinderAlive()) {
            NovelWidgetLogger.logDebug("WidgetServiceConnectManager", "setConnectCallBack:" + call);
            if (call != null) {
                connection.callbackQueue.add(call);
            }
            Intent intent = new Intent("com.vivo.browser.novel.WIDGET");
            intent.setClassName("com.vivo.browser", "com.vivo.browser.originoswidget.NovelWidgetService");
            this.context.bindService(intent, connection, Context.BIND_AUTO_CREATE);
            int TIME_OUT = 3000;
            AppExecutors.getInstance().mainHandler.postDelayed(new RemoveCallbackTask(this, call), "WidgetServiceConnectManager", TIME_OUT);
        } else if (call != null) {
            call.onResult();
        }
    }

    public void pauseListenBook(WidgetNovelInfo widgetNovelInfo) {
        try {
            NovelWidgetLogger.logInfo("WidgetServiceConnectManager", "pauseListenBook novelInfo=" + widgetNovelInfo);
            // With a live binder the pause happens now; otherwise PauseListenTask repeats only the
            // removeNovelInfo call after connecting.
            if (isBinderAlive()) {
                novelWidgetInterface.removeNovelInfo(widgetNovelInfo);
                if (currentListenBook != null && currentListenBook.equals(widgetNovelInfo)) {
                    currentListenBook = null;
                }
            } else {
                bindService(new PauseListenTask(this, widgetNovelInfo));
            }
        } catch (Exception e) {
            NovelWidgetLogger.logErrorThrowable("WidgetServiceConnectManager", "pauseListenBook 11 error", e);
        }
    }

    /**
     * Last callback given to queryNovelHistory, kept so that onServiceConnected can register it
     * again on any later connection.
     */
    public WidgetCallback pendingHistoryQuery;

    public void queryNovelHistory(WidgetCallback getQueryResult) {
        try {
            // Stored before the alive check, so the connect path sees it even when this call is
            // what starts the bind.
            pendingHistoryQuery = getQueryResult;
            if (isBinderAlive()) {
                novelWidgetInterface.registerCallback(getQueryResult);
            } else {
                bindService(new QueryHistoryDelayTask(this, getQueryResult));
            }
        } catch (Exception e) {
            NovelWidgetLogger.logErrorThrowable("WidgetServiceConnectManager", "queryNovelHistory 22 error", e);
        }
    }

    public final void unBindService() {
        NovelWidgetLogger.logInfo("WidgetServiceConnectManager", "unBindService");
        try {
            if (context != null && connection != null) {
                // Nulled first so isBinderAlive is false from here on. unbindService throws if
                // this connection is not bound, and that is caught below.
                novelWidgetInterface = null;
                context.unbindService(connection);
            }
        } catch (Exception e) {
            NovelWidgetLogger.logErrorThrowable("WidgetServiceConnectManager", "unBindService error", e);
        }
    }
}
