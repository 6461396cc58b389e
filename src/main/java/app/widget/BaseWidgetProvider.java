/*
 * Base provider for this app's home-screen widgets. When a provider gets its first widget,
 * onEnabled builds the shared ColorThemeDataManager and attaches its icon-color listener. When its
 * last widget goes, onDisabled waits two seconds on the main looper. ProviderCheckTask then checks
 * every provider in the package and ends the process if none has widgets left.
 */
package app.widget;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

public class BaseWidgetProvider extends AppWidgetProvider {

    public Handler handler = new Handler(Looper.getMainLooper());

    @Override
    public void onDeleted(Context context, int[] appWidgetIds) {
        super.onDeleted(context, appWidgetIds);
    }

    @Override
    public void onDisabled(Context context) {
        super.onDisabled(context);
        handler.postDelayed(new ProviderCheckTask(context), 2000);
    }

    @Override
    public void onEnabled(Context context) {
        super.onEnabled(context);
        // getInstance creates the singleton here if needed, and its constructor builds the
        // listener that this call attaches.
        ColorThemeDataManager.getInstance(context).registerIconColorObserver();
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        super.onReceive(context, intent);
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        super.onUpdate(context, appWidgetManager, appWidgetIds);
    }

}
