/*
 * Animator update listener that sets a view's alpha to the current animated value divided by 1000,
 * logging both numbers on each frame.
 */
package app.drasanix.widget2;

import android.animation.ValueAnimator;
import android.view.View;

import novel.widget.util.NovelWidgetLogger;

public final class AlphaUpdateListener implements ValueAnimator.AnimatorUpdateListener {

    public final View view;

    public AlphaUpdateListener(View v) {
        this.view = v;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator animation) {
        float floatValue = (Float) animation.getAnimatedValue();
        // Scales by 1000, so an animated value of 250 gives alpha 0.25.
        float value = floatValue / 1000.0f;
        NovelWidgetLogger.logDebug("DrasaNixWidgetViewController", "new alpha value: " + floatValue + ", percent: " + value);
        view.setAlpha(value);
    }
}
