/*
 * Connection callback that, once its result arrives, posts a new ActiveWidgetTask for the held
 * manager onto the background executor.
 */
package app.drasanix.widget2;

import novel.widget.connect.ConnectCallback;
import novel.widget.util.BackgroundExecutor;

public final class DeferredActiveTask implements ConnectCallback {

    public final ConnectManager manager;

    public DeferredActiveTask(ConnectManager thisArg) {
        this.manager = thisArg;
    }

    @Override
    public final void onResult() {
        BackgroundExecutor.postBackground(new ActiveWidgetTask(manager));
    }
}
