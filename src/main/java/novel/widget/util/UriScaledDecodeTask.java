/*
 * Decodes an image from a content Uri in software memory and passes it through
 * WidgetUtils.cropRoundBitmap with the given width, height and radius before handing it to the
 * callback. A drawable that is not a BitmapDrawable yields null, and any exception is logged and
 * reported as null. The callback runs on whichever thread runs this task.
 */
package novel.widget.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.ImageDecoder;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import app.icon.WidgetUtils;

public final class UriScaledDecodeTask implements Runnable {
    public final Uri uri;
    public final Context context;
    public final float width;
    public final float height;
    public final float radius;
    public final NovelWidgetUtils.BitmapCallback callback;

    public UriScaledDecodeTask(Uri uri, Context context, float width, float height, float radius, NovelWidgetUtils.BitmapCallback callback) {
        this.uri = uri;
        this.context = context;
        this.width = width;
        this.height = height;
        this.radius = radius;
        this.callback = callback;
    }

    @Override
    public final void run() {
        Uri uri = this.uri;
        Context context = this.context;
        float width = this.width;
        float height = this.height;
        float radius = this.radius;
        NovelWidgetUtils.BitmapCallback callback = this.callback;
        try {
            NovelWidgetLogger.logDebug("NovelWidgetUtils", "setImageViewDrawable getDrawable uri:" + uri.toString());
            ImageDecoder.Source source = ImageDecoder.createSource(context.getContentResolver(), uri);
            Drawable drawable = ImageDecoder.decodeDrawable(source, SoftwareAllocatorListener.instance);
            NovelWidgetLogger.logDebug("NovelWidgetUtils", "setImageViewDrawable getDrawable drawable:" + drawable);
            // No size check happens here; the decoded bitmap goes straight to cropRoundBitmap with
            // the target size and radius.
            Bitmap bitmap = drawable instanceof BitmapDrawable ? WidgetUtils.cropRoundBitmap(((BitmapDrawable) drawable).getBitmap(), width, height, radius) : null;

            callback.onBitmapLoaded(bitmap);
        } catch (Exception e) {
            NovelWidgetLogger.logErrorThrowable("NovelWidgetUtils", "setImageViewDrawable getDrawable error", e);
            // Reported as null so the caller hears back even when decoding fails.
            callback.onBitmapLoaded((Bitmap) null);
        }
    }
}
