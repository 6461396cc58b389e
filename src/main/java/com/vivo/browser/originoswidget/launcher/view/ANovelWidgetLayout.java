/*
 * Common base of paired novel layouts, each owning a ViewPager2 whose positions map back onto
 * books with getRealPosition using a modulus of 3. While the layout is attached, a page-change
 * callback records the current and previous positions and moves the layout set by setNextLayout to
 * the same item without animation. Once scrolling is idle, it flags the matching book as selected
 * and posts a NovelWidgetPlaceholder on the EventBus. Subclasses must assign mViewPager before
 * attach, since onAttachedToWindow registers the callback only when the pager exists.
 */
package com.vivo.browser.originoswidget.launcher.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

import app.blur.VRomVersionUtils;
import novel.widget.model.NovelWidgetBase;
import novel.widget.model.NovelWidgetPlaceholder;
import novel.widget.view.BlurAnimationListener;
import novel.widget.view.RequestTransformTask;

/**
 * Base of the top and bottom novel layouts: a looping pager over the books, linked to the other
 * layout's pager so both always show the same book.
 */
public abstract class ANovelWidgetLayout extends RelativeLayout {
    /** End value of the blur fade; BlurAnimationListener maps 0..MAX_VALUE to radius 20..0. */
    public static final int MAX_VALUE = 1000;
    /** Items the adapters report; positions map onto the books with getRealPosition. */
    private static final int ITEM_COUNT = 60;

    public ViewPager2 mViewPager;
    public RecyclerView.Adapter mAdapter;
    /**
     * Never null: it starts empty, and updateWidgetDataList swaps a null list for an empty one.
     */
    public List<NovelWidgetBase> mNovelDates = new ArrayList<>();
    public ANovelWidgetLayout mNextLayout;
    /**
     * Adapter position, not book index; -1 until attach or the first selection.
     */
    public int mCurrentPosition = -1;
    /**
     * Position that was current before the latest onPageSelected.
     */
    public int mPrePosition = -1;

    private final ViewPager2.OnPageChangeCallback mPageChangeCallback = new ViewPager2.OnPageChangeCallback() {
        @Override
        public void onPageSelected(int position) {
            mPrePosition = mCurrentPosition;
            mCurrentPosition = position;
            // Adapter position 31, for example, maps to book 31 % 3 = 1.
            onNovelPageSelected(position, getRealPosition(position, 3));
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            // Receives the scroll state; the base implementation does nothing with it.
            checkLastPosition(state);
            if (state == ViewPager2.SCROLL_STATE_IDLE) {
                // Selection is committed only when the pager settles, so pages passed over during
                // a fling are not marked.
                onPageWidgetSelected(getRealPos());
            }
        }
    };

    public ANovelWidgetLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public static int getRealPosition(int position, int count) {
        // Plain modulus, so count must be nonzero: 0 throws ArithmeticException.
        return position % count;
    }

    /** The middle item of the pager that shows book 0. */
    public static int getOriginalPosition(int count) {
        // Example: count 3 gives middle 30 and 30 - 0 = 30, while count 4 gives 30 - 2 = 28, the
        // largest multiple of count not above the middle, which leaves room to swipe both ways.
        int middle = ITEM_COUNT / 2;
        return middle - middle % count;
    }

    public static boolean isOverOS6(Context context) {
        // Any merged ROM version of 6.0 or above counts.
        return VRomVersionUtils.getMergedRomVersion(context) >= 6.0f;
    }

    public void setNextLayout(ANovelWidgetLayout nextLayout) {
        mNextLayout = nextLayout;
    }

    public int getRealPos() {
        // Falls back to book 0 before a pager is assigned.
        return mViewPager != null ? getRealPosition(mViewPager.getCurrentItem(), 3) : 0;
    }

    public void setViewPagerVisible(int visibility) {
        // Acts only on a real change, and becoming visible asks the pager to re-apply its page
        // transform.
        if (mViewPager != null && mViewPager.getVisibility() != visibility) {
            mViewPager.setVisibility(visibility);
            if (visibility == VISIBLE) {
                mViewPager.requestTransform();
            }
        }
    }

    public void updateWidgetDataList(List<NovelWidgetBase> list) {
        mNovelDates = list != null ? list : new ArrayList<>();
        if (mAdapter != null) {
            // Whole-set refresh, because the list reference itself is replaced.
            mAdapter.notifyDataSetChanged();
        }
    }

    /** Moves the linked pager to the same item. */
    public void onNovelPageSelected(int originPosition, int realPosition) {
        // When the other layout's callback answers back with the same item, this check finds its
        // pager already there and ends the echo.
        if (mNextLayout != null && mNextLayout.mViewPager != null
                && mNextLayout.mViewPager.getCurrentItem() != originPosition) {
            mNextLayout.mViewPager.setCurrentItem(originPosition, false);
        }
    }

    /** Marks the book on the settled page as the selected one and lets the views follow. */
    public void onPageWidgetSelected(int realPosition) {
        for (int i = 0; i < mNovelDates.size(); i++) {
            // Exactly one flag is set when realPosition is in range; an out-of-range value clears
            // them all.
            mNovelDates.get(i).isViewpageSelect = i == realPosition;
        }
        // Posted after the flags are set, so subscribers read the new selection.
        EventBus.getDefault().post(new NovelWidgetPlaceholder());
    }

    public void checkLastPosition(int position) {
    }

    public abstract void forceUpdate();

    /** Fades a blur on the view from radius 20 to none. */
    public void setRenderEffect(View view) {
        // Counts 0 to MAX_VALUE over 500 ms, and BlurAnimationListener turns each value into a
        // blur radius.
        ValueAnimator animator = ValueAnimator.ofFloat(0f, MAX_VALUE);
        animator.setDuration(500);
        animator.addUpdateListener(new BlurAnimationListener(view));
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Removes the effect entirely once the fade ends.
                view.setRenderEffect(null);
            }
        });
        animator.start();
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (mViewPager != null) {
            // Syncs the current position before the callback is registered, so the first
            // onPageSelected records a real previous position.
            mCurrentPosition = mViewPager.getCurrentItem();
            mViewPager.registerOnPageChangeCallback(mPageChangeCallback);
            // Posted so that the transform request runs after the attach pass.
            post(new RequestTransformTask(this));
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (mViewPager != null) {
            // Paired with the registration in onAttachedToWindow, so repeated attach cycles leave
            // no duplicate callback.
            mViewPager.unregisterOnPageChangeCallback(mPageChangeCallback);
        }
    }
}
