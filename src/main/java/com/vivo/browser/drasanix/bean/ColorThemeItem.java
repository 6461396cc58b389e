/*
 * Gson-mapped colour theme holding a simple-mode flag and three int colours. They are serialized
 * under the JSON names given in @SerializedName, not under the m-prefixed field names. The
 * androidx @Keep annotation keeps the class from being removed by code shrinking.
 */
package com.vivo.browser.drasanix.bean;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

@Keep
public class ColorThemeItem {
    /**
     * 是否为简单模式
     */
    @SerializedName("isSimpleMode")
    private boolean mIsSimpleMode;

    /**
     * 强制颜色
     */
    @SerializedName("forceColor")
    private int mForceColor;

    /**
     * 主颜色
     */
    @SerializedName("mainColor")
    private int mMainColor;

    /**
     * 背景颜色
     */
    @SerializedName("backColor")
    private int mBackColor;

    /**
     * All four values are stored as given. Colours are plain ints with no range or format checks.
     */
    public ColorThemeItem(boolean isSimpleMode, int forceColor, int mainColor, int backColor) {
        mIsSimpleMode = isSimpleMode;
        mForceColor = forceColor;
        mMainColor = mainColor;
        mBackColor = backColor;
    }

    public int getBackColor() {
        return mBackColor;
    }

    public int getForceColor() {
        return mForceColor;
    }

    public int getMainColor() {
        return mMainColor;
    }

    public boolean isSimpleMode() {
        return mIsSimpleMode;
    }

    public void setBackColor(int backColor) {
        mBackColor = backColor;
    }

    public void setForceColor(int forceColor) {
        mForceColor = forceColor;
    }

    public void setMainColor(int mainColor) {
        mMainColor = mainColor;
    }

    public void setSimpleMode(boolean simpleMode) {
        mIsSimpleMode = simpleMode;
    }

    @Override
    public String toString() {
        return "ColorThemeItem{" +
                "mIsSimpleMode=" + mIsSimpleMode +
                ", mForceColor=" + mForceColor +
                ", mMainColor=" + mMainColor +
                ", mBackColor=" + mBackColor +
                '}';
    }
}
