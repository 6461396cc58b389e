// Part of the launcher stand-in: the OS's widget service as the launcher and the widget-host SDK
// meet it, for Robolectric's AppWidgetManager (registered in robolectric.properties). It allocates
// fresh ids, sends the provider APPWIDGET_ENABLED / APPWIDGET_UPDATE when an id is bound, and gets
// the RemoteViews of an update over to the hosts' views on the main thread, whichever thread of
// this app sent them, as the real service does over binder.
package standin.launcher;

import android.appwidget.AppWidgetHostView;
import android.appwidget.AppWidgetManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.widget.RemoteViews;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAppWidgetManager;

import java.util.HashMap;
import java.util.Map;

@Implements(AppWidgetManager.class)
public class LauncherWidgetManager extends ShadowAppWidgetManager {
    private final Map<Integer, RemoteViews> pushed = new HashMap<>();
    private final Map<Integer, AppWidgetHostView> hostViews = new HashMap<>();
    private int lastId;

    @Implementation
    @Override
    protected void updateAppWidget(int appWidgetId, RemoteViews views) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            new Handler(Looper.getMainLooper()).post(() -> updateAppWidget(appWidgetId, views));
            return;
        }
        super.updateAppWidget(appWidgetId, views);
        pushed.put(appWidgetId, views);
        AppWidgetHostView view = hostViews.get(appWidgetId);
        if (view != null) {
            view.updateAppWidget(views);
        }
    }

    /** A bound id gets its provider's APPWIDGET_ENABLED (the first of the provider) and APPWIDGET_UPDATE. */
    @Implementation
    @Override
    protected boolean bindAppWidgetIdIfAllowed(int appWidgetId, ComponentName provider, Bundle options) {
        if (!super.bindAppWidgetIdIfAllowed(appWidgetId, provider, options)) {
            return false;
        }
        Context context = RuntimeEnvironment.getApplication();
        boolean first = AppWidgetManager.getInstance(context).getAppWidgetIds(provider).length == 1;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (first) {
                deliver(context, new Intent(AppWidgetManager.ACTION_APPWIDGET_ENABLED).setComponent(provider));
            }
            deliver(context, new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE).setComponent(provider)
                    .putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, new int[] {appWidgetId}));
        });
        return true;
    }

    /** A new id that no widget holds. */
    int allocate() {
        do {
            lastId++;
        } while (AppWidgetManager.getInstance(RuntimeEnvironment.getApplication()).getAppWidgetInfo(lastId) != null);
        return lastId;
    }

    /** A host's view of the id: it gets what was pushed for the id so far, and each later push. */
    void listen(int appWidgetId, AppWidgetHostView view) {
        hostViews.put(appWidgetId, view);
        RemoteViews views = pushed.get(appWidgetId);
        if (views != null) {
            view.updateAppWidget(views);
        }
    }

    /**
     * Delivers a broadcast to the one receiver that its component names, in a new instance, as the
     * OS does (Robolectric's sendBroadcast would also hand it to every other receiver of the action).
     */
    static void deliver(Context context, Intent intent) {
        try {
            BroadcastReceiver receiver = (BroadcastReceiver) Class.forName(intent.getComponent().getClassName())
                    .getDeclaredConstructor().newInstance();
            receiver.onReceive(context, intent);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
