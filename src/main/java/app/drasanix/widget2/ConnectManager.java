/*
 * Keeps one process-wide link to the remote launcher widget service and to the widget controllers
 * its callbacks reach. ServiceConnectionImpl stores the bound interface in widgetService and, on
 * connect, posts FlushPendingCallbacks in the background; disconnect clears it. widgetCallback is
 * the binder handed to the service, and its setVisible, setUpdating and updateWidget calls become
 * tasks run on the main thread that walk observers. connectService, postAction and traceEvent only
 * post tasks to the background executor. isServiceAlive is the check callers make before using
 * widgetService.
 */
package app.drasanix.widget2;

import app.novel.widget.drasanix.controller.DrasaNixWidgetViewController;
import android.content.ComponentName;
import android.content.Context;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.IInterface;

import novel.widget.connect.ConnectCallback;
import novel.widget.util.AppExecutors;
import novel.widget.util.BackgroundExecutor;
import novel.widget.util.NovelWidgetLogger;

import com.vivo.browser.drasanix.bean.DrasaNixWidgetInfo;

import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 服务连接管理器
 **/
public class ConnectManager {
    public Context appContext;

    /**
     * Keeps the application context when there is one, otherwise the given context, which may be
     * null.
     */
    public ConnectManager(Context context) {
        if (context == null || context.getApplicationContext() == null) {
            appContext = context;
        } else {
            appContext = context.getApplicationContext();
        }
    }

    /**
     * Volatile because the binder callback thread writes it while background and main threads read
     * it.
     */
    public volatile DrasaNixLauncherWidgetInterface widgetService;

    public ServiceConnectionImpl connection = new ServiceConnectionImpl();

    public class ServiceConnectionImpl implements ServiceConnection {
        public List<ConnectCallback> actions = new CopyOnWriteArrayList<>();

        @Override
        public void onServiceConnected(ComponentName name, IBinder binder) {
            NovelWidgetLogger.logDebug(TAG, "onServiceConnected:" + name);
            DrasaNixLauncherWidgetInterface service;
            if (binder == null) {
                service = null;
            } else {
                // In the same process the local object is used directly; otherwise calls go
                // through an InterfaceProxy over the binder.
                IInterface localInterface = binder.queryLocalInterface("com.vivo.browser.drasanix.launcher.IDrasaNixLauncherWidgetInterface");
                service = localInterface != null && localInterface instanceof DrasaNixLauncherWidgetInterface
                        ? (DrasaNixLauncherWidgetInterface) localInterface
                        : new DrasaNixLauncherWidgetInterface.InterfaceStub.InterfaceProxy(binder);
            }
            widgetService = service;
            if (widgetService != null) {
                BackgroundExecutor.postBackground(new FlushPendingCallbacks(this));
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            NovelWidgetLogger.logDebug(TAG, "onServiceDisconnected:" + name);

            if (widgetService != null) {
                widgetService = null;
            }
        }
    }

    public final AtomicBoolean bindPending = new AtomicBoolean(false);
    /**
     * Copy-on-write so main-thread tasks can walk it while controllers are added or removed.
     */
    public final CopyOnWriteArrayList<DrasaNixWidgetViewController> observers = new CopyOnWriteArrayList<>();

    public DrasaNixLauncherWidgetCallBack widgetCallback = new DrasaNixLauncherWidgetCallBack.CallBackStub() {
        @Override
        public String getState() {
            // Identity hash of this callback object, as a string.
            return String.valueOf(hashCode());
        }

        @Override
        public void setVisible(boolean visible) {
            // Each call is moved to the main thread before any observer is touched.
            AppExecutors.getInstance().runOnMainThread(new WidgetVisibilityTask(ConnectManager.this, visible));
        }

        @Override
        public void setUpdating(boolean hasUsedBrowser) {
            AppExecutors.getInstance().runOnMainThread(new HasUsedBrowserTask(ConnectManager.this, hasUsedBrowser));
        }

        @Override
        public void updateWidget(DrasaNixWidgetInfo info) {
            NovelWidgetLogger.logDebug(TAG, "--------------onWidgetInfoSuccess-----------:" + info);

            AppExecutors.getInstance().runOnMainThread(new WidgetInfoBackTask(ConnectManager.this, info));
        }
    };
    private static final String TAG = "DrasaNixLauncherServiceConnectManager";

    public volatile static ConnectManager instance;

    public static ConnectManager getInstance(Context context) {
        // Double-checked locking; the volatile instance field makes the unlocked first check see a
        // fully built object.
        if (instance == null) {
            synchronized (ConnectManager.class) {
                if (instance == null) {
                    instance = new ConnectManager(context);
                }
            }
        }
        return instance;
    }

    public void connectService() {
        BackgroundExecutor.postBackground(new PutWidgetTask(this));
    }

    public void postAction(ConnectCallback action) {
        BackgroundExecutor.postBackground(new BindServiceTask(this, action));
    }


    public boolean isServiceAlive() {
        // Read once into a local, so a disconnect clearing the field between the null check and
        // asBinder cannot cause a NullPointerException.
        DrasaNixLauncherWidgetInterface service = widgetService;
        boolean alive = service != null && service.asBinder().isBinderAlive();
        NovelWidgetLogger.logDebug(TAG, "isBinderAlive =" + alive);
        return alive;
    }

    public void traceEvent(String eventName, Map extraClientInfo) {
        BackgroundExecutor.postBackground(new TraceDelayEventTask(this, eventName, extraClientInfo));
    }

    public void updateWidget(DrasaNixWidgetInfo info, boolean resetAlpha) {
        // Pushes the same info to every observer; resetAlpha is passed through unchanged.
        for (DrasaNixWidgetViewController observer : observers) {
            NovelWidgetLogger.logDebug(TAG, "updateDrasaNixWidget hashCode:" + observer.hashCode());
            observer.updateWidget(info, resetAlpha);
        }
    }

}
