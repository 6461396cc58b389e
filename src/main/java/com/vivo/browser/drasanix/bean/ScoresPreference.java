/*
 * Carries the state shown in the widget: a status stage from the STATUS_ constants, a countdown,
 * two lists of function links, a score distribution and the user's score, rank and three counts,
 * plus province, batch and subject strings. It is passed between components as a Parcelable, and
 * the Parcel constructor reads the fields in exactly the order writeToParcel writes them. Getters
 * and setters store and return the given references directly, so callers share the lists with this
 * object instead of getting copies.
 */
package com.vivo.browser.drasanix.bean;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Keep;

import java.util.List;

@Keep
public class ScoresPreference implements Parcelable {


    /**
     * STATUS_UNKNOW is -1, which keeps it apart from the stage values 1 to 4; no constant uses 0.
     */
    public static final int STATUS_UNKNOW = -1; // 未知
    public static final int STATUS_EXAM_BEFORE = 1; // 考试未开始
    public static final int STATUS_EXAMINATION = 2; // 考试中
    public static final int STATUS_INPUT_SCORE_BEFORE = 3; // 输分未开始
    public static final int STATUS_INPUT_SCORE_AFTER = 4; // 输分结束
    /**
     * Only a reference value for serverData; this class never compares the two itself, so callers
     * decide what a match means.
     */
    public static final int SERVER_DATA_DEFAULT = 1;    // 服务端返回数据配置

    private String dataVersion;
    private int serverData; //  服务端数据配置
    private int status;
    private long countdownDay;
    private List<AtomicFunctionLinkBO> homePageList;
    private List<AtomicFunctionLinkBO> functionList;
    /**
     * ChartLineView.setData takes a List<ScoreSegment> and treats its first element as the lowest
     * score and its last as the highest, so a list meant for it has to be sorted by ascending
     * score.
     */
    private List<ScoreSegment> yfyd;
    private int score;
    private String realRank;
    private int impactableNum;
    private int safeNum;
    private int guaranteedNum;
    private String subjectAbbreviation;
    private String province;
    private String batch;

    /**
     * The read order is dataVersion, status, countdownDay, the three typed lists, score, realRank,
     * the three counts, the three strings and finally serverData, which is read last even though
     * it is declared second. A new field has to go in at the same position here and in
     * writeToParcel, or every later field is read from the wrong bytes.
     */
    public ScoresPreference(Parcel in) {
        this.dataVersion = in.readString();
        this.status = in.readInt();
        this.countdownDay = in.readLong();
        // createTypedArrayList returns null when a null list was written, so these lists can come
        // back null rather than empty.
        this.homePageList = in.createTypedArrayList(AtomicFunctionLinkBO.CREATOR);
        this.functionList = in.createTypedArrayList(AtomicFunctionLinkBO.CREATOR);
        this.yfyd = in.createTypedArrayList(ScoreSegment.CREATOR);
        this.score = in.readInt();
        this.realRank = in.readString();
        this.impactableNum = in.readInt();
        this.safeNum = in.readInt();
        this.guaranteedNum = in.readInt();
        this.subjectAbbreviation = in.readString();
        this.province = in.readString();
        this.batch = in.readString();
        this.serverData = in.readInt();
    }

    /**
     * Lets a Parcel, for example Intent extras, rebuild the object; newArray is used when an array
     * of this type is unparcelled.
     */
    public final static Parcelable.Creator<ScoresPreference> CREATOR = new Creator() {
        public ScoresPreference createFromParcel(Parcel source) {
            return new ScoresPreference(source);
        }

        public ScoresPreference[] newArray(int size) {
            return new ScoresPreference[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    public String getBatch() {
        return batch;
    }

    public long getCountdownDay() {
        return countdownDay;
    }

    public String getDataVersion() {
        return dataVersion;
    }

    public List<AtomicFunctionLinkBO> getFunctionList() {
        return functionList;
    }

    public int getGuaranteedNum() {
        return guaranteedNum;
    }

    public List<AtomicFunctionLinkBO> getHomePageList() {
        return homePageList;
    }

    public int getImpactableNum() {
        return impactableNum;
    }

    public String getProvince() {
        return province;
    }

    public String getRealRank() {
        return realRank;
    }

    public int getSafeNum() {
        return safeNum;
    }

    public int getScore() {
        return score;
    }

    public int getServerData() {
        return serverData;
    }

    public int getStatus() {
        return status;
    }

    public String getSubjectAbbreviation() {
        return subjectAbbreviation;
    }

    public List<ScoreSegment> getYfyd() {
        return yfyd;
    }

    public void setBatch(String batch) {
        this.batch = batch;
    }

    public void setCountdownDay(long countdownDay) {
        this.countdownDay = countdownDay;
    }

    public void setDataVersion(String dataVersion) {
        this.dataVersion = dataVersion;
    }

    public void setFunctionList(List<AtomicFunctionLinkBO> functionList) {
        this.functionList = functionList;
    }

    public void setGuaranteedNum(int guaranteedNum) {
        this.guaranteedNum = guaranteedNum;
    }

    public void setHomePageList(List<AtomicFunctionLinkBO> homePageList) {
        this.homePageList = homePageList;
    }

    public void setImpactableNum(int impactableNum) {
        this.impactableNum = impactableNum;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public void setRealRank(String realRank) {
        this.realRank = realRank;
    }

    public void setSafeNum(int safeNum) {
        this.safeNum = safeNum;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public void setServerData(int serverData) {
        this.serverData = serverData;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setSubjectAbbreviation(String subjectAbbreviation) {
        this.subjectAbbreviation = subjectAbbreviation;
    }

    public void setYfyd(List<ScoreSegment> yfyd) {
        this.yfyd = yfyd;
    }

    /**
     * The nested lists print through each element's own toString, which for yfyd is
     * ScoreSegment's.
     */
    @Override
    public String toString() {
        return "ScoresPreference{" +
                "dataVersion='" + dataVersion + '\'' +
                ", serverData=" + serverData +
                ", status=" + status +
                ", countdownDay=" + countdownDay +
                ", homePageList=" + homePageList +
                ", functionList=" + functionList +
                ", yfyd=" + yfyd +
                ", score=" + score +
                ", realRank=" + realRank +
                ", impactableNum=" + impactableNum +
                ", safeNum=" + safeNum +
                ", guaranteedNum=" + guaranteedNum +
                ", subjectAbbreviation='" + subjectAbbreviation + '\'' +
                ", province='" + province + '\'' +
                ", batch='" + batch + '\'' +
                '}';
    }

    /**
     * writeTypedList writes a -1 marker for a null list, and otherwise writes the size followed by
     * each element through its own writeToParcel. serverData is written last to match the
     * constructor.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.dataVersion);
        dest.writeInt(this.status);
        dest.writeLong(this.countdownDay);
        dest.writeTypedList(this.homePageList);
        dest.writeTypedList(this.functionList);
        dest.writeTypedList(this.yfyd);
        dest.writeInt(this.score);
        dest.writeString(this.realRank);
        dest.writeInt(this.impactableNum);
        dest.writeInt(this.safeNum);
        dest.writeInt(this.guaranteedNum);
        dest.writeString(this.subjectAbbreviation);
        dest.writeString(this.province);
        dest.writeString(this.batch);
        dest.writeInt(this.serverData);
    }
}
