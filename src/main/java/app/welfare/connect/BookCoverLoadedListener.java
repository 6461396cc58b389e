/*
 * Receives a downloaded cover for one book and stores it in the shared small-bitmap cache under
 * the book id. It then redraws the normal widget from the controller's current info so the cover
 * appears.
 */
package app.welfare.connect;

import android.graphics.Bitmap;

import com.vivo.browser.welfarewidget.bean.WelfareWidgetInfo;

import novel.widget.util.NovelWidgetLogger;
import novel.widget.util.NovelWidgetUtils;

public final class BookCoverLoadedListener implements NovelWidgetUtils.BitmapCallback {
    public final WelfareWidgetViewController controller;
    public final String bookId;

    public BookCoverLoadedListener(WelfareWidgetViewController controller, String bookId) {
        this.controller = controller;
        this.bookId = bookId;
    }

    @Override
    public final void onBitmapLoaded(Bitmap bitmap) {
        // A null bitmap leaves both the cache and the widget unchanged.
        if (bitmap != null) {
            NovelWidgetUtils.smallBitmapCache.put(bookId, bitmap);
            NovelWidgetLogger.logDebug("WelfareWidgetViewController", "updateBookCover");
            // widgetInfo is read when the bitmap arrives, so the redraw uses the info the
            // controller holds now, not the info it held when the load started.
            WelfareWidgetInfo widgetInfo = controller.widgetInfo;
            if (widgetInfo != null) {
                controller.showNormalWidget(widgetInfo, true);
            }
        }
    }
}
