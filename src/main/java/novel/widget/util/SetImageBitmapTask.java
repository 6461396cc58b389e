/*
 * Finishes a bitmap load on the view's thread. It shows the bitmap, tags the view with its path,
 * stores the bitmap in the shared medium cache, flags the owning item as cached, clears the
 * loading mark and posts an ImagePathEvent. ImageViewCallback posts it for non-null bitmaps.
 */
package novel.widget.util;

import android.graphics.Bitmap;
import android.widget.ImageView;

import org.greenrobot.eventbus.EventBus;

import novel.widget.model.ImagePathEvent;
import novel.widget.model.NovelWidgetBase;

public final class SetImageBitmapTask implements Runnable{
    public final ImageView imageView;
    public final Bitmap bitmap;
    public final String path;
    public final NovelWidgetBase novelWidget;

    public SetImageBitmapTask(ImageView imageView, Bitmap bitmap, String path, NovelWidgetBase novelWidget) {
        this.imageView = imageView;
        this.bitmap = bitmap;
        this.path = path;
        this.novelWidget = novelWidget;
    }

    @Override
    public final void run() {
        ImageView imageView = this.imageView;
        Bitmap bitmap = this.bitmap;
        String path = this.path;
        NovelWidgetBase novelWidgetBase = this.novelWidget;
        imageView.setImageBitmap(bitmap);
        imageView.setTag(path);
        NovelWidgetLogger.logDebug("NovelWidgetUtils", "setImageViewDrawable save path:" + path);
        NovelWidgetUtils.mediumBitmapCache.put(path, bitmap);
        novelWidgetBase.imageCached = true;
        NovelWidgetUtils.loadingPaths.remove(path);
        NovelWidgetLogger.logDebug("NovelWidgetUtils", "setImageViewDrawable mLoadingPath remove:" + path);
        // The event goes out last, so subscribers find the bitmap already cached and the path no
        // longer marked as loading.
        EventBus.getDefault().post(new ImagePathEvent(path));
    }
}
