/*
 * Looks up the browser application's icon through the package manager on the thread that runs this
 * task. On the main thread it then redraws the icon through IconRedrawManger, crops it to its
 * non-transparent bounds, stores the crop as the controller's iconBitmap and refreshes the widget.
 * A failure in either stage is logged and passed to the controller's reportError.
 */
package app.welfare.connect;

import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import com.vivo.content.IconRedrawManger;

import novel.widget.util.AppExecutors;
import novel.widget.util.NovelWidgetLogger;
import c.f.a.widget.ui.WidgetUtils;

public class BrowserIconLoader implements Runnable {
    public final WelfareWidgetViewController manager;

    public BrowserIconLoader(WelfareWidgetViewController manager) {
        this.manager = manager;
    }

    @Override
    public void run() {
        try {
            final PackageManager packageManager = manager.context.getPackageManager();
            // getApplicationInfo throws NameNotFoundException when the browser package is not
            // installed; the outer catch logs this as "not found browser icon".
            final Drawable icon = packageManager.getApplicationIcon(packageManager.getApplicationInfo("com.vivo.browser", PackageManager.GET_META_DATA));
            // Bitmap work and the widget update run on the main handler, while only the package
            // lookup stays on the calling thread.
            AppExecutors.getInstance().mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        Bitmap src = IconRedrawManger.getInstance(manager.context).createIconBitmap(manager.context, icon, "com.vivo.browser", null, false);
                        if (src != null) {
                            Rect rect = new Rect();
                            WidgetUtils.getNonTransparentBounds(src, rect);
                            // The crop uses rect's left and top as its origin and rect's width and
                            // height as its size; for example, a rect from 10,10 to 90,90 gives an
                            // 80 by 80 bitmap.
                            Bitmap nonTransparent = Bitmap.createBitmap(src, rect.left, rect.top, rect.width(), rect.height());
                            if (rect.width() > 0 && rect.height() > 0) {
                                manager.iconBitmap = nonTransparent;
                                manager.updateWidget(true);
                            }
                        }
                    } catch (Exception e) {
                        // Here hashCode belongs to the anonymous Runnable, while in the outer
                        // catch it belongs to the loader, so the two log lines carry different
                        // ids.
                        NovelWidgetLogger.logErrorThrowable("WelfareWidgetViewController", hashCode() + " loadBrowserIcon error:", e);
                        manager.reportError(e);
                    }
                }
            });
        } catch (Exception e) {
            NovelWidgetLogger.logErrorThrowable("WelfareWidgetViewController", hashCode() + " not found browser icon:", e);
            manager.reportError(e);
        }
    }
}
