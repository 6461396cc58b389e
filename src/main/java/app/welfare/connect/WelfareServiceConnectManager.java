/*
 * Process-wide singleton that owns the binding to the browser's welfare widget service and the
 * view controller that draws the widget. requestWelfareWidgetInfo, reportEvent, reportError and
 * connectService each schedule a task on TaskExecutor; a task uses service when the binder is
 * alive, and otherwise calls connectService with a retry callback. BindServiceTask queues that
 * callback and binds, and onServiceConnected stores the proxy, cancels the timeouts and runs the
 * queued callbacks. widgetCallback receives the service's replies and passes them to the
 * controller on the main thread.
 */
package app.welfare.connect;

import android.content.ComponentName;
import android.content.Context;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.IInterface;
import android.text.TextUtils;

import com.vivo.browser.welfarewidget.bean.WelfareWidgetInfo;

import app.widget.WidgetUtils;
import novel.widget.connect.ConnectCallback;
import novel.widget.util.AppExecutors;
import novel.widget.util.NovelWidgetLogger;
import app.film.executor.TaskExecutor;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

public class WelfareServiceConnectManager {

    static final String TAG = "WelfareServiceConnectManager";
    /**
     * volatile works with the double-checked lock in getInstance, so other threads see a fully
     * built instance.
     */
    public static volatile WelfareServiceConnectManager instance;

    /**
     * One connection object serves every bind, so its callback list is shared by all pending
     * requests.
     */
    public final ServiceConnectionImpl connection = new ServiceConnectionImpl();
    public final Context mAppContext;
    public final IWelfareWidgetCallback widgetCallback = new IWelfareWidgetCallback.Stub() {

        // Built once per manager from the creation time and the stub's toString, so getKey returns
        // the same value on every call to this instance.
        public final String key = System.currentTimeMillis() + toString();

        @Override
        public void onWidgetInfoSuccess(WelfareWidgetInfo widgetInfo) {
            NovelWidgetLogger.logDebug(TAG, "--------------onWidgetInfoSuccess-----------:" + widgetInfo);
            // Either reply clears requesting, which allows the next registerCallback from
            // RequestWidgetInfoTask.
            requesting = false;
            // Binder calls arrive on a binder thread, so the work on the controller is moved to
            // the main thread.
            AppExecutors.getInstance().runOnMainThread(new WidgetInfoCallbackTask(WelfareServiceConnectManager.this, widgetInfo));
        }

        @Override
        public void onHasUsedBrowser(boolean hasUsedBrowser) {
            // 更新页面数据
            requesting = false;
            AppExecutors.getInstance().runOnMainThread(new BrowserUsedCallbackTask(WelfareServiceConnectManager.this, hasUsedBrowser));
        }

        @Override
        public String getKey() {
            return key;
        }
    };

    /**
     * RequestWidgetInfoTask sets this before registering; either callback method or a failed
     * registration clears it. It is volatile because these run on different threads.
     */
    public volatile boolean requesting;
    /**
     * onServiceConnected writes this and onServiceDisconnected clears it; null means no binding is
     * held.
     */
    public volatile IWelfareWidgetInterface service;
    /**
     * getViewController creates this lazily with the application context.
     */
    public WelfareWidgetViewController viewController;

    public WelfareServiceConnectManager(final Context context) throws Exception {
        // Once the singleton exists, direct construction is rejected.
        if (instance != null) {
            throw new Exception("invalid action");
        }
        // The application context is kept so the manager can bind and read metadata without
        // holding an activity.
        mAppContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static WelfareServiceConnectManager getInstance(Context context) {
        if (instance == null) {
            synchronized (WelfareServiceConnectManager.class) {
                if (instance == null) {
                    try {
                        // If construction throws, the error is logged and this call returns null.
                        instance = new WelfareServiceConnectManager(context.getApplicationContext() != null ? context.getApplicationContext() : context);
                    } catch (Exception e) {
                        NovelWidgetLogger.logErrorThrowable(TAG, "new WelfareServiceConnectManager error", e);
                    }
                }
            }
        }
        return instance;
    }

    public void requestWelfareWidgetInfo() {
        try {
            NovelWidgetLogger.logDebug(TAG, "requestWelfareWidgetInfo");
            String versions = WidgetUtils.getBrowserMetaData(mAppContext, "novel_welfare_widget_version");
            String v = "1";
            // versions is a comma-separated list in which "1" must appear as a whole entry; for
            // example, "1,2" enables V1, while "12" or an empty value disables it.
            boolean disable = TextUtils.isEmpty(versions) || !Arrays.asList(versions.split(",")).contains(v);
            if (disable) {
                // In the disabled case no request is sent to the service.
                AppExecutors.getInstance().mainHandler.post(new DisableWidgetV1Task(this));
            } else {
                AppExecutors.getInstance().mainHandler.post(new EnableWidgetV1Task(this));
                // The V1 flag goes to the main thread, while the request runs through
                // TaskExecutor.
                TaskExecutor.runOnExecutor(new RequestWidgetInfoTask(this));
            }
        } catch (Throwable e) {
            NovelWidgetLogger.logErrorThrowable(TAG, "requestWelfareWidgetInfo error", e);
        }
    }

    public void connectService(ConnectCallback callback) {
        TaskExecutor.runOnExecutor(new BindServiceTask(this, callback));
    }

    public final WelfareWidgetViewController getViewController() {
        if (viewController == null) {
            viewController = new WelfareWidgetViewController(mAppContext);
        }
        return viewController;
    }

    public void updateWidget() {
        getViewController().updateWidget(true);
    }

    /**
     * Runs on the main thread through EnableWidgetV1Task or DisableWidgetV1Task.
     */
    public void setSupportWidgetV1(boolean supportWidgetV1) {
        NovelWidgetLogger.logDebug(TAG, "isSupportWidgetV1:" + supportWidgetV1);
        WelfareWidgetViewController controller = getViewController();
        try {
            NovelWidgetLogger.logDebug("WelfareWidgetViewController", "isSupportWidgetV1:" + supportWidgetV1);
            Boolean current = controller.isSupportWidget;
            // As in BrowserUsedCallbackTask, this reads (current equals supportWidgetV1) ||
            // supportWidgetV1, so only a false value that differs from the stored one, or arrives
            // on a null, resets the controller.
            if (current != null && current.booleanValue() == supportWidgetV1 || supportWidgetV1) {
                controller.isSupportWidget = supportWidgetV1;
            } else {
                // Widget V1 is not supported: show the matching widget state and reset the rest
                controller.isSupportWidget = Boolean.FALSE;
                controller.showLowVersionWidget();
                controller.hasUsedBrowser = null;
                controller.widgetInfo = null;
                controller.saveToPreferences();
            }
        } catch (Throwable e) {
            NovelWidgetLogger.logErrorThrowable("WelfareWidgetViewController", "isSupportWidgetV1 error", e);
            controller.reportError(e);
        }
    }

    public boolean isBinderAlive() {
        try {
            // The binder counts as alive only when a proxy is stored and the remote process is
            // still running; any exception counts as not alive.
            boolean isAlive = service != null && service.asBinder().isBinderAlive();
            NovelWidgetLogger.logInfo(TAG, "isBinderAlive =" + isAlive);
            return isAlive;
        } catch (Throwable e) {
            NovelWidgetLogger.logErrorThrowable(TAG, "isBinderAlive error", e);
            return false;
        }
    }

    public void reportEvent(String category, int action, int value, Map<String, String> content) {
        TaskExecutor.runOnExecutor(new ReportEventTask(this, category, action, value, content));
    }

    public void reportError(String components, String errorInfo) {
        TaskExecutor.runOnExecutor(new ReportErrorTask(this, components, errorInfo));
    }

    public class ServiceConnectionImpl implements ServiceConnection {

        /**
         * Callbacks waiting for the next connection: BindServiceTask adds them, RemoveCallbackTask
         * and NotifyConnectionCallbacksTask remove them, and disconnection clears the list.
         */
        public final List<ConnectCallback> callbacks = new ArrayList<>();

        @Override
        public void onServiceConnected(ComponentName name, IBinder iBinder) {
            NovelWidgetLogger.logDebug(TAG, "onServiceConnected:" + name);
            try {
                IWelfareWidgetInterface binderService;
                if (iBinder == null) {
                    binderService = null;
                } else {
                    // queryLocalInterface returns the real object when the service lives in this
                    // process, which avoids Parcel marshalling; otherwise a Proxy wraps the remote
                    // binder.
                    IInterface localInterface = iBinder.queryLocalInterface("com.vivo.browser.welfarewidget.IWelfareWidgetInterface");
                    binderService = localInterface instanceof IWelfareWidgetInterface ? (IWelfareWidgetInterface) localInterface
                            : new IWelfareWidgetInterface.Stub.Proxy(iBinder);
                }
                service = binderService;
                // Cancels the RemoveCallbackTask timeouts posted under the TAG token, so the
                // queued callbacks stay in the list until they run.
                AppExecutors.getInstance().mainHandler.removeCallbacksAndMessages(TAG);
                if (service != null) {
                    // The queued callbacks run on TaskExecutor, not on the main thread where
                    // onServiceConnected is delivered.
                    TaskExecutor.runOnExecutor(new NotifyConnectionCallbacksTask(this));
                }
            } catch (Throwable e) {
                NovelWidgetLogger.logErrorThrowable(TAG, "onServiceConnected error", e);
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            NovelWidgetLogger.logDebug(TAG, "onServiceDisconnected:" + name);
            service = null;
            // Pending timeouts are cancelled and queued callbacks discarded, so none of them runs
            // after the connection is lost; later calls bind again.
            AppExecutors.getInstance().mainHandler.removeCallbacksAndMessages(TAG);
            callbacks.clear();
        }
    }
}
