package app.welfare.connect;

import novel.widget.connect.ConnectCallback;

public final class NotifyConnectionCallbacksTask implements Runnable {

    public final WelfareServiceConnectManager.ServiceConnectionImpl callbacks;

    public NotifyConnectionCallbacksTask(WelfareServiceConnectManager.ServiceConnectionImpl callbacks) {
        this.callbacks = callbacks;
    }

    @Override
    public final void run() {
        // Each waiting callback runs once. The list is then emptied so a later connection does not
        // repeat it.
        for (ConnectCallback callback : callbacks.callbacks) {
            if (callback != null) {
                callback.onResult();
            }
        }
        callbacks.callbacks.clear();
    }
}
