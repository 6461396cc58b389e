/*
 * Bitmap callback that moves delivery to the main thread. Each loaded bitmap is wrapped in a
 * CallbackTask and queued through AppExecutors, and that task clears the path's loading mark
 * before calling the wrapped callback.
 */
package novel.widget.util;

import android.graphics.Bitmap;

public final class DispatchingCallback implements NovelWidgetUtils.BitmapCallback {
    public final String path;
    public final NovelWidgetUtils.BitmapCallback callback;

    public DispatchingCallback(String path, NovelWidgetUtils.BitmapCallback callback) {
        this.path = path;
        this.callback = callback;
    }

    @Override
    public final void onBitmapLoaded(Bitmap bitmap) {
        String path = this.path;
        NovelWidgetUtils.BitmapCallback callback = this.callback;
        AppExecutors.getInstance().runOnMainThread(new CallbackTask(path, callback, bitmap));
    }
}
