/*
 * Builds the welfare widget's RemoteViews and hands them to WidgetUtils.safetyUpdateAppWidget. It
 * picks one of four layouts (loading, low-version, no-authorization or normal content) from three
 * tri-state values that the constructor restores from a private SharedPreferences file.
 * updateWidget chooses the layout. showNormalWidget fills in the title, cover, rounded background
 * and two click targets, reports an exposure when the shown content changes, then sets both flags
 * to true and persists state through saveToPreferences. refreshCorner supplies the corner radius
 * and span sizes that createBackgroundBitmap needs, so it must run before a normal render for the
 * drawn background to appear.
 */
package app.welfare.connect;

import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.widget.RemoteViews;

import app.widget.WidgetUtils;
import novel.widget.util.JsonUtils;
import novel.widget.util.NovelWidgetLogger;
import novel.widget.util.NovelWidgetUtils;

import com.vivo.browser.novel.widget.R;
import com.vivo.browser.welfarewidget.WelfareWidgetProvider;
import com.vivo.browser.welfarewidget.bean.WelfareWidgetInfo;
import com.vivo.browser.welfarewidget.bean.WelfareWidgetNovelInfo;
import com.vivo.browser.welfarewidget.bean.WelfareWidgetSkitInfo;
import com.vivo.browser.welfarewidget.bean.WelfareWidgetVideoInfo;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
* 福利中心
*/
public class WelfareWidgetViewController {

    /**
     * Points at WelfareWidgetProvider; every layout built here is pushed with this component, so
     * all render paths update the same provider.
     */
    public final ComponentName widgetComponent;
    public final Context context;

    // 从sp读取的数据及圆角尺寸
    public Boolean isSupportWidget;
    /**
     * Together with isSupportWidget, this is tri-state: null means the value has never been stored
     * or set, which updateWidget treats as "still waiting" rather than as false.
     */
    public Boolean hasUsedBrowser;
    /**
     * Content currently shown. When restored from preferences it holds whatever single item
     * showNormalWidget last wrapped, since that method replaces it with a one-item
     * WelfareWidgetInfo.
     */
    public WelfareWidgetInfo widgetInfo;
    /**
     * Raw JSON array whose first object carries outter_corner_value, span_width and span_height.
     * saveToPreferences does not write this key, so it changes only through whatever else writes
     * the file.
     */
    public String radiusValueJson;
    /**
     * Pixel radius for the drawn background. It starts from a dimension resource and is
     * overwritten by refreshCorner when the JSON has a first element.
     */
    public int cornerRadius;
    /**
     * Widget size in pixels, zero until refreshCorner reads it. While either span is zero,
     * createBackgroundBitmap returns null and the drawable fallback is used.
     */
    public int spanWidth;
    public int spanHeight;

    // 只保存在内存的数据
    public Bitmap iconBitmap;
    /**
     * Holds keys shaped like novel_<bookId>, skit_<skitId> or video_<videoId>, as built in
     * showNormalWidget.
     */
    public String lastExposedKey; // 上次曝光的唯一标识，避免重复曝光
    public boolean needRefresh;

    // 缓存的SharedPreferences实例
    public static SharedPreferences sharedPrefs;

    /**
     * Restores state, then computes the corner values before anything renders, so the first
     * updateWidget already has the radius and spans.
     */
    public WelfareWidgetViewController(Context context) {
        this.context = context;
        widgetComponent = new ComponentName(context, WelfareWidgetProvider.class.getCanonicalName());
        SharedPreferences pref = getPreferences(context);
        if (pref != null) {
            // Each key is read only if present, so absent keys keep the field null and preserve
            // the "unknown" state instead of collapsing it to false.
            if (pref.contains("is_support_widget")) {
                isSupportWidget = pref.getBoolean("is_support_widget", false);
            }
            if (pref.contains("has_used_browser")) {
                hasUsedBrowser = pref.getBoolean("has_used_browser", false);
            }
            if (pref.contains("widget_info")) {
                String jsonStr = pref.getString("widget_info", null);
                // An empty or null stored string leaves widgetInfo null, and updateWidget then
                // stops before the normal layout.
                if (!TextUtils.isEmpty(jsonStr)) {
                    widgetInfo = JsonUtils.fromJson(jsonStr, WelfareWidgetInfo.class);
                }
            }
            if (pref.contains("radius_value_json")) {
                radiusValueJson = pref.getString("radius_value_json", null);
            }
        }
        // The dimension resource is the default. refreshCorner runs right after and replaces it,
        // together with the spans, when radiusValueJson holds a usable first object.
        cornerRadius = context.getResources().getDimensionPixelSize(R.dimen.welfare_widget_book_layout_corner);
        refreshCorner();
        NovelWidgetLogger.logDebug("WelfareWidgetViewController", "new FilmWidgetViewController mIsSupportWidgetV1:" + isSupportWidget
                + ", mHasUsedBrowser:" + hasUsedBrowser + ", mWidgetInfo:" + widgetInfo);
    }

    /**
     * Returns one process-wide SharedPreferences instance, created on first call. Later calls
     * ignore their context once the cache is set. Any Throwable yields null, and every caller
     * checks for null before use.
     */
    public static SharedPreferences getPreferences(Context context) {
        try {
            // The application context is preferred so that the cached static instance does not
            // hold on to a shorter-lived context.
            if (context.getApplicationContext() != null) {
                context = context.getApplicationContext();
            }

            if (sharedPrefs == null) {
                sharedPrefs = context.getSharedPreferences("welfare_widget_info_sp", Context.MODE_PRIVATE);
            }

            return sharedPrefs;
        } catch (Throwable t) {
            return null;
        }
    }

    /**
     * Control falls through a fixed order: all three null → loading layout; support unknown →
     * nothing; unsupported → low-version; usage unknown → nothing; not used → no-auth; no info →
     * nothing; otherwise normal. For example, isSupportWidget=true, hasUsedBrowser=false and
     * widgetInfo=null reaches showNoAuthWidget.
     */
    public void updateWidget(boolean fromInit) {
        NovelWidgetLogger.logDebug("WelfareWidgetViewController",
                "onUpdate, mIsSupportWidgetV1:" + isSupportWidget
                        + ", mHasUsedBrowser:" + hasUsedBrowser
                        + ", mWidgetInfo" + widgetInfo);
        // Only the state with nothing stored at all gets the loading layout. A partly known state
        // with a null value returns without pushing anything, so the widget keeps its previous
        // views.
        if (isSupportWidget == null && hasUsedBrowser == null && widgetInfo == null) {
            // 处于加载状态
            try {
                RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.welfare_widget_loading_layout);

                if (iconBitmap != null) {
                    views.setImageViewBitmap(R.id.widget_icon, iconBitmap);
                } else {
                    views.setImageViewResource(R.id.widget_icon, R.drawable.widget_drasanix_hot_topics_icon);
                }
                WidgetUtils.safetyUpdateAppWidget(context, widgetComponent, views);
            } catch (Exception e) {
                NovelWidgetLogger.logErrorThrowable("WelfareWidgetViewController", "onLoading error", e);
                reportError(e);
            }
            return;
        } else if (isSupportWidget == null) {
            return;
        }

        if (!isSupportWidget) {
            showLowVersionWidget();
            return;
        }

        // Same guard for hasUsedBrowser before it is unboxed.
        if (hasUsedBrowser == null) {
            return;
        }

        if (!hasUsedBrowser) {
            showNoAuthWidget();
            return;
        }

        if (widgetInfo == null) {
            return;
        }

        // fromInit is forwarded so that renders triggered by init or refresh skip the exposure
        // report.
        showNormalWidget(widgetInfo, fromInit);
    }

    /**
     * Shows the unsupported-version layout whose button starts the browser's main activity. Colors
     * are set at runtime instead of coming from the layout.
     */
    public final void showLowVersionWidget() {
        try {
            RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.welfare_widget_low_version_layout);
            // RemoteViews cannot take a color resource for a background directly here, so the
            // resolved color is applied through the setBackgroundColor method by name.
            views.setInt(R.id.low_version_layout, "setBackgroundColor", context.getResources().getColor(R.color.widget_normal_bg_color));
            views.setTextColor(R.id.widget_title, context.getResources().getColor(R.color.widget_text_color_2));
            views.setTextColor(R.id.low_version_desc, context.getResources().getColor(R.color.widget_text_color_3));
            views.setTextColor(R.id.low_version_button, context.getResources().getColor(R.color.widget_text_color_white));
            views.setInt(R.id.low_version_button, "setBackgroundResource", R.drawable.widget_default_blue_solid_button);

            if (iconBitmap != null) {
                views.setImageViewBitmap(R.id.widget_icon, iconBitmap);
            } else {
                views.setImageViewResource(R.id.widget_icon, R.drawable.widget_drasanix_hot_topics_icon);
            }

            // 打开浏览器
            Intent jumpIntent = new Intent();
            // ACTION_MAIN with only a package set, and no component, launches the browser's
            // launcher entry.
            jumpIntent.setAction(Intent.ACTION_MAIN);
            jumpIntent.setPackage("com.vivo.browser");
            jumpIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            jumpIntent.putExtra("startByBooster", true);
            // Request code 11 differs from the no-auth button's 12, so these two PendingIntents
            // are not merged by the system, which matches them by request code and intent. If no
            // PendingIntent comes back, the button is left without a click action.
            PendingIntent stubPendingIntent = WidgetUtils.getActivityPendingIntent(context,
                    11, jumpIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            if (stubPendingIntent != null) {
                views.setOnClickPendingIntent(R.id.low_version_button, stubPendingIntent);
            }

            WidgetUtils.safetyUpdateAppWidget(context, widgetComponent, views);
        } catch (Throwable t) {
            NovelWidgetLogger.logErrorThrowable("WelfareWidgetViewController", "onNotSupportWidget error", t);
            reportError(t);
        }
    }

    /**
     * Shows the layout for a user who has not used the browser yet; its button opens the welfare
     * center through the intent from WidgetUtils.getJumpWelfareIntent.
     */
    public final void showNoAuthWidget() {
        try {
            RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.welfare_widget_no_auth_layout);
            views.setInt(R.id.no_auth_layout, "setBackgroundColor", context.getResources().getColor(R.color.widget_normal_bg_color));
            views.setTextColor(R.id.widget_title, context.getResources().getColor(R.color.widget_text_color_2));
            views.setTextColor(R.id.no_auth_desc, context.getResources().getColor(R.color.widget_text_color_3));
            views.setTextColor(R.id.no_auth_button, context.getResources().getColor(R.color.widget_text_color_white));
            views.setInt(R.id.no_auth_button, "setBackgroundResource", R.drawable.widget_default_blue_solid_button);

            if (iconBitmap != null) {
                views.setImageViewBitmap(R.id.widget_icon, iconBitmap);
            } else {
                views.setImageViewResource(R.id.widget_icon, R.drawable.widget_drasanix_hot_topics_icon);
            }

            // 跳转到福利中心
            Intent intent = WidgetUtils.getJumpWelfareIntent();
            PendingIntent pendingIntent = null;
            // The extra is added only when an intent exists; the null case is still passed on to
            // getActivityPendingIntent, and a null result just leaves the button inert.
            if (intent != null) {
                intent.putExtra("startByBooster", true);
            }

            pendingIntent = WidgetUtils.getActivityPendingIntent(context, 12,
                    intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            if (pendingIntent != null) {
                views.setOnClickPendingIntent(R.id.no_auth_button, pendingIntent);
            }

            WidgetUtils.safetyUpdateAppWidget(context, widgetComponent, views);
        } catch (Throwable t) {
            NovelWidgetLogger.logErrorThrowable("WelfareWidgetViewController", "onNotUsedBrowser error", t);
            reportError(t);
        }
    }

    /**
     * Draws a rounded rectangle sized to one content cell. Width is the span minus two horizontal
     * margins, the title width and its end margin. Height is half of the span minus two vertical
     * margins and the top margin, since the book and welfare cells share the height.
     */
    public final Bitmap createBackgroundBitmap() {
        int width = spanWidth;
        int height = spanHeight;

        // Returns null when refreshCorner has not supplied spans or when the radius is zero, and
        // the caller then falls back to the drawable background.
        if (width == 0 || height == 0 || cornerRadius == 0) {
            NovelWidgetLogger.logDebug("WelfareWidgetViewController", "drawableToBitmap return");
            return null;
        }

        // Example with made-up sizes: span 600, margin_hor 20, title_width 100, title_margin_end
        // 10 gives 600 − 40 − 100 − 10 = 450.
        int layoutWidth = width - context.getResources().getDimensionPixelOffset(R.dimen.welfare_widget_margin_hor) * 2
                - context.getResources().getDimensionPixelOffset(R.dimen.welfare_widget_title_width)
                - context.getResources().getDimensionPixelOffset(R.dimen.welfare_widget_title_margin_end);
        // Continuing the example: span 300, margin_ver 16, welfare_margin_top 12 gives (300 − 32 −
        // 12) / 2 = 128, using integer division.
        int layoutHeight = (height - context.getResources().getDimensionPixelOffset(R.dimen.welfare_widget_margin_ver) * 2
                - context.getResources().getDimensionPixelOffset(R.dimen.welfare_widget_welfare_margin_top)) / 2;

        NovelWidgetLogger.logDebug("WelfareWidgetViewController", "drawableToBitmap, " + layoutWidth + ", " + layoutHeight);

        int normalColor = context.getResources().getColor(R.color.welfare_widget_book_layout_bg);
        // Bitmap.createBitmap throws IllegalArgumentException for a width or height of zero or
        // less, for instance when the margins exceed the span. showNormalWidget's catch then takes
        // it and the whole render is abandoned.
        Bitmap bitmap = Bitmap.createBitmap(layoutWidth, layoutHeight, Bitmap.Config.ARGB_8888);

        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(normalColor);
        paint.setStyle(Paint.Style.FILL);
        RectF rectF = new RectF(0, 0, layoutWidth, layoutHeight);
        canvas.drawRoundRect(rectF, cornerRadius, cornerRadius, paint);

        return bitmap;
    }

    public void setNeedRefresh(boolean needRefresh) {
        this.needRefresh = needRefresh;
    }

    /**
     * Re-reads the corner values first so the redraw uses current sizes. It passes fromInit=true,
     * so a refresh never reports an exposure.
     */
    public void refreshViews() {
        refreshCorner();
        updateWidget(true);
    }

    /**
     * Takes only the first object of the array. A null or empty array leaves cornerRadius,
     * spanWidth and spanHeight unchanged.
     */
    public final void refreshCorner() {
        try {
            JSONArray radiusValues = JsonUtils.parseJsonArray(radiusValueJson);
            if (radiusValues == null || radiusValues.length() <= 0) {
                return;
            }
            JSONObject radiusJson = JsonUtils.getJsonObjectAt(0, radiusValues);
            if (radiusJson != null) {
                // All three values are replaced together from the same object, so the radius and
                // spans stay consistent with each other.
                cornerRadius = JsonUtils.getIntFromJson("outter_corner_value", radiusJson);
                spanWidth = JsonUtils.getIntFromJson("span_width", radiusJson);
                spanHeight = JsonUtils.getIntFromJson("span_height", radiusJson);
            }
        } catch (Throwable t) {
            NovelWidgetLogger.logErrorThrowable("WelfareWidgetViewController", "refreshCorner error", t);
            reportError(t);
        }
    }


    /**
     * Renders the content layout and persists state. It is the only method here that sets
     * isSupportWidget and hasUsedBrowser to true, which lets the next updateWidget go straight to
     * this layout.
     */
    public void showNormalWidget(WelfareWidgetInfo info, boolean fromInit) {
        PendingIntent pendingIntent = null;
        try {
            NovelWidgetLogger.logDebug("WelfareWidgetViewController", "onWidgetInfoBack:" + info);

            // Guarantees a holder exists for the fallback branch below, which reads and writes its
            // novel entry.
            if (widgetInfo == null) {
                widgetInfo = new WelfareWidgetInfo();
            }

            WelfareWidgetNovelInfo novelInfo = null;
            WelfareWidgetSkitInfo skitInfo = null;
            WelfareWidgetVideoInfo videoInfo = null;
            // With no new content, skit and video stay null. The widget then shows either the
            // saved non-recommended novel or a fresh sample novel, which is stored back into
            // widgetInfo.
            if (info == null || (info.getNovelInfo() == null && info.getSkitInfo() == null && info.getVideoInfo() == null)) {
                // 没有新内容时沿用已保存的小说，否则使用推荐小说
                novelInfo = widgetInfo.getNovelInfo();
                if (novelInfo == null || novelInfo.isRecommend()) {
                    novelInfo = WelfareWidgetNovelInfo.createSample();
                    widgetInfo.setNovelInfo(novelInfo);
                }
            } else {
                // Priority is novel, then skit, then video. The chosen item replaces widgetInfo,
                // so a mixed info such as novel plus video keeps only the novel, and the text,
                // clicks, cover and exposure below all follow that same order.
                novelInfo = info.getNovelInfo();
                skitInfo = info.getSkitInfo();
                videoInfo = info.getVideoInfo();
                if (novelInfo != null) {
                    widgetInfo = new WelfareWidgetInfo(novelInfo);
                } else if (skitInfo != null) {
                    widgetInfo = new WelfareWidgetInfo(skitInfo);
                } else if (videoInfo != null) {
                    widgetInfo = new WelfareWidgetInfo(videoInfo);
                }
            }

            // The branches below set title and description for whichever item won. If all three
            // are null, the layout's own defaults stay.
            RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.welfare_widget_normal_layout);
            if (novelInfo != null) {
                views.setTextViewText(R.id.book_title, novelInfo.getTitle());
                String desc = context.getString(R.string.widget_welfare_read_book);
                views.setTextViewText(R.id.book_desc, desc);
            } else if (skitInfo != null) {
                views.setTextViewText(R.id.book_title, skitInfo.getSkitName());
                String desc = context.getString(R.string.widget_welfare_watch_skit);
                views.setTextViewText(R.id.book_desc, desc);
            } else if (videoInfo != null) {
                views.setTextViewText(R.id.book_title, videoInfo.getServerVideoTitle());
                String desc = context.getString(R.string.widget_welfare_watch_video);
                views.setTextViewText(R.id.book_desc, desc);
            }

            if (iconBitmap != null) {
                views.setImageViewBitmap(R.id.widget_icon, iconBitmap);
            } else {
                views.setImageViewResource(R.id.widget_icon, R.drawable.widget_drasanix_hot_topics_icon);
            }

            // The same bitmap backs both the book cell and the welfare cell, since both have the
            // computed cell size. Without a bitmap, both cells fall back to the same drawable.
            Bitmap bitmap = createBackgroundBitmap();
            if (bitmap != null) {
                views.setImageViewBitmap(R.id.book_layout_bg, bitmap);
                views.setImageViewBitmap(R.id.welfare_layout_bg, bitmap);
            } else {
                views.setInt(R.id.book_layout, "setBackgroundResource", R.drawable.welfare_widget_book_layout);
                views.setInt(R.id.welfare_layout, "setBackgroundResource", R.drawable.welfare_widget_book_layout);
            }

            // Newer browsers get activity PendingIntents that carry event info. Older ones get
            // broadcasts back to WelfareWidgetProvider, with actions it distinguishes by name.
            boolean supportNewWidget = WidgetUtils.isBrowserSupportNewWidget(context);
            NovelWidgetLogger.logDebug("WelfareWidgetViewController", "supportNewWidget:" + supportNewWidget);
            if (supportNewWidget) {
                JSONObject eventInfoObj = new JSONObject();
                if (novelInfo != null) {
                    // buildNovelIntent fills eventInfoObj, and its hashCode then becomes the
                    // request code. A null intent from the builder is passed through unchanged.
                    Intent intent = buildNovelIntent(novelInfo, eventInfoObj);
                    pendingIntent = WidgetUtils.getActivityPendingIntent(context, eventInfoObj.hashCode(), intent,
                            PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
                } else if (skitInfo != null) {
                    Intent intent = buildSkitIntent(skitInfo, eventInfoObj);
                    pendingIntent = WidgetUtils.getActivityPendingIntent(context, eventInfoObj.hashCode(), intent,
                            PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
                } else if (videoInfo != null) {
                    // Video clicks go through a broadcast to the provider even on new browsers,
                    // carrying the video item as an extra and using request code 1.
                    Intent intent = new Intent("com.vivo.browser.welfarewidget.video_click");
                    intent.setClass(context, WelfareWidgetProvider.class);
                    intent.putExtra("videoInfo", videoInfo);
                    intent.putExtra("startByBooster", true);
                    pendingIntent = WidgetUtils.getBroadcastPendingIntent(context, 1, intent,
                            PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
                }
            } else {
                // On older browsers the book cell always sends book_click with whatever novelInfo
                // holds, which is null when a skit or video was chosen.
                Intent intent = new Intent("com.vivo.browser.welfarewidget.book_click");
                intent.setClass(context, WelfareWidgetProvider.class);
                intent.putExtra("novelInfo", novelInfo);
                pendingIntent = WidgetUtils.getBroadcastPendingIntent(context, 1, intent,
                        PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            }
            if (pendingIntent != null) {
                views.setOnClickPendingIntent(R.id.book_layout, pendingIntent);
            }

            // The cover URL comes from the same item that supplied the title.
            String coverUrl = null;
            if (novelInfo != null) {
                coverUrl = novelInfo.getCoverUrl();
            } else if (skitInfo != null) {
                coverUrl = skitInfo.getCoverUrl();
            } else if (videoInfo != null) {
                coverUrl = videoInfo.getCoverUrl();
            }
            if (!TextUtils.isEmpty(coverUrl)) {
                Bitmap coverBitmap = NovelWidgetUtils.smallBitmapCache.get(coverUrl);
                if (coverBitmap == null) {
                    NovelWidgetLogger.logDebug("WelfareWidgetViewController", "setImageCover, bitmap null");
                    views.setImageViewResource(R.id.book_cover, R.drawable.novel_widget_book_default);
                    // On a cache miss the default cover is shown immediately. Only content: or
                    // file: URIs start an asynchronous load, and BookCoverLoadedListener receives
                    // this controller and the URL; other schemes keep the default.
                    if(coverUrl.startsWith("content")||coverUrl.startsWith("file")){
                        NovelWidgetUtils.loadImage(context, coverUrl,
                                context.getResources().getDimension(R.dimen.welfare_widget_cover_width),
                                context.getResources().getDimensionPixelOffset(R.dimen.welfare_widget_cover_height),
                                context.getResources().getDimensionPixelOffset(R.dimen.welfare_widget_cover_corner),
                                new BookCoverLoadedListener(this, coverUrl));
                    }
                } else {
                    NovelWidgetLogger.logDebug("WelfareWidgetViewController", "setImageCover, bitmap:" + coverBitmap);
                    views.setImageViewBitmap(R.id.book_cover, coverBitmap);
                }
            } else {
                // With no cover URL, a bundled cover is looked up by book id, or by an empty id
                // when no novel is shown. A non-positive result means no match and gives the
                // default cover.
                int resId = app.icon.WidgetUtils.getBookCoverResId(novelInfo != null ? novelInfo.getBookId() : "");
                if (resId > 0) {
                    views.setImageViewResource(R.id.book_cover, resId);
                } else {
                    views.setImageViewResource(R.id.book_cover, R.drawable.novel_widget_book_default);
                }
            }

            // Sets the click for the whole layout to the welfare center. If no welfare intent
            // exists, pendingIntent still holds the content-cell intent from above.
            if (supportNewWidget) {
                // 跳转到福利中心
                Intent intent = WidgetUtils.getJumpWelfareIntent();
                if (intent != null) {
                    intent.putExtra("startByBooster", true);

                    JSONObject eventInfoObj = new JSONObject();
                    // Unlike the content event, the params here carry only the click type and no
                    // content id.
                    eventInfoObj.put("eventId", "731|001|01|006");
                    eventInfoObj.put("eventType", 1);
                    eventInfoObj.put("isDelay", 1);
                    eventInfoObj.put("params", "benefit_atomic_click=1");
                    intent.putExtra("eventInfo", eventInfoObj.toString());

                    pendingIntent = WidgetUtils.getActivityPendingIntent(context, eventInfoObj.hashCode(), intent,
                            PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
                }
            } else {
                // Older browsers get a plain welfare_click broadcast to the provider, also with
                // request code 1.
                Intent intent = new Intent("com.vivo.browser.welfarewidget.welfare_click");
                intent.setClass(context, WelfareWidgetProvider.class);

                pendingIntent = WidgetUtils.getBroadcastPendingIntent(context, 1, intent,
                        PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            }
            // 未取得福利中心跳转时沿用上面内容区的点击事件
            if (pendingIntent != null) {
                views.setOnClickPendingIntent(R.id.normal_layout, pendingIntent);
            }

            // Views are pushed before the exposure report and the save, so a failure in those
            // later steps does not block the visible update.
            WidgetUtils.safetyUpdateAppWidget(context, widgetComponent, views);

            // Example: a first update showing book 123 sets lastExposedKey to novel_123 and
            // reports. A second update with the same book is logged and skipped. Switching to skit
            // 9 yields skit_9 and reports again.
            if (!fromInit) {
                HashMap<String, String> eventParamMap = new HashMap<>();
                String currContentDesc = null;
                if (novelInfo != null) {
                    currContentDesc = "novel_" + novelInfo.getBookId();
                    eventParamMap.put("book_id", novelInfo.getBookId());
                    eventParamMap.put("benefit_atomic_content", "2");
                } else if (skitInfo != null) {
                    currContentDesc = "skit_" + skitInfo.getSkitId();
                    eventParamMap.put("group_id", skitInfo.getSkitId());
                    eventParamMap.put("source", skitInfo.getSkitSource());
                    eventParamMap.put("benefit_atomic_content", "3");
                } else if (videoInfo != null) {
                    currContentDesc = "video_" + videoInfo.getServerVideoId();
                    eventParamMap.put("benefit_atomic_content", "4");
                    eventParamMap.put("explore_pool_id", videoInfo.getServerVideoId());
                }
                // 内容变化时才上报曝光
                if (currContentDesc != null && !currContentDesc.equals(lastExposedKey)) {
                    lastExposedKey = currContentDesc;
                    WelfareServiceConnectManager.getInstance(context).reportEvent("731|001|02|006", 1, 1, eventParamMap);
                } else {
                    NovelWidgetLogger.logDebug("WelfareWidgetViewController", "onWidgetInfoBack skip expose, same content: " + currContentDesc);
                }
            }
            // Reaching this point implies a successful render, so both gates are stored as true.
            // If anything above threw, they and the preferences stay as they were.
            isSupportWidget = true;
            hasUsedBrowser = true;
            saveToPreferences();
        } catch (Throwable t) {
            NovelWidgetLogger.logErrorThrowable("WelfareWidgetViewController", "onWidgetInfoBack error", t);
            reportError(t);
        }
    }

    /**
     * Sends category "4" and the full stack trace text to WelfareServiceConnectManager.
     */
    public final void reportError(Throwable t) {
        WelfareServiceConnectManager.getInstance(context).reportError("4", Log.getStackTraceString(t));
    }

    /**
     * Returns null when WidgetUtils.getJumpNovelReaderIntent gives nothing or the JSON cannot be
     * built. The caller's eventInfoObj is filled in place, because its hashCode is used as the
     * request code afterwards.
     */
    public final Intent buildNovelIntent(WelfareWidgetNovelInfo novelInfo, JSONObject eventInfoObj) {
        Intent intent = WidgetUtils.getJumpNovelReaderIntent(novelInfo);
        if (intent != null) {
            intent.putExtra("startByBooster", true);

            try {
                eventInfoObj.put("eventId", "731|001|01|006");
                eventInfoObj.put("eventType", 1);
                eventInfoObj.put("isDelay", 1);
                // Params are a query-style string holding the book id plus the click marker; the
                // book id is inserted without encoding.
                eventInfoObj.put("params", "book_id=" + novelInfo.getBookId() + "&benefit_atomic_click=2");
                intent.putExtra("eventInfo", eventInfoObj.toString());
                return intent;
            } catch (JSONException e) {
                NovelWidgetLogger.logError("WelfareWidgetViewController", "getNovelPendingIntent error : " + e.getMessage());
                reportError(e);
            }
        }
        return null;
    }

    /**
     * Builds a VIEW intent for a deep link into a fixed jump activity of the browser package, then
     * attaches event info the same way as buildNovelIntent. Any failure while building yields
     * null.
     */
    public final Intent buildSkitIntent(WelfareWidgetSkitInfo skitInfo, JSONObject eventInfoObj) {
        Intent skitIntent;
        try {
            // The nested appendParams calls apply innermost first: jump_page, skit_id,
            // skit_source, then from, each added to the URL built so far.
            String url = NovelWidgetUtils.appendParams(NovelWidgetUtils.appendParams(NovelWidgetUtils.appendParams(
                    NovelWidgetUtils.appendParams("vivobrowser2://com.vivo.browser/novel?", "jump_page", "26"),
                    "skit_id", skitInfo.getSkitId()), "skit_source", skitInfo.getSkitSource()), "from", "40");
            skitIntent = new Intent();
            skitIntent.setAction(Intent.ACTION_VIEW);
            skitIntent.addCategory(Intent.CATEGORY_DEFAULT);
            skitIntent.addCategory("android.intent.category.NOVEL");
            skitIntent.setData(Uri.parse(url));
            skitIntent.setClassName("com.vivo.browser", "com.vivo.browser.novel.bookshelf.activity.NovelJumpActivity");
            skitIntent.setPackage("com.vivo.browser");
            skitIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        } catch (Throwable t) {
            NovelWidgetLogger.logErrorThrowable("WidgetUtils", "getJumpSkitIntent failed", t);
            skitIntent = null;
        }
        // The event info mirrors the skit exposure parameters so the click can be matched to the
        // same content.
        if (skitIntent != null) {
            skitIntent.putExtra("startByBooster", true);
            try {
                eventInfoObj.put("eventId", "731|001|01|006");
                eventInfoObj.put("eventType", 1);
                eventInfoObj.put("isDelay", 1);
                eventInfoObj.put("params", "group_id=" + skitInfo.getSkitId() + "&source=" + skitInfo.getSkitSource()+ "&benefit_atomic_content=3&benefit_atomic_click=3");
                skitIntent.putExtra("eventInfo", eventInfoObj.toString());
                return skitIntent;
            } catch (JSONException e) {
                NovelWidgetLogger.logError("WelfareWidgetViewController", "getNovelPendingIntent error : " + e.getMessage());
                reportError(e);
            }
        }
        return null;
    }

    /**
     * Writes the three tri-state values so a later constructor restores exactly the same state.
     * Null fields remove their keys instead of storing false or an empty string.
     */
    public final void saveToPreferences() {
        NovelWidgetLogger.logDebug("WelfareWidgetViewController", "refreshSp");
        SharedPreferences pref = getPreferences(context);
        if (pref != null) {
            SharedPreferences.Editor editor = pref.edit();
            if (isSupportWidget == null) {
                editor.remove("is_support_widget");
            } else {
                editor.putBoolean("is_support_widget", isSupportWidget);
            }
            if (hasUsedBrowser == null) {
                editor.remove("has_used_browser");
            } else {
                editor.putBoolean("has_used_browser", hasUsedBrowser);
            }
            if (widgetInfo == null) {
                editor.remove("widget_info");
            } else {
                editor.putString("widget_info", JsonUtils.toJsonOrEmpty(widgetInfo));
            }
            // apply() updates the in-memory preferences at once and writes to disk in the
            // background, so a process kill right after may lose the write.
            editor.apply();
        }
        NovelWidgetLogger.logDebug("WelfareWidgetViewController", "refreshSp end");
    }
}
