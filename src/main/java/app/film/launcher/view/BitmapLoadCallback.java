/*
 * Stores a loaded cover bitmap in the shared large-bitmap cache under its key and posts a
 * FilmRefreshEvent so EventBus subscribers can redraw; a null bitmap is ignored.
 */
package app.film.launcher.view;

import android.graphics.Bitmap;

import novel.widget.util.NovelWidgetUtils;

import org.greenrobot.eventbus.EventBus;

public final class BitmapLoadCallback implements NovelWidgetUtils.BitmapCallback {
    public final String imageKey;

    public BitmapLoadCallback(String imageKey) {
        this.imageKey = imageKey;
    }

    @Override
    public final void onBitmapLoaded(Bitmap bitmap) {
        String imageKey = this.imageKey;
        if (bitmap != null) {
            // FilmWidgetViewHolder.bindFilm looks covers up by cover URL, so this key must be that
            // URL for the image to appear.
            NovelWidgetUtils.largeBitmapCache.put(imageKey, bitmap);
            // 图片缓存后通知刷新
            EventBus.getDefault().post(new FilmRefreshEvent());
        }
    }
}
