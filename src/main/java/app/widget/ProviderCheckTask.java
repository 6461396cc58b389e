/*
 * Runs after a provider's last widget is disabled and decides whether the process still has any
 * widgets to serve. It lists every provider this package installs, asks AppWidgetManager for each
 * one's widget ids, and stops at the first provider with an id. If none has any, including when
 * the provider list is null or empty, it detaches the icon-color listener and kills its own
 * process.
 */
package app.widget;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.ComponentName;
import android.content.Context;
import android.os.Process;

import java.util.Arrays;
import java.util.List;

import novel.widget.util.NovelWidgetLogger;

public final class ProviderCheckTask implements Runnable {

    public final Context context;

    public ProviderCheckTask(Context context) {
        this.context = context;
    }

    @Override
    public final void run() {
        boolean isAnyProviderALive = false;
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
        List<AppWidgetProviderInfo> appWidgetProviderInfo = appWidgetManager
                .getInstalledProvidersForPackage(context.getPackageName(), null);
        if (appWidgetProviderInfo != null && appWidgetProviderInfo.size() > 0) {
            // loop over providers
            for (AppWidgetProviderInfo appWidgetProviderInfo2 : appWidgetProviderInfo) {
                if (appWidgetProviderInfo2 == null) {
                    continue;
                }
                ComponentName componentName = appWidgetProviderInfo2.provider;
                if (componentName == null) {
                    continue;
                }
                int[] appWidgetIds = appWidgetManager.getAppWidgetIds(componentName);
                if (appWidgetIds != null && appWidgetIds.length > 0) {
                    NovelWidgetLogger.logInfo("BaseWidgetProvider", "BaseWidgetProvider isAnyProviderALive appWidgetIds=" + Arrays.toString(appWidgetIds));
                    // One live widget on any provider is enough to keep the process, so the search
                    // stops here.
                    isAnyProviderALive = true;
                    break;
                }
            }
            NovelWidgetLogger.logDebug("BaseWidgetProvider", "isAnyProviderALive... = " + isAnyProviderALive);
        } else {
            NovelWidgetLogger.logDebug("BaseWidgetProvider", "isAnyProviderALive... no appWidgetProviderInfo");
        }

        NovelWidgetLogger.logInfo("BaseWidgetProvider", "onDestroy isAnyProvider = " + isAnyProviderALive);
        if (!isAnyProviderALive) {
            final ColorThemeDataManager widgetDataManager = ColorThemeDataManager.getInstance(context);
            // The listener is detached before the kill; getInstance may create the singleton here
            // if the process has none yet.
            widgetDataManager.unregisterIconColorObserver();
            // 如果没有可用的Provider，杀死进程
            Process.killProcess(Process.myPid());
        }

    }
}
