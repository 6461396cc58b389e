/*
 * Receives widget host broadcasts for the common-feature widget and keeps per-widget bookkeeping
 * in SharedPreferences and in the static id sets of FilmWidgetState. A plain APPWIDGET_UPDATE runs
 * onUpdate for the given ids. It then either records first-seen ids under widget_id_<id> and
 * reports an add, or, when WIDGET_STATUS_CHANGE is present, reports each id that is already
 * recorded. A widget_type 10 broadcast carries a material bundle whose host state moves ids
 * between shownIds (launcher) and hiddenIds (hiboard) and saves both sets. onDeleted undoes both
 * kinds of bookkeeping for the removed ids.
 */
package com.vivo.browser.commonfeature;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import app.icon.WidgetUtils;
import app.widget.BaseWidgetProvider;
import app.commonfeature.widget.CommonFeatureWidgetManager;
import film.widget.state.FilmWidgetState;
import novel.widget.util.NovelWidgetLogger;

import java.util.Arrays;
import java.util.HashSet;

public class CommonFeatureProvider extends BaseWidgetProvider {
    private static final String TAG = "CommonFeatureProvider";

    @Override
    public void onDeleted(Context context, int[] iArr) {
        super.onDeleted(context, iArr);
        NovelWidgetLogger.logInfo(TAG, "CommonFeatureProvider onDeleted appWidgetIds=" + Arrays.toString(iArr));
        SharedPreferences prefs = WidgetUtils.getCommonFeaturePrefs(context);
        SharedPreferences.Editor edit = prefs.edit();
        // apply runs once per id on the same editor, and each call writes every removal queued on
        // it so far.
        int length = iArr.length;
        for (int i = 0; i < length; i++) {
            edit.remove("widget_id_" + iArr[i]).apply();
        }
        app.widget.WidgetUtils.reportWidgetEvent(context, "488|004|65|006", "trace_delay", null);
        // The ids are boxed into a set so they can be removed by value from the shared sets and
        // from both stored id lists.
        HashSet<Integer> hashSet = new HashSet<>();
        for (int i1 : iArr) {
            hashSet.add(i1);
        }
        FilmWidgetState.shownIds.removeAll(hashSet);
        FilmWidgetState.hiddenIds.removeAll(hashSet);
        // Both stored lists are cleaned because a deleted widget may have been recorded under
        // either host.
        WidgetUtils.removeIdsFromPrefs(context, "material_id_launcher", hashSet);
        WidgetUtils.removeIdsFromPrefs(context, "material_id_hiboard", hashSet);
    }

    @Override
    public void onDisabled(Context context) {
        super.onDisabled(context);
        NovelWidgetLogger.logInfo(TAG, "CommonFeatureProvider onDisabled");
    }

    @Override
    public void onEnabled(Context context) {
        super.onEnabled(context);
        NovelWidgetLogger.logInfo(TAG, "CommonFeatureProvider onEnabled");
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            String action = intent.getAction();
            NovelWidgetLogger.logDebug(TAG, "onReceive:" + action);
            // Any other action goes to the base provider's normal dispatch.
            if (!AppWidgetManager.ACTION_APPWIDGET_UPDATE.equals(action)) {
                super.onReceive(context, intent);
                return;
            }
            // widget_type 10 marks a material-bundle update; a missing extra reads as -1 and takes
            // the ordinary update path.
            int intExtra = intent.getIntExtra("widget_type", -1);
            int i = 0;
            if (intExtra != 10) {
                Bundle extras = intent.getExtras();
                if (extras != null) {
                    int[] integerArrayList = extras.getIntArray(AppWidgetManager.EXTRA_APPWIDGET_IDS);
                    if (integerArrayList != null && integerArrayList.length > 0) {
                        // onUpdate is called directly here, before the bookkeeping, and does a
                        // non-forced refresh.
                        onUpdate(context, AppWidgetManager.getInstance(context), integerArrayList);
                        SharedPreferences prefs = WidgetUtils.getCommonFeaturePrefs(context);
                        // Only the presence of the WIDGET_STATUS_CHANGE key counts. In that branch
                        // nothing is stored, and only ids already recorded are reported.
                        if (extras.containsKey("WIDGET_STATUS_CHANGE")) {
                            int length = integerArrayList.length;
                            for (int i2 = 0; i2 < length; i2++) {
                                if (prefs.contains("widget_id_" + integerArrayList[i2])) {
                                    app.widget.WidgetUtils.reportWidgetEvent(context, "488|004|02|006", "trace_delay", null);
                                }
                            }
                        } else {
                            int length2 = integerArrayList.length;
                            while (i < length2) {
                                int i3 = integerArrayList[i];
                                // An id is new when it has no widget_id_ key. Storing it stops
                                // later broadcasts from repeating the add. For example, with ids
                                // [5, 7] and 5 already stored, only 7 is written, followed by one
                                // forced refresh and one report.
                                if (!prefs.contains("widget_id_" + i3)) {
                                    prefs.edit().putInt("widget_id_" + i3, i3).apply();
                                    CommonFeatureWidgetManager.getInstance(context).refreshWidget(true);
                                    app.widget.WidgetUtils.reportWidgetEvent(context, "488|004|343|006", "trace_delay", null);
                                }
                                i++;
                            }
                        }
                    }
                }
            } else {
                Bundle extras2 = intent.getExtras();
                if (extras2 != null) {
                    int[] integerArrayList2 = extras2.getIntArray(AppWidgetManager.EXTRA_APPWIDGET_IDS);
                    Bundle materialBundle = extras2.getBundle("material_bundle");
                    // The broadcast is ignored unless it has both the material bundle and a
                    // non-empty id array.
                    if (!(materialBundle == null || integerArrayList2 == null || integerArrayList2.length <= 0)) {
                        int hostState = WidgetUtils.getHostState(materialBundle);
                        HashSet hashSet = new HashSet<>();
                        for (int i5 : integerArrayList2) {
                            hashSet.add(i5);
                        }
                        // 1: launcher, 2: hiboard
                        if (hostState == 1) {
                            // In the launcher case the ids move into shownIds and out of
                            // hiddenIds. The bundle becomes pendingBundle and is saved under the
                            // launcher key.
                            FilmWidgetState.shownIds.addAll(hashSet);
                            FilmWidgetState.hiddenIds.removeAll(hashSet);
                            FilmWidgetState.pendingBundle = materialBundle;
                            WidgetUtils.saveMaterialBundle(context, "last_material_bundle_launcher",
                                    materialBundle);
                            // Each stored list is handed the full current set, not just the ids in
                            // this broadcast.
                            WidgetUtils.addIdsToPrefs(context, "material_id_launcher",
                                    FilmWidgetState.shownIds);
                            WidgetUtils.addIdsToPrefs(context, "material_id_hiboard",
                                    FilmWidgetState.hiddenIds);
                        } else if (hostState == 2) {
                            // The hiboard case mirrors the launcher one with the two sets swapped.
                            // The bundle becomes savedBundle and is saved under the hiboard key.
                            FilmWidgetState.hiddenIds.addAll(hashSet);
                            FilmWidgetState.shownIds.removeAll(hashSet);
                            FilmWidgetState.savedBundle = materialBundle;
                            WidgetUtils.saveMaterialBundle(context, "last_material_bundle_hiboard",
                                    materialBundle);
                            WidgetUtils.addIdsToPrefs(context, "material_id_launcher",
                                    FilmWidgetState.shownIds);
                            WidgetUtils.addIdsToPrefs(context, "material_id_hiboard",
                                    FilmWidgetState.hiddenIds);
                        } else {
                            // Any other host state returns before the forced refresh and leaves
                            // the sets and stored lists unchanged.
                            NovelWidgetLogger.logDebug(TAG, "onReceive: unknow hosts:" + hostState);
                            return;
                        }
                        NovelWidgetLogger.logDebug(TAG, "onReceive: extras.size:" + extras2 + ",bundle.size:" + materialBundle);
                        CommonFeatureWidgetManager.getInstance(context).refreshWidget(true);
                    }
                }
            }
        } catch (Throwable th) {
            // Failures from anywhere above, including onUpdate and the preference calls, are
            // logged and reported here rather than thrown out of the receiver.
            NovelWidgetLogger.logErrorThrowable(TAG, "onReceive error", th);
            WidgetUtils.reportTraceDelayException(context, th);
        }
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] iArr) {
        super.onUpdate(context, appWidgetManager, iArr);
        NovelWidgetLogger.logInfo(TAG, "CommonFeatureProvider onUpdate:" + Arrays.toString(iArr));
        // This refresh is non-forced; the onReceive paths that change bookkeeping follow it with a
        // forced refresh.
        CommonFeatureWidgetManager.getInstance(context).refreshWidget(false);
    }
}
