/*
 * Parcelable group of hot positions with a title and a version string. The data version feeds
 * change detection, and the position list is what makes the info valid when the scores status is
 * not 4.
 */
package com.vivo.browser.drasanix.bean;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Keep;

import java.util.List;

/**
 * dataVersion is what DrasaNixWidgetInfo.isEquals compares.
 */
@Keep
public class HotTopics implements Parcelable {
    private String dataVersion;
    private List<HotPositionConfig> hotPositionConfig;
    private String title;

    /**
     * Read order is version, list, title, matching writeToParcel. The list is rebuilt with
     * HotPositionConfig.CREATOR and is null if a null list was written.
     */
    public HotTopics(Parcel in) {
        dataVersion = in.readString();
        hotPositionConfig = in.createTypedArrayList(HotPositionConfig.CREATOR);
        title = in.readString();
    }

    public static final Creator<HotTopics> CREATOR = new Creator() {
        @Override
        public Object createFromParcel(Parcel in) {
            return new HotTopics(in);
        }

        @Override
        public Object[] newArray(int size) {
            return new HotTopics[size];
        }
    };

    public String getDataVersion() {
        return dataVersion;
    }

    /**
     * DrasaNixWidgetInfo.isValid requires this list to be non-null and non-empty when the scores
     * status is not 4.
     */
    public List<HotPositionConfig> getHotPositionConfig() {
        return hotPositionConfig;
    }

    public String getTitle() {
        return title;
    }

    public void setDataVersion(String dataVersion) {
        this.dataVersion = dataVersion;
    }

    public void setHotPositionConfig(List<HotPositionConfig> hotPositionConfig) {
        this.hotPositionConfig = hotPositionConfig;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    @Override
    public String toString() {
        return "HotTopics{" +
                "title='" + title + '\'' +
                ", dataVersion='" + dataVersion + '\'' +
                ", hotPositionConfig=" + hotPositionConfig +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Any reordering here must also be made in the Parcel constructor.
        dest.writeString(dataVersion);
        dest.writeTypedList(hotPositionConfig);
        dest.writeString(title);
    }
}
