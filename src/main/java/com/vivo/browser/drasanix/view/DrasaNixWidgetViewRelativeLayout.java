/*
 * A RelativeLayout that can be inflated through RemoteViews serves as the root view of a
 * home-screen widget and passes the host's callbacks on to its own DrasaNixWidgetViewController.
 * The constructor creates the controller, and onFinishInflate then binds the child views into the
 * controller's fields on the main thread and asks for the first update. Host methods that take a
 * Bundle copy colors, font scale, corner radius or night mode into static or controller fields and
 * call checkUpdateWidget. Attach and detach start and stop blurring, detector registration and the
 * service connection, while a static count of attached views decides when the removal task is
 * posted. State codes 10 and 11 toggle visibility, pause the carousel and post the active or
 * inactive tasks.
 */
package com.vivo.browser.drasanix.view;

import android.appwidget.AppWidgetHostView;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.util.AttributeSet;
import android.view.RemotableViewMethod;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.RemoteViews;
import android.widget.TextView;

import common.base.text.util.StringUtils;
import app.icon.WidgetUtils;
import app.blur.G2Paths;
import app.blur.VBlurUtils;
import app.widget.BlurManager;
import app.widget.VivoLiveBlurUtils;
import app.widget.WidgetManager;
import app.drasanix.widget2.ActiveWidgetTask;
import app.drasanix.widget2.CarouselManager;
import app.drasanix.widget2.ConnectManager;
import app.drasanix.widget2.CountDownSizeRunnable;
import app.drasanix.widget2.InactiveWidgetTask;
import app.drasanix.widget2.ListSizeUpdater;
import app.drasanix.widget2.RemoveWidgetTask;
import app.drasanix.widget2.RequestWidgetInfoTask;
import app.drasanix.widget2.RightBtnResizer;
import app.drasanix.widget2.SearchMajorsBigResizer;
import app.drasanix.widget2.SearchMajorsSmallResizer;
import app.drasanix.widget2.SearchUniversitiesBigResizer;
import app.drasanix.widget2.SearchUniversitiesSmallResizer;
import app.drasanix.widget2.SmartPreferenceResizer;
import app.drasanix.widget2.UnbindServiceTask;
import app.novel.widget.drasanix.controller.DrasaNixWidgetViewController;
import novel.widget.util.AppExecutors;
import novel.widget.util.BackgroundExecutor;
import novel.widget.util.JsonUtils;
import novel.widget.util.NovelWidgetLogger;

import com.evmerel.widget.common.IVivoWidgetBase;
import com.evmerel.widget.common.util.detector.DetectManager;
import com.evmerel.widget.common.util.detector.DetectParam;
import com.evmerel.widget.common.util.detector.DetectParamBuilder;
import com.evmerel.widget.common.util.detector.DetectorHelper;
import com.vivo.browser.drasanix.bean.RadiusChangedItem;
import com.vivo.browser.novel.widget.R;

import java.util.HashMap;

@RemoteViews.RemoteView
public class DrasaNixWidgetViewRelativeLayout extends RelativeLayout implements IVivoWidgetBase {

    private static final String TAG = "DrasaNixWidgetViewRelativeLayout";

    /**
     * Created in onAttachedToWindow and set to null in onDetachedFromWindow, so it is null
     * whenever the view is detached, which is why dealRealTimeBlurring checks it.
     */
    private BlurManager mBlurManager;

    /**
     * Shared by every instance in the process: each attach adds one and each detach subtracts one,
     * and reaching zero on detach posts RemoveWidgetTask.
     */
    private static int sWidgetCounts;

    /**
     * A boxed Boolean so that null can mean "not read yet": the first constructed instance fills
     * it from WidgetManager, later instances reuse it, and onSkinChanged overwrites it for
     * controllers created afterwards.
     */
    private static Boolean sIsNightMode;

    /**
     * Starts true, so a "shown" state that arrives before any "hidden" state is treated as already
     * active and returns early in onActive.
     */
    private boolean mIsWidgetVisible = true;

    /**
     * Assigned in init, which every constructor reaches, so it is non-null for the whole life of
     * the view.
     */
    private DrasaNixWidgetViewController mController;

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        NovelWidgetLogger.logDebug(TAG, "onAttachedToWindow");
        try {
            // The blur result tells the controller whether the blur effect applied, and the
            // controller rebuilds the background to match; the inner try stops a background
            // failure from escaping the callback.
            mBlurManager = new BlurManager(getContext(), this, isEffect -> {
                NovelWidgetLogger.logDebug(TAG, "blurResult isEffect:" + isEffect);
                if (mController != null) {
                    try {
                        mController.initBackground(isEffect);
                    } catch (Exception e) {
                        NovelWidgetLogger.logErrorThrowable(TAG, "initBg error", e);
                        WidgetUtils.reportErrorComponents2(getContext(), e);
                    }
                }
            });
            // Listeners are registered before the first blurring pass so that later blur changes
            // also reach the callback.
            mBlurManager.registerRelatedListener();
            mBlurManager.dealRealTimeBlurring();
            // The detector settings are fixed constants and are passed through as they stand.
            DetectParam param = new DetectParamBuilder()
                .setBasePackage("com.vivo.browser.novel.widget")   // 二级包名
                .setBaseDetectorId(-1)          // 要检测的组件ID
                .setVersionCode(180)            // 版本号
                .setVersionName("18.0")          // 版本名
                .setFFPMType(10130)             // FFPM 指标 Type
                .setFFPMAnimType("10130_30")
                .setFFPMViewDrawType("10130_40")
                .setFFPMMemoryType("10130_50")
                .build();
            // Registers this view as an IVivoWidgetBase with the detector, and
            // onDetachedFromWindow removes it again; any failure in the blur or detector setup
            // skips the rest of the try but still reaches the counting below.
            DetectManager.getInstance().initDetector(getContext(), param, this);
        } catch (Exception e) {
            NovelWidgetLogger.logErrorThrowable(TAG, "initDetector error", e);
            WidgetUtils.reportErrorComponents2(getContext(), e);
        }
        // The count is raised outside the try, so every attach is counted even when setup fails,
        // which keeps it in balance with the unconditional decrement on detach.
        ++sWidgetCounts;
        // Registers the controller again on each attach, because onDetachedFromWindow removes it
        // from connectManager.observers and a re-attached view would otherwise not be observed.
        mController.registerObserver();
        ConnectManager.getInstance(getContext()).connectService();
        // Widget info is requested on a background thread after the connection is started.
        BackgroundExecutor.postBackground(new RequestWidgetInfoTask(ConnectManager.getInstance(getContext())));
    }

    @Override
    public String getWidgetDeepShortcutsData() {
        return null;
    }

    @Override
    public void onWidgetColorChange(String s, Bundle bundle) {
        NovelWidgetLogger.logDebug(TAG, "onWidgetColorChange s=" + s);
        try {
            // Colour changes from the host are only forwarded to the detector; the widget's own
            // colours change through onIconColorChanged.
            DetectManager.getInstance().notifyWidgetColorChange(s, bundle);
        } catch (Exception e) {
            NovelWidgetLogger.logErrorThrowable(TAG, "onWidgetColorChange error", e);
            WidgetUtils.reportErrorComponents2(getContext(), e);
        }
    }

    @Override
    public void updateWidgetId(int i) {
        // The new id is only logged and nothing is stored.
        NovelWidgetLogger.logError(TAG, "updateWidgetId s=" + i);
    }

    @Override
    public Bundle getWidgetExtraData(int i, Bundle bundle) {
        // Returns a snapshot of the widget clipped to the rounded outline from G2Paths, put into
        // the caller's bundle under "widgetBitmap".
        NovelWidgetLogger.logDebug(TAG, "getWidgetExtraData i " + i + " bundle " + bundle);
        Bitmap bitmap = null;
        Bitmap originBitmap = null;
        try {
            originBitmap = app.widget.WidgetUtils.takeScreenShot(getContext(), this, true);
            int defWidth = originBitmap.getWidth();
            int defHeight = originBitmap.getHeight();
            // The output has the same size as the screenshot and an alpha channel, so the pixels
            // outside the path can stay transparent.
            bitmap = Bitmap.createBitmap(defWidth, defHeight, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            Paint paint = new Paint();
            paint.setAntiAlias(true);
            // The path is drawn first, opaque, as the mask. Under SRC_IN the screenshot is then
            // kept only where that mask has alpha, so a corner pixel outside the curve has
            // destination alpha 0 and comes out transparent.
            Path path = G2Paths.buildG2Path(defWidth, defHeight, VivoLiveBlurUtils.cornerRadius);
            canvas.drawPath(path, paint);
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
            canvas.drawBitmap(originBitmap, 0f, 0f, paint);
        } catch (Exception e) {
            NovelWidgetLogger.logErrorThrowable(TAG,
                "getWidgetExtraData " + " getG2RoundConerPath error = ", e);
            // A partly drawn output is freed and set to null, so the caller gets null and not a
            // half-masked image.
            if (bitmap != null) {
                bitmap.recycle();
                bitmap = null;
            }
            WidgetUtils.reportErrorComponents2(getContext(), e);
        } finally {
            // The screenshot is recycled on both paths: on success its pixels have already been
            // drawn into bitmap, and on failure it is not needed.
            if (originBitmap != null && !originBitmap.isRecycled()) {
                originBitmap.recycle();
            }
        }
        NovelWidgetLogger.logDebug(TAG, "getWidgetExtraData "
            + " bitmap = " + bitmap);
        // bitmap is null when the screenshot, the allocation or the masking fails. In that case
        // null is returned instead of the bundle.
        if (bitmap != null) {
            bundle.putParcelable("widgetBitmap", bitmap);
            return bundle;
        }
        return null;
    }

    @RemotableViewMethod
    public void setGlobalViewBlurEnabled(Bundle bundle) {
        if (bundle == null) {
            return;
        }
        try {
            // A missing key reads as false, which turns blurring off.
            boolean flag = bundle.getBoolean("sGlobalViewBlurEnabled");
            NovelWidgetLogger.logDebug(TAG, "setGlobalViewBlurEnabled:" + flag);
            // A static flag, so it changes blurring for every view in the process that reads
            // VBlurUtils and not just for this widget.
            VBlurUtils.sGlobalViewBlurEnabled = flag;
        } catch (Exception e) {
            NovelWidgetLogger.logErrorThrowable(TAG, "setGlobalViewBlurEnabled error", e);
            WidgetUtils.reportErrorComponents2(getContext(), e);
        }
    }

    @RemotableViewMethod
    public void onIconColorChanged(Bundle bundle) {
        if (bundle == null) {
            return;
        }
        try {
            // Missing keys read as false or 0. The values go into static fields shared by all
            // controllers, but only this view's controller is asked to redraw.
            boolean isSimpleMode = bundle.getBoolean("isSimpleMode");
            int forceColor = bundle.getInt("forceColor");
            int mainColor = bundle.getInt("mainColor");
            int backColor = bundle.getInt("backColor");
            NovelWidgetLogger.logDebug(TAG,
                "onIconColorChanged " + "isSimpleMode:" + isSimpleMode
                    + " forceColor:" + Integer.toHexString(forceColor)
                    + " mainColor:" + Integer.toHexString(mainColor)
                    + " backColor:" + Integer.toHexString(backColor)
            );
            DrasaNixWidgetViewController.sIsSimpleMode = isSimpleMode;
            DrasaNixWidgetViewController.sForceColor = forceColor;
            DrasaNixWidgetViewController.sMainColor = mainColor;
            DrasaNixWidgetViewController.sBackColor = backColor;
            // Passes true as the second argument, whereas the first update in onFinishInflate
            // passes false.
            mController.checkUpdateWidget(mController.sWidgetInfo, true);
        } catch (Exception e) {
            NovelWidgetLogger.logErrorThrowable(TAG, "onIconColorChanged error", e);
            WidgetUtils.reportErrorComponents2(getContext(), e);
        }
    }

    @RemotableViewMethod
    public void onFontSizeChanged(Bundle bundle) {
        if (bundle == null) {
            return;
        }
        try {
            float currentFontScale = bundle.getFloat("currentFontScale");
            NovelWidgetLogger.logDebug(TAG, "onFontSizeChanged currentFontScale:" + currentFontScale);
            // Caps the scale at 1.25: a host value of 1.5 is stored as 1.25, 0.9 stays 0.9, and a
            // missing key gives 0 and passes through unchanged.
            float mCurrentFontScale = Math.min(currentFontScale, 1.25f);
            DrasaNixWidgetViewController.sCurrentFontScale = mCurrentFontScale;
            mController.checkUpdateWidget(mController.sWidgetInfo, true);
        } catch (Exception e) {
            NovelWidgetLogger.logErrorThrowable(TAG, "onRadiusChanged error", e);
            WidgetUtils.reportErrorComponents2(getContext(), e);
        }
    }

    @RemotableViewMethod
    public void onRadiusChanged(Bundle bundle) {
        if (bundle == null) {
            return;
        }
        try {
            // The id is only logged, so the parsed radius is applied to this view whatever widget
            // id the bundle names.
            int appWidgetId = bundle.getInt("appWidgetId");
            String radiusValueJson = bundle.getString("radiusValueJson");
            NovelWidgetLogger.logDebug(TAG, "onRadiusChanged"
                + " appWidgetId:" + appWidgetId + " radiusValueJson:" + radiusValueJson);
            RadiusChangedItem radiusChangedItem = JsonUtils.fromJson(radiusValueJson,
                RadiusChangedItem.class);
            // Stored on this controller only, unlike the static colour and font fields, and then
            // applied by the forced update.
            mController.radiusChangedItem = radiusChangedItem;
            mController.checkUpdateWidget(mController.sWidgetInfo, true);
        } catch (Exception e) {
            NovelWidgetLogger.logErrorThrowable(TAG, "onRadiusChanged error", e);
            WidgetUtils.reportErrorComponents2(getContext(), e);
        }
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        NovelWidgetLogger.logDebug(TAG, "onSizeChanged w:" + w + " h:" + h + " oldw:" + oldw + " oldh:" + oldh);
        // Only a change of height recomputes the button sizes; a change of width alone does
        // nothing beyond the superclass call.
        if (h != oldh) {
            // btnWidth is the height minus the margin on both sides, and btnSize is half of what
            // is left after one gap. For example h = 300, margin = 16 and gap = 8 give btnWidth =
            // 268 and btnSize = 130.
            mController.btnWidth = h - WidgetUtils.getDimensionOffset(mController.context,
                R.dimen.widget_drasanix_layout_margin) * 2;
            mController.btnSize = (mController.btnWidth - WidgetUtils.getDimensionOffset(mController.context,
                R.dimen.widget_drasanix_btn_space)) / 2;
            StringBuilder builder = new StringBuilder();
            StringUtils.appendPrefix(mController, builder, " onSizeChanged mBtnWidth:");
            NovelWidgetLogger.logDebug("GaoKaoWidgetViewController",
                builder.append(mController.btnWidth).append(" mBtnSize:").append(mController.btnSize).toString());
            // resize the buttons once their layouts are ready
            mController.homeEntryLayout.post(new CountDownSizeRunnable(mController));
            // Each layout must already be bound by onFinishInflate's runnable; only
            // carouselContainer is checked for null before posting.
            mController.statusOneLayoutA.post(new SearchUniversitiesSmallResizer(mController));
            mController.statusOneLayoutB.post(new SearchMajorsSmallResizer(mController));
            mController.statusTwoLayoutA.post(new SearchUniversitiesBigResizer(mController));
            mController.statusTwoLayoutB.post(new SearchMajorsBigResizer(mController));
            mController.hotEntryLayoutA.post(new SmartPreferenceResizer(mController));
            mController.hotEntryLayoutB.post(new ListSizeUpdater(mController));
            RelativeLayout carouselContainer = mController.carouselContainer;
            if (carouselContainer != null) {
                // The new height is passed in, so this resizer works from h rather than from the
                // controller's button sizes.
                carouselContainer.post(new RightBtnResizer(mController, h));
            }
        }
    }

    @RemotableViewMethod
    public void onSkinChanged(Bundle bundle) {
        if (bundle == null) {
            return;
        }
        try {
            // A missing key reads as false. The value is stored statically, so views constructed
            // later start in this mode too.
            sIsNightMode = bundle.getBoolean("isNightMode");
            NovelWidgetLogger.logDebug(TAG, "onSkinChanged:" + sIsNightMode);
            mController.checkUpdateWidget(mController.sWidgetInfo, true);
        } catch (Exception e) {
            WidgetUtils.reportErrorComponents2(getContext(), e);
            NovelWidgetLogger.logErrorThrowable(TAG, "onSkinChanged error", e);
        }
    }

    @Override
    public void onWidgetStateChange(int i, Bundle bundle) {
        // The controller's hashCode in the log tells instances apart when several widgets are on
        // screen.
        NovelWidgetLogger.logDebug(TAG, mController.hashCode() + " onWidgetStateChange I=" + i);
        try {
            DetectManager.getInstance().notifyWidgetStateChange(i, bundle);
        } catch (Exception e) {
            NovelWidgetLogger.logErrorThrowable(TAG, "notifyWidgetStateChange error", e);
            WidgetUtils.reportErrorComponents2(getContext(), e);
        }
        if (i == 11) {
            // widget hidden
            onInActive();
        } else if (i == 10) {
            // widget shown
            onActive();
            if (mController != null) {
                Context context = mController.context;
                // The location parameter is "1" when there is no widgetView or it is not under the
                // fixed host package checked by isAttachToHiboard, and "2" otherwise.
                String mEntrance = (mController.widgetView == null
                    || !mController.widgetView.isAttachToHiboard())
                    ? 1 + "" : 2 + "";
                if (context != null) {
                    try {
                        HashMap<String, String> paramMap = new HashMap<>();
                        paramMap.put("component_location", mEntrance);
                        // Traced on every "shown" state, including those that onActive ignores as
                        // already active; a failure here is only logged and not reported.
                        ConnectManager.getInstance(context).traceEvent("707|002|02|006", paramMap);
                        NovelWidgetLogger.logDebug("DrasaNixWidgetReportUtils",
                            "eventId=707|002|02|006,paramMap=" + paramMap);
                    } catch (Exception e) {
                        NovelWidgetLogger.logErrorThrowable("DrasaNixWidgetReportUtils",
                            "reportDrasaNixWidgetExpose error", e);
                    }
                }
            }
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        NovelWidgetLogger.logDebug(TAG, "onDetachedFromWindow");
        try {
            // Unregisters and drops the manager, so dealRealTimeBlurring does nothing until the
            // next attach creates a new one.
            if (mBlurManager != null) {
                mBlurManager.unregisterRelatedListener();
                mBlurManager = null;
            }
            DetectManager.getInstance().removeDetector(getContext(), this);
        } catch (Exception e) {
            NovelWidgetLogger.logErrorThrowable(TAG, "removeDetector error", e);
            WidgetUtils.reportErrorComponents2(getContext(), e);
        }
        // stop observing this controller; unbind the service when none is left
        ConnectManager connectManager = ConnectManager.getInstance(mController.context);
        NovelWidgetLogger.logDebug("DrasaNixLauncherServiceConnectManager",
            "removeObserveController hashCode:" + mController.hashCode());
        // Removes this controller from the shared observer list, the reverse of registerObserver
        // on attach and in init.
        connectManager.observers.remove(mController);
        StringUtils.appendAndLog(mController, new StringBuilder(), " removeCallback mCallback:",
            "GaoKaoWidgetViewController");
        CarouselManager carouselManager = CarouselManager.getInstance(mController.context);
        if (carouselManager != null) {
            // Detaches the controller's carousel callback so the shared carousel manager no longer
            // calls back into this view's controller.
            carouselManager.removeCallback(mController.carouselCallback);
        }
        // The service is unbound only when no controller of any instance is still observing, so
        // another attached widget keeps it bound.
        if (connectManager.observers.isEmpty()) {
            try {
                BackgroundExecutor.postBackground(new UnbindServiceTask(connectManager));
            } catch (Exception e) {
                NovelWidgetLogger.logErrorThrowable("DrasaNixLauncherServiceConnectManager",
                    "removeObserveController unBindService error", e);
            }
        }
        // Reaching zero means the last attached instance in this process has gone, and only then
        // is RemoveWidgetTask posted.
        --sWidgetCounts;
        if (sWidgetCounts == 0) {
            NovelWidgetLogger.logDebug(TAG, "sWidgetCounts is zero");
            BackgroundExecutor.postBackground(new RemoveWidgetTask(ConnectManager.getInstance(getContext())));
        }
    }

    /**
     * Every constructor chains to the four-argument one, so init runs exactly once whichever
     * constructor is used.
     */
    public DrasaNixWidgetViewRelativeLayout(Context context) {
        this(context, null);
    }

    public DrasaNixWidgetViewRelativeLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DrasaNixWidgetViewRelativeLayout(Context context, AttributeSet attrs,
                                          int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public DrasaNixWidgetViewRelativeLayout(Context context, AttributeSet attrs,
                                          int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    /**
     * Night mode is read from settings only once per process, and the controller is then created
     * with the current value, registered and connected before the view is ever attached.
     */
    private void init() {
        if (sIsNightMode == null) {
            sIsNightMode = WidgetManager.isNightSkin(getContext());
        }
        NovelWidgetLogger.logDebug(TAG, "init:" + sIsNightMode);
        mController = new DrasaNixWidgetViewController(getContext(), this, sIsNightMode);
        mController.registerObserver();
        ConnectManager.getInstance(getContext()).connectService();
    }

    public void dealRealTimeBlurring() {
        if (mBlurManager != null) {
            mBlurManager.dealRealTimeBlurring();
        }
    }

    /**
     * Walks up the parents to the nearest AppWidgetHostView and compares its context's package
     * with a fixed name. Only that nearest host decides the result, and a detached view or one
     * with no such ancestor returns false.
     */
    public boolean isAttachToHiboard() {
        ViewParent viewParent = this.getParent();
        while (null != viewParent) {
            if (viewParent instanceof android.appwidget.AppWidgetHostView) {
                String hostAppPkgName = ((AppWidgetHostView) viewParent).getContext().getPackageName();
                NovelWidgetLogger.logDebug(TAG, "hostAppPkgName = " + hostAppPkgName);
                return TextUtils.equals(hostAppPkgName, "com.vivo.hiboard");
            }
            viewParent = viewParent.getParent();
        }
        return false;
    }

    public boolean isGlobalVisible(String source) {
        // getGlobalVisibleRect returns false when the view is completely clipped or not shown; the
        // rect it fills is thrown away, since only the boolean is used.
        boolean globalVisible = getGlobalVisibleRect(new Rect());
        NovelWidgetLogger.logDebug(TAG, "isGlobalVisible:" + globalVisible + " from:" + source);
        return globalVisible;
    }

    /**
     * Reflects the last state applied through onActive and onInActive, not a measurement of the
     * screen; isGlobalVisible measures instead.
     */
    public boolean isWidgetVisible() {
        return mIsWidgetVisible;
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        NovelWidgetLogger.logDebug(TAG, "onFinishInflate");
        // Lookups go through mController.widgetView rather than this view, and they run in a
        // main-thread runnable, so the fields may still be null until it has run.
        AppExecutors.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                mController.scoreInputLayout = (LinearLayout)
                    mController.widgetView.findViewById(R.id.ll_drasanix_hot_topics_container);
                mController.hotTopicsLayout = (RelativeLayout)
                    mController.widgetView.findViewById(R.id.ll_drasanix_scores_preference_container);
                mController.examLayoutA = (LinearLayout)
                    mController.widgetView.findViewById(R.id.ll_drasanix_count_down_search_universities_majors_container);
                mController.examLayoutB = (LinearLayout)
                    mController.widgetView.findViewById(R.id.ll_drasanix_search_universities_majors_container);
                mController.examBeforeLayout = (LinearLayout)
                    mController.widgetView.findViewById(R.id.ll_drasanix_college_preference_selectio_create_new_preference_list_container);
                mController.carouselContainer = (RelativeLayout)
                    mController.widgetView.findViewById(R.id.right_btn_container);
                mController.hotTopicsContainerA = (LinearLayout)
                    mController.widgetView.findViewById(R.id.fl_hot_topic_title_container_1);
                mController.hotTopicsContainerB = (LinearLayout)
                    mController.widgetView.findViewById(R.id.fl_hot_topic_title_container_2);
                mController.hotTopicsIcon = (ImageView)
                    mController.widgetView.findViewById(R.id.iv_hot_topic_icon);
                mController.hotTopicsText = (TextView)
                    mController.widgetView.findViewById(R.id.tv_hot_topic_title);
                mController.carouselFrameA = (FrameLayout)
                    mController.widgetView.findViewById(R.id.fl_hot_topic_first);
                mController.carouselFrameB = (FrameLayout)
                    mController.widgetView.findViewById(R.id.fl_hot_topic_first_2);
                mController.carouselFrameC = (FrameLayout)
                    mController.widgetView.findViewById(R.id.fl_hot_topic_second);
                mController.carouselFrameD = (FrameLayout)
                    mController.widgetView.findViewById(R.id.fl_hot_topic_second_2);
                mController.hotTopicTextA = (TextView)
                    mController.widgetView.findViewById(R.id.tv_hot_topic_first);
                mController.hotTopicTextB = (TextView)
                    mController.widgetView.findViewById(R.id.tv_hot_topic_first_2);
                mController.secondHotTopicTextA = (TextView)
                    mController.widgetView.findViewById(R.id.tv_hot_topic_second);
                mController.secondHotTopicTextB = (TextView)
                    mController.widgetView.findViewById(R.id.tv_hot_topic_second_2);
                mController.locationText = (TextView)
                    mController.widgetView.findViewById(R.id.tv_region_subject_combo);
                mController.chartLineView = (ChartLineView)
                    mController.widgetView.findViewById(R.id.iv_yfyd_curve);
                mController.resultLayoutA = (LinearLayout)
                    mController.widgetView.findViewById(R.id.ll_impactable_num);
                mController.resultLayoutB = (LinearLayout)
                    mController.widgetView.findViewById(R.id.ll_safe_num);
                mController.resultLayoutC = (LinearLayout)
                    mController.widgetView.findViewById(R.id.ll_guaranteed_num);
                mController.impactableNumView = (TextView)
                    mController.widgetView.findViewById(R.id.tv_impactable_num);
                mController.safeNumView = (TextView)
                    mController.widgetView.findViewById(R.id.tv_safe_num);
                mController.guaranteedNumView = (TextView)
                    mController.widgetView.findViewById(R.id.tv_guaranteed_num);
                mController.impactableLabel = (TextView)
                    mController.widgetView.findViewById(R.id.tv_impactable);
                mController.safeLabel = (TextView)
                    mController.widgetView.findViewById(R.id.tv_safe);
                mController.guaranteedLabel = (TextView)
                    mController.widgetView.findViewById(R.id.tv_guaranteed);
                mController.homeEntryLayout = (LinearLayout)
                    mController.widgetView.findViewById(R.id.ll_count_down);
                mController.countDownIcon = (ImageView)
                    mController.widgetView.findViewById(R.id.iv_count_down_icon);
                mController.countDownView = (TemperatureView)
                    mController.widgetView.findViewById(R.id.tv_count_down_num);
                mController.statusOneLayoutA = (LinearLayout)
                    mController.widgetView.findViewById(R.id.ll_search_universities_small);
                mController.statusOneLayoutB = (LinearLayout)
                    mController.widgetView.findViewById(R.id.ll_search_majors_small);
                mController.universitySearchIcon = (ImageView)
                    mController.widgetView.findViewById(R.id.iv_search_universities_icon_small);
                mController.universitySearchText = (TextView)
                    mController.widgetView.findViewById(R.id.tv_search_universities_small);
                mController.majorSearchIcon = (ImageView)
                    mController.widgetView.findViewById(R.id.iv_search_majors_icon_small);
                mController.majorSearchText = (TextView)
                    mController.widgetView.findViewById(R.id.tv_search_majors_small);
                mController.statusTwoLayoutA = (LinearLayout)
                    mController.widgetView.findViewById(R.id.ll_search_universities_big);
                mController.statusTwoLayoutB = (LinearLayout)
                    mController.widgetView.findViewById(R.id.ll_search_majors_big);
                mController.statusThreeUniversityIcon = (ImageView)
                    mController.widgetView.findViewById(R.id.iv_search_universities_icon_big);
                mController.statusThreeUniversityText = (TextView)
                    mController.widgetView.findViewById(R.id.tv_search_universities_big);
                mController.statusThreeMajorIcon = (ImageView)
                    mController.widgetView.findViewById(R.id.iv_search_majors_icon_big);
                mController.statusThreeMajorText = (TextView)
                    mController.widgetView.findViewById(R.id.tv_search_majors_big);
                mController.hotEntryLayoutA = (LinearLayout)
                    mController.widgetView.findViewById(R.id.ll_smart_college_preference_selection);
                mController.hotEntryLayoutB = (LinearLayout)
                    mController.widgetView.findViewById(R.id.ll_create_new_preference_list);
                mController.bigActionIcon = (ImageView)
                    mController.widgetView.findViewById(R.id.iv_smart_college_preference_selection_icon);
                mController.bigActionTextA = (TextView)
                    mController.widgetView.findViewById(R.id.tv_smart_college_preference_selection);
                mController.listActionIcon = (ImageView)
                    mController.widgetView.findViewById(R.id.iv_create_new_preference_list_icon);
                mController.listActionText = (TextView)
                    mController.widgetView.findViewById(R.id.tv_create_new_preference_list);
                // Set only after every lookup is done, so the controller can tell when its view
                // fields are usable; the first update then follows with false.
                mController.initialized = true;
                mController.checkUpdateWidget(mController.sWidgetInfo, false);
            }
        });
    }

    private void onInActive() {
        NovelWidgetLogger.logDebug(TAG, "onInActive " + c.f.a.widget.ui.WidgetUtils.isMainThread());
        // Repeated "hidden" states have no effect until a "shown" state has made the widget
        // visible again.
        if (!mIsWidgetVisible) {
            NovelWidgetLogger.logDebug(TAG, "already onInActive");
            return;
        }
        mIsWidgetVisible = false;
        mController.firstShow = false;
        int status = mController.status;
        // The carousel is paused only when the controller's status is 1, 2 or 3; other statuses go
        // straight to the inactive task.
        if (status == 1 || status == 2 || status == 3) {
            //暂停轮播
            CarouselManager carouselManager = CarouselManager.getInstance(mController.context);
            if (carouselManager != null) {
                // When the carousel is not supported, only a log is written, and carouselStarted
                // is left unchanged.
                if (!carouselManager.supportsCarousel()) {
                    NovelWidgetLogger.logDebug("DrasaNixHotTopicsCarouselManager",
                        " stopCarousel, do not support carousel");
                } else {
                    StringUtils.appendFlagAndLog(new StringBuilder(" ----------stopCarousel----------"),
                        carouselManager.carouselRunning, "DrasaNixHotTopicsCarouselManager");
                    if (carouselManager.carouselRunning) {
                        // Cancels the pending carousel step so no further rotation runs while the
                        // widget is hidden.
                        AppExecutors.getInstance().cancelCallback(carouselManager.carouselRunnable);
                        NovelWidgetLogger.logDebug("DrasaNixHotTopicsCarouselManager",
                            " stopCarousel mLastExposureTime1:" + carouselManager.lastExposureTime);
                        // The field is turned from a start time into an elapsed time: a value of
                        // 10000 stopped at 13500 becomes 3500.
                        carouselManager.lastExposureTime = System.currentTimeMillis() - carouselManager.lastExposureTime;
                        NovelWidgetLogger.logDebug("DrasaNixHotTopicsCarouselManager",
                            " stopCarousel mLastExposureTime2:" + carouselManager.lastExposureTime);
                        carouselManager.carouselRunning = false;
                    }
                    // Cleared even when the carousel was not running, so the next start is not
                    // skipped as already started.
                    carouselManager.carouselStarted = false;
                }
            }
        }
        // Posted for every status, not only for those that pause the carousel.
        BackgroundExecutor.postBackground(new InactiveWidgetTask(ConnectManager.getInstance(getContext())));
    }

    private void onActive() {
        NovelWidgetLogger.logDebug(TAG, "onActive " + c.f.a.widget.ui.WidgetUtils.isMainThread());
        // Ignores a "shown" state while already visible, including the first one, since
        // mIsWidgetVisible starts true.
        if (mIsWidgetVisible) {
            NovelWidgetLogger.logDebug(TAG, "already onActive");
            return;
        }
        mIsWidgetVisible = true;
        mController.firstShow = true;
        BackgroundExecutor.postBackground(new ActiveWidgetTask(ConnectManager.getInstance(getContext())));
        SharedPreferences user = c.f.a.widget.ui.WidgetUtils.getSharedPreferences2(getContext());
        // A missing timestamp reads as 0, which DateUtils.isToday reports as not today, so the
        // first activation always reports. The check goes by calendar day, so activations at 23:50
        // and 00:10 both report.
        long cacheTime = user.getLong("report_timestamp", 0L);
        // report memory to the detector at most once a day
        if (!DateUtils.isToday(cacheTime)) {
            DetectorHelper.notifyMemoryToDetector(getContext(), "com.vivo.browser.novel.widget", null);
            long time = System.currentTimeMillis();
            // The timestamp is saved only after notifying, and apply writes it in the background.
            user.edit().putLong("report_timestamp", time).apply();
        }
    }

}
