/*
 * Keeps one process-wide connection to the launcher hot-list service and passes its answers on to
 * the widget controllers held in listeners. The public entry points do no binder work themselves:
 * each wraps its request in a task and posts it to the background executor.
 * HotListServiceConnection fills launcherService on connect and clears it on disconnect, so
 * isServiceAlive reflects the current link. Calls that arrive from the service on ServiceCallBack
 * are moved to the main thread before any widget is touched.
 */
package app.hotlist.connect;

import android.content.ComponentName;
import android.content.Context;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.IInterface;

import app.icon.WidgetUtils;
import app.shared.core.text.StringUtils;

import com.vivo.browser.hotlistwidget.bean.HotListInfo;

import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

import novel.widget.connect.ConnectCallback;
import novel.widget.util.AppExecutors;
import novel.widget.util.BackgroundExecutor;
import novel.widget.util.NovelWidgetLogger;

public class HotListServiceConnectManager {
    /**
     * Copy-on-write, so updateHotListWidgets can iterate a snapshot while controllers are added or
     * removed on other threads.
     */
    public final CopyOnWriteArrayList<HotListWidgetController> listeners = new CopyOnWriteArrayList<>();
    public HotListServiceConnection connection = new HotListServiceConnection();
    public Context context;
    /**
     * volatile so the double-checked locking in getInstance never publishes a partly built
     * manager.
     */
    public static volatile HotListServiceConnectManager instance = null;
    public final AtomicBoolean bound = new AtomicBoolean(false);
    /**
     * Written by the connection callbacks and read from background tasks, hence volatile; null
     * means not connected.
     */
    public volatile HotListLauncherWidgetInterface launcherService;

    /**
     * Only the call that creates the instance uses its context; later calls return the existing
     * instance and ignore their argument.
     */
    public static HotListServiceConnectManager getInstance(Context context) {
        if (instance == null) {
            synchronized (HotListServiceConnectManager.class) {
                if (instance == null) {
                    instance = new HotListServiceConnectManager(context);
                }
            }
        }
        return instance;
    }

    public HotListServiceConnectManager(Context context) {
        // Prefers the application context so the singleton does not keep an activity or service
        // alive; falls back to the given context, which may itself be null.
        this.context = context != null && context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public void addCallback(ConnectCallback listener) {
        BackgroundExecutor.postBackground(new BindTask(this, listener));
    }

    public boolean isServiceAlive() {
        boolean alive = false;
        try {
            // Returns false when there is no service, no binder or a dead binder; an exception is
            // logged and also yields false.
            if (this.launcherService != null && this.launcherService.asBinder() != null && this.launcherService.asBinder().isBinderAlive()) {
                alive = true;
            }
        } catch (Exception e) {
            NovelWidgetLogger.logError("LauncherAndHotListServiceConnectManager", e.getMessage());
        }
        StringUtils.logValue("isBinderAlive =", alive, "LauncherAndHotListServiceConnectManager");
        return alive;
    }

    public void sendHotListEvent(String action, Map params) {
        // sendHotListEvent and sendHotListRequest differ only in the task they queue.
        BackgroundExecutor.postBackground(new SingleDelayEventTask(this, action, params));
    }

    public void sendHotListRequest(String action, Map params) {
        BackgroundExecutor.postBackground(new TraceDelayEventTask(this, action, params));
    }

    public void refreshHotList() {
        BackgroundExecutor.postBackground(new PutTask(this));
    }

    public void syncActive() {
        BackgroundExecutor.postBackground(new SyncActiveTask(this));
    }

    public void inactive() {
        BackgroundExecutor.postBackground(new InactiveTask(this));
    }

    public void requestInfo() {
        BackgroundExecutor.postBackground(new RequestInfoTask(this));
    }

    public void unbindService() {
        BackgroundExecutor.postBackground(new UnbindTask(this));
    }

    public void setActiveIndexTask(int refreshInterval) {
        BackgroundExecutor.postBackground(new ActiveIndexTask(this, refreshInterval));
    }

    public void setActiveTask() {
        BackgroundExecutor.postBackground(new ActiveTask(this));
    }

    /**
     * Called when the last widget of the process goes: unregisters this process's callback from
     * the launcher service.
     */
    public void removeAllData() {
        BackgroundExecutor.postBackground(new RemoveTask(this));
    }

    /**
     * Pushes the shared cached info to the registered controllers once one is held.
     */
    public void updateHotListWidgetIfNeed(boolean forceFresh) {
        HotListInfo info = HotListWidgetController.cachedInfo;
        if (info != null) {
            // forceFresh is passed on as the enableAnimation flag of updateHotListWidgets.
            updateHotListWidgets(info, forceFresh);
        }
    }

    public void updateHotListWidgets(HotListInfo widgetInfo, boolean enableAnimation) {
        try {
            // The snapshot iterator never throws ConcurrentModificationException, but the try
            // wraps the whole loop, so an exception from one controller skips the remaining
            // controllers for this update.
            Iterator iterator = this.listeners.iterator();

            while (iterator.hasNext()) {
                HotListWidgetController widgetController = (HotListWidgetController) iterator.next();
                NovelWidgetLogger.logDebug("LauncherAndHotListServiceConnectManager", "updateHotListWidget hashCode:" + widgetController.hashCode());
                widgetController.checkAndUpdateWidget(widgetInfo, enableAnimation);
            }
        } catch (Exception e) {
            NovelWidgetLogger.logError("LauncherAndHotListServiceConnectManager", e.getMessage());
        }
    }

    /**
     * Created once with the manager, so a single binder object stands for this manager wherever it
     * is passed.
     */
    public LauncherWidgetCallBack callback = new ServiceCallBack();

    public class ServiceCallBack extends LauncherWidgetCallBack.Stub {
        /**
         * Lets tasks posted from this callback reach the manager that owns it.
         */
        public final HotListServiceConnectManager outer = HotListServiceConnectManager.this;

        @Override
        public void notifyWidgetInfo(final HotListInfo hotListInfoJson) {
            NovelWidgetLogger.logDebug("LauncherAndHotListServiceConnectManager", "--------------onWidgetInfoSuccess-----------:" + hotListInfoJson);
            // Binder calls arrive on a binder thread, so the info is posted to the main thread,
            // where widget views may be updated.
            AppExecutors.getInstance().runOnMainThread(new WidgetInfoTask(this, hotListInfoJson));
        }

        @Override
        public String getLauncherInfo() {
            // Returns this object's hashCode as decimal text, for example 123456 becomes "123456".
            return String.valueOf(hashCode());
        }

        @Override
        public void notifyHasUsedBrowser(boolean hasUsedNovel) {
            AppExecutors.getInstance().runOnMainThread(new HasUsedTask(this, hasUsedNovel));
        }

        @Override
        public void notifySupportV1(boolean isSupport) {
            NovelWidgetLogger.logDebug("LauncherAndHotListServiceConnectManager", "--------------isSupportHotListWidget-----------:" + isSupport);
            AppExecutors.getInstance().runOnMainThread(new SupportChangedTask(this, isSupport));
        }
    }

    public class HotListServiceConnection implements ServiceConnection {
        /**
         * Copy-on-write list of ConnectCallbacks; this connection is handed to ClearCallbacksTask
         * once the service connects.
         */
        public List<ConnectCallback> pendingCallbacks = new CopyOnWriteArrayList<>();

        public HotListServiceConnection() {
        }

        public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
            try {
                NovelWidgetLogger.logDebug("LauncherAndHotListServiceConnectManager", "onServiceConnected:" + componentName);
                HotListLauncherWidgetInterface service;
                // A null binder leaves launcherService null and returns early, so no follow-up
                // task is queued.
                if (iBinder == null) {
                    service = null;
                } else {
                    // use the local object when in-process, otherwise wrap the binder in a proxy
                    IInterface iInstance = iBinder.queryLocalInterface("com.vivo.browser.hotlistwidget.launcher.IHotListLauncherWidgetInterface");
                    service = iInstance != null && iInstance instanceof HotListLauncherWidgetInterface ? (HotListLauncherWidgetInterface) iInstance : new HotListLauncherWidgetInterface.Stub.Proxy(iBinder);
                }
                launcherService = service;
                if (launcherService == null) {
                    return;
                }
                // Posted only after launcherService is set, so the task sees the live service.
                BackgroundExecutor.postBackground(new ClearCallbacksTask(this));
            } catch (Exception e) {
                NovelWidgetLogger.logError("LauncherAndHotListServiceConnectManager", e.getMessage());
            }

        }

        public void onServiceDisconnected(ComponentName componentName) {
            NovelWidgetLogger.logDebug("LauncherAndHotListServiceConnectManager", WidgetUtils.newStringBuilder("onServiceDisconnected:").append(componentName == null ? "componentName is null" : (Object) componentName).toString());
            // Clearing the reference makes isServiceAlive report false until the next
            // onServiceConnected; the bound flag is not changed here.
            if (launcherService != null) {
                launcherService = null;
            }

        }
    }
}
