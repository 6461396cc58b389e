/*
 * Handles broadcasts for the AI tools home-screen widget and keeps the in-memory and persisted
 * lists of its widget ids in step. Update broadcasts whose widget_type is 10 carry a material
 * bundle and a list of ids. The host state read from the bundle decides whether those ids join
 * AiToolsCache.enabledIds or disabledIds, and both sets are written back to preferences before the
 * widgets are redrawn. Other update broadcasts, the click action and onUpdate all end in
 * AiToolsWidgetManager, which does the drawing and click handling. Deletion removes ids from both
 * sets and both preference keys, so stale ids are not reloaded on the next start.
 */
package com.vivo.browser.aitools;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import app.icon.WidgetUtils;
import app.widget.BaseWidgetProvider;
import aitools.widget.AiToolsWidgetManager;
import app.aitools.data.AiToolsCache;
import novel.widget.util.AppExecutors;
import novel.widget.util.NovelWidgetLogger;

import java.util.Arrays;
import java.util.HashSet;

public class AIToolsWidgetProvider extends BaseWidgetProvider {
    @Override
    public void onDeleted(Context context, int[] appWidgetIds) {
        super.onDeleted(context, appWidgetIds);
        app.widget.WidgetUtils.reportWidgetEvent(context, "488|006|01|006", "trace_delay", null);
        HashSet<Integer> deletedAppwidgetIds = new HashSet<>();
        for (int id : appWidgetIds) {
            deletedAppwidgetIds.add(id);
        }
        // Ids are removed from both sets because an id can sit in either one, depending on the
        // last host state it received.
        AiToolsCache.enabledIds.removeAll(deletedAppwidgetIds);
        AiToolsCache.disabledIds.removeAll(deletedAppwidgetIds);
        WidgetUtils.removeIdsFromPrefs(context, "material_id_launcher_aiWidget", deletedAppwidgetIds);
        WidgetUtils.removeIdsFromPrefs(context, "material_id_hiboard_aiWidget", deletedAppwidgetIds);
    }

    @Override
    public void onDisabled(Context context) {
        super.onDisabled(context);
        NovelWidgetLogger.logInfo("AIToolsWidgetProvider", "AIToolsWidgetProvider onDisabled");
    }

    @Override
    public void onEnabled(Context context) {
        super.onEnabled(context);
        NovelWidgetLogger.logInfo("AIToolsWidgetProvider", "AIToolsWidgetProvider onEnabled");
    }

    @Override
    public void onReceive(final Context context, final Intent intent) {
        // Everything is caught as Throwable, so a malformed intent is logged rather than crashing
        // the receiver.
        try {
            String action = intent.getAction();
            NovelWidgetLogger.logDebug("AIToolsWidgetProvider", "AIToolsWidgetProvider onReceive:" + action);
            // This action is handled here without calling super; the branch for other widget types
            // calls onUpdate itself.
            if (AppWidgetManager.ACTION_APPWIDGET_UPDATE.equals(action)) {
                int widget_type = intent.getIntExtra("widget_type", -1);
                // A missing widget_type defaults to -1 and therefore takes the plain update path
                // below.
                if (widget_type == 10) {
                    Bundle extras = intent.getExtras();
                    if (extras != null) {
                        int[] appwidgetIds = extras.getIntArray("appWidgetIds");
                        Bundle bundle = extras.getBundle("material_bundle");
                        // The broadcast needs both a bundle and a non-empty id array; otherwise it
                        // is dropped without a redraw.
                        if (bundle != null && appwidgetIds != null) {
                            if (appwidgetIds.length > 0) {
                                int gameServiceHosts = WidgetUtils.getHostState(bundle);
                                HashSet<Integer> receivedAppwidgetIds = new HashSet<>();
                                for (int id : appwidgetIds) {
                                    receivedAppwidgetIds.add(id);
                                }
                                // The received ids are moved so that each ends up in exactly one
                                // set. For example, ids {4, 7} with state 1 join enabledIds, leave
                                // disabledIds, and the bundle becomes cachedBundle.
                                if (gameServiceHosts == 1) {
                                    AiToolsCache.enabledIds.addAll(receivedAppwidgetIds);
                                    AiToolsCache.disabledIds.removeAll(receivedAppwidgetIds);
                                    AiToolsCache.cachedBundle = bundle;
                                    WidgetUtils.saveMaterialBundle(context, "last_material_bundle_launcher_aiWidget", bundle);
                                    WidgetUtils.addIdsToPrefs(context, "material_id_launcher_aiWidget", AiToolsCache.enabledIds);
                                    // Both sets are written after every change, so the preferences
                                    // match memory when the application's onCreate reloads them.
                                    WidgetUtils.addIdsToPrefs(context, "material_id_hiboard_aiWidget", AiToolsCache.disabledIds);
                                } else if (gameServiceHosts == 2) {
                                    AiToolsCache.disabledIds.addAll(receivedAppwidgetIds);
                                    AiToolsCache.enabledIds.removeAll(receivedAppwidgetIds);
                                    AiToolsCache.pendingBundle = bundle;
                                    WidgetUtils.saveMaterialBundle(context, "last_material_bundle_hiboard_aiWidget", bundle);
                                    WidgetUtils.addIdsToPrefs(context, "material_id_launcher_aiWidget", AiToolsCache.enabledIds);
                                    WidgetUtils.addIdsToPrefs(context, "material_id_hiboard_aiWidget", AiToolsCache.disabledIds);
                                } else {
                                    // Any state other than 1 or 2 returns before the redraw,
                                    // leaving the caches and preferences as they were.
                                    NovelWidgetLogger.logDebug("AIToolsWidgetProvider", "onReceive: unknow hosts:" + gameServiceHosts);
                                    return;
                                }
                                NovelWidgetLogger.logDebug("AIToolsWidgetProvider", "onReceive: extras.size:" + extras + ",bundle.size:" + bundle);
                                AiToolsWidgetManager.getInstance(context).updateWidgets();
                            }
                        }
                    }
                } else {
                    Bundle extras = intent.getExtras();
                    if (extras != null) {
                        int[] appwidgetIds = extras.getIntArray("appWidgetIds");
                        if (appwidgetIds != null && appwidgetIds.length > 0) {
                            AppWidgetManager widgetManager = AppWidgetManager.getInstance(context);
                            onUpdate(context, widgetManager, appwidgetIds);
                            WidgetUtils.handleWidgetUpdate(context);
                            // Only the presence of this key matters; its value is never read.
                            if (extras.containsKey("WIDGET_STATUS_CHANGE")) {
                                NovelWidgetLogger.logDebug("AIToolsWidgetProvider", "AIToolsWidgetProvider WIDGET_STATUS_CHANGE");
                                WidgetUtils.checkAndRequestAiFunction(context);
                                AiToolsWidgetManager.getInstance(context).reportExposure();
                            }
                        }
                    }
                }
            } else if (TextUtils.equals("com.vivo.browser.aitools.click", action)) {
                NovelWidgetLogger.logDebug("AIToolsWidgetProvider", "receive update ai functions");
                // The click is handled on the main thread. The task has its own try/catch because
                // the outer one has already returned by the time this runs.
                AppExecutors.getInstance().runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // A missing position arrives as -1 and is passed on unchanged.
                            int position = intent.getIntExtra("functionPosition", -1);
                            AiToolsWidgetManager.getInstance(context).handleFunctionClick(position);
                        } catch (Exception e) {
                            NovelWidgetLogger.logErrorThrowable("AIToolsWidgetProvider", "onReceive ACTION_CLICK error", e);
                        }
                    }
                });
            } else {
                super.onReceive(context, intent);
            }
        } catch (Throwable e) {
            NovelWidgetLogger.logErrorThrowable("AIToolsWidgetProvider", "onReceive error", e);
        }
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        super.onUpdate(context, appWidgetManager, appWidgetIds);
        NovelWidgetLogger.logInfo("AIToolsWidgetProvider", "AIToolsWidgetProvider onUpdate:" + Arrays.toString(appWidgetIds));
        // The platform calls this, and onReceive also calls it directly, so both paths redraw
        // through the manager.
        AiToolsWidgetManager.getInstance(context).updateWidgets();
    }
}
