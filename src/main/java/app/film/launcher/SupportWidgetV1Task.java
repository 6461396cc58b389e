/*
 * Carries the service's onSupportWidgetV1 flag from the binder thread to the main thread, where
 * updateWidgetV1Support applies it to each controller.
 */
package app.film.launcher;

public final class SupportWidgetV1Task implements Runnable {
    public final boolean enabled;
    public final LauncherConnectManager.CallbackImpl wrapper;

    public SupportWidgetV1Task(LauncherConnectManager.CallbackImpl callbackImpl, boolean z) {
        this.wrapper = callbackImpl;
        this.enabled = z;
    }

    public void run() {
        this.wrapper.outer.updateWidgetV1Support(this.enabled);
    }
}
