/*
 * Builds a rectangle drawable whose stroke colour depends on the label's prefix, and which can
 * write that label in its top-left corner. The label text is kept only when
 * DebugFlags.debugEnabled is on. Otherwise the label is empty and draw paints only the coloured
 * outline.
 */
package app.blur;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;

public class BadgeDrawable extends GradientDrawable {

    public Paint textPaint;
    public String label;
    public int color;

    public BadgeDrawable(String label) {
        // With a null or empty label nothing is set up: textPaint stays null and no shape or
        // stroke is applied, so draw only runs the base GradientDrawable drawing.
        if (!TextUtils.isEmpty(label)) {
            // The text is only drawn when debug mode is on; G2 and GridView labels are shortened
            String shownLabel;
            // With debug off the label becomes empty, which draw treats as "no text" while the
            // outline is still drawn.
            if (!DebugFlags.debugEnabled) {
                shownLabel = "";
            } else if (label != null && !TextUtils.isEmpty(label)) {
                if (label.startsWith("G2")) {
                    shownLabel = "G2";
                } else if (label.startsWith("GridView")) {
                    shownLabel = "GridView";
                } else {
                    shownLabel = label;
                }
            } else {
                shownLabel = label;
            }

            this.label = shownLabel;
            if (label != null && !TextUtils.isEmpty(label)) {
                // Colour follows the raw label, not the shortened one. For example "6.1" gives
                // blue, "G2 corner" gives green, "GridView#3" gives yellow, and anything else
                // gives red.
                if (label.startsWith("6.")) {
                    this.color = Color.BLUE;
                } else if (label.startsWith("G2")) {
                    this.color = Color.GREEN;
                } else if (label.startsWith("GridView")) {
                    this.color = Color.YELLOW;
                } else {
                    this.color = Color.RED;
                }
            } else {
                this.color = Color.RED;
            }

            this.textPaint = new Paint();
            this.textPaint.setColor(this.color);
            this.textPaint.setTextSize(16);

            // A 5-pixel stroke in the text colour outlines whatever bounds the caller later sets.
            setShape(GradientDrawable.RECTANGLE);
            setStroke(5, this.color);
        }
    }

    @Override
    public void draw(Canvas canvas) {
        // The null check covers a badge built from an empty label, where textPaint was never
        // created.
        if (!TextUtils.isEmpty(this.label) && this.textPaint != null) {
            // The text baseline sits at (20, 20). It is drawn before super.draw, so the outline is
            // painted on top of it.
            canvas.drawText(this.label, 20, 20, this.textPaint);
        }
        super.draw(canvas);
    }
}
