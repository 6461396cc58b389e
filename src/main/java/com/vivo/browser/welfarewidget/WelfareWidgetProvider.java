/*
 * App-widget receiver for the welfare widget: onReceive handles several intent actions itself and
 * passes the rest to BaseWidgetProvider. Two kinds of ACTION_APPWIDGET_UPDATE with special extras
 * are handled locally: a status-change flag only triggers onUpdate, while widget_type 8 also
 * stores a new radius JSON on the WelfareWidgetViewController and in its preferences, then
 * refreshes the views. Three click actions each report event "731|001|01|006" with their own
 * benefit_atomic_click value, then open the novel reader, a film page or the welfare page.
 * onUpdate hands a WelfareUpdateTask to the AppExecutors scheduler, clears the controller's
 * refresh flag and asks the manager to update the widget. onReceive and onUpdate catch Throwable
 * and only log it.
 */
package com.vivo.browser.welfarewidget;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.vivo.browser.filmwidget.bean.FilmWidgetFilmInfo;
import com.vivo.browser.welfarewidget.bean.WelfareWidgetNovelInfo;
import com.vivo.browser.welfarewidget.bean.WelfareWidgetVideoInfo;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import app.widget.BaseWidgetProvider;
import app.widget.WidgetUtils;
import novel.widget.util.AppExecutors;
import novel.widget.util.NovelWidgetLogger;
import app.welfare.connect.WelfareServiceConnectManager;
import app.browser.widget.welfare.WelfareUpdateTask;
import app.welfare.connect.WelfareWidgetViewController;

public class WelfareWidgetProvider extends BaseWidgetProvider {
    private static final String TAG = "WelfareWidgetProvider";

    @Override
    public void onEnabled(Context context) {
        super.onEnabled(context);
        NovelWidgetLogger.logInfo(TAG, "WelfareWidgetProvider onEnabled");
    }

    @Override
    public void onDisabled(Context context) {
        super.onDisabled(context);
        NovelWidgetLogger.logInfo(TAG, "WelfareWidgetProvider onDisabled");
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            String action = intent.getAction();
            NovelWidgetLogger.logDebug(TAG, "onReceive:" + action);
            // Update intents carrying neither special extra leave this branch without returning
            // and reach super.onReceive below.
            if (AppWidgetManager.ACTION_APPWIDGET_UPDATE.equals(action)) {
                Bundle bundle = intent.getExtras();
                // The method returns here whether or not ids were present, so the base class never
                // sees a status-change update; with a missing or empty id array nothing is
                // refreshed at all.
                if (bundle != null && bundle.containsKey("WIDGET_STATUS_CHANGE")) {
                    int[] ids = bundle.getIntArray(AppWidgetManager.EXTRA_APPWIDGET_IDS);
                    if (ids != null && ids.length > 0) {
                        onUpdate(context, AppWidgetManager.getInstance(context), ids);
                    }
                    return;
                } else if (bundle != null && bundle.containsKey("widget_type") &&
                        bundle.getInt("widget_type", -1) == 8) {
                    int[] ids = bundle.getIntArray(AppWidgetManager.EXTRA_APPWIDGET_IDS);
                    String radiusJson = bundle.getString("RADIUS_CHANGED");
                    WelfareWidgetViewController controller = WelfareServiceConnectManager.getInstance(context).getViewController();
                    try {
                        // The radius is set in memory first and then persisted under
                        // "radius_value_json". Passing a null radiusJson to putString removes that
                        // key, and when no preferences are available the views are still refreshed
                        // from the in-memory value.
                        controller.radiusValueJson = radiusJson;
                        SharedPreferences preferences = WelfareWidgetViewController.getPreferences(controller.context);
                        if (preferences != null) {
                            SharedPreferences.Editor editor = preferences.edit();
                            editor.putString("radius_value_json", radiusJson);
                            editor.apply();
                        }
                        controller.refreshViews();
                    } catch (Exception e) {
                        NovelWidgetLogger.logErrorThrowable("WelfareWidgetViewController", "onRadiusChanged error", e);
                        controller.reportError(e);
                    }
                    if (ids != null && ids.length > 0) {
                        onUpdate(context, AppWidgetManager.getInstance(context), ids);
                    }
                    return;
                }
            } else if ("com.vivo.browser.welfarewidget.book_click".equals(action)) {
                WelfareWidgetNovelInfo novelInfo = intent.getParcelableExtra("novelInfo");
                // A click without its parcelable extra is dropped before any event is reported.
                if (novelInfo == null) {
                    return;
                }
                Map<String, String> map = new HashMap<>();
                map.put("book_id", novelInfo.getBookId());
                map.put("benefit_atomic_click", "2");// 点击小说
                // The event is reported before the jump, so it is sent even if launching the
                // reader fails; that failure is caught here and logged under the WidgetUtils tag
                // rather than by the outer handler.
                WelfareServiceConnectManager.getInstance(context).reportEvent("731|001|01|006", 1, 1, map);

                NovelWidgetLogger.logDebug("WidgetUtils", "jumpToNovelReader:" + novelInfo);
                try {
                    WidgetUtils.startActivityWithBoost(context, WidgetUtils.getJumpNovelReaderIntent(novelInfo), null, true);
                } catch (Throwable throwable) {
                    NovelWidgetLogger.logErrorThrowable("WidgetUtils", "jumpToNovelReader failed", throwable);
                }
                return;
            } else if ("com.vivo.browser.welfarewidget.video_click".equals(action)) {
                WelfareWidgetVideoInfo videoInfo = intent.getParcelableExtra("videoInfo");
                if (videoInfo == null) {
                    return;
                }
                Map<String, String> map = new HashMap<>();
                map.put("explore_pool_id", videoInfo.getServerVideoId());
                map.put("benefit_atomic_content", "4");// 短视频
                map.put("benefit_atomic_click", "4");// 点击短视频
                WelfareServiceConnectManager.getInstance(context).reportEvent("731|001|01|006", 1, 1, map);

                // The video's fields are copied into a FilmWidgetFilmInfo for jumpToFilmPage: the
                // one cover URL fills both cover fields and the server video id becomes the
                // content id.
                FilmWidgetFilmInfo filmInfo = new FilmWidgetFilmInfo();
                filmInfo.setCoverUrl(videoInfo.getCoverUrl());
                filmInfo.setServerVideoTitle(videoInfo.getServerVideoTitle());
                filmInfo.setServerCoverUrl(videoInfo.getCoverUrl());
                filmInfo.setWebUrl(videoInfo.getWebUrl());
                filmInfo.setContentId(videoInfo.getServerVideoId());
                WidgetUtils.jumpToFilmPage(context, filmInfo, null, 10);
                return;
            } else if ("com.vivo.browser.welfarewidget.welfare_click".equals(action)) {
                // This click needs no extra, so it always reports and then tries to open the
                // welfare page.
                Map<String, String> map = new HashMap<>();
                map.put("benefit_atomic_click", "1");// 点击福利
                WelfareServiceConnectManager.getInstance(context).reportEvent("731|001|01|006", 1, 1, map);

                NovelWidgetLogger.logDebug("WidgetUtils", "jumpToWelfare");
                try {
                    WidgetUtils.startActivityWithBoost(context, WidgetUtils.getJumpWelfareIntent(), null, true);
                } catch (Throwable throwable) {
                    NovelWidgetLogger.logErrorThrowable("WidgetUtils", "jumpToWelfare failed", throwable);
                }
                return;
            }
            // Reached by every action not handled above, including plain update intents.
            super.onReceive(context, intent);
        } catch (Throwable throwable) {
            NovelWidgetLogger.logErrorThrowable(TAG, "onReceive error", throwable);
        }
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        NovelWidgetLogger.logInfo(TAG, "WelfareWidgetProvider onUpdate");
        try {
            // The base update runs first; the refresh task is then handed to the shared scheduler
            // instead of being run here, and any failure in this sequence is logged without
            // reaching the system.
            super.onUpdate(context, appWidgetManager, appWidgetIds);
            WelfareServiceConnectManager manager = WelfareServiceConnectManager.getInstance(context);
            NovelWidgetLogger.logDebug("WelfareServiceConnectManager", "onUpdate");
            WelfareWidgetViewController controller = manager.getViewController();
            AppExecutors executors = AppExecutors.getInstance();
            WelfareUpdateTask task = new WelfareUpdateTask(controller);
            executors.scheduler.execute(task);
            manager.getViewController().setNeedRefresh(false);
            manager.updateWidget();
        } catch (Throwable throwable) {
            NovelWidgetLogger.logErrorThrowable(TAG, "onUpdate error", throwable);
        }
    }

    @Override
    public void onDeleted(Context context, int[] appWidgetIds) {
        super.onDeleted(context, appWidgetIds);
        NovelWidgetLogger.logInfo(TAG, "WelfareWidgetProvider onDeleted appWidgetIds=" + Arrays.toString(appWidgetIds));
    }
}
