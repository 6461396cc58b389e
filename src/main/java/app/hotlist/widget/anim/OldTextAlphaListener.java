/*
 * Fades a view out, the mirror of the new-text alpha listener: alpha is 1 minus the value in
 * thousandths, so 0 gives 1, 250 gives 0.75 and 1000 gives 0.
 */
package app.hotlist.widget.anim;

import android.animation.ValueAnimator;
import android.view.View;

import novel.widget.util.NovelWidgetLogger;

import com.vivo.browser.hotlistwidget.view.HotListWidgetRelativeLayout;

public final class OldTextAlphaListener implements ValueAnimator.AnimatorUpdateListener {
    public final View view;

    @Override
    public final void onAnimationUpdate(ValueAnimator valueAnimator) {
        View v = view;
        // This needs a float animator; the cast fails for other value types.
        float value = (Float) valueAnimator.getAnimatedValue();
        float rate = (1000F - value) / 1000F;
        NovelWidgetLogger.logDebug("HotListWidgetRelativeLayout", "old textView alpha value: " + value + ", percent: " + rate);
        v.setAlpha(rate);
    }

    public OldTextAlphaListener(View view) {
        this.view = view;
    }
}
