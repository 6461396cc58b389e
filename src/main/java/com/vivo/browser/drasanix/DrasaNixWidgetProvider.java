/*
 * Widget provider for the drasanix style. On update it pushes the current colour theme from
 * ColorThemeDataManager to WidgetManager for the given ids. On delete it removes each id's radius
 * entry from shared preferences. onReceive diverts update broadcasts tagged with widget_type 8 to
 * WidgetManager.updateRadiusChanged, passing their RADIUS_CHANGED JSON. Every other non-null
 * broadcast goes to BaseWidgetProvider.onReceive.
 */
package com.vivo.browser.drasanix;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import app.widget.BaseWidgetProvider;
import app.widget.ColorThemeDataManager;
import app.widget.WidgetManager;
import app.widget.WidgetStyle;
import novel.widget.util.NovelWidgetLogger;
import app.icon.WidgetUtils;

import java.util.Arrays;

/**
 * Provider for the drasanix widget style. Per-widget radius data is kept in the drasanix_sp
 * preferences, keyed by widget id.
 */
public class DrasaNixWidgetProvider extends BaseWidgetProvider {
    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        super.onUpdate(context, appWidgetManager, appWidgetIds);
        NovelWidgetLogger.logDebug("DrasaNixWidgetProvider",
                "DrasaNixWidgetProvider onUpdate appWidgetIds=" + Arrays.toString(appWidgetIds));
        // The four theme values are read from the singleton at call time, and every id in the
        // batch gets the same values.
        ColorThemeDataManager colorThemeData = ColorThemeDataManager.getInstance(context);
        WidgetManager.getInstance(context).updateIconColor(WidgetStyle.DRASANIX_WIDGET_STYLE,
                appWidgetIds, colorThemeData.simpleMode, colorThemeData.forceColor,
                colorThemeData.mainColor, colorThemeData.backColor);
    }

    @Override
    public void onDeleted(Context context, int[] appWidgetIds) {
        super.onDeleted(context, appWidgetIds);
        NovelWidgetLogger.logDebug("DrasaNixWidgetProvider",
                "DrasaNixWidgetProvider onDeleted appWidgetIds=" + Arrays.toString(appWidgetIds));
        SharedPreferences.Editor editor = c.f.a.widget.ui.WidgetUtils.getSharedPreferences2(context).edit();
        for (int id : appWidgetIds) {
            // Keys take the form "radius_changed_data_" plus the widget id; for example, id 42
            // gives "radius_changed_data_42". Each removal is applied on its own, and apply writes
            // asynchronously.
            editor.remove("radius_changed_data_" + id).apply();
        }
    }

    @Override
    public void onDisabled(Context context) {
        NovelWidgetLogger.logDebug("DrasaNixWidgetProvider", "DrasaNixWidgetProvider onDisabled");
        super.onDisabled(context);
    }

    @Override
    public void onEnabled(Context context) {
        super.onEnabled(context);
        NovelWidgetLogger.logDebug("DrasaNixWidgetProvider", "DrasaNixWidgetProvider onEnabled");
    }

    @Override
    public void onReceive(Context context, final Intent intent) {
        NovelWidgetLogger.logDebug("DrasaNixWidgetProvider", "DrasaNixWidgetProvider onReceive intent="
                + intent);
        // A null intent returns before the base class sees it.
        if (intent == null) {
            return;
        }
        try {
            String action = intent.getAction();
            if (AppWidgetManager.ACTION_APPWIDGET_UPDATE.equals(action)) {
                Bundle extras = intent.getExtras();
                // Only update broadcasts carrying widget_type are examined, and only value 8 is
                // diverted; the -1 default cannot match. Other values fall through to
                // super.onReceive.
                if (extras != null && extras.containsKey("widget_type")) {
                    int widgetType = extras.getInt("widget_type", -1);
                    if (widgetType == 8) {
                        int[] appWidgetIds = extras.getIntArray(AppWidgetManager.EXTRA_APPWIDGET_IDS);
                        // 获取RadiusChanged的相关参数
                        String valueJson = extras.getString("RADIUS_CHANGED");
                        NovelWidgetLogger.logDebug("DrasaNixWidgetProvider", "DrasaNixWidgetProvider onReceive valueJson=" + valueJson);
                        // appWidgetIds and valueJson are passed as read and may be null if the
                        // extras lack them. The return below means super.onReceive never runs for
                        // this broadcast.
                        WidgetManager.getInstance(context).updateRadiusChanged(appWidgetIds, valueJson, WidgetStyle.DRASANIX_WIDGET_STYLE);
                        return;
                    }
                }
            }
            super.onReceive(context, intent);
        } catch (Exception e) {
            WidgetUtils.reportErrorComponents2(context, e);
            NovelWidgetLogger.logErrorThrowable("DrasaNixWidgetProvider", "onReceive", e);
        }
    }

}
