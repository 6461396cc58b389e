/*
 * Describes one video entry for the widget: a cover URL, a web URL, a server-side id and title,
 * and a creation time, carried as a Parcelable. The Parcel constructor reads the fields in the
 * same order writeToParcel writes them, and the Creator relies on that pairing to rebuild
 * instances. Getters expose every field except the creation time.
 */
package com.vivo.browser.welfarewidget.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class WelfareWidgetVideoInfo implements Parcelable {
    public WelfareWidgetVideoInfo() {
    }

    private String coverUrl;
    private String webUrl;
    private String serverVideoId;
    private String serverVideoTitle;
    private long createTime;

    /**
     * Reads the four strings and then the long in writeToParcel's order; swapping any two reads
     * would silently exchange their values.
     */
    public WelfareWidgetVideoInfo(Parcel in) {
        coverUrl = in.readString();
        webUrl = in.readString();
        serverVideoId = in.readString();
        serverVideoTitle = in.readString();
        createTime = in.readLong();
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    public String getServerVideoId() {
        return serverVideoId;
    }

    public String getServerVideoTitle() {
        return serverVideoTitle;
    }

    public String getWebUrl() {
        return webUrl;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(coverUrl);
        dest.writeString(webUrl);
        dest.writeString(serverVideoId);
        dest.writeString(serverVideoTitle);
        // createTime has no getter; it is only carried through the parcel round trip.
        dest.writeLong(createTime);
    }

    public static final Creator<WelfareWidgetVideoInfo> CREATOR = new Creator<WelfareWidgetVideoInfo>() {
        @Override
        public WelfareWidgetVideoInfo createFromParcel(Parcel in) {
            return new WelfareWidgetVideoInfo(in);
        }

        @Override
        public WelfareWidgetVideoInfo[] newArray(int size) {
            return new WelfareWidgetVideoInfo[size];
        }
    };
}
