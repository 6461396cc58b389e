/*
 * Describes one book shown in the widget: identifiers, display text, a recommend flag, reading
 * position, latest-chapter data and a creation time, all carried as a Parcelable. The Parcel
 * constructor and writeToParcel pair up field by field in the same order. createSample builds a
 * fixed filler instance with only a few fields set, and getters expose bookId, coverUrl, title and
 * the recommend flag.
 */
package com.vivo.browser.welfarewidget.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class WelfareWidgetNovelInfo implements Parcelable {
    private String bookId;
    private String title;
    private String author;
    private String coverUrl;
    private String description;
    private boolean isRecommend;
    private String pageOffset;
    private String latestChapter;
    private int latestChapterOrder;
    private long createTime;

    public WelfareWidgetNovelInfo() {
    }

    /**
     * Field order and types must match writeToParcel one for one; a single mismatched read shifts
     * and corrupts every field read after it.
     */
    public WelfareWidgetNovelInfo(Parcel in) {
        bookId = in.readString();
        title = in.readString();
        author = in.readString();
        coverUrl = in.readString();
        description = in.readString();
        // The boolean travels as a byte; any nonzero byte reads back as true, while writeToParcel
        // only ever writes 1 or 0.
        isRecommend = in.readByte() != 0;
        pageOffset = in.readString();
        latestChapter = in.readString();
        latestChapterOrder = in.readInt();
        createTime = in.readLong();
    }

    public String getBookId() {
        return bookId;
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    public String getTitle() {
        return title;
    }

    /**
     * Sets only bookId, author, title, description and the recommend flag; coverUrl, pageOffset
     * and latestChapter stay null, and latestChapterOrder and createTime stay 0.
     */
    public static WelfareWidgetNovelInfo createSample() {
        WelfareWidgetNovelInfo sampleInfo = new WelfareWidgetNovelInfo();
        sampleInfo.bookId = "N0700000000000011478";
        sampleInfo.author = "星零";
        sampleInfo.title = "上古";
        sampleInfo.isRecommend = true;
        sampleInfo.description = "";
        return sampleInfo;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(bookId);
        dest.writeString(title);
        dest.writeString(author);
        dest.writeString(coverUrl);
        dest.writeString(description);
        dest.writeByte((byte) (isRecommend ? 1 : 0));
        dest.writeString(pageOffset);
        dest.writeString(latestChapter);
        dest.writeInt(latestChapterOrder);
        dest.writeLong(createTime);
    }

    public static final Creator<WelfareWidgetNovelInfo> CREATOR = new Creator<WelfareWidgetNovelInfo>() {
        @Override
        public WelfareWidgetNovelInfo createFromParcel(Parcel in) {
            return new WelfareWidgetNovelInfo(in);
        }

        @Override
        public WelfareWidgetNovelInfo[] newArray(int size) {
            return new WelfareWidgetNovelInfo[size];
        }
    };

    public boolean isRecommend() {
        return isRecommend;
    }

    @Override
    public String toString() {
        // Prints only bookId and title; a null field appears as the text null.
        return "WelfareWidgetNovelInfo{" +
                "bookId='" + bookId + '\'' +
                ", title='" + title + '\'' +
                '}';
    }
}
