/*
 * Bitmap callback that shows a loaded cover in an ImageView. A non-null bitmap is posted to the
 * view's message queue as a SetImageBitmapTask, which then sets, caches and announces it.
 */
package novel.widget.util;

import android.graphics.Bitmap;
import android.widget.ImageView;

import novel.widget.model.NovelWidgetBase;

public final class ImageViewCallback implements NovelWidgetUtils.BitmapCallback {
    public final String path;
    public final ImageView imageView;
    public final NovelWidgetBase novelWidget;

    public ImageViewCallback(String path, ImageView imageView, NovelWidgetBase novelWidget) {
        this.path = path;
        this.imageView = imageView;
        this.novelWidget = novelWidget;
    }

    @Override
    public final void onBitmapLoaded(Bitmap bitmap) {
        String path = this.path;
        ImageView imageView = this.imageView;
        NovelWidgetBase novelWidgetBase = this.novelWidget;
        if (bitmap != null) {
            imageView.post(new SetImageBitmapTask(imageView, bitmap, path, novelWidgetBase));
        } else {
            // No task is posted for a null bitmap, so the loading mark is cleared here to let the
            // path be requested again.
            NovelWidgetUtils.loadingPaths.remove(path);
            NovelWidgetLogger.logDebug("NovelWidgetUtils", "setImageViewDrawable mLoadingPath remove:" + path);
        }
    }
}
