/*
 * Process-wide client for the remote film widget service. It holds the binder interface, the
 * callback binder the service reports through, and the widget controllers that receive the
 * results. Public calls wrap their work in tasks on the task executor. Each task checks
 * isServiceAlive, then either calls the service directly or calls bindService with a callback that
 * repeats the call once connected. Replies arrive on CallbackImpl, which posts them to the main
 * thread for the controllers.
 */
package app.film.launcher;

import android.content.ComponentName;
import android.content.Context;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.IInterface;
import android.util.Log;

import com.vivo.browser.filmwidget.bean.FilmWidgetInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import app.film.executor.TaskExecutor;
import app.widget.WidgetUtils;
import novel.widget.connect.ConnectCallback;
import novel.widget.util.AppExecutors;
import novel.widget.util.BackgroundExecutor;
import novel.widget.util.NovelWidgetLogger;

public class LauncherConnectManager {
    /**
     * Package name for the bind intent's explicit component; BindServiceTask pairs it with the
     * service class name.
     */
    static final String PACKAGE = "com.vivo.browser" + ".novel.widget";
    static final String TAG = "FilmLauncherServiceConnectManager";
    /**
     * Volatile so that the unlocked null check in getInstance sees a fully constructed manager.
     */
    public static volatile LauncherConnectManager sManager;
    /**
     * Watchdog that StartQueryTask posts 200 ms after registering, and that CallbackImpl.onCalled
     * and each new StartQueryTask cancel. Its identity is the cancel key, so it must stay one
     * shared instance.
     */
    public final Runnable checkQueryRunnable = new CheckQueryRunnable(this);
    public final Context context;
    public volatile boolean isBound;
    /**
     * True from registerCallback until a widget-info or browser-used reply, or until the watchdog
     * resets it, so repeated requests don't register again.
     */
    public volatile boolean isRequesting;
    public final LauncherServiceConnection serviceConnection = new LauncherServiceConnection();
    /**
     * Copy-on-write so that loops over the controllers run on a snapshot while controllers are
     * added or removed.
     */
    public final CopyOnWriteArrayList<FilmWidgetViewController> widgetCallbacks = new CopyOnWriteArrayList<>();
    /**
     * Null until onServiceConnected, and again after a disconnect or a watchdog reset; callers
     * check it through isServiceAlive before use.
     */
    public volatile FilmLauncherWidgetInterface widgetInterface;
    /**
     * One binder object passed to every service call, so registration and unregistration refer to
     * the same callback.
     */
    public WidgetCallback callback = new CallbackImpl(this);

    /**
     * Receives the service's calls on a binder thread and moves the controller work to the main
     * thread.
     */
    static class CallbackImpl extends WidgetCallback.WidgetCallbackStub {
        final LauncherConnectManager outer;
        final String tag;

        CallbackImpl(LauncherConnectManager launcherConnectManager) {
            this.outer = launcherConnectManager;
            // The tag is the creation time in milliseconds plus this object's toString, which
            // gives getTag a string that differs per instance.
            StringBuilder sb = new StringBuilder();
            sb.append(System.currentTimeMillis());
            sb.append(toString());
            this.tag = sb.toString();
        }

        public String getTag() {
            return this.tag;
        }

        public void onCalled(String str) {
            NovelWidgetLogger.logDebug("FilmLauncherServiceConnectManager", "onCalled:" + str);
            // The service acknowledges a request this way; cancelling the watchdog within its 200
            // ms keeps the connection from being reset.
            if ("requestWidgetInfo".equals(str)) {
                AppExecutors.getInstance().cancelCallback(outer.checkQueryRunnable);
            }
        }

        public void onWidgetInfo(final FilmWidgetInfo filmWidgetInfo) {
            NovelWidgetLogger.logDebug("FilmLauncherServiceConnectManager", "--------------onWidgetInfoSuccess-----------:" + filmWidgetInfo);
            // Cleared before posting, so a new StartQueryTask can register again even before the
            // controllers are updated.
            this.outer.isRequesting = false;
            AppExecutors.getInstance().runOnMainThread(new WidgetInfoBackTask(this, filmWidgetInfo));
        }

        public void onBrowserUsed(final boolean z) {
            this.outer.isRequesting = false;
            AppExecutors.getInstance().runOnMainThread(new HasUsedBrowserTask(this, z));
        }

        public void onSupportWidgetV1(final boolean z) {
            // Unlike the other two replies, this one leaves isRequesting unchanged.
            AppExecutors.getInstance().runOnMainThread(new SupportWidgetV1Task(this, z));
        }
    }

    public class LauncherServiceConnection implements ServiceConnection {
        /**
         * Callbacks waiting for a connection. BindServiceTask fills the list, ClearCallbacksTask
         * drains it, RemoveCallbackTask prunes entries after 3 s, and a disconnect empties it.
         */
        public final List<ConnectCallback> callbacks;

        public LauncherServiceConnection() {
            this.callbacks = new ArrayList<>();
        }

        public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
            NovelWidgetLogger.logDebug("FilmLauncherServiceConnectManager", "onServiceConnected:" + componentName);
            FilmLauncherWidgetInterface launcherInterface;
            if (iBinder == null) {
                launcherInterface = null;
            } else {
                IInterface queryLocalInterface = iBinder.queryLocalInterface("com.vivo.browser.filmwidget.launcher.IFilmLauncherWidgetInterface");
                // A same-process binder returns the local object; otherwise calls go through a
                // proxy over the binder.
                launcherInterface = queryLocalInterface != null && queryLocalInterface instanceof FilmLauncherWidgetInterface
                        ? (FilmLauncherWidgetInterface) queryLocalInterface
                        : new FilmLauncherWidgetInterface.Stub.Proxy(iBinder);
            }
            widgetInterface = launcherInterface;
            // Removes every main-handler post that carries the TAG token, which cancels the
            // pending RemoveCallbackTask timeouts so the queued callbacks survive to be drained.
            AppExecutors.getInstance().mainHandler.removeCallbacksAndMessages("FilmLauncherServiceConnectManager");
            if (widgetInterface != null) {
                // Draining runs on the executor rather than on the main thread that delivers this
                // callback.
                TaskExecutor.runOnExecutor(new ClearCallbacksTask(this));
            }
        }

        public void onServiceDisconnected(ComponentName componentName) {
            NovelWidgetLogger.logDebug("FilmLauncherServiceConnectManager", "onServiceDisconnected:" + componentName);
            widgetInterface = null;
            AppExecutors.getInstance().mainHandler.removeCallbacksAndMessages("FilmLauncherServiceConnectManager");
            // Queued callbacks are dropped without firing.
            this.callbacks.clear();
        }
    }

    static class CheckQueryRunnable implements Runnable {
        final LauncherConnectManager outer;

        CheckQueryRunnable(LauncherConnectManager launcherConnectManager) {
            this.outer = launcherConnectManager;
        }

        public void run() {
            NovelWidgetLogger.logDebug("FilmLauncherServiceConnectManager", "mCheckQueryCalledDelay run");
            // Posted from the main handler, but hands the reset off to a background task.
            BackgroundExecutor.postBackground(new CheckQueryDelayTask(this));
        }
    }

    /**
     * Applies the support flag to each controller by the same rule as HasUsedBrowserTask. Only a
     * false flag that differs from the stored value (null or true) shows the low-version layout,
     * clears hasUsedBrowser and the info, and saves. Anything else just stores the flag.
     */
    public void updateWidgetV1Support(boolean z) {
        for (FilmWidgetViewController filmWidgetViewController : widgetCallbacks) {
            NovelWidgetLogger.logDebug("FilmLauncherServiceConnectManager", new StringBuilder("isSupportWidgetV1 hashCode:").append(filmWidgetViewController.hashCode()).toString());
            try {
                if ((filmWidgetViewController.isSupportWidget == null || filmWidgetViewController.isSupportWidget != z) && !z) {
                    filmWidgetViewController.isSupportWidget = Boolean.valueOf(false);
                    filmWidgetViewController.showLowVersionLayout();
                    filmWidgetViewController.hasUsedBrowser = null;
                    filmWidgetViewController.widgetInfo = null;
                    filmWidgetViewController.saveToPrefs();
                } else {
                    filmWidgetViewController.isSupportWidget = Boolean.valueOf(z);
                }
            } catch (Throwable th) {
                NovelWidgetLogger.logErrorThrowable("FilmWidgetViewController", "isSupportWidgetV1 error", th);
                // Errors are reported to the service through the singleton.
                getInstance(filmWidgetViewController.context).reportException(Log.getStackTraceString(th));
            }
        }
    }

    public void requestWidgetInfo() {
        NovelWidgetLogger.logDebug("FilmLauncherServiceConnectManager", "requestFilmWidgetInfo");
        // When disabled, the controllers get false and no query is made. When enabled, they get
        // true and StartQueryTask registers the callback on the executor. Those two posts run on
        // different threads, so their relative order isn't fixed.
        if (!WidgetUtils.isNovelFilmWidgetEnabled(this.context)) {
            AppExecutors.getInstance().mainHandler.post(new SupportWidgetOffTask(this));
        } else {
            AppExecutors.getInstance().mainHandler.post(new SupportWidgetOnTask(this));
            TaskExecutor.runOnExecutor(new StartQueryTask(this));
        }
    }

    public LauncherConnectManager(Context context2) {
        // Keeps the application context when one exists, so the process-wide manager does not hold
        // on to a shorter-lived context.
        if (context2.getApplicationContext() != null) {
            context2 = context2.getApplicationContext();
        }
        this.context = context2;
    }

    public static LauncherConnectManager getInstance(Context context2) {
        NovelWidgetLogger.logDebug("FilmLauncherServiceConnectManager", "FilmLauncherServiceConnectManager getInstance:" + context2 + ", sManager:" + sManager);
        // Double-checked locking: a second thread that was blocked on the lock finds sManager
        // already set and skips construction. If the constructor throws, the error is logged and
        // null is returned.
        if (sManager == null) {
            synchronized (LauncherConnectManager.class) {
                if (sManager == null) {
                    try {
                        if (context2.getApplicationContext() != null) {
                            context2 = context2.getApplicationContext();
                        }
                        sManager = new LauncherConnectManager(context2);
                    } catch (Exception e) {
                        NovelWidgetLogger.logErrorThrowable("FilmLauncherServiceConnectManager", "new FilmLauncherServiceConnectManager error", e);
                    }
                }
            }
        }
        return sManager;
    }
    /**
     * Asks for the widget info now when the service is alive, otherwise once it is bound.
     */
    public void connect() {
        if (isServiceAlive()) {
            requestWidgetInfo();
        } else {
            bindService(() -> requestWidgetInfo());
        }
    }

    public void reportException(final String str) {
        TaskExecutor.runOnExecutor(new ReportExceptionTask(this,str));
    }

    public void reportEvent(final String str, final int i, final int i2, final Map<String, String> map) {
        // RequestWidgetInfoTask forwards these four arguments to the service's reportEvent,
        // binding first when needed.
        TaskExecutor.runOnExecutor(new RequestWidgetInfoTask(this,str, i, i2, map));
    }

    public void bindService(final ConnectCallback connectCallback) {
        // The bind and the queue work run on the executor, off the caller's thread.
        TaskExecutor.runOnExecutor(new BindServiceTask(this,connectCallback));
    }


    public boolean isServiceAlive() {
        boolean alive;
        try {
            // Alive requires a non-null interface whose binder reports itself alive; any Throwable
            // raised during the check yields false.
            if (widgetInterface == null || !widgetInterface.asBinder().isBinderAlive()) {
                alive = false;
            } else {
                alive = true;
            }
            NovelWidgetLogger.logInfo(TAG, "FilmLauncherService isBinderAlive =" + alive);
            return alive;
        } catch (Throwable unused) {
            return false;
        }
    }

}
