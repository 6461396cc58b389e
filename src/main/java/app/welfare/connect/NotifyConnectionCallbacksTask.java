package app.welfare.connect;

import novel.widget.connect.ConnectCallback;

public final class NotifyConnectionCallbacksTask implements Runnable {

    public final WelfareServiceConnectManager.ServiceConnectionImpl callbacks;

    public NotifyConnectionCallbacksTask(WelfareServiceConnectManager.ServiceConnectionImpl callbacks) {
        this.callbacks = callbacks;
    }

    @Override
    public final void run() {
        // Each waiting callback is taken off the list and runs once, so a later connection does not
        // repeat it and one queued meanwhile is not dropped.
        while (!callbacks.callbacks.isEmpty()) {
            ConnectCallback callback = callbacks.callbacks.remove(0);
            if (callback != null) {
                callback.onResult();
            }
        }
    }
}
