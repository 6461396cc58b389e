/*
 * Connect callback whose onResult posts an InactiveWidgetTask for its manager to the background
 * executor, instead of doing the work on the thread that runs the callback.
 */
package app.drasanix.widget2;

import java.util.Objects;

import novel.widget.connect.ConnectCallback;
import novel.widget.util.BackgroundExecutor;

public final class ManagerExecuteAction implements ConnectCallback {
    public final ConnectManager manager;

    public ManagerExecuteAction(ConnectManager manager) {
        this.manager = manager;
    }

    @Override
    public final void onResult() {
        ConnectManager manager = this.manager;
        Objects.requireNonNull(manager);
        BackgroundExecutor.postBackground(new InactiveWidgetTask(manager));
    }
}
