/*
 * Blurs a view more and more as an animator runs: the value in thousandths scales a radius of up
 * to 20, so 0 means no blur and 500 gives 10. For the same value, it mirrors the new-text blur
 * listener.
 */
package app.hotlist.widget.anim;

import android.animation.ValueAnimator;
import android.graphics.RenderEffect;
import android.graphics.Shader;
import android.view.View;

import novel.widget.util.NovelWidgetLogger;

import com.vivo.browser.hotlistwidget.view.HotListWidgetRelativeLayout;

public final class OldTextBlurListener implements ValueAnimator.AnimatorUpdateListener {
    public final View view;

    @Override
    public final void onAnimationUpdate(ValueAnimator valueAnimator) {
        View v = view;
        float value = (Float) valueAnimator.getAnimatedValue();
        float rate = value / 1000F;
        NovelWidgetLogger.logDebug("HotListWidgetRelativeLayout", "old textView blur value: " + value + ", percent: " + rate);
        // Both axes get the same radius, and CLAMP repeats edge pixels past the view bounds.
        v.setRenderEffect(RenderEffect.createBlurEffect(20F * rate, 20F * rate, Shader.TileMode.CLAMP));
    }

    public OldTextBlurListener(View view) {
        this.view = view;
    }
}
