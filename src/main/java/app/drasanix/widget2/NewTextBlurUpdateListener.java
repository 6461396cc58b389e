/*
 * Un-blurs a text view over the animation: the blur radius falls from 20 to 0 as the animated
 * value climbs from 0 to 1000.
 */
package app.drasanix.widget2;

import android.animation.ValueAnimator;
import android.graphics.RenderEffect;
import android.graphics.Shader;
import android.view.View;

import novel.widget.util.NovelWidgetLogger;

public final class NewTextBlurUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    private final View target;

    public NewTextBlurUpdateListener(View view) {
        this.target = view;
    }

    public final void onAnimationUpdate(ValueAnimator valueAnimator) {
        View view = this.target;
        // The animator must yield Float values, or this cast throws ClassCastException.
        float floatValue = ((Float) valueAnimator.getAnimatedValue()).floatValue();
        float f = (1000.0f - floatValue) / 1000.0f;
        NovelWidgetLogger.logDebug("DrasaNixWidgetViewController", "new textView blur value: " + floatValue + ", percent: " + f);
        // Example: value 500 gives percent 0.5 and radius 10.
        view.setRenderEffect(RenderEffect.createBlurEffect(f * 20.0f, f * 20.0f, Shader.TileMode.CLAMP));
    }
}
