/*
 * Root view of a launcher film widget: it owns one FilmWidgetViewController that renders the films
 * and maps launcher callbacks onto that controller's lifecycle. onWidgetStateChange turns state
 * codes into onActive and onInActive, holding the latest request back while a scene animation runs
 * and replaying it when the animation ends. Attaching sets up blur, detection, the launcher
 * connection, the command invoker and an EventBus subscription. Detaching removes the listeners
 * and posts release to a background thread. A class-wide count of attached instances decides when
 * the large-bitmap cache is evicted, and FilmRefreshEvent rebinds the first four film slots.
 */
package com.vivo.browser.filmwidget.launcher.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.os.Bundle;
import android.util.AttributeSet;
import android.util.Log;
import android.view.RemotableViewMethod;
import android.widget.FrameLayout;
import android.widget.RemoteViews;

import app.blur.G2Paths;
import app.widget.BlurManager;
import app.widget.VivoLiveBlurUtils;
import app.widget.WidgetUtils;
import app.film.executor.TaskExecutor;
import app.film.launcher.ActiveTask;
import app.film.launcher.FilmWidgetViewController;
import app.film.launcher.InActiveTask;
import app.film.launcher.LauncherConnectManager;
import app.film.launcher.UnbindServiceTask;
import app.film.launcher.view.FilmRefreshEvent;
import novel.widget.util.AppExecutors;
import novel.widget.util.BackgroundExecutor;
import novel.widget.util.LauncherCommandInvoker;
import novel.widget.util.NovelWidgetLogger;
import novel.widget.util.NovelWidgetUtils;

import com.evmerel.widget.common.IVivoWidgetBase;
import com.evmerel.widget.common.util.detector.DetectManager;
import com.evmerel.widget.common.util.detector.DetectParam;
import com.evmerel.widget.common.util.detector.DetectParamBuilder;
import com.vivo.browser.filmwidget.bean.FilmWidgetFilmInfo;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.List;

@RemoteViews.RemoteView
public class FilmWidgetLayout extends FrameLayout implements IVivoWidgetBase {

    private static final String TAG = "FilmWidgetLayout";
    /**
     * State codes matched in onWidgetStateChange; any other code is only logged there.
     */
    public static final int ONACTIVE = 10;
    public static final int ONINACTIVE = 11;

    public static final int SCENE_ANIM_START = 40;
    public static final int SCENE_ANIM_END = 41;
    private BlurManager mBlurManager;

    private FilmWidgetViewController mController;
    /**
     * Set to false between SCENE_ANIM_START and SCENE_ANIM_END. While it is false, active and
     * inactive requests are parked in the two flags below instead of running.
     */
    private boolean mCanDoAnimation = true;
    private LauncherCommandInvoker appWidgetHostUtils;
    /**
     * Number of attached instances in the process. It is incremented in onAttachedToWindow and
     * decremented in release, both under the FilmWidgetLayout class lock because release runs on a
     * background thread. Reaching 0 evicts the large-bitmap cache.
     */
    public static volatile int sWidgetCounts;
    private static Boolean sIsNightMode;

    /**
     * At most one of these is true at a time, because each state request clears the other; only
     * the latest request made during an animation is replayed.
     */
    private boolean mOnActiveWhenAnimation;
    private boolean mOnInactiveWhenAnimation;

    /**
     * Starts true, so an ONACTIVE that arrives before any ONINACTIVE returns early in onActive. It
     * is volatile so a value written on one thread is seen by isLauncherVisible on another.
     */
    private volatile boolean isWidgetVisible = true;
    /**
     * Target of the blur callback: records whether the background should be transparent, then
     * redraws so the change shows.
     */
    private void initBg(boolean isEffect) {
        mController.useTransparentBackground = isEffect;
        mController.onUpdate();
    }

    public FilmWidgetLayout(Context context) {
        this(context, null);
    }

    public FilmWidgetLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FilmWidgetLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    /**
     * Every shorter constructor funnels here, so each instance gets its controller built and
     * rendered once before attachment.
     */
    public FilmWidgetLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    private void init() {
        mController = new FilmWidgetViewController(getContext(), this);
        mController.onUpdate();
    }

    /**
     * The isWidgetVisible guard means repeated ONACTIVE codes queue one ActiveTask per
     * hidden-to-visible transition. The controller is notified after the task is queued on
     * TaskExecutor.
     */
    private void onActive() {
        NovelWidgetLogger.logInfo(TAG, "onActive");
        if (isWidgetVisible) {
            NovelWidgetLogger.logInfo(TAG, "already onActive");
            return;
        }
        isWidgetVisible = true;
        LauncherConnectManager connectManager = LauncherConnectManager.getInstance(getContext());
        TaskExecutor.runOnExecutor(new ActiveTask(connectManager));
        if (mController != null) {
            mController.onActive();
        }
    }

    private void onInActive() {
        NovelWidgetLogger.logInfo(TAG, "onInActive");
        if (!isWidgetVisible) {
            NovelWidgetLogger.logInfo(TAG, "already onInActive");
            return;
        }
        isWidgetVisible = false;
        LauncherConnectManager connectManager = LauncherConnectManager.getInstance(getContext());
        TaskExecutor.runOnExecutor(new InActiveTask(connectManager));
        if (mController != null) {
            try {
                NovelWidgetLogger.logDebug("FilmWidgetViewController", "onInActive");
                // Marking the controller inactive and cancelling its pending refreshRunnable keeps
                // a queued refresh from running while hidden. Failures are logged and reported
                // rather than thrown back to the launcher.
                mController.isActive = false;
                AppExecutors.getInstance().cancelCallback(mController.refreshRunnable);
            } catch (Throwable e) {
                NovelWidgetLogger.logErrorThrowable("FilmWidgetViewController", "onInActive error", e);
                LauncherConnectManager.getInstance(mController.context).reportException(Log.getStackTraceString(e));
            }
        }
    }

    /**
     * Posted by onDetachedFromWindow to run on a background thread. It detaches the controller
     * from the connection manager's callbacks, unbinding the launcher service when none remain. It
     * then releases the command invoker and drops the attached-instance count.
     */
    public void release() {
        if (mController != null) {
            try {
                NovelWidgetLogger.logDebug("FilmWidgetViewController", "onDestroy");
                AppExecutors.getInstance().cancelCallback(mController.refreshRunnable);
                mController.lastSearchTime = 0L;
                LauncherConnectManager connectManager = mController.widgetManager;
                connectManager.widgetCallbacks.remove(mController);
                // the last observing widget is gone, so the launcher service is no longer needed
                if (connectManager.widgetCallbacks.isEmpty()) {
                    try {
                        TaskExecutor.runOnExecutor(new UnbindServiceTask(connectManager));
                    } catch (Exception e) {
                        NovelWidgetLogger.logErrorThrowable("FilmLauncherServiceConnectManager",
                                "removeObserveController unBindService error", e);
                    }
                }
            } catch (Throwable e) {
                NovelWidgetLogger.logErrorThrowable("FilmWidgetViewController", "onDestroy error", e);
                LauncherConnectManager.getInstance(mController.context).reportException(Log.getStackTraceString(e));
            }
        }
        if (appWidgetHostUtils != null) {
            appWidgetHostUtils.release();
        }
        synchronized (FilmWidgetLayout.class) {
            sWidgetCounts--;
            // Only the instance that brings the count from 1 to 0 clears largeBitmapCache; for
            // example, with three widgets attached, the first two releases leave the cache alone
            // and the third evicts it.
            if (sWidgetCounts == 0) {
                try {
                    LauncherConnectManager.getInstance(getContext());
                    NovelWidgetUtils.largeBitmapCache.evictAll();
                } catch (Exception e) {
                    NovelWidgetLogger.logErrorThrowable(TAG, "evictAll error", e);
                    LauncherConnectManager.getInstance(getContext()).reportException(Log.getStackTraceString(e));
                }
            }
        }
    }

    @Override
    public Bundle getWidgetExtraData(int i, Bundle bundle) {
        NovelWidgetLogger.logDebug(TAG, "getWidgetExtraData i " + i + " bundle " + bundle);
        // Snapshot of the current view. The finally block recycles it in every case, since only
        // the rounded copy is handed out.
        Bitmap bitmap = WidgetUtils.takeScreenShot(getContext(), this, true);
        Bitmap roundBitmap = null;
        try {
            int width = bitmap.getWidth();
            int height = bitmap.getHeight();
            roundBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(roundBitmap);
            Paint paint = new Paint();
            paint.setAntiAlias(true);
            // clip the widget snapshot to the rounded widget shape
            canvas.drawPath(G2Paths.buildG2Path(width, height, VivoLiveBlurUtils.cornerRadius), paint);
            // SRC_IN keeps snapshot pixels only where the path was painted, so the area outside
            // the rounded corners stays transparent in the ARGB_8888 copy.
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
            canvas.drawBitmap(bitmap, 0.0F, 0.0F, paint);
        } catch (Exception e) {
            NovelWidgetLogger.logErrorThrowable(TAG, "getWidgetExtraData  getG2RoundConerPath error = ", e);
            // A partly drawn copy is recycled and nulled, so the method returns null rather than a
            // broken image.
            if (roundBitmap != null) {
                roundBitmap.recycle();
                roundBitmap = null;
            }
            LauncherConnectManager.getInstance(getContext()).reportException(Log.getStackTraceString(e));
        } finally {
            if (!bitmap.isRecycled()) {
                bitmap.recycle();
            }
        }
        NovelWidgetLogger.logDebug(TAG, "getWidgetExtraData  bitmap = " + roundBitmap);
        // The image goes back under the key widgetBitmap in the caller's bundle; null means no
        // image could be produced.
        if (roundBitmap != null) {
            bundle.putParcelable("widgetBitmap", roundBitmap);
            return bundle;
        }
        return null;
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        NovelWidgetLogger.logDebug(TAG, "onSizeChanged w:" + w + " h:" + h + " oldw:" + oldw + " oldh:" + oldh);
    }

    @Override
    public void updateWidgetId(int widgetId) {
        NovelWidgetLogger.logError(TAG, "updateWidgetId s=" + widgetId);
    }

    /**
     * Worked case: SCENE_ANIM_START, ONINACTIVE, ONACTIVE, SCENE_ANIM_END. The start clears
     * mCanDoAnimation and the inactive request sets mOnInactiveWhenAnimation. The active request
     * clears that flag and sets mOnActiveWhenAnimation. The end restores mCanDoAnimation and runs
     * onActive once.
     */
    @Override
    public void onWidgetStateChange(int state, Bundle bundle) {
        NovelWidgetLogger.logInfo(TAG, "onWidgetStateChange I=" + state);
        if (state == ONINACTIVE) {
            mOnActiveWhenAnimation = false;
            if (mCanDoAnimation) {
                onInActive();
            } else {
                mOnInactiveWhenAnimation = true;
            }
        } else if (state == ONACTIVE) {
            mOnInactiveWhenAnimation = false;
            if (mCanDoAnimation) {
                onActive();
            } else {
                mOnActiveWhenAnimation = true;
            }
        } else if (state == SCENE_ANIM_START) {
            mCanDoAnimation = false;
            if (mController != null) {
                NovelWidgetLogger.logDebug("FilmWidgetViewController", "setCanDoAnimation:false");
            }
        } else if (state == SCENE_ANIM_END) {
            mCanDoAnimation = true;
            if (mController != null) {
                NovelWidgetLogger.logDebug("FilmWidgetViewController", "setCanDoAnimation:true");
            }

            // At most one parked request is replayed, and its flag is cleared after it runs.
            if (mOnActiveWhenAnimation) {
                onActive();
                mOnActiveWhenAnimation = false;
            } else if (mOnInactiveWhenAnimation) {
                onInActive();
                mOnInactiveWhenAnimation = false;
            }
        }
    }

    @Override
    public String getWidgetDeepShortcutsData() {

        return null;
    }

    @RemotableViewMethod
    public void setGlobalViewBlurEnabled(Bundle bundle) {

    }

    /**
     * 外面配置字体大小改变
     *
     * @param bundle
     */
    @RemotableViewMethod
    public void onFontSizeChanged(Bundle bundle) {

    }
    @RemotableViewMethod
    public void onRadiusChanged(Bundle bundle) {

    }
    @RemotableViewMethod
    public void onSkinChanged(Bundle bundle) {

    }

    /**
     *  shape的颜色修改
     *
     * @param bundle
     */
    @RemotableViewMethod
    public void onIconColorChanged(Bundle bundle) {
        // A null bundle is ignored; missing keys read as false or 0 through Bundle's defaults.
        if (bundle == null) {
            return;
        }
        try {
            boolean isNight = bundle.getBoolean("isSimpleMode");
            int forceColor = bundle.getInt("forceColor");
            int darkColor = bundle.getInt("mainColor");
            int backColor = bundle.getInt("backColor");
            NovelWidgetLogger.logDebug(TAG, "onIconColorChanged isSimpleMode:" + isNight
                    + " forceColor:" + Integer.toHexString(forceColor) + " mainColor:" + Integer.toHexString(darkColor)
                    + " backColor:" + Integer.toHexString(backColor));
            // isSimpleMode drives the controller's night mode, forceColor its theme colour and
            // backColor its accent colour; onUpdate then redraws with all three applied together.
            mController.isNightMode = isNight;
            mController.themeColor = forceColor;
            mController.accentColor = backColor;
            mController.onUpdate();
        } catch (Exception e) {
            NovelWidgetLogger.logErrorThrowable(TAG, "onIconColorChanged error", e);
            LauncherConnectManager.getInstance(getContext()).reportException(Log.getStackTraceString(e));
        }
    }

    @Override
    public void onWidgetColorChange(String s, Bundle bundle) {
        NovelWidgetLogger.logInfo(TAG, "onWidgetColorChange s=" + s);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        try {
            // Each blur result is forwarded to initBg, so the controller's background follows
            // whether real-time blur took effect.
            mBlurManager = new BlurManager(getContext(), this, isEffect ->  {
                NovelWidgetLogger.logInfo("FilmWidgetLayout", "blurResult isEffect:" + isEffect);
                initBg(isEffect);
            });
            mBlurManager.registerRelatedListener();
            mBlurManager.dealRealTimeBlurring();
            DetectParam param = new DetectParamBuilder()
                    .setBasePackage("com.vivo.browser.novel.widget").setBaseDetectorId(-1).setVersionCode(180)
                    .setVersionName("18.0")
                    .setFFPMType(10130)
                    .setFFPMAnimType("" + 10130 + "_" + 30)
                    .setFFPMViewDrawType("" + 10130 + "_" + 40)
                    .setFFPMMemoryType("" + 10130 + "_" + 50)
                    .build();
            DetectManager.getInstance().initDetector(getContext(), param, this);
        } catch (Exception e) {
            NovelWidgetLogger.logErrorThrowable(TAG, "initDetector error", e);
            LauncherConnectManager.getInstance(getContext()).reportException(Log.getStackTraceString(e));
        }
        // Counted outside the try, so an instance counts as attached even when blur or detector
        // setup failed; release balances it.
        synchronized (FilmWidgetLayout.class) {
            sWidgetCounts++;
        }
        NovelWidgetLogger.logInfo(TAG, "onAttachedToWindow");
        LauncherConnectManager.getInstance(getContext()).connect();
        // The invoker is created once per view and rebound on every attach.
        if (appWidgetHostUtils == null) {
            appWidgetHostUtils = new LauncherCommandInvoker();
        }
        appWidgetHostUtils.bind(this);
        // Registering here and unregistering on detach limits FilmRefreshEvent delivery to the
        // time the view is attached.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        NovelWidgetLogger.logInfo(TAG, "onDetachedFromWindow ");
        try {
            if (mBlurManager != null) {
                mBlurManager.unregisterRelatedListener();
                mBlurManager = null;
            }
            DetectManager.getInstance().removeDetector(getContext(), this);
        } catch (Exception e) {
            NovelWidgetLogger.logErrorThrowable(TAG, "release error", e);
            LauncherConnectManager.getInstance(getContext()).reportException(Log.getStackTraceString(e));
        }
        // Unregisters only when registered, matching the register call at the end of
        // onAttachedToWindow.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        // release runs after this method returns, on a background thread, so the view is already
        // detached when callbacks are removed and the count is dropped.
        BackgroundExecutor.postBackground(this::release);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleFilmCoverUpdateEvent(FilmRefreshEvent event) {
        // Skips the refresh unless the controller has widgetInfo and its normalView has a parent,
        // so events that arrive before data is loaded, or while normalView has no parent, change
        // nothing.
        if (mController == null
                || mController.widgetInfo == null
                || mController.normalView == null
                || mController.normalView.getParent() == null) {
            return;
        }
        // ui更新
        List<FilmWidgetFilmInfo> filmInfoList = mController.widgetInfo.getFilmInfoList();
        // Slots beyond the list are bound with null. For example, two films fill holders 1 and 2
        // and pass null to holders 3 and 4. An empty list leaves all four holders untouched, and a
        // fifth film is ignored here.
        if (filmInfoList != null && !filmInfoList.isEmpty()) {
            FilmWidgetFilmInfo filmWidgetFilmInfo1 = filmInfoList.get(0);
            FilmWidgetFilmInfo filmWidgetFilmInfo2 = filmInfoList.size() > 1 ? filmInfoList.get(1) : null;
            FilmWidgetFilmInfo filmWidgetFilmInfo3 = filmInfoList.size() > 2 ? filmInfoList.get(2) : null;
            FilmWidgetFilmInfo filmWidgetFilmInfo4 = filmInfoList.size() > 3 ? filmInfoList.get(3) : null;
            mController.itemHolder1.bindFilm(filmWidgetFilmInfo1);
            mController.itemHolder2.bindFilm(filmWidgetFilmInfo2);
            mController.itemHolder3.bindFilm(filmWidgetFilmInfo3);
            mController.itemHolder4.bindFilm(filmWidgetFilmInfo4);
        }
    }
    /**
     * Reports the active state last applied by onActive or onInActive, not whether the view is
     * attached.
     */
    public boolean isLauncherVisible() {
        return isWidgetVisible;
    }
}
