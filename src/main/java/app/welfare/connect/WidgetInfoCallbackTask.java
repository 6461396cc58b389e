/*
 * Main-thread task that widgetCallback posts when the service delivers widget info. It passes the
 * info, which may be null if the parcel carried none, to the view controller's showNormalWidget
 * with the false flag.
 */
package app.welfare.connect;

import com.vivo.browser.welfarewidget.bean.WelfareWidgetInfo;

import novel.widget.util.NovelWidgetLogger;

public final class WidgetInfoCallbackTask implements Runnable {
    public final WelfareServiceConnectManager owner;
    public final WelfareWidgetInfo widgetInfo;

    public WidgetInfoCallbackTask(WelfareServiceConnectManager owner, WelfareWidgetInfo widgetInfo) {
        this.owner = owner;
        this.widgetInfo = widgetInfo;
    }

    @Override
    public final void run() {
        NovelWidgetLogger.logDebug(WelfareServiceConnectManager.TAG, "onWidgetInfoBack");
        owner.getViewController().showNormalWidget(widgetInfo, false);
    }
}
