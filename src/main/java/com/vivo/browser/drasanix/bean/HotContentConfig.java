/*
 * Parcelable hot content entry with a title, jump type, url and a subscript. The subscript is
 * exposed only while the current clock lies within the startTime to endTime window.
 */
package com.vivo.browser.drasanix.bean;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Keep;

@Keep
public class HotContentConfig implements Parcelable {
    private String title;
    private int jumpType;
    private String subscript;
    private long startTime;
    private long endTime;
    private String url;

    /**
     * Fields are read in the order writeToParcel writes them. No other constructor exists, so
     * instances come only from a Parcel.
     */
    public HotContentConfig(Parcel in) {
        title = in.readString();
        jumpType = in.readInt();
        subscript = in.readString();
        startTime = in.readLong();
        endTime = in.readLong();
        url = in.readString();
    }

    public static final Creator<HotContentConfig> CREATOR = new Creator() {
        @Override
        public Object createFromParcel(Parcel in) {
            return new HotContentConfig(in);
        }

        @Override
        public Object[] newArray(int size) {
            return new HotContentConfig[size];
        }
    };

    public long getEndTime() {
        return endTime;
    }

    public int getJumpType() {
        return jumpType;
    }

    public long getStartTime() {
        return startTime;
    }

    public String getSubscript() {
        // Outside the window this returns an empty string. Inside it, the stored subscript is
        // returned as is, which may be null.
        if (!isSubscriptValid()) {
            return "";
        }
        return subscript;
    }

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }

    public boolean isSubscriptValid() {
        // Both bounds are inclusive and are compared with System.currentTimeMillis, so they must
        // be epoch milliseconds. Example: with start 1000 and end 2000, time 2000 is valid and
        // 2001 is not. If start is greater than end, the subscript is never valid.
        long current = System.currentTimeMillis();
        return (current >= startTime && current <= endTime);
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public void setJumpType(int jumpType) {
        this.jumpType = jumpType;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public void setSubscript(String subscript) {
        this.subscript = subscript;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setUrl(String url) {
        this.url = url;
    }


    @Override
    public String toString() {
        // Prints the raw subscript whatever the time window.
        return "HotContentConfig{" +
                "title='" + title + '\'' +
                ", jumpType=" + jumpType +
                ", subscript='" + subscript + '\'' +
                ", startTime=" + startTime +
                ", endTime=" + endTime +
                ", url='" + url + '\'' +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        dest.writeInt(jumpType);
        dest.writeString(subscript);
        dest.writeLong(startTime);
        dest.writeLong(endTime);
        dest.writeString(url);
    }
}
