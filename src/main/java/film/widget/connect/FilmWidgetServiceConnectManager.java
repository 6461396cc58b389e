/*
 * Keeps one process-wide binding to the remote widget service and routes calls through it. When
 * the binder is alive, sendTraceEvent and requestFilmWidgetInfo go straight to widgetInterface.
 * Otherwise the call is wrapped in a ConnectCallback that retries it, the callback is queued on
 * serviceConnection, and a bind is started. onServiceConnected stores the interface and drains
 * that queue, and a RemoveCallbackTask posted with each bind drops its callback if no connection
 * arrives within three seconds. Registered WidgetCallbacks learn whether the widget is supported
 * on each bind attempt and before each info request sent over a live binding.
 */
package film.widget.connect;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Looper;

import app.common.text.util.StringUtils;
import app.widget.WidgetUtils;
import novel.widget.connect.ConnectCallback;
import novel.widget.util.AppExecutors;
import novel.widget.util.NovelWidgetLogger;

import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class FilmWidgetServiceConnectManager {

    static final String TAG = "FilmWidgetServiceConnectManager";

    /**
     * Created lazily with double-checked locking; volatile makes other threads see a fully
     * constructed instance. Once the instance exists, the context passed on later calls is
     * ignored.
     */
    public static volatile FilmWidgetServiceConnectManager instance;
    public final Context mContext;
    public final FilmServiceConnection serviceConnection = new FilmServiceConnection();
    /**
     * Null until onServiceConnected, and reset to null on disconnect or unbind. It is volatile
     * because it can be written and read from different threads.
     */
    public volatile FilmWidgetInterface widgetInterface;

    public static FilmWidgetServiceConnectManager getInstance(Context context) {
        if (instance == null) {
            synchronized (FilmWidgetServiceConnectManager.class) {
                if (instance == null) {
                    instance = new FilmWidgetServiceConnectManager(context);
                }
            }
        }
        return instance;
    }
    public FilmWidgetServiceConnectManager(Context context) {
        // The application context is kept when there is one, so the singleton doesn't hold on to a
        // shorter-lived context. The given context is used only when no application context is
        // available.
        this.mContext = context != null && context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public boolean isServiceAlive() {
        boolean isAlive = false;
        try {
            // isBinderAlive is false once the remote process has died, so a proxy left over from a
            // dead service counts as not connected. Any throw also counts as not alive.
            isAlive = widgetInterface != null && widgetInterface.asBinder().isBinderAlive();
            NovelWidgetLogger.logDebug(TAG, "FilmWidgetService isBinderAlive =" + isAlive + "," +
                    " mWidgetInterface:" + widgetInterface);
        } catch (Throwable throwable) {
            return false;
        }
        return isAlive;
    }

    public void sendTraceEvent(String eventId, int eventType, int isAutoTrigger, Map map) {
        if (isServiceAlive()) {
            try {
                widgetInterface.sendTraceEvent(eventId, eventType, isAutoTrigger, map);
            } catch (Exception e) {
                NovelWidgetLogger.logErrorThrowable(TAG, "onTraceImmediateEvent error", e);
            }
        } else {
            // The lambda calls sendTraceEvent again once connected, so the call passes the alive
            // check a second time instead of assuming the bind worked.
            bindService(() -> sendTraceEvent(eventId, eventType, isAutoTrigger, map));
        }
    }

    public void requestFilmWidgetInfo(FilmWidgetCallback callback) {
        NovelWidgetLogger.logDebug(TAG, "FilmWidgetService requestFilmWidgetInfo:");
        if (isServiceAlive()) {
            try {
                // A live binding is taken as support, so registered callbacks receive true without
                // re-checking WidgetUtils.
                WidgetCallbackManager.InstanceHolder.INSTANCE.updateSupportFilmWidget(true);
                widgetInterface.requestWidgetInfo(callback);
            } catch (Exception e) {
                NovelWidgetLogger.logErrorThrowable(TAG, "requestFilmWidgetInfo error", e);
            }
        } else {
            bindService(() -> requestFilmWidgetInfo(callback));
        }
    }

    /**
     * Starts a bind only when the widget feature is enabled; if the binder is already alive, the
     * callback runs at once instead. When the feature is disabled, nothing is queued and the
     * callback never runs, though listeners still receive false.
     */
    public final void bindService(ConnectCallback callback) {
        NovelWidgetLogger.logDebug(TAG, "FilmWidgetService bindService");
        try {
            if (!isServiceAlive()) {
                boolean isSupportFilmWidgetV1 = WidgetUtils.isNovelFilmWidgetEnabled(mContext);
                NovelWidgetLogger.logDebug(TAG, "supportFilmWidgetV1:" + isSupportFilmWidgetV1);
                WidgetCallbackManager.InstanceHolder.INSTANCE.updateSupportFilmWidget(isSupportFilmWidgetV1);
                if (isSupportFilmWidgetV1) {
                    // This only stops the very same callback object from being queued twice.
                    if (!serviceConnection.callbacks.contains(callback)) {
                        serviceConnection.callbacks.add(callback);
                    }
                    // Setting the package and class name makes the intent explicit, which
                    // bindService requires on Android 5.0 and later.
                    Intent intent = new Intent("com.vivo.browser.film.WIDGET");
                    intent.setClassName("com.vivo.browser", "com.vivo.browser.filmwidget.FilmWidgetService");
                    // BIND_AUTO_CREATE starts the service if it isn't running; the result arrives
                    // later through serviceConnection.
                    mContext.bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
                    // Posted with TAG as the token so the connection callbacks can cancel every
                    // pending removal at once with removeCallbacksAndMessages(TAG). For example,
                    // if a bind at t=0 has no connection by t=3000 ms, the callback is removed and
                    // its call is dropped instead of being replayed on a later connection.
                    AppExecutors.getInstance().mainHandler.postDelayed(new RemoveCallbackTask(this, callback), TAG, 3000L);
                }
            } else {
                callback.onResult();
            }
        } catch (Exception e) {
            NovelWidgetLogger.logErrorThrowable(TAG, "FilmWidgetService bindService error", e);
        }
    }

    public final void unBindService() {
        NovelWidgetLogger.logDebug(TAG, "FilmWidgetService unBindService");
        try {
            if (mContext != null && serviceConnection != null) {
                // Cleared before unbinding because onServiceDisconnected isn't called for an
                // explicit unbind, so the field would otherwise keep the old proxy.
                widgetInterface = null;
                mContext.unbindService(serviceConnection);
            }
        } catch (Exception e) {
            NovelWidgetLogger.logErrorThrowable(TAG, "FilmWidgetService unBindService error", e);
        }
    }
    public class FilmServiceConnection implements ServiceConnection {
        /**
         * Work waiting for a connection; copy-on-write lets the delayed removal task and the drain
         * loop change it without a lock.
         */
        public final List<ConnectCallback> callbacks = new CopyOnWriteArrayList<>();

        @Override
        public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
            StringUtils.appendAndLog(app.icon.WidgetUtils.newStringBuilder("FilmWidgetService onServiceConnected isMainThread:"),
                    Looper.getMainLooper() == Looper.myLooper(), TAG);
            try {
                FilmWidgetInterface connectedInterface;
                if (iBinder == null) {
                    connectedInterface = null;
                } else {
                    // queryLocalInterface returns the stub itself when the service lives in this
                    // process, which avoids parcel marshalling. Otherwise a proxy wraps the remote
                    // binder.
                    IInterface localInterface = iBinder.queryLocalInterface("com.vivo.browser.filmwidget.IFilmWidgetInterface");
                    connectedInterface = localInterface != null && localInterface instanceof FilmWidgetInterface
                            ? (FilmWidgetInterface) localInterface
                            : new FilmWidgetInterface.FilmWidgetInterfaceStub.FilmWidgetInterfaceProxy(iBinder);
                }
                widgetInterface = connectedInterface;
                // The connection arrived, so the pending three-second removal tasks are cancelled
                // and the queued callbacks stay eligible to run.
                AppExecutors.getInstance().mainHandler.removeCallbacksAndMessages(TAG);
                if (widgetInterface != null) {
                    // Taking from the head until the list is empty also runs callbacks added
                    // during the drain. The retry lambdas from this class re-enter their method,
                    // which now sees a live binder.
                    while (!callbacks.isEmpty()) {
                        ConnectCallback connectCallback = callbacks.remove(0);
                        if (connectCallback != null) {
                            connectCallback.onResult();
                        }
                    }
                }
            } catch (Throwable throwable) {
                NovelWidgetLogger.logErrorThrowable(TAG, "onServiceConnected error", throwable);
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {
            StringUtils.appendAndLog(app.icon.WidgetUtils.newStringBuilder("FilmWidgetService onServiceDisconnected isMainThread:"),
                    Looper.getMainLooper() == Looper.myLooper(), TAG);
            // Drops the proxy and every pending callback, so if the system reconnects later,
            // onServiceConnected finds an empty queue.
            if (widgetInterface != null) {
                widgetInterface = null;
            }
            AppExecutors.getInstance().mainHandler.removeCallbacksAndMessages(TAG);
            callbacks.clear();
        }

        @Override
        public void onBindingDied(ComponentName componentName) {
            NovelWidgetLogger.logDebug(TAG, "FilmWidgetService onBindingDied");
        }

        @Override
        public void onNullBinding(ComponentName componentName) {
            NovelWidgetLogger.logDebug(TAG, "FilmWidgetService onNullBinding");
        }
    }
}
