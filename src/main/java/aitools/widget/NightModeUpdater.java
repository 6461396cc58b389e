/*
 * Reads the system night-mode setting, stores the result on the shared manager, and re-renders the
 * widgets only when the mode changed outside initialisation.
 */
package aitools.widget;

import android.provider.Settings;

import novel.widget.util.AppExecutors;
import novel.widget.util.NovelWidgetLogger;

/**
 * 夜间模式检测更新器
 */
public class NightModeUpdater implements Runnable {
    public final AiToolsWidgetManager widgetManager;
    public final boolean isInit;

    public NightModeUpdater(AiToolsWidgetManager widgetManager,  boolean isInit) {
        this.widgetManager = widgetManager;
        this.isInit = isInit;
    }

    @Override
    public void run() {
        int nightModeStatus = Settings.System.getInt(
                widgetManager.context.getContentResolver(),
                "vivo_nightmode_used",
                -2);

        // Only the value 1 counts as night; a missing setting reads as -2, which means day.
        boolean isNightMode = (nightModeStatus == 1);
        boolean needsUpdate = (widgetManager.nightMode != isNightMode);

        NovelWidgetLogger.logDebug("AIToolsWidgetManager",
                "updateNightConfig   --->  nightMode = " + isNightMode + "  isInit = " + isInit + "  needUpdate = " + needsUpdate + " " + widgetManager.hashCode());

        widgetManager.nightMode = isNightMode;

        // The flag is stored before posting, so the delayed main-thread render uses the new icons;
        // initial runs post with no delay but never render.
        AppExecutors.getInstance().mainHandler.postDelayed(() -> {
            if (!isInit && needsUpdate) {
                widgetManager.updateWidgets();
            }
        }, isInit ? 0L : 100L);
    }


}
