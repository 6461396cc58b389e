/*
 * Bitmap callback that hands each result to the main thread. It wraps the bitmap in a
 * CallbackRunnable queued through AppExecutors, which removes the path's loading mark before
 * invoking the wrapped callback.
 */
package novel.widget.util;

import android.graphics.Bitmap;

public final class ExecutorCallback implements NovelWidgetUtils.BitmapCallback {
    public final String path;
    public final NovelWidgetUtils.BitmapCallback callback;

    public ExecutorCallback(String path, NovelWidgetUtils.BitmapCallback callback) {
        this.path = path;
        this.callback = callback;
    }

    @Override
    public final void onBitmapLoaded(Bitmap bitmap) {
        String path = this.path;
        NovelWidgetUtils.BitmapCallback callback = this.callback;
        AppExecutors.getInstance().runOnMainThread(new CallbackRunnable(path, callback, bitmap));
    }
}
