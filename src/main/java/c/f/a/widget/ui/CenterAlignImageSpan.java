/*
 * Draws a bitmap image span centred on the text's font centre instead of sitting on the baseline.
 * getSize sets the line's font metrics to the image's extent around that centre and returns the
 * image width as the span's advance. draw then translates the canvas to the matching centre before
 * drawing. Errors in either method are logged and reported instead of thrown.
 */
package c.f.a.widget.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

import novel.widget.util.NovelWidgetLogger;
import app.icon.WidgetUtils;

public class CenterAlignImageSpan extends ImageSpan {

    public Context mContext;

    public CenterAlignImageSpan(Context context, Bitmap b) {
        super(context, b);
        mContext = context;
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom,
                     Paint paint) {
        try {
            Drawable b = getDrawable();
            if (b != null) {
                Paint.FontMetricsInt fm = paint.getFontMetricsInt();

                // Example: with baseline y 100, ascent -40 and descent 10, the font centre is 100
                // + (-15) = 85, so a 20-pixel image gets its top at 75.
                int transY = y + (fm.descent + fm.ascent) / 2 - b.getBounds().height() / 2;

                canvas.save();

                canvas.translate(x, transY);

                b.draw(canvas);

                canvas.restore();
            }
        } catch (Exception e) {
            NovelWidgetLogger.logErrorThrowable("CenterAlignImageSpan", "draw error", e);
            WidgetUtils.reportErrorComponents2(mContext, e);
        }
    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        try {
            Drawable b = getDrawable();
            if (b != null) {
                Rect bounds = b.getBounds();

                if (fm != null) {
                    Paint.FontMetricsInt fmPaint = paint.getFontMetricsInt();
                    int fontHeight = fmPaint.descent - fmPaint.ascent;
                    int drHeight = bounds.height();

                    // centerY is relative to the baseline. With ascent -40 and descent 10,
                    // fontHeight is 50 and centerY is -15, so a 20-pixel image gives ascent -25
                    // and bottom -5.
                    int centerY = fmPaint.ascent + fontHeight / 2;

                    fm.ascent = centerY - drHeight / 2;
                    fm.top = fm.ascent;
                    fm.bottom = centerY + drHeight / 2;
                    fm.descent = fm.bottom;
                }

                return bounds.width();
            }
        } catch (Exception e) {
            NovelWidgetLogger.logErrorThrowable("CenterAlignImageSpan", "getSize error", e);
            WidgetUtils.reportErrorComponents2(mContext, e);
        }

        // Used when there is no drawable or an exception was caught, so the size falls back to
        // ImageSpan's own measure.
        return super.getSize(paint, text, start, end, fm);
    }

}
