/*
 * Shows one app widget full screen in a window that lets touches outside it pass to windows
 * behind, and reports each lifecycle step to an event-process connector. onCreate reads widgetId,
 * requestCode and provider from the launch intent, connects the connector held by the
 * DeferredRemoveTask singleton, and adds this activity to its activities list; onDestroy removes
 * it again. onStart starts the shared AppWidgetHost listening and, if the stored id is not bound
 * to the same provider, allocates a new id and posts or queues a task that calls tryStartWidget
 * and then showWidgetHost on the UI thread. showWidgetHost builds the WidgetHostView that the
 * later lifecycle, configuration and command methods forward to, and each of them skips the view
 * while it is still null.
 */
package com.evmerel.widget.common;

import android.app.Activity;
import android.appwidget.AppWidgetHost;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Rect;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.evmerel.widget.common.util.VivoLog;
import com.evmerel.widget.common.util.VivoUtils;

import common.tools.text.util.StringUtils;
import framework.api.aidl.event.IEventProcess;
import framework.api.sdk.core.DeferredRemoveTask;
import framework.api.sdk.core.protocol.EventProcessProxy;
import framework.api.sdk.core.util.ViewHelper;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.Stack;

import widget.framework.host.view.WidgetHostView;

/**
 * 展示小部件
 */
public final class VivoComponentActivity extends Activity {
    public static final String TAG = "VivoComponentActivity";
    /**
     * Set only in showWidgetHost and null until then, so every method that forwards to it checks
     * for null first.
     */
    public WidgetHostView widgetHostView;
    /**
     * Read from the intent extras and handed to tryStartWidget when the widget has to be started
     * through the manager.
     */
    public int requestCode;
    /**
     * Starts as the intent's widgetId; onStart replaces it with a newly allocated id when the
     * manager has no info for it or reports another provider. Every connector callback reports the
     * current value.
     */
    public int widgetId;
    /**
     * When null, every connector callback is skipped, and onStart always allocates a new id
     * because the provider match cannot succeed.
     */
    public ComponentName provider;
    public Rect locationArea;
    /**
     * Container from the layout; showWidgetHost adds the host view to fill it, and onDestroy
     * removes pending callbacks from it.
     */
    public FrameLayout rootLayout;

    /**
     * Start task built in onStart. The manager's pendingRunnables stack keeps only a WeakReference
     * to it, so this field is what keeps it reachable until onDestroy clears it.
     */
    public Runnable pendingRunnable;
    /**
     * Delay in milliseconds before the start task runs when the host is already ready.
     */
    public int delayMillis = 500;
    /**
     * Bundle from the optional widget_id_map extra. showWidgetHost adds new_widget_id to it before
     * passing it to the host view, so the view receives the old and the new id together.
     */
    public Bundle widgetIdMap = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        VivoLog.d(TAG, "onCreate");
        // Android requires window features to be requested before content is added, so this comes
        // before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // 全屏、布局不受屏幕限制，窗口外的触摸事件传给后方窗口
        getWindow().getAttributes().flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN
                | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
                | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout);
        rootLayout = (FrameLayout) findViewById(R.id.root_layout);
        ViewHelper.applyLayoutFlags(rootLayout, View.SYSTEM_UI_FLAG_VISIBLE);
        VivoUtils.initActivity(this);
        DeferredRemoveTask.getInstance().init(getApplication());
        try {
            final Intent intent = getIntent();
            // Returning here skips the connector registration below. Android then goes to
            // onDestroy without onStart, and there the null provider skips the callback and
            // activities.remove finds nothing.
            if (intent == null || intent.getExtras() == null) {
                finish();
                return;
            }
            Bundle bundle = intent.getExtras();
            // All three keys are required; locationArea and widget_id_map are optional and may
            // stay null.
            if (!bundle.containsKey("widgetId")
                    || !bundle.containsKey("requestCode")
                    || !bundle.containsKey("provider")) {
                finish();
                return;
            }
            if (getIntent() != null) {
                // The keys are known to be present, so the default 0 is used only when the stored
                // value is not an int.
                widgetId = getIntent().getIntExtra("widgetId", 0);
                requestCode =
                        getIntent().getIntExtra("requestCode", 0);
                provider =
                        getIntent().getParcelableExtra("provider");
                locationArea = getIntent().getParcelableExtra("locationArea");
                VivoLog.d(TAG, "" + "has widget_id_map "
                        + getIntent().hasExtra("widget_id_map"));
                if (getIntent().hasExtra("widget_id_map")
                        && getIntent().getExtras() != null) {
                    widgetIdMap = getIntent().getExtras()
                            .getBundle("widget_id_map");
                    VivoLog.d(TAG, "" + "widget id " + widgetIdMap.getInt("old_widget_id"));
                }
            }
        } catch (Exception e) {
            // Any exception while reading the extras, such as a parcelable that fails to
            // unmarshal, ends the activity the same way as a missing key.
            VivoLog.e(TAG, "onCreate error ", e);
            finish();
            return;
        }
        DeferredRemoveTask sdkManager = DeferredRemoveTask.getInstance();
        // The connector is created once per singleton and linked back to the manager. Later
        // activities reuse it, but connect is still called on each onCreate.
        if (sdkManager.protocolConnector == null) {
            sdkManager.protocolConnector = new EventProcessProxy();
            sdkManager.protocolConnector.sdkManager = sdkManager;
        }
        sdkManager.protocolConnector.connect(sdkManager.context);
        StringUtils.logConnector(sdkManager,
                new StringBuilder("onActivityCreate protocolConnector connect "), "SDKManager");
        // Only activities that passed the intent checks are added, and onDestroy removes them, so
        // the list holds activities between create and destroy.
        sdkManager.activities.add(this);
        EventProcessProxy connector = sdkManager.protocolConnector;
        // Same pattern for every lifecycle report: it needs the connector, a provider and a
        // non-null eventProcess. Exceptions from the remote call are logged and not rethrown, so
        // the lifecycle goes on.
        if (connector != null && provider != null) {
            StringUtils.logWithValue(new StringBuilder("onActivityCreate IEventProcessProxy ")
                    .append(connector.eventProcess).append("; "), connector.connectState,
                    "ProtocolConnectorImpl");
            IEventProcess eventProcess = connector.eventProcess;
            if (eventProcess != null) {
                try {
                    eventProcess.onActivityCreate(getComponentName(), widgetId, provider);
                } catch (Exception e) {
                    StringUtils.logError(e, new StringBuilder("onActivityCreate error, "),
                            "ProtocolConnectorImpl", e);
                }
            }
        }
    }

    /**
     * The pending start task is removed from both the root layout and the manager's handler, so a
     * task queued earlier cannot run showWidgetHost for a destroyed activity.
     */
    public void onDestroy() {
        super.onDestroy();
        VivoLog.d(TAG, "onDestroy");
        if (pendingRunnable != null) {
            rootLayout.removeCallbacks(pendingRunnable);
            DeferredRemoveTask.getInstance().handler.removeCallbacks(pendingRunnable);
            // Drops this activity's strong reference, after which the WeakReference in the
            // manager's stack can be cleared by garbage collection.
            pendingRunnable = null;
        }
        if (widgetHostView != null) {
            // The host view is torn down before the connector is told and before the activity
            // leaves the manager's list.
            widgetHostView.onHostDestroy();
        }
        DeferredRemoveTask sdkManager = DeferredRemoveTask.getInstance();
        StringUtils.logConnector(sdkManager,
                new StringBuilder("onActivityDestroy protocolConnector connect "), "SDKManager");
        EventProcessProxy connector = sdkManager.protocolConnector;
        if (connector != null && provider != null) {
            StringUtils.logWithValue(new StringBuilder("onActivityDestroy IEventProcessProxy ")
                    .append(connector.eventProcess).append("; "), connector.connectState,
                    "ProtocolConnectorImpl");
            IEventProcess eventProcess = connector.eventProcess;
            if (eventProcess != null) {
                try {
                    eventProcess.onActivityDestroy(getComponentName(), widgetId, provider);
                } catch (Exception e) {
                    StringUtils.logError(e, new StringBuilder("onActivityDestroy error, "),
                            "ProtocolConnectorImpl", e);
                }
            }
        }
        sdkManager.activities.remove(this);
    }

    /**
     * Only reports to the connector. The new intent's extras are not read, so widgetId and
     * provider keep the values from onCreate.
     */
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        DeferredRemoveTask sdkManager = DeferredRemoveTask.getInstance();
        StringUtils.logConnector(sdkManager,
                new StringBuilder("onActivityNewIntent protocolConnector connect "), "SDKManager");
        EventProcessProxy connector = sdkManager.protocolConnector;
        if (connector != null && provider != null) {
            StringUtils.logWithValue(new StringBuilder("onActivityNewIntent IEventProcessProxy ")
                    .append(connector.eventProcess).append("; "), connector.connectState,
                    "ProtocolConnectorImpl");
            IEventProcess eventProcess = connector.eventProcess;
            if (eventProcess != null) {
                try {
                    eventProcess.onActivityNewIntent(getComponentName(), widgetId, provider);
                } catch (Exception e) {
                    StringUtils.logError(e, new StringBuilder("onActivityNewIntent error, "),
                            "ProtocolConnectorImpl", e);
                }
            }
        }
        VivoLog.d(TAG, "onNewIntent");
    }

    /**
     * The host view is paused first, then the connector is told, matching the order used by
     * onResume and onStop.
     */
    public void onPause() {
        super.onPause();
        if (widgetHostView != null) {
            widgetHostView.onHostPause();
        }
        DeferredRemoveTask sdkManager = DeferredRemoveTask.getInstance();
        StringUtils.logConnector(sdkManager,
                new StringBuilder("onActivityPause protocolConnector connect "), "SDKManager");
        EventProcessProxy connector = sdkManager.protocolConnector;
        if (connector != null && provider != null) {
            StringUtils.logWithValue(new StringBuilder("onActivityPause IEventProcessProxy ")
                    .append(connector.eventProcess).append("; "), connector.connectState,
                    "ProtocolConnectorImpl");
            IEventProcess eventProcess = connector.eventProcess;
            if (eventProcess != null) {
                try {
                    eventProcess.onActivityPause(getComponentName(), widgetId, provider);
                } catch (Exception e) {
                    StringUtils.logError(e, new StringBuilder("onActivityPause error, "),
                            "ProtocolConnectorImpl", e);
                }
            }
        }
        VivoLog.d(TAG, "onPause");
    }

    public void onResume() {
        super.onResume();
        if (widgetHostView != null) {
            widgetHostView.onHostResume();
        }
        DeferredRemoveTask sdkManager = DeferredRemoveTask.getInstance();
        StringUtils.logConnector(sdkManager,
                new StringBuilder("onActivityResume protocolConnector connect "), "SDKManager");
        EventProcessProxy connector = sdkManager.protocolConnector;
        if (connector != null && provider != null) {
            StringUtils.logWithValue(new StringBuilder("onActivityResume IEventProcessProxy ")
                    .append(connector.eventProcess).append("; "), connector.connectState,
                    "ProtocolConnectorImpl");
            IEventProcess eventProcess = connector.eventProcess;
            if (eventProcess != null) {
                try {
                    eventProcess.onActivityResume(getComponentName(), widgetId, provider);
                } catch (Exception e) {
                    StringUtils.logError(e, new StringBuilder("onActivityResume error, "),
                            "ProtocolConnectorImpl", e);
                }
            }
        }
        VivoLog.d(TAG, "onResume");
    }

    /**
     * Only the host view is told; the connector gets no restart callback.
     */
    public void onRestart() {
        super.onRestart();
        VivoLog.d(TAG, "onRestart");
        if (widgetHostView != null) {
            widgetHostView.onHostRestart();
        }
    }

    /**
     * Runs on every start. A host view is built at most once per activity instance, and later
     * starts keep the existing one.
     */
    public void onStart() {
        super.onStart();
        final AppWidgetHost appWidgetHost = DeferredRemoveTask.getInstance().host;
        final AppWidgetManager appWidgetManager =
                DeferredRemoveTask.getInstance().appWidgetManager;
        appWidgetHost.startListening();
        if (widgetHostView == null) {
            boolean isEqual = false;
            // Example: the intent carries id 7, which is bound to provider P, and the intent's
            // provider is P, so the view is shown at once. If id 7 has no info or is bound to
            // another provider, a fresh id is allocated and the widget is started through
            // tryStartWidget.
            AppWidgetProviderInfo appWidgetInfo = appWidgetManager.getAppWidgetInfo(widgetId);
            if (appWidgetInfo != null && provider != null
                    && provider.equals(appWidgetInfo.provider)) {
                isEqual = true;
            }
            if (!isEqual) {
                // The field is replaced synchronously, so the start task and the onActivityStart
                // report below both use the new id.
                widgetId = appWidgetHost.allocateAppWidgetId();
                if (DeferredRemoveTask.getInstance().isHostReady()) {
                    // finalIsEqual is only logged, and it is always false on this path.
                    final boolean finalIsEqual = isEqual;
                    pendingRunnable = new Runnable() {
                        @Override
                        public void run() {
                            // The task reads widgetId and provider from the fields when it runs. A
                            // false result means no view is built. runOnUiThread runs
                            // showWidgetHost at once if already on the UI thread and posts it
                            // otherwise.
                            boolean isPost = DeferredRemoveTask.getInstance().tryStartWidget(requestCode, getComponentName(), widgetId, provider);

                            VivoLog.d(TAG, "onStart isEqual 1" + finalIsEqual + ";widgetId:"
                                    + widgetId + ":post delay " + isPost);
                            if (isPost) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        showWidgetHost();
                                    }
                                });
                            }
                        }
                    };
                    // The host is ready, so the task runs on the manager's handler after
                    // delayMillis.
                    DeferredRemoveTask.getInstance().handler.postDelayed(pendingRunnable, delayMillis);
                } else {
                    // 宿主未就绪，先缓存，待就绪后执行
                    final boolean finalIsEqual = isEqual;
                    pendingRunnable = new Runnable() {
                        @Override
                        public void run() {
                            boolean isPost = DeferredRemoveTask.getInstance().tryStartWidget(requestCode, getComponentName(), widgetId, provider);
                            VivoLog.d(TAG, "onStart isEqual 2" + finalIsEqual + ";widgetId:"
                                    + widgetId + ":post delay " + isPost);
                            if (isPost) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        showWidgetHost();
                                    }
                                });
                            }
                        }
                    };
                    // The stack is created on first use and holds weak references, so the task
                    // survives only while pendingRunnable still points to it.
                    DeferredRemoveTask pendingManager = DeferredRemoveTask.getInstance();
                    if (pendingManager.pendingRunnables == null) {
                        pendingManager.pendingRunnables = new Stack<>();
                    }
                    pendingManager.pendingRunnables.push(new WeakReference<>(pendingRunnable));
                }
            } else {
                // The id is already bound to the same provider, so the view is built directly, on
                // the UI thread where onStart runs.
                showWidgetHost();
            }
        }

        // The connector hears onActivityStart after the id decision, so it gets the id the
        // activity will actually show.
        DeferredRemoveTask sdkManager = DeferredRemoveTask.getInstance();
        StringUtils.logConnector(sdkManager,
                new StringBuilder("onActivityStart protocolConnector connect "), "SDKManager");
        EventProcessProxy connector = sdkManager.protocolConnector;
        if (connector != null && provider != null) {
            StringUtils.logWithValue(new StringBuilder("onActivityStart IEventProcessProxy ")
                    .append(connector.eventProcess).append("; "), connector.connectState,
                    "ProtocolConnectorImpl");
            IEventProcess eventProcess = connector.eventProcess;
            if (eventProcess != null) {
                try {
                    eventProcess.onActivityStart(getComponentName(), widgetId, provider);
                } catch (Exception e) {
                    StringUtils.logError(e, new StringBuilder("onActivityStart error, "),
                            "ProtocolConnectorImpl", e);
                }
            }
        }
        VivoLog.d(TAG, "onStart");
    }

    /**
     * Adds views, so it must run on the UI thread. The host must return a WidgetHostView from
     * createView, or the cast throws a ClassCastException.
     */
    private void showWidgetHost() {
        final AppWidgetHost appWidgetHost = DeferredRemoveTask.getInstance().host;
        final AppWidgetManager appWidgetManager =
                DeferredRemoveTask.getInstance().appWidgetManager;
        AppWidgetProviderInfo appWidgetInfo = appWidgetManager.getAppWidgetInfo(widgetId);
        widgetHostView = ((WidgetHostView) appWidgetHost
                .createView(getApplication(), widgetId,
                        appWidgetInfo));
        // The map arrives with old_widget_id from the intent; the id actually shown is added as
        // new_widget_id.
        if (widgetIdMap != null) {
            widgetIdMap.putInt("new_widget_id", widgetId);
            VivoLog.d(TAG, "mOldNewWidgetIdMap new widget id " + widgetId);
            widgetHostView.setOldNewWidgetIdMap(widgetIdMap);
        }
        widgetHostView.setAppWidget(widgetId, appWidgetInfo);
        widgetHostView.setPadding(0, 0, 0, 0);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT);
        rootLayout.addView(widgetHostView, lp);
        VivoLog.d(TAG, "showWidgetHost widgetId:" + widgetId + ":" + widgetHostView + ":"
                + widgetHostView.getChildCount());
        // The view is added to the layout first, then gets onShowStart, activation as VISIBLE with
        // position -1, and onShowFinish, in that order.
        widgetHostView.onShowStart();
        widgetHostView.setWidgetActive(true, View.VISIBLE,
                -1);
        widgetHostView.onShowFinish();
        DeferredRemoveTask sdkManager = DeferredRemoveTask.getInstance();
        StringUtils.logConnector(sdkManager,
                new StringBuilder("onActivityShowWidget protocolConnector connect "), "SDKManager");
        EventProcessProxy connector = sdkManager.protocolConnector;
        if (connector != null && provider != null) {
            StringUtils.logWithValue(new StringBuilder("onActivityShowWidget IEventProcessProxy ")
                    .append(connector.eventProcess).append("; "), connector.connectState,
                    "ProtocolConnectorImpl");
            IEventProcess eventProcess = connector.eventProcess;
            if (eventProcess != null) {
                try {
                    // The connector is told of the shown widget only after the view is active,
                    // using the final widgetId.
                    eventProcess.onActivityShowWidget(getComponentName(), widgetId, provider);
                } catch (Exception e) {
                    StringUtils.logError(e, new StringBuilder("onActivityShowWidget error, "),
                            "ProtocolConnectorImpl", e);
                }
            }
        }
    }

    /**
     * The host view stops before the connector gets onActivityStop.
     */
    public void onStop() {
        super.onStop();
        if (widgetHostView != null) {
            widgetHostView.onHostStop();
        }
        DeferredRemoveTask sdkManager = DeferredRemoveTask.getInstance();
        StringUtils.logConnector(sdkManager,
                new StringBuilder("onActivityStop protocolConnector connect "), "SDKManager");
        EventProcessProxy connector = sdkManager.protocolConnector;
        if (connector != null && provider != null) {
            StringUtils.logWithValue(new StringBuilder("onActivityStop IEventProcessProxy ")
                    .append(connector.eventProcess).append("; "), connector.connectState,
                    "ProtocolConnectorImpl");
            IEventProcess eventProcess = connector.eventProcess;
            if (eventProcess != null) {
                try {
                    eventProcess.onActivityStop(getComponentName(), widgetId, provider);
                } catch (Exception e) {
                    StringUtils.logError(e, new StringBuilder("onActivityStop error, "),
                            "ProtocolConnectorImpl", e);
                }
            }
        }
        VivoLog.d(TAG, "onStop");
    }

    /**
     * Runs before onCreate, so every resource lookup in this activity sees the adjusted density.
     */
    @Override
    public void attachBaseContext(Context newBase) {
        Resources res = newBase.getResources();
        DisplayMetrics dm = res.getDisplayMetrics();
        // A copy is changed so the base context's own configuration is left alone.
        Configuration configuration = new Configuration(res.getConfiguration());
        VivoLog.d(TAG, "attachBaseContext: currentDensityDp: " + configuration.densityDpi
                + " widthPixels: " + dm.widthPixels + " deviceDefault: "
                + DisplayMetrics.DENSITY_DEVICE_STABLE);
        // 密度被修改时恢复为设备默认密度，宽 1440 像素的屏幕固定使用 640dpi
        if (dm.densityDpi != DisplayMetrics.DENSITY_DEVICE_STABLE) {
            // Example: on a 1080-pixel-wide screen whose density differs from the stable value,
            // the copy gets DENSITY_DEVICE_STABLE. When the densities already match, newBase is
            // used unchanged.
            if (dm.widthPixels == 1440) {
                configuration.densityDpi = 640;
            } else {
                configuration.densityDpi = DisplayMetrics.DENSITY_DEVICE_STABLE;
            }
            VivoLog.d(TAG, "attachBaseContext: result: " + configuration.densityDpi);
            Context newContext = newBase.createConfigurationContext(configuration);
            super.attachBaseContext(newContext);
        } else {
            super.attachBaseContext(newBase);
        }
    }

    /**
     * Logs every key event, including those passed in through dispatchWidgetKeyEvent, then
     * dispatches as usual.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        VivoLog.d(TAG, "dispatchKeyEvent " + event);
        return super.dispatchKeyEvent(event);
    }

    /**
     * Logs every touch event, including those passed in through dispatchWidgetTouchEvent, then
     * dispatches as usual.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        VivoLog.d(TAG, "dispatchTouchEvent " + ev);
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (widgetHostView != null) {
            Bundle extras = new Bundle();
            // Sends command 20 with the multi-window state and the orientation. Any orientation
            // other than landscape is sent as the portrait value.
            extras.putBoolean("multi_window", isInMultiWindowMode());
            extras.putString("screen_orientation",
                    newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE ? "landscape" : "portrait ");
            widgetHostView.handleCommand(20, extras);
        }
        VivoLog.d(TAG, "onConfigurationChanged " + newConfig);
    }

    @Override
    public void onMultiWindowModeChanged(boolean isInMultiWindowMode, Configuration newConfig) {
        super.onMultiWindowModeChanged(isInMultiWindowMode, newConfig);
        if (widgetHostView != null) {
            Bundle extras = new Bundle();
            // Same payload as onConfigurationChanged, but the multi-window flag comes from the
            // callback argument and not from a query.
            extras.putBoolean("multi_window", isInMultiWindowMode);
            extras.putString("screen_orientation",
                    newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE ? "landscape" : "portrait ");
            widgetHostView.handleCommand(20, extras);
        }
        VivoLog.d(TAG,
                "onMultiWindowModeChanged " + isInMultiWindowMode + "," + newConfig);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        VivoLog.d(TAG, "onWindowFocusChanged hasWindowFocus " + hasWindowFocus());
    }

    /**
     * May differ from the intent's id once onStart has allocated a new one.
     */
    public int getWidgetId() {
        return widgetId;
    }

    /**
     * Returns null until showWidgetHost has built the view.
     */
    public List<String> getDeepShortcutData(int userId, ComponentName cn) {
        VivoLog.d(TAG, "onGetDeepShortcutData " + widgetHostView);
        return widgetHostView != null ? widgetHostView.getDeepShortcutData() : null;
    }

    /**
     * Codes 31 to 34 are handled here on the UI thread; any other code goes straight to the host
     * view on the caller's thread. Codes 32 to 34 do nothing when extras is null.
     */
    public void onCommandToWidget(final int cmd, final int cmdType, final Bundle extras) {
        VivoLog.d(TAG, "onCommandToWidget " + cmd + "; " + cmdType);
        switch (cmd) {
            case 32:
                if (extras != null) {
                    // Code 32 reads pip and code 34 reads expand_pip, both defaulting to false,
                    // and both go to the same onAllowEnterPip handler together with cmdType and
                    // the extras.
                    final boolean pip = extras.getBoolean("pip", false);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            WidgetCmdHandle.getInstance().onAllowEnterPip(pip, cmdType, extras);
                        }
                    });
                }
                break;
            case 34:
                if (extras != null) {
                    final boolean pip = extras.getBoolean("expand_pip", false);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            WidgetCmdHandle.getInstance().onAllowEnterPip(pip, cmdType, extras);
                        }
                    });
                }
                break;
            case 33:
                if (extras != null) {
                    // The stored status value is itself used as the command code, with null
                    // extras. A missing key gives 0, so handleCommand(0, null) is sent.
                    final int keyLauncherAnimStatus = extras.getInt("keyLauncherAnimStatus");
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (widgetHostView != null) {
                                widgetHostView.handleCommand(
                                        keyLauncherAnimStatus, null);
                            }
                        }
                    });
                }
                break;
            case 31:
                this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Extras are checked inside the UI task here, so a null bundle is ignored
                        // on the UI thread instead of before posting.
                        if (widgetHostView != null && extras != null) {
                            boolean frozen = extras.getBoolean("frozen", false);
                            widgetHostView.setFrozen(frozen);
                        }
                    }
                });
                break;
            default:
                // Unlike the cases above, this call stays on the caller's thread.
                if (widgetHostView != null) {
                    widgetHostView.handleCommand(cmd, extras);
                }
                break;
        }
    }

    /**
     * cmd is only part of the signature; the call behaves like command 31 in onCommandToWidget and
     * sets frozen from extras, default false.
     */
    public void onCommand(int cmd, final Bundle extras) {
        VivoLog.d(TAG, "onCommand " + widgetHostView);
        this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (widgetHostView != null && extras != null) {
                    boolean frozen = extras.getBoolean("frozen", false);
                    widgetHostView.setFrozen(frozen);
                }
            }
        });
    }

    /**
     * The color change is moved to the UI thread and dropped if the view is not built yet.
     */
    public void onWidgetColorChanged(int cmd, final String name, final Bundle extras) {
        VivoLog.d(TAG, "onWidgetColorChanged " + widgetHostView);
        this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (widgetHostView != null) {
                    widgetHostView.onColorChanged(name, extras);
                }
            }
        });
    }

    /**
     * active, cmdType and position are passed unchanged to setWidgetActive on the UI thread.
     */
    public void onWidgetActive(int cmd, final boolean active, final int cmdType,
            final int position) {
        VivoLog.d(TAG, "onWidgetActive " + widgetHostView);
        this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (widgetHostView != null) {
                    widgetHostView.setWidgetActive(active, cmdType, position);
                }
            }
        });
    }

    /**
     * Calls notifyFrozen on the caller's thread, whereas the command paths call setFrozen on the
     * UI thread.
     */
    public void setFrozen(boolean frozen) {
        if (widgetHostView != null) {
            widgetHostView.notifyFrozen(frozen);
        }
    }

    /**
     * Always returns true at once, before the event is dispatched, and the result of
     * dispatchKeyEvent is discarded.
     */
    public boolean dispatchWidgetKeyEvent(ComponentName cn, int userId, final KeyEvent event) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                dispatchKeyEvent(event);
            }
        });
        return true;
    }

    /**
     * Always returns true at once. The touch event is replayed later on the UI thread, and the
     * result of dispatchTouchEvent is discarded.
     */
    public boolean dispatchWidgetTouchEvent(ComponentName cn, int userId, final MotionEvent event) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                dispatchTouchEvent(event);
            }
        });
        return true;
    }

    public ComponentName getProvider() {
        return provider;
    }

}
