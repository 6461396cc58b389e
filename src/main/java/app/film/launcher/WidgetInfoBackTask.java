/*
 * Runs after CallbackImpl.onWidgetInfo posts it through runOnMainThread, and hands the received
 * info to each registered controller's onWidgetInfoReceived. The info may be null when the service
 * sent none. The iterator comes from the copy-on-write list, so it walks a snapshot and does not
 * see controllers added or removed during the loop.
 */
package app.film.launcher;

import java.util.Iterator;

import com.vivo.browser.filmwidget.bean.FilmWidgetInfo;
import novel.widget.util.NovelWidgetLogger;

public final class WidgetInfoBackTask implements Runnable {
    public final LauncherConnectManager.CallbackImpl observer;
    public final FilmWidgetInfo widgetInfo;

    public WidgetInfoBackTask(LauncherConnectManager.CallbackImpl callbackImpl, FilmWidgetInfo filmWidgetInfo) {
        this.observer = callbackImpl;
        this.widgetInfo = filmWidgetInfo;
    }

    public void run() {
        LauncherConnectManager manager = this.observer.outer;
        FilmWidgetInfo filmWidgetInfo = this.widgetInfo;
        StringBuilder sb = new StringBuilder("onWidgetInfoBack mObserver:");
        sb.append(manager.widgetCallbacks);
        NovelWidgetLogger.logDebug("FilmLauncherServiceConnectManager", sb.toString());
        Iterator it = manager.widgetCallbacks.iterator();
        while (it.hasNext()) {
            FilmWidgetViewController filmWidgetViewController = (FilmWidgetViewController) it.next();
            NovelWidgetLogger.logDebug("FilmLauncherServiceConnectManager", new StringBuilder("onWidgetInfoBack hashCode:").append(filmWidgetViewController.hashCode()).toString());
            // Every controller receives the same object instance.
            filmWidgetViewController.onWidgetInfoReceived(filmWidgetInfo);
        }
    }
}
