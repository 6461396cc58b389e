// Stand-in for the widget-host SDK's manager ("SDKManager"): the shared AppWidgetHost whose views are
// WidgetHostViews, the activities showing widgets, the event-process connector and widget binding.
package framework.api.sdk.core;

import android.app.Activity;
import android.app.Application;
import android.appwidget.AppWidgetHost;
import android.appwidget.AppWidgetHostView;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import framework.api.sdk.core.protocol.EventProcessProxy;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

import widget.framework.host.view.WidgetHostView;

public class DeferredRemoveTask {
    public static final int HOST_ID = 1024;
    private static DeferredRemoveTask instance;
    public Context context;
    public AppWidgetHost host;
    public AppWidgetManager appWidgetManager;
    public EventProcessProxy protocolConnector;
    public final List<Activity> activities = new ArrayList<>();
    public final Handler handler = new Handler(Looper.getMainLooper());
    public Stack<WeakReference<Runnable>> pendingRunnables;

    public static synchronized DeferredRemoveTask getInstance() {
        if (instance == null) {
            instance = new DeferredRemoveTask();
        }
        return instance;
    }

    public void init(Application application) {
        if (host != null) {
            return;
        }
        context = application;
        appWidgetManager = AppWidgetManager.getInstance(application);
        host = new AppWidgetHost(application, HOST_ID) {
            @Override
            protected AppWidgetHostView onCreateView(Context c, int appWidgetId, AppWidgetProviderInfo info) {
                return new WidgetHostView(c);
            }
        };
        // Starts parked while the host was not ready run now.
        while (pendingRunnables != null && !pendingRunnables.isEmpty()) {
            Runnable r = pendingRunnables.pop().get();
            if (r != null) {
                handler.post(r);
            }
        }
    }

    public boolean isHostReady() {
        return host != null;
    }

    /**
     * Binds widgetId to provider. Without the bind permission it asks the user through the
     * showing activity (ACTION_APPWIDGET_BIND for requestCode) and returns false.
     */
    public boolean tryStartWidget(int requestCode, ComponentName activity, int widgetId, ComponentName provider) {
        if (appWidgetManager.bindAppWidgetIdIfAllowed(widgetId, provider)) {
            return true;
        }
        for (Activity a : activities) {
            if (a.getComponentName().equals(activity) && !a.isFinishing()) {
                a.startActivityForResult(new Intent(AppWidgetManager.ACTION_APPWIDGET_BIND)
                        .putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId)
                        .putExtra(AppWidgetManager.EXTRA_APPWIDGET_PROVIDER, provider), requestCode);
                break;
            }
        }
        return false;
    }
}
