/*
 * Gson-mapped description of a widget's corner values, scale and span sizes. Fields are filled
 * from the JSON keys named in @SerializedName, and the key spellings must match the incoming JSON
 * exactly. getRealOutterCorner derives the unscaled outer corner from two of these values.
 */
package com.vivo.browser.drasanix.bean;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

@Keep
public class RadiusChangedItem {

    @SerializedName("id")
    private int mId;

    /**
     * 桌面预定义图标圆角值
     */
    @SerializedName("icon_corner_value")
    private double mIconCornerValue;

    /**
     * 桌面预定义外圆角值
     */
    @SerializedName("outter_corner_value")
    private double mOutterCornerValue;

    /**
     * 桌面当前设定的缩放比例
     */
    @SerializedName("scale_value")
    private double mScaleValue;

    /**
     * 桌面上小部件drawablecontent的原始span宽度
     */
    @SerializedName("span_width")
    private int mSpanWidth;

    /**
     * 原始span高度
     */
    @SerializedName("span_height")
    private int mSpanHeight;

    public double getIconCornerValue() {
        return mIconCornerValue;
    }

    public int getId() {
        return mId;
    }

    /**
     * Divides the outer corner by the scale; for example, 24.0 / 1.2 gives 20.0. A scale of
     * exactly 0 returns 0 instead of dividing, which avoids an infinite or NaN result. No other
     * scale value is checked.
     */
    public double getRealOutterCorner() {
        if (mScaleValue != 0) {
            return mOutterCornerValue / mScaleValue;
        } else {
            return 0;
        }
    }

    public double getOutterCornerValue() {
        return mOutterCornerValue;
    }

    public double getScaleValue() {
        return mScaleValue;
    }

    public int getSpanHeight() {
        return mSpanHeight;
    }

    public int getSpanWidth() {
        return mSpanWidth;
    }

    public void setIconCornerValue(double iconCornerValue) {
        mIconCornerValue = iconCornerValue;
    }

    public void setId(int id) {
        mId = id;
    }

    public void setOutterCornerValue(double outterCornerValue) {
        mOutterCornerValue = outterCornerValue;
    }

    public void setScaleValue(double scaleValue) {
        mScaleValue = scaleValue;
    }

    public void setSpanHeight(int spanHeight) {
        mSpanHeight = spanHeight;
    }

    public void setSpanWidth(int spanWidth) {
        mSpanWidth = spanWidth;
    }

    @Override
    public String toString() {
        return "RadiusChangedItem{" +
                "mId=" + mId +
                ", mIconCornerValue=" + mIconCornerValue +
                ", mOutterCornerValue=" + mOutterCornerValue +
                ", mScaleValue=" + mScaleValue +
                ", mSpanWidth=" + mSpanWidth +
                ", mSpanHeight=" + mSpanHeight +
                '}';
    }
}
