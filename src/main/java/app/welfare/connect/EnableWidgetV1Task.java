/*
 * Main-thread task that requestWelfareWidgetInfo posts when the browser metadata lists version 1;
 * it turns widget V1 support on.
 */
package app.welfare.connect;

public final class EnableWidgetV1Task implements Runnable {
    public final WelfareServiceConnectManager manager;

    public EnableWidgetV1Task(WelfareServiceConnectManager manager) {
        this.manager = manager;
    }

    @Override
    public final void run() {
        manager.setSupportWidgetV1(true);
    }
}
