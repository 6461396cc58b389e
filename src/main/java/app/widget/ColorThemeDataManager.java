/*
 * Keeps one set of icon colors (foreground, main, background) and a simple-mode flag for all
 * widgets, and pushes them through WidgetManager.updateAllColors. getInstance creates the instance
 * lazily with double-checked locking. On the supported ROM the constructor replaces the resource
 * colors with the theme icon manager's values and builds a change listener.
 * BaseWidgetProvider.onEnabled attaches that listener through registerIconColorObserver, and
 * ProviderCheckTask detaches it before ending the process.
 */
package app.widget;

import android.content.Context;

import app.icon.WidgetUtils;
import novel.widget.util.NovelWidgetLogger;
import novel.widget.util.RomUtils;

import com.vivo.browser.novel.widget.R;
import com.vivo.framework.themeicon.ThemeIconManager;

import vivo.app.themeicon.IconColorListener;

/**
 * Process-wide holder of icon colors, stored in WidgetUtils.appConfig. It starts with resource colors
 * and, when RomUtils.isFuntouchOs is true, follows the theme icon manager.
 */
public class ColorThemeDataManager {
    /**
     * Application context; stays null when the constructor gets a null context.
     */
    public Context context;
    // 简易模式参数
    public ThemeIconManager themeIconManager = null;
    /**
     * The same listener object must be passed to unregister for the theme manager to drop it.
     */
    public IconColorListener iconColorListener;

    /**
     * True only while the theme's icon color mode is 1 or 2.
     */
    public boolean simpleMode = false;

    /**
     * Starts from resource colors; on the supported ROM, the theme values replace it in
     * initThemeIconManager and again on each simple-mode change.
     */
    public int forceColor;
    public int mainColor;
    public int backColor;

    /**
     * The context is used only when the singleton is first created; later calls ignore it.
     */
    public static ColorThemeDataManager getInstance(Context context) {
        if (WidgetUtils.appConfig == null) {
            synchronized (ColorThemeDataManager.class) {
                if (WidgetUtils.appConfig == null) {
                    WidgetUtils.appConfig = new ColorThemeDataManager(context.getApplicationContext());
                }
            }
        }
        return WidgetUtils.appConfig;
    }

    /**
     * Exceptions and Errors are logged, not rethrown, so a failing theme lookup still leaves a
     * usable instance that keeps whichever colors were set before the failure.
     */
    public ColorThemeDataManager(Context context) {
        try {
            if (context != null) {
                this.context = context.getApplicationContext();
            }
            forceColor = WidgetUtils.getResColor(this.context, R.color.widget_drasanix_text_color_black);
            mainColor = WidgetUtils.getResColor(this.context, R.color.widget_drasanix_button_bg_color);
            backColor = WidgetUtils.getResColor(this.context, R.color.widget_drasanix_bg_color);
            if (RomUtils.isFuntouchOs()) {
                initThemeIconManager();
            }
        } catch (Exception e) {
            NovelWidgetLogger.logDebugThrowable("ColorThemeDataManager", "init exception:", e);
        } catch (Error error) {
            NovelWidgetLogger.logDebugThrowable("ColorThemeDataManager", "init error:", error);
        }
    }

    public final void initThemeIconManager() {
        themeIconManager = ThemeIconManager.getInstance();
        int iconColorMode = themeIconManager.getIconColorMode();
        forceColor = themeIconManager.getIconForeColor();
        mainColor = themeIconManager.getIconMainColor();
        backColor = themeIconManager.getIconBackColor();

        // The theme colors above are kept whatever the mode; only the flag depends on it, so mode
        // 0 stores theme colors but sets simpleMode false.
        if (iconColorMode == 1 || iconColorMode == 2) {
            simpleMode = true;
        } else {
            simpleMode = false;
        }

        NovelWidgetLogger.logDebug("ColorThemeDataManager", "initThemeIconManager mIsSimpleMode = " + simpleMode +
                ", backColor = " + Integer.toHexString(backColor) +
                ", forceColor = " + Integer.toHexString(forceColor) +
                ", mainColor = " + Integer.toHexString(mainColor));
        // At start-up, widgets are repainted only in simple mode; otherwise they keep their own
        // colors until the listener fires.
        if (simpleMode) {
            WidgetManager.getInstance(context).updateAllColors(simpleMode, forceColor, mainColor, backColor);
        }
        iconColorListener = new IconColorListener() {

            @Override
            public void onIconColorChanged(int colorMode, int iconBackColor, int iconForeColor, int iconMainColor,
                                           boolean isScreenChanged, boolean isWallpaperChanged) {

                // Unlike initialisation, a mode outside 1 and 2 keeps the previous colors. For
                // example, a switch to mode 0 pushes simpleMode false with the last simple-mode
                // colors.
                if (colorMode == 1 || colorMode == 2) {
                    simpleMode = true;
                    forceColor = iconForeColor;
                    mainColor = iconMainColor;
                    backColor = iconBackColor;
                } else {
                    simpleMode = false;
                }
                NovelWidgetLogger.logDebug("ColorThemeDataManager", "onIconColorChanged mIsSimpleMode = " + simpleMode +
                        ", backColor = " + Integer.toHexString(iconBackColor) +
                        ", forceColor = " + Integer.toHexString(iconForeColor) +
                        ", mainColor = " + Integer.toHexString(iconMainColor));
                // Every change is pushed, including a switch out of simple mode, so widgets can
                // revert.
                WidgetManager.getInstance(context).updateAllColors(simpleMode, forceColor, mainColor, backColor);
            }
        };
    }

    /**
     * Off the supported ROM nothing is registered. Exceptions and Errors from the theme manager
     * are only logged.
     */
    public void registerIconColorObserver() {
        if (!RomUtils.isFuntouchOs()) {
            NovelWidgetLogger.logDebug("ColorThemeDataManager", "registerIconColorObserver is not OriginalOs4");
            return;
        }
        NovelWidgetLogger.logDebug("ColorThemeDataManager", "registerIconColorObserver ");
        try {
            if (themeIconManager != null) {
                themeIconManager.registerIconColorChangeListener(iconColorListener);
            }
        } catch (Exception e) {
            NovelWidgetLogger.logDebugThrowable("ColorThemeDataManager", "registerIconColorObserver ", e);
        } catch (Error error) {
            NovelWidgetLogger.logDebugThrowable("ColorThemeDataManager", "registerIconColorObserver error:", error);
        }
    }

    /**
     * Mirrors registerIconColorObserver and removes the same listener object.
     */
    public void unregisterIconColorObserver() {
        if (!RomUtils.isFuntouchOs()) {
            NovelWidgetLogger.logDebug("ColorThemeDataManager", "unregisterIconColorObserver is not OriginalOs4");
            return;
        }
        NovelWidgetLogger.logDebug("ColorThemeDataManager", "unregisterIconColorObserver ");
        try {
            if (themeIconManager != null) {
                themeIconManager.unregisterIconColorChangeListener(iconColorListener);
            }
        } catch (Exception e) {
            NovelWidgetLogger.logDebugThrowable("ColorThemeDataManager", "unregisterIconColorObserver:", e);
        } catch (Error error) {
            NovelWidgetLogger.logDebugThrowable("ColorThemeDataManager", "unregisterIconColorObserver error:", error);
        }
    }

}
