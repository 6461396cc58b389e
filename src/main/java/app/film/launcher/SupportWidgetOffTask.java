/*
 * Main-thread step of requestWidgetInfo when the widget is disabled: passes false to
 * updateWidgetV1Support, which switches controllers not already unsupported to the low-version
 * layout.
 */
package app.film.launcher;

public final class SupportWidgetOffTask implements Runnable {
    public final LauncherConnectManager manager;

    public SupportWidgetOffTask(LauncherConnectManager launcherConnectManager) {
        this.manager = launcherConnectManager;
    }

    public void run() {
        this.manager.updateWidgetV1Support(false);
    }
}
