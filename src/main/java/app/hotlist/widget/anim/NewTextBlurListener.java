/*
 * Clears a blur from a view as an animator runs. The value is read as thousandths, and the blur
 * radius falls from 20 at 0 to 0 at 1000; for example, 250 gives 20 × 0.75 = 15.
 */
package app.hotlist.widget.anim;

import android.animation.ValueAnimator;
import android.graphics.RenderEffect;
import android.graphics.Shader;
import android.view.View;

import novel.widget.util.NovelWidgetLogger;

import com.vivo.browser.hotlistwidget.view.HotListWidgetRelativeLayout;

public final class NewTextBlurListener implements ValueAnimator.AnimatorUpdateListener {
    public final View view;

    @Override
    public final void onAnimationUpdate(ValueAnimator valueAnimator) {
        View v = view;
        float value = (Float) valueAnimator.getAnimatedValue();
        float rate = (1000F - value) / 1000F;
        NovelWidgetLogger.logDebug("HotListWidgetRelativeLayout", "new textView blur value: " + value + ", percent: " + rate);
        // Both axes get the same radius, and CLAMP repeats edge pixels wherever the blur samples
        // past the view bounds.
        v.setRenderEffect(RenderEffect.createBlurEffect(20F * rate, 20F * rate, Shader.TileMode.CLAMP));
    }

    public NewTextBlurListener(View view) {
        this.view = view;
    }
}
