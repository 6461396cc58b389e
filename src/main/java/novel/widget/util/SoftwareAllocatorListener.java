/*
 * Stateless header listener that switches ImageDecoder to software allocation, so
 * UriScaledDecodeTask receives a bitmap that cropRoundBitmap can work on; the single instance is
 * shared.
 */
package novel.widget.util;

import android.graphics.Bitmap;
import android.graphics.ImageDecoder;
import android.util.LruCache;

public final class SoftwareAllocatorListener implements ImageDecoder.OnHeaderDecodedListener {
    public static final SoftwareAllocatorListener instance = new SoftwareAllocatorListener();

    @Override
    public final void onHeaderDecoded(ImageDecoder imageDecoder, ImageDecoder.ImageInfo imageInfo, ImageDecoder.Source source) {
        LruCache<String, Bitmap> cache = NovelWidgetUtils.mediumBitmapCache;
        // 1 = ImageDecoder.ALLOCATOR_SOFTWARE
        imageDecoder.setAllocator(1);
    }
}
