/*
 * Carries refresh settings for a hot list: an int refresh interval and a long server time,
 * parcelled in that order. HotListInfo nests one instance, and its isEquals treats two payloads as
 * the same when their configs hold the same server time.
 */
package com.vivo.browser.hotlistwidget.bean;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Keep;

@Keep
public class ListConfigBO implements Parcelable {

    private int refreshInterval;
    /**
     * This is the only value HotListInfo.isEquals compares, so two configs with equal times make
     * their enclosing payloads count as equal.
     */
    private long serverCurrentTime;

    /**
     * Reads the int and then the long, matching writeToParcel. Swapping them would misread both
     * values.
     */
    public ListConfigBO(Parcel parcel) {
        refreshInterval = parcel.readInt();
        serverCurrentTime = parcel.readLong();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public int getRefreshInterval() {
        return refreshInterval;
    }

    public long getServerCurrentTime() {
        return serverCurrentTime;
    }

    public void setRefreshInterval(int refreshInterval) {
        this.refreshInterval = refreshInterval;
    }

    public void setServerCurrentTime(long serverCurrentTime) {
        this.serverCurrentTime = serverCurrentTime;
    }

    @Override
    public String toString() {
        return "HotListConfig{" +
                "refreshInterval='" + refreshInterval + '\'' +
                ", serverCurrentTime='" + serverCurrentTime +
                '}';
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(refreshInterval);
        dest.writeLong(serverCurrentTime);
    }

    public static final Creator<ListConfigBO> CREATOR = new Creator<ListConfigBO>() {
        @Override
        public ListConfigBO createFromParcel(Parcel source) {
            return new ListConfigBO(source);
        }

        @Override
        public ListConfigBO[] newArray(int size) {
            return new ListConfigBO[size];
        }
    };

}
