/*
 * Pushes appearance changes (icon colors, corner radii, font scale and night skin) to the app's
 * installed app widgets. Each update maps a WidgetStyle by ordinal to a provider class, a layout
 * and a root view id. It then builds a RemoteViews whose root view receives a Bundle through a
 * named setBundle method and sends it with WidgetUtils.safetyUpdateAppWidgets. Radius updates are
 * saved per widget id so that restoreRadiusChanged can replay them. A lazily created singleton
 * holds the context that every instance method uses.
 */
package app.widget;

import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.widget.RemoteViews;

import app.blur.VRomVersionUtils;

import app.commonfeature.widget.CommonFeatureWidgetManager;

import c.f.a.widget.ui.WidgetUtils;

import novel.widget.util.JsonUtils;
import novel.widget.util.NovelWidgetLogger;

import com.vivo.browser.commonfeature.CommonFeatureProvider;
import com.vivo.browser.filmwidget.FilmWidgetProvider;
import com.vivo.browser.drasanix.DrasaNixWidgetProvider;
import com.vivo.browser.drasanix.bean.RadiusChangedItem;
import com.vivo.browser.hotlistwidget.HotListWidgetProvider;
import com.vivo.browser.novel.widget.R;
import com.vivo.browser.originoswidget.NovelWidgetProvider;

import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONObject;

public class WidgetManager {
    /**
     * The application context when there is one, otherwise the given context, and null if the
     * manager was built with null.
     */
    public Context context;
    /**
     * Read only by updateSkin, where 1 means night and any other value, including the default 0,
     * means day.
     */
    public int nightMode = 0;
    public static volatile WidgetManager instance;
    /**
     * Filled by the first isLargeScreen call and kept for the life of the process.
     */
    public static Boolean isLargeScreenCache;

    public WidgetManager(Context context) {
        Context appContext = null;
        if (context != null) {
            appContext = context.getApplicationContext();
            if (appContext == null) {
                appContext = context;
            }
        }

        this.context = appContext;
    }

    /**
     * Double-checked locking on the volatile field. The context passed by the first caller is
     * kept, and contexts from later callers are ignored.
     */
    public static WidgetManager getInstance(Context context) {
        if (instance == null) {
            synchronized(WidgetManager.class) {
                if (instance == null) {
                    instance = new WidgetManager(context);
                }
            }
        }

        return instance;
    }

    public final int[] getAppWidgetIds2(WidgetStyle widgetStyle) {
        // Each widget style maps to its provider by ordinal
        int ordinal = widgetStyle.ordinal();
        // Reordering the WidgetStyle constants changes this mapping and the ones in getLayoutId
        // and getRootViewId together. Ordinal 0 and any ordinal above 4 map to
        // NovelWidgetProvider.
        Class<?> providerClass = ordinal == 1 ? DrasaNixWidgetProvider.class
                : ordinal == 2 ? HotListWidgetProvider.class
                : ordinal == 3 ? FilmWidgetProvider.class
                : ordinal == 4 ? CommonFeatureProvider.class
                : NovelWidgetProvider.class;
        int[] widgetIds = AppWidgetManager.getInstance(this.context).getAppWidgetIds(new ComponentName(this.context, providerClass));
        NovelWidgetLogger.logDebug("WidgetManager", "----------getAppWidgetIds-----------" + Arrays.toString(widgetIds));
        return widgetIds;
    }

    public final int getLayoutId(WidgetStyle widgetStyle) {
        int layoutId;
        switch(widgetStyle.ordinal()) {
        case 1:
            layoutId = R.layout.widget_drasanix_four_column_two_row_os6;
            break;
        case 2:
            layoutId = R.layout.widget_feeds_hotlist;
            break;
        case 3:
            layoutId = R.layout.film_widget_layout;
            break;
        case 4:
            // A null flag keeps the full layout. Only an explicit false selects the low-version
            // layout.
            Boolean commonFeatureSupported = CommonFeatureWidgetManager.getInstance(this.context).commonFeatureSupported;
            if (commonFeatureSupported != null && !commonFeatureSupported) {
                layoutId = R.layout.widget_commonfeature_low_version_layout;
            } else {
                layoutId = R.layout.widget_commonfeature_layout;
            }
            break;
        default:
            layoutId = R.layout.novel_widget_layout;
        }

        return layoutId;
    }

    public final int getRootViewId(WidgetStyle widgetStyle) {
        int rootViewId;
        switch(widgetStyle.ordinal()) {
        case 1:
            rootViewId = R.id.ll_drasanix_root_view;
            break;
        case 2:
            rootViewId = R.id.rl_hotlist_root_view;
            break;
        case 3:
            rootViewId = R.id.fl_film_root_view;
            break;
        // Ordinal 4 has no case of its own and also ends up here.
        default:
            rootViewId = R.id.fl_novel_root_view;
        }

        return rootViewId;
    }

    public void updateIconColor(WidgetStyle widgetStyle, int[] widgetIds, boolean isSimpleMode, int forceColor, int mainColor, int backColor) {
        // Null or empty ids mean every installed widget of the style. If none are installed, the
        // update is only logged.
        if (widgetIds == null || widgetIds.length == 0) {
            widgetIds = this.getAppWidgetIds2(widgetStyle);
        }

        if (widgetIds != null && widgetIds.length != 0) {
            NovelWidgetLogger.logDebug("WidgetManager", "onIconColorChanged mIsSimpleMode = " + isSimpleMode + ", backColor = " + Integer.toHexString(backColor) + ", forceColor = " + Integer.toHexString(forceColor) + ", mainColor = " + Integer.toHexString(mainColor));
            RemoteViews remoteViews = new RemoteViews("com.vivo.browser.novel.widget", this.getLayoutId(widgetStyle));
            // The common-feature style is themed by CommonFeatureWidgetManager, which applies the
            // colors and updates the ids itself. Other styles get the four values in a bundle
            // delivered to onIconColorChanged on their root view.
            if (widgetStyle == WidgetStyle.COMMONFEATURE_WIDGET_STYLE) {
                CommonFeatureWidgetManager.getInstance(this.context).applyTheme(remoteViews, isSimpleMode, forceColor, mainColor, backColor);
                CommonFeatureWidgetManager.getInstance(this.context).updateWidgetIds(remoteViews, widgetIds, isSimpleMode, forceColor, backColor);
            } else {
                Bundle mIconColorBundle = new Bundle();
                mIconColorBundle.putBoolean("isSimpleMode", isSimpleMode);
                mIconColorBundle.putInt("forceColor", forceColor);
                mIconColorBundle.putInt("mainColor", mainColor);
                mIconColorBundle.putInt("backColor", backColor);
                remoteViews.setBundle(this.getRootViewId(widgetStyle), "onIconColorChanged", mIconColorBundle);
                WidgetUtils.safetyUpdateAppWidgets(this.context, widgetIds, remoteViews);
            }
        } else {
            NovelWidgetLogger.logDebug("WidgetManager", "onIconColorChanged empty!!!");
        }

    }

    public void updateAllColors(boolean isSimpleMode, int forceColor, int mainColor, int backColor) {
        // Passes null ids so that each style looks up its own installed widgets. A style with none
        // only logs.
        this.updateIconColor(WidgetStyle.DRASANIX_WIDGET_STYLE, null, isSimpleMode, forceColor, mainColor, backColor);
        this.updateIconColor(WidgetStyle.HOTLIST_WIDGET_STYLE, null, isSimpleMode, forceColor, mainColor, backColor);
        this.updateIconColor(WidgetStyle.FILM_WIDGET_STYLE, null, isSimpleMode, forceColor, mainColor, backColor);
        this.updateIconColor(WidgetStyle.COMMONFEATURE_WIDGET_STYLE, null, isSimpleMode, forceColor, mainColor, backColor);
    }

    public void updateRadiusChanged(int[] widgetIds, String valueJson, WidgetStyle widgetStyle) {
        // Unlike updateIconColor, null or empty ids are not looked up, and nothing is sent.
        if (widgetIds == null || widgetIds.length == 0) {
            NovelWidgetLogger.logDebug("WidgetManager", "onRadiusChanged empty!!!");
        } else {
            JSONArray item = JsonUtils.parseJsonArray(valueJson);
            // valueJson must parse as a non-empty JSON array; otherwise every widget is skipped.
            if (item != null && item.length() != 0) {
                RemoteViews remoteViews = new RemoteViews("com.vivo.browser.novel.widget", this.getLayoutId(widgetStyle));
                Bundle remoteViewsBundle = new Bundle();
                SharedPreferences prefs = WidgetUtils.getSharedPreferences2(this.context);
                SharedPreferences.Editor e = prefs.edit();
                int[] ids = widgetIds;
                int count = widgetIds.length;

                // For each widget id, only the first item whose getId() matches is applied. For
                // example, ids {7, 9} with an array holding one item whose id is 9 leave widget 7
                // untouched, send that item's JSON to widget 9 alone and store it under
                // radius_changed_data_9.
                for(int index = 0; index < count; ++index) {
                    int mAppWidgetId = ids[index];

                    for(int i = 0; i < item.length(); ++i) {
                        JSONObject json = JsonUtils.getJsonObjectAt(i, item);
                        if (json != null) {
                            RadiusChangedItem jsonItem = (RadiusChangedItem)JsonUtils.fromJson(json.toString(), RadiusChangedItem.class);
                            if (jsonItem != null && jsonItem.getId() == mAppWidgetId) {
                                NovelWidgetLogger.logDebug("WidgetManager", "onRadiusChanged mAppWidgetId:" + mAppWidgetId + " valueJson:" + json);
                                remoteViewsBundle.putInt("appWidgetId", mAppWidgetId);
                                remoteViewsBundle.putString("radiusValueJson", json.toString());
                                remoteViews.setBundle(this.getRootViewId(widgetStyle), "onRadiusChanged", remoteViewsBundle);
                                boolean isSuccess = WidgetUtils.safetyUpdateAppWidgets(this.context, new int[]{mAppWidgetId}, remoteViews);
                                // Saved only after the update succeeds, so restoreRadiusChanged
                                // replays only values the widget did receive.
                                if (isSuccess) {
                                    e.putString("radius_changed_data_" + mAppWidgetId, json.toString()).apply();
                                }
                                break;
                            }
                        }
                    }
                }
            }

        }
    }

    /**
     * Replays the JSON that updateRadiusChanged stored for each installed widget of the style, in
     * the same bundle shape. Widgets with no stored value are skipped, and the update result is
     * not checked.
     */
    public final void restoreRadiusChanged(WidgetStyle widgetStyle) {
        int[] widgetIds = this.getAppWidgetIds2(widgetStyle);
        if (widgetIds != null && widgetIds.length != 0) {
            RemoteViews remoteViews = new RemoteViews("com.vivo.browser.novel.widget", this.getLayoutId(widgetStyle));
            Bundle remoteViewsBundle = new Bundle();
            SharedPreferences prefs = WidgetUtils.getSharedPreferences2(this.context);
            int[] ids = widgetIds;
            int count = widgetIds.length;

            for(int index = 0; index < count; ++index) {
                int mAppWidgetId = ids[index];
                String valueJson = prefs.getString("radius_changed_data_" + mAppWidgetId, "");
                if (!TextUtils.isEmpty(valueJson)) {
                    NovelWidgetLogger.logDebug("WidgetManager", "initRadiusChangedItem mAppWidgetId:" + mAppWidgetId + " valueJson:" + valueJson);
                    remoteViewsBundle.putInt("appWidgetId", mAppWidgetId);
                    remoteViewsBundle.putString("radiusValueJson", valueJson);
                    remoteViews.setBundle(this.getRootViewId(widgetStyle), "onRadiusChanged", remoteViewsBundle);
                    WidgetUtils.safetyUpdateAppWidgets(this.context, new int[]{mAppWidgetId}, remoteViews);
                }
            }

        } else {
            NovelWidgetLogger.logDebug("WidgetManager", "initRadiusChangedItem empty!!!");
        }
    }

    /**
     * Sends fontScale to every installed widget of the style through onFontSizeChanged.
     */
    public final void updateFontSize(float fontScale, WidgetStyle widgetStyle) {
        int[] widgetIds = this.getAppWidgetIds2(widgetStyle);
        if (widgetIds != null && widgetIds.length != 0) {
            RemoteViews remoteViews = new RemoteViews("com.vivo.browser.novel.widget", this.getLayoutId(widgetStyle));
            Bundle mFontColorBundle = new Bundle();
            mFontColorBundle.putFloat("currentFontScale", fontScale);
            remoteViews.setBundle(this.getRootViewId(widgetStyle), "onFontSizeChanged", mFontColorBundle);
            WidgetUtils.safetyUpdateAppWidgets(this.context, widgetIds, remoteViews);
        } else {
            NovelWidgetLogger.logDebug("WidgetManager", "onFontSizeChanged empty!!!");
        }

    }

    public final void updateSkin(WidgetStyle widgetStyle) {
        int[] widgetIds = this.getAppWidgetIds2(widgetStyle);
        if (widgetIds != null && widgetIds.length != 0) {
            RemoteViews remoteViews = new RemoteViews("com.vivo.browser.novel.widget", this.getLayoutId(widgetStyle));
            Bundle mSkinBundle = new Bundle();
            // Uses the nightMode field, not the system setting that isNightSkin reads.
            mSkinBundle.putBoolean("isNightMode", this.nightMode == 1);
            remoteViews.setBundle(this.getRootViewId(widgetStyle), "onSkinChanged", mSkinBundle);
            WidgetUtils.safetyUpdateAppWidgets(this.context, widgetIds, remoteViews);
        } else {
            NovelWidgetLogger.logDebug("WidgetManager", "onSkinChanged empty!!!");
        }

    }

    public static boolean isNightSkin(Context context) {
        boolean isNightSkin = false;

        try {
            // getInt without a default throws when the setting is absent. That case and any other
            // failure are logged and give false.
            int nightMode = Settings.System.getInt(context.getContentResolver(), "vivo_nightmode_used");
            isNightSkin = nightMode == 1;
            NovelWidgetLogger.logDebug("WidgetManager", "isNightSkin:" + isNightSkin);
        } catch (Exception e) {
            NovelWidgetLogger.logWarnThrowable("WidgetManager", "isNightSkin: ", e);
        }

        return isNightSkin;
    }

    public static boolean isLargeScreen(Context context) {
        if (isLargeScreenCache == null) {
            // A merged ROM version of 16.0 or higher counts as a large screen. For example, 15.5
            // gives false, and that answer is then kept for the process.
            isLargeScreenCache = VRomVersionUtils.getMergedRomVersion(context) >= 16.0F;
        }

        return isLargeScreenCache;
    }
}
