// Stand-in for the chart library (not served by the registry): a view that draws the data sets
// as lines (with fill, dash and circles) over a bottom axis, y from 0 to the largest value.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import c.c.a.a.c.a_2;
import c.c.a.a.c.b;
import c.c.a.a.c.h;
import c.c.a.a.d.j;
import c.c.a.a.d.k;
import c.c.a.a.l.i;

import com.github.mikephil.charting.data.Entry;

public class LineChart extends View {
    private final b description = new b();
    private final b legend = new b();
    private final h xAxis = new h();
    private final a_2 axisLeft = new a_2();
    private final a_2 axisRight = new a_2();
    private final c.c.a.a.l.j viewPortHandler = new c.c.a.a.l.j();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private j data;

    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LineChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Empty in this stub, as are the touch, drag, scale, offset and no-data-text setters below, so
     * these settings change nothing; MPAndroidChart applies each of them.
     */
    public void setDrawGridBackground(boolean enabled) {
    }

    public void setTouchEnabled(boolean enabled) {
    }

    public void setDragEnabled(boolean enabled) {
    }

    public void setScaleEnabled(boolean enabled) {
    }

    public void setViewPortOffsets(float left, float top, float right, float bottom) {
    }

    public void setExtraOffsets(float left, float top, float right, float bottom) {
    }

    public void setNoDataText(String text) {
    }

    public b getDescription() {
        return description;
    }

    public b getLegend() {
        return legend;
    }

    public h getXAxis() {
        return xAxis;
    }

    public a_2 getAxisLeft() {
        return axisLeft;
    }

    public a_2 getAxisRight() {
        return axisRight;
    }

    public c.c.a.a.l.j getViewPortHandler() {
        return viewPortHandler;
    }

    public void setData(j data) {
        this.data = data;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int w = getWidth();
        int hgt = getHeight();
        // With no data this stub draws nothing, where MPAndroidChart draws the no-data text.
        if (data == null || w == 0 || hgt == 0) {
            return;
        }
        float minX = Float.MAX_VALUE, maxX = -Float.MAX_VALUE, maxY = 0f;
        float minY = axisLeft.x ? axisLeft.z : Float.MAX_VALUE;
        for (k set : data.sets) {
            for (Entry e : set.values) {
                minX = Math.min(minX, e.getX());
                maxX = Math.max(maxX, e.getX());
                maxY = Math.max(maxY, e.getY());
                minY = Math.min(minY, e.getY());
            }
        }
        float spanX = maxX > minX ? maxX - minX : 1f;
        float spanY = maxY > minY ? maxY - minY : 1f;
        // This stub draws only the x axis line, always along the bottom edge, and no labels, grid
        // lines, y axes, legend or description, which MPAndroidChart draws when they are enabled.
        if (xAxis.a && xAxis.r) {
            paint.setStyle(Paint.Style.STROKE);
            paint.setPathEffect(null);
            paint.setStrokeWidth(xAxis.j);
            paint.setColor(xAxis.i_2);
            canvas.drawLine(0, hgt - xAxis.j / 2, w, hgt - xAxis.j / 2, paint);
        }
        for (k set : data.sets) {
            Path path = new Path();
            float firstX = 0f, lastX = 0f;
            for (int n = 0; n < set.values.size(); n++) {
                Entry e = set.values.get(n);
                float px = (e.getX() - minX) / spanX * w;
                float py = hgt - (e.getY() - minY) / spanY * hgt;
                if (n == 0) {
                    path.moveTo(px, py);
                    firstX = px;
                } else {
                    path.lineTo(px, py);
                }
                lastX = px;
            }
            if (set.B && set.y != null && set.values.size() > 1) {
                Path fill = new Path(path);
                fill.lineTo(lastX, hgt);
                fill.lineTo(firstX, hgt);
                fill.close();
                canvas.save();
                canvas.clipPath(fill);
                set.y.setBounds(0, 0, w, hgt);
                set.y.draw(canvas);
                canvas.restore();
            }
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(i.d(set.lineWidth));
            paint.setColor(set.color);
            paint.setPathEffect(set.I);
            canvas.drawPath(path, paint);
            paint.setPathEffect(null);
            if (set.K) {
                for (Entry e : set.values) {
                    float px = (e.getX() - minX) / spanX * w;
                    float py = hgt - (e.getY() - minY) / spanY * hgt;
                    paint.setStyle(Paint.Style.FILL);
                    paint.setColor(set.D == null || set.D.isEmpty() ? set.color : set.D.get(0));
                    canvas.drawCircle(px, py, set.F, paint);
                    if (set.L) {
                        paint.setColor(set.E);
                        canvas.drawCircle(px, py, set.G, paint);
                    }
                }
            }
        }
    }
}
