/*
 * Runs each callback queued on the connection listener, skipping null entries, then clears the
 * list so a later flush won't run them again.
 */
package novel.widget.control;

import novel.widget.connect.ConnectCallback;

public final class CallbackFlushRunnable implements Runnable {

    public final ServiceConnectManager.ConnectionListener callbackList;

    public CallbackFlushRunnable(ServiceConnectManager.ConnectionListener callbackList) {
        this.callbackList = callbackList;
    }

    @Override
    public final void run() {
        ServiceConnectManager.ConnectionListener callbackList = this.callbackList;
        for (ConnectCallback callback : callbackList.callbacks) {
            if (callback != null) {
                callback.onResult();
            }
        }
        callbackList.callbacks.clear();
    }

}
