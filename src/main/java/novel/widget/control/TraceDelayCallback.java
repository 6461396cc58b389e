/*
 * Connection callback for a deferred event report. Once connected, it posts a TraceDelayRunnable
 * with the same event name, parameters and source to the background executor, where the binder is
 * checked again before sending.
 */
package novel.widget.control;

import java.util.Map;

import novel.widget.connect.ConnectCallback;
import novel.widget.util.BackgroundExecutor;

public final class TraceDelayCallback implements ConnectCallback {

    public final ServiceConnectManager manager;
    public final String eventName;
    public final Map params;
    public final String source;

    public TraceDelayCallback(ServiceConnectManager manager, String eventName, Map params, String source) {
        this.manager = manager;
        this.eventName = eventName;
        this.params = params;
        this.source = source;
    }

    @Override
    public final void onResult() {
        BackgroundExecutor.postBackground(new TraceDelayRunnable(manager, eventName, params,
                source));
    }

}
