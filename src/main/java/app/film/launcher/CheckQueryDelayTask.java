/*
 * Runs through BackgroundExecutor.postBackground when the 200 ms watchdog armed by StartQueryTask
 * was not cancelled by an onCalled reply. It treats the connection as stale and starts over.
 */
package app.film.launcher;

import novel.widget.util.NovelWidgetLogger;

public final class CheckQueryDelayTask implements Runnable {
    public final LauncherConnectManager.CheckQueryRunnable checkQueryRunnable;

    public CheckQueryDelayTask(LauncherConnectManager.CheckQueryRunnable checkQueryRunnable) {
        this.checkQueryRunnable = checkQueryRunnable;
    }

    public void run() {
        NovelWidgetLogger.logDebug("FilmLauncherServiceConnectManager", "mCheckQueryCalledDelay real run");
        this.checkQueryRunnable.outer.isBound = false;
        this.checkQueryRunnable.outer.isRequesting = false;
        // With the interface nulled, the StartQueryTask that requestWidgetInfo schedules sees the
        // service as dead and binds again.
        this.checkQueryRunnable.outer.widgetInterface = null;
        this.checkQueryRunnable.outer.requestWidgetInfo();
    }
}
