/*
 * Runs on the main thread after BrowserIconLoader has read the browser package's icon, and turns
 * that icon into the bitmap shown in the loader's image view. IconRedrawManger redraws the
 * drawable into a bitmap, which is then cropped to the rectangle that getNonTransparentBounds
 * fills in. A null bitmap, an empty crop rectangle or any exception all end in the same default
 * resource drawable, and the exception path also logs and reports the stack trace through
 * LauncherConnectManager.
 */
package app.film.launcher;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.Log;

import app.icon.WidgetUtils;
import com.vivo.browser.novel.widget.R;
import com.vivo.content.IconRedrawManger;
import novel.widget.util.NovelWidgetLogger;

public class BrowserIconApplier implements Runnable{
    public final BrowserIconLoader loader;
    public final Drawable appIcon;

    public BrowserIconApplier(BrowserIconLoader loader, Drawable appIcon){
        this.loader = loader;
        this.appIcon = appIcon;
    }

    @Override
    public void run() {
        try {
            Bitmap bitmap = IconRedrawManger.getInstance(loader.viewController.context).createIconBitmap(loader.viewController.context, appIcon, "com.vivo.browser", null, false);
            if (bitmap != null) {
                // Starts as an empty rectangle that the next call fills in place; its width and
                // height then decide between the cropped bitmap and the default drawable.
                Rect bounds = new Rect();
                c.f.a.widget.ui.WidgetUtils.getNonTransparentBounds(bitmap, bounds);
                Bitmap shownBitmap = Bitmap.createBitmap(bitmap, bounds.left, bounds.top, bounds.width(), bounds.height());
                if (bounds.width() > 0 && bounds.height() > 0) {
                    loader.imageView.setImageBitmap(shownBitmap);
                } else {
                    loader.imageView.setImageDrawable(WidgetUtils.getResDrawable(loader.viewController.context, R.drawable.widget_drasanix_hot_topics_icon));
                }
            } else {
                loader.imageView.setImageDrawable(WidgetUtils.getResDrawable(loader.viewController.context, R.drawable.widget_drasanix_hot_topics_icon));
            }
        } catch (Exception e) {
            NovelWidgetLogger.logErrorThrowable("FilmWidgetViewController", hashCode() + " loadBrowserIcon error:", e );
            loader.imageView.setImageDrawable(WidgetUtils.getResDrawable(loader.viewController.context, R.drawable.widget_drasanix_hot_topics_icon));
            LauncherConnectManager.getInstance(loader.viewController.context).reportException(Log.getStackTraceString(e));
        }
    }
}
