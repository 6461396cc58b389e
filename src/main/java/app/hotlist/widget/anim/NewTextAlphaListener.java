/*
 * Fades a view in as an animator runs: each update reads the animated value as thousandths of full
 * opacity, so 250 gives alpha 0.25 and 1000 gives 1.
 */
package app.hotlist.widget.anim;

import android.animation.ValueAnimator;
import android.view.View;

import novel.widget.util.NovelWidgetLogger;

import com.vivo.browser.hotlistwidget.view.HotListWidgetRelativeLayout;

public final class NewTextAlphaListener implements ValueAnimator.AnimatorUpdateListener {
    public final View view;

    @Override
    public final void onAnimationUpdate(ValueAnimator valueAnimator) {
        View v = view;
        // The animator must yield Float values; any other type makes this cast throw
        // ClassCastException.
        float value = (Float) valueAnimator.getAnimatedValue();
        float rate = value / 1000F;
        NovelWidgetLogger.logDebug("HotListWidgetRelativeLayout", "new textView alpha value: " + value + ", percent: " + rate);
        v.setAlpha(rate);
    }

    public NewTextAlphaListener(View view) {
        this.view = view;
    }
}
