/*
 * Applies the service's report of whether the browser has been used to the view controller, on the
 * main thread. A true report, or one equal to the controller's stored value, is simply stored.
 * Otherwise the controller shows its no-auth state, marks widget support as true, drops its cached
 * widget info and saves its preferences.
 */
package app.welfare.connect;

import novel.widget.util.NovelWidgetLogger;

public final class BrowserUsedCallbackTask implements Runnable {
    public final WelfareServiceConnectManager owner;
    public final boolean hasUsedBrowser;

    public BrowserUsedCallbackTask(WelfareServiceConnectManager owner, boolean hasUsedBrowser) {
        this.owner = owner;
        this.hasUsedBrowser = hasUsedBrowser;
    }

    @Override
    public final void run() {
        NovelWidgetLogger.logDebug(WelfareServiceConnectManager.TAG, "hasUsedBrowser:" + hasUsedBrowser);
        WelfareWidgetViewController controller = owner.getViewController();
        try {
            NovelWidgetLogger.logDebug("WelfareWidgetViewController", "hasUsedBrowser:" + hasUsedBrowser);
            Boolean current = controller.hasUsedBrowser;
            // Because && binds tighter than ||, this reads (current matches) || hasUsedBrowser.
            // For example, a null current with false reaches the else branch, while a current of
            // FALSE with false does not.
            if (current != null && current.booleanValue() == hasUsedBrowser || hasUsedBrowser) {
                controller.hasUsedBrowser = hasUsedBrowser;
            } else {
                // Browser has not been used: show the matching widget state and reset the rest
                controller.hasUsedBrowser = Boolean.FALSE;
                controller.showNoAuthWidget();
                controller.isSupportWidget = Boolean.TRUE;
                controller.widgetInfo = null;
                controller.saveToPreferences();
            }
        } catch (Throwable e) {
            // Errors are logged and forwarded to the controller's reportError instead of reaching
            // the main looper.
            NovelWidgetLogger.logErrorThrowable("WelfareWidgetViewController", "hasUsedBrowser error", e);
            controller.reportError(e);
        }
    }
}
