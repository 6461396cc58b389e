/*
 * A Runnable that adds or removes a badge on a view's overlay. With show true it builds a
 * BadgeDrawable from the text, sizes it to the view, and adds it. With show false it clears the
 * view's overlay. A null view makes run do nothing.
 */
package app.blur;

import android.graphics.Rect;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import app.icon.WidgetUtils;

public class BadgeUpdateTask implements Runnable {
    public final View view;
    public final boolean show;
    public final String badgeText;

    public BadgeUpdateTask(View view, boolean show, String text) {
        this.view = view;
        this.show = show;
        this.badgeText = text;
    }

    @Override
    public void run() {
        if (this.view != null) {
            if (this.show) {
                GradientDrawable badge = new BadgeDrawable(this.badgeText);
                Rect badgeBounds = new Rect();
                this.view.getDrawingRect(badgeBounds);
                // Before layout the drawing rect can be empty, so the measured size is used
                // instead. For example, a measured size of 200x80 gives bounds (0,0,200,80). If
                // the measured size is also zero, only a warning is logged and the badge keeps the
                // empty bounds.
                if (badgeBounds.width() == 0 && badgeBounds.height() == 0) {
                    if (this.view.getMeasuredWidth() == 0 || this.view.getMeasuredHeight() == 0) {
                        DebugLog.logWarn("TorviRiaDebugUtils", WidgetUtils.newStringBuilder("setTorviRiaDebugUtils ERROR !!! , badgeBounds : ").append(badgeBounds.toString()).append(" , view : ").append(this.view).toString());
                    } else {
                        badgeBounds.set(0, 0, this.view.getMeasuredWidth(), this.view.getMeasuredHeight());
                    }
                }
                badge.setBounds(badgeBounds);
                this.view.getOverlay().add(badge);
                // Returning here keeps the show path from reaching the clear below.
                return;
            }
            // ViewOverlay.clear removes every drawable on the overlay, including ones not added by
            // this task.
            this.view.getOverlay().clear();
        }
    }
}
