/*
 * Renders an app widget that shows up to three hot-list topics, each with a rank number, a title
 * and an optional tag icon, under a header with an app icon, an update time and a "more" link. The
 * constructor creates and registers a HotListWidgetController. onFinishInflate then looks up the
 * child views on the main thread and triggers the first render, so every view field stays null
 * until initView has run. The icon-color, radius, font and skin callbacks store host settings in
 * static fields shared by every instance in the process, then hand the controller's cachedInfo to
 * checkAndUpdateWidget. refreshWidgetLayout and setHotTopicTitleText write those settings into the
 * views, and on large screens they cross-fade between two parallel container sets when titles
 * change.
 */
package com.vivo.browser.hotlistwidget.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.appwidget.AppWidgetHostView;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RenderEffect;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.RemotableViewMethod;
import android.view.View;
import android.view.ViewParent;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.RemoteViews;
import android.widget.TextView;

import animation.SpringInterpolator;
import app.icon.WidgetUtils;
import app.blur.G2Paths;
import app.blur.VBlurUtils;
import app.widget.BlurManager;
import app.widget.VivoLiveBlurUtils;
import app.widget.WidgetManager;
import novel.widget.util.AppExecutors;
import novel.widget.util.BackgroundExecutor;
import novel.widget.util.FontWeightUtils;
import novel.widget.util.NovelWidgetLogger;
import app.hotlist.connect.HotListServiceConnectManager;
import app.hotlist.connect.HotListWidgetController;
import app.hotlist.widget.HotListWidgetUtils;

import com.evmerel.widget.common.IVivoWidgetBase;
import com.evmerel.widget.common.util.detector.DetectManager;
import com.evmerel.widget.common.util.detector.DetectParam;
import com.evmerel.widget.common.util.detector.DetectParamBuilder;
import com.evmerel.widget.common.util.detector.DetectorHelper;
import com.vivo.browser.hotlistwidget.bean.HotNewsListData;
import com.vivo.browser.novel.widget.R;
import com.vivo.content.IconRedrawManger;

import java.util.List;

@RemoteViews.RemoteView
public class HotListWidgetRelativeLayout extends RelativeLayout implements IVivoWidgetBase {
    private static final String TAG = "HotListWidgetRelativeLayout";

    /**
     * Created in init during construction, so it exists before initView, the attach callbacks or
     * any host callback can run. It drives rendering, error reporting and click and exposure
     * reporting.
     */
    private HotListWidgetController mController;
    /**
     * Starts true, so the first visible notification finds the widget already active and skips
     * onActive's body. Only after an invisible notification has cleared this flag will a later
     * visible one sync with the service again.
     */
    private boolean mIsWidgetVisible = true;
    private BlurManager mBlurManager;

    /**
     * Set at the end of initView's lookups and read through hasInit. It is volatile so a reader on
     * another thread sees the update.
     */
    private volatile boolean mIsInit = false;
    /**
     * Time of the last forced refresh that got through refreshWidgetLayout's throttle. The
     * starting value of -1 lies far outside the 200 ms window, so the first forced refresh always
     * passes.
     */
    private volatile long coastTime = -1;

    //是否为简洁模式
    private static volatile boolean sIsSimpleMode;
    //计数
    private static volatile int sWidgetCounts;
    //是否为夜间模式
    private static Boolean sIsNightMode;
    //字体缩放倍率，最大1.25倍
    private static volatile float sCurrentFontScale = 1f;
    //强制色
    private static volatile int sForceColor;
    //主要色
    private static volatile int sMainColor;
    //背景色
    private static volatile int sBackColor;

    /**
     * Tag codes mapped to drawables in getTagDrawable. A code outside 1 to 5 yields a null
     * drawable, so that title shows no trailing icon.
     */
    private final static int HOT_LIST_TAG_NEW = 1;
    private final static int HOT_LIST_TAG_HOT = 2;
    private final static int HOT_LIST_TAG_BAO = 3;
    private final static int HOT_LIST_TAG_FEI = 4;
    private final static int HOT_LIST_TAG_TOPIC = 5;

    /**
     * Used by getTvRankColor to pick the first two rank colors. The third row passes a literal 3,
     * which falls through to the default color.
     */
    private final static int RANK_1 = 1;
    private final static int RANK_2 = 2;

    /**
     * Header views filled by initView. refreshWidgetLayout rewrites their content and colors on
     * every refresh.
     */
    private LinearLayout mTitleContainer;
    private ImageView mHotListBg;
    private ImageView mBrowserIcon;
    private ImageView mTitleIcon;
    private TextView mUpdateTime;
    private LinearLayout mMoreContainer;
    private TextView mMoreTv;
    private ImageView mMoreArrowIcon;

    /**
     * Two parallel sets of topic rows: fields ending in 1 belong to container 1, and fields ending
     * in 2 belong to container 2. Small screens only ever show container 1, while large screens
     * alternate between the two to animate title changes.
     */
    private RelativeLayout mHotTopicContainer1;
    private RelativeLayout mHotTopicContainer2;

    //第一个布局
    private RelativeLayout mFirstTopicContainer1;
    private TextView mFirstTopicRank1;
    private TextView mFirstTopicTitle1;

    private RelativeLayout mSecondTopicContainer1;
    private TextView mSecondTopicRank1;
    private TextView mSecondTopicTitle1;

    private RelativeLayout mThirdTopicContainer1;
    private TextView mThirdTopicRank1;
    private TextView mThirdTopicTitle1;

    //第二个布局
    private RelativeLayout mFirstTopicContainer2;
    private TextView mFirstTopicRank2;
    private TextView mFirstTopicTitle2;

    private RelativeLayout mSecondTopicContainer2;
    private TextView mSecondTopicRank2;
    private TextView mSecondTopicTitle2;

    private RelativeLayout mThirdTopicContainer2;
    private TextView mThirdTopicRank2;
    private TextView mThirdTopicTitle2;

    /**
     * Animator set of the switch currently running, kept so that the next startTextViewAnim call
     * can cancel it before building its own.
     */
    private AnimatorSet finalSet;

    /**
     * True while container 2 is the visible set on a large screen. Only the animated path of
     * refreshWidgetLayout flips it, at the same moment the hidden set is filled and faded in.
     */
    private volatile boolean isShowSecondTopicContainer = false;

    public boolean hasInit() {
        return mIsInit;
    }

    /**
     * Runs on the main thread through onFinishInflate and needs mController, which the constructor
     * has already set. If any lookup throws, the Throwable goes to handleError and mIsInit stays
     * false.
     */
    private void initView() {
        try {
            mTitleContainer = findViewById(R.id.hot_list_title_container);
            mHotListBg = findViewById(R.id.hot_list_bg_iv);

            mBrowserIcon = findViewById(R.id.iv_browser_icon);
            mTitleIcon = findViewById(R.id.iv_hot_list_title);
            mUpdateTime = findViewById(R.id.tv_hot_list_update_time);

            mMoreContainer = findViewById(R.id.hot_list_more_container);
            mMoreTv = findViewById(R.id.tv_hot_list_more);
            mMoreArrowIcon = findViewById(R.id.iv_hot_list_more);

            mHotTopicContainer1 = findViewById(R.id.fl_hot_list_topic_container_1);
            mHotTopicContainer2 = findViewById(R.id.fl_hot_list_topic_container_2);

            mFirstTopicContainer1 = findViewById(R.id.fl_hot_list_topic_first);
            mFirstTopicRank1 = findViewById(R.id.hot_list_topic_title_rank_first);
            mFirstTopicTitle1 = findViewById(R.id.tv_hot_list_topic_title_first);

            mFirstTopicContainer2 = findViewById(R.id.fl_hot_list_topic_first_2);
            mFirstTopicRank2 = findViewById(R.id.hot_list_topic_title_rank_first_2);
            mFirstTopicTitle2 = findViewById(R.id.tv_hot_list_topic_title_first_2);

            mSecondTopicContainer1 = findViewById(R.id.fl_hot_topic_second);
            mSecondTopicRank1 = findViewById(R.id.hot_list_topic_title_rank_second);
            mSecondTopicTitle1 = findViewById(R.id.tv_hot_list_topic_title_second);

            mSecondTopicContainer2 = findViewById(R.id.fl_hot_topic_second_2);
            mSecondTopicRank2 = findViewById(R.id.hot_list_topic_title_rank_second_2);
            mSecondTopicTitle2 = findViewById(R.id.tv_hot_list_topic_title_second_2);

            mThirdTopicContainer1 = findViewById(R.id.fl_hot_topic_third);
            mThirdTopicRank1 = findViewById(R.id.hot_list_topic_title_rank_third);
            mThirdTopicTitle1 = findViewById(R.id.tv_hot_list_topic_title_third);

            mThirdTopicContainer2 = findViewById(R.id.fl_hot_topic_third_2);
            mThirdTopicRank2 = findViewById(R.id.hot_list_topic_title_rank_third_2);
            mThirdTopicTitle2 = findViewById(R.id.tv_hot_list_topic_title_third_2);

            // mIsInit becomes true once every lookup completed without throwing, so the first
            // render from the controller's cached data can run.
            mIsInit = true;

            // Passes false as the second argument, whereas every host callback that re-renders
            // passes true.
            mController.checkAndUpdateWidget(HotListWidgetController.cachedInfo, false);
        } catch (Throwable t) {
            if (mController != null) {
                mController.handleError(t);
            }
        }
    }

    /**
     * Sets the header icon to the browser app's icon, redrawn by IconRedrawManger and cropped to
     * its visible pixels. If anything goes wrong it falls back to the bundled hot-topics drawable.
     * refreshWidgetLayout calls it on every refresh, so the icon is reloaded each time.
     */
    private void loadHotTopicIcon() {
        // Below Android Q the bundled drawable is set directly, without any package lookup.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            // The PackageManager lookup runs on the scheduler thread. All view updates are posted
            // back to the main handler, because views may only be touched on the main thread.
            AppExecutors.getInstance().scheduler.execute(() -> {
                try {
                    PackageManager packageManager = getContext().getPackageManager();
                    ApplicationInfo applicationInfo = packageManager.getApplicationInfo(
                            "com.vivo.browser", PackageManager.GET_META_DATA);
                    Drawable browserIcon = packageManager.getApplicationIcon(applicationInfo);

                    AppExecutors.getInstance().mainHandler.post(() -> {
                        try {
                            Bitmap originBitmap =
                                    IconRedrawManger.getInstance(getContext()).createIconBitmap(getContext(),
                                            browserIcon,
                                            "com.vivo.browser", null, false);

                            if (originBitmap != null) {
                                Rect nonTransparentRegion = new Rect();

                                // Fills the rect with the bounds of the non-transparent pixels.
                                // For example, a 192×192 bitmap whose opaque area spans 16 to 176
                                // on both axes gives a 160×160 crop, which removes the transparent
                                // margin.
                                c.f.a.widget.ui.WidgetUtils.getNonTransparentBounds(originBitmap, nonTransparentRegion);

                                // A fully transparent bitmap gives an empty rect, which
                                // createBitmap cannot crop, so the bundled drawable is used
                                // instead.
                                if (nonTransparentRegion.width() > 0 && nonTransparentRegion.height() > 0) {
                                    Bitmap croppedBitmap = Bitmap.createBitmap(originBitmap,
                                            nonTransparentRegion.left,
                                            nonTransparentRegion.top,
                                            nonTransparentRegion.width(),
                                            nonTransparentRegion.height());
                                    mBrowserIcon.setImageBitmap(croppedBitmap);
                                } else {
                                    mBrowserIcon.setImageDrawable(WidgetUtils.getResDrawable(getContext(),
                                            R.drawable.widget_drasanix_hot_topics_icon));
                                }
                            } else {
                                mBrowserIcon.setImageDrawable(WidgetUtils.getResDrawable(getContext(),
                                        R.drawable.widget_drasanix_hot_topics_icon));
                            }
                        } catch (Exception e) {
                            NovelWidgetLogger.logErrorThrowable(TAG, hashCode() + " loadHotTopicIcon error:", e);
                            mBrowserIcon.setImageDrawable(WidgetUtils.getResDrawable(getContext(),
                                    R.drawable.widget_drasanix_hot_topics_icon));
                            if (mController != null) {
                                mController.handleError(e);
                            }
                        }
                    });
                } catch (Exception e) {
                    // getApplicationInfo throws NameNotFoundException when the package is absent.
                    // Because this catch runs on the scheduler thread, the fallback icon is posted
                    // to the main handler rather than set here.
                    NovelWidgetLogger.logErrorThrowable(TAG, hashCode() + " not found browser icon:", e);
                    AppExecutors.getInstance().mainHandler.post(
                            () -> mBrowserIcon.setImageDrawable(WidgetUtils.getResDrawable(getContext(),
                                    R.drawable.widget_drasanix_hot_topics_icon)));
                    if (mController != null) {
                        mController.handleError(e);
                    }
                }
            });
        } else {
            mBrowserIcon.setImageDrawable(WidgetUtils.getResDrawable(getContext(),
                    R.drawable.widget_drasanix_hot_topics_icon));
        }
    }

    /**
     * Ignores repeated visible events through mIsWidgetVisible. On a real change it asks the
     * connection manager to syncActive on a background thread, then files a memory report to the
     * detector at most once per calendar day.
     */
    private void onActive() {
        try {
            NovelWidgetLogger.logDebug(TAG, "onActive " + c.f.a.widget.ui.WidgetUtils.isMainThread());
            if (mIsWidgetVisible) {
                NovelWidgetLogger.logDebug(TAG, "already onActive");
                return;
            }
            mIsWidgetVisible = true;
            HotListServiceConnectManager manager =
                    HotListServiceConnectManager.getInstance(getContext());
            BackgroundExecutor.postBackground(manager::syncActive);

            SharedPreferences sharedPreferences = c.f.a.widget.ui.WidgetUtils.getSharedPreferences2(this.getContext());
            // A missing timestamp reads as 0, which DateUtils.isToday reports as not today, so the
            // very first activation always sends a report.
            long lastTimestamp = sharedPreferences.getLong("report_timestamp", 0);
            boolean isToday = DateUtils.isToday(lastTimestamp);
            // 每天上报一次
            if (!isToday) {
                DetectorHelper.notifyMemoryToDetector(this.getContext(), "com.vivo.browser.novel.widget", null);
                long currentTimestamp = System.currentTimeMillis();
                // The timestamp is stored only after the report call has returned without
                // throwing. apply writes asynchronously, so the value is visible in memory at
                // once.
                sharedPreferences.edit().putLong("report_timestamp", currentTimestamp).apply();
            }
        } catch (Throwable t) {
            if (mController != null) {
                mController.handleError(t);
            }
        }
    }

    /**
     * Mirror of onActive. It runs only when the widget was visible, clears the flag and tells the
     * connection manager to go inactive on a background thread.
     */
    private void onInActive() {
        try {
            NovelWidgetLogger.logDebug(TAG, "onInActive " + c.f.a.widget.ui.WidgetUtils.isMainThread());
            if (!mIsWidgetVisible) {
                NovelWidgetLogger.logDebug(TAG, "already onInActive");
                return;
            }
            mIsWidgetVisible = false;
            HotListServiceConnectManager manager =
                    HotListServiceConnectManager.getInstance(getContext());
            BackgroundExecutor.postBackground(manager::inactive);
        } catch (Throwable t) {
            if (mController != null) {
                mController.handleError(t);
            }
        }
    }

    /**
     * Returns a snapshot of the widget clipped to the rounded G2 outline, stored under
     * "widgetBitmap" in the bundle the caller passed in.
     */
    @Override
    public Bundle getWidgetExtraData(int type, Bundle bundle) {
        NovelWidgetLogger.logDebug(TAG, "getWidgetExtraData i " + type + " bundle " + bundle);
        Bitmap widgetBitmap = app.widget.WidgetUtils.takeScreenShot(getContext(), this, true);
        Bitmap roundBitmap = null;
        try {
            int width = widgetBitmap.getWidth();
            int height = widgetBitmap.getHeight();
            // A blank ARGB bitmap of the same size acts as the mask. It needs an alpha channel so
            // the area outside the path stays transparent.
            roundBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(roundBitmap);
            Paint paint = new Paint();
            paint.setAntiAlias(true);
            // The path is drawn first with anti-aliasing and fills only the rounded shape, so the
            // mask is opaque inside the corners and clear outside them.
            canvas.drawPath(G2Paths.buildG2Path(width, height, VivoLiveBlurUtils.cornerRadius), paint);
            // With SRC_IN, the screenshot drawn next keeps only the pixels that fall where the
            // mask is already opaque, which clips it to the rounded shape.
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
            canvas.drawBitmap(widgetBitmap, 0f, 0f, paint);
        } catch (Exception e) {
            NovelWidgetLogger.logErrorThrowable(TAG, "getWidgetExtraData  getG2RoundConerPath error = ", e);
            if (roundBitmap != null) {
                roundBitmap.recycle();
                roundBitmap = null;
            }
            if (mController != null) {
                mController.handleError(e);
            }
        } finally {
            // The full screenshot is released whether clipping succeeded or not, because only
            // roundBitmap is handed back.
            if (!widgetBitmap.isRecycled()) {
                widgetBitmap.recycle();
            }
        }
        NovelWidgetLogger.logDebug(TAG, "getWidgetExtraData  bitmap = " + roundBitmap);
        // roundBitmap is null only when clipping failed, and the method then returns null instead
        // of the bundle.
        if (roundBitmap != null) {
            bundle.putParcelable("widgetBitmap", roundBitmap);
            return bundle;
        }
        return null;
    }

    /**
     * Keys missing from the bundle read as false or 0, following Bundle defaults. Because the
     * values are static, the next render of every instance in the process uses them. sForceColor
     * replaces the rank color only in simple mode, and sIsSimpleMode also decides the background
     * in initBg.
     */
    @RemotableViewMethod
    public void onIconColorChanged(Bundle bundle) {
        if (null == bundle) {
            return;
        }
        try {
            sIsSimpleMode = bundle.getBoolean("isSimpleMode");

            int forceColor = bundle.getInt("forceColor");
            sForceColor = forceColor;

            int mainColor = bundle.getInt("mainColor");
            sMainColor = mainColor;

            int backColor = bundle.getInt("backColor");
            sBackColor = backColor;

            NovelWidgetLogger.logDebug(TAG, "onIconColorChanged isSimpleMode:"
                    + sIsSimpleMode + " forceColor:" + Integer.toHexString(forceColor)
                    + " mainColor:" + Integer.toHexString(mainColor)
                    + " backColor:" + Integer.toHexString(backColor));
            mController.checkAndUpdateWidget(HotListWidgetController.cachedInfo, true);
        } catch (Throwable t) {
            if (mController != null) {
                mController.handleError(t);
            }
        }
    }

    /**
     * Only logs the radius values it receives and triggers a re-render. It stores nothing from the
     * bundle.
     */
    @RemotableViewMethod
    public void onRadiusChanged(Bundle bundle) {
        if (null == bundle) {
            return;
        }
        try {
            NovelWidgetLogger.logDebug(TAG, "onRadiusChanged"
                    + " appWidgetId:" + bundle.getInt("appWidgetId")
                    + " radiusValueJson:" + bundle.getString("radiusValueJson"));
            mController.checkAndUpdateWidget(HotListWidgetController.cachedInfo, true);
        } catch (Throwable t) {
            if (mController != null) {
                mController.handleError(t);
            }
        }
    }

    @RemotableViewMethod
    public void onFontSizeChanged(Bundle bundle) {
        if (null == bundle) {
            return;
        }
        try {
            float currFontScale = bundle.getFloat("currentFontScale");
            // Caps the scale so text grows at most 25 percent. For example, 1.4 becomes 1.25 while
            // 0.9 stays 0.9. setHotDataText multiplies both text sizes by this value.
            float newFontScale = Math.min(currFontScale, 1.25f);
            sCurrentFontScale = newFontScale;
            NovelWidgetLogger.logDebug(TAG, "onFontSizeChanged currentFontScale:" + newFontScale);
            mController.checkAndUpdateWidget(HotListWidgetController.cachedInfo, true);
        } catch (Throwable t) {
            if (mController != null) {
                mController.handleError(t);
            }
        }
    }

    /**
     * Overwrites the static night flag for all instances. init only asks WidgetManager for the
     * skin while this flag is still null, so after this call the host's value wins.
     */
    @RemotableViewMethod
    public void onSkinChanged(Bundle bundle) {
        if (null == bundle) {
            return;
        }
        try {
            boolean isNightMode = bundle.getBoolean("isNightMode");
            sIsNightMode = isNightMode;
            NovelWidgetLogger.logDebug(TAG, "onSkinChanged:" + isNightMode);
            mController.checkAndUpdateWidget(HotListWidgetController.cachedInfo, true);
        } catch (Throwable t) {
            if (mController != null) {
                mController.handleError(t);
            }
        }
    }

    //开启实时模糊
    @RemotableViewMethod
    public void setGlobalViewBlurEnabled(Bundle bundle) {
        if (null == bundle) {
            return;
        }
        try {
            boolean enable = bundle.getBoolean("sGlobalViewBlurEnabled");
            NovelWidgetLogger.logDebug(TAG, "setGlobalViewBlurEnabled:" + enable);
            // Writes the global blur flag straight into VBlurUtils and, unlike the other host
            // callbacks, does not ask the controller to re-render.
            VBlurUtils.sGlobalViewBlurEnabled = enable;
        } catch (Throwable t) {
            if (mController != null) {
                mController.handleError(t);
            }
        }
    }

    /**
     * Each constructor delegates down to the four-argument one, so init runs once per instance
     * whichever constructor the inflater uses.
     */
    public HotListWidgetRelativeLayout(Context context) {
        this(context, null);
    }

    public HotListWidgetRelativeLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HotListWidgetRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public HotListWidgetRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    /**
     * Maps a tag code to its drawable. An unknown code, or a resource lookup that throws, returns
     * null, and the title then gets no end drawable.
     */
    private Drawable getTagDrawable(int type) {
        Drawable drawable = null;
        try {
            switch (type) {
                case HOT_LIST_TAG_NEW:
                    drawable = WidgetUtils.getResDrawable(getContext(), R.drawable.hot_list_tag_new);
                    break;
                case HOT_LIST_TAG_HOT:
                    drawable = WidgetUtils.getResDrawable(getContext(), R.drawable.hot_list_tag_hot);
                    break;
                case HOT_LIST_TAG_BAO:
                    drawable = WidgetUtils.getResDrawable(getContext(), R.drawable.hot_list_tag_bao);
                    break;
                case HOT_LIST_TAG_FEI:
                    drawable = WidgetUtils.getResDrawable(getContext(), R.drawable.hot_list_tag_fei);
                    break;
                case HOT_LIST_TAG_TOPIC:
                    drawable = WidgetUtils.getResDrawable(getContext(), R.drawable.hot_list_tag_topic);
                    break;
            }
        } catch (Exception e) {
            NovelWidgetLogger.logErrorThrowable(TAG, "getHotListTagDrawable , error : ", e);
            if (mController != null) {
                mController.handleError(e);
            }
        }
        return drawable;
    }

    /**
     * Rank 1 and rank 2 each get their own color, and every other rank, including 3, gets the
     * third color.
     */
    private int getTvRankColor(int rank) {
        int color;
        if (rank == RANK_1) {
            color = WidgetUtils.getResColor(getContext(), R.color.widget_hot_list_item_rank_color_a);
        } else if (rank == RANK_2) {
            color = WidgetUtils.getResColor(getContext(), R.color.widget_hot_list_item_rank_color_b);
        } else {
            color = WidgetUtils.getResColor(getContext(), R.color.widget_hot_list_item_rank_color_c);
        }
        return color;
    }

    /**
     * Resolves the shared night flag, creates the controller, registers it as an observer and asks
     * for fresh hot-list data. All of this runs from the constructor, before inflation finishes
     * and before the view is attached.
     */
    private void init() {
        // Only the first instance in a process reads the system skin. Later instances keep the
        // existing value, which onSkinChanged may since have replaced.
        if (null == sIsNightMode) {
            sIsNightMode = WidgetManager.isNightSkin(getContext());
        }
        NovelWidgetLogger.logDebug(TAG, "init:" + sIsNightMode);
        mController = new HotListWidgetController(getContext(), this);
        //向HotListService注册监听
        mController.addObserver();
        //向热搜服务最新数据
        HotListServiceConnectManager.getInstance(getContext()).refreshHotList();
    }

    /**
     * Registers for real-time blur and for detection, increments the shared instance count,
     * registers the controller again and asks the service for a refresh and for info. The blur
     * setup and the detector setup share one try block, so a failure in the blur setup also skips
     * the detector.
     */
    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();

        NovelWidgetLogger.logDebug(TAG, "onAttachedToWindow");

        //注册背景模糊回调
        try {
            // The BlurManager result decides the background. initBg gets true when the blur effect
            // applies and false otherwise.
            mBlurManager = new BlurManager(getContext(), this, (isEffect)->{
                NovelWidgetLogger.logError(TAG, "blurResult isEffect:" + isEffect);
                initBg(isEffect);
            });
            mBlurManager.registerRelatedListener();
            mBlurManager.dealRealTimeBlurring();

            //数据测算
            DetectParam detectParam = new DetectParamBuilder().setBasePackage("com.vivo.browser.novel.widget")
                    .setBaseDetectorId(-1).setVersionCode(180)
                    .setVersionName("18.0").setFFPMType(10130)
                    .setFFPMAnimType("10130_30").setFFPMViewDrawType("10130_40")
                    .setFFPMMemoryType("10130_50").build();
            // Passes this widget to the detector. onWidgetStateChange and onWidgetColorChange
            // forward later events to DetectManager, and onDetachedFromWindow removes the detector
            // again.
            DetectManager.getInstance().initDetector(getContext(), detectParam, this);
        } catch (Exception e) {
            NovelWidgetLogger.logErrorThrowable(TAG, "initDetector error", e);
            if (mController != null) {
                mController.handleError(e);
            }
        }

        //注册服务监听
        sWidgetCounts++;
        mController.addObserver();
        //向热搜服务最新数据
        HotListServiceConnectManager.getInstance(getContext()).refreshHotList();

        HotListServiceConnectManager manager = HotListServiceConnectManager.getInstance(getContext());
        // requestInfo runs on a background thread, while refreshHotList above is called on the
        // calling thread.
        BackgroundExecutor.postBackground(manager::requestInfo);
    }

    /**
     * Undoes the attach work. It unregisters blur and the detector, drops the controller from the
     * manager's listener list, and unbinds the service once no listener is left. When the last
     * attached instance detaches, it also clears the manager's data.
     */
    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        NovelWidgetLogger.logDebug(TAG, "onDetachedFromWindow");

        //注销实时模糊
        try {
            if (mBlurManager != null) {
                mBlurManager.unregisterRelatedListener();
                mBlurManager = null;
            }
            DetectManager.getInstance().removeDetector(getContext(), this);
        } catch (Exception e) {
            NovelWidgetLogger.logErrorThrowable(TAG, "removeDetector error", e);
            if (mController != null) {
                mController.handleError(e);
            }
        }

        //释放服务
        HotListServiceConnectManager manager = HotListServiceConnectManager.getInstance(mController.context);
        try {
            // Removing the controller is done on the listener list directly. The background unbind
            // is posted only when that list has become empty, so other widgets that are still
            // attached keep the service bound.
            manager.listeners.remove(mController);
            NovelWidgetLogger.logDebug("LauncherAndHotListServiceConnectManager",
                    "removeObserveController hashCode:" + mController.hashCode() + " mObserver.isEmpty():"
                            + manager.listeners.isEmpty());
            if (manager.listeners.isEmpty()) {
                BackgroundExecutor.postBackground(manager::unbindService);
            }
        } catch (Exception e) {
            NovelWidgetLogger.logErrorThrowable("LauncherAndHotListServiceConnectManager",
                    "removeObserveController unBindService error", e);
        }
        sWidgetCounts--;
        // Reaching zero means no instance in the process is attached, so the manager's data is
        // cleared in the background.
        if (sWidgetCounts == 0) {
            NovelWidgetLogger.logDebug(TAG, "sWidgetCounts is zero");
            HotListServiceConnectManager connectManager = HotListServiceConnectManager.getInstance(getContext());
            BackgroundExecutor.postBackground(connectManager::removeAllData);
        }
    }

    /**
     * Child views only exist after inflation finishes, which is why view lookup and the first
     * render wait for this callback.
     */
    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        NovelWidgetLogger.logDebug(TAG, "onFinishInflate");
        AppExecutors.getInstance().runOnMainThread(this::initView);
    }

    /**
     * State 11 deactivates the widget and state 10 activates it. Any other state is only forwarded
     * to the detector.
     */
    @Override
    public void onWidgetStateChange(int state, Bundle bundle) {
        try {
            NovelWidgetLogger.logDebug(TAG, mController.hashCode() + " onWidgetStateChange I=" + state);
            //回调监测
            try {
                // The detector call has its own try block, so a failure there is reported but does
                // not skip the visibility handling below.
                DetectManager.getInstance().notifyWidgetStateChange(state, bundle);
            } catch (Exception e) {
                NovelWidgetLogger.logErrorThrowable(TAG, "notifyWidgetStateChange error", e);
                if (mController != null) {
                    mController.handleError(e);
                }
            }
            //PROCESS_VISIBLE = 10
            //PROCESS_INVISIBLE = 11
            if (state == 11) {
                onInActive();
            } else if (state == 10) {
                onActive();
                // The exposure report is sent on every visible event, even when onActive returned
                // early because the widget was already active.
                if (mController != null) {
                    mController.reportExposure();
                }
            }
        } catch (Throwable t) {
            if (mController != null) {
                mController.handleError(t);
            }
        }
    }

    /**
     * Only forwards the color change to the detector. Rendering reacts to color through
     * onIconColorChanged instead.
     */
    @Override
    public void onWidgetColorChange(String s, Bundle bundle) {
        NovelWidgetLogger.logDebug(TAG, "onWidgetColorChange s=" + s);
        try {
            DetectManager.getInstance().notifyWidgetColorChange(s, bundle);
        } catch (Throwable t) {
            if (mController != null) {
                mController.handleError(t);
            }
        }
    }

    @Override
    public void updateWidgetId(int i) {
        NovelWidgetLogger.logError(TAG, "updateWidgetId s=" + i);
    }

    @Override
    public String getWidgetDeepShortcutsData() {
        return null;
    }

    /**
     * Picks one of three backgrounds. Simple mode gets a solid color with no image, whatever the
     * blur result. Otherwise an active blur gives a transparent view with the blur drawable on
     * top, and no blur gives a solid color with the regular drawable.
     */
    private void initBg(boolean enableBlur) {
        if (sIsSimpleMode) {
            //简洁模式
            setBackgroundColor(WidgetUtils.getResColor(getContext(), R.color.widget_drasanix_bg_color));
            mHotListBg.setImageDrawable(null);
        } else {
            //设置背景色
            if (enableBlur) {
                setBackgroundColor(Color.TRANSPARENT);
                mHotListBg.setImageDrawable(WidgetUtils.getResDrawable(getContext(), R.drawable.hot_list_bg_blur));
            } else {
                setBackgroundColor(WidgetUtils.getResColor(getContext(), R.color.widget_drasanix_bg_color));
                mHotListBg.setImageDrawable(WidgetUtils.getResDrawable(getContext(), R.drawable.hot_list_bg));
            }
        }
    }

    /**
     * Walks up the parents to the first AppWidgetHostView and compares its context's package name
     * with the string given below. The walk stops at that first host view, and the method returns
     * false when there is none or when the walk throws.
     */
    public boolean isAttachToHiboard() {
        try {
            ViewParent parent = getParent();
            while (parent != null) {
                if (parent instanceof AppWidgetHostView) {
                    Context context = ((AppWidgetHostView) parent).getContext();
                    String hostAppPkgName = context.getPackageName();
                    NovelWidgetLogger.logDebug(TAG, "hostAppPkgName = " + hostAppPkgName);
                    return TextUtils.equals(hostAppPkgName, "com.vivo.hiboard");
                }
                parent = parent.getParent();
            }
        } catch (Throwable t) {
            if (mController != null) {
                mController.handleError(t);
            }
        }
        return false;
    }

    /**
     * Same parent walk as isAttachToHiboard, compared against a different package string.
     */
    public boolean isAttachToLauncher() {
        try {
            ViewParent parent = getParent();
            while (parent != null) {
                if (parent instanceof AppWidgetHostView) {
                    Context context = ((AppWidgetHostView) parent).getContext();
                    String hostAppPkgName = context.getPackageName();
                    NovelWidgetLogger.logDebug(TAG, "hostAppPkgName = " + hostAppPkgName);
                    return TextUtils.equals(hostAppPkgName, "com.evmerel.launcher2");
                }
                parent = parent.getParent();
            }
        } catch (Throwable t) {
            if (mController != null) {
                mController.handleError(t);
            }
        }
        return false;
    }

    /**
     * getGlobalVisibleRect returns false when the view is detached or fully clipped, so this
     * reports whether any part of the widget is on screen. The from argument only labels the log
     * line.
     */
    public boolean isGlobalVisible(String from) {
        Rect rect = new Rect();
        boolean res = getGlobalVisibleRect(rect);
        NovelWidgetLogger.logDebug(TAG, "isGlobalVisible:" + res + " from:" + from);
        return res;
    }

    public boolean isWidgetVisible() {
        return mIsWidgetVisible;
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        NovelWidgetLogger.logDebug(TAG, "onSizeChanged w:" + w + " h:" + h + " oldw:" + oldw + " oldh:" + oldh);

        // Title width is the widget width minus 42 dp in total. For example, at density 3 (14 dp =
        // 42 px) a 1000 px wide widget gives 1000 − 84 − 42 = 874 px.
        int maxWidth = w - WidgetUtils.dpToPx(getContext(), 14f) * 2
                - WidgetUtils.dpToPx(getContext(), 14f);

        NovelWidgetLogger.logDebug(TAG, "onSizeChanged maxWidth:" + maxWidth);

        // setMaxWidth is posted to each title rather than called inside onSizeChanged, so the
        // change is applied after the current layout pass. Titles in both container sets get the
        // same limit.
        mFirstTopicTitle1.post(() -> {
            if (mFirstTopicTitle1 != null) {
                mFirstTopicTitle1.setMaxWidth(maxWidth);
            }
        });

        mFirstTopicTitle2.post(() -> {
            if (mFirstTopicTitle2 != null) {
                mFirstTopicTitle2.setMaxWidth(maxWidth);
            }
        });

        mSecondTopicTitle1.post(() -> {
            if (mSecondTopicTitle1 != null) {
                mSecondTopicTitle1.setMaxWidth(maxWidth);
            }
        });

        mSecondTopicTitle2.post(() -> {
            if (mSecondTopicTitle2 != null) {
                mSecondTopicTitle2.setMaxWidth(maxWidth);
            }
        });

        mThirdTopicTitle1.post(() -> {
            if (mThirdTopicTitle1 != null) {
                mThirdTopicTitle1.setMaxWidth(maxWidth);
            }
        });

        mThirdTopicTitle2.post(() -> {
            if (mThirdTopicTitle2 != null) {
                mThirdTopicTitle2.setMaxWidth(maxWidth);
            }
        });
    }

    /**
     * Blur for the incoming set, treating the animated value as lying on a 0 to 1000 scale. The
     * radius falls as the value rises: for example, a value of 250 gives a progress of 0.75 and a
     * radius of 15, and 1000 gives 0, which means sharp.
     */
    public static void updateNewTextBlur(View view, ValueAnimator valueAnimator) {
        float value = (float) valueAnimator.getAnimatedValue();
        float progress = (1000f - value) / 1000F;

        NovelWidgetLogger.logDebug(TAG, "new textView blur value: " + value + ", percent: " + progress);

        float blurValue = progress * 20f;
        view.setRenderEffect(RenderEffect.createBlurEffect(blurValue, blurValue, Shader.TileMode.CLAMP));
    }

    /**
     * Alpha for the incoming set. It rises with the value: for example, 250 gives an alpha of 0.25
     * and 1000 gives full opacity.
     */
    public static void updateNewTextAlpha(View view, ValueAnimator valueAnimator) {
        float value = (float) valueAnimator.getAnimatedValue();
        float progress = value / 1000F;

        NovelWidgetLogger.logDebug(TAG, "new textView alpha value: " + value + ", percent: " + progress);

        view.setAlpha(progress);
    }

    /**
     * Blur for the outgoing set, growing with the value. For example, 250 gives a radius of 5 and
     * 1000 gives the maximum of 20.
     */
    public static void updateOldTextBlur(View view, ValueAnimator valueAnimator) {
        float value = (float) valueAnimator.getAnimatedValue();
        float progress = value / 1000F;

        NovelWidgetLogger.logDebug(TAG, "old textView blur value: " + value + ", percent: " + progress);

        float blurValue = progress * 20f;
        view.setRenderEffect(RenderEffect.createBlurEffect(blurValue, blurValue, Shader.TileMode.CLAMP));
    }

    /**
     * Alpha for the outgoing set, the inverse of updateNewTextAlpha. For example, 250 gives 0.75
     * and 1000 gives 0.
     */
    public static void updateOldTextAlpha(View view, ValueAnimator valueAnimator) {
        float value = (float) valueAnimator.getAnimatedValue();
        float progress = (1000f - value) / 1000F;

        NovelWidgetLogger.logDebug(TAG, "old textView alpha value: " + value + ", percent: " + progress);

        view.setAlpha(progress);
    }

    /**
     * Cross-fades from oldLayout to newLayout, and only on large screens. The old set blurs out
     * over 250 ms and fades out over 500 ms. The new set fades in and sharpens over 250 ms,
     * starting 250 ms after the old set begins.
     */
    public void startTextViewAnim(View newLayout, View oldLayout) {
        if (newLayout == null || oldLayout == null) {
            return;
        }

        if (!WidgetManager.isLargeScreen(getContext())) {
            return;
        }

        // A switch that is still running is cancelled first, so two sets never drive the same
        // containers at once. Its cancel listeners reset render effects, alpha and visibility.
        if (finalSet != null) {
            finalSet.cancel();
        }

        int maxValue = 1000;
        ValueAnimator valueAnimator1 = ValueAnimator.ofFloat(0f, 1f);
        // The update methods read the animated value on a 0 to 1000 scale, which is why maxValue
        // is passed to the interpolator.
        SpringInterpolator si1 = new SpringInterpolator(0f, maxValue, 0.25f, 0f, 1);
        valueAnimator1.setDuration(250);
        valueAnimator1.setInterpolator(si1);
        valueAnimator1.addListener(new AnimatorListenerAdapter() {

            @Override
            public void onAnimationCancel(Animator animation) {
                super.onAnimationCancel(animation);
                newLayout.setRenderEffect(null);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // The blur is cleared on both end and cancel, so the incoming set never stays
                // blurred.
                newLayout.setRenderEffect(null);
            }

            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
            }
        });
        valueAnimator1.addUpdateListener(animation -> updateNewTextBlur(newLayout, animation));

        ValueAnimator valueAnimator2 = ValueAnimator.ofFloat(0f, 1f);
        SpringInterpolator si2 = new SpringInterpolator(0f, maxValue, 0.25f, 0f, 1);
        valueAnimator2.setDuration(250);
        valueAnimator2.setInterpolator(si2);
        valueAnimator2.addListener(new AnimatorListenerAdapter() {

            @Override
            public void onAnimationCancel(Animator animation) {
                super.onAnimationCancel(animation);
                newLayout.setAlpha(1f);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                newLayout.setAlpha(1f);
            }

            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                //设置最开始的 alpha 值
                newLayout.setAlpha(0f);
                // The incoming set becomes visible only when its alpha animator starts, 250 ms
                // into the set, and with its alpha already at 0, so it never shows at full opacity
                // before fading in.
                newLayout.setVisibility(VISIBLE);
            }
        });
        valueAnimator2.addUpdateListener(animation -> updateNewTextAlpha(newLayout, animation));

        ValueAnimator valueAnimator3 = ValueAnimator.ofFloat(0f, 1f);
        SpringInterpolator si3 = new SpringInterpolator(0f, maxValue, 0.25f, 0f, 1);
        valueAnimator3.setDuration(250);
        valueAnimator3.setInterpolator(si3);
        valueAnimator3.addListener(new AnimatorListenerAdapter() {

            @Override
            public void onAnimationCancel(Animator animation) {
                super.onAnimationCancel(animation);
                oldLayout.setRenderEffect(null);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                oldLayout.setRenderEffect(null);
            }

            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
            }
        });
        valueAnimator3.addUpdateListener(animation -> updateOldTextBlur(oldLayout, animation));

        ValueAnimator valueAnimator4 = ValueAnimator.ofFloat(0f, 1f);
        // Twice as long as the others, so the outgoing set fades over 500 ms while the incoming
        // set fades in during the second half of that time.
        SpringInterpolator si4 = new SpringInterpolator(0f, maxValue, 0.5f, 0f, 1);
        valueAnimator4.setDuration(500);
        valueAnimator4.setInterpolator(si4);
        valueAnimator4.addListener(new AnimatorListenerAdapter() {

            @Override
            public void onAnimationCancel(Animator animation) {
                super.onAnimationCancel(animation);
                oldLayout.setAlpha(0f);
                // Whether the set finishes or is cancelled, the outgoing container ends hidden and
                // GONE, so only the new set remains.
                oldLayout.setVisibility(GONE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                oldLayout.setAlpha(0f);
                oldLayout.setVisibility(GONE);
            }

            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                //设置最开始的 alpha 值
                oldLayout.setAlpha(1f);
            }
        });
        valueAnimator4.addUpdateListener(animation -> updateOldTextAlpha(oldLayout, animation));

        finalSet = new AnimatorSet();
        // Old blur and old alpha start together at time 0.
        finalSet.play(valueAnimator3).with(valueAnimator4);
        //新内容的动画延迟 250 毫秒再开始
        finalSet.play(valueAnimator1).with(valueAnimator2).after(250);
        finalSet.start();
    }

    /**
     * Refreshes the header and the topic rows. Small screens write into both container sets and
     * show container 1. Large screens compare the three titles shown now with the incoming ones:
     * equal titles are rewritten in place, and changed titles are written into the hidden set,
     * which is then faded in.
     */
    public void refreshWidgetLayout(List<HotNewsListData> hotTopicList, String updateTime, boolean isForceUpdate) {
        long currTime = System.currentTimeMillis();
        // Forced refreshes within 200 ms of the last accepted forced refresh are dropped, while
        // unforced refreshes are never throttled. For example, forced calls at 1000 ms and 1150 ms
        // lead to only the first running. Math.abs also treats a clock set back within 200 ms as
        // inside the window.
        if (isForceUpdate && Math.abs(currTime - coastTime) < 200) {
            NovelWidgetLogger.logInfo(TAG, "refreshWidgetLayout return, in 200ms");
            return;
        }
        NovelWidgetLogger.logInfo(TAG, "refreshWidgetLayout continue forceUpdate：" + isForceUpdate);
        if (isForceUpdate) {
            coastTime = currTime;
        }

        // Re-runs the blur check on each refresh, so the background is re-chosen through the
        // initBg callback.
        if (mBlurManager != null) {
            mBlurManager.dealRealTimeBlurring();
        }

        //Browser Icon
        loadHotTopicIcon();

        //标题icon
        mTitleIcon.setImageDrawable(WidgetUtils.getResDrawable(getContext(),
                R.drawable.feeds_hot_list_title));

        //更新时间
        mUpdateTime.setText(!TextUtils.isEmpty(updateTime)
                ? String.format(WidgetUtils.getResourceString(getContext(),
                        R.string.widget_hotlist_update_time), updateTime) : "");
        mUpdateTime.setTextColor(WidgetUtils.getResColor(getContext(), R.color.widget_hot_list_update_time_color));

        //查看更多
        mMoreTv.setText(WidgetUtils.getResourceString(getContext(), R.string.widget_hotlist_more));
        mMoreTv.setTextColor(WidgetUtils.getResColor(getContext(), R.color.widget_hot_list_update_time_color));
        mMoreArrowIcon.setImageDrawable(WidgetUtils.getResDrawable(getContext(), R.drawable.hot_list_more_arrow));
        // The listener is replaced on every refresh. The first argument to jumpToBrowser depends
        // on isWidgetVersionEnabled, and the click is then reported with "2" and no item data.
        mMoreContainer.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (HotListWidgetUtils.isWidgetVersionEnabled(getContext())) {
                    HotListWidgetUtils.jumpToBrowser(getContext(),
                            2, "", HotListWidgetRelativeLayout.this);
                } else {
                    HotListWidgetUtils.jumpToBrowser(getContext(),
                            4, "", HotListWidgetRelativeLayout.this);
                }

                if (mController != null) {
                    mController.reportClick("2", null, null, -1);
                }
            }
        });

        // On small screens there is no animation: both sets are written with the same data, and
        // only container 1 is shown.
        if (!WidgetManager.isLargeScreen(getContext())) {
            setHotTopicTitleText(hotTopicList, false, false);
            mHotTopicContainer1.setVisibility(VISIBLE);
            mHotTopicContainer1.setAlpha(1f);
            mHotTopicContainer2.setVisibility(GONE);
        } else {
            // Titles missing from the list come out as null. Old titles are read from whichever
            // set isShowSecondTopicContainer says is visible.
            int size = hotTopicList.size();

            String oldTitle1 = null;
            if (!isShowSecondTopicContainer || mFirstTopicTitle2 == null) {
                oldTitle1 = mFirstTopicTitle1.getText().toString();
            } else {
                oldTitle1 = mFirstTopicTitle2.getText().toString();
            }
            String newTitle1 = null;
            if (size >= 1) {
                newTitle1 = hotTopicList.get(0).getName();
            }

            String oldTitle2 = null;
            if (!isShowSecondTopicContainer || mSecondTopicTitle2 == null) {
                oldTitle2 = mSecondTopicTitle1.getText().toString();
            } else {
                oldTitle2 = mSecondTopicTitle2.getText().toString();
            }
            String newTitle2 = null;
            if (size >= 2) {
                newTitle2 = hotTopicList.get(1).getName();
            }

            String oldTitle3 = null;
            if (!isShowSecondTopicContainer || mThirdTopicTitle2 == null) {
                oldTitle3 = mThirdTopicTitle1.getText().toString();
            } else {
                oldTitle3 = mThirdTopicTitle2.getText().toString();
            }
            String newTitle3 = null;
            if (size >= 3) {
                newTitle3 = hotTopicList.get(2).getName();
            }

            // layout1 is the set visible now and layout2 the hidden one. They become the outgoing
            // and incoming arguments of startTextViewAnim.
            RelativeLayout layout1 = null;
            RelativeLayout layout2 = null;
            if (isShowSecondTopicContainer) {
                layout1 = mHotTopicContainer2;
                layout2 = mHotTopicContainer1;
            } else {
                layout1 = mHotTopicContainer1;
                layout2 = mHotTopicContainer2;
            }
            NovelWidgetLogger.logDebug(TAG, "refreshWidgetLayout oldText1:" + oldTitle1 + " newText1:" + newTitle1
                    + " oldText2:" + oldTitle2 + " newText2:" + newTitle2 + " oldText3:" + oldTitle3 + " newText3:" + newTitle3);
            // An empty first title means nothing has been rendered yet. Both sets are then filled
            // directly, without an animation, and container 1 is shown.
            if (TextUtils.isEmpty(oldTitle1) || !WidgetManager.isLargeScreen(getContext())) {
                setHotTopicTitleText(hotTopicList, false, false);
                mHotTopicContainer1.setVisibility(VISIBLE);
                mHotTopicContainer1.setAlpha(1f);
                mHotTopicContainer2.setVisibility(GONE);
            } else {
                // All three titles equal means nothing changed. A list shorter than three gives a
                // null new title, which TextUtils.equals never matches against the "" read from an
                // empty TextView, so such a list always takes the animated path.
                if (TextUtils.equals(newTitle1, oldTitle1) && TextUtils.equals(newTitle2, oldTitle2) && TextUtils.equals(newTitle3, oldTitle3)) {
                    // Passing the negated flag writes into the visible set. With the flag false,
                    // isReverse is true and set 1 is written; with it true, set 2 is written. Rank
                    // colors and font sizes therefore refresh without an animation.
                    setHotTopicTitleText(hotTopicList, true, !isShowSecondTopicContainer);
                    return;
                }
                // Passing the flag itself writes the new data into the hidden set. Flipping the
                // flag afterwards records that set as the visible one, and the animation then
                // swaps the two.
                setHotTopicTitleText(hotTopicList, true, isShowSecondTopicContainer);
                isShowSecondTopicContainer = !isShowSecondTopicContainer;
                startTextViewAnim(layout2, layout1);
            }
        }
    }

    /**
     * Writes up to three items into the rank and title views and rebuilds each row's click
     * listener. With isFlip false it writes both sets. With isFlip true, isReverse false selects
     * set 2 and true selects set 1. Rows past the end of the list are left unchanged, text and
     * listener included.
     */
    private void setHotTopicTitleText(List<HotNewsListData> hotNewsListData, boolean isFlip, boolean isReverse) {
        // A value of -1 means no override, so setHotDataText uses the color for that rank. Simple
        // mode replaces it with the host's forced color.
        int tvTextColor = -1;
        if (sIsSimpleMode) {
            tvTextColor = sForceColor;
        }
        //第一条数据
        if (hotNewsListData.size() < 1) {
            // An empty list returns before touching any row, so the previous content stays.
            return;
        }
        HotNewsListData hotNewsBean = hotNewsListData.get(0);
        String name = hotNewsBean.getName();
        String detailUrl = hotNewsBean.getDetailUrl();
        String scoreText = hotNewsBean.getScoreText();
        String vivoId = hotNewsBean.getVivoId();
        int tag = hotNewsBean.getTag();
        if (isFlip) {
            if (!isReverse) {
                setHotDataText(mFirstTopicRank2, mFirstTopicTitle2, tvTextColor, tag, name, scoreText, RANK_1);
            } else {
                setHotDataText(mFirstTopicRank1, mFirstTopicTitle1, tvTextColor, tag, name, scoreText, RANK_1);
            }
        } else {
            setHotDataText(mFirstTopicRank1, mFirstTopicTitle1, tvTextColor, tag, name, scoreText, RANK_1);
            setHotDataText(mFirstTopicRank2, mFirstTopicTitle2, tvTextColor, tag, name, scoreText, RANK_1);
        }
        // Each listener captures this call's url, id and name, so a click always refers to the
        // data written by the latest call. The row position sent with reportClick matches the
        // rank.
        mFirstTopicContainer1.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                HotListWidgetUtils.jumpToBrowser(getContext(), 1, detailUrl, HotListWidgetRelativeLayout.this);

                if (mController != null) {
                    mController.reportClick("1", vivoId, name, 1);
                }
            }
        });
        // The set-2 row forwards its click to the matching set-1 row, so navigation and reporting
        // live in a single listener whichever set is visible.
        mFirstTopicContainer2.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mFirstTopicContainer1.performClick();
            }
        });

        //第二条数据
        if (hotNewsListData.size() < 2) {
            // With exactly one item, the second and third rows keep their earlier text and click
            // targets.
            return;
        }
        HotNewsListData hotNewsBean2 = hotNewsListData.get(1);
        String name2 = hotNewsBean2.getName();
        String detailUrl2 = hotNewsBean2.getDetailUrl();
        String scoreText2 = hotNewsBean2.getScoreText();
        String vivoId2 = hotNewsBean2.getVivoId();
        int tag2 = hotNewsBean2.getTag();
        if (isFlip) {
            if (!isReverse) {
                setHotDataText(mSecondTopicRank2, mSecondTopicTitle2, tvTextColor, tag2, name2, scoreText2, RANK_2);
            } else {
                setHotDataText(mSecondTopicRank1, mSecondTopicTitle1, tvTextColor, tag2, name2, scoreText2, RANK_2);
            }
        } else {
            setHotDataText(mSecondTopicRank1, mSecondTopicTitle1, tvTextColor, tag2, name2, scoreText2, RANK_2);
            setHotDataText(mSecondTopicRank2, mSecondTopicTitle2, tvTextColor, tag2, name2, scoreText2, RANK_2);
        }
        mSecondTopicContainer1.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                HotListWidgetUtils.jumpToBrowser(getContext(), 1, detailUrl2, HotListWidgetRelativeLayout.this);

                if (mController != null) {
                    mController.reportClick("1", vivoId2, name2, 2);
                }
            }
        });
        mSecondTopicContainer2.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mSecondTopicContainer1.performClick();
            }
        });

        //第三条数据
        if (hotNewsListData.size() < 3) {
            return;
        }
        HotNewsListData hotNewsBean3 = hotNewsListData.get(2);
        String name3 = hotNewsBean3.getName();
        String detailUrl3 = hotNewsBean3.getDetailUrl();
        String scoreText3 = hotNewsBean3.getScoreText();
        String vivoId3 = hotNewsBean3.getVivoId();
        int tag3 = hotNewsBean3.getTag();
        if (isFlip) {
            if (!isReverse) {
                // The third rank is passed as the literal 3, so getTvRankColor uses its default
                // color for it.
                setHotDataText(mThirdTopicRank2, mThirdTopicTitle2, tvTextColor, tag3, name3, scoreText3, 3);
            } else {
                setHotDataText(mThirdTopicRank1, mThirdTopicTitle1, tvTextColor, tag3, name3, scoreText3, 3);
            }
        } else {
            setHotDataText(mThirdTopicRank1, mThirdTopicTitle1, tvTextColor, tag3, name3, scoreText3, 3);
            setHotDataText(mThirdTopicRank2, mThirdTopicTitle2, tvTextColor, tag3, name3, scoreText3, 3);
        }
        mThirdTopicContainer1.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                HotListWidgetUtils.jumpToBrowser(getContext(), 1, detailUrl3, HotListWidgetRelativeLayout.this);

                if (mController != null) {
                    mController.reportClick("1", vivoId3, name3, 3);
                }
            }
        });
        mThirdTopicContainer2.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mThirdTopicContainer1.performClick();
            }
        });
    }

    /**
     * Styles one rank and title pair. Rows whose views were never found are skipped. Both text
     * sizes are the title dimension times sCurrentFontScale: for example, a 42 px dimension at a
     * scale of 1.25 gives 52.5 px.
     */
    private void setHotDataText(TextView rankTv, TextView titleTv, int tvTextColor, int tag, String name, String scoreText, int pos) {
        if (rankTv == null || titleTv == null) {
            return;
        }
        NovelWidgetLogger.logInfo(TAG, "setHotDataText: " + tvTextColor + ", indexNum: " + pos);

        // The rank and title get different weights from FontWeightUtils, 70 for the rank and 60
        // for the title.
        FontWeightUtils.applyFontWeight(getContext(), rankTv, 70);
        FontWeightUtils.applyFontWeight(getContext(), titleTv, 60);

        rankTv.setText(String.valueOf(pos));
        // The rank color comes from getTvRankColor unless the caller supplied an override, which
        // happens in simple mode.
        int pointColor = tvTextColor == -1 ? getTvRankColor(pos) : tvTextColor;
        rankTv.setTextColor(pointColor);

        rankTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, WidgetUtils.getDimensionOffset(getContext(),
                R.dimen.widget_hotlist_title_text_size) * sCurrentFontScale);

        titleTv.setText(name);
        // The title color always comes from the black text resource, even in simple mode, where
        // only the rank takes the forced color.
        titleTv.setTextColor(WidgetUtils.getResColor(getContext(), R.color.widget_drasanix_text_color_black));

        // The tag icon sits at the end of the title, with 4 dp of padding. A null from
        // getTagDrawable clears any previous icon.
        titleTv.setCompoundDrawablesWithIntrinsicBounds(null, null,
                getTagDrawable(tag), null);
        titleTv.setCompoundDrawablePadding(WidgetUtils.dpToPx(getContext(), 4f));
        titleTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, WidgetUtils.getDimensionOffset(getContext(),
                R.dimen.widget_hotlist_title_text_size) * sCurrentFontScale);
    }

}
