package app.drasanix.widget2;

import java.util.Iterator;

import novel.widget.connect.ConnectCallback;

public final class FlushPendingCallbacks implements Runnable {
    private final ConnectManager.ServiceConnectionImpl pendingCallbacks;

    public FlushPendingCallbacks(ConnectManager.ServiceConnectionImpl d) {
        this.pendingCallbacks = d;
    }

    /**
     * Runs each queued callback once, skipping null entries, then empties the list so a later
     * flush never repeats them.
     */
    public final void run() {
        ConnectManager.ServiceConnectionImpl d3 = this.pendingCallbacks;
        Iterator it = d3.actions.iterator();
        while (it.hasNext()) {
            ConnectCallback connectCallback = (ConnectCallback) it.next();
            if (connectCallback != null) {
                connectCallback.onResult();
            }
        }
        d3.actions.clear();
    }
}
