/*
 * Holds one hot-list payload for Android parceling: a banner URL, a list of entries, a nested
 * refresh config, a data version string and a refresh flag. The Parcel constructor reads the
 * fields back in exactly the order writeToParcel writes them: string, typed list, nested
 * parcelable, string, boolean. isEquals decides sameness only from the server time carried in each
 * payload's config. The entries, banner and version play no part in that comparison.
 */
package com.vivo.browser.hotlistwidget.bean;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Keep;

import java.util.List;

/**
 * 热榜INFO
 */
@Keep
public class HotListInfo implements Parcelable {

    private String bannerUrl;
    private List<HotNewsListData> hotChannelList;
    private ListConfigBO listConfig;
    /**
     * Starts false and travels last in the parcel, after dataVersion.
     */
    private boolean isRefreshStamp = false;
    private String dataVersion;

    /**
     * Must mirror writeToParcel field for field, because changing the order on one side shifts
     * every later read. Parcel.readBoolean and writeBoolean exist only from Android API level 29.
     */
    public HotListInfo(Parcel parcel) {
        bannerUrl = parcel.readString();
        // Each element is rebuilt through HotNewsListData.CREATOR. A list written as null comes
        // back as null rather than empty.
        hotChannelList = parcel.createTypedArrayList(HotNewsListData.CREATOR);
        // ListConfigBO's class loader is passed so the nested parcelable class can be resolved
        // while unparceling.
        listConfig = parcel.readParcelable(ListConfigBO.class.getClassLoader());
        dataVersion = parcel.readString();
        isRefreshStamp = parcel.readBoolean();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getBannerUrl() {
        return bannerUrl;
    }

    public String getDataVersion() {
        return dataVersion;
    }

    public List<HotNewsListData> getHotChannelList() {
        return hotChannelList;
    }

    public ListConfigBO getListConfig() {
        return listConfig;
    }

    /**
     * Returns true for the same reference. Returns false when info is null or either side lacks a
     * config, even if both configs are null. Otherwise only serverCurrentTime is compared. For
     * example, two payloads with different entry lists but server times of 1000 and 1000 count as
     * equal.
     */
    public boolean isEquals(HotListInfo info) {
        if (this == info) {
            return true;
        }

        if (info == null || getListConfig() == null || info.getListConfig() == null) {
            return false;
        }

        return (getListConfig().getServerCurrentTime() == info.getListConfig().getServerCurrentTime());
    }

    public boolean isRefreshStamp() {
        return isRefreshStamp;
    }

    public void setBannerUrl(String bannerUrl) {
        this.bannerUrl = bannerUrl;
    }

    public void setDataVersion(String dataVersion) {
        this.dataVersion = dataVersion;
    }

    public void setHotChannelList(List<HotNewsListData> hotChannelList) {
        this.hotChannelList = hotChannelList;
    }

    public void setListConfig(ListConfigBO listConfig) {
        this.listConfig = listConfig;
    }

    public void setRefreshStamp(boolean refreshStamp) {
        isRefreshStamp = refreshStamp;
    }

    @Override
    public String toString() {
        return "HotListInfo{" +
                "bannerUrl='" + bannerUrl + '\'' +
                ", hotChannelList='" + hotChannelList + '\'' +
                ", listConfig='" + listConfig +
                ", isRefreshStamp='" + isRefreshStamp +
                ", hashCode='" + hashCode() +
                '}';
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(bannerUrl);
        // Writes the element count and then each element's own writeToParcel output, which the
        // constructor's createTypedArrayList reads back.
        dest.writeTypedList(hotChannelList);
        dest.writeParcelable(listConfig, flags);
        dest.writeString(dataVersion);
        dest.writeBoolean(isRefreshStamp);
    }

    /**
     * Android looks up this public static CREATOR field by name to rebuild instances and arrays
     * from a Parcel.
     */
    public static final Creator<HotListInfo> CREATOR = new Creator<HotListInfo>() {
        @Override
        public HotListInfo createFromParcel(Parcel source) {
            return new HotListInfo(source);
        }

        @Override
        public HotListInfo[] newArray(int size) {
            return new HotListInfo[size];
        }
    };
}
