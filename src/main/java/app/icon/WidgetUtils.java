/*
 * Static helpers that the home-screen widgets share for layout, data, reporting and images. They
 * pass host material settings from a Bundle into RemoteViews and load novel covers, either from an
 * in-memory cache, from a background decode of content or file URIs, or from bundled default art.
 * They also send report events through a widget controller or the hot-list service connection.
 * Default widget data, AI function slots, parcelled Bundles and integer id sets are kept in
 * SharedPreferences, and each getter falls back to built-in JSON or defaults when nothing is
 * stored. The static preference fields are created lazily on first use, and usingDefaultHotList
 * records which source the latest hot-list read used.
 */
package app.icon;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcel;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.RemoteViews;
import android.widget.TextView;

import app.aitools.function.ContentProviderChecker;
import app.aitools.function.FunctionUtils;
import app.hotlist.connect.HotListServiceConnectManager;
import app.hotlist.widget.HotListWidgetUtils;
import app.widget.ColorThemeDataManager;
import film.widget.state.FilmIdSetStore;
import novel.widget.control.BookListTask;
import novel.widget.control.NovelQueryTask;
import novel.widget.control.NovelWidgetViewController;
import novel.widget.model.NovelWidgetBase;
import novel.widget.util.AppExecutors;
import novel.widget.util.BackgroundExecutor;
import novel.widget.util.ClearLoadingPathJob;
import novel.widget.util.ImageViewCallback;
import novel.widget.util.JsonUtils;
import novel.widget.util.NovelWidgetLogger;
import novel.widget.util.NovelWidgetUtils;
import novel.widget.util.RoundedClipShape;
import novel.widget.util.UriDecodeTask;

import com.vivo.browser.aitools.bean.FunctionBean;
import com.vivo.browser.drasanix.bean.DrasaNixWidgetInfo;
import com.vivo.browser.hotlistwidget.bean.HotListInfo;
import com.vivo.browser.novel.widget.R;
import com.vivo.browser.originoswidget.WidgetNovelInfo;
import com.vivo.browser.originoswidget.launcher.view.NovelWidgetLayout;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.temporal.ChronoUnit;
import java.util.Calendar;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The class is final and has only static members, so callers use it without creating an instance.
 * The static fields below are shared by every caller in the process.
 */
public final class WidgetUtils {
    public static volatile ColorThemeDataManager appConfig = null;
    public static SharedPreferences defaultPrefs = null;
    /**
     * Created on the first getAiToolsPrefs call from the application context. After that, every
     * caller gets this same instance whatever context it passes. It is volatile so a value written
     * on one thread is seen by the others.
     */
    public static volatile SharedPreferences aiToolsPrefs = null;
    /**
     * Set up lazily by getCommonFeaturePrefs. The material Bundles and the integer id sets are
     * stored under caller-chosen keys in this one preferences file, so those keys must not clash
     * with each other.
     */
    public static volatile SharedPreferences commonFeaturePrefs = null;
    /**
     * Each getHotListDefaultInfo call overwrites this flag. It is true when that call used the
     * built-in hot list JSON and false when it used the cached JSON, so it only describes the most
     * recent read.
     */
    public static volatile boolean usingDefaultHotList = false;


    /**
     * getDimensionPixelOffset drops the fractional part of the scaled dimension, so 10.8px becomes
     * 10.
     */
    public static int getDimensionOffset(Context context, int id) {
        return context.getResources().getDimensionPixelOffset(id);
    }

    /**
     * Unit 1 is TypedValue.COMPLEX_UNIT_DIP, so d is read as dp. The cast truncates: 10dp at
     * density 2.75 gives 27.5, which becomes 27.
     */
    public static int dpToPx(Context context, float d) {
        return (int) TypedValue.applyDimension(1, d, context.getResources().getDisplayMetrics());
    }

    /**
     * Caps the effective font scale at 1.25 for large system font settings. Example: fontScale 1.5
     * turns a 20px base size into 30px, and 30 / 1.5 * 1.25 gives 25px. The method divides the
     * size it reads now, so call it once per newly inflated view; a second call would shrink the
     * text again.
     */
    public static void applyFontScaleTextSize(Context context, TextView textView) {
        if (context == null || textView == null) {
            return;
        }
        float fontScale = context.getResources().getConfiguration().fontScale;
        float frameScale = 1.25f;
        // Any scale of 1.249 or more counts as having reached 1.25. Below that the size the system
        // set is left as it is.
        if (fontScale < 1.249) {
            // 字体缩放未达到1.25时不处理
            return;
        }
        // COMPLEX_UNIT_PX is needed because getTextSize already returns pixels; passing sp here
        // would apply the scale a second time.
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textView.getTextSize() / fontScale * frameScale);
    }

    /**
     * Copies the host's material instructions from bundle onto viewId. It returns 1 when material
     * was set, or when it was skipped because the blur style changed. It returns 0 when material
     * was cleared and -1 when the bundle has neither a setMaterial nor a clearMaterial Bundle.
     * bundle must be non-null, because getInt is called on it directly.
     */
    public static int setMaterialForRootView(Context context, RemoteViews remoteViews, int viewId, Bundle bundle) {
        boolean isSetMaterial;
        boolean isClearMaterial;
        int targetHost = getHostState(bundle);
        int bundleBlurStyle = bundle.getInt("state_blur_style", -1);
        float targetBlurStyle = 0.0f;
        // The blur-style comparison runs only when the bundle carries both a blur style and a host
        // state. Without either, the code goes straight to the setMaterial and clearMaterial
        // handling.
        if (bundleBlurStyle > -1 && targetHost > -1) {
            // Host state 2 reads the hiboard blur setting and any other host reads the launcher
            // folder setting. Both default to -1 when the setting is missing. If reading throws,
            // targetBlurStyle stays 0.0f, and the check below treats that as no mismatch.
            if (2 == targetHost) {
                try {
                    targetBlurStyle = Settings.Secure.getInt(context.getContentResolver(), "hiboard_card_blur_style", -1);
                } catch (Exception e) {
                    Log.e("RemoteViewMaterialUtils", "getSettingBlurStyle error return 0");
                }
            } else {
                try {
                    targetBlurStyle = Settings.Secure.getInt(context.getContentResolver(), "launcher_folder_blur_style", -1);
                } catch (Exception e2) {
                    Log.e("RemoteViewMaterialUtils", "getSettingBlurStyle error return 0");
                }
            }
            // A mismatch exists when the system setting differs from the bundle's style and is not
            // 0. Examples: bundle 2 and setting 2 continue normally; bundle 2 and setting 3 return
            // 1 and apply nothing; bundle 2 and setting -1 clear the material and return 0.
            if (bundleBlurStyle != ((int) targetBlurStyle) && targetBlurStyle != 0.0f) {
                if (targetBlurStyle == -1.0f) {
                    remoteViews.setBundle(viewId, "clearMaterial", new Bundle());
                    Log.w("RemoteViewMaterialUtils", "setMaterialForRootView clearMaterial, settingBlurStyle is -1");
                    return 0;
                }
                Log.w("RemoteViewMaterialUtils", "setMaterialForRootView MATERIAL_SET skip, settingBlurStyle = " + targetBlurStyle + ", blurStyle = " + bundleBlurStyle);
                return 1;
            }
        }
        // When a setMaterial Bundle is present it takes priority, and clearMaterial is then not
        // read at all.
        Bundle bitmapBundle = bundle.getBundle("setMaterial");
        if (bitmapBundle == null) {
            isSetMaterial = false;
        } else {
            remoteViews.setBundle(viewId, "setMaterial", bitmapBundle);
            isSetMaterial = true;
        }
        if (isSetMaterial) {
            // Each optional key is forwarded only when the bundle has it, so the view keeps its
            // own default for every key left out.
            if (bundle.containsKey("setMaterialForceUpdateBg")) {
                remoteViews.setBoolean(viewId, "setMaterialForceUpdateBg", bundle.getBoolean("setMaterialForceUpdateBg"));
            }
            if (bundle.containsKey("setMaterialGroupID")) {
                remoteViews.setInt(viewId, "setMaterialGroupID", bundle.getInt("setMaterialGroupID"));
            }
            if (bundle.containsKey("enableMaterialG2Style")) {
                remoteViews.setBoolean(viewId, "enableMaterialG2Style", bundle.getBoolean("enableMaterialG2Style"));
            }
            Bundle customizedBundle = bundle.getBundle("setMaterialCustomized");
            if (customizedBundle != null) {
                // For host state 1, the launcher alpha setting is written into the nested
                // customized Bundle as maskOpacity3 before it is forwarded. The value is 0.0 when
                // context is null or the read throws. The write goes into the Bundle that the
                // caller's bundle holds.
                if (bundle.getInt("state_host") == 1) {
                    float launcherAlpha = 0.0f;
                    if (context != null) {
                        try {
                            launcherAlpha = Settings.Secure.getFloat(context.getContentResolver(), "vivo.widget.material.launcher.alpha", 0.0f);
                        } catch (Exception e3) {
                            Log.e("RemoteViewMaterialUtils", "getLauncherMaterialAlpha error return 0");
                        }
                    }
                    customizedBundle.putFloat("maskOpacity3", launcherAlpha);
                }
                remoteViews.setBundle(viewId, "setMaterialCustomized", customizedBundle);
            }
            if (bundle.containsKey("chooseMaterialBlurIteration")) {
                remoteViews.setInt(viewId, "chooseMaterialBlurIteration", bundle.getInt("chooseMaterialBlurIteration"));
            }
            // This key may hold either a nested Bundle or a float. getBundle returns null when the
            // stored value is a float, and the code then falls back to getFloat.
            if (bundle.containsKey("setMaterialCornerRadius")) {
                Bundle cornerRadiusBundle = bundle.getBundle("setMaterialCornerRadius");
                if (cornerRadiusBundle != null) {
                    remoteViews.setBundle(viewId, "setMaterialCornerRadius", cornerRadiusBundle);
                } else {
                    remoteViews.setFloat(viewId, "setMaterialCornerRadius", bundle.getFloat("setMaterialCornerRadius"));
                }
            }
            return 1;
        }
        // This is reached only when there was no setMaterial Bundle. It returns 0 when a clear
        // instruction was forwarded and -1 when there was nothing to apply.
        Bundle clearMaterialBundle = bundle.getBundle("clearMaterial");
        if (clearMaterialBundle == null) {
            isClearMaterial = false;
        } else {
            remoteViews.setBundle(viewId, "clearMaterial", clearMaterialBundle);
            isClearMaterial = true;
        }
        return isClearMaterial ? 0 : -1;
    }

    /**
     * Returns -1 both for a null bundle and for a bundle without state_host, so callers cannot
     * tell those two cases apart.
     */
    public static int getHostState(Bundle bundle) {
        return (bundle == null) ? -1 : bundle.getInt("state_host", -1);
    }

    /**
     * Fills cover from widgetBase.getCover() in one of three ways. A bitmap found in
     * mediumBitmapCache is shown at once. A content or file path shows a placeholder and starts a
     * background decode. An empty path shows bundled art chosen by book id or web cover type.
     * imageCached is set here only in the first and last cases.
     */
    public static void setImageCover(NovelWidgetBase widgetBase, ImageView cover, boolean isCard1x1) {
        NovelWidgetLogger.logDebug("ImageViewUtils", "setImageCover, mBookCover:" + cover);
        String iconPath = widgetBase.getCover();
        NovelWidgetLogger.logInfo("ImageViewUtils", "bookPath= " + iconPath);
        if (!TextUtils.isEmpty(iconPath)) {
            // The cache is keyed by the path string. On a hit the path is also stored as the
            // view's tag, which records which image the view is showing.
            Bitmap b = NovelWidgetUtils.mediumBitmapCache.get(iconPath);
            if (b != null) {
                cover.setImageBitmap(b);
                cover.setTag(iconPath);
                widgetBase.imageCached = true;
                return;
            }

            // The tag is reset to "" so the view no longer claims to show this path while the
            // placeholder is displayed. For 1x1 cards the circle placeholder is used, and for
            // other cards the blur or normal variant is chosen by NovelWidgetLayout.isBlurEffect.
            cover.setTag("");
            int id;
            if (isCard1x1) {
                id = R.drawable.novel_widget_circle_book_default;
            } else {
                id = NovelWidgetLayout.isBlurEffect() ?
                        R.drawable.novel_widget_book_default_blur : R.drawable.novel_widget_book_default;
            }
            cover.setImageResource(id);

            // Only paths beginning with content or file are decoded. Any other non-empty path
            // keeps the placeholder and returns without scheduling any work.
            if (iconPath.startsWith("content") || iconPath.startsWith("file")) {
                NovelWidgetLogger.logDebug("NovelWidgetUtils", "setImageViewDrawable path:" + iconPath);
                try {
                    Set<String> loadingPaths = NovelWidgetUtils.loadingPaths;
                    // loadingPaths removes duplicate requests. A second call with the same path,
                    // made while the path is still in the set, only logs and submits nothing.
                    if (loadingPaths.contains(iconPath)) {
                        NovelWidgetLogger.logDebug("NovelWidgetUtils", "setImageViewDrawable mLoadingPath contains:" + iconPath);
                    } else {
                        NovelWidgetLogger.logDebug("NovelWidgetUtils", "setImageViewDrawable mLoadingPath add:" + iconPath);
                        // The path stays in the set until the ClearLoadingPathJob posted below
                        // runs. Repeated binds within that window therefore do not submit a second
                        // decode.
                        loadingPaths.add(iconPath);
                        Context context = cover.getContext();
                        Uri uri = Uri.parse(iconPath);
                        // The decode target width comes from the bottom cover dimen resource. The
                        // callback receives the path, the view and widgetBase so it can deliver
                        // the result to the right cover.
                        float coverWidth = cover.getContext().getResources()
                                .getDimension(R.dimen.novel_widget_bottom_cover_width);
                        ImageViewCallback callback = new ImageViewCallback(iconPath, cover, widgetBase);
                        UriDecodeTask task = new UriDecodeTask(uri, context, coverWidth, callback);
                        BackgroundExecutor.SingletonHolder.instance.fixedThreadPool.submit(task);
                        // 1秒后清除加载中的路径记录
                        cover.postDelayed(new ClearLoadingPathJob(iconPath), 1000L);
                    }
                } catch (Exception e) {
                    // If scheduling throws, the path is removed so that a later bind can try again
                    // straight away instead of waiting for the delayed cleanup.
                    NovelWidgetUtils.loadingPaths.remove(iconPath);
                    NovelWidgetLogger.logErrorThrowable("NovelWidgetUtils", "setImageViewDrawable error mLoadingPath remove:" + iconPath, e);
                }
            }
            return;
        }

        // 没有封面路径时使用默认封面
        WidgetNovelInfo novelInfo = widgetBase.novelInfo;
        // A null novelInfo passes "", which getBookCoverResId maps to -1, so selection falls
        // through to the web cover type.
        int coverResId = getBookCoverResId(novelInfo != null ? novelInfo.getBookId() : "");
        // Types 1 to 5 select the matching web cover, and any other value selects cover_0. A null
        // novelInfo counts as type 0. Example: type 3 gives web_novel_default_cover_3, and type 7
        // gives web_novel_default_cover_0.
        if (coverResId <= 0) {
            int style = widgetBase.novelInfo != null ? widgetBase.novelInfo.getWebNovelCoverType() : 0;
            switch (style) {
                case 1:
                    coverResId = R.drawable.web_novel_default_cover_1;
                    break;
                case 2:
                    coverResId = R.drawable.web_novel_default_cover_2;
                    break;
                case 3:
                    coverResId = R.drawable.web_novel_default_cover_3;
                    break;
                case 4:
                    coverResId = R.drawable.web_novel_default_cover_4;
                    break;
                case 5:
                    coverResId = R.drawable.web_novel_default_cover_5;
                    break;
                default:
                    coverResId = R.drawable.web_novel_default_cover_0;
                    break;
            }
        }

        cover.setImageResource(coverResId);
        // The resource is set synchronously here, so the cover counts as loaded straight away.
        widgetBase.imageCached = true;
    }

    /**
     * 返回默认封面资源id
     */
    public static int getBookCoverResId(String novelId) {
        // Returns -1 for a null or empty id and for any id outside the fixed table. The caller
        // checks for a result of 0 or less, so -1 means no dedicated cover exists.
        if (TextUtils.isEmpty(novelId)) {
            return -1;
        }

        // The id is trimmed before matching, so an id with surrounding whitespace still finds its
        // cover.
        switch (novelId.trim()) {
            case "N086644269765307141128":
                return R.drawable.novel_widget_book_cover_tjjf;
            case "N1111168014204763703":
                return R.drawable.novel_widget_book_cover_smfs;
            case "N1107729531303813003":
                return R.drawable.novel_widget_book_cover_msj;
            case "N0700000000000011478":
                return R.drawable.novel_widget_book_cover_sg;
            case "N086869651350850898952":
                return R.drawable.novel_widget_book_cover_lwyx;
            default:
                return -1;
        }
    }

    /**
     * Builds a WidgetNovelInfo flagged as default data, with book type 0 and an empty extra info
     * string. Each text field comes from getRawString, so a missing key or a JSON null becomes
     * null instead of throwing.
     */
    public static WidgetNovelInfo parseNovelInfo(JSONObject jsonNovelInfo) {
        if (jsonNovelInfo == null) {
            return null;
        }

        WidgetNovelInfo novelInfo = new WidgetNovelInfo();
        novelInfo.setBookId(getRawString("bookId", jsonNovelInfo));
        novelInfo.setNovelCustomTitle(getRawString("title", jsonNovelInfo));
        novelInfo.setNovelCoverUrl(getRawString("cover", jsonNovelInfo));
        novelInfo.setBookType(0);
        novelInfo.setAuthor(getRawString("author", jsonNovelInfo));
        novelInfo.setExtraInfo("");
        novelInfo.setDefaultData(true);
        return novelInfo;
    }

    /**
     * 从JSONObject中取出指定名字的未经加工的String。如果没有它或者它的值是 null，
     * 则返回 null。
     *
     * @param name          指定的名字
     * @param jsonNovelInfo JSONObject
     * @return 指定的String
     */
    public static String getRawString(String name, JSONObject jsonNovelInfo) {
        // isNull is true both for a missing key and for an explicit JSON null. getString turns
        // other value types into text, so {"bookId": 123} gives "123".
        try {
            if (jsonNovelInfo.isNull(name)) {
                return null;
            }
            return jsonNovelInfo.getString(name);
        } catch (JSONException e) {
            NovelWidgetLogger.logErrorThrowable("NovelDefaultData", "getRawString error", e);
            return null;
        }
    }

    /**
     * Reports a page exposure through the controller. Page 0 sends one event id without
     * is_listen_book, and every other position sends a second id that includes it. This is the
     * only reporter in this file that also forwards its own failure through reportException.
     */
    public static void reportOriginViewPageExpose(NovelWidgetViewController controller, WidgetNovelInfo novelInfo, int curPagePosition) {
        try {
            // The parameters are built before the null-controller check, so a null controller
            // still runs the novelInfo getters and then returns quietly.
            Map paramMap = buildNovelReportParams(novelInfo);

            if (controller == null) {
                return;
            }

            BookListTask task = null;
            if (curPagePosition == 0) {
                task =  new BookListTask(controller, "356|003|02|006", paramMap);
            } else {
                // "1" means novelInfo supports listening. "2" covers both a non-listening book and
                // a null novelInfo.
                String mIsListenBook = ((novelInfo != null && novelInfo.isSupportListen()) ? "1" : "2");
                paramMap.put("is_listen_book", mIsListenBook);
                task = new BookListTask(controller, "356|005|02|006", paramMap);
            }
            // The task is handed to the controller instead of being run here, so the sending
            // itself happens wherever the controller runs it.
            controller.checkBinderAliveAndRun(task);

            NovelWidgetLogger.logInfo("NovelWidgetReportUtils", "reportOriginViewPageExpose position =" + curPagePosition + ",paramMap= " + paramMap);
        } catch (Exception e) {
            NovelWidgetLogger.logErrorThrowable("NovelWidgetReportUtils", "reportOriginViewPageExpose error", e);
            reportException(controller, e);
        }
    }

    /**
     * Reports a tap on the listen title. It uses the same parameters as the exposure report plus
     * is_listen_book, and errors are only logged.
     */
    public static void reportOriginListenTitleClick(NovelWidgetViewController controller, WidgetNovelInfo novelInfo) {
        try {
            Map paramMap = buildNovelReportParams(novelInfo);

            if (controller == null) {
                return;
            }

            String mIsListenBook = ((novelInfo != null && novelInfo.isSupportListen()) ? "1" : "2");
            paramMap.put("is_listen_book", mIsListenBook);
            BookListTask task = new BookListTask(controller, "356|006|01|006", paramMap);
            controller.checkBinderAliveAndRun(task);

            NovelWidgetLogger.logInfo("NovelWidgetReportUtils", "eventId=is_listen_book,paramMap= " + paramMap);
        } catch (Exception e) {
            NovelWidgetLogger.logErrorThrowable("NovelWidgetReportUtils", "reportOriginListenTitleClick error", e);
        }
    }

    /**
     * Reports a tap on the listen button, with action sent as button_status.
     */
    public static void reportOriginListenClick(NovelWidgetViewController controller, WidgetNovelInfo novelInfo, String action) {
        try {
            Map paramMap = buildNovelReportParams(novelInfo);
            // String.valueOf on a null action gives the text "null", so the key is always present.
            paramMap.put("button_status", String.valueOf(action));

            if (controller == null) {
                return;
            }

            String mIsListenBook = ((novelInfo != null && novelInfo.isSupportListen()) ? "1" : "2");
            paramMap.put("is_listen_book", mIsListenBook);
            BookListTask task = new BookListTask(controller, "356|005|01|006", paramMap);
            controller.checkBinderAliveAndRun(task);

            NovelWidgetLogger.logInfo("NovelWidgetReportUtils", "eventId=is_listen_book,paramMap= " + paramMap);
        } catch (Exception e) {
            NovelWidgetLogger.logErrorThrowable("NovelWidgetReportUtils", "reportOriginListenClickReport error", e);
        }
    }

    /**
     * Returns five keys, each an empty string when novelInfo is null. A sixth key, file_name, is
     * added only when the book type is 2. Values come straight from the getters and may therefore
     * be null.
     */
    public static Map<String, String> buildNovelReportParams(WidgetNovelInfo novelInfo) {
        HashMap<String, String> paramMap = new HashMap<>();
        paramMap.put("novel_id", (novelInfo == null ? "" : novelInfo.getBookId()));
        paramMap.put("novel_type", (novelInfo == null ? "" : String.valueOf(novelInfo.getBookType())));
        paramMap.put("author_name", (novelInfo == null ? "" : novelInfo.getAuthor()));
        paramMap.put("domain", (novelInfo == null ? "" : novelInfo.getHost()));
        if (novelInfo != null && novelInfo.getBookType() == 2) {
            paramMap.put("file_name", novelInfo.getFileName());
        }
        paramMap.put("book_name",(novelInfo == null ? "" : novelInfo.getNovelNormalTitle()));

        return paramMap;
    }

    /**
     * Sends an error report with components "2" through the hot-list service connection. It
     * carries the launcher and widget version codes and the full stack trace as text.
     */
    public static void reportErrorComponents2(Context context, Throwable throwable) {
        Map report2Params = new HashMap();
        report2Params.put("components", "2");
        report2Params.put("desktop_version", String.valueOf(app.widget.WidgetUtils.getLauncherVersionCode(context)));
        report2Params.put("error_info", Log.getStackTraceString(throwable));
        report2Params.put("widget_version", String.valueOf(app.widget.WidgetUtils.getNovelWidgetVersionCode(context)));
        HotListServiceConnectManager.getInstance(context).sendHotListEvent("03003|006", report2Params);
    }

    /**
     * Same as reportErrorComponents2 except that components is "3". Both use the same event id, so
     * the components value is what tells the two sources apart.
     */
    public static void reportErrorComponents3(Context context, Throwable throwable) {
        Map report3Params = new HashMap();
        report3Params.put("components", "3");
        report3Params.put("desktop_version", String.valueOf(app.widget.WidgetUtils.getLauncherVersionCode(context)));
        report3Params.put("error_info", Log.getStackTraceString(throwable));
        report3Params.put("widget_version", String.valueOf(app.widget.WidgetUtils.getNovelWidgetVersionCode(context)));
        HotListServiceConnectManager.getInstance(context).sendHotListEvent("03003|006", report3Params);
    }

    /**
     * Sends the stack trace text as a query task through the controller. A null controller does
     * nothing, and any failure while sending is logged instead of thrown, so the reporter itself
     * never throws.
     */
    public static void reportException(NovelWidgetViewController controller, Throwable e) {
        if (controller == null) {
            return;
        }
        try {
            String ips = Log.getStackTraceString(e);
            NovelQueryTask task = new NovelQueryTask(controller, ips);
            controller.checkBinderAliveAndRun(task);
        } catch (Exception ex) {
            NovelWidgetLogger.logErrorThrowable("NovelWidgetReportUtils", "reportException error", ex);
        }
    }

    /**
     * Uses components "6" with the same event id, but goes through reportWidgetEvent under the
     * trace_delay tag. The parameters are serialized to a JSON string first.
     */
    public static void reportTraceDelayException(Context context, Throwable throwable) {
        Map report2Params = new HashMap();
        report2Params.put("components", "6");
        report2Params.put("desktop_version", String.valueOf(app.widget.WidgetUtils.getLauncherVersionCode(context)));
        report2Params.put("error_info", Log.getStackTraceString(throwable));
        report2Params.put("widget_version", String.valueOf(app.widget.WidgetUtils.getNovelWidgetVersionCode(context)));
        app.widget.WidgetUtils.reportWidgetEvent(context, "03003|006", "trace_delay", JsonUtils.toJsonOrBlank(report2Params));
    }

    /**
     * The controller is looked up from parent. When none is found the event is dropped quietly.
     */
    public static void reportTraceDelayEvent(String eventId, Map paramMap, View parent) {
        try {
            NovelWidgetViewController controller = NovelWidgetViewController.getController(parent);
            if (controller != null) {
                BookListTask task = new BookListTask(controller, eventId, paramMap);
                controller.checkBinderAliveAndRun(task);
                NovelWidgetLogger.logInfo("NovelWidgetReportUtils", "eventId=" + eventId + ",paramMap= " + paramMap);
            }
        } catch (Exception e) {
            NovelWidgetLogger.logErrorThrowable("NovelWidgetReportUtils", "onTraceDelayEvent error", e);
        }
    }

    /**
     * apply() updates memory at once and writes to disk in the background, so the cost logged here
     * covers only the in-memory edit.
     */
    public static void saveHasUsedBrowser(Context context, boolean hasUsed) {
        if (context == null) {
            return;
        }
        long startTime = System.currentTimeMillis();
        c.f.a.widget.ui.WidgetUtils.getSharedPreferences2(context).edit().putBoolean("hasUsedBrowser", hasUsed).apply();
        long cost = System.currentTimeMillis() - startTime;
        NovelWidgetLogger.logDebug("DrasaNixDefaultData", "cost:" + cost + " saveUsedBrowser:" + hasUsed);
    }

    public static void saveHotListUsedBrowser(Context context, boolean hasUsed) {
        if (context == null) {
            return;
        }
        // Same key name as the DrasaNix flag, but in the hot list preferences file.
        HotListWidgetUtils.getPrefs(context).edit().putBoolean("hasUsedBrowser", hasUsed).apply();
        NovelWidgetLogger.logDebug("HotListDefaultDataUtils", " saveUsedBrowser:" + hasUsed);
    }

    /**
     * Stores the support flag in the same preferences file that getDrasaNixDefaultInfo reads.
     */
    public static void saveSupportDrasaNixWidgetV1(Context context, boolean isSupport) {
        if (context == null) {
            return;
        }
        long startTime = System.currentTimeMillis();
        c.f.a.widget.ui.WidgetUtils.getSharedPreferences2(context).edit().putBoolean("is_support_drasanix_widget_v1", isSupport).apply();
        long cost = System.currentTimeMillis() - startTime;
        NovelWidgetLogger.logDebug("DrasaNixDefaultData", "cost:" + cost + " saveSupportDrasaNixWidgetV1:" + isSupport);
    }

    /**
     * The hot-list counterpart of saveSupportDrasaNixWidgetV1. It writes to the hot-list
     * preferences instead.
     */
    public static void saveSupportHotListWidgetV1(Context context, boolean isSupport) {
        if (context == null) {
            return;
        }
        HotListWidgetUtils.getPrefs(context).edit().putBoolean("is_support_hotlist_widget_v1", isSupport).apply();
        NovelWidgetLogger.logDebug("HotListDefaultDataUtils", " saveSupportHotListWidgetV1:" + isSupport);
    }

    /**
     * 生成热榜详情的跳转链接，缺少评论参数时补上默认值
     */
    public static String buildHotListDeepLink(String url) {
        // A null or empty url returns the deep link with an empty intentdata value.
        if (url == null || url.isEmpty()) {
            return "vivobrowser://browser.example/browserapp?intentaction=android.intent.action.VIEW&browserpackage=com.vivo.browser&dp_source=hotListWidget&intentdata=";
        }
        try {
            Uri uri = Uri.parse(url);
            // Only missing parameters are appended, so a url that already has both comes back
            // unchanged apart from the encoding below. A missing comment data value becomes "{}"
            // and a missing checksum gets the fixed value.
            boolean hasCommentData = uri.getQueryParameter("vivo_news_comment_data") != null;
            boolean hasChecksum = uri.getQueryParameter("vivo_news_comment_data_checksum") != null;
            if (!hasCommentData || !hasChecksum) {
                Uri.Builder builder = uri.buildUpon();
                if (!hasCommentData) {
                    builder.appendQueryParameter("vivo_news_comment_data", "{}");
                }
                if (!hasChecksum) {
                    builder.appendQueryParameter("vivo_news_comment_data_checksum", "99914b932bd37a50b983c5e7c90ae93b");
                }
                url = builder.toString();
            }
        } catch (Exception e) {
            NovelWidgetLogger.logError("DetailDpUrlGenerator", e.getMessage());
            url = "";
        }
        try {
            // The whole url is percent-encoded so it forms a single intentdata value. Example:
            // "a?b=1&c=2" becomes "a%3Fb%3D1%26c%3D2", so its ? and & do not split the outer link.
            // UTF-8 is always available, so the empty catch block is never reached.
            url = URLEncoder.encode(url, "UTF-8");
        } catch (UnsupportedEncodingException e) {
        }
        return "vivobrowser://browser.example/browserapp?intentaction=android.intent.action.VIEW&browserpackage=com.vivo.browser&dp_source=hotListWidget&intentdata=" + url;
    }

    /**
     * The cached widget JSON is used only when isAd and isSupportDrasanixWidgetInfo are both true
     * and context is non-null. Otherwise, or when the cache is empty, the built-in default is
     * used. Status and countdown are recomputed from the device's local date only when
     * scoresPreference.serverData is 1. Otherwise the parsed object is returned as is, which may
     * be null.
     */
    public static DrasaNixWidgetInfo getDrasaNixDefaultInfo(Context context, boolean isAd, boolean isSupportDrasanixWidgetInfo) {
        String defaultWidgetJson = "";
        if (isAd && isSupportDrasanixWidgetInfo && context != null) {
            defaultWidgetJson = c.f.a.widget.ui.WidgetUtils.getSharedPreferences2(context).getString("drasaNix_widget_info", "");
        }

        NovelWidgetLogger.logDebug("DrasaNixDefaultData", "cacheJson:" + defaultWidgetJson);
        // Only an empty string is replaced by the built-in JSON. A whitespace-only cached value is
        // passed on to the parser as it is.
        defaultWidgetJson  = buildWidgetDefaultData(defaultWidgetJson);
        long startTime  = System.currentTimeMillis();
        DrasaNixWidgetInfo defaultInfo = (DrasaNixWidgetInfo) JsonUtils.fromJsonType(defaultWidgetJson, DrasaNixWidgetInfo.class);
        if (defaultInfo == null || defaultInfo.getScoresPreference() == null ||
                defaultInfo.getScoresPreference().getServerData() != 1) {

        } else {
            // The window runs from fixedStartDate to fixedEndDate, both built from the current
            // year and both inclusive. Dates come from the device's local clock and time zone.
            LocalDate currentDate =LocalDate.now();
            LocalDate fixedStartDate =LocalDate.of(currentDate.getYear(), 6,7);
            LocalDate fixedEndDate =LocalDate.of(currentDate.getYear(), 6,10);
            long daysRemaining = 0;

            // Any day inside the window, edges included, counts as zero days remaining.
            if ((currentDate.isEqual(fixedStartDate) || currentDate.isAfter(fixedStartDate)) &&
                    (currentDate.isEqual(fixedEndDate) || currentDate.isBefore(fixedEndDate))) {
                daysRemaining = 0;
            } else {
                // 否则，计算到下一个6月7日的天数
                LocalDate nextStartDate =currentDate.isAfter(fixedStartDate) ?
                        fixedStartDate.plusYears(1) // 如果已过今年6月7日，到明年6月7日
                        : fixedStartDate;                        // 否则到今年6月7日

                // Counts whole days to the next window start. Example: 30 days before
                // fixedStartDate gives 30. The day after fixedEndDate aims at next year's start,
                // which is about 360 days away.
                daysRemaining = ChronoUnit.DAYS.between(currentDate, nextStartDate);
                NovelWidgetLogger.logDebug("DrasaNixDefaultData", "daysRemaining:" + daysRemaining);
            }
            // With status 2 the countdown field keeps its parsed value, which is 0 in the built-in
            // JSON. Only status 1 overwrites it. Example: 30 days gives status 1 and countdown 30.
            if (daysRemaining == 0 || daysRemaining >= 100) {
                // 剩余0天或100天及以上时 status 置为2
                defaultInfo.getScoresPreference().setStatus(2);
            } else {
                defaultInfo.getScoresPreference().setStatus(1);
                defaultInfo.getScoresPreference().setCountdownDay(daysRemaining);
            }
        }

        // The timing starts after the preferences read, so it measures parsing and the status
        // update only.
        long cost = System.currentTimeMillis() - startTime;
        NovelWidgetLogger.logDebug("DrasaNixDefaultData", "cost:"+cost+" getDefaultInfo:"+defaultInfo);
        return defaultInfo;
    }

    /**
     * The cached hot list JSON is read only when isAd and isSupportHotListInfo are both true and
     * context is non-null. Otherwise, or when the cache is blank, the built-in list of three
     * entries is parsed.
     */
    public static HotListInfo getHotListDefaultInfo(Context context, boolean isAd, boolean isSupportHotListInfo) {
        HotListInfo defaultInfo;
        String defaultWidgetJson = "";
        if (isAd && isSupportHotListInfo && context != null) {
            defaultWidgetJson = HotListWidgetUtils.getPrefs(context).getString("hotlist_widget_info", "");
        }

        NovelWidgetLogger.logDebug("HotListDefaultDataUtils", "cacheJson:" + defaultWidgetJson);
        // Unlike the DrasaNix path, the value is trimmed first, so a whitespace-only cache also
        // falls back to the built-in list.
        if (TextUtils.isEmpty(defaultWidgetJson.trim())) {
            usingDefaultHotList = true;
            defaultWidgetJson  = "{\n" +
                    "\t\t\"totalPages\": 3,\n" +
                    "\t\t\"bannerUrl\": \"\",\n" +
                    "\t\t\"hotChannelList\": [\n" +
                    "\t\t\t{\n" +
                    "\t\t\t\t\"name\": \"育儿补贴免征个人所得税\",\n" +
                    "\t\t\t\t\"type\": 0,\n" +
                    "\t\t\t\t\"tag\": 1,\n" +
                    "\t\t\t\t\"vivoId\": \"\",\n" +
                    "\t\t\t\t\"detailUrl\": \"\",\n" +
                    "\t\t\t\t\"score\": 4986414,\n" +
                    "\t\t\t\t\"scoreText\": \"1035万\",\n" +
                    "\t\t\t\t\"images\": [],\n" +
                    "\t\t\t\t\"hotListUniqueId\": \"\",\n" +
                    "\t\t\t\t\"watchCount\": 0,\n" +
                    "\t\t\t\t\"video\": false,\n" +
                    "\t\t\t\t\"videoDuration\": 0,\n" +
                    "\t\t\t\t\"recommendStrategy\": {\n" +
                    "\t\t\t\t\t\"recommendStrategyType\": 2,\n" +
                    "\t\t\t\t\t\"manualOperationScene\": 8\n" +
                    "\t\t\t\t}\n" +
                    "\t\t\t},\n" +
                    "\t\t\t{\n" +
                    "\t\t\t\t\"name\": \"印度官宣莫迪即将赴华\",\n" +
                    "\t\t\t\t\"type\": 0,\n" +
                    "\t\t\t\t\"tag\": 0,\n" +
                    "\t\t\t\t\"vivoId\": \"\",\n" +
                    "\t\t\t\t\"detailUrl\": \"\",\n" +
                    "\t\t\t\t\"score\": 4896724,\n" +
                    "\t\t\t\t\"scoreText\": \"1011万\",\n" +
                    "\t\t\t\t\"images\": [],\n" +
                    "\t\t\t\t\"hotListUniqueId\": \"\",\n" +
                    "\t\t\t\t\"watchCount\": 0,\n" +
                    "\t\t\t\t\"video\": false,\n" +
                    "\t\t\t\t\"videoDuration\": 0,\n" +
                    "\t\t\t\t\"recommendStrategy\": {\n" +
                    "\t\t\t\t\t\"recommendStrategyType\": 2,\n" +
                    "\t\t\t\t\t\"manualOperationScene\": 8\n" +
                    "\t\t\t\t}\n" +
                    "\t\t\t},\n" +
                    "\t\t\t{\n" +
                    "\t\t\t\t\"name\": \"中央气象台再发双预警\",\n" +
                    "\t\t\t\t\"type\": 1,\n" +
                    "\t\t\t\t\"tag\": 0,\n" +
                    "\t\t\t\t\"vivoId\": \"\",\n" +
                    "\t\t\t\t\"detailUrl\": \"\",\n" +
                    "\t\t\t\t\"score\": 4776592,\n" +
                    "\t\t\t\t\"scoreText\": \"471万\",\n" +
                    "\t\t\t\t\"images\": [],\n" +
                    "\t\t\t\t\"hotListUniqueId\": \"\",\n" +
                    "\t\t\t\t\"watchCount\": 0,\n" +
                    "\t\t\t\t\"video\": false,\n" +
                    "\t\t\t\t\"videoDuration\": 0,\n" +
                    "\t\t\t\t\"recommendStrategy\": {\n" +
                    "\t\t\t\t\t\"recommendStrategyType\": 2,\n" +
                    "\t\t\t\t\t\"manualOperationScene\": 8\n" +
                    "\t\t\t\t}\n" +
                    "\t\t\t}\n" +
                    "\t\t],\n" +
                    "\t\t\"listConfig\": {\n" +
                    "\t\t\t\"refreshInterval\": 0,\n" +
                    "\t\t\t\"serverCurrentTime\": 0\n" +
                    "\t\t}\n" +
                    "\t}";
        } else {
            usingDefaultHotList = false;
        }
        // usingDefaultHotList was already set above, so it records which source was chosen, not
        // whether parsing produced an object.
        defaultInfo = (HotListInfo) JsonUtils.fromJsonType(defaultWidgetJson, HotListInfo.class);
        return defaultInfo;
    }

    public static void saveDrasaNixDefaultInfo(Context context, DrasaNixWidgetInfo defaultInfo) {
        long startTime = System.currentTimeMillis();
        String saveDefaultWidgetJson = "";
        // A null info stores an empty string, so the next getDrasaNixDefaultInfo falls back to the
        // built-in default. context must not be null here, unlike the flag savers.
        if (defaultInfo != null) {
            saveDefaultWidgetJson = JsonUtils.toJsonOrEmpty(defaultInfo);
        }

        // Written with apply(), so a getDrasaNixDefaultInfo call that follows at once still sees
        // the new value from the in-memory copy.
        c.f.a.widget.ui.WidgetUtils.getSharedPreferences2(context).edit().putString("drasaNix_widget_info", saveDefaultWidgetJson).apply();
        long cost = System.currentTimeMillis() - startTime;
        NovelWidgetLogger.logDebug("DrasaNixDefaultData", "cost:"+cost+" saveDefaultWidgetJson:"+saveDefaultWidgetJson);
    }

    /**
     * A null info stores "", so the next getHotListDefaultInfo with the cache enabled falls back
     * to the built-in list and sets usingDefaultHotList. context must not be null.
     */
    public static void saveHotListDefaultInfo(Context context, HotListInfo defaultInfo) {
        String saveDefaultWidgetJson = "";
        if (defaultInfo != null) {
            saveDefaultWidgetJson = JsonUtils.toJsonOrEmpty(defaultInfo);
        }

        HotListWidgetUtils.getPrefs(context).edit().putString("hotlist_widget_info", saveDefaultWidgetJson).apply();
        NovelWidgetLogger.logDebug("HotListDefaultDataUtils", "saveDefaultWidgetJson:"+saveDefaultWidgetJson);
    }

    /**
     * Returns the built-in JSON for a null or empty input and returns the input unchanged
     * otherwise. The built-in scoresPreference has serverData 1, so getDrasaNixDefaultInfo always
     * recomputes its status and countdown.
     */
    private static String buildWidgetDefaultData(String defaultWidgetJson) {
        if (TextUtils.isEmpty(defaultWidgetJson)) {
            defaultWidgetJson  = "{\n" +
                    "\t\"hotTopics\": {\n" +
                    "\t\t\"dataVersion\": \"\",\n" +
                    "\t\t\"hotPositionConfig\": [{\n" +
                    "\t\t\t\"hotContentConfigList\": [{\n" +
                    "\t\t\t\t\"endTime\": 1746842143000,\n" +
                    "\t\t\t\t\"jumpType\": 1,\n" +
                    "\t\t\t\t\"startTime\": 1744768541000,\n" +
                    "\t\t\t\t\"subscript\": \"\",\n" +
                    "\t\t\t\t\"title\": \"高考通·免费专业的智能志愿助手\",\n" +
                    "\t\t\t\t\"url\": \"vivobrowser://browser.example/browserapp?intentaction=android.intent.action.NATIVE_PAGE&browserpackage=com.vivo.browser&path_type=17&open_page_anim=1&backType=pendant&browserclass=com.vivo.browser.BrowserActivity&intentdata=https%3A%2F%2Ftools.example%2Fgaokao%2Fhome%2Findex.html%3Fadss%3D1%26detailPageStyle%3D0000000000000000%26isSpecialOperatePage%3D1%26isImmersiveStatusBar%3D1%26jumpFrom%3D13\"\n" +
                    "\t\t\t}],\n" +
                    "\t\t\t\"serverData\": 1,\n" +
                    "\t\t\t\"refreshInterval\": 0,\n" +
                    "\t\t\t\"supportRefresh\": 1\n" +
                    "\t\t}, {\n" +
                    "\t\t\t\"hotContentConfigList\": [{\n" +
                    "\t\t\t\t\"endTime\": 1745977156000,\n" +
                    "\t\t\t\t\"jumpType\": 1,\n" +
                    "\t\t\t\t\"startTime\": 1744767553000,\n" +
                    "\t\t\t\t\"subscript\": \"\",\n" +
                    "\t\t\t\t\"title\": \"中国高校排行榜大全查询\",\n" +
                    "\t\t\t\t\"url\": \"vivobrowser://browser.example/browserapp?intentaction=android.intent.action.NATIVE_PAGE&browserpackage=com.vivo.browser&path_type=17&open_page_anim=1&backType=pendant&browserclass=com.vivo.browser.BrowserActivity&intentdata=https%3A%2F%2Ftools.example%2Fgaokao%2FuniversityRankingList%2Findex.html%3Fadss%3D1%26detailPageStyle%3D0000000000000000%26isSpecialOperatePage%3D1%26isImmersiveStatusBar%3D1%26jumpFrom%3D13\"\n" +
                    "\t\t\t}],\n" +
                    "\t\t\t\"serverData\": 1,\n" +
                    "\t\t\t\"refreshInterval\": 0,\n" +
                    "\t\t\t\"supportRefresh\": 1\n" +
                    "\t\t}]\n" +
                    "\t},\n" +
                    "\t\"scoresPreference\": {\n" +
                    "\t\t\"serverData\": 1,\n" +
                    "\t\t\"countdownDay\": 0,\n" +
                    "\t\t\"dataVersion\": \"\",\n" +
                    "\t\t\"functionList\": [{\n" +
                    "\t\t\t\"functionLink\": \"vivobrowser://browser.example/browserapp?intentaction=android.intent.action.NATIVE_PAGE&browserpackage=com.vivo.browser&path_type=17&open_page_anim=1&backType=pendant&browserclass=com.vivo.browser.BrowserActivity&intentdata=https%3A%2F%2Ftools.example%2Fgaokao%2FsearchCollegeMajor%2Findex.html%3Fadss%3D1%26detailPageStyle%3D0000000000000000%26isSpecialOperatePage%3D1%26isImmersiveStatusBar%3D1%26jumpFrom%3D13\",\n" +
                    "\t\t\t\"functionName\": \"查大学\",\n" +
                    "\t\t\t\"functionType\": 3\n" +
                    "\t\t}, {\n" +
                    "\t\t\t\"functionLink\": \"vivobrowser://browser.example/browserapp?intentaction=android.intent.action.NATIVE_PAGE&browserpackage=com.vivo.browser&path_type=17&open_page_anim=1&backType=pendant&browserclass=com.vivo.browser.BrowserActivity&intentdata=https%3A%2F%2Ftools.example%2Fgaokao%2FsearchCollegeMajor%2Findex.html%3FtabType%3Dmajor%26adss%3D1%26detailPageStyle%3D0000000000000000%26isSpecialOperatePage%3D1%26isImmersiveStatusBar%3D1%26jumpFrom%3D13\",\n" +
                    "\t\t\t\"functionName\": \"查专业\",\n" +
                    "\t\t\t\"functionType\": 4\n" +
                    "\t\t}],\n" +
                    "\t\t\"homePageList\": [{\n" +
                    "\t\t\t\"functionLink\": \"vivobrowser://browser.example/browserapp?intentaction=android.intent.action.NATIVE_PAGE&browserpackage=com.vivo.browser&path_type=17&open_page_anim=1&backType=pendant&browserclass=com.vivo.browser.BrowserActivity&intentdata=https%3A%2F%2Ftools.example%2Fgaokao%2Fhome%2Findex.html%3Fadss%3D1%26detailPageStyle%3D0000000000000000%26isSpecialOperatePage%3D1%26isImmersiveStatusBar%3D1%26jumpFrom%3D13\",\n" +
                    "\t\t\t\"functionName\": \"高考通首页\",\n" +
                    "\t\t\t\"functionType\": 1\n" +
                    "\t\t}, {\n" +
                    "\t\t\t\"functionLink\": \"vivobrowser://browser.example/browserapp?intentaction=android.intent.action.NATIVE_PAGE&browserpackage=com.vivo.browser&path_type=17&open_page_anim=1&backType=pendant&browserclass=com.vivo.browser.BrowserActivity&intentdata=https%3A%2F%2Ftools.example%2Fgaokao%2Fhome%2Findex.html%3Fadss%3D1%26detailPageStyle%3D0000000000000000%26isSpecialOperatePage%3D1%26isImmersiveStatusBar%3D1%26jumpFrom%3D13&to_channel_id=95\",\n" +
                    "\t\t\t\"functionName\": \"高考H5频道\",\n" +
                    "\t\t\t\"functionType\": 2\n" +
                    "\t\t}],\n" +
                    "\t\t\"status\": 1\n" +
                    "\t}\n" +
                    "}";
        }

        return defaultWidgetJson;
    }

    /**
     * Mode 0 is MODE_PRIVATE. The application context is used so that the cached instance does not
     * keep a reference to the caller's context. context must be non-null on the first call.
     */
    public static SharedPreferences getAiToolsPrefs(Context context) {
        if (aiToolsPrefs == null) {
            aiToolsPrefs = context.getApplicationContext().getSharedPreferences("aitools_sp", 0);
        }

        return aiToolsPrefs;
    }

    /**
     * Same lazy pattern as getAiToolsPrefs, but for the file that holds material Bundles and id
     * sets.
     */
    public static SharedPreferences getCommonFeaturePrefs(Context context) {
        if (commonFeaturePrefs == null) {
            commonFeaturePrefs = context.getApplicationContext().getSharedPreferences("commonfeature_sp", 0);
        }

        return commonFeaturePrefs;
    }

    /**
     * Runs the function check at most once per calendar day, keyed by a year_month_day string.
     * Calendar months start at 0, so 1 is added; the fields are not zero-padded.
     */
    public static void checkAndRequestAiFunction(Context context) {
        SharedPreferences prefs = WidgetUtils.getAiToolsPrefs(context);
        if (prefs == null) {
            return;
        }

        Calendar calendar = Calendar.getInstance(Locale.getDefault());
        String strExposureDate = calendar.get(Calendar.YEAR) + "_"
                + (calendar.get(Calendar.MONTH) + 1) + "_"
                + calendar.get(Calendar.DATE);
        String oldString = prefs.getString("aiWidgetExposure", "");
        // TextUtils.equals handles the first run, where the stored value is "" and never matches a
        // real date.
        if (TextUtils.equals(strExposureDate, oldString)) {
            // 同一天，不处理
            NovelWidgetLogger.logDebug("AIToolsWidgetUtils", "checkAndRequestAiFunction same day");
            return;
        }
        NovelWidgetLogger.logDebug("AIToolsWidgetUtils", "checkAndRequestAiFunction not same day");

        // The date is recorded before the work starts, so further calls on the same day return
        // early even if the checks below fail.
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("aiWidgetExposure", strExposureDate);
        editor.apply();
        // checkAndReplaceUnusedFunctions runs on the calling thread. Only ContentProviderChecker
        // is moved onto the scheduler.
        FunctionUtils.checkAndReplaceUnusedFunctions(context);
        // 每天首次曝光时执行一次检查
        AppExecutors.getInstance().scheduler.execute(new ContentProviderChecker(context));
    }

    /**
     * An update of a widget that has no function list from the browser yet asks the browser for it.
     */
    public static void handleWidgetUpdate(Context context) {
        SharedPreferences prefs = WidgetUtils.getAiToolsPrefs(context);
        // As long as functionList stays empty, every update schedules another
        // ContentProviderChecker.
        if (prefs != null && TextUtils.isEmpty(prefs.getString("functionList", ""))) {
            AppExecutors.getInstance().scheduler.execute(new ContentProviderChecker(context));
        }
    }

    /**
     * Returns the function for a slot from the JSON stored under aiFunctionPosition_ plus the
     * position. When nothing is stored, it builds a default, saves it and returns it, so later
     * calls read it back from the preferences.
     */
    public static FunctionBean getAiFunctionBean(Context context, int position) {
        SharedPreferences prefs = WidgetUtils.getAiToolsPrefs(context);
        if (prefs == null) {
            return null;
        }

        FunctionBean functionBean = null;
        String jsonFunctionBean = prefs.getString("aiFunctionPosition_" + position, "");
        if (!TextUtils.isEmpty(jsonFunctionBean)) {
            // json 转模型
            functionBean = JsonUtils.fromJson(jsonFunctionBean, FunctionBean.class);
        } else {
            if (context != null) {
                functionBean = new FunctionBean();
                functionBean.setDefault(true);
                int resId ;
                // Positions 1, 2 and 3 each have their own link and name. Every other value, such
                // as 4, 0 or 9, gets the fourth default.
                if (position == 1) {
                    functionBean.setJumpLink("vivobrowser://browser.example/browserapp?intentaction=com.vivo.browser.ai.browserai&browserpackage=com.vivo.browser&browserclass=com.vivo.browser.aisearch.AiBrowserActivity&from=3&intentAnim=1&backUrl=vivobrowser%3A%2F%2Fbrowser.example%2Fbrowserapp%3Fintentaction%3Dandroid.intent.action.VIEW%26browserpackage%3Dcom.vivo.browser%26browserclass%3Dcom.vivo.browser.BrowserActivity&netState=2&deepSeekState=2&businessType=browserAi&source=35");
                    resId = R.string.widget_aitools_default_first;
                } else if (position == 2) {
                    functionBean.setJumpLink("vivobrowser://browser.example/browserapp?intentaction=com.vivo.browser.ai.browserai&browserpackage=com.vivo.browser&browserclass=com.vivo.browser.aisearch.AiBrowserActivity&from=3&intentAnim=1&backUrl=vivobrowser%3A%2F%2Fbrowser.example%2Fbrowserapp%3Fintentaction%3Dandroid.intent.action.VIEW%26browserpackage%3Dcom.vivo.browser%26browserclass%3Dcom.vivo.browser.BrowserActivity&netState=2&deepSeekState=2&businessType=browserAi&inputFunctionPanel=2&source=35");
                    resId = R.string.widget_aitools_default_second;
                } else if (position == 3) {
                    functionBean.setJumpLink("vtouch://touch.example/launcher?id=browser&business=out_screen&default_mode=ai&browser_is_memory=1&deeplink_from=1&ai_page_source=35&ai_page_type=3");
                    resId = R.string.widget_aitools_default_third;
                } else {
                    functionBean.setJumpLink("vivobrowser://browser.example/browserapp?intentaction=com.vivo.browser.ai.browserai&browserpackage=com.vivo.browser&browserclass=com.vivo.browser.aisearch.AiBrowserActivity&from=3&intentAnim=1&backUrl=vivobrowser%3A%2F%2Fbrowser.example%2Fbrowserapp%3Fintentaction%3Dandroid.intent.action.VIEW%26browserpackage%3Dcom.vivo.browser%26browserclass%3Dcom.vivo.browser.BrowserActivity&netState=2&deepSeekState=2&businessType=browserAi&inputFunctionPanel=1&source=35");
                    resId = R.string.widget_aitools_default_forth;
                }
                // The name comes from string resources, so a default saved here keeps the locale
                // that was active when it was created.
                functionBean.setFunctionName(context.getResources().getString(resId));
            }

            // This save also runs when context is null and functionBean is still null. Whatever
            // toJsonOrEmpty produces for null is stored under the slot key.
            SharedPreferences.Editor editor = prefs.edit();
            editor.putString("aiFunctionPosition_" + position, JsonUtils.toJsonOrEmpty(functionBean));
            editor.apply();
        }
        return functionBean;
    }

    /**
     * 保存素材Bundle
     * @param context Context
     * @param source 存储的key
     * @param materialBundle 素材Bundle
     */
    public static void saveMaterialBundle(Context context, String source, Bundle materialBundle) {
        // Stores a Bundle as Base64 text of its marshalled Parcel. The Parcel is recycled after
        // marshall() has copied its bytes. Base64 flag 0 is DEFAULT, which adds line breaks that
        // decode() accepts.
        NovelWidgetLogger.logError("CommonFeatureWidgetUtils", "saveMaterialBundle key: bundle:" + materialBundle);
        String encodeParcel = null;
        try {
            Parcel parcel = Parcel.obtain();
            materialBundle.writeToParcel(parcel, 0);
            byte[] bytes = parcel.marshall();
            parcel.recycle();
            encodeParcel = Base64.encodeToString(bytes, 0);
        } catch (Exception e) {
        }
        SharedPreferences prefs = WidgetUtils.getCommonFeaturePrefs(context);
        SharedPreferences.Editor editor = prefs.edit();
        // If marshalling throws, encodeParcel stays null. putString with null removes the key, so
        // getMaterialBundle then returns null.
        editor.putString(source, encodeParcel);
        editor.apply();
    }

    /**
     * Reverses saveMaterialBundle. Returns null for a missing or empty entry and whenever decoding
     * or unmarshalling throws.
     */
    public static Bundle getMaterialBundle(Context context, String source) {
        SharedPreferences prefs = WidgetUtils.getCommonFeaturePrefs(context);
        String result = prefs.getString(source, "");

        Bundle ret = null;
        if (!TextUtils.isEmpty(result)) {
            try {
                byte[] bytes = Base64.decode(result, 0);
                Parcel parcel = Parcel.obtain();
                parcel.unmarshall(bytes, 0, bytes.length);
                // unmarshall leaves the read position at the end of the data, so it must be reset
                // to 0 before readBundle can read anything.
                parcel.setDataPosition(0);
                ret = parcel.readBundle(Bundle.class.getClassLoader());
                parcel.recycle();
            } catch (Exception e) {
                ret = null;
            }
        }
        NovelWidgetLogger.logError("CommonFeatureWidgetUtils", "getMaterialBundle key: bundle:" + ret);
        return ret;
    }

    /**
     * 添加资源
     * @param context Context
     * @param source 资源名称
     * @param value 资源值
     */
    public static void addIdsToPrefs(Context context, String source, HashSet<Integer> value) {
        // Read-modify-write of a JSON set. Example: a stored [1, 2] plus {2, 3} is saved as [1, 2,
        // 3]. Adding an empty set rewrites the same contents.
        HashSet<Integer> currentSet = getIntegerSet(context, source);
        currentSet.addAll(value);
        SharedPreferences prefs = WidgetUtils.getCommonFeaturePrefs(context);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(source, JsonUtils.toJsonOrBlank(currentSet));
        editor.apply();
    }

    /**
     * 移除资源
     * @param context Context
     * @param source 资源名称
     * @param value 资源值
     */
    public static void removeIdsFromPrefs(Context context, String source, HashSet<Integer> value) {
        // Example: a stored [1, 2, 3] minus {2, 5} is saved as [1, 3]. Ids that are not present
        // are ignored.
        HashSet<Integer> currentSet = getIntegerSet(context, source);
        currentSet.removeAll(value);
        SharedPreferences prefs = WidgetUtils.getCommonFeaturePrefs(context);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(source, JsonUtils.toJsonOrBlank(currentSet));
        editor.apply();
    }

    /**
     * 读取保存的Id集合
     * @param context Context
     * @return 资源值
     */
    public static HashSet<Integer> getIntegerSet(Context context, String source) {
        // Never returns null. An empty entry or a failed parse gives a new empty set, so callers
        // can change the result straight away. The parse type comes from a new FilmIdSetStore
        // instance's type field.
        SharedPreferences prefs = WidgetUtils.getCommonFeaturePrefs(context);
        String preIds = prefs.getString(source, "");
        if (TextUtils.isEmpty(preIds) ) {
            return new HashSet<>();
        }
        HashSet<Integer> ret = (HashSet<Integer>) JsonUtils.fromJsonType(preIds,
                new FilmIdSetStore().type);
        return (ret != null) ? ret : new HashSet<>();
    }

    /**
     * Percent-encodes the url so it can be used as a file name without path separators. Example:
     * "img/a b" becomes "img%2Fa+b". Results longer than 250 characters keep only their last 250
     * characters. Returns null for empty input or on failure.
     */
    public static String encodeImageUrl(String imageUrl) {
        try {
            if (TextUtils.isEmpty(imageUrl)) {
                return null;
            }

            String encoded = URLEncoder.encode(imageUrl, StandardCharsets.UTF_8.name());
            if (encoded == null || encoded.length() <= 250) {
                return encoded;
            }

            return encoded.substring(encoded.length() - 250);
        } catch (Exception e) {
            NovelWidgetLogger.logDebugThrowable("AiToolsImageUtils", "encodeImageUrl: failed, imageUrl=" + imageUrl, e);
            return null;
        }
    }

    /**
     * Returns the aitools folder under the app's files directory and creates it when absent.
     * Returns null only when mkdirs fails.
     */
    public static File getOrCreateAiToolsDir(Context context) {
        File baseDir = context.getFilesDir();
        File dir = new File(baseDir, "aitools");
        if (dir.exists()) {
            return dir;
        }

        boolean created = dir.mkdirs();
        if (!created) {
            NovelWidgetLogger.logDebug("AiToolsImageUtils", "getOrCreateAiToolsDir: mkdirs failed, path=" + dir.getAbsolutePath());
            return null;
        }

        return dir;
    }

    /**
     * Missing targets and failed deletes are only logged, so callers never have to handle an
     * error.
     */
    private static void deleteQuietly(File target) {
        if (target == null) {
            return;
        }

        if (target.exists()) {
            boolean deleted = target.delete();
            if (!deleted) {
                NovelWidgetLogger.logDebug("AiToolsImageUtils", "deleteQuietly: delete failed, path=" + target.getAbsolutePath());
            }
        }
    }

    /**
     * Only IOException is caught and logged; anything else thrown by close() still reaches the
     * caller.
     */
    public static void closeQuietly(Closeable closeable) {
        if (closeable == null) {
            return;
        }

        try {
            closeable.close();
        } catch (IOException e) {
            NovelWidgetLogger.logDebugThrowable("AiToolsImageUtils", "closeQuietly: close failed", e);
        }
    }

    /**
     * Decodes the whole stream at full size with no sampling. Returns null for null inputs, a null
     * stream, undecodable data or any exception. The stream is always closed in finally.
     */
    public static Bitmap decodeBitmapFromContentUri(Context context, Uri uri) {
        if (context == null || uri == null) {
            NovelWidgetLogger.logDebug("AiToolsImageUtils", "uriToBitmap: context or uri is null");
            return null;
        }

        InputStream inputStream = null;
        try {
            inputStream = context.getContentResolver().openInputStream(uri);
            if (inputStream == null) {
                NovelWidgetLogger.logDebug("AiToolsImageUtils", "decodeBitmapFromContentUri: openInputStream returned null, uri=" + uri);
                return null;
            }

            Bitmap bitmap = BitmapFactory.decodeStream(inputStream);
            if (bitmap == null) {
                NovelWidgetLogger.logDebug("AiToolsImageUtils", "decodeBitmapFromContentUri: decodeStream returned null, uri=" + uri);
            }
            return bitmap;
        } catch (Exception e) {
            NovelWidgetLogger.logDebugThrowable("AiToolsImageUtils", "decodeBitmapFromContentUri: failed, uri=" + uri, e);
            return null;
        } finally {
            closeQuietly(inputStream);
        }
    }

    /**
     * Streams the URI content into targetFile in 8 KB chunks. Returns false on any failure and
     * leaves any partly written file for the caller to remove.
     */
    private static boolean copyFromUri(Context context, Uri uri, File targetFile) {
        InputStream inputStream = null;
        FileOutputStream outputStream = null;
        try {
            inputStream = context.getContentResolver().openInputStream(uri);
            if (inputStream == null) {
                NovelWidgetLogger.logDebug("AiToolsImageUtils", "copyFromUri: openInputStream returned null, uri=" + uri);
                return false;
            }

            outputStream = new FileOutputStream(targetFile);
            byte[] buffer = new byte[8192];
            int len;
            while ((len = inputStream.read(buffer)) != -1) {
                outputStream.write(buffer, 0, len);
            }
            outputStream.flush();
            return true;
        } catch (Exception e) {
            NovelWidgetLogger.logDebugThrowable("AiToolsImageUtils", "copyFromUri: failed, uri=" + uri, e);
            return false;
        } finally {
            closeQuietly(inputStream);
            // Each stream is closed on its own, so a failure while closing the input does not stop
            // the output from being closed.
            closeQuietly(outputStream);
        }
    }

    /**
     * Copies the image into private storage under a name derived from imageUrl and returns the
     * absolute path. Example: "img/a b" is stored as "img%2Fa+b.png". Returns null when sourceUri
     * is null, imageUrl is empty, the name cannot be built, the folder cannot be made or the copy
     * fails.
     */
    public static String copyImageToInternalStorage(Context context, Uri sourceUri, String imageUrl) {
        if (sourceUri == null) {
            NovelWidgetLogger.logDebug("AiToolsImageUtils", "copyImageToInternalStorage: uri is null");
            return null;
        }

        if (TextUtils.isEmpty(imageUrl)) {
            NovelWidgetLogger.logDebug("AiToolsImageUtils", "copyImageToInternalStorage: imageUrl is empty");
            return null;
        }

        String fileName = encodeImageUrl(imageUrl);
        if (TextUtils.isEmpty(fileName)) {
            NovelWidgetLogger.logDebug("AiToolsImageUtils", "copyImageToInternalStorage: encodedFileName is empty");
            return null;
        }

        // 文件名统一使用 .png 扩展名
        if (fileName != null) {
            if (!fileName.endsWith(".png")) {
                fileName = fileName + ".png";
            }
        }
        // Every check on the inputs happens before this point, so invalid input never creates the
        // folder.
        File dir = getOrCreateAiToolsDir(context);
        if (dir == null) {
            NovelWidgetLogger.logDebug("AiToolsImageUtils", "copyImageToInternalStorage: failed to create target dir");
            return null;
        }

        File targetFile = new File(dir, fileName);

        // 已存在且非空则直接返回
        if (targetFile.exists() && targetFile.length() > 0) {
            // An existing non-empty file is reused without reading sourceUri, so the same imageUrl
            // always maps to one cached file.
            NovelWidgetLogger.logDebug("AiToolsImageUtils", "copyImageToInternalStorage: file already exists, path=" + targetFile.getAbsolutePath());
            return targetFile.getAbsolutePath();
        }

        boolean ok = copyFromUri(context, sourceUri, targetFile);
        if (ok) {
            NovelWidgetLogger.logDebug("AiToolsImageUtils", "copyImageToInternalStorage: success, path=" + targetFile.getAbsolutePath());
            return targetFile.getAbsolutePath();
        }

        // Removes the partly written file so that a later call does not find a truncated image.
        deleteQuietly(targetFile);
        NovelWidgetLogger.logDebug("AiToolsImageUtils", "copyImageToInternalStorage: failed, imageUrl=" + imageUrl);
        return null;
    }

    // ======== 通用方法：图片封面裁切 ========
    /**
     * 根据给定宽高比、圆角半径裁切图片，并支持居中抗锯齿。
     * @param src     原始 Bitmap
     * @param width   裁切区域宽度（单位与 height 相同）
     * @param height  裁切区域高度
     * @param radius  圆角半径（与 width/height 单位一致）
     * @return        裁切并带圆角的新 Bitmap，长宽为 (int)width × (int)height
     */
    public static Bitmap cropRoundBitmap(Bitmap src, float width, float height, float radius) {
        // Center-crops src to the target aspect ratio, scales it into a width by height ARGB
        // bitmap and rounds the corners. Example: a 400x200 source cropped to 100x100 keeps the
        // middle region (100,0)-(300,200). Returns null for a null source or a width or height of
        // 0 or less.
        if (src == null || width <= 0 || height <= 0) {
            return null;
        }

        int bw = src.getWidth();
        int bh = src.getHeight();
        float aspectDst = width / height;
        float aspectSrc = (float) bw / bh;

        // 居中选取源图像的中间区域
        Rect srcRect = new Rect();
        // When the ratios are equal the else branch runs and keeps the full image, because newH
        // then equals bh.
        if (aspectSrc > aspectDst) {
            // 原图更宽：保留中间宽度
            int newW = (int) (bh * aspectDst);
            int left = (bw - newW) / 2;
            srcRect.set(left, 0, left + newW, bh);
        } else {
            // 原图更高：保留中间高度
            int newH = (int) (bw / aspectDst);
            int top = (bh - newH) / 2;
            srcRect.set(0, top, bw, top + newH);
        }

        // 目标区域
        Rect dstRect = new Rect(0, 0, (int) width, (int) height);

        // 绘制到带透明通道的 Bitmap
        Bitmap out = Bitmap.createBitmap(
                (int) width, (int) height,
                Bitmap.Config.ARGB_8888
        );
        // The bitmap size is truncated to int, so a width of 99.7 gives 99 pixels while the mask
        // below still uses the float width.
        Canvas canvas = new Canvas(out);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

        // 绘制圆角矩形裁剪区域
        RectF rectF = new RectF(0, 0, width, height);
        // The opaque rounded rectangle is drawn first as a mask. SRC_IN then keeps source pixels
        // only where the mask is, so reversing the two steps would leave the corners unclipped.
        canvas.drawRoundRect(rectF, radius, radius, paint);

        // 取交集绘制源图
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(src, srcRect, dstRect, paint);

        return out;
    }

    public static String getResourceString(Context context, int resId) {
        return context.getResources().getString(resId);
    }

    public static int getResColor(Context context, int resId) {
        // Uses the single-argument getColor, so theme attributes are not resolved.
        return context.getResources().getColor(resId);
    }

    public static Drawable getResDrawable(Context context, int resId) {
        return context.getResources().getDrawable(resId);
    }

    /**
     * mutate() gives this drawable its own state, so the tint does not change other drawables
     * loaded from the same resource. If an exception comes after loading, the drawable is returned
     * untinted, and if loading itself throws, null is returned.
     */
    public static Drawable getTintedSvgDrawable(Context context, int id, int color) {
        Drawable target = null;
        try {
            target = context.getResources().getDrawable(id);
            if (target == null) {
                return null;
            }
            target = target.mutate();
            target.setTint(color);
        } catch (Exception e) {
            NovelWidgetLogger.logErrorThrowable("ResourceUtils", "get Svg Drawable By Tint Color error", e);
        }

        return target;
    }

    /**
     * Unlike getTintedSvgDrawable, this calls neither mutate() nor a try block, so the tint goes
     * onto the drawable as returned and any exception reaches the caller.
     */
    public static Drawable getTintedDrawable(Context context, int id, int color) {
        Drawable drawable = context.getResources().getDrawable(id);
        if (drawable != null) {
            drawable.setTint(color);
        }
        return drawable;
    }

    /**
     * The alpha is truncated, so 0.5 gives 127, and the RGB channels of color are kept.
     */
    public static int withAlphaFraction(float alphaFraction, int color) {
        int alpha = (int) (alphaFraction * 255.0f);
        int red = Color.red(color);
        int green = Color.green(color);
        int blue = Color.blue(color);

        return Color.argb(alpha, red, green, blue);
    }

    /**
     * The percentage is rounded and replaces the top byte. Example: 0xFF112233 at 50 gives 128, so
     * the result is 0x80112233.
     */
    public static int applyAlphaPercent(int baseColor, int alphaPercent) {
        int a = Math.round(255 * (alphaPercent / 100f));
        return (baseColor & 0x00FFFFFF) | (a << 24);
    }

    /**
     * A BitmapDrawable returns its own bitmap at its own size and ignores width and height. Any
     * other drawable is drawn into a new bitmap of exactly that size.
     */
    public static Bitmap drawableToBitmap(Drawable drawable, int width, int height) {
        if (drawable instanceof BitmapDrawable) {
            return ((BitmapDrawable) drawable).getBitmap();
        } else {
            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            drawable.setBounds(0, 0, width, height);
            drawable.draw(canvas);
            return bitmap;
        }
    }

    /**
     * The eight values give an x and y radius for each of the four corners, so all corners get the
     * same radius. The paint fills with anti-aliasing in the given color.
     */
    public static ShapeDrawable createRoundedDrawable(int colorTransparent, float radiusPx) {
        float radiusArr[] = new float[]{radiusPx, radiusPx, radiusPx, radiusPx, radiusPx, radiusPx, radiusPx, radiusPx};
        RoundedClipShape shape = new RoundedClipShape(radiusArr, null, null);
        ShapeDrawable drawable = new ShapeDrawable(shape);
        drawable.getPaint().setColor(colorTransparent);
        drawable.getPaint().setAntiAlias(true);
        drawable.getPaint().setStyle(Paint.Style.FILL);
        return drawable;
    }

    /**
     * Returns null for a null list and for any index outside 0 to size - 1, instead of throwing.
     */
    public static <T> T getListItemSafe(List<T> list, int idx) {
        if (list == null || idx < 0 || idx >= list.size()) {
            return null;
        }

        return list.get(idx);
    }

    /**
     * A null collection counts as size 0.
     */
    public static <T> int sizeOf(Collection<T> collection) {
        return (collection == null) ? 0 : collection.size();
    }

    /**
     * getMethod finds only public methods, inherited ones included. obj must be non-null, and
     * lookup or invocation errors are thrown to the caller.
     */
    public static Object invokeNoArgMethod(Object obj, String name) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        Method method = obj.getClass().getMethod(name);
        method.setAccessible(true);
        return method.invoke(obj);
    }

    /**
     * argsClass must match the declared parameter types exactly for getMethod to find the method,
     * and args are passed to invoke in the same order.
     */
    public static Object invokeMethod(Object obj, String name, Class<?>[] argsClass, Object... args) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        Method method = obj.getClass().getMethod(name, argsClass);
        method.setAccessible(true);
        return method.invoke(obj, args);
    }

    /**
     * Returns Log's result, the number of bytes written, with the tag prefixed.
     */
    public static int logDebug(String tag, String msg) {
        return Log.d(addLogTagPrefix(tag), msg);
    }

    public static int logInfo(String tag, String msg) {
        return Log.i(addLogTagPrefix(tag), msg);
    }

    public static int logError(String tag, String msg) {
        return Log.e(addLogTagPrefix(tag), msg);
    }

    /**
     * Example: "Cover" becomes "_V_Cover", which puts the widget logs under one shared tag prefix.
     */
    public static String addLogTagPrefix(String tag) {
        return "_V_" + tag;
    }

    public static StringBuilder newStringBuilder(String str) {
        return new StringBuilder(str);
    }

    /**
     * Returns -1 for a null context, an empty package name or a package that is not installed;
     * otherwise it returns the installed versionCode.
     */
    public static int getAppVersionCode(Context context, String packageName) {
        if (context == null || TextUtils.isEmpty(packageName)) {
            return -1;
        }

        int versionCode = -1;
        try {
            PackageManager pm = context.getPackageManager();
            PackageInfo packageInfo = pm.getPackageInfo(packageName, 0);
            versionCode = packageInfo.versionCode;
        } catch (Exception e) {
            NovelWidgetLogger.logDebug("AIToolsWidgetUtils", "getAppVersionCode: package not found, packageName = " + packageName);
        }

        return versionCode;
    }

    /**
     * Support means the host package's metadata holds the value 1 under the aitools key. A missing
     * key reads as 0, and missing metadata or a missing package falls into the catch block, so all
     * of these give false.
     */
    public static boolean isAiToolsSupported(Context context) {
        try {
            ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo("com.vivo.browser", PackageManager.GET_META_DATA);
            int value = appInfo.metaData.getInt("com.vivo.browser.support.aitools");
            return value == 1;
        } catch (Exception e) {
            return false;
        }
    }
}
