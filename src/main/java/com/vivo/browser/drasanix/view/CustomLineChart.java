/*
 * Subclasses the library's LineChart and adds only the RemoteView annotation, which allows it in a
 * RemoteViews layout; ChartLineView finds it by the id line_chart.
 */
package com.vivo.browser.drasanix.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RemoteViews;

import com.github.mikephil.charting.charts.LineChart;

@RemoteViews.RemoteView
public class CustomLineChart extends LineChart {

    public CustomLineChart(Context context) {
        // Passes a null attribute set.
        super(context, null);
    }

    public CustomLineChart(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
    }

    public CustomLineChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

}
