/*
 * Sets up process-wide widget state and keeps the widgets in step with system configuration
 * changes. attachBaseContext stores a context pinned to the stable device density in baseContext,
 * and onCreate and every later callback pass that context to the widget managers, so it has to run
 * first. onCreate registers the icon color observer, pushes a non-default font scale to the
 * widgets, and loads persisted material bundles and widget id sets into the static FilmWidgetState
 * and AiToolsCache fields. onConfigurationChanged compares night mode, font scale and locale
 * against the last seen values and refreshes widget skins or text sizes only when they differ.
 */
package com.vivo.browser;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.provider.Settings;
import android.util.DisplayMetrics;

import app.icon.WidgetUtils;
import app.widget.ColorThemeDataManager;
import app.widget.WidgetManager;
import app.widget.WidgetStyle;
import aitools.widget.AiToolsWidgetManager;
import aitools.widget.NightModeUpdater;
import app.aitools.data.AiToolsCache;
import film.widget.state.FilmWidgetState;
import novel.widget.util.AppExecutors;
import novel.widget.util.BackgroundExecutor;
import novel.widget.util.NovelWidgetLogger;

import java.util.Locale;
import java.util.Objects;

public class NovelWidgetApplication extends Application {
    public Context baseContext;
    /**
     * Last locale seen; it is seeded in onCreate from the first locale of the current
     * configuration.
     */
    public Locale locale;
    /**
     * Last font scale pushed to the widgets; it is seeded in onCreate so the first configuration
     * change is measured against the startup scale.
     */
    public float fontScale;

    @Override
    public void onConfigurationChanged(final Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        NovelWidgetLogger.logInfo("NovelWidgetApplication", "----------onConfigurationChanged-----------");
        BackgroundExecutor.postBackground(new Runnable() {
            @Override
            public void run() {
                // The setting is read on a background thread, and -2 is returned when it is
                // absent, so a missing setting still counts as a change whenever the manager holds
                // a different value.
                final int nightMode = Settings.System.getInt(baseContext.getContentResolver(), "vivo_nightmode_used", -2);
                NovelWidgetLogger.logDebug("NovelWidgetApplication", "configurationChange   --->  nightMode = " + nightMode);
                WidgetManager manager = WidgetManager.getInstance(baseContext);
                boolean update = false;
                // The manager's nightMode field is the only record of the last seen mode, so
                // storing the new value here keeps the same mode from triggering a second refresh.
                if (manager.nightMode != nightMode) {
                    manager.nightMode = nightMode;
                    update = true;
                }
                if (update) {
                    // The repaint is posted to the main handler with a 100 ms delay instead of
                    // running on this background thread.
                    AppExecutors.getInstance().mainHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // In simple mode every widget is recolored from the theme manager's
                            // force, main and back colors; otherwise each of the three styles
                            // reloads its skin.
                            if (ColorThemeDataManager.getInstance(baseContext).simpleMode) {
                                ColorThemeDataManager themeManager = ColorThemeDataManager.getInstance(baseContext);
                                WidgetManager.getInstance(themeManager.context).updateAllColors(themeManager.simpleMode,
                                        themeManager.forceColor, themeManager.mainColor, themeManager.backColor);
                            } else {
                                WidgetManager manager = WidgetManager.getInstance(baseContext);
                                manager.updateSkin(WidgetStyle.DRASANIX_WIDGET_STYLE);
                                manager.updateSkin(WidgetStyle.HOTLIST_WIDGET_STYLE);
                                manager.updateSkin(WidgetStyle.FILM_WIDGET_STYLE);
                            }
                        }
                    }, 100L);
                }

            }
        });
        NovelWidgetLogger.logDebug("NovelWidgetApplication", "configurationChange   --->  newConfig.fontScale = " + newConfig.fontScale + " currentFontScale:" + fontScale);
        // This is an exact float comparison: a change from 1.0 to 1.15 updates all three styles
        // once and stores 1.15, and a later configuration that still has 1.15 does nothing.
        if (newConfig.fontScale != fontScale) {
            fontScale = newConfig.fontScale;
            WidgetManager manager = WidgetManager.getInstance(baseContext);
            manager.updateFontSize(fontScale, WidgetStyle.DRASANIX_WIDGET_STYLE);
            manager.updateFontSize(fontScale, WidgetStyle.HOTLIST_WIDGET_STYLE);
            manager.updateFontSize(fontScale, WidgetStyle.FILM_WIDGET_STYLE);
        }
        Locale newLocale = newConfig.getLocales().get(0);
        if (newLocale != locale) {
            locale = newLocale;
            Objects.requireNonNull(WidgetManager.getInstance(baseContext));
        }
        // This runs on every configuration change, whichever value changed; onCreate hands the
        // same updater true, while this path hands it false.
        AiToolsWidgetManager aiToolsManager = AiToolsWidgetManager.getInstance(baseContext);
        AppExecutors.getInstance().scheduler.execute(new NightModeUpdater(aiToolsManager, false));
    }

    @Override
    public void onCreate() {
        super.onCreate();
        NovelWidgetLogger.logInfo("NovelWidgetApplication", "----------onCreate-----------");
        ColorThemeDataManager.getInstance(baseContext).registerIconColorObserver();
        WidgetManager manager = WidgetManager.getInstance(baseContext);
        // Only two styles restore their radius here; the film style is not included.
        manager.restoreRadiusChanged(WidgetStyle.DRASANIX_WIDGET_STYLE);
        manager.restoreRadiusChanged(WidgetStyle.HOTLIST_WIDGET_STYLE);
        fontScale = getResources().getConfiguration().fontScale;
        WidgetManager fontManager = WidgetManager.getInstance(baseContext);
        // At the default scale of 1.0 no size update is sent at startup.
        if (fontScale != 1.0F) {
            fontManager.updateFontSize(fontScale, WidgetStyle.DRASANIX_WIDGET_STYLE);
            fontManager.updateFontSize(fontScale, WidgetStyle.HOTLIST_WIDGET_STYLE);
            fontManager.updateFontSize(fontScale, WidgetStyle.FILM_WIDGET_STYLE);
        }
        locale = getResources().getConfiguration().getLocales().get(0);
        Objects.requireNonNull(WidgetManager.getInstance(baseContext));
        // Persisted bundles and id sets are copied into static state, so the widget providers can
        // use them without reading preferences again; addAll merges into whatever the sets already
        // hold.
        FilmWidgetState.pendingBundle = WidgetUtils.getMaterialBundle(baseContext, "last_material_bundle_launcher");
        FilmWidgetState.savedBundle = WidgetUtils.getMaterialBundle(baseContext, "last_material_bundle_hiboard");
        FilmWidgetState.shownIds.addAll(WidgetUtils.getIntegerSet(baseContext, "material_id_launcher"));
        FilmWidgetState.hiddenIds.addAll(WidgetUtils.getIntegerSet(baseContext, "material_id_hiboard"));
        AiToolsWidgetManager aiToolsManager = AiToolsWidgetManager.getInstance(baseContext);
        AppExecutors.getInstance().scheduler.execute(new NightModeUpdater(aiToolsManager, true));
        // The AI tools cache loads the same kinds of data under its own _aiWidget keys, using the
        // AI tools manager's context.
        AiToolsCache.cachedBundle = WidgetUtils.getMaterialBundle(aiToolsManager.context, "last_material_bundle_launcher_aiWidget");
        AiToolsCache.pendingBundle = WidgetUtils.getMaterialBundle(aiToolsManager.context, "last_material_bundle_hiboard_aiWidget");
        AiToolsCache.enabledIds.addAll(WidgetUtils.getIntegerSet(aiToolsManager.context, "material_id_launcher_aiWidget"));
        AiToolsCache.disabledIds.addAll(WidgetUtils.getIntegerSet(aiToolsManager.context, "material_id_hiboard_aiWidget"));
    }

    @Override
    public void attachBaseContext(Context base) {
        NovelWidgetLogger.logInfo("NovelWidgetApplication", "----------attachBaseContext-----------");
        Resources resources = base.getResources();
        DisplayMetrics dm = resources.getDisplayMetrics();
        Configuration config = new Configuration(resources.getConfiguration());
        // Only when the current density differs from the stable one is a configuration copy with
        // the stable density built.
        if (dm.densityDpi != DisplayMetrics.DENSITY_DEVICE_STABLE) {
            config.densityDpi = DisplayMetrics.DENSITY_DEVICE_STABLE;
            // Only the returned context uses the device's stable density
            base = base.createConfigurationContext(config);
        }
        // The field is set before super so that onCreate and the configuration callbacks, which
        // all read baseContext, find it filled in.
        baseContext = base;
        super.attachBaseContext(base);
    }

}
