/*
 * Animator update listener that applies a clamped blur to a view on each frame, with the radius
 * derived from the animated value.
 */
package app.drasanix.widget2;

import android.animation.ValueAnimator;
import android.graphics.RenderEffect;
import android.graphics.Shader;
import android.view.View;

import novel.widget.util.NovelWidgetLogger;

public final class BlurUpdateListener implements ValueAnimator.AnimatorUpdateListener {

    public final View view;

    public BlurUpdateListener(View v) {
        this.view = v;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator animation) {
        float floatValue = (Float) animation.getAnimatedValue();
        float value = floatValue / 1000.0f;
        NovelWidgetLogger.logDebug("DrasaNixWidgetViewController", "old blur value: " + floatValue + ", percent: " + value);
        // The two steps amount to the value divided by 10 on both axes, e.g. 300 becomes 0.3 and
        // then a 30 pixel radius.
        float radius = value * 100.0f;
        view.setRenderEffect(RenderEffect.createBlurEffect(radius, radius, Shader.TileMode.CLAMP));
    }
}
