/*
 * Hosts a scrollable widget view tree inside a frame that a launcher drives through widget-base
 * callbacks. Construction adds two hidden zero-size TextViews whose text the host fills in (a
 * binder key and a widget id), then a cover view and the controller that manages it. State
 * callbacks switch an active flag, which starts or re-arms the background service listener, and
 * they defer that switch while a scene animation runs. Attach and detach register and remove blur
 * and detector hooks. A static instance counter lets the last release tear down the shared service
 * connection and the bitmap cache.
 */
package com.vivo.browser.originoswidget.launcher.view;

import android.content.ComponentName;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.RemoteViews;
import android.widget.TextView;

import app.icon.WidgetUtils;
import app.blur.G2Paths;
import app.widget.BlurManager;
import app.widget.VivoLiveBlurUtils;
import novel.widget.control.DestroyTask;
import novel.widget.control.NovelActiveRunnable;
import novel.widget.control.NovelWidgetViewController;
import novel.widget.control.ServiceConnectManager;
import novel.widget.util.BackgroundExecutor;
import novel.widget.util.LauncherCommandInvoker;
import novel.widget.util.NovelWidgetLogger;
import novel.widget.util.NovelWidgetUtils;

import com.evmerel.widget.common.IVivoWidgetBase;
import com.evmerel.widget.common.util.detector.DetectManager;
import com.evmerel.widget.common.util.detector.DetectParam;
import com.evmerel.widget.common.util.detector.DetectParamBuilder;
import com.evmerel.widget.common.util.detector.DetectorHelper;
import com.vivo.browser.novel.widget.R;
import com.vivo.browser.originoswidget.WidgetNovelInfo;
import com.vivo.browser.originoswidget.launcher.NovelWidgetCoverView;

/**
 * Marked as a RemoteView so the host can inflate it from RemoteViews and then call the widget-base
 * methods below directly on the instance.
 */
@RemoteViews.RemoteView
public class NovelWidgetLayout extends FrameLayout implements IVivoWidgetBase {
    private static final String TAG = "NovelWidgetLayout";

    /**
     * Codes compared in onWidgetStateChange: 10 and 11 switch the active state, and 40 and 41
     * bracket a scene animation during which those switches are held back.
     */
    public static final int ONACTIVE = 10;
    public static final int ONINACTIVE = 11;
    public static final int SCENE_ANIM_START = 40;
    public static final int SCENE_ANIM_END = 41;

    /**
     * Last size applied by onSizeChange; both start at 0, so the first non-zero size from
     * onSizeChanged always passes its change check.
     */
    private int mHeight;
    private int mWidth;
    /**
     * Starts true, so an ONACTIVE that arrives before any ONINACTIVE returns early from onActive
     * and does no work.
     */
    private volatile boolean isWidgetVisible = true;

    public NovelWidgetViewController mController;
    private NovelWidgetCoverView mCoverPage;
    private TextView mKeyView;
    public LauncherCommandInvoker appWidgetHostUtils;
    /**
     * Number of attached instances in the process; incremented on attach and decremented in
     * releaseResources, both under the class lock.
     */
    public static volatile int WidgetCounts = 0;
    /**
     * True while the cover rests at its top position; the translation listener keeps it updated
     * and onActive reports it as 0 for top and 1 otherwise.
     */
    public boolean mIsTop = true;
    private TextView mWidgetId;
    /**
     * Pending switches recorded while an animation runs; each state code clears the other flag, so
     * at most one is set and the latest request wins.
     */
    private boolean mOnActiveWhenAnimation;
    private boolean mOnInactiveWhenAnimation;
    private BlurManager mBlurManager;
    private boolean mCanDoAnimation = true;
    /**
     * Static, so a newly built instance takes its background from the last blur result of any
     * instance.
     */
    private static boolean sIsBlurEffect = false;


    /**
     * Maps the cover's translationY to the sections shown. 0 shows only the top, a translation
     * equal to minus the max (for example -300 with a max of 300) shows only the bottom, and
     * anything in between shows both.
     */
    private final NovelWidgetCoverView.TranslationYListener mTranslationYListener = new NovelWidgetCoverView.TranslationYListener() {

        @Override
        public void onTranslationYChanged(float f) {
            if (f == 0) {
                mIsTop = true;
                mController.showTopAndBottom(true, false);
            } else if (-f == mCoverPage.getMaxTranslateY()) {
                mIsTop = false;
                mController.showTopAndBottom(false, true);
            } else {
                mController.showTopAndBottom(true, true);
            }
        }
    };
    /**
     * Sends command 200 through the invoker's reflected launcher method with the widget id, a
     * horizontal-intercept flag and the flattened provider component. dirty is set only after
     * invoke succeeds, so a failed call leaves it false and the next touch tries again.
     */
    public NovelSearchFrameLayout.Callback mSearchLayoutCallback = new SearchCallback() {
        @Override
        public void sendHorizontalTouchMsg(int i) {
            if (appWidgetHostUtils != null) {
                LauncherCommandInvoker invoker = appWidgetHostUtils;
                // the launcher is told about a horizontal touch only once
                if (invoker.launcherCommandMethod != null && !invoker.dirty) {
                    Bundle bundle = new Bundle();
                    bundle.putInt("widgetId", i);
                    bundle.putBoolean("horizontal_intercepted", true);
                    bundle.putString("provider",
                            new ComponentName("com.vivo.browser.novel.widget",
                                    "com.vivo.browser.originoswidget.NovelWidgetProvider").flattenToString());
                    try {
                        invoker.launcherCommandMethod.invoke(invoker.hostView, 200, bundle);
                        invoker.dirty = true;
                    } catch (Exception e) {
                        NovelWidgetLogger.logErrorThrowable("AppWidgetHostUtils", "sendHorizontalTouchMsgToLauncher error", e);
                    }
                }
            }
        }
    };


    /** The search bar's callback: forwards a horizontal drag of the widget to the launcher. */
    public abstract class SearchCallback implements NovelSearchFrameLayout.Callback {
        /**
         * Exposes the enclosing layout to implementations of the callback.
         */
        public final NovelWidgetLayout layout = NovelWidgetLayout.this;

        public abstract void sendHorizontalTouchMsg(int i);

        /**
         * The id passed here reaches the launcher as the "widgetId" entry.
         */
        public void onTouchEvent(int id) {
            sendHorizontalTouchMsg(id);
        }
    }

    /**
     * Works only on an inactive-to-active transition. It posts the active task for this key,
     * refreshes the date, and reports an exposure with the current item's info (null when there is
     * none) and the top/bottom position. An exception is reported and returns before the memory
     * report, which itself runs at most once a day.
     */
    private void onActive() {
        NovelWidgetLogger.logInfo(TAG, "onActive");
        try {
            if (isWidgetVisible) {
                NovelWidgetLogger.logInfo(TAG, "already onActive");
                return;
            }
            isWidgetVisible = true;
            ServiceConnectManager connectManager = ServiceConnectManager.getInstance(getContext());
            String keyValue = getKeyValue();
            BackgroundExecutor.postBackground(new NovelActiveRunnable(connectManager, keyValue));
            if (mController != null) {
                mController.updateWidgetDate();
                WidgetNovelInfo info = null;
                if (mController.getCurrentNovel() != null) {
                    info = mController.getCurrentNovel().novelInfo;
                }
                WidgetUtils.reportOriginViewPageExpose(mController, info, mIsTop ? 0 : 1);
            }
            WidgetUtils.reportTraceDelayEvent("356|001|02|006", null, NovelWidgetLayout.this);
        } catch (Exception e) {
            WidgetUtils.reportException(mController, e);
            return;
        }
        reportMemoryInfo(getContext());
    }

    /**
     * Clears the flag before calling the service, so a failed setListener call is only logged and
     * is not retried by a repeated ONINACTIVE. Nothing is registered while the service interface
     * is unbound.
     */
    private void onInActive() {
        NovelWidgetLogger.logInfo(TAG, "onInActive");
        if (!isWidgetVisible) {
            NovelWidgetLogger.logInfo(TAG, "already onInActive");
            return;
        }
        isWidgetVisible = false;
        ServiceConnectManager connectManager = ServiceConnectManager.getInstance(getContext());
        String keyValue = getKeyValue();
        try {
            if (connectManager.widgetInterface != null) {
                connectManager.widgetInterface.setListener(keyValue, connectManager.callbackStub);
            }
        } catch (Exception e) {
            NovelWidgetLogger.logErrorThrowable("NovelServiceConnectManager", "onInActive error", e);
        }
    }

    /**
     * Returns without recording the size when the cover or controller is missing, so a later
     * onSizeChanged retries. With mHeight 400 and a bottom strip of 100, changeHeight is 300, the
     * cover is 700 tall and may translate up by 300, and that reveals its lower 400 pixels.
     */
    private void onSizeChange(int newH, int newW) {
        NovelWidgetLogger.logInfo(TAG, "onSizeChange, mHeight:" + mHeight + ", mWidth:" + mWidth + ", newH:" + newH + ", newW:" + newW);
        if (mCoverPage == null || mController == null) {
            return;
        }
        mHeight = newH;
        mWidth = newW;
        // getDimension yields pixels as a float; the cast truncates it.
        int bottomHeight = (int) getResources().getDimension(R.dimen.novel_widget_height_bottom_dp);
        int changeHeight = mHeight - bottomHeight;
        ViewGroup.LayoutParams layoutParams = mCoverPage.getLayoutParams();
        layoutParams.width = mWidth;
        layoutParams.height = changeHeight + mHeight;
        mCoverPage.requestLayout();
        mCoverPage.setMaxTranslateY(changeHeight);
        RelativeLayout topLayout = mController.topLayout;
        if (topLayout != null) {
            ViewGroup.LayoutParams topParams = topLayout.getLayoutParams();
            topParams.height = mHeight;
            topParams.width = mWidth;
            mController.topLayout.requestLayout();
        }
        NovelWidgetBottomLayout bottomLayout = mController.bottomLayout;
        if (bottomLayout != null) {
            ViewGroup.LayoutParams bottomParams = bottomLayout.getLayoutParams();
            // Same value as changeHeight, computed again from the controller's context.
            bottomParams.height = mHeight
                    - (int) mController.context.getResources().getDimension(R.dimen.novel_widget_height_bottom_dp);
            bottomParams.width = mWidth;
            mController.bottomLayout.requestLayout();
            // The reveal width is reset after each resize, taking the new bottom size.
            mController.bottomLayout.initRevealWidth(bottomParams.width, bottomParams.height);
        }
    }

    public NovelWidgetLayout(Context context) {
        this(context, null);
    }

    public NovelWidgetLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NovelWidgetLayout(Context context, AttributeSet attrs,
                             int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public NovelWidgetLayout(Context context, AttributeSet attrs,
                             int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }


    /**
     * The widget id view must exist before initRootView so that the cover can receive the id, and
     * the background starts from the shared blur state.
     */
    private void init() {
        initWidgetId();
        initKeyView();
        initRootView();
        initBg(sIsBlurEffect);
    }

    /**
     * Uses WidgetText so that when the host writes the key, binding starts; the view is GONE and
     * 0x0, so it only carries data.
     */
    private void initKeyView() {
        if (mKeyView == null) {
            mKeyView = new WidgetText(getContext());
            mKeyView.setVisibility(GONE);
            mKeyView.setId(R.id.launcher_binder_key);
            LayoutParams lp = new LayoutParams(0, 0);
            addView(mKeyView, lp);
        }
    }

    /**
     * The cover height starts as the sum of the two height dimensions until onSizeChange replaces
     * it with the real size. The translation listener is attached before the controller is built.
     */
    private void initRootView() {
        mCoverPage = new NovelWidgetCoverView(getContext());
        mCoverPage.setOrientation(LinearLayout.VERTICAL);
        float height = getContext().getResources().getDimension(R.dimen.novel_widget_height);
        float heightBottom = getContext().getResources().getDimension(R.dimen.novel_widget_height_bottom);
        int finalHeight = (int) (height + heightBottom);
        mCoverPage.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, finalHeight));

        mCoverPage.addTranslationYListener(mTranslationYListener);
        this.addView(mCoverPage);

        mController = new NovelWidgetViewController(getContext(), NovelWidgetLayout.this, mCoverPage);
        if (mWidgetId != null) {
            mCoverPage.setWidgetId(getWidgetId());
        }
    }

    /**
     * A plain TextView, so unlike the key view, writing the id triggers nothing; getWidgetId reads
     * it when needed.
     */
    private void initWidgetId() {
        if (mWidgetId == null) {
            mWidgetId = new TextView(getContext());
            mWidgetId.setVisibility(GONE);
            mWidgetId.setId(R.id.launcher_binder_widget_id);
            LayoutParams lp = new LayoutParams(0, 0);
            addView(mWidgetId, lp);
        }
    }

    /**
     * 返回当前模糊的结果
     *
     * @return true代表当前处于模糊状态，false代表当前未处于模糊状态
     */
    public static boolean isBlurEffect() {
        return sIsBlurEffect;
    }

    /**
     * Called by BlurManager; while blur is in effect the background turns transparent so the
     * blurred wallpaper shows through.
     */
    private void onBlurResult(boolean isEffect) {
        NovelWidgetLogger.logDebug(TAG, "blurResult isEffect:" + isEffect);
        initBg(isEffect);
    }


    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        return super.dispatchTouchEvent(ev);
    }

    public NovelWidgetViewController getController() {
        return mController;
    }

    /**
     * Returns "" when the key view is absent; otherwise it returns whatever text the host wrote.
     */
    public String getKeyValue() {
        return mKeyView != null ? mKeyView.getText().toString() : "";
    }

    @Override
    public String getWidgetDeepShortcutsData() {
        return null;
    }

    public String getWidgetId() {
        return mWidgetId != null ? mWidgetId.getText().toString() : "";
    }

    /**
     * Writes the static flag, so isBlurEffect reports the latest call made by any instance.
     */
    public void initBg(boolean isEffect) {
        sIsBlurEffect = isEffect;
        int color = isEffect ? Color.TRANSPARENT : getResources().getColor(R.color.novel_widget_bg_color);
        setBackgroundColor(color);
    }

    public boolean isLauncherVisible() {
        return isWidgetVisible;
    }

    /**
     * Also true when no cover exists.
     */
    public boolean isShowTopView() {
        return mCoverPage == null || mCoverPage.getTranslationY() == 0;
    }

    /**
     * A new BlurManager is created on each attach and dropped on detach, while the command invoker
     * is kept across attaches and bound again. If a step throws, the remaining steps are skipped
     * and the error is logged and reported.
     */
    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        try {
            mBlurManager = new BlurManager(getContext(), this, this::onBlurResult);
            mBlurManager.registerRelatedListener();
            mBlurManager.dealRealTimeBlurring();

            DetectParam param = new DetectParamBuilder()
                    .setBasePackage("com.vivo.browser.novel.widget")
                    .setBaseDetectorId(-1)
                    .setVersionCode(180)//18.0版本
                    .setVersionName("18.0")
                    .setFFPMType(10130)
                    .setFFPMAnimType("10130_30")
                    .setFFPMViewDrawType("10130_40")
                    .setFFPMMemoryType("10130_50").build();
            DetectManager.getInstance().initDetector(getContext(),param, this);
            synchronized (NovelWidgetLayout.class) {
                WidgetCounts++;
            }
            NovelWidgetLogger.logInfo(TAG, "onAttachedToWindow");
            ServiceConnectManager.getInstance(getContext()).sendEvent(getKeyValue());
            if (appWidgetHostUtils == null) {
                appWidgetHostUtils = new LauncherCommandInvoker();
            }
            appWidgetHostUtils.bind(NovelWidgetLayout.this);
        } catch (Exception e) {
            NovelWidgetLogger.logErrorThrowable(TAG, "initDetector error", e);
            WidgetUtils.reportException(mController, e);
        }
    }

    /**
     * The Throwable is logged only to capture the call stack of the detach. The release work is
     * posted to a background thread, while the blur listener and the detector are removed here at
     * once.
     */
    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        NovelWidgetLogger.logInfo(TAG, "onDetachedFromWindow ");
        NovelWidgetLogger.logErrorThrowable(TAG, "onDetachedFromWindow ", new Throwable());
        BackgroundExecutor.postBackground(() -> {
            releaseResources();
        });
        try {
            if (mBlurManager != null) {
                mBlurManager.unregisterRelatedListener();
                mBlurManager = null;
            }
            DetectManager.getInstance().removeDetector(getContext(), this);
        } catch (Exception e) {
            NovelWidgetLogger.logErrorThrowable(TAG, "removeDetector error", e);
            WidgetUtils.reportException(mController, e);
        }
    }

    /**
     * With two widgets attached the counter is 2. The first release drops it to 1 and frees only
     * its own controller and invoker, and the second drops it to 0 and also posts DestroyTask and
     * empties the shared bitmap cache.
     */
    public void releaseResources() {
        try {
            if (mController != null) {
                mController.destroy();
            }
            if (appWidgetHostUtils != null) {
                appWidgetHostUtils.release();
            }
            final int remaining;
            synchronized (NovelWidgetLayout.class) {
                remaining = --WidgetCounts;
            }
            // the last widget instance also tears down the shared service and image cache
            if (remaining == 0) {
                ServiceConnectManager connectManager = ServiceConnectManager.getInstance(getContext());
                String keyValue = getKeyValue();
                BackgroundExecutor.postBackground(new DestroyTask(connectManager, keyValue));
                NovelWidgetUtils.mediumBitmapCache.evictAll();
            }
        } catch (Exception e) {
            NovelWidgetLogger.logErrorThrowable(TAG, "evictAll error", e);
            WidgetUtils.reportException(mController, e);
        }
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return super.onInterceptTouchEvent(ev);
    }


    /**
     * Forwards only real size changes, and it reports exceptions instead of letting them escape
     * the layout pass.
     */
    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        try {
            if (h != mHeight || w != mWidth) {
                onSizeChange(h, w);
            }
        } catch (Exception e) {
            WidgetUtils.reportException(mController, e);
        }
    }

    /**
     * Passes the color change on to the detector unchanged.
     */
    @Override
    public void onWidgetColorChange(String s, Bundle bundle) {
        NovelWidgetLogger.logInfo(TAG, "onWidgetColorChange s=" + s);
        try {
            DetectManager.getInstance().notifyWidgetColorChange(s, bundle);
        } catch (Exception e) {
            NovelWidgetLogger.logErrorThrowable(TAG, "onWidgetColorChange error", e);
            WidgetUtils.reportException(mController, e);
        }
    }

    /**
     * Screenshots this view and masks it to a rounded outline. The path is drawn opaque first,
     * then the shot is drawn with SRC_IN, so pixels outside the path stay transparent. The
     * screenshot is recycled in every case, and the masked copy is added to the caller's own
     * bundle.
     */
    @Override
    public Bundle getWidgetExtraData(int i, Bundle bundle) {
        NovelWidgetLogger.logDebug(TAG, "getWidgetExtraData i " + i + " bundle " + bundle);
        Bitmap bitmap = null;
        Bitmap shotBitmap = app.widget.WidgetUtils.takeScreenShot(getContext(), this, true);
        try {
            int bWidth = shotBitmap.getWidth();
            int bHeight = shotBitmap.getHeight();
            bitmap = Bitmap.createBitmap(bWidth, bHeight, Bitmap.Config.ARGB_8888);
            Canvas c = new Canvas(bitmap);
            Paint validPaint = new Paint();
            validPaint.setAntiAlias(true);
            Path g2RoundConerPath = G2Paths.buildG2Path(bWidth, bHeight, VivoLiveBlurUtils.cornerRadius);
            c.drawPath(g2RoundConerPath, validPaint);
            // SRC_IN keeps source pixels only where the destination, here the filled path, already
            // has alpha.
            validPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
            c.drawBitmap(shotBitmap, 0, 0, validPaint);
        } catch (Exception e) {
            NovelWidgetLogger.logErrorThrowable(TAG, "getWidgetExtraData "
                    + " getG2RoundConerPath error = ", e);
            if (bitmap != null) {
                bitmap.recycle();
                bitmap = null;
            }
            WidgetUtils.reportException(mController, e);
        } finally {
            if (!shotBitmap.isRecycled()) {
                shotBitmap.recycle();
            }
        }
        NovelWidgetLogger.logDebug(TAG, "getWidgetExtraData "
                + " bitmap = " + bitmap);
        // The bitmap is stored in the caller's bundle under "widgetBitmap". The result is null
        // when no bitmap could be created or masking failed.
        if (bitmap != null) {
            bundle.putParcelable("widgetBitmap", bitmap);
            return bundle;
        }
        return null;
    }

    /**
     * Each code goes to the detector first. Sequence example: START, then INACTIVE sets the
     * pending-inactive flag, then ACTIVE clears it and sets pending-active, and END then runs
     * onActive once and clears it.
     */
    @Override
    public void onWidgetStateChange(int i, Bundle bundle) {
        NovelWidgetLogger.logInfo(TAG, "onWidgetStateChange I=" + i);
        try {
            DetectManager.getInstance().notifyWidgetStateChange(i, bundle);
            if (i == ONINACTIVE) {
                mOnActiveWhenAnimation = false;
                if (mCanDoAnimation) {
                    onInActive();
                } else {
                    mOnInactiveWhenAnimation = true;
                }
            } else if (i == ONACTIVE) {
                mOnInactiveWhenAnimation = false;
                if (mCanDoAnimation) {
                    onActive();
                } else {
                    mOnActiveWhenAnimation = true;
                }
            } else if (i == SCENE_ANIM_START) {
                mCanDoAnimation = false;
                if (mController != null && mController.bottomLayout != null) {
                    mController.bottomLayout.setCanDoAnimation(false);
                }
            } else if (i == SCENE_ANIM_END) {
                mCanDoAnimation = true;
                if (mController != null && mController.bottomLayout != null) {
                    mController.bottomLayout.setCanDoAnimation(true);
                }
                if (mOnActiveWhenAnimation) {
                    onActive();
                    mOnActiveWhenAnimation = false;
                } else if (mOnInactiveWhenAnimation) {
                    onInActive();
                    mOnInactiveWhenAnimation = false;
                }
            }
        } catch (Exception e) {
            NovelWidgetLogger.logErrorThrowable(TAG, "notifyWidgetStateChange error", e);
            WidgetUtils.reportException(mController, e);
        }
    }

    /**
     * Only logs; the id itself is read from the hidden id view.
     */
    @Override
    public void updateWidgetId(int i) {
        NovelWidgetLogger.logError(TAG, "updateWidgetId s=" + i);
    }

    /**
     * Each setText, including the host's write of the key, starts controller binding and pushes
     * the current widget id to the cover. The null checks cover text set before initRootView has
     * created them.
     */
    public class WidgetText extends TextView {

        public WidgetText(Context context) {
            super(context);
        }

        public WidgetText(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        public WidgetText(Context context, AttributeSet attrs, int defStyleAttr) {
            super(context, attrs, defStyleAttr);
        }

        public WidgetText(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
            super(context, attrs, defStyleAttr, defStyleRes);
        }

        @Override
        public void setText(CharSequence s, BufferType type) {
            super.setText(s, type);
            if (mController != null) {
                mController.initBind();
            }
            if (mCoverPage != null) {
                mCoverPage.setWidgetId(getWidgetId());
            }
        }
    }

    // reports memory usage to the detector at most once a day
    private void reportMemoryInfo(Context context) {
        // Preferences are cached in a static field built from the application context when one is
        // available. If they cannot be obtained, the last timestamp counts as 0, which is not
        // today, so the report goes ahead.
        SharedPreferences mSp = null;
        try {
            if (context.getApplicationContext() != null) {
                context = context.getApplicationContext();
            }
            if (NovelWidgetUtils.sharedPreferences == null) {
                // Mode 0 is Context.MODE_PRIVATE.
                NovelWidgetUtils.sharedPreferences = context.getSharedPreferences("novel_widget_config_sp", 0);
            }
            mSp = NovelWidgetUtils.sharedPreferences;
        } catch (Exception ignored) {
            // without preferences the last report time counts as unknown
        }
        try {
            final long lastTimeStamp;
            if (null != mSp) {
                lastTimeStamp = mSp.getLong("report_timestamp", 0L);
            } else {
                lastTimeStamp = 0L;
            }
            // isToday compares calendar days in the local time zone, so reports at 23:50 and again
            // at 00:10 both go through.
            if (DateUtils.isToday(lastTimeStamp)) {
                return;
            }
            DetectorHelper.notifyMemoryToDetector(getContext(), "com.vivo.browser.novel.widget", null);
            final long writeTime = System.currentTimeMillis();
            // The timestamp is written only after the detector call returns, so a throwing call
            // leaves the old timestamp and the next activation tries again.
            mSp.edit().putLong("report_timestamp", writeTime).apply();
        } catch (Exception e) {
            WidgetUtils.reportException(mController, e);
        }
    }
}
