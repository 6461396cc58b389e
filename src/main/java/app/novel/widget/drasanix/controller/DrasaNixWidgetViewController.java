/*
 * Drives one widget container's views from a DrasaNixWidgetInfo. checkUpdateWidget moves each
 * update onto the main thread, then updateWidget picks a layout set from the preferences' status
 * and binds labels, the score chart, the hot-topic carousel and the click targets. It styles panel
 * backgrounds through initBackground. Static fields hold process-wide state shared by every
 * controller: the support and usage flags read once from preferences, the default info,
 * simple-mode colors and the font scale. Visibility swaps are animated with paired blur and alpha
 * animators only on large screens, after the first load and when updates are not too close
 * together; otherwise running animators are cancelled and visibility is set directly. updateWidget
 * does nothing until initialized is true, and registerObserver joins the connection manager's
 * observers and the carousel manager's callbacks once per controller.
 */
package app.novel.widget.drasanix.controller;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Build;
import android.os.Looper;
import android.os.Parcel;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import animation.SpringInterpolator;
import app.icon.WidgetUtils;
import app.widget.WidgetManager;
import c.f.a.widget.ui.CenterAlignImageSpan;
import app.drasanix.widget2.AlphaUpdateListener;
import app.drasanix.widget2.BlurUpdateListener;
import app.drasanix.widget2.CarouselManager;
import app.drasanix.widget2.ConnectManager;
import app.drasanix.widget2.HotContentRefreshCallback;
import app.drasanix.widget2.LoadHotTopicIconTask;
import app.drasanix.widget2.NewBlurUpdateListener;
import app.drasanix.widget2.OldAlphaUpdateListener;
import novel.widget.util.AppExecutors;
import novel.widget.util.FontWeightUtils;
import novel.widget.util.NovelWidgetLogger;
import com.vivo.browser.drasanix.bean.AtomicFunctionLinkBO;
import com.vivo.browser.drasanix.bean.DrasaNixWidgetInfo;
import com.vivo.browser.drasanix.bean.HotContentConfig;
import com.vivo.browser.drasanix.bean.HotPositionConfig;
import com.vivo.browser.drasanix.bean.HotTopics;
import com.vivo.browser.drasanix.bean.RadiusChangedItem;
import com.vivo.browser.drasanix.bean.ScoreSegment;
import com.vivo.browser.drasanix.bean.ScoresPreference;
import com.vivo.browser.drasanix.view.ChartLineView;
import com.vivo.browser.drasanix.view.CusBlurEffectFrameLayout;
import com.vivo.browser.drasanix.view.DrasaNixWidgetViewRelativeLayout;
import com.vivo.browser.drasanix.view.TemperatureView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * 微件视图逻辑控制
 */
public class DrasaNixWidgetViewController {
    //状态--高考前
    public static final int STATUS_EXAM_BEFORE = 1;
    //状态--高考中
    public static final int STATUS_EXAMINATION = 2;
    //状态--输入分数后
    public static final int STATUS_INPUT_SCORE_AFTER = 4;
    /**
     * Cached once per process by the first constructor that finds it null; together with
     * sHasUsedBrowser it chooses the default widget info built in the constructor.
     */
    public static Boolean sSupportWidgetV1;
    //是否使用过浏览器
    public static Boolean sHasUsedBrowser;
    /**
     * Static, so every controller follows it. When true, colors come from sForceColor, sMainColor
     * and sBackColor instead of color resources, and initBackground never enables blur.
     */
    public static boolean sIsSimpleMode;
    /**
     * Default info built by the first constructor; no later constructor rebuilds it while it is
     * non-null.
     */
    public static DrasaNixWidgetInfo sWidgetInfo;
    //当前微件字号倍率
    public static float sCurrentFontScale = 1.0F;
    /**
     * Simple-mode text and tint color, also used for panel fills. sMainColor tints the chart and
     * sBackColor is the bottom layer of the container background; updateWidget logs all three in
     * hex.
     */
    public static int sForceColor;
    public static int sMainColor;
    public static int sBackColor;
    public TextView secondHotTopicTextA;
    public TextView secondHotTopicTextB;
    public TextView statusThreeUniversityText;
    public TextView statusThreeMajorText;
    public TextView majorSearchText;
    public TextView universitySearchText;
    public TextView locationText;
    /**
     * Result panels shown after scores are entered; initBackground gives their blur parents a 4 dp
     * corner instead of the 6 dp used elsewhere.
     */
    public LinearLayout resultLayoutA;
    public LinearLayout resultLayoutB;
    /**
     * Receives the copied and shifted score segments plus the user's score and real rank in
     * updateWidget.
     */
    public ChartLineView chartLineView;
    public LinearLayout resultLayoutC;
    /**
     * Shows counts from ScoresPreference as plain integers, sized 9 or 11 dip depending on where
     * the container is attached.
     */
    public TextView impactableNumView;
    public TextView safeNumView;
    public TextView guaranteedNumView;
    public TextView impactableLabel;
    public TextView safeLabel;
    public TextView guaranteedLabel;
    /**
     * Its click opens the same home link as a tap on the container, chosen by serverData, and
     * reports function name 2.
     */
    public LinearLayout homeEntryLayout;
    /**
     * Pre-exam buttons; their clicks are bound from functionList entries of type 3 and 4, the same
     * entries that bind the in-exam buttons.
     */
    public LinearLayout statusOneLayoutA;
    public LinearLayout statusOneLayoutB;
    public LinearLayout statusTwoLayoutA;
    public LinearLayout statusTwoLayoutB;
    /**
     * Default-state buttons: A is bound by function type 5 or 8, B by type 6, 7 or 9, and the
     * entry that comes last in functionList wins.
     */
    public LinearLayout hotEntryLayoutA;
    public LinearLayout hotEntryLayoutB;
    public ImageView bigActionIcon;
    public TextView bigActionTextA;
    public ImageView listActionIcon;
    public TextView listActionText;
    //微件容器实例
    public DrasaNixWidgetViewRelativeLayout widgetView;
    public ImageView countDownIcon;
    /**
     * Gets the countdown day and the text color only when status is STATUS_EXAM_BEFORE.
     */
    public TemperatureView countDownView;
    public ImageView universitySearchIcon;
    public ImageView majorSearchIcon;
    public ImageView statusThreeUniversityIcon;
    public ImageView statusThreeMajorIcon;
    /**
     * scoreInputLayout and hotTopicsLayout swap: hotTopicsLayout shows only for
     * STATUS_INPUT_SCORE_AFTER, and scoreInputLayout shows for every other status.
     */
    public LinearLayout scoreInputLayout;
    public RelativeLayout hotTopicsLayout;
    /**
     * Exactly one of examLayoutA, examLayoutB and examBeforeLayout ends up visible: A for
     * STATUS_EXAM_BEFORE, B for STATUS_EXAMINATION, and examBeforeLayout for every other status,
     * including STATUS_INPUT_SCORE_AFTER.
     */
    public LinearLayout examLayoutA;
    public LinearLayout examLayoutB;
    public LinearLayout examBeforeLayout;
    public boolean firstShow;
    /**
     * Removed from the carousel manager at the start of every real update. It is replaced by a new
     * HotContentRefreshCallback only when hot topics carry at least two position configs.
     */
    public CarouselManager.HotTopicsCallback carouselCallback;
    public long lastUpdateTime;
    //微件容器状态
    public int status = -1;
    //是否刷新过于频繁
    public volatile boolean refreshTooFast;
    //容器圆角数值
    public RadiusChangedItem radiusChangedItem;
    //是否初始化
    public boolean initialized;
    public boolean hotTopicsContainerBShown;
    //热点话题头部图标
    public ImageView hotTopicsIcon;
    //热点话题头部title
    public TextView hotTopicsText;
    public LinearLayout hotTopicsContainerA;
    public LinearLayout hotTopicsContainerB;
    public RelativeLayout carouselContainer;
    public TextView hotTopicTextA;
    public TextView hotTopicTextB;
    public FrameLayout carouselFrameA;
    public FrameLayout carouselFrameB;
    public FrameLayout carouselFrameC;
    public FrameLayout carouselFrameD;
    //是否初始哈加载过
    public volatile boolean firstLoad = true;
    //最后一次更新时间
    public long lastRefreshTime;
    public int btnSize;
    //容器环境
    public final Context context;
    /**
     * Last info that passed the checks in updateWidget; an unforced update whose info isEquals
     * this one is skipped as unchanged.
     */
    public DrasaNixWidgetInfo lastWidgetInfo;
    public AnimatorSet animatorSet;
    public volatile boolean firstAttach = true;
    public int btnWidth;
    public volatile boolean tooFastUpdateHotTopic;
    //按下时的触摸坐标
    public int[] touchDownPosition = new int[2];
    //正在运行的显隐动画
    private final List<Animator> runningAnimators = new ArrayList<>();

    /**
     * Stores the context and container, then fills each static cache only while it is still null,
     * so the first controller created decides these values for all later ones.
     */
    public DrasaNixWidgetViewController(Context context, DrasaNixWidgetViewRelativeLayout drasaNixWidgetRelativeLayout, Boolean bool) {
        NovelWidgetLogger.logDebug("DrasaNixWidgetViewController", "create DrasaNixWidgetViewController:" + this.hashCode());
        this.context = context;
        this.widgetView = drasaNixWidgetRelativeLayout;
        if (bool != null) {
            bool.booleanValue();
        }
        // A null context yields false. Once set, the cached value is not re-read from preferences,
        // even if the stored preference changes later.
        if (sSupportWidgetV1 == null) {
            sSupportWidgetV1 = context == null ? false : c.f.a.widget.ui.WidgetUtils.getSharedPreferences2(context).getBoolean("is_support_drasanix_widget_v1", false);
        }
        if (sHasUsedBrowser == null) {
            sHasUsedBrowser = context == null ? false : c.f.a.widget.ui.WidgetUtils.getSharedPreferences2(context).getBoolean("hasUsedBrowser", false);
        }
        // A null flag counts as false when the default info is built, e.g. supportV1 null and used
        // true gives (false, true).
        if (sWidgetInfo == null) {
            Boolean supportV1 = sSupportWidgetV1;
            boolean isSupportV1 = supportV1 != null && supportV1;
            Boolean used = sHasUsedBrowser;
            sWidgetInfo = WidgetUtils.getDrasaNixDefaultInfo(context, isSupportV1, used == null ? false : used);
        }
    }

    /**
     * Sends one click event carrying the function name and a location code. The code is 2 when the
     * container exists and its attach check returns true, otherwise 1, which includes a null
     * widgetView. Nothing is sent with a null context, and an Exception from tracing is logged
     * rather than thrown into the click handler.
     */
    public static void reportClick(DrasaNixWidgetViewController drasaNixWidgetViewController, String str) {
        Context context = drasaNixWidgetViewController.context;
        DrasaNixWidgetViewRelativeLayout drasaNixWidgetRelativeLayout = drasaNixWidgetViewController.widgetView;
        String locationStr = (drasaNixWidgetRelativeLayout == null || !drasaNixWidgetRelativeLayout.isAttachToHiboard()) ? "1" : "2";
        if (context != null) {
            try {
                HashMap hashMap = new HashMap();
                hashMap.put("function_name", str);
                hashMap.put("component_location", locationStr);
                ConnectManager.getInstance(context).traceEvent("707|001|01|006", hashMap);
                NovelWidgetLogger.logDebug("DrasaNixWidgetReportUtils", "eventId=707|001|01|006,paramMap=" + hashMap);
            } catch (Exception e2) {
                NovelWidgetLogger.logErrorThrowable("DrasaNixWidgetReportUtils", "reportDrasaNixWidgetClick error", e2);
            }
        }
    }

    /**
     * Idempotent per controller: the contains check stops a second registration. The carousel
     * callback is added only on that first call, so a later call does not re-add a callback
     * replaced in between.
     */
    public void registerObserver() {
        ConnectManager instance = ConnectManager.getInstance(this.context);
        if (!instance.observers.contains(this)) {
            NovelWidgetLogger.logDebug("DrasaNixLauncherServiceConnectManager", "addObserveController hashCode:" + hashCode());
            instance.observers.add(this);
            NovelWidgetLogger.logDebug("DrasaNixWidgetViewController", hashCode() + " addCallback mCallback:" + carouselCallback);
            Context context = this.context;
            CarouselManager.HotTopicsCallback hotTopicsCallback = this.carouselCallback;
            CarouselManager carouselManager = CarouselManager.getInstance(context);
            // getInstance may return null; then only the observer registration takes effect.
            if (carouselManager != null) {
                carouselManager.addCallback(hotTopicsCallback, "addObserveController");
            }
        }
    }

    /**
     * Entry point for updates from any thread. On the main looper it updates at once; on any other
     * thread it posts the same call to the main handler, so all view work happens on the UI
     * thread. In both paths any Throwable from updateWidget is logged and reported instead of
     * reaching the caller.
     */
    public void checkUpdateWidget(final DrasaNixWidgetInfo drasaNixWidgetInfo, final boolean z) {
        if (Looper.getMainLooper() == Looper.myLooper()) {
            try {
                updateWidget(drasaNixWidgetInfo, z);
            } catch (Throwable th) {
                NovelWidgetLogger.logErrorThrowable("DrasaNixWidgetViewController", this.hashCode() + " checkUpdateDrasaNixWidget update widget", th);
                WidgetUtils.reportErrorComponents2(this.context, th);
            }
        } else {
            NovelWidgetLogger.logError("DrasaNixWidgetViewController", this.hashCode() + " checkUpdateDrasaNixWidget update widget in AsyncThread !!!");
            // Captures the info and force flag; the caller returns before this runs, so the widget
            // changes only after it is dequeued.
            Runnable runnable = new Runnable() {
                @Override
                public void run() {
                    try {
                        DrasaNixWidgetViewController.this.updateWidget(drasaNixWidgetInfo, z);
                    } catch (Throwable th) {
                        NovelWidgetLogger.logErrorThrowable("DrasaNixWidgetViewController", hashCode() + " checkUpdateDrasaNixWidget update widget in AsyncThread", th);
                        WidgetUtils.reportErrorComponents2(DrasaNixWidgetViewController.this.context, th);
                    }
                }
            };
            AppExecutors instance = AppExecutors.getInstance();
            instance.mainHandler.post(runnable);
        }
    }

    /**
     * 初始化背景色
     */
    public void initBackground(boolean isBlurEffect) {
        // Panel fill when not blurred: in simple mode it comes from applyAlphaPercent(sForceColor,
        // 12), otherwise from a color resource.
        int backgroundColor;
        if (sIsSimpleMode) {
            backgroundColor = WidgetUtils.applyAlphaPercent(sForceColor, 12);
        } else {
            backgroundColor = WidgetUtils.getResColor(context, com.vivo.browser.novel.widget.R.color.widget_drasanix_button_bg_color);
        }
        // With a radius item, the top corner is its real outer corner minus the layout margin,
        // truncated to int, e.g. 24.5 minus 8 gives 16. Without one it falls back to 6 dp.
        int topCorner = 0;
        if (radiusChangedItem != null) {
            topCorner = (int) (radiusChangedItem.getRealOutterCorner() - WidgetUtils.getDimensionOffset(context, com.vivo.browser.novel.widget.R.dimen.widget_drasanix_layout_margin));
        } else {
            topCorner = WidgetUtils.dpToPx(context, 6.0f);
        }


        // Blur corner for every status except STATUS_INPUT_SCORE_AFTER, whose panels use 4 dp.
        int corner = WidgetUtils.dpToPx(context, 6.0f);

        NovelWidgetLogger.logDebug("DrasaNixWidgetViewController", "initBg: roundRadius:" + topCorner + " radius:" + corner + " isBlurEffect:" + isBlurEffect + "mStatus:" + status);
        // Each status styles only the panels it shows. In simple mode or without blur, each panel
        // gets a solid square-cornered fill and its parent gets blur off with the corner radius.
        // Otherwise the fill is cleared so the parent's blur shows through.
        if (status == STATUS_INPUT_SCORE_AFTER) {
            if (sIsSimpleMode || !isBlurEffect) {
                resultLayoutA.setBackground(WidgetUtils.createRoundedDrawable(backgroundColor, 0f));
                resultLayoutB.setBackground(WidgetUtils.createRoundedDrawable(backgroundColor, 0f));
                resultLayoutC.setBackground(WidgetUtils.createRoundedDrawable(backgroundColor, 0f));
                setBlurCorner(resultLayoutA, false, WidgetUtils.dpToPx(context, 4.0f));
                setBlurCorner(resultLayoutB, false, WidgetUtils.dpToPx(context, 4.0f));
                setBlurCorner(resultLayoutC, false, WidgetUtils.dpToPx(context, 4.0f));
            } else {
                resultLayoutA.setBackground(null);
                resultLayoutB.setBackground(null);
                resultLayoutC.setBackground(null);
                setBlurCorner(resultLayoutA, true, WidgetUtils.dpToPx(context, 4.0f));
                setBlurCorner(resultLayoutB, true, WidgetUtils.dpToPx(context, 4.0f));
                setBlurCorner(resultLayoutC, true, WidgetUtils.dpToPx(context, 4.0f));
            }
        } else if (status == STATUS_EXAM_BEFORE) {
            if (sIsSimpleMode || !isBlurEffect) {
                statusOneLayoutA.setBackground(WidgetUtils.createRoundedDrawable(backgroundColor, 0f));
                statusOneLayoutB.setBackground(WidgetUtils.createRoundedDrawable(backgroundColor, 0f));
                homeEntryLayout.setBackground(WidgetUtils.createRoundedDrawable(backgroundColor, 0f));
                setBlurCorner(statusOneLayoutA, false, corner);
                setBlurCorner(statusOneLayoutB, false, corner);
                setBlurCorner(homeEntryLayout, false, corner);
            } else {
                statusOneLayoutA.setBackground(null);
                statusOneLayoutB.setBackground(null);
                homeEntryLayout.setBackground(null);
                setBlurCorner(statusOneLayoutA, true, corner);
                setBlurCorner(statusOneLayoutB, true, corner);
                setBlurCorner(homeEntryLayout, true, corner);
            }
        } else if (status == STATUS_EXAMINATION) {
            if (sIsSimpleMode || !isBlurEffect) {
                statusTwoLayoutA.setBackground(WidgetUtils.createRoundedDrawable(backgroundColor, 0f));
                statusTwoLayoutB.setBackground(WidgetUtils.createRoundedDrawable(backgroundColor, 0f));
                setBlurCorner(statusTwoLayoutA, false, corner);
                setBlurCorner(statusTwoLayoutB, false, corner);
            } else {
                statusTwoLayoutA.setBackground(null);
                statusTwoLayoutB.setBackground(null);
                setBlurCorner(statusTwoLayoutA, true, corner);
                setBlurCorner(statusTwoLayoutB, true, corner);
            }
        } else {
            // Any other status, including the initial -1 before the first update, styles the two
            // default-state buttons.
            if (sIsSimpleMode || !isBlurEffect) {
                hotEntryLayoutA.setBackground(WidgetUtils.createRoundedDrawable(backgroundColor, 0f));
                hotEntryLayoutB.setBackground(WidgetUtils.createRoundedDrawable(backgroundColor, 0f));
                setBlurCorner(hotEntryLayoutA, false, corner);
                setBlurCorner(hotEntryLayoutB, false, corner);
            } else {
                hotEntryLayoutA.setBackground(null);
                hotEntryLayoutB.setBackground(null);
                setBlurCorner(hotEntryLayoutA, true, corner);
                setBlurCorner(hotEntryLayoutB, true, corner);
            }
        }
        // Container background: simple mode stacks a layer from applyAlphaPercent(sForceColor, 6)
        // over sBackColor. Otherwise it is a resource color without blur, or fully transparent (0)
        // when blurred.
        if (sIsSimpleMode) {
            LayerDrawable layerDrawable = new LayerDrawable(new Drawable[]{new ColorDrawable(sBackColor), new ColorDrawable(WidgetUtils.applyAlphaPercent(sForceColor, 6))});
            widgetView.setBackground(layerDrawable);
        } else {
            widgetView.setBackgroundColor(!isBlurEffect ? WidgetUtils.getResColor(context, com.vivo.browser.novel.widget.R.color.widget_drasanix_bg_color) : 0);
        }
    }

    /**
     * 绑定热点话题数据
     */
    public final void bindHotTopicItem(TextView textView, HotContentConfig con, int color, int number) {
        // Builds the line as rank, space, title and an optional badge. A null textView is skipped
        // entirely, but con is dereferenced and must not be null.
        if (textView != null) {
            FontWeightUtils.applyFontWeight(context, textView, 60);
            textView.setTextColor(color);
            // Unit 0 is pixels: the dimension times sCurrentFontScale, e.g. 14 px at scale 1.2
            // gives 16.8 px.
            textView.setTextSize(0, WidgetUtils.getDimensionOffset(context, com.vivo.browser.novel.widget.R.dimen.widget_drasanix_hot_topics_text_size) * sCurrentFontScale);
            textView.setLineHeight(WidgetUtils.dpToPx(context, 20f));
            textView.setIncludeFontPadding(false);
            Context context = this.context;
            // Rank 1 gets the first-place color; every other rank, including 0 or negatives, gets
            // the second color.
            int color2 = number == 1 ? WidgetUtils.getResColor(context, com.vivo.browser.novel.widget.R.color.widget_drasanix_first_color) : WidgetUtils.getResColor(this.context, com.vivo.browser.novel.widget.R.color.widget_drasanix_second_color);
            String title = con.getTitle();
            String subscript = con.getSubscript();
            SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
            String str4 = number + " ";
            SpannableString spannableString = new SpannableString(str4);
            // Flag 33 is SPAN_EXCLUSIVE_EXCLUSIVE and StyleSpan(1) is bold. So the prefix, e.g. "3
            // ", is colored and bold, while the title appended after it stays plain.
            spannableString.setSpan(new ForegroundColorSpan(color2), 0, str4.length(), 33);
            spannableString.setSpan(new StyleSpan(1), 0, str4.length(), 33);
            spannableStringBuilder.append(spannableString);
            spannableStringBuilder.append(title);
            // A null or empty subscript adds no badge, leaving just rank and title.
            if (!TextUtils.isEmpty(subscript)) {
                SpannableString spannableString2 = new SpannableString(" ");
                // A single space shrunk to 6 dp separates the title from the badge.
                spannableString2.setSpan(new AbsoluteSizeSpan(6, true), 0, 1, 33);
                spannableStringBuilder.append(spannableString2);
                int length = subscript.length();
                FrameLayout frameLayout = new FrameLayout(context);
                // Badge width depends on text length: a 14 dp square for one character, 25 dp for
                // any longer text. Height is always 14 dp, and longer text is not measured to fit.
                int dpToPx = WidgetUtils.dpToPx(context, length == 1 ? 14.0f : 25.0f);
                int dpToPx2 = WidgetUtils.dpToPx(context, 14.0f);
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(dpToPx, dpToPx2);
                frameLayout.setLayoutParams(layoutParams);
                frameLayout.setBackgroundResource(com.vivo.browser.novel.widget.R.drawable.widget_drasanix_tag_bg);
                TextView textView2 = new TextView(context);
                textView2.setText(subscript);
                // -1 is opaque white; gravity 17 centers the label in the badge frame.
                textView2.setTextColor(-1);
                textView2.setTextSize(0, WidgetUtils.dpToPx(context, 9.0f));
                textView2.setIncludeFontPadding(false);
                FrameLayout.LayoutParams layoutParams2 = new FrameLayout.LayoutParams(-2, -2);
                layoutParams2.gravity = 17;
                textView2.setLayoutParams(layoutParams2);
                frameLayout.addView(textView2);
                // The badge view is never attached to a window. It has to be measured with EXACTLY
                // specs (1073741824), laid out and drawn into an ARGB_8888 bitmap by hand, or the
                // bitmap would be empty.
                int makeMeasureSpec = View.MeasureSpec.makeMeasureSpec(dpToPx, 1073741824);
                int makeMeasureSpec2 = View.MeasureSpec.makeMeasureSpec(dpToPx2, 1073741824);
                frameLayout.measure(makeMeasureSpec, makeMeasureSpec2);
                frameLayout.layout(0, 0, dpToPx, dpToPx2);
                Bitmap createBitmap = Bitmap.createBitmap(dpToPx, dpToPx2, Bitmap.Config.ARGB_8888);
                frameLayout.draw(new Canvas(createBitmap));
                CenterAlignImageSpan centerAlignImageSpan = new CenterAlignImageSpan(context, createBitmap);
                // The image span covers the whole "[tag]" placeholder, so only the bitmap is drawn
                // in its place; copying the text yields the placeholder.
                SpannableString spannableString3 = new SpannableString("[tag]");
                spannableString3.setSpan(centerAlignImageSpan, 0, spannableString3.length(), 33);
                spannableStringBuilder.append(spannableString3);
            }
            textView.setText(spannableStringBuilder);
        }
    }

    /**
     * 开始更新UI
     */
    public final void updateWidget(DrasaNixWidgetInfo drasaNixWidgetInfo, boolean z) {
        // Until initialized is set, every update is dropped, forced ones included.
        if (!initialized) {
            return;
        }
        // Null info or null preferences are ignored, and lastWidgetInfo keeps the previous value.
        if (drasaNixWidgetInfo == null || drasaNixWidgetInfo.getScoresPreference() == null) {
            NovelWidgetLogger.logDebug("DrasaNixWidgetViewController", hashCode() + " updateDrasaNixWidget null");
            return;
        } else if (!drasaNixWidgetInfo.isEquals(this.lastWidgetInfo) || z) {
            // An update within 500 ms of the previous real update sets refreshTooFast, which makes
            // this pass swap layouts without animation. E.g. updates at 1000 and 1400 ms are 400
            // apart, so the second is too fast; a third at 2000 ms is 600 after it, so it is not.
            if (System.currentTimeMillis() - this.lastRefreshTime <= 500) {
                NovelWidgetLogger.logDebug("DrasaNixWidgetViewController", hashCode() + " updateDrasaNixWidget too fast");
                this.refreshTooFast = true;
            } else {
                this.refreshTooFast = false;
            }
            this.lastRefreshTime = System.currentTimeMillis();
            NovelWidgetLogger.logDebug("DrasaNixWidgetViewController", hashCode() + " refresh:" + drasaNixWidgetInfo);
            // Stored before any drawing, so a later unforced update with equal info is skipped
            // even if this pass throws partway.
            this.lastWidgetInfo = drasaNixWidgetInfo;
            ScoresPreference scoresPreference = drasaNixWidgetInfo.getScoresPreference();
            List<AtomicFunctionLinkBO> homePageList = scoresPreference.getHomePageList();
            List<AtomicFunctionLinkBO> functionList = scoresPreference.getFunctionList();
            // Text and icon tint: sForceColor in simple mode, otherwise a color resource. It is
            // reused for every label and tinted icon below.
            int color = sIsSimpleMode ? sForceColor : WidgetUtils.getResColor(this.context, com.vivo.browser.novel.widget.R.color.widget_drasanix_text_color_black);
            NovelWidgetLogger.logDebug("DrasaNixWidgetViewController", hashCode() + " sIsSimpleMode:" + sIsSimpleMode + " sCurrentFontScale:" + sCurrentFontScale + " forceColor:" + Integer.toHexString(sForceColor) + " mainColor:" + Integer.toHexString(sMainColor) + " backColor:" + Integer.toHexString(sBackColor) + " textColor:" + Integer.toHexString(color));
            HotTopics hotTopics = drasaNixWidgetInfo.getHotTopics();
            // This status drives every branch below and the panel choice in initBackground.
            this.status = scoresPreference.getStatus();
            NovelWidgetLogger.logDebug("DrasaNixWidgetViewController", hashCode() + " resetCarousel mCallback:" + this.carouselCallback);
            Context context = this.context;
            CarouselManager.HotTopicsCallback hotTopicsCallback = this.carouselCallback;
            // Resets the carousel before redrawing: cancels its pending runnable, marks it
            // stopped, zeroes the exposure time, drops this controller's current callback and
            // clears topics. Only the hot-topics branch registers a new callback later.
            CarouselManager carouselManager = CarouselManager.getInstance(context);
            if (carouselManager != null) {
                AppExecutors.getInstance().cancelCallback(carouselManager.carouselRunnable);
                carouselManager.carouselRunning = false;
                carouselManager.lastExposureTime = 0;
                carouselManager.removeCallback(hotTopicsCallback);
                carouselManager.topics = null;
            }
            DrasaNixWidgetViewRelativeLayout drasaNixWidgetRelativeLayout = this.widgetView;
            // When the container is present, it redoes its own real-time blurring; otherwise the
            // background is set up without blur.
            if (drasaNixWidgetRelativeLayout instanceof DrasaNixWidgetViewRelativeLayout) {
                drasaNixWidgetRelativeLayout.dealRealTimeBlurring();
            } else {
                initBackground(false);
            }
            // Animation runs only on a large screen, after the first load, and when updates are
            // not too fast. In every other case, running show and hide animators are cancelled
            // first, so their end-state listeners cannot overwrite the visibility set directly
            // below.
            if (!WidgetManager.isLargeScreen(this.context) || this.refreshTooFast || this.firstLoad) {
                cancelRunningAnimators();
            }
            if (this.status == STATUS_INPUT_SCORE_AFTER) {
                NovelWidgetLogger.logDebug("DrasaNixWidgetViewController", "status: " + this.status + ", need hide Hot topic");
                if (!WidgetManager.isLargeScreen(this.context) || this.refreshTooFast || this.firstLoad) {
                    // Direct path: each shown view also gets alpha 1, because a view hidden by
                    // animateHide keeps alpha 0.
                    this.scoreInputLayout.setVisibility(View.GONE);
                    this.hotTopicsLayout.setVisibility(View.VISIBLE);
                    this.hotTopicsLayout.setAlpha(1.0f);
                    this.examLayoutA.setVisibility(View.GONE);
                    this.examLayoutB.setVisibility(View.GONE);
                    this.examBeforeLayout.setVisibility(View.VISIBLE);
                    this.examBeforeLayout.setAlpha(1.0f);
                } else {
                    // Animated path: each call skips views already in the target visibility.
                    NovelWidgetLogger.logDebug("DrasaNixWidgetViewController", "status: " + this.status + ", do anim STATUS_INPUT_SCORE_AFTER");
                    animateHide(this.scoreInputLayout);
                    animateShow(this.hotTopicsLayout);
                    animateHide(this.examLayoutA);
                    animateHide(this.examLayoutB);
                    animateShow(this.examBeforeLayout);
                }
                // Location label is "province·subject" when both are set, else whichever one is
                // set. When both are empty, the previous text stays.
                if (!TextUtils.isEmpty(scoresPreference.getProvince()) && !TextUtils.isEmpty(scoresPreference.getSubjectAbbreviation())) {
                    this.locationText.setText(scoresPreference.getProvince() + "·" + scoresPreference.getSubjectAbbreviation());
                } else if (TextUtils.isEmpty(scoresPreference.getProvince()) && !TextUtils.isEmpty(scoresPreference.getSubjectAbbreviation())) {
                    this.locationText.setText(scoresPreference.getSubjectAbbreviation());
                } else if (!TextUtils.isEmpty(scoresPreference.getProvince()) && TextUtils.isEmpty(scoresPreference.getSubjectAbbreviation())) {
                    this.locationText.setText(scoresPreference.getProvince());
                }
                if (this.locationText.getText() != null) {
                    FontWeightUtils.applyFontWeight(this.context, this.locationText, 60);
                }
                List yfyd = scoresPreference.getYfyd();
                // The chart is updated only for a non-empty segment list; a null or empty list
                // leaves the last chart drawn.
                if (yfyd != null && !yfyd.isEmpty()) {
                    // The shift below works on a copy: the info object is shared by every
                    // controller and drawn again on each forced update.
                    Parcel copy = Parcel.obtain();
                    copy.writeTypedList(yfyd);
                    // Writing left the position at the end, so it must be rewound to 0 before the
                    // list is read back as new ScoreSegment objects.
                    copy.setDataPosition(0);
                    yfyd = copy.createTypedArrayList(ScoreSegment.CREATOR);
                    copy.recycle();
                    int maxTempNum = Integer.MIN_VALUE;
                    int minTempNum = Integer.MAX_VALUE;
                    for (ScoreSegment scoreSegment : (List<ScoreSegment>) yfyd) {
                        // The max covers every value, including zero or negatives, while the min
                        // covers positives only, so the division below never has a zero divisor.
                        maxTempNum = Math.max(scoreSegment.getTempNum(), maxTempNum);
                        // 最小值只统计正数
                        if (scoreSegment.getTempNum() > 0) {
                            minTempNum = Math.min(scoreSegment.getTempNum(), minTempNum);
                        }
                    }
                    // Every segment is shifted up by (max/min - 1)/9, truncated toward zero. E.g.
                    // min 10 and max 1000 give 100 - 1 = 99, divided by 9 is 11, so each tempNum
                    // grows by 11. Equal values give 0. With no positive value, min stays
                    // Integer.MAX_VALUE, the result lies between -1 and 0, and it truncates to 0.
                    int extraNum = (int) ((maxTempNum * 1.0f / minTempNum - 1.0f) / 9.0f);
                    for (ScoreSegment scoreSegment2 : (List<ScoreSegment>) yfyd) {
                        scoreSegment2.setTempNum(scoreSegment2.getTempNum() + extraNum);
                    }
                    NovelWidgetLogger.logDebug("DrasaNixWidgetViewController", "yfyd:" + yfyd + " maxNum:" + maxTempNum + " minNum:" + minTempNum + " extraNum:" + extraNum + " score:" + scoresPreference.getScore());
                    ChartLineView.UserInfo userInfo = new ChartLineView.UserInfo(scoresPreference.getScore(), scoresPreference.getRealRank());
                    // Simple mode derives curve, gradient and dash colors from sMainColor with
                    // different alpha percentages; otherwise each comes from its own color
                    // resource.
                    int lineColor = sIsSimpleMode ? WidgetUtils.applyAlphaPercent(sMainColor, 30) : WidgetUtils.getResColor(this.context, com.vivo.browser.novel.widget.R.color.widget_drasanix_curve_color);
                    int pointColor = sIsSimpleMode ? sMainColor : WidgetUtils.getResColor(this.context, com.vivo.browser.novel.widget.R.color.widget_drasanix_point_color);
                    int colorA = sIsSimpleMode ? WidgetUtils.applyAlphaPercent(sMainColor, 24) : WidgetUtils.getResColor(this.context, com.vivo.browser.novel.widget.R.color.widget_drasanix_gradient_start_color);
                    int colorB = sIsSimpleMode ? WidgetUtils.applyAlphaPercent(sMainColor, 0) : WidgetUtils.getResColor(this.context, com.vivo.browser.novel.widget.R.color.widget_drasanix_gradient_end_color);
                    int dashColor = sIsSimpleMode ? WidgetUtils.applyAlphaPercent(sMainColor, 30) : WidgetUtils.getResColor(this.context, com.vivo.browser.novel.widget.R.color.widget_drasanix_dash_line_color);
                    ChartLineView chartLineView = this.chartLineView;
                    Context context2 = this.context;
                    chartLineView.setData(context2, yfyd, userInfo, lineColor, pointColor, colorA, colorB, dashColor, sIsSimpleMode ? WidgetUtils.applyAlphaPercent(sMainColor, 9) : WidgetUtils.getResColor(context2, com.vivo.browser.novel.widget.R.color.widget_drasanix_char_x_dash));
                }
                // Counts are shown with String.valueOf, so 0 and negatives display as is.
                this.impactableNumView.setText(String.valueOf(scoresPreference.getImpactableNum()));
                this.safeNumView.setText(String.valueOf(scoresPreference.getSafeNum()));
                this.guaranteedNumView.setText(String.valueOf(scoresPreference.getGuaranteedNum()));
                DrasaNixWidgetViewRelativeLayout drasaNixWidgetRelativeLayout2 = this.widgetView;
                // A null container counts as not attached, giving the larger 11 dip size (unit 1
                // is dip).
                boolean mHiboard = drasaNixWidgetRelativeLayout2 != null && drasaNixWidgetRelativeLayout2.isAttachToHiboard();
                this.impactableNumView.setTextSize(1, mHiboard ? 9.0f : 11.0f);
                this.safeNumView.setTextSize(1, mHiboard ? 9.0f : 11.0f);
                this.guaranteedNumView.setTextSize(1, mHiboard ? 9.0f : 11.0f);
                FontWeightUtils.applyFontWeight(this.context, this.impactableNumView, 70);
                FontWeightUtils.applyFontWeight(this.context, this.safeNumView, 70);
                FontWeightUtils.applyFontWeight(this.context, this.guaranteedNumView, 70);
                FontWeightUtils.applyFontWeight(this.context, this.impactableLabel, 60);
                FontWeightUtils.applyFontWeight(this.context, this.safeLabel, 60);
                FontWeightUtils.applyFontWeight(this.context, this.guaranteedLabel, 60);
                FontWeightUtils.applyFontWeight(this.context, this.bigActionTextA, 60);
                FontWeightUtils.applyFontWeight(this.context, this.listActionText, 60);
                this.locationText.setTextColor(color);
                this.impactableLabel.setTextColor(color);
                this.safeLabel.setTextColor(color);
                this.guaranteedLabel.setTextColor(color);
                this.bigActionTextA.setTextColor(color);
                this.listActionText.setTextColor(color);
                // Unit 0 is pixels: the big-button dimension scaled by the shared font scale. Both
                // action buttons get the same size.
                this.bigActionTextA.setTextSize(0, WidgetUtils.getDimensionOffset(this.context, com.vivo.browser.novel.widget.R.dimen.widget_drasanix_big_btn_text_size) * sCurrentFontScale);
                this.listActionText.setTextSize(0, WidgetUtils.getDimensionOffset(this.context, com.vivo.browser.novel.widget.R.dimen.widget_drasanix_big_btn_text_size) * sCurrentFontScale);
                this.bigActionIcon.setImageDrawable(WidgetUtils.getTintedSvgDrawable(this.context, com.vivo.browser.novel.widget.R.drawable.widget_drasanix_smart_college_preference_selection_icon, color));
            } else {
                // Every status except STATUS_INPUT_SCORE_AFTER shows score input and binds the
                // hot-topics header and carousel.
                NovelWidgetLogger.logDebug("DrasaNixWidgetViewController", "status: " + this.status + ", need show Hot topic");
                if (!WidgetManager.isLargeScreen(this.context) || this.refreshTooFast || this.firstLoad) {
                    this.scoreInputLayout.setVisibility(View.VISIBLE);
                    this.scoreInputLayout.setAlpha(1.0f);
                    this.hotTopicsLayout.setVisibility(View.GONE);
                } else {
                    NovelWidgetLogger.logDebug("DrasaNixWidgetViewController", "status: " + this.status + ", do anim STATUS_INPUT_SCORE_BEFORE");
                    animateShow(this.scoreInputLayout);
                    animateHide(this.hotTopicsLayout);
                }
                int status = this.status;
                // Pre-exam: countdown plus the two search buttons, all tinted with the current
                // text color.
                if (status == STATUS_EXAM_BEFORE) {
                    if (!WidgetManager.isLargeScreen(this.context) || this.refreshTooFast || this.firstLoad) {
                        this.examLayoutA.setVisibility(View.VISIBLE);
                        this.examLayoutA.setAlpha(1.0f);
                        this.examLayoutB.setVisibility(View.GONE);
                        this.examBeforeLayout.setVisibility(View.GONE);
                    } else {
                        NovelWidgetLogger.logDebug("DrasaNixWidgetViewController", "status: " + this.status + ", do anim STATUS_EXAM_BEFORE");
                        animateShow(this.examLayoutA);
                        animateHide(this.examLayoutB);
                        animateHide(this.examBeforeLayout);
                    }
                    this.countDownIcon.setImageDrawable(WidgetUtils.getTintedSvgDrawable(this.context, com.vivo.browser.novel.widget.R.drawable.widget_drasanix_count_down_icon, color));
                    this.countDownView.setCountDownDay(scoresPreference.getCountdownDay(), color);
                    NovelWidgetLogger.logDebug("DrasaNixWidgetViewController", hashCode() + " updateCountDay:" + scoresPreference.getCountdownDay() + " " + scoresPreference.getServerData());
                    FontWeightUtils.applyFontWeight(this.context, this.universitySearchText, 60);
                    FontWeightUtils.applyFontWeight(this.context, this.majorSearchText, 60);
                    this.universitySearchText.setTextColor(color);
                    this.majorSearchText.setTextColor(color);
                    this.universitySearchText.setTextSize(0, WidgetUtils.getDimensionOffset(this.context, com.vivo.browser.novel.widget.R.dimen.widget_drasanix_small_btn_text_size) * sCurrentFontScale);
                    this.majorSearchText.setTextSize(0, WidgetUtils.getDimensionOffset(this.context, com.vivo.browser.novel.widget.R.dimen.widget_drasanix_small_btn_text_size) * sCurrentFontScale);
                    this.universitySearchIcon.setImageDrawable(WidgetUtils.getTintedSvgDrawable(this.context, com.vivo.browser.novel.widget.R.drawable.widget_drasanix_search_universities_icon, color));
                    this.majorSearchIcon.setImageDrawable(WidgetUtils.getTintedSvgDrawable(this.context, com.vivo.browser.novel.widget.R.drawable.widget_drasanix_search_majors_icon, color));
                } else if (status != STATUS_EXAMINATION) {
                    if (!WidgetManager.isLargeScreen(this.context) || this.refreshTooFast || this.firstLoad) {
                        this.examLayoutA.setVisibility(View.GONE);
                        this.examLayoutB.setVisibility(View.GONE);
                        this.examBeforeLayout.setVisibility(View.VISIBLE);
                        this.examBeforeLayout.setAlpha(1.0f);
                    } else {
                        NovelWidgetLogger.logDebug("DrasaNixWidgetViewController", "status: " + this.status + ", do anim STATUS_INPUT_SCORE_BEFORE");
                        animateHide(this.examLayoutA);
                        animateHide(this.examLayoutB);
                        animateShow(this.examBeforeLayout);
                    }
                    FontWeightUtils.applyFontWeight(this.context, this.bigActionTextA, 60);
                    FontWeightUtils.applyFontWeight(this.context, this.listActionText, 60);
                    this.bigActionTextA.setTextColor(color);
                    this.listActionText.setTextColor(color);
                    this.bigActionTextA.setTextSize(0, WidgetUtils.getDimensionOffset(this.context, com.vivo.browser.novel.widget.R.dimen.widget_drasanix_big_btn_text_size) * sCurrentFontScale);
                    this.listActionText.setTextSize(0, WidgetUtils.getDimensionOffset(this.context, com.vivo.browser.novel.widget.R.dimen.widget_drasanix_big_btn_text_size) * sCurrentFontScale);
                    this.bigActionIcon.setImageDrawable(WidgetUtils.getTintedSvgDrawable(this.context, com.vivo.browser.novel.widget.R.drawable.widget_drasanix_smart_college_preference_selection_icon, color));
                } else {
                    // During the exam: examLayoutB with its university and major buttons.
                    if (!WidgetManager.isLargeScreen(this.context) || this.refreshTooFast || this.firstLoad) {
                        this.examLayoutA.setVisibility(View.GONE);
                        this.examLayoutB.setVisibility(View.VISIBLE);
                        this.examLayoutB.setAlpha(1.0f);
                        this.examBeforeLayout.setVisibility(View.GONE);
                    } else {
                        NovelWidgetLogger.logDebug("DrasaNixWidgetViewController", "status: " + this.status + ", do anim STATUS_EXAMINATION");
                        animateHide(this.examLayoutA);
                        animateShow(this.examLayoutB);
                        animateHide(this.examBeforeLayout);
                    }
                    FontWeightUtils.applyFontWeight(this.context, this.statusThreeUniversityText, 60);
                    FontWeightUtils.applyFontWeight(this.context, this.statusThreeMajorText, 60);
                    this.statusThreeUniversityText.setTextColor(color);
                    this.statusThreeMajorText.setTextColor(color);
                    this.statusThreeUniversityText.setTextSize(0, WidgetUtils.getDimensionOffset(this.context, com.vivo.browser.novel.widget.R.dimen.widget_drasanix_big_btn_text_size) * sCurrentFontScale);
                    this.statusThreeMajorText.setTextSize(0, WidgetUtils.getDimensionOffset(this.context, com.vivo.browser.novel.widget.R.dimen.widget_drasanix_big_btn_text_size) * sCurrentFontScale);
                    this.statusThreeUniversityIcon.setImageDrawable(WidgetUtils.getTintedSvgDrawable(this.context, com.vivo.browser.novel.widget.R.drawable.widget_drasanix_search_universities_icon, color));
                    this.statusThreeMajorIcon.setImageDrawable(WidgetUtils.getTintedSvgDrawable(this.context, com.vivo.browser.novel.widget.R.drawable.widget_drasanix_search_majors_icon, color));
                }
                // From API 29, LoadHotTopicIconTask loads the header icon on the scheduler, off
                // the UI thread; older versions set the static drawable directly.
                if (Build.VERSION.SDK_INT >= 29) {
                    AppExecutors instance = AppExecutors.getInstance();
                    LoadHotTopicIconTask loadHotTopicIconTask = new LoadHotTopicIconTask(this);
                    instance.scheduler.execute(loadHotTopicIconTask);
                } else {
                    this.hotTopicsIcon.setImageDrawable(WidgetUtils.getResDrawable(this.context, com.vivo.browser.novel.widget.R.drawable.widget_drasanix_hot_topics_icon));
                }
                FontWeightUtils.applyFontWeight(this.context, this.hotTopicsText, 60);
                // A null topics object or an empty title falls back to the string resource.
                if (hotTopics == null || TextUtils.isEmpty(hotTopics.getTitle())) {
                    this.hotTopicsText.setText(WidgetUtils.getResourceString(this.context, com.vivo.browser.novel.widget.R.string.widget_drasanix_hot_topics));
                } else {
                    this.hotTopicsText.setText(hotTopics.getTitle());
                }
                this.hotTopicsText.setTextColor(color);
                // The carousel starts only with at least two position configs. Otherwise it stays
                // in the reset state from above, with no callback and no topics.
                if (!(hotTopics == null || hotTopics.getHotPositionConfig() == null || hotTopics.getHotPositionConfig().size() < 2)) {
                    // A fresh callback for each update, built with this pass's text color.
                    this.carouselCallback = new HotContentRefreshCallback(this, color);
                    Context context3 = this.context;
                    List<HotPositionConfig> hotPositionConfig = hotTopics.getHotPositionConfig();
                    CarouselManager.HotTopicsCallback hotTopicsCallback2 = this.carouselCallback;
                    CarouselManager carouselManager2 = CarouselManager.getInstance(context3);
                    // Both configs must be non-null with non-empty content lists, and a callback
                    // must exist; otherwise nothing is fed to the manager.
                    if (carouselManager2 != null && hotPositionConfig != null && !hotPositionConfig.isEmpty() && hotPositionConfig.size() >= 2) {
                        HotPositionConfig hotPositionConfig2 = hotPositionConfig.get(0);
                        HotPositionConfig hotPositionConfig3 = hotPositionConfig.get(1);
                        if (hotTopicsCallback2 != null && hotPositionConfig2 != null && hotPositionConfig2.getHotContentConfigList() != null && !hotPositionConfig2.getHotContentConfigList().isEmpty() && hotPositionConfig3 != null && hotPositionConfig3.getHotContentConfigList() != null && !hotPositionConfig3.getHotContentConfigList().isEmpty()) {
                            // 优先使用不支持刷新的配置
                            HotPositionConfig selectedConfig = hotPositionConfig2;
                            // The second config is chosen only when the first supports refresh
                            // (non-zero) and the second does not. E.g. first 1 and second 0 picks
                            // the second; first 0, or both 1, picks the first.
                            if (!(hotPositionConfig2.getSupportRefresh() == 0 || hotPositionConfig3.getSupportRefresh() != 0)) {
                                selectedConfig = hotPositionConfig3;
                            }
                            NovelWidgetLogger.logDebug("DrasaNixHotTopicsCarouselManager", " updateHotPositionConfig hotPositionConfig:" + selectedConfig);
                            // State, mode and interval come from the selected config. The interval
                            // is seconds times 1000L, so 5 becomes 5000 ms and large values do not
                            // overflow int.
                            carouselManager2.state = selectedConfig.getServerData();
                            carouselManager2.mode = selectedConfig.getSupportRefresh();
                            carouselManager2.intervalMillis = selectedConfig.getRefreshInterval() * 1000L;
                            // Both lists always come from their fixed positions, whichever config
                            // was selected above.
                            carouselManager2.topics = hotPositionConfig2.getHotContentConfigList();
                            carouselManager2.widgetTopics = hotPositionConfig3.getHotContentConfigList();
                            carouselManager2.addCallback(hotTopicsCallback2, "updateHotPositionConfig");
                            // Indices reset to -1 before updateHotTopics and checkStartCarousel
                            // begin the new rotation.
                            carouselManager2.topicIndex = -1;
                            carouselManager2.widgetIndex = -1;
                            carouselManager2.updateHotTopics();
                            carouselManager2.checkStartCarousel();
                        }
                    }
                }
            }
            // Cleared after the first pass that got this far, so only the first real update skips
            // animation for that reason.
            this.firstLoad = false;
            // Home links default to empty strings. When several entries share type 1 or type 2,
            // the last one wins.
            String str3 = "";
            String str4 = str3;
            if (!(homePageList == null || homePageList.isEmpty())) {
                for (final AtomicFunctionLinkBO atomicFunctionLinkBO : homePageList) {
                    if (atomicFunctionLinkBO != null) {
                        if (atomicFunctionLinkBO.getFunctionType() == 1) {
                            str3 = atomicFunctionLinkBO.getFunctionLink();
                        } else if (atomicFunctionLinkBO.getFunctionType() == 2) {
                            str4 = atomicFunctionLinkBO.getFunctionLink();
                        }
                    }
                }
            }
            final String str = str3;
            final String str2 = str4;
            // Consumes every touch event. A tap opens the link only when ACTION_UP (1) lands on
            // the exact raw pixel recorded at ACTION_DOWN (0), so even a one-pixel move cancels
            // the jump. serverData 1 picks the type-1 link; any other value picks the type-2 link.
            this.widgetView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    int rawX = (int) motionEvent.getRawX();
                    int rawY = (int) motionEvent.getRawY();
                    int action = motionEvent.getAction();
                    if (action != 0) {
                        if (action == 1 && DrasaNixWidgetViewController.this.touchDownPosition[0] == rawX && DrasaNixWidgetViewController.this.touchDownPosition[1] == rawY) {
                            c.f.a.widget.ui.WidgetUtils.jumpToBrowser(DrasaNixWidgetViewController.this.context, scoresPreference.getServerData() == 1 ? str : str2, DrasaNixWidgetViewController.this.widgetView);
                            DrasaNixWidgetViewController.reportClick(DrasaNixWidgetViewController.this, "1");
                        }
                    } else {
                        // The down position lives on the controller, so it survives when a later
                        // update replaces this listener.
                        int[] iArr = DrasaNixWidgetViewController.this.touchDownPosition;
                        iArr[0] = rawX;
                        iArr[1] = rawY;
                    }
                    return true;
                }
            });
            // The home entry reuses the same link choice but skips the position check.
            this.homeEntryLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    c.f.a.widget.ui.WidgetUtils.jumpToBrowser(DrasaNixWidgetViewController.this.context, scoresPreference.getServerData() == 1 ? str : str2, DrasaNixWidgetViewController.this.widgetView);
                    DrasaNixWidgetViewController.reportClick(DrasaNixWidgetViewController.this, "2");
                }
            });
            // Buttons are bound per entry type. A type missing from the list leaves whatever
            // listener an earlier update set, and types outside 3 to 9 are ignored.
            if (!(functionList == null || functionList.isEmpty())) {
                for (final AtomicFunctionLinkBO atomicFunctionLinkBO2 : functionList) {
                    if (atomicFunctionLinkBO2 != null) {
                        // Type 3 binds both the pre-exam and in-exam first buttons to one link,
                        // and type 4 does the same for the second buttons.
                        if (atomicFunctionLinkBO2.getFunctionType() == 3) {
                            this.statusOneLayoutA.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    c.f.a.widget.ui.WidgetUtils.jumpToBrowser(DrasaNixWidgetViewController.this.context, atomicFunctionLinkBO2.getFunctionLink(), DrasaNixWidgetViewController.this.widgetView);
                                    DrasaNixWidgetViewController.reportClick(DrasaNixWidgetViewController.this, "4");
                                }
                            });
                            this.statusTwoLayoutA.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    c.f.a.widget.ui.WidgetUtils.jumpToBrowser(DrasaNixWidgetViewController.this.context, atomicFunctionLinkBO2.getFunctionLink(), DrasaNixWidgetViewController.this.widgetView);
                                    DrasaNixWidgetViewController.reportClick(DrasaNixWidgetViewController.this, "4");
                                }
                            });
                        } else if (atomicFunctionLinkBO2.getFunctionType() == 4) {
                            this.statusOneLayoutB.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    c.f.a.widget.ui.WidgetUtils.jumpToBrowser(DrasaNixWidgetViewController.this.context, atomicFunctionLinkBO2.getFunctionLink(), DrasaNixWidgetViewController.this.widgetView);
                                    DrasaNixWidgetViewController.reportClick(DrasaNixWidgetViewController.this, "5");
                                }
                            });
                            this.statusTwoLayoutB.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    c.f.a.widget.ui.WidgetUtils.jumpToBrowser(DrasaNixWidgetViewController.this.context, atomicFunctionLinkBO2.getFunctionLink(), DrasaNixWidgetViewController.this.widgetView);
                                    DrasaNixWidgetViewController.reportClick(DrasaNixWidgetViewController.this, "5");
                                }
                            });
                        } else if (atomicFunctionLinkBO2.getFunctionType() == 5) {
                            // Types 5 and 8 both bind hotEntryLayoutA with report name 6, so a
                            // later entry of either type replaces an earlier one.
                            this.hotEntryLayoutA.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    c.f.a.widget.ui.WidgetUtils.jumpToBrowser(DrasaNixWidgetViewController.this.context, atomicFunctionLinkBO2.getFunctionLink(), DrasaNixWidgetViewController.this.widgetView);
                                    DrasaNixWidgetViewController.reportClick(DrasaNixWidgetViewController.this, "6");
                                }
                            });
                        } else if (atomicFunctionLinkBO2.getFunctionType() == 6) {
                            // Types 6, 7 and 9 all bind hotEntryLayoutB with report name 7. Type 6
                            // also sets the "my list" icon and label, while types 7 and 9 set the
                            // "create new list" pair.
                            this.listActionIcon.setImageDrawable(WidgetUtils.getTintedSvgDrawable(this.context, com.vivo.browser.novel.widget.R.drawable.widget_drasanix_my_preference_list_icon, color));
                            this.listActionText.setText(WidgetUtils.getResourceString(this.context, com.vivo.browser.novel.widget.R.string.widget_drasanix_my_preference_list));
                            this.hotEntryLayoutB.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    c.f.a.widget.ui.WidgetUtils.jumpToBrowser(DrasaNixWidgetViewController.this.context, atomicFunctionLinkBO2.getFunctionLink(), DrasaNixWidgetViewController.this.widgetView);
                                    DrasaNixWidgetViewController.reportClick(DrasaNixWidgetViewController.this, "7");
                                }
                            });
                        } else if (atomicFunctionLinkBO2.getFunctionType() == 7) {
                            this.listActionIcon.setImageDrawable(WidgetUtils.getTintedSvgDrawable(this.context, com.vivo.browser.novel.widget.R.drawable.widget_drasanix_create_new_preference_list_icon, color));
                            this.listActionText.setText(WidgetUtils.getResourceString(this.context, com.vivo.browser.novel.widget.R.string.widget_drasanix_create_new_preference_list));
                            this.hotEntryLayoutB.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    c.f.a.widget.ui.WidgetUtils.jumpToBrowser(DrasaNixWidgetViewController.this.context, atomicFunctionLinkBO2.getFunctionLink(), DrasaNixWidgetViewController.this.widgetView);
                                    DrasaNixWidgetViewController.reportClick(DrasaNixWidgetViewController.this, "7");
                                }
                            });
                        } else if (atomicFunctionLinkBO2.getFunctionType() == 8) {
                            this.hotEntryLayoutA.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    c.f.a.widget.ui.WidgetUtils.jumpToBrowser(DrasaNixWidgetViewController.this.context, atomicFunctionLinkBO2.getFunctionLink(), DrasaNixWidgetViewController.this.widgetView);
                                    DrasaNixWidgetViewController.reportClick(DrasaNixWidgetViewController.this, "6");
                                }
                            });
                        } else if (atomicFunctionLinkBO2.getFunctionType() == 9) {
                            this.listActionIcon.setImageDrawable(WidgetUtils.getTintedSvgDrawable(this.context, com.vivo.browser.novel.widget.R.drawable.widget_drasanix_create_new_preference_list_icon, color));
                            this.listActionText.setText(WidgetUtils.getResourceString(this.context, com.vivo.browser.novel.widget.R.string.widget_drasanix_create_new_preference_list));
                            this.hotEntryLayoutB.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    c.f.a.widget.ui.WidgetUtils.jumpToBrowser(DrasaNixWidgetViewController.this.context, atomicFunctionLinkBO2.getFunctionLink(), DrasaNixWidgetViewController.this.widgetView);
                                    DrasaNixWidgetViewController.reportClick(DrasaNixWidgetViewController.this, "7");
                                }
                            });
                        }
                    }
                }
            }
        } else {
            NovelWidgetLogger.logDebug("DrasaNixWidgetViewController", hashCode() + " updateDrasaNixWidget noChange");
        }
    }

    /**
     * Applies the corner radius and blur flag to the parent only when it is a
     * CusBlurEffectFrameLayout; a null view or any other parent is ignored. invalidate makes the
     * parent redraw with the new settings.
     */
    public final void setBlurCorner(View view, boolean z, int i) {
        if (view != null && (view.getParent() instanceof CusBlurEffectFrameLayout)) {
            ((CusBlurEffectFrameLayout) view.getParent()).setCornerRadius(i);
            ((CusBlurEffectFrameLayout) view.getParent()).setBlurEffect(z);
            ((CusBlurEffectFrameLayout) view.getParent()).invalidate();
        }
    }

    /**
     * Drops animators that are no longer started, which includes those that have ended, then adds
     * the new ones. The list therefore holds only animations that may still need cancelling.
     */
    private void trackAnimators(Animator... animators) {
        Iterator<Animator> it = runningAnimators.iterator();
        while (it.hasNext()) {
            if (!it.next().isStarted()) {
                it.remove();
            }
        }
        Collections.addAll(runningAnimators, animators);
    }

    /**
     * Clears the list before cancelling from a copy, so it is already empty when cancel listeners
     * run. Cancelling jumps each target to its end state: hidden views become GONE with alpha 0,
     * and shown views get alpha 1.
     */
    private void cancelRunningAnimators() {
        List<Animator> copy = new ArrayList<>(runningAnimators);
        runningAnimators.clear();
        for (Animator animator : copy) {
            animator.cancel();
        }
    }

    /**
     * Fades a view in on large screens only. A null or already visible view is left as is, and on
     * other screens nothing happens, so callers must set visibility themselves there.
     */
    public void animateShow(final View target) {
        if (target != null) {
            if (WidgetManager.isLargeScreen(this.context)) {
                if (target.getVisibility() != View.VISIBLE) {
                    // The blur and alpha animators both run from 0 to 1 for 600 ms with identical
                    // spring interpolators, so they finish together.
                    ValueAnimator newBlur = ValueAnimator.ofFloat(0.0f, 1.0f);
                    SpringInterpolator springInterpolator = new SpringInterpolator(0.0f, 1000.0f, 0.6f, 0.0f, 1);
                    newBlur.setDuration(600L);
                    newBlur.setInterpolator(springInterpolator);
                    newBlur.addListener(new AnimatorListenerAdapter() {

                        @Override
                        public void onAnimationCancel(Animator animator) {
                            super.onAnimationCancel(animator);
                            // Clearing the render effect on both end and cancel leaves no blur on
                            // the view once the animation stops.
                            target.setRenderEffect(null);
                        }

                        @Override
                        public void onAnimationEnd(Animator animator) {
                            super.onAnimationEnd(animator);
                            target.setRenderEffect(null);
                        }

                        @Override
                        public void onAnimationStart(Animator animator) {
                            super.onAnimationStart(animator);
                        }
                    });
                    newBlur.addUpdateListener(new NewBlurUpdateListener(target));
                    ValueAnimator newAlpha = ValueAnimator.ofFloat(0.0f, 1.0f);
                    SpringInterpolator springInterpolator2 = new SpringInterpolator(0.0f, 1000.0f, 0.6f, 0.0f, 1);
                    newAlpha.setDuration(600L);
                    newAlpha.setInterpolator(springInterpolator2);
                    newAlpha.addListener(new AnimatorListenerAdapter() {

                        @Override
                        public void onAnimationCancel(Animator animator) {
                            super.onAnimationCancel(animator);
                            target.setAlpha(1.0f);
                            NovelWidgetLogger.logDebug("DrasaNixWidgetViewController", "new alpha onAnimationCancel");
                        }

                        @Override
                        public void onAnimationEnd(Animator animator) {
                            super.onAnimationEnd(animator);
                            target.setAlpha(1.0f);
                            NovelWidgetLogger.logDebug("DrasaNixWidgetViewController", "new alpha onAnimationEnd");
                        }

                        @Override
                        public void onAnimationStart(Animator animator) {
                            super.onAnimationStart(animator);
                            // Alpha drops to 0 before the view becomes visible, so it never
                            // flashes at full opacity.
                            target.setAlpha(0.0f);
                            target.setVisibility(View.VISIBLE);
                            NovelWidgetLogger.logDebug("DrasaNixWidgetViewController", "new alpha onAnimationStart");
                        }
                    });
                    newAlpha.addUpdateListener(new AlphaUpdateListener(target));
                    // Tracked before starting, so a later update's cancelRunningAnimators can
                    // reach them.
                    trackAnimators(newBlur, newAlpha);
                    newBlur.start();
                    newAlpha.start();
                }
            }
        }
    }

    /**
     * Counterpart of animateShow: it skips null or already GONE views and does nothing off large
     * screens.
     */
    public void animateHide(final View target) {
        if (target != null) {
            if (target.getVisibility() != View.GONE) {

                if (WidgetManager.isLargeScreen(this.context)) {
                    ValueAnimator oldBlur = ValueAnimator.ofFloat(0.0f, 1.0f);

                    SpringInterpolator springInterpolator = new SpringInterpolator(0.0f, 1000.0f, 0.6f, 0.0f, 1);
                    oldBlur.setDuration(600L);
                    oldBlur.setInterpolator(springInterpolator);
                    oldBlur.addListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationCancel(Animator animator) {
                            super.onAnimationCancel(animator);
                            target.setRenderEffect(null);
                        }

                        @Override
                        public void onAnimationEnd(Animator animator) {
                            super.onAnimationEnd(animator);
                            target.setRenderEffect(null);
                        }

                        @Override
                        public void onAnimationStart(Animator animator) {
                            super.onAnimationStart(animator);
                        }
                    });
                    // BlurUpdateListener receives each animated value for the outgoing view, just
                    // as NewBlurUpdateListener does for incoming ones.
                    oldBlur.addUpdateListener(new BlurUpdateListener(target));
                    // This alpha animator also runs from 0 to 1; OldAlphaUpdateListener receives
                    // these values for the fading view.
                    ValueAnimator oldAlpha = ValueAnimator.ofFloat(0.0f, 1.0f);
                    SpringInterpolator springInterpolator2 = new SpringInterpolator(0.0f, 1000.0f, 0.6f, 0.0f, 1);
                    oldAlpha.setDuration(600L);
                    oldAlpha.setInterpolator(springInterpolator2);
                    oldAlpha.addListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationCancel(Animator animator) {
                            super.onAnimationCancel(animator);
                            // Cancel and end both finish at alpha 0 and GONE, so a cancelled hide
                            // still hides the view.
                            target.setAlpha(0.0f);
                            target.setVisibility(View.GONE);
                            NovelWidgetLogger.logDebug("DrasaNixWidgetViewController", "old alpha onAnimationCancel");
                        }

                        @Override
                        public void onAnimationEnd(Animator animator) {
                            super.onAnimationEnd(animator);
                            target.setAlpha(0.0f);
                            target.setVisibility(View.GONE);
                            NovelWidgetLogger.logDebug("DrasaNixWidgetViewController", "old alpha onAnimationEnd");
                        }

                        @Override
                        public void onAnimationStart(Animator animator) {
                            super.onAnimationStart(animator);
                            // The fade starts from full opacity, whatever alpha the view had
                            // before.
                            target.setAlpha(1.0f);
                            NovelWidgetLogger.logDebug("DrasaNixWidgetViewController", "old alpha onAnimationStart");
                        }
                    });
                    oldAlpha.addUpdateListener(new OldAlphaUpdateListener(target));
                    trackAnimators(oldBlur, oldAlpha);
                    oldBlur.start();
                    oldAlpha.start();
                }
            }
        }
    }
}
