/*
 * Main-thread step of requestWidgetInfo when the widget is enabled: passes true to
 * updateWidgetV1Support, which only stores the flag on each controller.
 */
package app.film.launcher;

public final class SupportWidgetOnTask implements Runnable {
    public final LauncherConnectManager manager;

    public SupportWidgetOnTask(LauncherConnectManager launcherConnectManager) {
        this.manager = launcherConnectManager;
    }

    public void run() {
        this.manager.updateWidgetV1Support(true);
    }
}
