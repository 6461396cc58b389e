/*
 * Blurs the outgoing text view more as the animation runs, the reverse direction of
 * NewTextBlurUpdateListener.
 */
package app.drasanix.widget2;

import android.animation.ValueAnimator;
import android.graphics.RenderEffect;
import android.graphics.Shader;
import android.view.View;

import novel.widget.util.NovelWidgetLogger;

public final class OldTextBlurUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    private final View target;

    public OldTextBlurUpdateListener(View view) {
        this.target = view;
    }

    public final void onAnimationUpdate(ValueAnimator valueAnimator) {
        View view = this.target;
        float floatValue = ((Float) valueAnimator.getAnimatedValue()).floatValue();
        float f = floatValue / 1000.0f;
        NovelWidgetLogger.logDebug("DrasaNixWidgetViewController", "old textView blur value: " + floatValue + ", percent: " + f);
        // Radius is value / 1000 * 20 on both axes: value 0 gives 0, value 250 gives 5, value 1000
        // gives the full 20.
        view.setRenderEffect(RenderEffect.createBlurEffect(f * 20.0f, f * 20.0f, Shader.TileMode.CLAMP));
    }
}
