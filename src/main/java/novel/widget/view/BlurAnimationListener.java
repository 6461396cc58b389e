/*
 * Maps each animation frame to a blur on the target view, with the same radius on both axes and
 * CLAMP edges.
 */
package novel.widget.view;

import android.animation.ValueAnimator;
import android.graphics.RenderEffect;
import android.graphics.Shader;
import android.view.View;

public final class BlurAnimationListener implements ValueAnimator.AnimatorUpdateListener {
    public final View view;

    public BlurAnimationListener(View view) {
        this.view = view;
    }

    @Override // android.animation.ValueAnimator.AnimatorUpdateListener
    public final void onAnimationUpdate(ValueAnimator valueAnimator) {
        View view = this.view;
        // Blur radius shrinks from 20 to 0 as the animated value goes from 0 to 1000.
        float radius = ((1000.0f - ((Float) valueAnimator.getAnimatedValue()).floatValue()) / 1000.0f) * 20.0f;
        // An animated value of 250 gives (1000 - 250) / 1000 * 20 = 15. The animator must produce
        // Float values, or the cast fails.
        view.setRenderEffect(RenderEffect.createBlurEffect(radius, radius, Shader.TileMode.CLAMP));
    }
}
