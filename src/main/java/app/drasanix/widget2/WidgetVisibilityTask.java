/*
 * Pushes a widget-support decision through every observing controller. Once per calendar day,
 * tracked by a stored timestamp, it rebuilds the default widget info and forces an update; on
 * other runs it reacts only when the flag changes. The flag and info live in static controller
 * fields, so all controllers share them.
 */
package app.drasanix.widget2;

import app.novel.widget.drasanix.controller.DrasaNixWidgetViewController;
import android.content.SharedPreferences;
import android.text.format.DateUtils;

import app.icon.WidgetUtils;

import novel.widget.util.NovelWidgetLogger;

import java.util.Iterator;
import java.util.Objects;

public final class WidgetVisibilityTask implements Runnable {
    private final ConnectManager holder;
    private final boolean showWidget;

    public WidgetVisibilityTask(ConnectManager holder, boolean showWidget) {
        this.holder = holder;
        this.showWidget = showWidget;
    }

    public final void run() {
        ConnectManager widgetHolder = holder;
        boolean showWidget = this.showWidget;
        ConnectManager manager = widgetHolder;

        Objects.requireNonNull(manager);
        NovelWidgetLogger.logDebug("DrasaNixLauncherServiceConnectManager", "isSupportDrasaNixWidgetV1 mObserver:" + manager.observers);
        // Raw iterator; each element is cast to DrasaNixWidgetViewController, so any other type
        // throws ClassCastException.
        Iterator it = manager.observers.iterator();
        while (it.hasNext()) {
            DrasaNixWidgetViewController controller = (DrasaNixWidgetViewController) it.next();
            NovelWidgetLogger.logDebug("DrasaNixLauncherServiceConnectManager", "isSupportDrasaNixWidgetV1 hashCode:" + controller.hashCode());
            NovelWidgetLogger.logDebug("DrasaNixWidgetViewController", controller.hashCode() + " isSupportDrasaNixWidgetV1:" + DrasaNixWidgetViewController.sSupportWidgetV1 + " " + showWidget);
            SharedPreferences preferences = c.f.a.widget.ui.WidgetUtils.getSharedPreferences2(controller.context);
            // Default 0 is the epoch, which is never today, so a first run always takes the forced
            // branch.
            long l = preferences.getLong("last_force_update_widget_timestamp", 0);
            if (!DateUtils.isToday(l)) {
                NovelWidgetLogger.logDebug("DrasaNixWidgetViewController", controller.hashCode() + " isSupportDrasaNixWidgetV1 updateDrasaNixWidget:" + l);
                DrasaNixWidgetViewController.sSupportWidgetV1 = showWidget;
                DrasaNixWidgetViewController.sWidgetInfo = WidgetUtils.getDrasaNixDefaultInfo(controller.context, showWidget, DrasaNixWidgetViewController.sHasUsedBrowser);
                WidgetUtils.saveSupportDrasaNixWidgetV1(controller.context, showWidget);
                if (!showWidget) {
                    WidgetUtils.saveDrasaNixDefaultInfo(controller.context, null);
                }
                // This branch passes true to updateWidget; the same-day hide branch passes false.
                ConnectManager.getInstance(controller.context).updateWidget(DrasaNixWidgetViewController.sWidgetInfo, true);
                long currentTimeMillis = System.currentTimeMillis();
                // apply() updates the in-memory value at once, so later controllers in this loop
                // reading the same preferences see today.
                preferences.edit().putLong("last_force_update_widget_timestamp", currentTimeMillis).apply();
            } else if (!showWidget && DrasaNixWidgetViewController.sSupportWidgetV1) {
                NovelWidgetLogger.logDebug("DrasaNixWidgetViewController", controller.hashCode() + " isSupportDrasaNixWidgetV1 updateDrasaNixWidget");
                DrasaNixWidgetViewController.sSupportWidgetV1 = false;
                DrasaNixWidgetViewController.sWidgetInfo = WidgetUtils.getDrasaNixDefaultInfo(controller.context, false, DrasaNixWidgetViewController.sHasUsedBrowser);
                WidgetUtils.saveSupportDrasaNixWidgetV1(controller.context, false);
                WidgetUtils.saveDrasaNixDefaultInfo(controller.context, null);
                ConnectManager.getInstance(controller.context).updateWidget(DrasaNixWidgetViewController.sWidgetInfo, false);
            } else if (showWidget && !DrasaNixWidgetViewController.sSupportWidgetV1) {
                DrasaNixWidgetViewController.sSupportWidgetV1 = true;
                WidgetUtils.saveSupportDrasaNixWidgetV1(controller.context, true);
            }
        }
    }
}
