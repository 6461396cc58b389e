/*
 * Draws a score-distribution curve and marks the user's score on it; the RemoteView annotation
 * lets it be used in a RemoteViews layout. setData is the entry point: it inflates the layout and
 * configures the chart once, keeps the user's score inside the data range, and then builds three
 * series. These are the curve with a gradient, a single circle at the user's point, and a dashed
 * vertical line that rises from the axis to just below that circle. The series are then handed to
 * the chart. The y of the user's point is found by linear interpolation between the two segments
 * around it.
 */
package com.vivo.browser.drasanix.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.RemoteViews;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import c.c.a.a.c.h;
import c.c.a.a.d.j;
import c.c.a.a.d.k;
import app.icon.WidgetUtils;
import novel.widget.util.NovelWidgetLogger;

import com.github.mikephil.charting.data.Entry;
import com.vivo.browser.drasanix.bean.ScoreSegment;
import com.vivo.browser.novel.widget.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RemoteViews.RemoteView
public class ChartLineView extends FrameLayout {

    private static final String TAG = "ChartLineView";

    private boolean isInit = false;

    private CustomLineChart chart;
    private UserInfo userInfo; // 用户信息
    private List<ScoreSegment> scoreList; // 分数集合
    private float currentScore;  // 当前分数

    private int xAxisWidth;   // 横坐标线的宽度
    private int curveWidth;   // 曲线宽度
    private int circleRadius; // 圆半径
    private int dashSize;     // 虚线段长度
    private int spaceSize;    // 虚线线间隔距离

    /**
     * Runs only from init. Touch, drag and scale are turned off so the chart is static, and the
     * zero viewport offsets let the data fill the whole view.
     */
    private void setupChart() {

        if (chart == null) {
            return;
        }

        chart.setDrawGridBackground(false);
        chart.getDescription().a = false;
        chart.setTouchEnabled(false);
        chart.setDragEnabled(false);
        chart.setScaleEnabled(false);
        chart.getLegend().a = false;
        chart.setViewPortOffsets(0, 0, 0, 0);
        // 设置外部边距
        chart.setExtraOffsets(0, 0, 0, 0);

        // These sizes are in dp. updateChart passes them through dp2px when it places the dashed
        // line, so changing circleRadius or dashSize also moves where that line stops.
        xAxisWidth = 2;
        curveWidth = 3;
        circleRadius = 6;
        dashSize = 2;
        spaceSize = 2;

        // X轴设置
        h xAxis = chart.getXAxis();
        xAxis.D = 2;
        xAxis.q = false;
        xAxis.s = false;
        xAxis.r = true;
        xAxis.j = c.c.a.a.l.i.d((int) xAxisWidth); // 线宽
        xAxis.i_2 = WidgetUtils.getResColor(getContext(),R.color.widget_drasanix_char_x_dash); // 线颜色

        // Y轴负数不显示
        c.c.a.a.c.a_2 axisLeft = chart.getAxisLeft();
        axisLeft.q = false;
        axisLeft.s = false;
        axisLeft.r = false;
        axisLeft.x = true; // 从0开始
        axisLeft.z = 0f;
        // A is derived from y and z, so it has to come after z is set to 0; otherwise it would use
        // the earlier z.
        axisLeft.A = Math.abs(axisLeft.y - axisLeft.z);

        // 右轴
        c.c.a.a.c.a_2 axisRight = chart.getAxisRight();
        axisRight.a = false;

        // 空数据时显示的文本
        chart.setNoDataText("");
    }

    /**
     * param lineColor 曲线颜色
     */
    private void updateChart(int lineColor, int pointColor, int pointStartColor, int pointEndColor, int userPointLineColor) {

        // Returns without changing anything when there is no chart or no segments, so any data set
        // earlier stays on screen.
        if (chart == null) {
            return;
        }

        if (scoreList == null || scoreList.isEmpty()) {
            return;
        }

        // 曲线数据
        List<Entry> values = new ArrayList<>();
        // Each segment becomes one point with its score as x and its count as y. The list order is
        // kept, and the interpolation below assumes that order is by ascending score.
        for (ScoreSegment score : scoreList) {
            values.add(new Entry(score.getScore(), score.getTempNum()));
        }
        k set1 = new k(values, "");
        set1.V0(curveWidth);
        // 隐藏点
        set1.K = false;
        // 隐藏高亮线
        set1.j = false;
        // 平滑效果(贝塞尔)
        set1.C = 3;
        // 平滑曲率（越大线条越平滑）
        set1.H = 0.15f;
        // 渐变下方填充区域
        GradientDrawable gradientDrawable = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM,
                new int[]{pointStartColor, pointEndColor});
        set1.B = true;
        set1.y = gradientDrawable;
        set1.S0(lineColor); // 曲线颜色

        // 用户坐标点（圆）用户坐标线（垂直直线）
        List<Entry> point = new ArrayList<>();
        // For example, segments (500, 100) and (520, 140) give y = 100 + 40 × 10 / 20 = 120 for a
        // score of 510, so the circle lies on the straight line between them.
        float currentScoreY = findYValueForScore(currentScore);
        point.add(new Entry(currentScore, currentScoreY));

        k circleScoreDot = new k(point, "");
        // 显示点
        circleScoreDot.K = true;
        if (circleRadius >= 1.f) {
            circleScoreDot.F = c.c.a.a.l.i.d(circleRadius);
        } else {
            Log.e("LineDataSet", "Circle radius cannot be < 1");
        }
        if (circleScoreDot.D == null) {
            circleScoreDot.D = new ArrayList<>();
        }
        circleScoreDot.D.clear();
        circleScoreDot.D.add(pointColor);    // 实心圆颜色
        circleScoreDot.L = true;
        circleScoreDot.G = c.c.a.a.l.i.d(4);

        circleScoreDot.E = pointColor;
        // 点空心中间颜色
        int color = Color.parseColor("#CCFFFFFF");
        Integer[] integers = new Integer[1];
        integers[0] = color;
        ArrayList<Integer> ints =  new ArrayList<>(1);
        Collections.addAll(ints, integers);
        circleScoreDot.D = ints;
        circleScoreDot.j = false;

        // 虚线
        List<Entry> values1 = new ArrayList<>();
        // Pixel lengths are divided by scale so that they can be mixed with y values.
        float scale = chart.getViewPortHandler().j;
        values1.add(new Entry(currentScore, dp2px(xAxisWidth) / scale));
        // The top of the dashed line is lowered below the user's point by the circle radius plus
        // one dash length, both converted from dp, so the dashes stop short of the circle instead
        // of running under it.
        float remainingYScore = currentScoreY - (dp2px(circleRadius) + dp2px(dashSize)) / scale;
        values1.add(new Entry(currentScore, remainingYScore));

        k set2 = new k(values1, "");
        // 隐藏点
        set2.K = false;
        // 隐藏高亮线
        set2.j = false;

        set2.S0(userPointLineColor);
        set2.V0(2);
        set2.I = new DashPathEffect(new float[]{dp2px(dashSize), dp2px(spaceSize)}, 0);
        set2.e = false;

        j data = new j(set1, circleScoreDot, set2);

        // setData replaces any earlier chart data, and invalidate forces a redraw so that a
        // repeated setData call shows the new values.
        chart.setData(data);

        chart.invalidate();
    }

    /*
     * 计算用户当前点的分数
     * 超出最大值/最小值时向内偏移10
     */
    private float calculateCurrentScore() {
        // Takes the first segment as the lowest score and the last as the highest, and moves a
        // score at or beyond either end 10 points inward. With a range of 200 to 700, a score of
        // 720 becomes 690 and 150 becomes 210. userInfo has to be non-null because it is read
        // without a check.
        int currentScore = userInfo.getScore();
        if (scoreList != null && !scoreList.isEmpty()) {
            int max = scoreList.get(scoreList.size() - 1).getScore();
            int min = scoreList.get(0).getScore();
            if (currentScore >= max) {
                currentScore = max - 10;
            } else if (currentScore <= min) {
                currentScore = min + 10;
            }
        }
        return currentScore;
    }

    /*
     * 处理像素
     */
    private int dp2px(float dp) {
        return WidgetUtils.dpToPx(getContext(), dp);
    }


    /*
     * 根据分数计算Y轴的值
     */
    private float findYValueForScore(float currentScore) {
        if (scoreList == null || scoreList.isEmpty()) {
            return 0f;
        }
        // Returns at the first adjacent pair whose range holds the score, so a score equal to a
        // shared boundary uses the earlier pair.
        for (int i = 0; i < scoreList.size() - 1; i++) {
            int startScore = scoreList.get(i).getScore();
            int endScore = scoreList.get(i + 1).getScore();

            if (currentScore >= startScore && currentScore <= endScore) {
                // 在当前分数区间内，使用线性插值计算Y值
                float startY = scoreList.get(i).getTempNum();
                float endY = scoreList.get(i + 1).getTempNum();
                float scoreDiff = endScore - startScore;
                float yDiff = endY - startY;
                return startY + (yDiff * (currentScore - startScore) / scoreDiff);
            }
        }
        // 如果分数不在任何区间内或未找到对应区间，则返回第一个或最后一个分数对应的Y值
        if (currentScore < scoreList.get(0).getScore()) {
            return scoreList.get(0).getTempNum();
        } else {
            return scoreList.get(scoreList.size() - 1).getTempNum();
        }
    }

    /*
     * 初始化图表
     */
    private void init(Context context) {
        // isInit is set only after inflation succeeds, so a failed attempt is logged, reported and
        // tried again on the next setData. Until then chart stays null, and setupChart and
        // updateChart check for that.
        try {
            if(!isInit) {
                LayoutInflater.from(context).inflate(R.layout.view_chart_line, this, true);
                chart = findViewById(R.id.line_chart);
                setupChart();
            }
            isInit = true;
        }catch (Exception e){
            NovelWidgetLogger.logErrorThrowable(TAG,"error",e);
            WidgetUtils.reportErrorComponents2(getContext(),e);
        }
    }

    /**
     * Neither constructor inflates anything; the layout is created on the first setData call,
     * through init.
     */
    public ChartLineView(@NonNull Context context) {
        super(context);
    }

    public ChartLineView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Holder for the user's score and rank; this view reads only the score.
     */
    @Keep
    public static class UserInfo {
        private int score;          // 用户分数
        private String realRank;    // 用户位次

        public UserInfo(int score, String realRank) {
            this.score = score;
            this.realRank = realRank;
        }

        public String getRealRank() {
            return realRank;
        }

        public int getScore() {
            return score;
        }

        public void setRealRank(String realRank) {
            this.realRank = realRank;
        }

        public void setScore(int score) {
            this.score = score;
        }
    }

    /**
     * The view stays empty until this is called. Turning clipping off lets drawing near the
     * bounds, such as the circle at the user's point, show uncut. xAxisTextColor replaces the
     * value setupChart assigned, on every call.
     */
    public void setData(Context context, List<ScoreSegment> scoreList, UserInfo userInfo, int lineColor, int pointColor, int pointStartColor, int pointEndColor, int userPointLineColor, int xAxisTextColor) {
        init(context);
        setClipChildren(false);
        setClipToPadding(false);
        this.scoreList = scoreList;
        this.userInfo = userInfo;
        // The score is kept inside the range before updateChart runs, because the circle and the
        // dashed line are both placed from currentScore.
        this.currentScore = calculateCurrentScore();
        chart.getXAxis().i_2 = xAxisTextColor;
        updateChart(lineColor, pointColor, pointStartColor, pointEndColor, userPointLineColor);
    }
}
