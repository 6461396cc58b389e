/*
 * Process-wide holder of the binding to the novel service and of the widget controllers that use
 * it. Requests such as updateItemStatus, updateInfo and sendEvent are posted to a background
 * executor. runWhenConnected wraps a callback in BindServiceTask, which binds on demand and queues
 * the callback on ConnectionListener until onServiceConnected. widgetInterface is the shared
 * state: it is set on connection and cleared on disconnect, binder death, unBindService or
 * CheckListenTask, and isBinderAlive reads it. callbackStub is the object the service calls back
 * into; it forwards status changes through EventBus and refresh requests to every controller.
 */
package novel.widget.control;

import android.content.ComponentName;
import android.content.Context;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.IInterface;

import app.novel.widget.aidl.ILauncherCallBack;
import app.novel.widget.aidl.LauncherInterface;

import com.vivo.browser.originoswidget.WidgetNovelInfo;

import org.greenrobot.eventbus.EventBus;

import novel.widget.connect.ConnectCallback;
import novel.widget.model.NovelPlayStatus;
import novel.widget.model.NovelWidgetBase;
import novel.widget.model.NovelWidgetData;
import novel.widget.util.AppExecutors;
import novel.widget.util.BackgroundExecutor;
import novel.widget.util.NovelWidgetLogger;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class ServiceConnectManager
{
    public Context appContext;
    /**
     * Copy-on-write, so notifyRefresh can iterate while controllers are added or removed on other
     * threads.
     */
    public CopyOnWriteArrayList<NovelWidgetViewController> widgetControllers = new CopyOnWriteArrayList<>();

    public static volatile ServiceConnectManager instance;

    /**
     * Set by BindServiceTask and cleared by CheckListenTask, both of which run on background
     * threads.
     */
    public volatile boolean listenCalled;

    /**
     * Null whenever no service is connected; readers copy it into a local first because other
     * threads may clear it.
     */
    public volatile LauncherInterface widgetInterface;

    public ConnectionListener connection = new ConnectionListener();

    public class ConnectionListener implements ServiceConnection {

        /**
         * Callbacks waiting for a connection; BindServiceTask adds to this list and
         * onServiceDisconnected empties it.
         */
        public final List<ConnectCallback> callbacks = new ArrayList<>();

        @Override
        public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
            NovelWidgetLogger.logDebug("NovelServiceConnectManager", "onServiceConnected:" + componentName);
            LauncherInterface launcherInterface;
            if (iBinder == null) {
                launcherInterface = null;
            } else {
                // same process: use the local object, otherwise wrap the binder in a proxy
                IInterface localInterface = iBinder.queryLocalInterface("com.vivo.browser.novel.widget.ILauncherInterface");
                launcherInterface = localInterface != null && localInterface instanceof LauncherInterface
                        ? (LauncherInterface) localInterface : new LauncherInterface.Stub.Proxy(iBinder);
            }
            ServiceConnectManager.this.widgetInterface = launcherInterface;
            // A null binder leaves the callbacks queued and the timeout running.
            if (ServiceConnectManager.this.widgetInterface != null) {
                try {
                    // Registers deathRecipient so that a dying service process clears
                    // widgetInterface; a failure here is only logged and the connection is still
                    // used.
                    iBinder.linkToDeath(deathRecipient, 0);
                } catch (Exception e) {
                    NovelWidgetLogger.logErrorThrowable("NovelServiceConnectManager", "linkToDeath error", e);
                }
                // Removes everything on the main handler tagged with this token, including
                // BindServiceTask's timeout, before queued callbacks are flushed on a background
                // thread.
                AppExecutors.getInstance().mainHandler.removeCallbacksAndMessages("NovelServiceConnectManager");
                BackgroundExecutor.postBackground(new CallbackFlushRunnable(this));
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {
            NovelWidgetLogger.logDebug("NovelServiceConnectManager", "onServiceDisconnected:" + componentName);
            ServiceConnectManager.this.widgetInterface = null;
            AppExecutors.getInstance().mainHandler.removeCallbacksAndMessages("NovelServiceConnectManager");
            // Queued callbacks are dropped and never run; callers must request a connection again.
            this.callbacks.clear();
        }

        @Override
        public void onBindingDied(ComponentName componentName) {
            NovelWidgetLogger.logDebug("NovelServiceConnectManager", "onBindingDied:" + componentName);
        }

        @Override
        public void onNullBinding(ComponentName componentName) {
            NovelWidgetLogger.logDebug("NovelServiceConnectManager", "onNullBinding:" + componentName);
        }
    }

    public ServiceConnectManager(Context context) throws Exception {
        // Direct construction after the singleton exists throws, so only getInstance should create
        // it.
        if (instance != null) {
            throw new Exception("invalid action");
        }
        // Keeps the application context so that bindService and unbindService go through the same
        // context whoever the caller was.
        if (context.getApplicationContext() != null) {
            context = context.getApplicationContext();
        }
        this.appContext = context;
    }

    public static ServiceConnectManager getInstance(Context context) {
        if (instance == null) {
            // Double-checked locking on the volatile field; if construction throws, the error is
            // logged and null is returned.
            synchronized (ServiceConnectManager.class) {
                if (instance == null) {
                    try {
                        if (context.getApplicationContext() != null) {
                            context = context.getApplicationContext();
                        }
                        instance = new ServiceConnectManager(context);
                    } catch (Exception e) {
                        NovelWidgetLogger.logErrorThrowable("NovelServiceConnectManager", "new NovelServiceConnectManager error", e);
                    }
                }
            }
        }
        return instance;
    }

    /**
     * The callback runs after binding, or at once on the background thread if the service is
     * already bound.
     */
    public void runWhenConnected(ConnectCallback connectCallback) {
        BackgroundExecutor.postBackground(new BindServiceTask(this, connectCallback));
    }

    public boolean isBinderAlive() {
        LauncherInterface launcherInterface = this.widgetInterface;
        // Alive means a non-null interface whose binder's process is still running; reading the
        // field once avoids a null between the check and the use.
        boolean isAlive = launcherInterface != null && launcherInterface.asBinder().isBinderAlive();
        NovelWidgetLogger.logInfo("NovelServiceConnectManager", "isBinderAlive =" + isAlive);
        return isAlive;
    }

    /**
     * Unbinds the widget service at once, whatever listenCalled says (see UnbindRunnable).
     */
    public void unBindService() {
        if (appContext != null && connection != null) {
            // unbindService throws IllegalArgumentException when the connection is not bound, for
            // example on a second call; that case is only logged.
            try {
                appContext.unbindService(connection);
            } catch (IllegalArgumentException e) {
                NovelWidgetLogger.logErrorThrowable("NovelServiceConnectManager", "unbindService error", e);
            }
        }
        widgetInterface = null;
    }

    /**
     * Like sendEvent and updateItemStatus, this posts to the background executor and returns at
     * once; the runnable does the binder work.
     */
    public void updateInfo(WidgetNovelInfo widgetNovelInfo, String str) {
        BackgroundExecutor.postBackground(new PauseListenRunnable(this, widgetNovelInfo, str));
    }

    public void sendEvent(String str) {
        BackgroundExecutor.postBackground(new HistoryQueryTask(this, str));
    }

    /**
     * Static fields shared by every instance; CheckListenTask replays a status update with these
     * values.
     */
    public static NovelWidgetBase cachedItem;
    public static String keyValue;

    public void updateItemStatus(NovelWidgetBase novelWidgetBase, String str) {
        BackgroundExecutor.postBackground(new StartListenRunnable(this, novelWidgetBase, str));
    }

    /**
     * Cancelled by onNovelSelected when the service reports startListenBook; if it runs, it posts
     * the unbind check and then CheckListenTask.
     */
    public final Runnable checkListenTask = new Runnable() {

        @Override
        public void run() {
            NovelWidgetLogger.logDebug("NovelServiceConnectManager", "mCheckListenCalledDelay run");
            checkListenCalled();
            BackgroundExecutor.postBackground(new CheckListenTask(ServiceConnectManager.this));
        }
    };

    public final void checkListenCalled() {
        BackgroundExecutor.postBackground(new UnbindRunnable(this));
    }

    public IBinder.DeathRecipient deathRecipient = new IBinder.DeathRecipient() {
        @Override
        public void binderDied() {
            try {
                NovelWidgetLogger.logInfo("NovelServiceConnectManager", "binderDied mNovelWidgetInterface=" + ServiceConnectManager.this.widgetInterface);
                // Posts an event with a null novel and null status before the reference is
                // cleared.
                EventBus.getDefault().post(new NovelWidgetData(null, null));
                if (ServiceConnectManager.this.widgetInterface != null) {
                    // Unlinking and clearing make isBinderAlive report false until the next
                    // connection.
                    ServiceConnectManager.this.widgetInterface.asBinder().unlinkToDeath(deathRecipient, 0);
                    ServiceConnectManager.this.widgetInterface = null;
                }
            } catch (Exception e) {
                NovelWidgetLogger.logErrorThrowable("NovelServiceConnectManager", "binderDied error", e);
            }
        }
    };

    public ILauncherCallBack callbackStub = new ILauncherCallBack.Stub() {
        // A per-instance string built from the creation time and the stub's toString, returned by
        // getNovelName.
        public String token = (System.currentTimeMillis() + this.toString());

        @Override
        public void onNovelSelected(String token) {
            NovelWidgetLogger.logDebug("NovelServiceConnectManager", "onCalled:" + token);
            if ("startListenBook".equals(token)) {
                AppExecutors.getInstance().cancelCallback(checkListenTask);
            }
        }

        @Override
        public void onNovelUpdated(int status, WidgetNovelInfo widgetNovelInfo) {
            NovelWidgetLogger.logDebug("NovelServiceConnectManager", "listenBookStatusChange status=" + status + " \n novelInfo=" + widgetNovelInfo);

            NovelPlayStatus currentStatus;
            // Status 1 maps to loading, 2 to playing, and any other value, for example 0 or 3, to
            // paused.
            if (status == 1) {
                currentStatus = NovelPlayStatus.LOADING_STATUS;
            } else if (status == 2) {
                currentStatus = NovelPlayStatus.PLAY_STATUS;
            } else {
                currentStatus = NovelPlayStatus.PAUSE_STATUS;
            }
            EventBus.getDefault().post(new NovelWidgetData(widgetNovelInfo, currentStatus));
        }

        @Override
        public void notifyRefresh() {
            // Each registered controller reloads its own list; the service passes no data with
            // this call.
            for (NovelWidgetViewController mManager : widgetControllers) {
                mManager.getNovelDates();
            }
        }

        @Override
        public String getNovelName() {
            return token;
        }
    };

}
