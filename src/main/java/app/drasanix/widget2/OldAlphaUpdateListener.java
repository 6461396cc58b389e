/*
 * Animator update listener that fades a view by the inverse of the animated value, logging the raw
 * and scaled numbers each frame.
 */
package app.drasanix.widget2;

import android.animation.ValueAnimator;
import android.view.View;

import novel.widget.util.NovelWidgetLogger;

public final class OldAlphaUpdateListener implements ValueAnimator.AnimatorUpdateListener {

    public final View view;

    public OldAlphaUpdateListener(View v) {
        this.view = v;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator animation) {
        float floatValue = (Float) animation.getAnimatedValue();
        // Subtracts from 1000 before scaling, e.g. 250 gives alpha 0.75 and 1000 gives 0.
        float value = (1000.0f - floatValue) / 1000.0f;
        NovelWidgetLogger.logDebug("DrasaNixWidgetViewController", "old alpha value: " + floatValue + ", percent: " + value);
        view.setAlpha(value);
    }
}
