/*
 * Parcelable position config holding three int settings and a list of HotContentConfig entries.
 * The list is nested through a typed list, so each entry is written and read by HotContentConfig's
 * own writeToParcel and CREATOR.
 */
package com.vivo.browser.drasanix.bean;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Keep;

import java.util.List;

@Keep
public class HotPositionConfig implements Parcelable {
    private int supportRefresh;
    private int refreshInterval;
    private int serverData;
    private List<HotContentConfig> hotContentConfigList;

    /**
     * Read order matches writeToParcel: three ints, then the list.
     */
    public HotPositionConfig(Parcel in) {
        supportRefresh = in.readInt();
        refreshInterval = in.readInt();
        serverData = in.readInt();
        // createTypedArrayList rebuilds each element with HotContentConfig.CREATOR. It returns
        // null when a null list was written, because writeTypedList records a -1 count for null.
        hotContentConfigList = in.createTypedArrayList(HotContentConfig.CREATOR);
    }

    public static final Creator<HotPositionConfig> CREATOR = new Creator() {
        @Override
        public Object createFromParcel(Parcel in) {
            return new HotPositionConfig(in);
        }

        @Override
        public Object[] newArray(int size) {
            return new HotPositionConfig[size];
        }
    };

    /**
     * Returns the stored list itself and may return null.
     */
    public List<HotContentConfig> getHotContentConfigList() {
        return hotContentConfigList;
    }

    public int getRefreshInterval() {
        return refreshInterval;
    }

    public int getServerData() {
        return serverData;
    }

    public int getSupportRefresh() {
        return supportRefresh;
    }

    public void setHotContentConfigList(List<HotContentConfig> hotContentConfigList) {
        this.hotContentConfigList = hotContentConfigList;
    }

    public void setRefreshInterval(int refreshInterval) {
        this.refreshInterval = refreshInterval;
    }

    public void setServerData(int serverData) {
        this.serverData = serverData;
    }

    public void setSupportRefresh(int supportRefresh) {
        this.supportRefresh = supportRefresh;
    }

    @Override
    public String toString() {
        return "HotPositionConfig{" +
                "supportRefresh=" + supportRefresh +
                ", refreshInterval=" + refreshInterval +
                ", serverData=" + serverData +
                ", hotContentConfigList=" + hotContentConfigList +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(supportRefresh);
        dest.writeInt(refreshInterval);
        dest.writeInt(serverData);
        // Writes an element count followed by each element, which is the layout
        // createTypedArrayList expects.
        dest.writeTypedList(hotContentConfigList);
    }
}
