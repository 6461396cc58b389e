/*
 * Bottom strip of the novel widget. It holds a ViewPager2 of NovelWidgetBottomView pages and a
 * title row that names the current book and starts listening to it when tapped. The adapter always
 * reports 60 items and maps each position to an index in mNovelDates through getRealPosition with
 * 3. Page selection and data updates both lead to updateBottomTitle, which cross-fades between two
 * stacked TextViews by writing into whichever one is hidden. Sizes are applied after measure by a
 * posted runnable that scales padding from the measured width and then hides the pager. The
 * animation flag reaches bound pages as a payload, so their data is not bound again.
 */
package com.vivo.browser.originoswidget.launcher.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RemoteViews;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import novel.widget.control.NovelWidgetViewController;
import novel.widget.control.ScalePageTransformer;
import novel.widget.control.ProgressUpdateTask;
import novel.widget.model.NovelWidgetBase;
import novel.widget.util.NovelWidgetLogger;
import animation.SpringInterpolator;
import app.icon.WidgetUtils;

import com.vivo.browser.novel.widget.R;
import com.vivo.browser.originoswidget.WidgetNovelInfo;

import java.util.List;

@RemoteViews.RemoteView
public class NovelWidgetBottomLayout extends ANovelWidgetLayout {

    private static final String TAG = "NovelWidgetBottomLayout";
    private TextView mBottomTitle1;
    private TextView mBottomTitle2;
    /**
     * Which of the two stacked titles is the visible one: true means title2. Each animated title
     * change flips it.
     */
    private boolean mIsShowTitle2;
    /**
     * Given to every page at bind time; setCanDoAnimation also pushes changes to pages that are
     * already bound.
     */
    private boolean mCanDoAnimation = true;
    /**
     * Reference width, read from the novel_widget_height dimension, against which the side padding
     * is scaled.
     */
    private int mNormalWidth;
    private ValueAnimator mShowTitleAnimator;
    private ValueAnimator mHideTitleAnimator;
    /**
     * Non-null while a sizing pass is posted but has not run; the runnable sets it back to null
     * when it runs.
     */
    private Runnable mForceUpdateRunnable;
    private View mBlurView;
    /**
     * Starts the show animator. It is posted with a delay, so the fade-in begins part way through
     * the fade-out.
     */
    private Runnable mDelayShowRunnable;

    /**
     * Payload marker that tells onBindViewHolder to change only the animation flag on a page.
     */
    public static class AnimationState {
        public boolean canDoAnimation;
    }

    /**
     * Stores the flag, then notifies all 60 items with an AnimationState payload. That path
     * updates each bound page's flag without binding its book again. Any exception is reported,
     * not thrown.
     */
    public void setCanDoAnimation(boolean canDoAnimation) {
        NovelWidgetLogger.logInfo(TAG, "setCanDoAnimation:" + canDoAnimation);
        try {

            mCanDoAnimation = canDoAnimation;
            if (mAdapter != null) {
                RecyclerView.Adapter adapter = mAdapter;
                AnimationState animationState = new AnimationState();
                animationState.canDoAnimation = canDoAnimation;
                adapter.notifyItemRangeChanged(0, adapter.getItemCount(), animationState);
            }
        } catch (Exception e) {
            WidgetUtils.reportException(NovelWidgetViewController.getController(this), e);
        }
    }

    public static class BottomViewHolder extends RecyclerView.ViewHolder {
        public NovelWidgetBottomView bottomView;

        public BottomViewHolder(NovelWidgetBottomView itemView) {
            super(itemView);
            bottomView = itemView;
        }
    }

    public class BottomAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            NovelWidgetBottomView bottomView = new NovelWidgetBottomView(getContext());
            return new BottomViewHolder(bottomView);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // Maps the pager position to a data index with getRealPosition and 3. An index past
            // the end of the list binds null, so pages still show when there is little or no data.
            int realPosition = getRealPosition(position, 3);
            if (holder instanceof BottomViewHolder) {
                NovelWidgetBase dateBase = null;
                if (mNovelDates.size() > realPosition) {
                    dateBase = mNovelDates.get(realPosition);
                }
                ((BottomViewHolder) holder).bottomView.setCanDoAnimation(mCanDoAnimation);
                ((BottomViewHolder) holder).bottomView.bindDate(dateBase);
            }
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List<Object> payload) {
            // An empty payload list means a full bind. Otherwise only the first payload is looked
            // at, and any payload that is not an AnimationState leaves the page unchanged.
            if (payload.isEmpty()) {
                onBindViewHolder(holder, position);
            } else {
                Object obj = payload.get(0);
                if (obj instanceof AnimationState) {
                    if (holder instanceof BottomViewHolder) {
                        ((BottomViewHolder) holder).bottomView.setCanDoAnimation(((AnimationState) obj).canDoAnimation);
                    }
                }
            }
        }

        @Override
        public int getItemCount() {
            // Fixed at 60 whatever the number of books; positions are turned into data indexes
            // through getRealPosition.
            return 60;
        }
    }

    @Override
    public void onNovelPageSelected(int originPosition, int realPosition) {
        NovelWidgetLogger.logDebug(TAG, "onNovelPageSelected:" + originPosition + "," + realPosition);
        super.onNovelPageSelected(originPosition, realPosition);
        updateBottomTitle(realPosition);
    }

    @Override
    public void onPageWidgetSelected(int realPosition) {
        NovelWidgetLogger.logDebug(TAG, "onPageWidgetSelected:" + realPosition);
        super.onPageWidgetSelected(realPosition);
    }

    /**
     * Handles a tap on either title. It starts listening to the book on the current page first and
     * reports the click afterwards. A recommended book loses its recommend flag, and mNextLayout's
     * item at mCurrentPosition is refreshed to match. Listening starts through the controller only
     * when both the controller and the book exist. If the index is past the data, only the report
     * runs, with a null book.
     */
    private void onBottomClick(View view) {
        try {
            // 先开听书
            int realPosition = getRealPosition(mViewPager.getCurrentItem(), 3);
            NovelWidgetBase dateBase;
            WidgetNovelInfo novelInfo = null;
            if (realPosition < mNovelDates.size()) {
                dateBase = mNovelDates.get(realPosition);
                novelInfo = dateBase.novelInfo;
                if (novelInfo != null && novelInfo.isRecommend()) {
                    novelInfo.setRecommend(false);
                    if (mNextLayout != null && mNextLayout.mAdapter != null) {
                        mNextLayout.mAdapter.notifyItemRangeChanged(mCurrentPosition, 1, null);
                    }
                }
                NovelWidgetViewController controller = NovelWidgetViewController.getController(this);
                if (controller != null && novelInfo != null) {
                    // Marks this item as selected, so ANovelWidgetView.busMessage stores a
                    // following PLAY event as PLAY rather than INTERRUPT.
                    dateBase.isViewpageSelect = true;
                    novelInfo.setNeedJump(true);
                    NovelWidgetLogger.logDebug("NovelWidgetViewController", "Novel startListenBook");
                    // The task runs through checkBinderAliveAndRun rather than being run here
                    // directly.
                    controller.checkBinderAliveAndRun(new ProgressUpdateTask(controller, dateBase));
                }
            }
            // 再上报数据
            WidgetUtils.reportOriginListenTitleClick(NovelWidgetViewController.getController(this), novelInfo);
        } catch (Exception e) {
            WidgetUtils.reportException(NovelWidgetViewController.getController(this), e);
        }
    }

    public NovelWidgetBottomLayout(Context context) {
        this(context, null);
    }

    public NovelWidgetBottomLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NovelWidgetBottomLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Walks up the parent chain recursively and returns the first NovelWidgetBottomLayout it
     * finds. It returns null for a null view, or when a parent is not a ViewGroup.
     */
    public static NovelWidgetBottomLayout getNovelWidgetBottomLayout(View view) {
        if (view != null) {
            if (view instanceof NovelWidgetBottomLayout) {
                return (NovelWidgetBottomLayout) view;
            } else if (view.getParent() instanceof ViewGroup) {
                return getNovelWidgetBottomLayout((ViewGroup) view.getParent());
            }
        }
        return null;
    }

    /**
     * Inflates the layout into this view and looks up its children. This has to finish before
     * initTopAdapter, which uses mViewPager. Both titles share one click handler, so whichever
     * title is visible responds to taps.
     */
    private void init() {
        LayoutInflater layoutInflater = LayoutInflater.from(getContext());
        layoutInflater.inflate(R.layout.novel_widget_item2_layout, this, true);
        mViewPager = findViewById(R.id.novel_widget_viewpage_bottom);
        mNormalWidth = (int) getResources().getDimension(R.dimen.novel_widget_height);
        mBottomTitle1 = findViewById(R.id.novel_widget_title1);
        mBottomTitle2 = findViewById(R.id.novel_widget_title2);
        mBlurView = findViewById(R.id.novel_blur_bottom);
        initTopAdapter(mViewPager);
        OnClickListener onClickListener = this::onBottomClick;
        mBottomTitle1.setOnClickListener(onClickListener);
        mBottomTitle2.setOnClickListener(onClickListener);
        mBottomTitle1.setTextColor(getResources().getColor(R.color.book_name_color_day));
        mBottomTitle2.setTextColor(getResources().getColor(R.color.book_name_color_day));
        WidgetUtils.applyFontScaleTextSize(getContext(), mBottomTitle1);
        WidgetUtils.applyFontScaleTextSize(getContext(), mBottomTitle2);
    }

    /**
     * Creates the two fade animators and the delayed-start runnable, each only once. The animated
     * value is divided by 1000 to give an alpha. Hide sets the alpha to (1000 - v) / 1000 and show
     * sets it to v / 1000; for example, v = 250 gives 0.75 when hiding and 0.25 when showing.
     */
    private void initTitleAnimator() {
        if (mHideTitleAnimator == null) {
            mHideTitleAnimator = ValueAnimator.ofFloat(0, 1.0f);
            SpringInterpolator interpolator = new SpringInterpolator(0, 1000, 0.50f, 0, 1);
            mHideTitleAnimator.setDuration(500);
            mHideTitleAnimator.setInterpolator(interpolator);
            mHideTitleAnimator.addUpdateListener((animation) -> {
                        float value = (float) animation.getAnimatedValue();
                        value = (1000 - value) / 1000;
                        // mIsShowTitle2 has already been flipped when this runs, so the hide
                        // animation fades the other title, the one being replaced.
                        if (mIsShowTitle2) {
                            mBottomTitle1.setAlpha(value);
                        } else {
                            mBottomTitle2.setAlpha(value);
                        }
                    }
            );
            mHideTitleAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationCancel(Animator animation) {
                    super.onAnimationCancel(animation);
                    // Ending or cancelling pins the fading-out title at 0, so an interrupted fade
                    // never leaves it half visible.
                    if (mIsShowTitle2) {
                        mBottomTitle1.setAlpha(0f);
                    } else {
                        mBottomTitle2.setAlpha(0f);
                    }
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    if (mIsShowTitle2) {
                        mBottomTitle1.setAlpha(0f);
                    } else {
                        mBottomTitle2.setAlpha(0f);
                    }
                }
            });
        }
        if (mShowTitleAnimator == null) {
            mShowTitleAnimator = ValueAnimator.ofFloat(0, 1.0f);
            SpringInterpolator interpolator = new SpringInterpolator(0, 1000, 0.25f, 0, 1);
            mShowTitleAnimator.setDuration(250);
            mShowTitleAnimator.setInterpolator(interpolator);
            mShowTitleAnimator.addUpdateListener((animation) -> {
                        float value = (float) animation.getAnimatedValue();
                        value = value / 1000;
                        // The show animation fades in the title named by the flipped flag, which
                        // is the one that just received the new text.
                        if (mIsShowTitle2) {
                            mBottomTitle2.setAlpha(value);
                        } else {
                            mBottomTitle1.setAlpha(value);
                        }
                    }
            );
            mShowTitleAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationCancel(Animator animation) {
                    super.onAnimationCancel(animation);
                    // Ending or cancelling pins the new title at 1, so it is fully visible even if
                    // its fade was cut short.
                    if (mIsShowTitle2) {
                        mBottomTitle2.setAlpha(1.0f);
                    } else {
                        mBottomTitle1.setAlpha(1.0f);
                    }
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    if (mIsShowTitle2) {
                        mBottomTitle2.setAlpha(1.0f);
                    } else {
                        mBottomTitle1.setAlpha(1.0f);
                    }
                }
            });
        }
        if (mDelayShowRunnable == null) {
            mDelayShowRunnable = () -> {
                mShowTitleAnimator.start();
            };
        }
    }

    /**
     * Keeps two off-screen pages on each side laid out, applies the scale transformer, and
     * schedules the first sizing pass.
     */
    private void initTopAdapter(ViewPager2 viewPager) {
        mAdapter = new BottomAdapter();
        viewPager.setPageTransformer(new ScalePageTransformer());
        viewPager.setOffscreenPageLimit(2);
        mViewPager.setAdapter(mAdapter);
        forceUpdate();
    }

    private void hideViewPager() {
        mViewPager.setVisibility(GONE);
    }


    @Override
    public void forceUpdate() {
        if (mForceUpdateRunnable == null) {
            mForceUpdateRunnable = () -> {
                initRevealWidth(getMeasuredWidth(), getMeasuredHeight());
                mForceUpdateRunnable = null;
                post(this::hideViewPager);
            };
        } else {
            removeCallbacks(mForceUpdateRunnable);
        }
        post(mForceUpdateRunnable);
    }

    /**
     * A width of 0 means the view has not been measured yet, so nothing is changed. Side padding
     * scales with width: a padding of 20 with a normal width of 200 becomes 30 at a width of 300.
     * Any failure, such as the first child not being a RecyclerView, is reported.
     */
    public void initRevealWidth(int width, int height) {
        if (width == 0) {
            return;
        }
        try {
            int padding = (int) this.getResources().getDimension(R.dimen.novel_widget_padding2);
            int scalePadding = (int) (1.0f * width / mNormalWidth * padding);
            View view1 = mViewPager.getChildAt(0);
            RecyclerView view = (RecyclerView) view1;
            // The pager's first child is used as its internal RecyclerView, and every child attach
            // listener on it is removed before the padding is changed.
            view.clearOnChildAttachStateChangeListeners();
            view.setPadding(scalePadding, 0, scalePadding, 0);
            // With clipToPadding off, pages that scroll into the side padding stay drawn, so
            // neighbouring pages show at the edges.
            view.setClipToPadding(false);

            // Both titles get a bottom margin of 8% of the height and the full width.
            int marginBottom = (int) (height * 0.08f);
            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) mBottomTitle1.getLayoutParams();
            layoutParams.bottomMargin = marginBottom;
            layoutParams.width = width;
            mBottomTitle1.requestLayout();
            layoutParams = (ViewGroup.MarginLayoutParams) mBottomTitle2.getLayoutParams();
            layoutParams.bottomMargin = marginBottom;
            layoutParams.width = width;
            mBottomTitle2.requestLayout();

            // The pager's top margin is a third of the height left after the bottom item: a height
            // of 400 with an item of 250 gives 50.
            int viewPagerHeight = (int) (height - getResources().getDimension(R.dimen.novel_widget_bottom_item_width));
            layoutParams = (ViewGroup.MarginLayoutParams) mViewPager.getLayoutParams();
            layoutParams.topMargin = viewPagerHeight / 3;
            layoutParams.width = width;
            mViewPager.requestLayout();
        } catch (Exception e) {
            WidgetUtils.reportException(NovelWidgetViewController.getController(this), e);
        }
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    @Override
    public void updateWidgetDataList(List<NovelWidgetBase> novelDates) {
        if (mNovelDates != null && !mNovelDates.isEmpty()) {
            if (mViewPager != null && mViewPager.getVisibility() == View.VISIBLE) {
                setRenderEffect(mBlurView);
            }
        }
        super.updateWidgetDataList(novelDates);
        if (mViewPager != null) {
            int realPosition = getRealPosition(mViewPager.getCurrentItem(), 3);
            updateBottomTitle(realPosition);
        }
    }

    /**
     * Chooses the title for the given index. A book whose listen status is -1 shows the
     * release_free_time text in the ad tip colour with a play icon. Any other book shows its own
     * title, and an index with no data shows the default widget title. If the visible text already
     * matches, nothing happens.
     */
    private void updateBottomTitle(int realPosition) {
        try {
            String text = mIsShowTitle2 ? mBottomTitle2.getText().toString() : mBottomTitle1.getText().toString();
            int textColor = getResources().getColor(R.color.book_name_color_day);
            Drawable drawable = null;
            String title = null;
            if (mNovelDates != null && realPosition < mNovelDates.size()) {
                NovelWidgetBase dateBase = mNovelDates.get(realPosition);
                boolean isRequiringUser = dateBase.novelInfo != null
                        && dateBase.novelInfo.getListenStatus() == -1 ? true : false;

                if (isRequiringUser) {
                    title = getResources().getString(R.string.release_free_time);
                    textColor = getResources().getColor(R.color.book_ad_tips_color);
                    drawable = getResources().getDrawable(R.drawable.novel_listen_play_icon);
                } else {
                    title = dateBase.getTitle();
                }
            } else {
                // 无数据时显示默认标题
                title = getResources().getString(R.string.novel_widget_title);
            }
            if (TextUtils.equals(text, title)) {
                return;
            }
            // The change is animated only when something is already shown and isOverOS6 holds. The
            // first title, or any title on older systems, is written straight into the visible
            // view.
            if (!TextUtils.isEmpty(text) && isOverOS6(getContext())) {
                // 新标题写入当前隐藏的 TextView，再切换显示
                TextView view = mIsShowTitle2 ? mBottomTitle1 : mBottomTitle2;
                view.setText(title);
                view.setTextColor(textColor);
                view.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
                initTitleAnimator();
                // Cancelling the running fades fires their cancel listeners, and the alphas are
                // then set explicitly below, so a quick second change starts from a known state.
                if (mHideTitleAnimator.isRunning()) {
                    mHideTitleAnimator.cancel();
                }
                if (mShowTitleAnimator.isRunning()) {
                    mShowTitleAnimator.cancel();
                }
                // Removes a delayed show left over from the previous change, so it cannot fade in
                // the wrong title.
                removeCallbacks(mDelayShowRunnable);
                // Example: title1 shows "A" and "B" arrives. "B" goes into title2, the flag
                // becomes true, title1 is set to alpha 1 and title2 to 0. Title1 then fades out
                // over 500 ms, and after 250 ms title2 fades in over 250 ms.
                mIsShowTitle2 = !mIsShowTitle2;
                if (mIsShowTitle2) {
                    mBottomTitle1.setAlpha(1.0f);
                    mBottomTitle2.setAlpha(0f);
                } else {
                    mBottomTitle1.setAlpha(0f);
                    mBottomTitle2.setAlpha(1.0f);
                }
                mHideTitleAnimator.start();
                postDelayed(mDelayShowRunnable, 250);
            } else {
                TextView view = mIsShowTitle2 ? mBottomTitle2 : mBottomTitle1;
                view.setText(title);
                view.setTextColor(textColor);
                view.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
            }
        } catch (Exception e) {
            WidgetUtils.reportException(NovelWidgetViewController.getController(this), e);
        }
    }
}
