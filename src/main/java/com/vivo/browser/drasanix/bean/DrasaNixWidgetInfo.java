/*
 * Parcelable pair of ScoresPreference and HotTopics. isEquals detects changed content by comparing
 * data versions, and isValid decides whether the content is usable. In both methods, status 4 on
 * the scores part decides which part of the content counts.
 */
package com.vivo.browser.drasanix.bean;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import androidx.annotation.Keep;

@Keep
public class DrasaNixWidgetInfo implements Parcelable {

    private ScoresPreference scoresPreference;

    private HotTopics hotTopics;


    public DrasaNixWidgetInfo() {

    }
    public DrasaNixWidgetInfo(Parcel in) {
        // Read order matches writeToParcel. readParcelable yields null where a null was written,
        // so either field may be null after unparceling.
        scoresPreference = in.readParcelable(ScoresPreference.class.getClassLoader());
        hotTopics = in.readParcelable(HotTopics.class.getClassLoader());
    }

    public static final Creator<DrasaNixWidgetInfo> CREATOR = new Creator() {
        @Override
        public Object createFromParcel(Parcel in) {
            return new DrasaNixWidgetInfo(in);
        }

        @Override
        public Object[] newArray(int size) {
            return new DrasaNixWidgetInfo[size];
        }
    };

    public HotTopics getHotTopics() {
        return hotTopics;
    }

    public ScoresPreference getScoresPreference() {
        return scoresPreference;
    }

    /**
     * Returns true for the same object. A null argument, or a null scores preference on either
     * side, returns false. TextUtils.equals treats two null versions as equal. When the score
     * versions match and the argument's status is 4, hot topics are ignored. Otherwise both hot
     * topics must be non-null with equal versions. Example: versions "a" and "a", argument status
     * 2, hot versions "x" and "y" gives false.
     */
    public boolean isEquals(DrasaNixWidgetInfo drasaNixWidgetInfo) {
        if (this == drasaNixWidgetInfo) {
            return true;
        }
        if (drasaNixWidgetInfo == null || getScoresPreference() == null || drasaNixWidgetInfo.getScoresPreference() == null) {
            return false;
        }
        if (TextUtils.equals(getScoresPreference().getDataVersion(), drasaNixWidgetInfo.getScoresPreference().getDataVersion())) {
            // The status is taken from the argument, not from this, so swapping the receiver and
            // the argument can change the result.
            if (drasaNixWidgetInfo.getScoresPreference().getStatus() == 4) {
                return true;
            }
            return getHotTopics() != null && drasaNixWidgetInfo.getHotTopics() != null
                    && TextUtils.equals(getHotTopics().getDataVersion(), drasaNixWidgetInfo.getHotTopics().getDataVersion());
        }
        return false;
    }

    /**
     * A null scores preference is invalid. Status 4 needs a non-empty getYfyd(); any other status
     * needs a non-empty hot position list.
     */
    public boolean isValid() {
        ScoresPreference scoresPreference = getScoresPreference();
        if (scoresPreference != null) {
            if (getScoresPreference().getStatus() == 4) {
                return getScoresPreference() != null && getScoresPreference().getYfyd() != null && !getScoresPreference().getYfyd().isEmpty();
            } else {
                return getHotTopics() != null && getHotTopics().getHotPositionConfig() != null && !getHotTopics().getHotPositionConfig().isEmpty();
            }
        }
        return false;
    }

    public void setHotTopics(HotTopics hotTopics) {
        this.hotTopics = hotTopics;
    }

    public void setScoresPreference(ScoresPreference scoresPreference) {
        this.scoresPreference = scoresPreference;
    }

    @Override
    public String toString() {
        return "DrasaNixWidgetInfo{" +
                "scoresPreference=" + scoresPreference +
                ", hotTopics=" + hotTopics +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // flags are passed down to the nested writeToParcel calls.
        dest.writeParcelable(scoresPreference, flags);
        dest.writeParcelable(hotTopics, flags);
    }
}
