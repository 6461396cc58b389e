/*
 * Holds one AI tool entry as Gson builds it from JSON: an id and display name, a default flag, the
 * package and link used to open it, day and night icon addresses with their on-disk paths, and a
 * minimum client version string. Every field is a plain value with a getter and setter. No
 * validation or defaulting happens here, so a missing JSON key leaves its string null and
 * isDefault false.
 */
package com.vivo.browser.aitools.bean;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

/**
 * Keep stops code shrinking from renaming or stripping the class and its fields, which Gson reads
 * by reflection through the SerializedName keys.
 */
@Keep
public class FunctionBean {
    // 功能id
    @SerializedName("functionId")
    private String functionId;

    // 功能名称
    @SerializedName("functionName")
    private String functionName;

    // 是否默认
    @SerializedName("isDefault")
    private boolean isDefault;

    // 包名
    @SerializedName("appPackageName")
    private String appPackageName;

    // 拉起协议
    @SerializedName("jumpLink")
    private String jumpLink;

    // 日间落盘地址
    @SerializedName("dayIconUriPath")
    private String dayIconUriPath;

    // 夜间落盘地址
    @SerializedName("nightIconUriPath")
    private String nightIconUriPath;

    // 最小客户端版本
    @SerializedName("minClientVersion")
    private String minClientVersion;

    // 日间icon地址
    @SerializedName("dayIcon")
    private String dayIcon;

    // 夜间icon地址
    @SerializedName("nightIcon")
    private String nightIcon;

    public String getAppPackageName() {
        return appPackageName;
    }

    public String getDayIcon() {
        return dayIcon;
    }

    public String getDayIconUriPath() {
        return dayIconUriPath;
    }

    public String getFunctionId() {
        return functionId;
    }

    public String getFunctionName() {
        return functionName;
    }

    public String getJumpLink() {
        return jumpLink;
    }

    public String getMinClientVersion() {
        return minClientVersion;
    }

    public String getNightIcon() {
        return nightIcon;
    }

    public String getNightIconUriPath() {
        return nightIconUriPath;
    }

    /**
     * The JSON key isDefault maps straight onto the field, so the accessor pair isDefault and
     * setDefault plays no part in deserialization.
     */
    public boolean isDefault() {
        return isDefault;
    }

    public void setAppPackageName(String appPackageName) {
        this.appPackageName = appPackageName;
    }

    public void setDayIcon(String dayIcon) {
        this.dayIcon = dayIcon;
    }

    public void setDayIconUriPath(String dayIconUriPath) {
        this.dayIconUriPath = dayIconUriPath;
    }

    public void setDefault(boolean isDefault) {
        this.isDefault = isDefault;
    }

    public void setFunctionId(String functionId) {
        this.functionId = functionId;
    }

    public void setFunctionName(String functionName) {
        this.functionName = functionName;
    }

    public void setJumpLink(String jumpLink) {
        this.jumpLink = jumpLink;
    }

    public void setMinClientVersion(String minClientVersion) {
        this.minClientVersion = minClientVersion;
    }

    public void setNightIcon(String nightIcon) {
        this.nightIcon = nightIcon;
    }

    public void setNightIconUriPath(String nightIconUriPath) {
        this.nightIconUriPath = nightIconUriPath;
    }

    @Override
    public String toString() {
        // Only the id, name and default flag are printed; the package, link, icon and version
        // fields never appear in this string.
        return "FunctionBean{" +
                "functionId=" + functionId +
                ", functionName='" + functionName + '\'' +
                ", isDefault=" + isDefault +
                '}';
    }
}
