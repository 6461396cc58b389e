/*
 * Maps each animation frame to a shrinking blur on the target view, so the view sharpens as the
 * animated value rises.
 */
package app.drasanix.widget2;

import android.animation.ValueAnimator;
import android.graphics.RenderEffect;
import android.graphics.Shader;
import android.view.View;

import novel.widget.util.NovelWidgetLogger;

public final class NewBlurUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    private final View target;

    public NewBlurUpdateListener(View view) {
        this.target = view;
    }

    public final void onAnimationUpdate(ValueAnimator valueAnimator) {
        View view = this.target;
        float floatValue = ((Float) valueAnimator.getAnimatedValue()).floatValue();
        float f = (1000.0f - floatValue) / 1000.0f;
        NovelWidgetLogger.logDebug("DrasaNixWidgetViewController", "new blur value: " + floatValue + ", percent: " + f);
        // Radius is (1000 - value) / 1000 * 100 on both axes: value 0 gives 100, value 250 gives
        // 75, value 1000 gives 0.
        view.setRenderEffect(RenderEffect.createBlurEffect(f * 100.0f, f * 100.0f, Shader.TileMode.CLAMP));
    }
}
