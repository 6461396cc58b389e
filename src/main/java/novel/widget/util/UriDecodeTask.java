/*
 * Decodes an image from a content Uri and hands the callback a bitmap no wider than maxWidth. The
 * decode uses the software-allocator listener, and a BitmapDrawable result is scaled down when
 * needed, while any other drawable type gives null. The callback runs on whichever thread runs
 * this task; wrappers such as DispatchingCallback move it to the main thread.
 */
package novel.widget.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.ImageDecoder;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;

public final class UriDecodeTask implements Runnable {
    public final Uri uri;
    public final Context context;
    public final float maxWidth;
    public final NovelWidgetUtils.BitmapCallback callback;

    public UriDecodeTask(Uri uri, Context context, float maxWidth, NovelWidgetUtils.BitmapCallback callback) {
        this.uri = uri;
        this.context = context;
        this.maxWidth = maxWidth;
        this.callback = callback;
    }

    @Override
    public final void run() {
        Uri uri = this.uri;
        Context context = this.context;
        float maxWidth = this.maxWidth;
        NovelWidgetUtils.BitmapCallback callback = this.callback;
        try {
            NovelWidgetLogger.logDebug("NovelWidgetUtils", "setImageViewDrawable getDrawable uri:" + uri.toString());
            ImageDecoder.Source source = ImageDecoder.createSource(context.getContentResolver(), uri);
            Drawable drawable = ImageDecoder.decodeDrawable(source, SoftAllocatorListener.instance);
            NovelWidgetLogger.logDebug("NovelWidgetUtils", "setImageViewDrawable getDrawable drawable:" + drawable);
            Bitmap originalBitmap = null;
            if (drawable instanceof BitmapDrawable) {
                Bitmap decodedBitmap = ((BitmapDrawable) drawable).getBitmap();
                // scale down to maxWidth, keeping the aspect ratio
                if (decodedBitmap != null && decodedBitmap.getWidth() > maxWidth) {
                    float aspectRatio = (float) decodedBitmap.getWidth() / maxWidth;
                    originalBitmap = Bitmap.createScaledBitmap(decodedBitmap, (int) maxWidth, (int) ((float) decodedBitmap.getHeight() / aspectRatio), true);
                    // The full-size decode is recycled once the scaled copy exists, so only the
                    // result is handed on.
                    decodedBitmap.recycle();
                    NovelWidgetLogger.logDebug("ImageViewUtils", "createScaledBitmap");
                } else {
                    originalBitmap = decodedBitmap;
                }
            }
            callback.onBitmapLoaded(originalBitmap);
        } catch (Exception e) {
            NovelWidgetLogger.logErrorThrowable("NovelWidgetUtils", "setImageViewDrawable getDrawable error", e);
            // Errors in creating the source or in decoding still reach the callback as null, so a
            // failed load gets an answer.
            callback.onBitmapLoaded(null);
        }
    }
}
