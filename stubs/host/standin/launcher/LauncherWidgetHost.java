// Part of the launcher stand-in: the OS side of an AppWidgetHost, for Robolectric (registered in
// robolectric.properties). An id that a host allocates is a fresh one, and a view that a host
// creates shows the RemoteViews pushed for its id, then and on each later push.
package standin.launcher;

import android.appwidget.AppWidgetHost;
import android.appwidget.AppWidgetHostView;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.Context;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAppWidgetHost;

@Implements(AppWidgetHost.class)
public class LauncherWidgetHost extends ShadowAppWidgetHost {
    private LauncherWidgetManager manager() {
        return Shadow.extract(AppWidgetManager.getInstance(getContext()));
    }

    @Implementation
    @Override
    protected int allocateAppWidgetId() {
        return manager().allocate();
    }

    @Implementation
    @Override
    protected AppWidgetHostView createView(Context context, int appWidgetId, AppWidgetProviderInfo appWidget) {
        AppWidgetHostView view = super.createView(context, appWidgetId, appWidget);
        manager().listen(appWidgetId, view);
        return view;
    }
}
