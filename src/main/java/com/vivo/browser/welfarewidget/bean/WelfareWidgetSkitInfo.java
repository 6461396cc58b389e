/*
 * Describes one skit entry for the widget: an id, a source, a name, a cover URL and a creation
 * time, carried as a Parcelable. The Parcel constructor reads the fields in the same order
 * writeToParcel writes them, which is what lets the Creator rebuild an instance. Getters expose
 * every field except the creation time.
 */
package com.vivo.browser.welfarewidget.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class WelfareWidgetSkitInfo implements Parcelable {
    public WelfareWidgetSkitInfo() {
    }
    private String skitId;
    private String skitSource;
    private String skitName;
    private String coverUrl;
    private long createTime;

    /**
     * Reads the four strings and then the long in the order writeToParcel wrote them; a string
     * written as null comes back as null.
     */
    public WelfareWidgetSkitInfo(Parcel in) {
        skitId = in.readString();
        skitSource = in.readString();
        skitName = in.readString();
        coverUrl = in.readString();
        createTime = in.readLong();
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    public String getSkitId() {
        return skitId;
    }

    public String getSkitName() {
        return skitName;
    }

    public String getSkitSource() {
        return skitSource;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(skitId);
        dest.writeString(skitSource);
        dest.writeString(skitName);
        dest.writeString(coverUrl);
        // createTime is written and read back but has no getter, so it only survives the round
        // trip.
        dest.writeLong(createTime);
    }

    public static final Creator<WelfareWidgetSkitInfo> CREATOR = new Creator<WelfareWidgetSkitInfo>() {
        @Override
        public WelfareWidgetSkitInfo createFromParcel(Parcel in) {
            return new WelfareWidgetSkitInfo(in);
        }

        @Override
        public WelfareWidgetSkitInfo[] newArray(int size) {
            return new WelfareWidgetSkitInfo[size];
        }
    };
}
