/*
 * Drives a fade-out: the view is forced fully opaque at start, and end and cancel both leave it at
 * alpha 0 and GONE.
 */
package app.drasanix.widget2;

import app.novel.widget.drasanix.controller.DrasaNixWidgetViewController;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

public class HideViewAnimatorListener extends AnimatorListenerAdapter {
    private final View target;


    public HideViewAnimatorListener(DrasaNixWidgetViewController widget, View view) {
        this.target = view;
    }

    public void onAnimationCancel(Animator animation) {
        super.onAnimationCancel(animation);
        this.target.setAlpha(0.0f);
        // Cancel is handled like end, so an interrupted fade still hides the view and frees its
        // layout space.
        this.target.setVisibility(View.GONE);
    }


    public void onAnimationEnd(Animator animation) {
        super.onAnimationEnd(animation);
        this.target.setAlpha(0.0f);
        this.target.setVisibility(View.GONE);
    }


    public void onAnimationStart(Animator animation) {
        super.onAnimationStart(animation);
        this.target.setAlpha(1.0f);
    }
}
