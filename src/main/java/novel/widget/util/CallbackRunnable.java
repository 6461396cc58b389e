/*
 * Main-thread step of ExecutorCallback: it clears the path's loading mark, then hands the bitmap,
 * possibly null, to the wrapped callback.
 */
package novel.widget.util;

import android.graphics.Bitmap;

public final class CallbackRunnable implements Runnable {
    public final String path;
    public final NovelWidgetUtils.BitmapCallback callback;
    public final Bitmap bitmap;

    public CallbackRunnable(String path, NovelWidgetUtils.BitmapCallback callback, Bitmap bitmap) {
        this.path = path;
        this.callback = callback;
        this.bitmap = bitmap;
    }

    @Override
    public final void run() {
        String path = this.path;
        NovelWidgetUtils.BitmapCallback callback = this.callback;
        Bitmap bitmap = this.bitmap;
        // The mark is cleared first, so the callback can start a new load of the same path.
        NovelWidgetUtils.loadingPaths.remove(path);
        callback.onBitmapLoaded(bitmap);
    }
}
