/*
 * Connection callback that, once its result arrives, posts a new RequestWidgetInfoTask for the
 * held manager onto the background executor.
 */
package app.drasanix.widget2;

import novel.widget.connect.ConnectCallback;
import novel.widget.util.BackgroundExecutor;

public final class DeferredRequestTask implements ConnectCallback {

    public final ConnectManager manager;

    public DeferredRequestTask(ConnectManager thisArg) {
        this.manager = thisArg;
    }

    @Override
    public final void onResult() {
        BackgroundExecutor.postBackground(new RequestWidgetInfoTask(manager));
    }
}
