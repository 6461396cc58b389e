/*
 * Strips the render effect from the target view when its animation ends or is cancelled, so a blur
 * applied during the animation never stays on the view; start does nothing beyond the superclass.
 */
package app.drasanix.widget2;

import app.novel.widget.drasanix.controller.DrasaNixWidgetViewController;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

public class ClearBlurAnimatorListener extends AnimatorListenerAdapter {
    private final View target;


    public ClearBlurAnimatorListener(DrasaNixWidgetViewController widget, View view) {
        this.target = view;
    }


    public void onAnimationCancel(Animator animation) {
        super.onAnimationCancel(animation);
        // setRenderEffect needs API 31.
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
