/*
 * Shows one book in the widget's bottom row as a round cover with a play, loading or "listening
 * not supported" icon, driven by the NovelWidgetBase item passed to bindDate. A tap on the cover
 * checks the network on a background thread, then on the main thread either opens the browser or
 * hands a playback task to the NovelWidgetViewController. The item's currentStatus picks the
 * animation in playOrPauseAudio: a looping cover-and-title rotation set or a looping spinner on
 * the play icon. Starting or pausing that rotation also writes currentStatus back. Attach, detach
 * and setCanDoAnimation pause, resume or cancel the animators, and onDestroy resets the status to
 * INIT_STATUS.
 */
package com.vivo.browser.originoswidget.launcher.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.view.AccessibilityDelegateCompat;
import androidx.core.view.ViewCompat;
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat;
import androidx.recyclerview.widget.RecyclerView;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import app.icon.WidgetUtils;
import novel.widget.control.NovelWidgetViewController;
import novel.widget.control.ProgressUpdateTask;
import novel.widget.control.UpdateInfoTask;
import novel.widget.model.ImagePathEvent;
import novel.widget.model.NovelPlayStatus;
import novel.widget.model.NovelWidgetBase;
import novel.widget.util.BackgroundExecutor;
import novel.widget.util.NovelWidgetLogger;
import novel.widget.util.NovelWidgetUtils;

import com.evmerel.widget.common.util.TraceUtils;
import com.evmerel.widget.common.util.detector.DetectManager;
import com.vivo.browser.novel.widget.R;
import com.vivo.browser.originoswidget.WidgetNovelInfo;

/**
 * Holds the bound item in mDateBase, which is not declared here, and keeps the animators as fields
 * so a paused animation can be resumed rather than rebuilt.
 */
public class NovelWidgetBottomView extends ANovelWidgetView {

    public NovelWidgetBottomView(Context context) {
        this(context, null);
    }

    public NovelWidgetBottomView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NovelWidgetBottomView(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    /**
     * The other three constructors all reach this one with null attrs and zero style values; the
     * children are inflated before the layout params are set.
     */
    public NovelWidgetBottomView(
            Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView();
        // Fills the parent in both directions, so the row item gives this view all of its space.
        setLayoutParams(new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    private static final String TAG = "NovelWidgetBottomView";

    private NewCircleImageView mBookCover;
    /**
     * Rotates mTitle; it runs in animatorSet next to mPlayingAnimator, which rotates the cover,
     * and the set's listener nulls both when the set ends or is cancelled.
     */
    private ObjectAnimator mTitleAnimator;
    private ObjectAnimator mPlayingAnimator;
    /**
     * Spins the play icon while the status is loading; unlike the cover set, it is paused rather
     * than dropped, and later calls resume it.
     */
    private ObjectAnimator mLoadingAnimator;
    private ImageView mForbidden;
    private ImageView mPlay;
    private TextView mTitle;
    private AnimatorSet animatorSet;
    /**
     * Only blocks building new animators; an animator that already exists can still be resumed
     * while this is false.
     */
    private boolean mCanDoAnimation = true;

    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.novel_widget_book_item2, this);
        mBookCover = (NewCircleImageView) findViewById(R.id.novel_widget_circle_book);
        mForbidden = findViewById(R.id.novel_widget_listen_forbidden);
        mPlay = (ImageView) findViewById(R.id.novel_widget_play);
        mTitle = (TextView) findViewById(R.id.novel_widget_web_title);
        mBookCover.setOnClickListener(v -> {
            boolean isOngoing = true;
            // With no bound item, the tap is treated like an ongoing book and goes down the
            // browser branch.
            if ((mDateBase == null || mDateBase.isOngoing())) {

            } else {
                isOngoing = false;
            }
            novelListenClick(isOngoing);
        });
        // TalkBack reads the book title for the cover, and the added action reuses id 16, the
        // platform click action, so the click is announced with the listen-page label.
        AccessibilityDelegateCompat accessibilityForListen = new AccessibilityDelegateCompat() {
            @Override
            public void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfoCompat info) {
                super.onInitializeAccessibilityNodeInfo(host, info);
                if (mDateBase != null) {
                    String title = mDateBase.getTitle();
                    info.unwrap().setContentDescription(title);
                }
                // A single space as the role description, so the node reports a blank role.
                info.unwrap().getExtras().putCharSequence("AccessibilityNodeInfo.roleDescription", " ");
                // talkback读出听书播放按钮
                final String listenPlayButtonStr = getResources().getString(R.string.talkback_go_listen_page);
                info.addAction(new AccessibilityNodeInfoCompat.AccessibilityActionCompat(16, listenPlayButtonStr));
            }
        };
        ViewCompat.setAccessibilityDelegate(mBookCover, accessibilityForListen);
        // The forbidden badge drops its click action, so it is not announced as something to tap.
        AccessibilityDelegateCompat accessibilityForForbidden = new AccessibilityDelegateCompat() {
            @Override
            public void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfoCompat info) {
                super.onInitializeAccessibilityNodeInfo(host, info);
                info.unwrap().getExtras().putCharSequence("AccessibilityNodeInfo.roleDescription", " ");
                info.removeAction(AccessibilityNodeInfoCompat.AccessibilityActionCompat.ACTION_CLICK);
            }
        };
        ViewCompat.setAccessibilityDelegate(mForbidden, accessibilityForForbidden);
        initForbiddenView();

    }

    /**
     * Gives the badge its drawable and spoken description once; bindDate only toggles its
     * visibility afterwards.
     */
    private void initForbiddenView() {
        if (mForbidden == null) {
            return;
        }
        mForbidden.setBackgroundResource(R.drawable.novel_widget_listen_forbidden);
        mForbidden.setContentDescription(getResources().getString(R.string.talkback_no_support_listen));
    }

    private void showNetInvalidHint() {
        Toast.makeText(getContext(),
                getResources().getString(R.string.novel_widget_net_invalid_hint),
                Toast.LENGTH_SHORT).show();
    }

    /**
     * Passing false cancels what is running. Passing true restarts nothing: animation comes back
     * on the next status update.
     */
    public void setCanDoAnimation(boolean canDoAnimation) {
        NovelWidgetLogger.logInfo(TAG, "setCanDoAnimation:" + canDoAnimation);
        mCanDoAnimation = canDoAnimation;
        if (!canDoAnimation) {
            cancelAnimator();
        }
    }

    /**
     * Only running animators are cancelled. Cancelling animatorSet fires its listener, which nulls
     * the set and both child animators and turns cover and title back to 0°. The loading animator
     * stays in its field after it is cancelled.
     */
    public void cancelAnimator() {
        if (animatorSet != null && animatorSet.isRunning()) {
            animatorSet.cancel();
        }
        if (mLoadingAnimator != null && mLoadingAnimator.isRunning()) {
            mLoadingAnimator.cancel();
        }
    }

    /**
     * The tap path: the network check runs off the main thread, and both outcomes return to the UI
     * thread through View.post.
     */
    private void novelListenClick(boolean isOngoing) {
        final boolean finalIsOngoing = isOngoing;
        // Check the network off the main thread, then continue on the main thread
        BackgroundExecutor.postBackground(() -> {
            Context context = getContext();
            boolean isNetAvailable = false;
            if (context != null) {
                ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
                if (connectivityManager != null) {
                    try {
                        // Any exception here is logged and counts as no network, so the user sees
                        // the toast.
                        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
                        if (networkInfo != null) {
                            isNetAvailable = networkInfo.isAvailable();
                        }
                    } catch (Exception e) {
                        NovelWidgetLogger.logError("NovelWidgetUtils", e.getMessage());
                    }
                }
            }
            if (!isNetAvailable) {
                post(() -> showNetInvalidHint());
                return;
            }
            post(() -> handleListenClick(finalIsOngoing));
        });
    }

    /**
     * Two branches. An ongoing book, or no item, opens the browser. Otherwise it reports the
     * click, marks the item as selected and queues a task on the controller: UpdateInfoTask when
     * the item is playing, ProgressUpdateTask in every other case.
     */
    private void handleListenClick(boolean isOngoing) {
        NovelWidgetViewController controller = NovelWidgetViewController.getController(this);
        if (isOngoing) {
            WidgetNovelInfo widgetNovelInfo = null;
            if (mDateBase != null) {
                widgetNovelInfo = mDateBase.novelInfo;
            }
            // The source argument is "8" when the item carries novel info and "2" when it does
            // not; the controller is looked up a second time here instead of reusing the local.
            NovelWidgetUtils.jumpToBrowser(getContext(), NovelWidgetViewController.getController(this), widgetNovelInfo, widgetNovelInfo != null ? "8" : "2", false, true, this);
            WidgetUtils.reportOriginListenClick(controller, widgetNovelInfo, "2");
        } else {
            // A null controller or item makes a non-ongoing tap do nothing at all, not even the
            // report.
            if (controller != null && mDateBase != null) {
                WidgetNovelInfo widgetNovelInfo = mDateBase.novelInfo;
                // Reports 1 when the item is in PLAY_STATUS and 2 in any other state.
                WidgetUtils.reportOriginListenClick(controller, widgetNovelInfo, String.valueOf(mDateBase.currentStatus == NovelPlayStatus.PLAY_STATUS ? 1 : 2));
                // Set before the task runs, so the next playOrPauseAudio for a status in case 2 or
                // 4 starts the rotation instead of pausing it.
                mDateBase.isViewpageSelect = true;
                if (mDateBase.currentStatus == NovelPlayStatus.PLAY_STATUS) {
                    controller.checkBinderAliveAndRun(new UpdateInfoTask(controller, widgetNovelInfo));
                } else {
                    NovelWidgetLogger.logInfo(TAG, " mDateBase.mCurrentStatus =" + mDateBase.currentStatus);
                    if (mDateBase.isPlaying()
                            || mDateBase.isOffline()) {
                        if (mDateBase.novelInfo != null) {
                            // Clears the recommend and update flags, then has the next layout's
                            // adapter redraw its current item so that item no longer shows them.
                            mDateBase.novelInfo.setRecommend(false);
                            mDateBase.novelInfo.setUpdate(false);
                            ANovelWidgetLayout novelWidgetLayout = NovelWidgetBottomLayout.getNovelWidgetBottomLayout(NovelWidgetBottomView.this);
                            if (novelWidgetLayout != null) {
                                ANovelWidgetLayout nextLayout = novelWidgetLayout.mNextLayout;
                                if (nextLayout != null) {
                                    RecyclerView.Adapter adapter = nextLayout.mAdapter;
                                    if (adapter != null) {
                                        adapter.notifyItemChanged(nextLayout.mCurrentPosition);
                                    }
                                }
                            }
                        }
                    }
                    if (widgetNovelInfo != null) {
                        // Clears the jump flag before ProgressUpdateTask is queued, and does so
                        // even when neither isPlaying nor isOffline held.
                        widgetNovelInfo.setNeedJump(false);
                    }
                    NovelWidgetLogger.logDebug("NovelWidgetViewController", "Novel startListenBook");
                    controller.checkBinderAliveAndRun(new ProgressUpdateTask(controller, mDateBase));
                }


            }
        }
    }

    /**
     * Delivered on the main thread. The cover is reloaded only when the view's tag differs from
     * the item's cover and the event is null or names that cover. For example, with cover "a" and
     * tag "b", a null event or path "a" reloads, path "c" is ignored, and tag "a" skips every
     * event.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void imageUpdate(ImagePathEvent path) {
        if (mDateBase != null && mBookCover != null && !TextUtils.equals(mDateBase.getCover(), (String) mBookCover.getTag())) {
            if (path == null || TextUtils.equals(mDateBase.getCover(), path.path)) {
                WidgetUtils.setImageCover(mDateBase, mBookCover, true);
            }
        }
    }

    /**
     * A null item clears the view and keeps it cleared; any other item rebuilds the icons and the
     * animation state.
     */
    @Override
    public void bindDate(NovelWidgetBase item) {
        mDateBase = item;
        if (mDateBase == null) {
            resetView();
        } else {
            updateView();
        }
    }

    /**
     * Pauses only the loading spinner; a paused cover set is left as it is, and the play icon is
     * emptied and turned upright.
     */
    private void resetView() {
        mForbidden.setVisibility(GONE);
        mBookCover.setImageResource(R.drawable.novel_widget_circle_book_default);
        if (mLoadingAnimator != null) {
            mLoadingAnimator.pause();
        }
        mPlay.setImageBitmap(null);
        mPlay.setRotation(0);
    }

    private void updateView() {
        if (mDateBase == null) {
            if (mBookCover != null) {
                mBookCover.setImageResource(R.drawable.novel_widget_circle_book_default);
            }
            return;
        }
        // Called on every bind, so the cover follows the new item even when the layout state does
        // not change.
        WidgetUtils.setImageCover(mDateBase, mBookCover, true);
        // Ongoing books show only the forbidden badge, and playOrPauseAudio is skipped, so any
        // paused animator stays paused.
        if (mDateBase.isOngoing()) {
            mForbidden.setVisibility(VISIBLE);
            mPlay.setVisibility(GONE);
            mTitle.setVisibility(GONE);
        } else {
            mForbidden.setVisibility(GONE);
            mPlay.setVisibility(VISIBLE);
            int type = mDateBase.getBookType();
            // Book types 1 and 2 show the title
            if (type != 1 && type != 2) {
                mTitle.setVisibility(GONE);
            } else {
                mTitle.setVisibility(VISIBLE);
                mTitle.setText(mDateBase.getTitle());
            }
            playOrPauseAudio();
        }
    }

    /**
     * Does nothing for a missing item or view, or for an ongoing book; statuses whose ordinal is
     * not 0 to 4 leave the icons as they are.
     */
    private void playOrPauseAudio() {
        if (mDateBase == null || mPlay == null || mBookCover == null || mDateBase.isOngoing()) {
            return;
        }
        // The loading case turns this icon, so it goes back to upright before a new case is drawn.
        mPlay.setRotation(0);
        // Cases are ordinals of NovelPlayStatus
        switch (mDateBase.currentStatus.ordinal()) {
            case 2:
            case 4:
                // The same playing status gives a turning cover only on the selected page;
                // otherwise the cover is paused and shows the play icon.
                if (mDateBase.isViewpageSelect) {
                    startPlayingAnimator();
                } else {
                    pausePlayingAnimator();
                }
                break;
            case 1:
                mPlay.setImageResource(R.drawable.novel_widget_loading);
                initLoadingRotateAnimator();
                break;
            case 0:
            case 3:
                if (animatorSet != null) {
                    animatorSet.pause();
                }
                if (mLoadingAnimator != null) {
                    mLoadingAnimator.pause();
                }
                mPlay.setRotation(0);
                mPlay.setImageResource(R.drawable.novel_widget_play);
                break;
        }
    }


    /**
     * Pauses both animators and shows the play icon. It also turns PLAY_STATUS into
     * INTERRUPT_STATUS, so a later tap goes to ProgressUpdateTask and not UpdateInfoTask.
     */
    private void pausePlayingAnimator() {
        if (mLoadingAnimator != null) {
            mLoadingAnimator.pause();
        }
        if (animatorSet != null) {
            animatorSet.pause();
        }
        mPlay.setImageResource(R.drawable.novel_widget_play);
        mPlay.setRotation(0);
        if (mDateBase != null) {
            if (mDateBase.currentStatus == NovelPlayStatus.PLAY_STATUS) {
                mDateBase.currentStatus = NovelPlayStatus.INTERRUPT_STATUS;
            }
        }
    }

    /**
     * Resuming an existing set keeps the cover's angle from the pause; only a missing set is built
     * anew. The status becomes PLAY_STATUS even when mCanDoAnimation blocks the build.
     */
    private void startPlayingAnimator() {
        if (mLoadingAnimator != null) {
            mLoadingAnimator.pause();
        }
        mPlay.setImageResource(R.drawable.novel_widget_pause);
        mPlay.setRotation(0);
        if (animatorSet != null) {
            animatorSet.resume();
        } else {
            initBookCoverRotateAnimator();
        }
        if (mDateBase != null) {
            mDateBase.currentStatus = NovelPlayStatus.PLAY_STATUS;
        }
    }

    /**
     * Cover and title turn together, one full turn after another, until the set is paused or
     * cancelled.
     */
    public void initBookCoverRotateAnimator() {
        // Returns without building anything, so animatorSet stays null and the next start tries
        // again.
        if (mBookCover == null || !mCanDoAnimation) {
            return;
        }
        // One holder drives both animators, so cover and title turn through the same 0 to 360
        // range.
        PropertyValuesHolder rotation = PropertyValuesHolder.ofFloat("rotation", 0, 360);
        mPlayingAnimator = ObjectAnimator.ofPropertyValuesHolder(mBookCover, rotation);
        mPlayingAnimator.setRepeatCount(ObjectAnimator.INFINITE);
        mPlayingAnimator.setRepeatMode(ObjectAnimator.RESTART);
        mTitleAnimator = ObjectAnimator.ofPropertyValuesHolder(mTitle, rotation);
        mTitleAnimator.setRepeatCount(ObjectAnimator.INFINITE);
        mTitleAnimator.setRepeatMode(ObjectAnimator.RESTART);
        animatorSet = new AnimatorSet();
        // The set's duration and interpolator apply to each child: one even turn every 9000 ms, or
        // 40° per second, repeated with no end.
        animatorSet.setDuration(9000);
        animatorSet.setInterpolator(new LinearInterpolator());
        animatorSet.playTogether(mPlayingAnimator, mTitleAnimator);
        // Whether the set ends or is cancelled, the listener drops all three references, so the
        // next start builds a fresh set.
        animatorSet.addListener(new AnimatorListenerAdapter() {

            @Override
            public void onAnimationStart(Animator animation) {
                TraceUtils.traceBegin("mBottomAnimator_Start");
                DetectManager.getInstance().frameDetectBegin("trace_mBottomAnimator", true);
                super.onAnimationStart(animation);
                TraceUtils.traceEnd();
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                super.onAnimationCancel(animation);
                if (mPlayingAnimator != null) {
                    mPlayingAnimator.removeAllListeners();
                    mPlayingAnimator = null;
                }
                if (mTitleAnimator != null) {
                    mTitleAnimator.removeAllListeners();
                    mTitleAnimator = null;
                }
                if (animatorSet != null) {
                    animatorSet.removeAllListeners();
                    animatorSet = null;
                }
                // A cancelled turn stops at whatever angle it had reached, so both views are
                // turned back upright.
                mBookCover.setRotation(0);
                mTitle.setRotation(0);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                TraceUtils.traceBegin("mBottomAnimator_End");
                super.onAnimationEnd(animation);
                if (mPlayingAnimator != null) {
                    mPlayingAnimator.removeAllListeners();
                    mPlayingAnimator = null;
                }
                if (mTitleAnimator != null) {
                    mTitleAnimator.removeAllListeners();
                    mTitleAnimator = null;
                }
                if (animatorSet != null) {
                    animatorSet.removeAllListeners();
                    animatorSet = null;
                }
                DetectManager.getInstance().frameDetectEnd("trace_mBottomAnimator");
                TraceUtils.traceEnd();
            }
        });
        animatorSet.start();
    }

    /**
     * Reuses the spinner through resume whenever the field is set; a new one turns the play icon
     * once every 5000 ms, or 72° per second, without end.
     */
    public void initLoadingRotateAnimator() {
        if (mPlay == null || !mCanDoAnimation) {
            return;
        }
        if (mLoadingAnimator != null) {
            mLoadingAnimator.resume();
            return;
        }
        PropertyValuesHolder rotation = PropertyValuesHolder.ofFloat("rotation", 0, 360);
        mLoadingAnimator = ObjectAnimator.ofPropertyValuesHolder(mPlay, rotation);
        mLoadingAnimator.setDuration(5000);
        mLoadingAnimator.setRepeatCount(ObjectAnimator.INFINITE);
        mLoadingAnimator.setRepeatMode(ObjectAnimator.RESTART);
        mLoadingAnimator.setInterpolator(new LinearInterpolator());
        mLoadingAnimator.start();
    }

    /**
     * A null event forces the cover check against the item's cover, then the animation is brought
     * back in line with the current status.
     */
    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        NovelWidgetLogger.logInfo(TAG, "onAttachedToWindow");
        imageUpdate(null);
        playOrPauseListenAnimator();
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        NovelWidgetLogger.logInfo(TAG, "onDetachedFromWindow");
        if (animatorSet != null) {
            animatorSet.pause();
        }
        if (mLoadingAnimator != null) {
            mLoadingAnimator.pause();
        }
    }

    @Override
    public void playOrPauseListenAnimator() {
        playOrPauseAudio();
    }

    /**
     * Only the shared item's status is reset; the animators are not touched here.
     */
    @Override
    public void onDestroy() {
        NovelWidgetLogger.logDebug(TAG, "onDestroy");
        if (mDateBase != null) {
            mDateBase.currentStatus = NovelPlayStatus.INIT_STATUS;
        }
    }
}
