package app.browser.widget.welfare;

import app.welfare.connect.BrowserIconLoader;
import app.welfare.connect.WelfareServiceConnectManager;
import app.welfare.connect.WelfareWidgetViewController;

/**
 * Runs on the work executor from onUpdate: asks the browser for the welfare widget info and loads
 * the browser icon shown on every layout.
 */
public class WelfareUpdateTask implements Runnable {
    public final WelfareWidgetViewController controller;

    public WelfareUpdateTask(WelfareWidgetViewController controller) {
        this.controller = controller;
    }

    @Override
    public void run() {
        WelfareServiceConnectManager.getInstance(controller.context).requestWelfareWidgetInfo();
        new BrowserIconLoader(controller).run();
    }
}
