/*
 * Animator update listener that sets a view's alpha to the animated value divided by 1000 on each
 * frame, logging the raw and scaled numbers.
 */
package app.drasanix.widget2;

import android.animation.ValueAnimator;
import android.view.View;

import novel.widget.util.NovelWidgetLogger;

public final class NewTextAlphaListener implements ValueAnimator.AnimatorUpdateListener {

    public final View view;

    public NewTextAlphaListener(View v) {
        this.view = v;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator animation) {
        float floatValue = (Float) animation.getAnimatedValue();
        // For example, a value of 750 gives alpha 0.75.
        float value = floatValue / 1000.0f;
        NovelWidgetLogger.logDebug("DrasaNixWidgetViewController", "new textView alpha value: " + floatValue + ", percent: " + value);
        view.setAlpha(value);
    }
}
