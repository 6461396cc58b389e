/*
 * Builds a rounded-rectangle Path of a given size. If every side is at least 2.2 times the radius,
 * each corner is a smoothed G2 corner made of a cubic, a 40-degree arc and another cubic.
 * Otherwise it falls back to plain quarter-circle corners with the radius clamped to fit. Either
 * path is passed to applyG2Style, which uses reflection to switch on a platform path style, but
 * only when a system property enables it.
 */
package app.blur;

import android.graphics.Path;
import android.graphics.RectF;

public class G2Paths {
    /**
     * These give the arc endpoints 25 degrees in from each edge. For example, cosOffset = r -
     * r*cos25 is the x of the top-left arc start measured from the view edge.
     */
    public static final double cos25 = Math.cos(0.4363323129985824);
    public static final double sin25 = Math.sin(0.4363323129985824);
    /**
     * This is read once, at class load. When the property is not 1, applyG2Style leaves every path
     * untouched.
     */
    public static final boolean g2StyleEnabled = SystemPropertiesUtils.getInt("com.torviria.debug.g2path.style", 0) == 1;

    /**
     * 构建G2路径
     *
     * @param viewWidth  view宽度
     * @param viewHeight view高度
     * @param radius     圆角半径
     * @return 圆角路径
     */
    public static Path buildG2Path(float viewWidth, float viewHeight, float radius) {
        Path path = new Path();
        float width = viewWidth - 0.0f;
        float height = viewHeight - 0.0f;
        // Negative width or height skips both branches and returns the new, empty Path, logging
        // only in debug mode.
        if (!(width < 0.0f) && !(height < 0.0f)) {
            float minG2Size = 2.2f * radius;
            // The G2 shape needs 2.2 radii on each side. For example, radius 20 needs at least
            // 44x44; anything smaller takes the plain rounded-corner branch.
            if (!(minG2Size > width) && !(minG2Size > height)) {
                double radiusValue = radius;
                float cosOffset = (float) (radiusValue - cos25 * radiusValue);
                float sinOffset = (float) (radiusValue - sin25 * radiusValue);
                float controlShift = -0.008f * radius;
                float controlLength = 0.4f * radius;
                float cornerLength = 1.1f * radius;
                // Longer, softer corners when the short side exceeds 2.6 radii. For example,
                // radius 10 on a 100x100 view gives cornerLength 13, controlLength 6.1 and
                // controlShift -0.13. A 25x100 view keeps 11, 4 and -0.08.
                if (Math.min(width, height) > 2.6f * radius) {
                    controlShift = radius * -0.013f;
                    controlLength = radius * 0.61f;
                    cornerLength = radius * 1.3f;
                }
                float cornerStart = 0.0f + cornerLength;
                // The outline starts on the left edge, cornerLength below the top, and walks
                // clockwise on screen: top-left corner, top edge, top-right, right edge,
                // bottom-right, bottom edge, bottom-left.
                path.moveTo(0.0f, cornerStart);
                float cornerControl = cornerStart - controlLength;
                float topLeftArcX = 0.0f + cosOffset;
                float topLeftControlX = topLeftArcX - controlShift;
                float topLeftArcY = 0.0f + sinOffset;
                path.cubicTo(0.0f, cornerControl, topLeftControlX, topLeftArcY, topLeftArcX, topLeftArcY);
                float topLeftDiameter = radius * 2.0f + 0.0f;
                // The arc covers 205 to 245 degrees, the middle 40 of the corner's 90. That leaves
                // 25 degrees on each side to the cubics, which meet the arc exactly at its
                // endpoints.
                path.arcTo(new RectF(0.0f, 0.0f, topLeftDiameter, topLeftDiameter), 205.0f, 40.0f);
                // The exit curve mirrors the entry curve about the corner diagonal by swapping the
                // x and y roles of the same offsets.
                path.cubicTo(topLeftArcY, topLeftControlX, cornerControl, 0.0f, cornerStart, 0.0f);
                float rightCornerStart = viewWidth - cornerLength;
                path.lineTo(rightCornerStart, 0.0f);
                float topRightArcX = viewWidth - sinOffset;
                float topRightArcY = 0.0f + cosOffset;
                path.cubicTo(rightCornerStart + controlLength, 0.0f, topRightArcX, topRightArcY - controlShift, topRightArcX, topRightArcY);
                float topRightDiameter = radius * 2.0f;
                // Each later corner uses the same 40-degree arc, rotated by 90 degrees: 295, then
                // 25, then 115.
                path.arcTo(new RectF(viewWidth - topRightDiameter, 0.0f, viewWidth, topRightDiameter + 0.0f), 295.0f, 40.0f);
                path.cubicTo(viewWidth - cosOffset + controlShift, 0.0f + sinOffset, viewWidth, cornerStart - controlLength, viewWidth, cornerStart);
                float bottomCornerStart = viewHeight - cornerLength;
                path.lineTo(viewWidth, bottomCornerStart);
                float bottomRightArcX = viewWidth - cosOffset;
                float bottomRightArcY = viewHeight - sinOffset;
                path.cubicTo(viewWidth, bottomCornerStart + controlLength, bottomRightArcX + controlShift, bottomRightArcY, bottomRightArcX, bottomRightArcY);
                float bottomRightDiameter = radius * 2.0f;
                path.arcTo(new RectF(viewWidth - bottomRightDiameter, viewHeight - bottomRightDiameter, viewWidth, viewHeight), 25.0f, 40.0f);
                path.cubicTo(viewWidth - sinOffset, viewHeight - cosOffset + controlShift, rightCornerStart + controlLength, viewHeight, rightCornerStart, viewHeight);
                path.lineTo(cornerStart, viewHeight);
                float bottomLeftArcX = 0.0f + sinOffset;
                float bottomLeftArcY = viewHeight - cosOffset;
                path.cubicTo(cornerStart - controlLength, viewHeight, bottomLeftArcX, bottomLeftArcY + controlShift, bottomLeftArcX, bottomLeftArcY);
                float bottomLeftDiameter = radius * 2.0f;
                path.arcTo(new RectF(0.0f, viewHeight - bottomLeftDiameter, bottomLeftDiameter + 0.0f, viewHeight), 115.0f, 40.0f);
                // The last cubic ends on the left edge at bottomCornerStart, and lineTo closes the
                // straight run back up to the start point.
                path.cubicTo(cosOffset + 0.0f - controlShift, viewHeight - sinOffset, 0.0f, bottomCornerStart + controlLength, 0.0f, bottomCornerStart);
                path.lineTo(0.0f, cornerStart);
                path.close();
                applyG2Style(path, true);
            } else {
                if (DebugFlags.debugEnabled) {
                    DebugLog.logInfoWithCaller("Return to normal rounded corners, g2 corner path radius max is " + radius);
                }
                path.reset();
                // Sizes are truncated to int for the fit test, so width 30.7 is checked as 30.
                int left = (int) width;
                int top = (int) height;
                if (left >= 0 && top >= 0) {
                    float diameter = radius * 2.0f;
                    // The radius is clamped to half the shorter side. For example, a 30x50 view
                    // with radius 20 has diameter 40 > 30, so radius becomes 15 and the short ends
                    // become full semicircles.
                    if (diameter > left || diameter > top) {
                        radius = Math.min(left, top) / 2.0f;
                        if (DebugFlags.debugEnabled) {
                            DebugLog.logInfoWithCaller("normal corner path radius max is " + radius);
                        }
                    }
                    float cornerStart = 0.0f + radius;
                    path.moveTo(0.0f, cornerStart);
                    float topLeftDiameter = radius * 2.0f + 0.0f;
                    // Plain corners use full 90-degree arcs starting at 180, 270, 0 and 90
                    // degrees, joined by straight edges.
                    path.arcTo(new RectF(0.0f, 0.0f, topLeftDiameter, topLeftDiameter), 180.0f, 90.0f);
                    path.lineTo(viewWidth - radius, 0.0f);
                    float topRightDiameter = radius * 2.0f;
                    path.arcTo(new RectF(viewWidth - topRightDiameter, 0.0f, viewWidth, topRightDiameter + 0.0f), 270.0f, 90.0f);
                    path.lineTo(viewWidth, viewHeight - radius);
                    float bottomRightDiameter = radius * 2.0f;
                    path.arcTo(new RectF(viewWidth - bottomRightDiameter, viewHeight - bottomRightDiameter, viewWidth, viewHeight), 0.0f, 90.0f);
                    path.lineTo(cornerStart, viewHeight);
                    float bottomLeftDiameter = radius * 2.0f;
                    path.arcTo(new RectF(0.0f, viewHeight - bottomLeftDiameter, bottomLeftDiameter + 0.0f, viewHeight), 90.0f, 90.0f);
                    path.lineTo(0.0f, cornerStart);
                    path.close();
                    applyG2Style(path, true);
                } else {
                    if (DebugFlags.debugEnabled) {
                        DebugLog.logInfoWithCaller("getNormalCornerPath is  null");
                    }
                    path = null;
                }
            }
        } else if (DebugFlags.debugEnabled) {
            DebugLog.logInfoWithCaller("getG2RoundConerPath is  null");
        }
        return path;
    }

    /**
     * 设置G2样式
     *
     * @param path    G2路径
     * @param enabled true表示启用，false表示禁用
     * @return 是否设置成功
     */
    public static boolean applyG2Style(Path path, boolean enabled) {
        // Returns false without touching the path when the property check at class load did not
        // find 1.
        if (!g2StyleEnabled) {
            return false;
        }
        // setG2Style is looked up by name with one boolean parameter. The true return reports only
        // that the property was on; the outcome of the reflective call is not checked here.
        ReflectionUtils.invokeMethod(path, "setG2Style", new Class[]{Boolean.TYPE}, new Object[]{Boolean.valueOf(enabled)});
        return true;
    }
}
