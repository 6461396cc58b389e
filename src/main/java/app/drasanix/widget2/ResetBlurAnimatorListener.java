/*
 * Clears the target view's render effect when its animation ends or is cancelled, so the view is
 * never left blurred or otherwise filtered after the run.
 */
package app.drasanix.widget2;

import app.novel.widget.drasanix.controller.DrasaNixWidgetViewController;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

public class ResetBlurAnimatorListener extends AnimatorListenerAdapter {
    private final View target;

    public ResetBlurAnimatorListener(DrasaNixWidgetViewController widget, View view) {
        this.target = view;
    }

    public void onAnimationCancel(Animator animation) {
        super.onAnimationCancel(animation);
        // Cancel gets the same reset as end, since an interrupted blur would otherwise stick.
        this.target.setRenderEffect(null);
    }

    public void onAnimationEnd(Animator animation) {
        super.onAnimationEnd(animation);
        this.target.setRenderEffect(null);
    }

    public void onAnimationStart(Animator animation) {
        super.onAnimationStart(animation);
    }
}
