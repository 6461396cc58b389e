/*
 * Helpers for the novel widget. jumpToBrowser turns a book into a deep-link URI and starts the
 * browser's jump activity, using appendParams once per query pair. loadImage decodes a picture on
 * the background pool and turns away repeat requests for a path that is still marked as loading.
 * Three LRU caches hold bitmaps by size class, and findWidgetLayout walks up from any child view
 * to the enclosing widget layout.
 */
package novel.widget.util;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;
import android.util.LruCache;
import android.view.View;
import android.view.ViewGroup;

import com.vivo.browser.originoswidget.WidgetNovelInfo;
import com.vivo.browser.originoswidget.launcher.view.NovelWidgetLayout;

import java.util.HashSet;
import java.util.Set;

import app.widget.WidgetUtils;
import novel.widget.control.NovelWidgetViewController;

public class NovelWidgetUtils {

    public static SharedPreferences sharedPreferences = null;

    public interface BitmapCallback {
        void onBitmapLoaded(Bitmap bitmap);
    }

    /**
     * Because sizeOf counts every bitmap as 1, the limits are entry counts: 4 medium, 6 large and
     * 3 small bitmaps, with the least recently used entry evicted first.
     */
    public static final LruCache<String, Bitmap> mediumBitmapCache = new LruCache<String, Bitmap>(4) {
        @Override
        public int sizeOf(String key, Bitmap value) {
            return value == null ? 0 : 1;
        }
    };

    public static final LruCache<String, Bitmap> largeBitmapCache = new LruCache<String, Bitmap>(6) {
        @Override
        public int sizeOf(String key, Bitmap value) {
            return value == null ? 0 : 1;
        }
    };

    public static final LruCache<String, Bitmap> smallBitmapCache = new LruCache<String, Bitmap>(3) {
        @Override
        public int sizeOf(String key, Bitmap value) {
            return value == null ? 0 : 1;
        }
    };


    /**
     * Returns without starting anything when the context is null or strFromPosition is empty. A
     * null book still opens the page, with empty id, url and web_novel_id and a book_type of 1.
     */
    public static void jumpToBrowser(Context activity, NovelWidgetViewController controller, WidgetNovelInfo widgetDate, String strFromPosition, boolean fromKeyguard, boolean clickContinue, View view) {
        if (activity == null) {
            NovelWidgetLogger.logDebug("NovelWidgetUtils", "jumpToBrowser failed context == null");
            return;
        }
        if (TextUtils.isEmpty(strFromPosition)) {
            NovelWidgetLogger.logDebug("NovelWidgetUtils", "jumpToBrowser failed jumpPosition == null");
            return;
        }
        String bookId = "";
        String bookPath = "";
        int bookType = 1;
        if (widgetDate != null) {
            bookId = widgetDate.getBookId() == null ? "" : widgetDate.getBookId();
            bookType = widgetDate.getBookType();
            bookPath = widgetDate.getUrl() == null ? "" : widgetDate.getUrl();
        }

        try {
            String novelName;
            Uri uri;
            //添加各种参数，用户browser识别

            novelName = "vivobrowser2://com.vivo.browser/novel?";
            novelName = appendParams(novelName, "book_id", bookId);
            novelName = appendParams(novelName, "book_type", String.valueOf(bookType));
            // Only the url is encoded, so its own '?', '&' and '=' cannot split the outer query;
            // the other values are appended as they are.
            novelName = appendParams(novelName, "web_novel_url", Uri.encode(bookPath));
            novelName = appendParams(novelName, "jump_page", strFromPosition);
            novelName = appendParams(novelName, "web_novel_id", widgetDate != null ? String.valueOf(widgetDate.getId()) : "");
            novelName = appendParams(novelName, "open_from", "26");
            novelName = appendParams(novelName, "new_open_from", "29");

            novelName = appendParams(novelName, "is_from_keyguard", String.valueOf(fromKeyguard));
            novelName = appendParams(novelName, "is_click_bottom_continue_read", String.valueOf(clickContinue));
            novelName = appendParams(novelName, "is_finish_activity", String.valueOf(false));
            novelName = appendParams(novelName, "novel_search_page_src", "3");

            NovelWidgetLogger.logDebug("NovelWidgetUtils", "jumpToBrowser extra = " + novelName);
            Intent intent = new Intent();
            intent.setAction("android.intent.action.VIEW");
            intent.addCategory("android.intent.category.DEFAULT");
            intent.addCategory("android.intent.category.NOVEL");
            uri = Uri.parse(novelName);
            intent.setData(uri);
            intent.setClassName("com.vivo.browser", "com.vivo.browser.novel.bookshelf.activity.NovelJumpActivity");
            intent.setPackage("com.vivo.browser");
            // NEW_TASK is required because the context passed in may not be an activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            WidgetUtils.startActivityWithBoost(activity, intent, view, true);
        } catch (Exception e) {
            NovelWidgetLogger.logErrorThrowable("NovelWidgetUtils", "jumpToBrowser failed", e);
            app.icon.WidgetUtils.reportException(controller, e);
        }
    }

    public static final Set<String> loadingPaths = new HashSet<>();

    /**
     * A path already in loadingPaths returns at once and never calls back. Otherwise the path is
     * added, decoding runs on the three-thread pool with a DispatchingCallback that wraps the path
     * and bitmapCallback, and a ClearLoadingPathTask for the path is posted to the main handler
     * 1000 ms later.
     */
    public static void loadImage(final Context context, final String picPath, final float outWidth, final float outHeight, final float errorDefaultOutWidth, final BitmapCallback bitmapCallback) {
        if (loadingPaths.contains(picPath)) {
            NovelWidgetLogger.logDebug("NovelWidgetUtils", "setImageViewDrawable mLoadingPath contains:" + picPath);
            return;
        }
        NovelWidgetLogger.logDebug("NovelWidgetUtils", "setImageViewDrawable mLoadingPath add:" + picPath);
        loadingPaths.add(picPath);
        final Uri uri = Uri.parse(picPath);
        UriScaledDecodeTask uriScaledDecodeTask = new UriScaledDecodeTask(uri, context, outWidth, outHeight, errorDefaultOutWidth, new DispatchingCallback(picPath, bitmapCallback));
        BackgroundExecutor.SingletonHolder.instance.fixedThreadPool.submit(uriScaledDecodeTask);
        AppExecutors.getInstance().mainHandler.postDelayed(new ClearLoadingPathTask(picPath), 1000L);
    }

    /**
     * A null url or value is logged and gives an empty string. Otherwise "a" gives "a?k=v", "a?"
     * gives "a?k=v" and "a?x=1" gives "a?x=1&k=v"; replaceFirst only touches the leading '&' of
     * the new pair. Keys and values are not encoded here.
     */
    public static String appendParams(String url, String key, String value) {
        String str = "";
        if (url == null || value == null) {
            NovelWidgetLogger.logInfo("NovelWidgetUtils", "appendParams baseUrl = " + url + ", key = " + key + ", value = " + value);
            return str;
        }
        StringBuilder param = new StringBuilder();
        param.append("&").append(key).append("=").append(value);
        if (!url.contains("?")) {
            str = (app.icon.WidgetUtils.newStringBuilder(url).append(param.toString().replaceFirst("&", "?"))).toString();
        } else if (url.endsWith("?")) {
            str = (app.icon.WidgetUtils.newStringBuilder(url).append(param.toString().replaceFirst("&", ""))).toString();
        } else {
            str = (app.icon.WidgetUtils.newStringBuilder(url).append(param.toString())).toString();
        }

        return str;
    }

    /**
     * Recursion stops at the first NovelWidgetLayout, which may be the view itself; reaching a
     * parent that is not a ViewGroup, such as the view root, yields null.
     */
    public static NovelWidgetLayout findWidgetLayout(View view) {
        if (view == null) {
            return null;
        } else if (view instanceof NovelWidgetLayout) {
            return (NovelWidgetLayout) view;
        } else {
            return view.getParent() instanceof ViewGroup ? findWidgetLayout((ViewGroup) view.getParent()) : null;
        }
    }
}
