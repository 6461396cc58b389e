/*
 * Stateless header listener that makes ImageDecoder allocate decoded bitmaps in software memory,
 * so UriDecodeTask can scale and recycle them; the one shared instance is reused across decodes.
 */
package novel.widget.util;

import android.graphics.Bitmap;
import android.graphics.ImageDecoder;
import android.util.LruCache;

public final class SoftAllocatorListener implements ImageDecoder.OnHeaderDecodedListener {
    public static final SoftAllocatorListener instance = new SoftAllocatorListener();

    @Override
    public final void onHeaderDecoded(ImageDecoder imageDecoder, ImageDecoder.ImageInfo imageInfo, ImageDecoder.Source source) {
        LruCache<String, Bitmap> cache = NovelWidgetUtils.mediumBitmapCache;
        // 1 = ImageDecoder.ALLOCATOR_SOFTWARE
        imageDecoder.setAllocator(1);
    }
}
