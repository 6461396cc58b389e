/*
 * Describes one entry of a hot list: title, content type, a numeric tag with its image, an id, a
 * detail URL and a list-jump URL, a raw score with its preformatted text, related image URLs and a
 * unique list id. Entries travel inside HotListInfo, which writes them with writeTypedList and
 * reads them back through this class's CREATOR. Apart from parceling and toString, the class only
 * stores and returns values, with no validation or derived fields.
 */
package com.vivo.browser.hotlistwidget.bean;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Keep;

import java.util.List;

/**
 * 热榜数据
 */
@Keep
public class HotNewsListData implements Parcelable {

    private String name; //标题
    private int type; //内容类型
    /**
     * Kept as a plain int. Its meaning is not defined in this class, and it is parcelled right
     * after type.
     */
    private int tag;
    private String tagImage; //标签图片
    private String vivoId; //内容唯一vivoid
    private String detailUrl; //内容详情Url
    private String h5Url; //热榜列表跳转地址
    /**
     * score and scoreText are set independently. Changing score through setScore does not
     * regenerate scoreText, so callers must keep the two in step.
     */
    private long score; //热度分数
    private String scoreText; //格式化后热度分数
    private List<String> images;//相关图片

    /**
     * Written and read last in the parcel. Any field added later must go after it on both sides to
     * keep old ordering intact.
     */
    private String hotListUniqueId;

    /**
     * Reads eleven values in the same order writeToParcel writes them. A mismatch in type or
     * position on either side corrupts every following field.
     */
    public HotNewsListData(Parcel parcel) {
        name = parcel.readString();
        type = parcel.readInt();
        tag = parcel.readInt();
        tagImage = parcel.readString();
        vivoId = parcel.readString();
        detailUrl = parcel.readString();
        h5Url = parcel.readString();
        score = parcel.readLong();
        scoreText = parcel.readString();
        // A null list written by writeStringList comes back as null, not as an empty list.
        images = parcel.createStringArrayList();
        hotListUniqueId = parcel.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getDetailUrl() {
        return detailUrl;
    }

    public String getH5Url() {
        return h5Url;
    }

    public String getHotListUniqueId() {
        return hotListUniqueId;
    }

    public List<String> getImages() {
        return images;
    }

    public String getName() {
        return name;
    }

    public long getScore() {
        return score;
    }

    public String getScoreText() {
        return scoreText;
    }

    public int getTag() {
        return tag;
    }

    public String getTagImage() {
        return tagImage;
    }

    public int getType() {
        return type;
    }

    public String getVivoId() {
        return vivoId;
    }

    public void setDetailUrl(String detailUrl) {
        this.detailUrl = detailUrl;
    }

    public void setH5Url(String h5Url) {
        this.h5Url = h5Url;
    }

    public void setHotListUniqueId(String hotListUniqueId) {
        this.hotListUniqueId = hotListUniqueId;
    }

    public void setImages(List<String> images) {
        this.images = images;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setScore(long score) {
        this.score = score;
    }

    public void setScoreText(String scoreText) {
        this.scoreText = scoreText;
    }

    public void setTag(int tag) {
        this.tag = tag;
    }

    public void setTagImage(String tagImage) {
        this.tagImage = tagImage;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setVivoId(String vivoId) {
        this.vivoId = vivoId;
    }

    @Override
    public String toString() {
        return "HotNewsListData{" +
                "name='" + name + '\'' +
                ", type='" + type + '\'' +
                ", tag=" + tag + '\'' +
                ", tagImage=" + tagImage + '\'' +
                ", vivoId=" + vivoId + '\'' +
                ", detailUrl=" + detailUrl + '\'' +
                ", h5Url=" + h5Url + '\'' +
                ", score=" + score + '\'' +
                ", scoreText=" + scoreText + '\'' +
                ", scoreText=" + scoreText + '\'' +
                ", scoreText=" + scoreText +
                '}';
    }

    /**
     * Strings, ints and the long are written positionally with no field tags. Only the order links
     * this method to the Parcel constructor.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeInt(type);
        dest.writeInt(tag);
        dest.writeString(tagImage);
        dest.writeString(vivoId);
        dest.writeString(detailUrl);
        dest.writeString(h5Url);
        dest.writeLong(score);
        dest.writeString(scoreText);
        dest.writeStringList(images);
        dest.writeString(hotListUniqueId);
    }

    /**
     * HotListInfo's constructor passes this CREATOR to createTypedArrayList to rebuild each entry
     * of its list.
     */
    public static final Creator<HotNewsListData> CREATOR = new Creator<HotNewsListData>() {
        @Override
        public HotNewsListData createFromParcel(Parcel source) {
            return new HotNewsListData(source);
        }

        @Override
        public HotNewsListData[] newArray(int size) {
            return new HotNewsListData[size];
        }
    };
}
