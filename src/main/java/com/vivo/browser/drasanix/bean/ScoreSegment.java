/*
 * Holds one point of a score distribution, a score and the count paired with it, and sends it
 * across a Parcel as two ints in a fixed order.
 */
package com.vivo.browser.drasanix.bean;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Keep;

@Keep
public class ScoreSegment implements Parcelable {

    private int score;  // 分数段
    private int tempNum;    // 人数

    /**
     * Reads score first and then tempNum, the same order writeToParcel writes them; if either side
     * swapped the order, the two values would be exchanged without any error.
     */
    public ScoreSegment(Parcel in) {
        this.score = in.readInt();
        this.tempNum = in.readInt();
    }

    /**
     * Used by Parcel.createTypedArrayList, as ScoresPreference does for its yfyd list, to rebuild
     * lists of segments.
     */
    public final static Parcelable.Creator<ScoreSegment> CREATOR = new Creator() {
        public ScoreSegment createFromParcel(Parcel source) {
            return new ScoreSegment(source);
        }

        public ScoreSegment[] newArray(int size) {
            return new ScoreSegment[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    public int getScore() {
        return score;
    }

    public int getTempNum() {
        return tempNum;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public void setTempNum(int tempNum) {
        this.tempNum = tempNum;
    }

    @Override
    public String toString() {
        return "ScoreSegment{" +
                "score=" + score +
                ", tempNum=" + tempNum +
                '}';
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.score);
        dest.writeInt(this.tempNum);
    }
}
