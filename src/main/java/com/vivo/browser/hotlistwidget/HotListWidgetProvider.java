/*
 * App widget provider for the hot-list widget style. Updates recolour the widget icons from the
 * shared colour theme. Deletions notify the connection manager and drop each widget's stored
 * radius data. Update broadcasts carrying widget_type 8 are handled here as radius changes and
 * never reach the base class. Every handler catches Throwable and only logs it.
 */
package com.vivo.browser.hotlistwidget;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import app.widget.BaseWidgetProvider;
import app.widget.ColorThemeDataManager;
import app.widget.WidgetStyle;
import app.widget.WidgetManager;
import c.f.a.widget.ui.WidgetUtils;
import c.f.a.hotlist.HotListWidgetServiceConnectManager;
import novel.widget.util.NovelWidgetLogger;

import java.util.Arrays;

public class HotListWidgetProvider extends BaseWidgetProvider {

    private static final String TAG = "HotListWidgetProvider";

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        super.onUpdate(context, appWidgetManager, appWidgetIds);
        try {
            NovelWidgetLogger.logDebug(TAG, "HotListWidgetProvider onUpdate appWidgetIds=" + Arrays.toString(appWidgetIds));
            ColorThemeDataManager colorDataManager = ColorThemeDataManager.getInstance(context);
            // Recolours the hot-list widgets for the given ids using the theme's simple mode,
            // forced colour, main colour and back colour.
            WidgetManager.getInstance(context).updateIconColor(WidgetStyle.HOTLIST_WIDGET_STYLE, appWidgetIds,
                    colorDataManager.simpleMode, colorDataManager.forceColor,
                    colorDataManager.mainColor, colorDataManager.backColor);
        } catch (Throwable e) {
            NovelWidgetLogger.logError(TAG, e.getMessage());
        }
    }

    @Override
    public void onDeleted(Context context, int[] appWidgetIds) {
        super.onDeleted(context, appWidgetIds);
        try {
            NovelWidgetLogger.logDebug(TAG, "HotListWidgetProvider onDeleted appWidgetIds=" + Arrays.toString(appWidgetIds) + ", packageName: " + context.getPackageName());
            // The manager is told first; a null ids array then throws at length, which is caught
            // and logged, so no keys are removed.
            HotListWidgetServiceConnectManager.getInstance(context).deleteHotListWidget();
            SharedPreferences preferences = WidgetUtils.getSharedPreferences2(context);
            SharedPreferences.Editor editor = preferences.edit();
            int length = appWidgetIds.length;
            for (int i = 0; i < length; i++) {
                // Removes each widget's radius entry, for example id 12 clears
                // radius_changed_data_12; apply is called once per key.
                editor.remove("radius_changed_data_" + appWidgetIds[i]).apply();
            }
        } catch (Throwable e) {
            NovelWidgetLogger.logError(TAG, e.getMessage());
        }

    }

    @Override
    public void onDisabled(Context context) {
        super.onDisabled(context);
        NovelWidgetLogger.logDebug(TAG, "HotListWidgetProvider onDisabled");
    }

    @Override
    public void onEnabled(Context context) {
        super.onEnabled(context);
        NovelWidgetLogger.logDebug(TAG, "HotListWidgetProvider onEnabled");
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        NovelWidgetLogger.logDebug(TAG, "HotListWidgetProvider onReceive intent=" + intent);
        if (intent == null) {
            return;
        }
        try {
            String action = intent.getAction();
            if (AppWidgetManager.ACTION_APPWIDGET_UPDATE.equals(action)) {
                Bundle bundle = intent.getExtras();
                if (bundle != null) {
                    // Only update broadcasts whose extras carry widget_type 8 count as radius
                    // changes; a missing key cannot match because the default is -1.
                    if (bundle.containsKey("widget_type") && bundle.getInt("widget_type", -1) == 8) {
                        int[] appWidgetIds = bundle.getIntArray(AppWidgetManager.EXTRA_APPWIDGET_IDS);
                        String value = bundle.getString("RADIUS_CHANGED");
                        NovelWidgetLogger.logDebug(TAG, "HotListWidgetProvider onReceive valueJson=" + value);
                        // The RADIUS_CHANGED string is passed on unparsed with the ids, and either
                        // may be null here.
                        WidgetManager.getInstance(context).updateRadiusChanged(appWidgetIds, value, WidgetStyle.HOTLIST_WIDGET_STYLE);
                        // Returning here skips super.onReceive, so these broadcasts never reach
                        // the base provider.
                        return;
                    }
                }
            }
            // Every other intent goes to the base class, including update broadcasts without the
            // type marker.
            super.onReceive(context, intent);
        } catch (Throwable e) {
            NovelWidgetLogger.logErrorThrowable(TAG, "onReceive", e);
        }
    }

}
