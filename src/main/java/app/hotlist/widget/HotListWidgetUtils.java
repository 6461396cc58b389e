/*
 * Helpers for a home-screen hot-list widget: they open the browser at a chosen page, format times,
 * and decide whether a server request is due. jumpToBrowser picks a deep link by jump type and
 * hands it to launchBrowserIntent, which builds the intent, adds extras by type and starts it.
 * isInRequestInterval and getRequestInterval read stored values through getPrefs, which lazily
 * caches one SharedPreferences instance in the static field. All methods but getPrefs catch their
 * own exceptions and return a fixed fallback instead of throwing.
 */
package app.hotlist.widget;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;

import app.widget.WidgetUtils;

import novel.widget.util.NovelWidgetLogger;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

public class HotListWidgetUtils {
    /**
     * Filled on the first getPrefs call and reused by every later one; volatile makes the stored
     * reference visible across threads.
     */
    public static volatile SharedPreferences sp;

    /**
     * jumpType
     * 1：详情大图
     * 2：热榜落地页
     * 3：Browser首页
     * 4：播报频道
     *
     * @param context  The context from which the activity is launched.
     * @param jumpType 跳转方式
     * @param jumpUrl  详情页Url, 如jumpType=1时，传入详情页Url, 如jumpType=1且jumpUrl为空，跳转Browser首页
     */
    public static void jumpToBrowser(Context context, int jumpType, String jumpUrl, View view) {
        NovelWidgetLogger.logDebug("HotListWidgetUtils", "jumpToBrowser " + "jumpUrl:" + jumpUrl + ", jumpType: " + jumpType);

        // A null context ends the call before any intent is built, since both the launch and the
        // error report need it.
        if (context == null) {
            NovelWidgetLogger.logDebug("HotListWidgetUtils", "jumpToBrowser failed context == null");
            return;
        }

        String homePagePathOrNews = "vivobrowser://browser.example/browserapp?intentaction=android.intent.action.NATIVE_PAGE&browserpackage=com.vivo.browser&browserclass=com.vivo.browser.MainActivity&path_type=2";
        String hostListLandingPagePath = "vivobrowser://browser.example/browserapp?browserpackage=com.vivo.browser&browserclass=com.vivo.browser.BrowserActivity" +
                "&tab_action=com.vivo.browser.feeds.hotlist.landingpage.view.HotListLandingPageTab&hotListTabId=-1&openAniMode=2";
        String playReportPath = "vivobrowser://browser.example/browserapp?intentaction=android.intent.action.NATIVE_PAGE&browserpackage=com.vivo.browser&browserclass=com.vivo.browser.BrowserActivity&path_type=8&news_channel_id=97";

        try {
            // When this flag is set, every jumpType opens the home page, including type 1 with a
            // URL.
            if (app.icon.WidgetUtils.usingDefaultHotList) {
                launchBrowserIntent(homePagePathOrNews, context, 3, view);
                NovelWidgetLogger.logDebug("HotListWidgetUtils", "jumpToBrowser home success");
                return;
            }
            // 详情页
            if (1 == jumpType) {
                // 1.点击widget进详情
                if (!TextUtils.isEmpty(jumpUrl)) {
                    // The detail URL is wrapped into a browser deep link first; the type 1 extras
                    // are added later in launchBrowserIntent.
                    String deepLinkUrl = app.icon.WidgetUtils.buildHotListDeepLink(jumpUrl);
                    launchBrowserIntent(deepLinkUrl, context, 1, view);
                    NovelWidgetLogger.logDebug("HotListWidgetUtils", "jumpToBrowser detail success");
                } else {
                    // 2.点击widget进详情检测到jumpUrl为空，则进入Browser首页
                    launchBrowserIntent(homePagePathOrNews, context, 3, view);
                    NovelWidgetLogger.logDebug("HotListWidgetUtils", "jumpToBrowser failed jumpUrl == null, jump to browser home");
                }
                // 播报频道
            } else if (4 == jumpType) {
                // Type 4 gets only the common extras in launchBrowserIntent. Of the documented
                // values, only 1, 2 and 4 have a branch here; 3 is used only as the home-page
                // target, and any other value launches nothing.
                launchBrowserIntent(playReportPath, context, 4, view);
                // 热榜落地页
            } else if (2 == jumpType) {
                launchBrowserIntent(hostListLandingPagePath, context, 2, view);
                NovelWidgetLogger.logDebug("HotListWidgetUtils", "jumpToBrowser hot list success");
            }
        } catch (Exception e) {
            NovelWidgetLogger.logErrorThrowable("HotListWidgetUtils", "jumpToBrowser failed", e);
            // launchBrowserIntent catches its own failures, so exceptions reaching here come from
            // the flag read or the deep-link build.
            app.icon.WidgetUtils.reportErrorComponents3(context, e);
        }
    }

    /**
     * 将时间戳转换为时间
     */
    public static String formatTime(long timeMillis) {
        try {
            // A fresh formatter on each call avoids sharing a SimpleDateFormat, which is not
            // thread-safe. It uses a 24-hour clock with the default locale and time zone and drops
            // the date, so 0 gives 00:00 only in a UTC zone.
            SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
            Date date = new Date(timeMillis);
            return sdf.format(date);
        } catch (Throwable e) {
            NovelWidgetLogger.logError("HotListWidgetUtils", e.getMessage());
        }
        return "";

    }

    /**
     * Returns the interval in minutes: the stored value, or 15 when the key is absent or the read
     * throws, for example on a null context at the first getPrefs call.
     */
    public static int getRequestInterval(Context context) {
        int requestInterval = 15;
        try {
            requestInterval = getPrefs(context).getInt("request_server_interval", 15);
            NovelWidgetLogger.logDebug("HotListWidgetUtils", " getHotListRequestInterval:" + requestInterval + ", context: " + context);
        } catch (Exception e) {
            NovelWidgetLogger.logDebug("HotListWidgetUtils", e.getMessage());
        }
        return requestInterval;
    }

    /**
     * Returns true while the last stored request stamp still lies within the configured interval.
     * A null context or any read failure also gives true; a missing stamp, a stamp of 0 or below,
     * or dropUpdate gives false.
     */
    public static boolean isInRequestInterval(long currentTimeStamp, Context context, boolean dropUpdate) {
        if (context == null) {
            NovelWidgetLogger.logDebug("HotListWidgetUtils", "isInRequestInterval, context == null");
            return true;
        }
        try {

            long lastRequestStamp = getPrefs(context).getLong("request_time_stamp", 0);
            boolean result = true;
            if (lastRequestStamp <= 0 || dropUpdate) {
                result = false;
                NovelWidgetLogger.logDebug("HotListWidgetUtils", "isInRequestInterval, lastRequestStamp is 0, return false, lastRequestStamp" + lastRequestStamp);
                return result;
            }
            //min to ms
            long requestIntervalConfig = (long) (getRequestInterval(context) * 60L * 1000L);

            long timeInterval = currentTimeStamp - lastRequestStamp;

            NovelWidgetLogger.logDebug("HotListWidgetUtils", "timeInterval: " + timeInterval + ", requestIntervalConfig: " + requestIntervalConfig + ", currentTimeStamp: " + currentTimeStamp + ", lastRequestStamp: " + lastRequestStamp);
            // With last = 1000000 and now = 1600000, the gap of 600000 is at most 900000, so the
            // result is true. A gap of 0 or below, as when the clock moves back, counts as outside
            // the interval and gives false.
            if (timeInterval <= 0 || timeInterval > requestIntervalConfig) {
                result = false;
            }
            return result;
        } catch (Exception e) {
            NovelWidgetLogger.logError("HotListWidgetUtils", e.getMessage());
        }
        return true;
    }

    /**
     * Caches one SharedPreferences for the file hotlist_sp, built from the application context
     * rather than the caller's. The context must be non-null on the first call, or this throws
     * NullPointerException.
     */
    public static SharedPreferences getPrefs(Context context) {
        if (sp == null) {
            sp = context.getApplicationContext().getSharedPreferences("hotlist_sp", Context.MODE_PRIVATE);
        }
        return sp;
    }

    /**
     * 通过deeplink启动浏览器
     */
    public static void launchBrowserIntent(String deeplink, Context context, int intentType, View view) {
        try {

            boolean hotApp = false;
            Intent intent;

            // On the new-widget path, the browser's launch intent carries the deep link as data,
            // and hotApp tells startActivityWithBoost which path was taken. A null launch intent,
            // returned when the package has no launcher entry, throws here and is caught below.
            if (WidgetUtils.isBrowserSupportNewWidget(context)) {
                hotApp = true;
                intent = context.getPackageManager().getLaunchIntentForPackage("com.vivo.browser");
                intent.setData(Uri.parse(deeplink));
                intent.putExtra("isWidgetNew", true);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            } else {
                // Selector and component are cleared so the
                // package set below picks the target.
                intent = Intent.parseUri(deeplink, Intent.URI_INTENT_SCHEME);
                intent.setSelector(null);
                intent.setComponent(null);
            }

            // NEW_TASK is required to start an activity from a non-Activity context such as a
            // widget's. The package pin and the widget extra apply on both paths.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setPackage("com.vivo.browser");
            intent.putExtra("from_browser_hot_list_widget", "1");

            // Types 1 and 2 share these extras; types 3 and 4 get only the common ones above.
            if (intentType == 2 ||
                    intentType == 1) {
                intent.putExtra("event_sub4", String.valueOf(22));
                intent.putExtra("need_quick_exit", "1");
                intent.putExtra("need_preload_feed_view", "1");
            }
            if (intentType == 2) {
                intent.putExtra("dp_jump_to_hot_list", "1");
            }
            if (intentType == 1) {
                intent.putExtra("dp_jump_to_detail_page", "1");
            }

            WidgetUtils.startActivityWithBoost(context, intent, view, hotApp);
        } catch (Exception e) {
            NovelWidgetLogger.logErrorThrowable("HotListWidgetUtils", "jumpToBrowser failed", e);
            app.icon.WidgetUtils.reportErrorComponents3(context, e);
        }
    }


    /**
     * True only when the browser metadata holds 1 as an exact comma-separated entry: "1,2"
     * matches, but "2, 1" yields the entry " 1" with a space, which does not. Empty metadata or a
     * failure returns false.
     */
    public static boolean isWidgetVersionEnabled(Context context) {
        try {
            // 配置的widget版本列表，逗号分隔
            String metaDataVersion = WidgetUtils.getBrowserMetaData(context, "hotListWidgetVersion");
            if (!TextUtils.isEmpty(metaDataVersion)) {
                List<String> versionList = Arrays.asList(metaDataVersion.split(","));
                if (versionList.contains("1")) {
                    return true;
                }
            }
        } catch (Exception e) {
            NovelWidgetLogger.logDebug("HotListWidgetUtils", e.getMessage());
        }
        return false;
    }

}
