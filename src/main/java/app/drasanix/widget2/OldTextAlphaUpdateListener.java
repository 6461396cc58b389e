/*
 * Fades the target view out by setting its alpha to the share of the animation still left.
 */
package app.drasanix.widget2;

import android.animation.ValueAnimator;
import android.view.View;

import novel.widget.util.NovelWidgetLogger;

public final class OldTextAlphaUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    private final View target;

    public OldTextAlphaUpdateListener(View view) {
        this.target = view;
    }

    public final void onAnimationUpdate(ValueAnimator valueAnimator) {
        View view = this.target;
        float floatValue = ((Float) valueAnimator.getAnimatedValue()).floatValue();
        float f = (1000.0f - floatValue) / 1000.0f;
        NovelWidgetLogger.logDebug("DrasaNixWidgetViewController", "old textView alpha value: " + floatValue + ", percent: " + f);
        // Alpha is (1000 - value) / 1000: value 0 gives 1, value 400 gives 0.6, value 1000 gives
        // 0.
        view.setAlpha(f);
    }
}
