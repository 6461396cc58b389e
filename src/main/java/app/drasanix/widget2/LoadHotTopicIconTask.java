/*
 * Loads the browser app's launcher icon into the hot-topics ImageView: the package lookup runs on
 * whatever thread calls run(), and all ImageView work is posted to the main handler. The icon is
 * redrawn into a bitmap, cropped to its non-transparent bounds and shown; a missing package, null
 * bitmap, empty bounds or exception falls back to the bundled hot-topics drawable. Failures are
 * logged and also passed to reportErrorComponents2.
 */
package app.drasanix.widget2;

import app.novel.widget.drasanix.controller.DrasaNixWidgetViewController;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import app.icon.WidgetUtils;

import com.vivo.browser.novel.widget.R;
import com.vivo.content.IconRedrawManger;

import novel.widget.util.AppExecutors;
import novel.widget.util.NovelWidgetLogger;

public class LoadHotTopicIconTask implements Runnable {
    private final DrasaNixWidgetViewController widget;


    public LoadHotTopicIconTask(DrasaNixWidgetViewController controller) {
        this.widget = controller;
    }

    public void run() {
        try {
            PackageManager packageManager = this.widget.context.getPackageManager();
            // 128 is PackageManager.GET_META_DATA; this throws NameNotFoundException when the
            // package is absent, which lands in the outer catch.
            ApplicationInfo applicationInfo = packageManager.getApplicationInfo("com.vivo.browser", 128);
            Drawable icon = packageManager.getApplicationIcon(applicationInfo);
            // The Drawable is captured here and turned into a bitmap on the main thread, since
            // views may only be touched there.
            AppExecutors.getInstance().mainHandler.post(new Runnable() {
                public void run() {
                    ImageView imageView;
                    Drawable drawable;
                    try {
                        Bitmap iconBitmap = IconRedrawManger.getInstance(LoadHotTopicIconTask.this.widget.context).createIconBitmap(LoadHotTopicIconTask.this.widget.context, icon, "com.vivo.browser", null, false);
                        if (iconBitmap != null) {
                            Rect rect = new Rect();
                            // Fills rect with the box around the bitmap's non-transparent pixels,
                            // so the crop below trims empty padding.
                            c.f.a.widget.ui.WidgetUtils.getNonTransparentBounds(iconBitmap, rect);
                            // Cropping happens before the size check; an empty rect makes
                            // createBitmap throw IllegalArgumentException, which the catch answers
                            // with the same fallback icon plus a report.
                            Bitmap createBitmap = Bitmap.createBitmap(iconBitmap, rect.left, rect.top, rect.width(), rect.height());
                            if (rect.width() <= 0 || rect.height() <= 0) {
                                imageView = LoadHotTopicIconTask.this.widget.hotTopicsIcon;
                                drawable = WidgetUtils.getResDrawable(LoadHotTopicIconTask.this.widget.context, R.drawable.widget_drasanix_hot_topics_icon);
                            } else {
                                // Only a non-empty crop is shown; return skips the shared fallback
                                // assignment below.
                                LoadHotTopicIconTask.this.widget.hotTopicsIcon.setImageBitmap(createBitmap);
                                return;
                            }
                        } else {
                            imageView = LoadHotTopicIconTask.this.widget.hotTopicsIcon;
                            drawable = WidgetUtils.getResDrawable(LoadHotTopicIconTask.this.widget.context, R.drawable.widget_drasanix_hot_topics_icon);
                        }
                        // Reached by the null-bitmap and empty-bounds paths, both of which chose
                        // the bundled drawable.
                        imageView.setImageDrawable(drawable);
                    } catch (Exception error) {
                        NovelWidgetLogger.logErrorThrowable("DrasaNixWidgetViewController", hashCode() + " loadHotTopicIcon error:", error);
                        LoadHotTopicIconTask.this.widget.hotTopicsIcon.setImageDrawable(WidgetUtils.getResDrawable(LoadHotTopicIconTask.this.widget.context, R.drawable.widget_drasanix_hot_topics_icon));
                        WidgetUtils.reportErrorComponents2(LoadHotTopicIconTask.this.widget.context, error);
                    }
                }
            });
        } catch (Exception e2) {
            NovelWidgetLogger.logErrorThrowable("DrasaNixWidgetViewController", hashCode() + " not found browser icon:", e2);
            AppExecutors.getInstance().mainHandler.post(new Runnable() {
                public void run() {
                    LoadHotTopicIconTask.this.widget.hotTopicsIcon.setImageDrawable(WidgetUtils.getResDrawable(LoadHotTopicIconTask.this.widget.context, R.drawable.widget_drasanix_hot_topics_icon));
                }
            });
            // Reported from the calling thread; the fallback image itself is set later on the main
            // thread.
            WidgetUtils.reportErrorComponents2(this.widget.context, e2);
        }
    }
}
