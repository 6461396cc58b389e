/*
 * Applies the service's has-used-browser flag on the main thread, after widgetCallback.setUpdating
 * posts it. The state lives in static fields of DrasaNixWidgetViewController and in preferences,
 * so one observer's branch affects the rest. On the first run of a day it rebuilds the default
 * widget info, saves the flag and forces an update of every widget with resetAlpha true. Later the
 * same day, only a change from true to false rebuilds and refreshes, and a change from false to
 * true is only saved.
 */
package app.drasanix.widget2;

import app.novel.widget.drasanix.controller.DrasaNixWidgetViewController;
import android.content.SharedPreferences;
import android.text.format.DateUtils;

import novel.widget.util.NovelWidgetLogger;
import app.icon.WidgetUtils;

import java.util.Objects;

public final class HasUsedBrowserTask implements Runnable {
    public final ConnectManager manager;

    public final boolean hasUsedBrowser;

    public HasUsedBrowserTask(ConnectManager manager, boolean hasUsedBrowser) {
        this.manager = manager;
        this.hasUsedBrowser = hasUsedBrowser;
    }

    /**
     * When an object implementing interface <code>Runnable</code> is used
     * to create a thread, starting the thread causes the object's
     * <code>run</code> method to be called in that separately executing
     * thread.
     * <p>
     * The general contract of the method <code>run</code> is that it may
     * take any action whatsoever.
     *
     * @see Thread#run()
     */
    @Override
    public final void run() {
        ConnectManager manager = this.manager;
        boolean value = hasUsedBrowser;

        // Throws NullPointerException at once if the task was built with a null manager.
        Objects.requireNonNull(manager);
        StringBuilder sb = new StringBuilder();
        sb.append("hasUsedBrowser mObserver:");
        sb.append(manager.observers);
        NovelWidgetLogger.logDebug("DrasaNixLauncherServiceConnectManager", sb.toString());

        // The first observer on a new day writes today's stamp, so later observers in the same run
        // see isToday true; by then the flag already equals value, and neither other branch fires.
        for (DrasaNixWidgetViewController controller : manager.observers) {
            StringBuilder sb2 = new StringBuilder();
            sb2.append("hasUsedBrowser hashCode:");
            sb2.append(controller.hashCode());
            NovelWidgetLogger.logDebug("DrasaNixLauncherServiceConnectManager", sb2.toString());
            StringBuilder sb3 = new StringBuilder();
            sb3.append(controller.hashCode());
            sb3.append(" hasUsedBrowser:");
            sb3.append(DrasaNixWidgetViewController.sHasUsedBrowser);
            sb3.append(" ");
            sb3.append(value);
            NovelWidgetLogger.logDebug("DrasaNixWidgetViewController", sb3.toString());
            SharedPreferences preferences = c.f.a.widget.ui.WidgetUtils.getSharedPreferences2(controller.context);
            // The stamp is 0 when never written, and isToday(0) is false, so a first run takes the
            // forced branch.
            long stamp = preferences.getLong("last_force_update_widget_timestamp", 0L);
            if (!DateUtils.isToday(stamp)) {
                StringBuilder sb4 = new StringBuilder();
                sb4.append(controller.hashCode());
                sb4.append(" hasUsedBrowser updateDrasaNixWidget:");
                sb4.append(stamp);
                NovelWidgetLogger.logDebug("DrasaNixWidgetViewController", sb4.toString());
                DrasaNixWidgetViewController.sHasUsedBrowser = value;
                DrasaNixWidgetViewController.sWidgetInfo = WidgetUtils.getDrasaNixDefaultInfo(controller.context,
                        DrasaNixWidgetViewController.sSupportWidgetV1, value);
                WidgetUtils.saveHasUsedBrowser(controller.context, value);
                if (!value) {
                    // When the flag is false, the saved default info is cleared.
                    WidgetUtils.saveDrasaNixDefaultInfo(controller.context, null);
                }
                // Updates every observer, not only this controller.
                ConnectManager.getInstance(controller.context).updateWidget(DrasaNixWidgetViewController.sWidgetInfo, true);
                long now = System.currentTimeMillis();
                preferences.edit().putLong("last_force_update_widget_timestamp", now).apply();
            } else if (!value && DrasaNixWidgetViewController.sHasUsedBrowser) {
                StringBuilder sb5 = new StringBuilder();
                sb5.append(controller.hashCode());
                sb5.append(" hasUsedBrowser updateDrasaNixWidget");
                NovelWidgetLogger.logDebug("DrasaNixWidgetViewController", sb5.toString());
                DrasaNixWidgetViewController.sHasUsedBrowser = Boolean.FALSE;
                DrasaNixWidgetViewController.sWidgetInfo = WidgetUtils.getDrasaNixDefaultInfo(controller.context,
                        DrasaNixWidgetViewController.sSupportWidgetV1, false);
                WidgetUtils.saveHasUsedBrowser(controller.context, false);
                WidgetUtils.saveDrasaNixDefaultInfo(controller.context, null);
                ConnectManager.getInstance(controller.context).updateWidget(DrasaNixWidgetViewController.sWidgetInfo, false);
            } else if (value && !DrasaNixWidgetViewController.sHasUsedBrowser) {
                DrasaNixWidgetViewController.sHasUsedBrowser = Boolean.TRUE;
                WidgetUtils.saveHasUsedBrowser(controller.context, true);
            }
        }

    }
}
