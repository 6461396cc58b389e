/*
 * Lets the user drag this layout vertically between two resting offsets and reports every offset
 * change to registered listeners. onInterceptTouchEvent records the down point and claims a
 * gesture only once it moves mostly vertically past the touch slop, and only after
 * setMaxTranslateY has set a positive range. onTouchEvent then follows the finger within that
 * range and, on release or cancel, animates to whichever end is nearer, with a tie going to 0.
 * Finger moves and every animator frame both go through the overridden setTranslationY, so
 * listeners see them all.
 */
package com.vivo.browser.originoswidget.launcher;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the top and bottom pages one above the other and switches between them by a vertical
 * drag: translationY runs from 0 (top page) to -maxTranslateY (bottom page).
 */
public class NovelWidgetCoverView extends LinearLayout {

    public interface TranslationYListener {
        void onTranslationYChanged(float translationY);
    }

    /**
     * Called in insertion order on each translation change; duplicates are not filtered, so a
     * listener added twice is called twice.
     */
    private final List<TranslationYListener> mListeners = new ArrayList<>();
    /**
     * Minimum vertical travel in pixels before a move counts as a drag.
     */
    private final int mSlop;
    private float mMaxTranslateY;
    private float mDownX;
    private float mDownY;
    private float mStartTranslationY;
    private String mWidgetId;

    public NovelWidgetCoverView(Context context) {
        super(context);
        mSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void addTranslationYListener(TranslationYListener listener) {
        mListeners.add(listener);
    }

    public void setWidgetId(String widgetId) {
        mWidgetId = widgetId;
    }

    public float getMaxTranslateY() {
        return mMaxTranslateY;
    }

    /**
     * Stored as a float; while it is 0 or less, onInterceptTouchEvent never claims a gesture.
     */
    public void setMaxTranslateY(int maxTranslateY) {
        mMaxTranslateY = maxTranslateY;
    }

    @Override
    public void setTranslationY(float translationY) {
        // The string property "translationY" used by the settle animator resolves to this setter,
        // so animated frames notify listeners too.
        super.setTranslationY(translationY);
        for (TranslationYListener listener : mListeners) {
            listener.onTranslationYChanged(translationY);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            mDownX = ev.getRawX();
            mDownY = ev.getRawY();
            // Drags are measured from the translation at touch down, so a drag that starts while
            // resting at the bottom page continues from there.
            mStartTranslationY = getTranslationY();
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE) {
            float dy = Math.abs(ev.getRawY() - mDownY);
            // Example with slop 8: 12 px down and 5 px sideways is claimed, while 12 px down and
            // 15 px sideways is left to the children.
            return mMaxTranslateY > 0 && dy > mSlop && dy > Math.abs(ev.getRawX() - mDownX);
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            // Reached when no child takes the down event; returning true keeps the following moves
            // coming here.
            case MotionEvent.ACTION_DOWN:
                mDownX = ev.getRawX();
                mDownY = ev.getRawY();
                mStartTranslationY = getTranslationY();
                return true;
            case MotionEvent.ACTION_MOVE:
                float y = mStartTranslationY + ev.getRawY() - mDownY;
                // Clamped to [-max, 0]: with max 300, a start at -300 and a 50 px downward drag
                // gives -250, and any further upward drag stays at -300.
                setTranslationY(Math.max(-mMaxTranslateY, Math.min(0, y)));
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // settles on the page that more than half of the cover has moved to
                float target = getTranslationY() < -mMaxTranslateY / 2 ? -mMaxTranslateY : 0;
                // Starts from the current offset so the release point is kept, then runs 250 ms to
                // the target.
                ObjectAnimator.ofFloat(this, "translationY", getTranslationY(), target).setDuration(250).start();
                return true;
            default:
                return super.onTouchEvent(ev);
        }
    }
}
