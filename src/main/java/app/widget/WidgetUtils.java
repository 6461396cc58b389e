/*
 * Static helpers that let the widget code open pages in the browser app, report events to it,
 * query installed packages and metadata, update widget instances, and screenshot the widget's
 * on-screen region. Navigation helpers build an explicit Intent, carrying either a JSON extra or a
 * deep-link URI assembled parameter by parameter through NovelWidgetUtils.appendParams. They hand
 * it to startActivityWithBoost, which adds launch options and a launch scene before calling
 * ActivityStartBooster. takeScreenShot takes the crop rect from the host view, maps it for
 * rotation with dealScreenRotationRect, and drives hidden screen-capture classes by reflection. It
 * caches some looked-up classes in static fields, as setLaunchScene does with its Method. Most
 * helpers catch their own failures, log them and return a fallback value instead of throwing.
 */
package app.widget;

import android.app.ActivityOptions;
import android.app.PendingIntent;
import android.appwidget.AppWidgetHostView;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewParent;
import android.widget.RemoteViews;

import novel.widget.util.AppExecutors;
import novel.widget.util.NovelWidgetLogger;
import novel.widget.util.NovelWidgetUtils;

import com.evmerel.widget.common.util.ActivityStartBooster;
import com.vivo.browser.filmwidget.bean.FilmWidgetFilmInfo;
import com.vivo.browser.welfarewidget.bean.WelfareWidgetNovelInfo;

import java.lang.reflect.Method;
import java.net.URLEncoder;
import java.util.Arrays;

import org.json.JSONObject;

public class WidgetUtils {
    /**
     * Reads a string from the browser package's application metadata. Returns an empty string when
     * the context is null or the lookup throws, such as when the package is absent or has no
     * metadata bundle. A bundle lacking the key makes getString return null, so callers should
     * treat both null and empty as absent.
     */
    public static String getBrowserMetaData(Context context, String key) {
        if (context == null) {
            return "";
        }
        try {
            return context.getPackageManager().getApplicationInfo("com.vivo.browser", 128).metaData.getString(key);
        } catch (Throwable e) {
            NovelWidgetLogger.logDebugThrowable("WidgetUtils", "getMetaDataInt: key = " + key + ", error = ", e);
            return "";
        }
    }

    /**
     * Opens the browser's native film page for one title. The film fields plus searchFrom travel
     * as a single JSON string in the film_info extra. A null filmWidgetFilmInfo throws inside the
     * try and is only logged, so the caller sees no failure.
     */
    public static void jumpToFilmPage(Context context, FilmWidgetFilmInfo filmWidgetFilmInfo, View view, int searchFrom) {
        NovelWidgetLogger.logDebug("WidgetUtils", "jumpToFilmPage:" + filmWidgetFilmInfo);
        try {
            JSONObject jSONObject = new JSONObject();
            jSONObject.put("keyWord", filmWidgetFilmInfo.getKeyWord());
            jSONObject.put("title", filmWidgetFilmInfo.getTitle());
            jSONObject.put("searchWord", filmWidgetFilmInfo.getSearchWord());
            jSONObject.put("contentId", filmWidgetFilmInfo.getContentId());
            jSONObject.put("search_from", searchFrom);
            Intent intent = new Intent();
            intent.setAction("android.intent.action.NATIVE_PAGE");
            // Component and package are both set, so the intent resolves only to this activity in
            // the browser package.
            intent.setClassName("com.vivo.browser", "com.vivo.browser.BrowserActivity");
            intent.setPackage("com.vivo.browser");
            intent.addFlags(268435456);
            intent.putExtra("new_open_from", "44");
            intent.putExtra("film_info", jSONObject.toString());
            intent.putExtra("tab_code", "13");
            intent.putExtra("path_type", String.valueOf(27));
            // Passing true attaches launch scene 1 to the intent before the boosted start.
            startActivityWithBoost(context, intent, view, true);
        } catch (Throwable e) {
            NovelWidgetLogger.logErrorThrowable("WidgetUtils", "jumpToWelfare failed", e);
        }
    }

    /**
     * Opens the novel channel through a deep link handled by the browser's jump activity; any
     * failure is logged and swallowed.
     */
    public static void jumpToNovelFilmChannel(Context context, View view) {
        NovelWidgetLogger.logDebug("WidgetUtils", "jumpToNovelFilmChannel");
        try {
            // Each appendParams call takes the previous URL as its base, so the final query lists
            // jump_page, tab_code, fourth_tab and new_open_from in call order.
            String jumpPageUrl = NovelWidgetUtils.appendParams("vivobrowser2://com.vivo.browser/novel?", "jump_page", "2");
            String tabCodeUrl = NovelWidgetUtils.appendParams(jumpPageUrl, "tab_code", "13");
            String fourthTabUrl = NovelWidgetUtils.appendParams(tabCodeUrl, "fourth_tab", "true");
            String deepLink = NovelWidgetUtils.appendParams(fourthTabUrl, "new_open_from", "44");
            Intent intent = new Intent();
            intent.setAction("android.intent.action.VIEW");
            intent.addCategory("android.intent.category.DEFAULT");
            intent.addCategory("android.intent.category.NOVEL");
            intent.setData(Uri.parse(deepLink));
            intent.setClassName("com.vivo.browser", "com.vivo.browser.novel.bookshelf.activity.NovelJumpActivity");
            intent.setPackage("com.vivo.browser");
            intent.addFlags(268435456);
            startActivityWithBoost(context, intent, view, true);
        } catch (Throwable e) {
            NovelWidgetLogger.logErrorThrowable("WidgetUtils", "jumpToWelfare failed", e);
        }
    }

    /**
     * Sends a report to the browser's content provider on the shared scheduler executor, so the
     * calling thread never waits on the provider. Nothing is returned and every exception is
     * swallowed, so a lost report is invisible to the caller; a null context makes the task do
     * nothing.
     */
    public static void reportWidgetEvent(final Context context, final String eventId, final String eventType, final String json) {
        AppExecutors.getInstance().scheduler.execute(new Runnable() {
            public void run() {
                if (context != null) {
                    try {
                        // When checkUnstableProvider reports true, the report is dropped before
                        // any provider call is made.
                        if (PendantProviderUtils.checkUnstableProvider(context.getContentResolver(), Uri.parse("content://com.vivo.browser.common.provider"))) {
                            NovelWidgetLogger.logDebug("WidgetUtils", "report checkUnstableContentProvider fail");
                            return;
                        }
                        // The three arguments go into fixed Bundle keys for the widgetReport call;
                        // a null argument is stored as a null string.
                        Bundle bundle = new Bundle();
                        bundle.putString("report_event_id", eventId);
                        bundle.putString("report_event_type", eventType);
                        bundle.putString("report_json", json);
                        PendantProviderUtils.callProvider(context.getContentResolver(), Uri.parse("content://com.vivo.browser.common.provider"), "widgetReport", null, bundle);
                    } catch (Exception ignored) {
                    }
                }
            }
        });
    }

    // Captures the widget's screen region through the hidden ScreenCapture API via reflection
    public static Bitmap takeScreenShot(Context context, View view, boolean excludeLauncher) {
        // Thread CPU time, not wall-clock time, is used for the duration logged at the end, so
        // time spent blocked in the capture call is not counted.
        long currentThreadTimeMillis = SystemClock.currentThreadTimeMillis();
        // The nearest AppWidgetHostView ancestor supplies the visible region. It is null when the
        // view is outside a widget host; whatever the reflective call below throws is caught and
        // leaves bundle null, so the view's own bounds are used instead.
        AppWidgetHostView hostView = findAppWidgetHostView(view);
        Bitmap bitmap = null;
        Bundle bundle;
        try {
            bundle = (Bundle) app.icon.WidgetUtils.invokeNoArgMethod(hostView, "getViewAttribute");
        } catch (Exception e) {
            NovelWidgetLogger.logError("WidgetUtils", "takeScreenShot  getViewAttribute e:" + e.getMessage());
            bundle = null;
        }
        Rect rect = new Rect();
        try {
            // The host's visualRegion wins when present; otherwise the view's global visible rect
            // in screen coordinates is used. If this step throws, rect keeps its empty starting
            // value.
            if (bundle != null && bundle.containsKey("visualRegion")) {
                rect = (Rect) bundle.getParcelable("visualRegion");
            } else {
                NovelWidgetLogger.logDebug("WidgetUtils", "takeScreenShot  bundle no visualRegion");
                view.getGlobalVisibleRect(rect);
            }
        } catch (Exception e) {
            NovelWidgetLogger.logError("WidgetUtils", "get visualRegion error = " + e);
        }
        NovelWidgetLogger.logDebug("WidgetUtils", "takeScreenShot  widgetRect = " + rect);
        Bitmap screenBitmap = null;
        try {
            // Every step from here to the bitmap extraction runs in one try, so any missing hidden
            // class or method leaves screenBitmap null and the method returns null.
            Object windowManager = Class.forName("android.view.WindowManagerGlobal").getMethod("getWindowManagerService").invoke(null);
            // dealScreenRotationRect rewrites rect in place into natural-orientation coordinates
            // and returns the rotation; the default 0 is kept if the rotation query fails.
            int rotation = dealScreenRotationRect(context, rect, windowManager, 0);
            Object builder = Class.forName("android.window.ScreenCapture$CaptureArgs$Builder").newInstance();
            // The builder gets the mapped crop rect and the secure and protected layer switches
            // before build produces the capture arguments.
            app.icon.WidgetUtils.invokeMethod(builder, "setSourceCrop", new Class[]{Rect.class}, rect);
            app.icon.WidgetUtils.invokeMethod(builder, "setCaptureSecureLayers", new Class[]{boolean.class}, Boolean.TRUE);
            app.icon.WidgetUtils.invokeMethod(builder, "setAllowProtected", new Class[]{boolean.class}, Boolean.TRUE);
            Object captureArgs = app.icon.WidgetUtils.invokeMethod(builder, "build", null, (Object[]) null);
            // The listener receives the capture, and its buffer is read right after the capture
            // call returns, with no wait in this code.
            Object captureListener = Class.forName("android.window.ScreenCapture").getMethod("createSyncCaptureListener").invoke(null);
            // The two parameter classes are looked up once and kept in static fields; they are
            // needed to find the capture methods by exact signature.
            if (captureArgsClass == null) {
                captureArgsClass = Class.forName("android.window.ScreenCapture$CaptureArgs");
            }
            if (screenCaptureListenerClass == null) {
                screenCaptureListenerClass = Class.forName("android.window.ScreenCapture$ScreenCaptureListener");
            }
            // With excludeLauncher, the exclude-layers variant is called with a mode string
            // followed by two launcher activity component names; otherwise plain captureDisplay is
            // used. Both capture display 0.
            if (excludeLauncher) {
                app.icon.WidgetUtils.invokeMethod(windowManager, "captureDisplayExcludeLayers",
                        new Class[]{int.class, captureArgsClass, screenCaptureListenerClass, String[].class}, 0, captureArgs,
                        captureListener,
                        new String[]{"captureExcludeOnly", "com.android.launcher3/com.android.launcher3.Launcher",
                                "com.android.launcher3/com.evmerel.launcher2.Launcher"});
            } else {
                app.icon.WidgetUtils.invokeMethod(windowManager, "captureDisplay",
                        new Class[]{int.class, captureArgsClass, screenCaptureListenerClass}, 0, captureArgs, captureListener);
            }
            // The captured buffer is converted to a Bitmap, still in the display's natural
            // orientation.
            screenBitmap = (Bitmap) app.icon.WidgetUtils.invokeMethod(
                    app.icon.WidgetUtils.invokeMethod(captureListener, "getBuffer", null, (Object[]) null), "asBitmap", null,
                    (Object[]) null);
            // The bitmap is turned back to match the screen: rotation 1 rotates by 90 degrees, 2
            // by 180, and any other non-zero value by 270.
            if (rotation != 0) {
                Matrix matrix = new Matrix();
                matrix.postRotate(rotation == 1 ? 90.0F : (rotation == 2 ? 180.0F : 270.0F));
                screenBitmap = Bitmap.createBitmap(screenBitmap, 0, 0, screenBitmap.getWidth(), screenBitmap.getHeight(), matrix, true);
            }
        } catch (Exception e) {
            NovelWidgetLogger.logErrorThrowable("WidgetUtils", "screenShotByReflect error", e);
        }
        NovelWidgetLogger.logDebug("WidgetUtils", "screenShotByReflect bitmap is " + screenBitmap);
        // The capture is copied so the caller gets its own bitmap: a HARDWARE bitmap becomes an
        // immutable ARGB_8888 copy, and any other config is copied mutable in its own config. The
        // source is recycled in finally even if the copy fails, in which case null is returned.
        // The caller owns the returned bitmap.
        if (screenBitmap != null) {
            try {
                bitmap = screenBitmap.getConfig() == Bitmap.Config.HARDWARE
                        ? screenBitmap.copy(Bitmap.Config.ARGB_8888, false) : screenBitmap.copy(screenBitmap.getConfig(), true);
            } catch (Exception e) {
                NovelWidgetLogger.logError("WidgetUtils", "takeScreenShot error:" + e.getMessage());
            } finally {
                if (!screenBitmap.isRecycled()) {
                    screenBitmap.recycle();
                }
            }
        }
        NovelWidgetLogger.logDebug("WidgetUtils", "shot time: " + (SystemClock.currentThreadTimeMillis() - currentThreadTimeMillis) + " ms");
        return bitmap;
    }

    // Maps the crop rect into the display's natural orientation for the current rotation
    public static int dealScreenRotationRect(Context context, Rect rect, Object windowManager, int rotation) {
        // The rotation argument is only the fallback for when the window manager query fails or
        // returns a non-Integer; takeScreenShot passes 0, which leaves rect untouched.
        try {
            Object invokeMethod = app.icon.WidgetUtils.invokeMethod(windowManager, "getDefaultDisplayRotation", null, (Object[]) null);
            if (invokeMethod instanceof Integer) {
                rotation = ((Integer) invokeMethod).intValue();
            }
        } catch (Exception e) {
            NovelWidgetLogger.logError("WidgetUtils", "dealScreenRotationRect getDefaultDisplayRotation e:" + e.getMessage());
        }
        // Display metrics give the current, rotated width and height, and each branch maps the
        // rect from current screen coordinates into those of the natural orientation.
        int widthPixels = context.getResources().getDisplayMetrics().widthPixels;
        int heightPixels = context.getResources().getDisplayMetrics().heightPixels;
        // Example with widthPixels 1080: rect (100,200,400,300) has top 200, right 400, height
        // 100, width 300 and becomes (200,680,300,980), since 1080-400 is 680 and 680+300 is 980.
        if (rotation == 1) {
            int top = rect.top;
            int right = rect.right;
            int height = rect.height();
            int width = rect.width();
            rect.left = top;
            rect.top = widthPixels - right;
            rect.right = top + height;
            rect.bottom = (widthPixels - right) + width;
        } else if (rotation == 2) {
            int left = rect.left;
            int top = rect.top;
            int right = rect.right;
            int bottom = rect.bottom;
            rect.left = widthPixels - right;
            rect.top = heightPixels - bottom;
            rect.right = widthPixels - left;
            rect.bottom = heightPixels - top;
        } else if (rotation == 3) {
            int left = rect.left;
            int top = rect.top;
            int height = rect.height();
            int width = rect.width();
            rect.left = (heightPixels - top) - height;
            rect.top = left;
            rect.right = ((heightPixels - top) - height) + height;
            rect.bottom = left + width;
        }
        NovelWidgetLogger.logDebug("WidgetUtils", "screenShotByReflect  sourceCrop =" + rect + " , displayRotation = " + rotation);
        // Any value other than 1, 2 or 3 leaves rect as it was and is returned unchanged.
        return rotation;
    }

    /**
     * Wraps PendingIntent.getActivity so that any Throwable is logged and turned into null;
     * callers must check for null before attaching the result to views.
     */
    public static PendingIntent getActivityPendingIntent(Context context, int requestCode, Intent intent, int flags) {
        try {
            return PendingIntent.getActivity(context, requestCode, intent, flags);
        } catch (Throwable e) {
            NovelWidgetLogger.logErrorThrowable("WidgetUtils", "getActivity error", e);
            return null;
        }
    }

    /**
     * Same null-on-failure contract as getActivityPendingIntent, for broadcast PendingIntents.
     */
    public static PendingIntent getBroadcastPendingIntent(Context context, int requestCode, Intent intent, int flags) {
        try {
            return PendingIntent.getBroadcast(context, requestCode, intent, flags);
        } catch (Throwable e) {
            NovelWidgetLogger.logErrorThrowable("WidgetUtils", "getBroadcast error", e);
            return null;
        }
    }

    /**
     * Builds, without starting, a deep-link intent that opens the reader for one book. Returns
     * null if building fails, for example when welfareWidgetNovelInfo is null.
     */
    public static Intent getJumpNovelReaderIntent(WelfareWidgetNovelInfo welfareWidgetNovelInfo) {
        try {
            String bookIdUrl = NovelWidgetUtils.appendParams("vivobrowser2://com.vivo.browser/novel?", "book_id", welfareWidgetNovelInfo.getBookId());
            String bookTypeUrl = NovelWidgetUtils.appendParams(bookIdUrl, "book_type", "0");
            String jumpPageUrl = NovelWidgetUtils.appendParams(bookTypeUrl, "jump_page", "8");
            String fromPageUrl = NovelWidgetUtils.appendParams(jumpPageUrl, "from_page", "63");
            String finishActivityUrl = NovelWidgetUtils.appendParams(fromPageUrl, "is_finish_activity", String.valueOf(false));
            String noFirstAdUrl = NovelWidgetUtils.appendParams(finishActivityUrl, "no_first_ad", String.valueOf(true));
            String tabCodeUrl = NovelWidgetUtils.appendParams(noFirstAdUrl, "tab_code", "1002");
            // The h5_param value is URL-encoded first, so the equals sign in from=widget becomes
            // %3D and cannot be read as a separator of the outer query.
            String h5ParamUrl = NovelWidgetUtils.appendParams(tabCodeUrl, "h5_param", URLEncoder.encode("from=widget", "UTF-8"));
            String deepLink = NovelWidgetUtils.appendParams(h5ParamUrl, "new_open_from", "43");
            Intent intent = new Intent();
            intent.setAction("android.intent.action.VIEW");
            intent.addCategory("android.intent.category.DEFAULT");
            intent.addCategory("android.intent.category.NOVEL");
            // Class and package together make this an explicit intent for the browser's jump
            // activity.
            intent.setData(Uri.parse(deepLink));
            intent.setClassName("com.vivo.browser", "com.vivo.browser.novel.bookshelf.activity.NovelJumpActivity");
            intent.setPackage("com.vivo.browser");
            intent.addFlags(268435456);
            return intent;
        } catch (Throwable e) {
            NovelWidgetLogger.logErrorThrowable("WidgetUtils", "getJumpNovelReaderIntent failed", e);
            return null;
        }
    }

    /**
     * Builds the welfare-page deep-link intent; unlike the reader intent it passes
     * is_finish_activity=true and adds is_speedup_novel=true. Returns null if encoding or parsing
     * throws.
     */
    public static Intent getJumpWelfareIntent() {
        try {
            String jumpPageUrl = NovelWidgetUtils.appendParams("vivobrowser2://com.vivo.browser/novel?", "jump_page", "32");
            String finishActivityUrl = NovelWidgetUtils.appendParams(jumpPageUrl, "is_finish_activity", String.valueOf(true));
            String h5ParamUrl = NovelWidgetUtils.appendParams(finishActivityUrl, "h5_param", URLEncoder.encode("from=widget", "UTF-8"));
            String speedupUrl = NovelWidgetUtils.appendParams(h5ParamUrl, "is_speedup_novel", String.valueOf(true));
            String deepLink = NovelWidgetUtils.appendParams(speedupUrl, "new_open_from", "43");
            Intent intent = new Intent();
            intent.setAction("android.intent.action.VIEW");
            intent.addCategory("android.intent.category.DEFAULT");
            intent.addCategory("android.intent.category.NOVEL");
            intent.setData(Uri.parse(deepLink));
            intent.setClassName("com.vivo.browser", "com.vivo.browser.novel.bookshelf.activity.NovelJumpActivity");
            intent.setPackage("com.vivo.browser");
            intent.addFlags(268435456);
            return intent;
        } catch (Throwable e) {
            NovelWidgetLogger.logErrorThrowable("WidgetUtils", "getJumpWelfareIntent failed", e);
            return null;
        }
    }

    /**
     * Returns the installed launcher package's versionCode, or -1 when the package is missing or
     * the lookup throws.
     */
    public static int getLauncherVersionCode(Context context) {
        try {
            return context.getPackageManager().getPackageInfo("com.evmerel.launcher2", 0).versionCode;
        } catch (Exception e) {
            NovelWidgetLogger.logError("WidgetUtils", e.getMessage());
            return -1;
        }
    }

    /**
     * Walks up the parent chain and returns the nearest AppWidgetHostView ancestor, or null if the
     * root is reached first. A null view is not handled here.
     */
    public static AppWidgetHostView findAppWidgetHostView(View view) {
        for (ViewParent parent = view.getParent(); parent != null; parent = parent.getParent()) {
            if (parent instanceof AppWidgetHostView) {
                return (AppWidgetHostView) parent;
            }
        }
        return null;
    }

    /**
     * Same contract as getLauncherVersionCode, for the widget package: -1 means not installed or
     * lookup failure.
     */
    public static int getNovelWidgetVersionCode(Context context) {
        try {
            return context.getPackageManager().getPackageInfo("com.vivo.browser.novel.widget", 0).versionCode;
        } catch (Exception e) {
            NovelWidgetLogger.logError("WidgetUtils", e.getMessage());
            return -1;
        }
    }

    /**
     * Compares the package name of the nearest AppWidgetHostView's context against one fixed host
     * package. Only the nearest host is checked; a view outside any host, or a null view, gives
     * false.
     */
    public static boolean isHostAppHiboard(View view) {
        if (view == null) {
            return false;
        }
        ViewParent parent = view.getParent();
        while (true) {
            if (parent == null) {
                break;
            } else if (parent instanceof AppWidgetHostView) {
                String packageName = ((AppWidgetHostView) parent).getContext().getPackageName();
                NovelWidgetLogger.logDebug("WidgetUtils", "hostAppPkgName = " + packageName);
                return TextUtils.equals(packageName, "com.vivo.hiboard");
            } else {
                parent = parent.getParent();
            }
        }
        return false;
    }

    /**
     * Reads the browser_support_new_widget boolean from the browser's metadata. A missing key,
     * missing metadata, absent package or null context all yield false.
     */
    public static boolean isBrowserSupportNewWidget(Context context) {
        if (context == null) {
            return false;
        }
        boolean supported = false;
        try {
            supported = context.getPackageManager().getApplicationInfo("com.vivo.browser", 128).metaData.getBoolean("browser_support_new_widget");
        } catch (Exception e) {
            NovelWidgetLogger.logDebugThrowable("WidgetUtils", "isBrowserSupportNewWidget error = ", e);
        }
        NovelWidgetLogger.logDebug("WidgetUtils", "isBrowserSupportNewWidget = " + supported);
        return supported;
    }

    /**
     * True only when the comma-separated novel_film_widget_version metadata contains the exact
     * token 1: "2,1" gives true, while "10" and "2, 1" give false because tokens are neither
     * trimmed nor parsed as numbers.
     */
    public static boolean isNovelFilmWidgetEnabled(Context context) {
        String browserMetaData = getBrowserMetaData(context, "novel_film_widget_version");
        if (!TextUtils.isEmpty(browserMetaData)) {
            return Arrays.asList(browserMetaData.split(",")).contains("1");
        }
        return false;
    }

    /**
     * Grants access only when some package sharing the given uid is one of three fixed package
     * names. A uid with several packages passes if any one matches; a null context, a uid with no
     * packages, or any Throwable yields false.
     */
    public static boolean checkCallerPermission(Context context, int uid) {
        String[] packageNames = null;
        try {
            PackageManager packageManager = context != null ? context.getPackageManager() : null;
            if (packageManager != null) {
                packageNames = packageManager.getPackagesForUid(uid);
            }
            if (packageNames != null) {
                for (String packageName : packageNames) {
                    NovelWidgetLogger.logDebug("WidgetUtils", "permissionCheck packageName: " + packageName + " uid: " + uid);
                    if ("com.evmerel.launcher2".equals(packageName) || "com.vivo.browser.novel.widget".equals(packageName) || "com.vivo.hiboard".equals(packageName)) {
                        return true;
                    }
                    NovelWidgetLogger.logInfo("WidgetUtils", "permissionCheck invalid packageName: " + packageName + " uid: " + uid);
                }
            }
            NovelWidgetLogger.logDebug("WidgetUtils", "permissionCheck failed uid: " + uid + " packageNames: " + Arrays.toString(packageNames));
            return false;
        } catch (Throwable e) {
            NovelWidgetLogger.logErrorThrowable("WidgetUtils", "permissionCheck failed", e);
            return false;
        }
    }

    /**
     * Pushes the same RemoteViews to every instance of the given provider in one call; failures
     * are logged by message only and not rethrown. The logged time covers only the update, not the
     * id lookup.
     */
    public static void safetyUpdateAppWidget(Context context, ComponentName componentName, RemoteViews remoteViews) {
        try {
            int[] appWidgetIds = AppWidgetManager.getInstance(context).getAppWidgetIds(componentName);
            long currentTimeMillis = System.currentTimeMillis();
            AppWidgetManager.getInstance(context).updateAppWidget(appWidgetIds, remoteViews);
            NovelWidgetLogger.logDebug("WidgetUtils", "spendTime:" + (System.currentTimeMillis() - currentTimeMillis));
        } catch (Throwable e) {
            NovelWidgetLogger.logError("WidgetUtils", "safetyUpdateAppWidget failed, e = " + e.getMessage());
        }
    }

    /**
     * Cached reflective handle for Intent.setLaunchScene; it stays null while lookup fails, so the
     * lookup is retried on each later call.
     */
    public static Method setLaunchSceneMethod = null;

    /**
     * Applies a launch scene value to the intent by reflection; where the platform lacks the
     * method, the exception is logged and the intent is left as it was.
     */
    public static void setLaunchScene(Intent intent, int scene) {
        NovelWidgetLogger.logDebug("WidgetUtils", "setLauncherScene, scene= " + scene + "; intent= " + intent);
        try {
            if (setLaunchSceneMethod == null) {
                setLaunchSceneMethod = Class.forName("android.content.Intent").getDeclaredMethod("setLaunchScene", int.class);
                setLaunchSceneMethod.setAccessible(true);
            }
            setLaunchSceneMethod.invoke(intent, Integer.valueOf(scene));
            NovelWidgetLogger.logDebug("WidgetUtils", "setLaunchScene success");
        } catch (Exception e) {
            NovelWidgetLogger.logErrorThrowable("WidgetUtils", "setLaunchScene exception, ", e);
        }
    }

    /**
     * Builds options with animation resources 0 and 0 and launch display 0, optionally tags the
     * intent with scene 1, then delegates the start to ActivityStartBooster with the options
     * bundle. Any failure is logged and swallowed.
     */
    public static void startActivityWithBoost(Context context, Intent intent, View view, boolean setScene) {
        try {
            ActivityOptions makeCustomAnimation = ActivityOptions.makeCustomAnimation(context, 0, 0);
            makeCustomAnimation.setLaunchDisplayId(0);
            if (setScene) {
                setLaunchScene(intent, 1);
            }
            ActivityStartBooster.startActivityBoost(context, intent, view, makeCustomAnimation.toBundle());
        } catch (Throwable e) {
            NovelWidgetLogger.logErrorThrowable("WidgetUtils", "startActivity error", e);
        }
    }

    /**
     * Filled by takeScreenShot the first time it needs the capture parameter types and reused
     * after that.
     */
    public static Class<?> captureArgsClass = null;
    public static Class<?> screenCaptureListenerClass = null;
}
