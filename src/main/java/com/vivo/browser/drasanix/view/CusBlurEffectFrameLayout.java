/*
 * Draws a rounded card behind its children when the blur flag is on: a filled rounded rectangle
 * and a rounded border stroked with a diagonal gradient, both inset by the padding. setBlurEffect
 * switches the flag together with elevation and shadow colours. setCornerRadius changes the radius
 * used for drawing and also clips the view to a rounded outline. The card is drawn in dispatchDraw
 * before the children, so they paint on top of it.
 */
package com.vivo.browser.drasanix.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Outline;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewOutlineProvider;
import android.widget.FrameLayout;
import android.widget.RemoteViews;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.icon.WidgetUtils;
import novel.widget.util.NovelWidgetLogger;

import com.vivo.browser.novel.widget.R;

@RemoteViews.RemoteView
public class CusBlurEffectFrameLayout extends FrameLayout {
    private boolean isBlurEffect; // 是否是模糊效果
    /**
     * With positions 0, 0.7 and 1, the start colour fades to transparent at 70% of the diagonal,
     * and the end colour appears only over the last 30%.
     */
    private final int[] gradientColors = {
            WidgetUtils.getResColor(getContext(), R.color.widget_drasanix_blur_btn_stroke_start),
            Color.TRANSPARENT, // 中间保持透明
            WidgetUtils.getResColor(getContext(), R.color.widget_drasanix_blur_btn_stroke_end)
    };
    private final float[] gradientPositions = {
            0.0f, // 渐变起始点
            0.7f,
            1.0f  // 渐变结束点
    };
    /**
     * borderWidth and elevationPx are raw pixels, while the default cornerRadius goes through
     * dpToPx.
     */
    private final float borderWidth = 2; // 边框宽度
    private final float elevationPx = 10; // elevation 大小

    private final Paint backgroundPaint;
    private final Paint borderPaint;
    private float cornerRadius = WidgetUtils.dpToPx(getContext(), 6); // 圆角半径
    /**
     * Created on the first draw and reset before each rebuild, so one Path object is reused across
     * draws.
     */
    private Path borderPath;

    public CusBlurEffectFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        backgroundPaint = new Paint();
        backgroundPaint.setColor(WidgetUtils.getResColor(getContext(), R.color.widget_drasanix_blur_btn_bg));
        backgroundPaint.setStyle(Paint.Style.FILL);
        backgroundPaint.setAntiAlias(true);

        borderPaint = new Paint();
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(borderWidth);
        borderPaint.setAntiAlias(true);
    }

    private void updateBorderPath() {
        if (borderPath == null) {
            borderPath = new Path();
        } else {
            borderPath.reset();
        }

        // Half the stroke width is added inside the padding because a stroke is centred on its
        // path; without it the outer half of the border would fall past the card edge. For a 100 ×
        // 40 view without padding, the rect runs from (1, 1) to (99, 39).
        float left = getPaddingLeft() + borderWidth / 2;
        float top = getPaddingTop() + borderWidth / 2;
        float right = getWidth() - getPaddingRight() - borderWidth / 2;
        float bottom = getHeight() - getPaddingBottom() - borderWidth / 2;

        // The gradient spans the whole view from top-left to bottom-right, not only the padded
        // area, and it is rebuilt on every draw so it follows the current size.
        LinearGradient linearGradient = new LinearGradient(
                0, 0, getWidth(), getHeight(),
                gradientColors,
                gradientPositions,
                Shader.TileMode.CLAMP
        );

        borderPaint.setShader(linearGradient);

        RectF borderRect = new RectF(left, top, right, bottom);
        borderPath.addRoundRect(borderRect, cornerRadius, cornerRadius, Path.Direction.CW);
    }

    @Override
    public void dispatchDraw(Canvas canvas) {
        // When the flag is off, nothing extra is drawn. An exception while drawing the card is
        // logged and reported, and the children are still drawn afterwards.
        if (isBlurEffect) {
            try {
                // 自定义背景
                float left = getPaddingLeft();
                float top = getPaddingTop();
                float right = getWidth() - getPaddingRight();
                float bottom = getHeight() - getPaddingBottom();

                canvas.drawRoundRect(left, top, right, bottom, cornerRadius, cornerRadius, backgroundPaint);

                updateBorderPath();

                // 绘制边框
                canvas.drawPath(borderPath, borderPaint);
            } catch (Exception e) {
                NovelWidgetLogger.logError("CusBlurEffectFrameLayout", "dispatchDraw Exception:" + e.getMessage());
                WidgetUtils.reportErrorComponents2(getContext(), e);
            }
        }
        super.dispatchDraw(canvas);
    }

    /*
     * 设置模糊效果
     * */
    public void setBlurEffect(boolean blurEffect) {
        // elevationPx is applied as pixels. The shadow colours are set only when the effect is
        // switched on; switching it off only drops elevation to 0.
        isBlurEffect = blurEffect;
        if (!isBlurEffect) {
            setElevation(0);
        } else {
            setElevation(elevationPx);
            setOutlineAmbientShadowColor(WidgetUtils.getResColor(getContext(), R.color.widget_drasanix_blur_btn_bg_shadow));
            setOutlineSpotShadowColor(WidgetUtils.getResColor(getContext(), R.color.widget_drasanix_blur_btn_bg_shadow));
        }
    }

    /*
     * 设置圆角
     * */
    public void setCornerRadius(int radius) {
        // The radius is in pixels and replaces the dp-based default. The outline clip covers the
        // full view bounds, while the card drawn in dispatchDraw is inset by the padding.
        cornerRadius = radius;
        setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), radius);
            }
        });
        setClipToOutline(true);
    }
}
