/*
 * Static helpers for the widget code: a main-thread check, reading a metadata string from the
 * browser package, a cached SharedPreferences handle, launching a browser activity from a URL,
 * pushing RemoteViews to app widgets with a slow-call warning, and finding the bounding box of a
 * bitmap's visible pixels. getBrowserMetaData, jumpToBrowser and both update helpers catch
 * exceptions, log them and report them through app.icon.WidgetUtils instead of throwing.
 */
package c.f.a.widget.ui;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.RemoteViews;

import novel.widget.util.NovelWidgetLogger;

import java.util.Arrays;

public class WidgetUtils {

    /**
     * Set on the first getSharedPreferences2 call and reused after that, whatever context later
     * calls pass.
     */
    public static volatile SharedPreferences sharedPreferences;

    public static boolean isMainThread() {
        // On a thread without a looper, myLooper returns null, so the result is false.
        return (Looper.getMainLooper() == Looper.myLooper());
    }

    /**
     * Returns an empty string when the context is null or the lookup throws, including when the
     * package has no metadata bundle. It returns null when the bundle lacks the key.
     */
    public static String getBrowserMetaData(Context context, String key) {
        if (context != null) {
            try {
                PackageManager packageManager = context.getPackageManager();
                ApplicationInfo info =
                        packageManager.getApplicationInfo("com.vivo.browser", PackageManager.GET_META_DATA);
                return info.metaData.getString(key);
            } catch (Exception e) {
                NovelWidgetLogger.logDebugThrowable("WidgetUtils", "getMetaDataInt: key = " +
                        key + ", error = ", e);
                app.icon.WidgetUtils.reportErrorComponents2(context, e);
            }
        }
        return "";
    }


    /**
     * The first call needs a non-null context; later calls ignore it.
     */
    public static SharedPreferences getSharedPreferences2(Context context) {
        if (sharedPreferences == null) {
            sharedPreferences = context.getApplicationContext()
                    .getSharedPreferences("drasanix_sp", Context.MODE_PRIVATE);
        }
        return sharedPreferences;
    }


    public static void jumpToBrowser(Context context, String jumpUrl, View view) {
        NovelWidgetLogger.logDebug("WidgetUtils", "jumpToBrowser jumpUrl:" + jumpUrl);
        if (context == null) {
            NovelWidgetLogger.logDebug("WidgetUtils", "jumpToBrowser failed context == null");
            return;
        }
        if (TextUtils.isEmpty(jumpUrl)) {
            NovelWidgetLogger.logDebug("WidgetUtils", "jumpToBrowser failed jumpUrl == null");
            return;
        }
        try {
            Intent newIntent = null;
            boolean emotion = false;
            // New-widget path: the browser's launch intent carries the URL as data. A null launch
            // intent makes setData throw, which is caught and reported below.
            if (app.widget.WidgetUtils.isBrowserSupportNewWidget(context)) {
                newIntent = context.getPackageManager().getLaunchIntentForPackage("com.vivo.browser");
                Uri uri = Uri.parse(jumpUrl);
                newIntent.setData(uri);
                newIntent.putExtra("isWidgetNew", true);
                newIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                emotion = true;
            } else {
                // Older path: the URL is parsed as an intent: URI. Clearing selector and
                // component, then pinning the package at 456, keeps the result aimed at the
                // browser package instead of any component the URI names.
                newIntent = Intent.parseUri(jumpUrl, Intent.URI_INTENT_SCHEME);
                newIntent.setSelector(null);
                newIntent.setComponent(null);
            }
            // NEW_TASK is required to start an activity from a non-Activity context such as a
            // widget provider.
            newIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            newIntent.setPackage("com.vivo.browser");
            newIntent.putExtra("from_browser_gao_kao_widget", "1");
            // The last argument is true only on the new-widget path.
            app.widget.WidgetUtils.startActivityWithBoost(context, newIntent, view, emotion);
        } catch (Exception e) {
            NovelWidgetLogger.logErrorThrowable("WidgetUtils", "jumpToBrowser failed", e);
            app.icon.WidgetUtils.reportErrorComponents2(context, e);
        }
    }

    /**
     * Returns true only if updateAppWidget returns without throwing, and logs a warning when the
     * call takes over 1000 ms.
     */
    public static boolean safetyUpdateAppWidget(Context context, int appWidgetId, RemoteViews views) {
        if (context == null) {
            return false;
        }
        try {
            NovelWidgetLogger.logDebug("WidgetUtils", "safetyUpdateAppWidget " + appWidgetId);
            long startTime = System.currentTimeMillis();
            AppWidgetManager.getInstance(context).updateAppWidget(appWidgetId, views);
            long spendTime = System.currentTimeMillis() - startTime;
            if (spendTime > 1000) {
                NovelWidgetLogger.logWarn("WidgetUtils", "safetyUpdateAppWidget for a long time,spendTime = "
                        + spendTime);
            }
            return true;
        } catch (Exception e) {
            NovelWidgetLogger.logWarnThrowable("WidgetUtils", "safetyUpdateAppWidget failed, e = ", e);
            app.icon.WidgetUtils.reportErrorComponents2(context, e);
        }
        return false;
    }

    /**
     * A null id array returns false, while an empty array is passed through to AppWidgetManager.
     */
    public static boolean safetyUpdateAppWidgets(Context context, int[] appWidgetIds, RemoteViews views) {
        if (context == null || appWidgetIds == null) {
            return false;
        }
        try {
            NovelWidgetLogger.logDebug("WidgetUtils", "safetyUpdateAppWidget " + Arrays.toString(appWidgetIds));
            long startTime = System.currentTimeMillis();
            AppWidgetManager.getInstance(context).updateAppWidget(appWidgetIds, views);
            long spendTime = System.currentTimeMillis() - startTime;
            if (spendTime > 1000) {
                NovelWidgetLogger.logWarn("WidgetUtils", "safetyUpdateAppWidget for a long time,spendTime = "
                        + spendTime);
            }
            return true;
        } catch (Exception e) {
            NovelWidgetLogger.logWarnThrowable("WidgetUtils", "safetyUpdateAppWidget failed, e = ", e);
            app.icon.WidgetUtils.reportErrorComponents2(context, e);
        }
        return false;
    }

    /**
     * 获取非透明区域的边界
     */
    public static void getNonTransparentBounds(Bitmap b, Rect bounds) {
        // Scans every pixel and treats any alpha above 0 as visible. Right and bottom are
        // exclusive, so visible pixels spanning x 3..7 and y 2..5 give bounds (3, 2, 8, 6).
        int width = b.getWidth();
        int height = b.getHeight();
        boolean hasPixel = false;

        // The minimums start past the last index and the maximums at -1, so the first visible
        // pixel sets all four.
        int scanMinX = width, scanMinY = height, scanMaxX = -1, scanMaxY = -1;

        // Copies the whole bitmap into an int array: a 1000 by 1000 bitmap needs a million ints,
        // about 4 MB.
        int[] pixels = new int[width * height];
        b.getPixels(pixels, 0, width, 0, 0, width, height);
        for (int y = 0; y < height; ++y) {
            for (int x = 0; x < width; ++x) {
                int alpha = Color.alpha(pixels[y * width + x]);
                if (alpha > 0) {
                    if (x < scanMinX) {
                        scanMinX = x;
                    }
                    if (x > scanMaxX) {
                        scanMaxX = x;
                    }
                    if (y < scanMinY) {
                        scanMinY = y;
                    }
                    if (y > scanMaxY) {
                        scanMaxY = y;
                    }
                    hasPixel = true;
                }
            }
        }

        if (hasPixel) {
            bounds.set(scanMinX, scanMinY, scanMaxX + 1, scanMaxY + 1);
        } else {
            // A fully transparent bitmap yields an empty rectangle at the origin.
            bounds.set(0, 0, 0, 0);
        }
    }
}
