package app.drasanix.widget2;

import app.novel.widget.drasanix.controller.DrasaNixWidgetViewController;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

/**
 * Fade-in starts from alpha 0 with the view made visible. End and cancel both
 * force alpha 1, so an interrupted fade leaves the view fully shown.
 */
public class ShowAlphaAnimatorListener extends AnimatorListenerAdapter {
    private final View target;

    public ShowAlphaAnimatorListener(DrasaNixWidgetViewController widget, View view) {
        this.target = view;
    }

    public void onAnimationCancel(Animator animation) {
        super.onAnimationCancel(animation);
        this.target.setAlpha(1.0f);
    }

    public void onAnimationEnd(Animator animation) {
        super.onAnimationEnd(animation);
        this.target.setAlpha(1.0f);
    }

    public void onAnimationStart(Animator animation) {
        super.onAnimationStart(animation);
        this.target.setAlpha(0.0f);
        this.target.setVisibility(View.VISIBLE);
    }
}
