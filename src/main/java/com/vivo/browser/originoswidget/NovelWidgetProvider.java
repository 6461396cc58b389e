/*
 * Drives a home-screen novel widget. On each update it writes a process-wide key, held in
 * SingletonGuard.instance, and each widget's own id into two text views of a fresh RemoteViews,
 * then pushes it. A custom update broadcast runs the same onUpdate path, but only while the static
 * updated flag is still false. Disabling the provider pauses whatever book
 * WidgetServiceConnectManager reports as currently being listened to.
 */
package com.vivo.browser.originoswidget;

import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

import app.widget.BaseWidgetProvider;

import novel.widget.util.NovelWidgetLogger;
import novel.widget.service.SingletonGuard;
import novel.widget.service.WidgetServiceConnectManager;

import com.vivo.browser.novel.widget.R;

import java.security.SecureRandom;
import java.util.Arrays;

/**
 * Provider for widget
 */
public class NovelWidgetProvider extends BaseWidgetProvider {
    private static final String TAG = "NovelWidgetProvider";
    //防止重复updateAppWidget
    public static volatile boolean updated;

    @Override
    public void onDisabled(Context context) {
        // Runs when the last widget instance of this provider is removed. Only a non-null current
        // listening book is paused.
        super.onDisabled(context);
        NovelWidgetLogger.logInfo(TAG, "NovelWidgetProvider onDisabled");
        WidgetServiceConnectManager connectManager = WidgetServiceConnectManager.getInstance(context);
        WidgetNovelInfo novelInfo = connectManager.currentListenBook;
        if (novelInfo != null) {
            connectManager.pauseListenBook(novelInfo);
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        super.onReceive(context, intent);
        NovelWidgetLogger.logInfo(TAG, "NovelWidgetProvider onReceive intent=" + intent);
        if (intent != null) {
            String action = intent.getAction();
            if ("com.vivo.browser.novel.APPWIDGET_UPDATE".equals(action) && !updated) {
                AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
                int[] appWidgetIds = appWidgetManager.getAppWidgetIds(new ComponentName(context, NovelWidgetProvider.class));
                onUpdate(context, appWidgetManager, appWidgetIds);
            }
        }
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        super.onUpdate(context, appWidgetManager, appWidgetIds);
        if (appWidgetManager == null) {
            return;
        }
        // 懒加载生成与桌面绑定用的key
        if (SingletonGuard.instance == null) {
            // Double-checked locking: the outer check skips the lock once a key exists, and the
            // inner check stops two racing threads from both creating the guard. The key adds a
            // random 0 to 999 to the current millis before appending the text suffix, so 1000000
            // plus 42 gives "1000042widget".
            synchronized (SingletonGuard.class) {
                if (SingletonGuard.instance == null) {
                    try {
                        SingletonGuard.instance = new SingletonGuard();
                        SingletonGuard.instance.action = System.currentTimeMillis() + new SecureRandom().nextInt(1000) + "widget";
                    } catch (Throwable e) {
                        NovelWidgetLogger.logErrorThrowable("PasswordManager", "new PassWord error", e);
                    }
                }
            }
        }
        String key = SingletonGuard.instance.action;
        NovelWidgetLogger.logInfo(TAG, "NovelWidgetProvider onUpdate appWidgetIds=" + Arrays.toString(appWidgetIds));
        if (appWidgetIds != null && appWidgetIds.length > 0) {
            // The returned manager is discarded. The call is made only for a non-empty id array,
            // so the manager instance exists before the views are pushed.
            WidgetServiceConnectManager.getInstance(context);
        }
        // Every widget id gets its own RemoteViews carrying the same shared key and that widget's
        // id as text, so the launcher side can pair each widget with the key.
        for (int appWidgetId : appWidgetIds) {
            RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.novel_widget_layout);
            remoteViews.setTextViewText(R.id.launcher_binder_key, key);
            remoteViews.setTextViewText(R.id.launcher_binder_widget_id, String.valueOf(appWidgetId));
            appWidgetManager.updateAppWidget(appWidgetId, remoteViews);
            // Set only inside the loop, so an empty id array leaves it false and a later custom
            // broadcast will try again.
            updated = true;
        }
    }

    @Override
    public void onDeleted(Context context, int[] appWidgetIds) {
        super.onDeleted(context, appWidgetIds);
        NovelWidgetLogger.logInfo(TAG, "NovelWidgetProvider onDeleted appWidgetIds=" + Arrays.toString(appWidgetIds));
    }

    @Override
    public void onEnabled(Context context) {
        super.onEnabled(context);
        NovelWidgetLogger.logInfo(TAG, "NovelWidgetProvider onEnabled");
    }
}
