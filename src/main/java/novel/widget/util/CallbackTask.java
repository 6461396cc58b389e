/*
 * Main-thread step of DispatchingCallback: it drops the path's loading mark, then delivers the
 * bitmap, which may be null, to the wrapped callback.
 */
package novel.widget.util;

import android.graphics.Bitmap;

public final class CallbackTask implements Runnable {
    public final String path;
    public final NovelWidgetUtils.BitmapCallback callback;
    public final Bitmap bitmap;

    public CallbackTask(String path, NovelWidgetUtils.BitmapCallback callback, Bitmap bitmap) {
        this.path = path;
        this.callback = callback;
        this.bitmap = bitmap;
    }

    @Override
    public final void run() {
        String path = this.path;
        NovelWidgetUtils.BitmapCallback callback = this.callback;
        Bitmap bitmap = this.bitmap;
        // Removal comes before delivery, so a retry made from inside the callback is not blocked.
        NovelWidgetUtils.loadingPaths.remove(path);
        callback.onBitmapLoaded(bitmap);
    }
}
