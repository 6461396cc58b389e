/*
 * Sends an event name, parameter map and source to the service's reportImmediateEvent with the
 * manager's callback stub when the binder is alive. Otherwise it queues a TraceDelayCallback
 * holding the same values, which posts a fresh copy of this runnable to the background executor
 * once connected, so the report is retried rather than dropped. Exceptions from the call are
 * logged.
 */
package novel.widget.control;

import java.util.Map;

import novel.widget.util.NovelWidgetLogger;

/**
 * 事件上报
 */
public final class TraceDelayRunnable implements Runnable {

    public final ServiceConnectManager manager;
    public final String eventName;
    public final Map params;
    public final String source;

    public TraceDelayRunnable(ServiceConnectManager manager, String eventName, Map params, String source) {
        this.manager = manager;
        this.eventName = eventName;
        this.params = params;
        this.source = source;
    }

    @Override
    public final void run() {
        ServiceConnectManager manager = this.manager;
        String eventName = this.eventName;
        Map params = this.params;
        String source = this.source;
        try {
            if (manager.isBinderAlive()) {
                manager.widgetInterface.reportImmediateEvent(eventName, params, source, manager.callbackStub);
            } else {
                manager.runWhenConnected(new TraceDelayCallback(manager, eventName,
                        params, source));
            }
        } catch (Exception e) {
            NovelWidgetLogger.logErrorThrowable("NovelServiceConnectManager", "onTraceDelayEvent error", e);
        }
    }

}
