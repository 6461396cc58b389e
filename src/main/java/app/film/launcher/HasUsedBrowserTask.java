/*
 * Applies the service's browser-used flag to every registered widget controller after being posted
 * through runOnMainThread. The copy-on-write list is iterated as a snapshot, so controllers added
 * or removed meanwhile don't disturb the loop.
 */
package app.film.launcher;

import android.util.Log;

import novel.widget.util.NovelWidgetLogger;

public final class HasUsedBrowserTask implements Runnable {
    public final boolean enabled;
    public final LauncherConnectManager.CallbackImpl owner;

    public HasUsedBrowserTask(LauncherConnectManager.CallbackImpl callbackImpl, boolean z) {
        this.owner = callbackImpl;
        this.enabled = z;
    }

    public void run() {
        LauncherConnectManager.CallbackImpl callbackImpl = this.owner;
        boolean z = this.enabled;
        LauncherConnectManager manager = callbackImpl.outer;
        StringBuilder sb = new StringBuilder("hasUsedBrowser mObserver:");
        sb.append(manager.widgetCallbacks);
        NovelWidgetLogger.logDebug("FilmLauncherServiceConnectManager", sb.toString());
        for (FilmWidgetViewController filmWidgetViewController : manager.widgetCallbacks) {
            NovelWidgetLogger.logDebug("FilmLauncherServiceConnectManager", new StringBuilder("hasUsedBrowser hashCode:").append(filmWidgetViewController.hashCode()).toString());
            try {
                // The reset runs only when z is false and the stored flag is not already false. A
                // stored null or true with z false shows the no-auth layout, marks the widget
                // supported, clears the info and saves. A stored false with z false, or any z
                // true, just stores z.
                if ((filmWidgetViewController.hasUsedBrowser == null || filmWidgetViewController.hasUsedBrowser != z) && !z) {
                    filmWidgetViewController.hasUsedBrowser = Boolean.valueOf(false);
                    filmWidgetViewController.showNoAuthLayout();
                    filmWidgetViewController.isSupportWidget = true;
                    filmWidgetViewController.widgetInfo = null;
                    filmWidgetViewController.saveToPrefs();
                } else {
                    filmWidgetViewController.hasUsedBrowser = Boolean.valueOf(z);
                }
            } catch (Throwable th) {
                // A failure in one controller is logged and reported through the service, and the
                // loop goes on to the next controller.
                NovelWidgetLogger.logErrorThrowable("FilmWidgetViewController", "hasUsedBrowser error", th);
                LauncherConnectManager.getInstance(filmWidgetViewController.context).reportException(Log.getStackTraceString(th));
            }
        }
    }
}
