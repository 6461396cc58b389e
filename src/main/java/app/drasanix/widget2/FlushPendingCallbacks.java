/*
 * Runs every non-null callback queued in the connection's actions, then empties the collection so
 * each queued callback fires once.
 */
package app.drasanix.widget2;

import java.util.Iterator;

import novel.widget.connect.ConnectCallback;

public final class FlushPendingCallbacks implements Runnable {
    private final ConnectManager.ServiceConnectionImpl connection;

    public FlushPendingCallbacks(ConnectManager.ServiceConnectionImpl connection) {
        this.connection = connection;
    }

    public final void run() {
        Iterator<ConnectCallback> it = connection.actions.iterator();
        while (it.hasNext()) {
            ConnectCallback connectCallback = it.next();
            if (connectCallback != null) {
                connectCallback.onResult();
            }
        }
        // If an onResult throws, this clear is skipped and the queued callbacks stay queued.
        connection.actions.clear();
    }
}
