package app.drasanix.widget2;

import java.util.Map;

import novel.widget.util.NovelWidgetLogger;

/**
 * Sends a trace event when the service is alive. Otherwise it queues a retry to run after binding.
 */
public final class TraceDelayEventTask implements Runnable {
    public final String eventName;

    public final Map extraInfo;

    public final ConnectManager manager;

    public TraceDelayEventTask(ConnectManager manager, String eventName, Map extraInfo) {
        this.manager = manager;
        this.eventName = eventName;
        this.extraInfo = extraInfo;
    }

    /**
     * When an object implementing interface <code>Runnable</code> is used
     * to create a thread, starting the thread causes the object's
     * <code>run</code> method to be called in that separately executing
     * thread.
     * <p>
     * The general contract of the method <code>run</code> is that it may
     * take any action whatsoever.
     *
     * @see Thread#run()
     */
    @Override
    public final void run() {
        ConnectManager manager = this.manager;
        String eventName = this.eventName;
        Map extraInfo = this.extraInfo;
        if (manager.isServiceAlive()) {
            try {
                // widgetService may be cleared between the check and this call. The catch covers
                // that exception as well as remote failures.
                manager.widgetService.reportEvent(eventName, extraInfo, manager.widgetCallback);
            } catch (Exception e) {
                NovelWidgetLogger.logErrorThrowable("DrasaNixLauncherServiceConnectManager", "onTraceDelayEvent error", e);
            }
        } else {
            // The retry calls traceEvent again, which posts a new task that repeats this liveness
            // check.
            manager.postAction(() -> {
                manager.traceEvent(eventName, extraInfo);
            });
        }

    }
}
