/*
 * App widget provider for the film widget that handles radius-change broadcasts and color-theme
 * updates through WidgetManager. An APPWIDGET_UPDATE with widget_type 8 passes its RADIUS_CHANGED
 * JSON string and widget ids on and skips the base dispatch, so onUpdate does not run for it.
 * Other broadcasts go to the base provider, and onUpdate repaints icons from the current
 * ColorThemeDataManager values. onDeleted drops each removed widget's radius_changed_data_<id>
 * entry.
 */
package com.vivo.browser.filmwidget;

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
import c.f.a.widget.ui.WidgetUtils;

import java.util.Arrays;

public class FilmWidgetProvider extends BaseWidgetProvider {

    private static final String TAG = "FilmWidgetProvider";

    @Override
    public void onDeleted(Context context, int[] iArr) {
        try {
            super.onDeleted(context, iArr);
            NovelWidgetLogger.logInfo(TAG, "FilmWidgetProvider onDeleted appWidgetIds=" + Arrays.toString(iArr));
            SharedPreferences prefs = WidgetUtils.getSharedPreferences2(context);
            SharedPreferences.Editor edit = prefs.edit();
            int length = iArr.length;
            for (int i = 0; i < length; i++) {
                // apply runs once per id; removing a key that was never stored changes nothing.
                edit.remove("radius_changed_data_" + iArr[i]).apply();
            }
        } catch (Throwable th) {
            NovelWidgetLogger.logErrorThrowable(TAG, "FilmWidgetProvider onDeleted error", th);
        }
    }

    @Override
    public void onDisabled(Context context) {
        super.onDisabled(context);
        NovelWidgetLogger.logInfo(TAG, "FilmWidgetProvider onDisabled");
    }

    @Override
    public void onEnabled(Context context) {
        super.onEnabled(context);
        NovelWidgetLogger.logInfo(TAG, "FilmWidgetProvider onEnabled");
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        NovelWidgetLogger.logDebug(TAG, "FilmWidgetProvider onReceive intent=" + intent);
        // A null intent returns before the base dispatch is reached.
        if (intent == null) {
            return;
        }
        try {
            if (AppWidgetManager.ACTION_APPWIDGET_UPDATE.equals(intent.getAction())) {
                Bundle extras = intent.getExtras();
                // containsKey keeps the -1 default from matching, and only type 8 takes the radius
                // path.
                if (extras != null && extras.containsKey("widget_type") && extras.getInt("widget_type", -1) == 8) {
                    int[] iArr = extras.getIntArray(AppWidgetManager.EXTRA_APPWIDGET_IDS);
                    String valueJson = extras.getString("RADIUS_CHANGED");
                    NovelWidgetLogger.logDebug(TAG, "FilmWidgetProvider onReceive valueJson=" + valueJson);
                    WidgetManager.getInstance(context).updateRadiusChanged(iArr, valueJson, WidgetStyle.FILM_WIDGET_STYLE);
                    // Returning here skips super.onReceive, so this broadcast never reaches
                    // onUpdate.
                    return;
                }
            }
            super.onReceive(context, intent);
        } catch (Exception e) {
            NovelWidgetLogger.logErrorThrowable(TAG, "onReceive", e);
        }
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] iArr) {
        try {
            super.onUpdate(context, appWidgetManager, iArr);
            NovelWidgetLogger.logDebug(TAG, TAG + " onUpdate:" + context);
            ColorThemeDataManager colorThemeManager = ColorThemeDataManager.getInstance(context);
            // Every updated id gets the theme manager's current field values, so icon colors
            // follow whatever theme state was last loaded.
            WidgetManager.getInstance(context).updateIconColor(WidgetStyle.FILM_WIDGET_STYLE, iArr,
                    colorThemeManager.simpleMode, colorThemeManager.forceColor, colorThemeManager.mainColor, colorThemeManager.backColor);
        } catch (Throwable th) {
            NovelWidgetLogger.logErrorThrowable(TAG, "FilmWidgetProvider onUpdate error", th);
        }
    }
}
