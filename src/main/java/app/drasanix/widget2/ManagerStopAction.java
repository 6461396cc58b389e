/*
 * Connect callback whose onResult posts a RemoveWidgetTask for its manager to the background
 * executor instead of running it on the calling thread.
 */
package app.drasanix.widget2;

import java.util.Objects;

import novel.widget.connect.ConnectCallback;
import novel.widget.util.BackgroundExecutor;

public final class ManagerStopAction implements ConnectCallback {
    public final ConnectManager manager;

    public ManagerStopAction(ConnectManager manager) {
        this.manager = manager;
    }

    @Override
    public final void onResult() {

        ConnectManager connectManager = manager;
        Objects.requireNonNull(connectManager);
        BackgroundExecutor.postBackground(new RemoveWidgetTask(connectManager));
    }
}
