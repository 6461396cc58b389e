/*
 * Describes one novel as the widget shows it: ids, titles, description, cover, author, host, URL,
 * reading mode and update, recommend, listen and jump flags. It is Parcelable, and writeToParcel
 * and the Parcel constructor share one positional field order. equals picks its identity rule from
 * the book type, and hashCode uses only the author so it agrees with both rules.
 * NovelWidgetProvider reads an instance of this type from the connection manager to pause
 * listening.
 */
package com.vivo.browser.originoswidget;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import novel.widget.util.NovelWidgetLogger;

public class WidgetNovelInfo implements Parcelable {
    private String mBookId;
    private String mNovelCustomTitle;
    private String mNovelNormalTitle;
    private String mNovelDescription;
    private String mNovelCoverUrl;
    /**
     * Starts at -1 and is also reset to -1 at the top of the Parcel constructor, so a read that
     * fails before this field keeps -1.
     */
    private long mId = -1;
    private String mRecentReadChapter;
    private int mBookType;
    /**
     * Like mId, it defaults to -1 and is reset to -1 before parcel reading begins.
     */
    private int mReadModeType = -1;
    private String mUrl;
    private String mAuthor;
    private String mHost;
    private int mWebNovelCoverType;
    private boolean mIsUpdate;//是否可更新
    private boolean mIsRecommend = false; //是否是推书
    /**
     * Defaults to true, unlike the other flags, and the Parcel constructor restores that default
     * before reading.
     */
    private boolean mIsSupportListen = true;
    private boolean mNeedJump = false;//是否需要跳转
    private int mListenStatus;
    /**
     * mExtraInfo, mIsDefaultData and mFileName are not part of writeToParcel, so a copy rebuilt
     * from a Parcel has them null or false.
     */
    private String mExtraInfo;
    private boolean mIsDefaultData;
    private String mFileName;

    public void setExtraInfo(String extraInfo) {
        mExtraInfo = extraInfo;
    }

    public void setDefaultData(boolean defaultData) {
        mIsDefaultData = defaultData;
    }

    public String getFileName() {
        return mFileName;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getAuthor() {
        return mAuthor;
    }

    public String getBookId() {
        return mBookId;
    }

    public int getBookType() {
        return mBookType;
    }

    public String getHost() {
        return mHost;
    }

    public long getId() {
        return mId;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        WidgetNovelInfo info = (WidgetNovelInfo) obj;
        // 类型为1时按作者、标题和host比较，其余按bookId和作者比较
        if (mBookType == 1) {
            return mBookType == info.mBookType && TextUtils.equals(mAuthor, info.mAuthor)
                    && TextUtils.equals(mNovelCustomTitle, info.mNovelCustomTitle) && TextUtils.equals(mHost, info.mHost);
        } else {
            return TextUtils.equals(mBookId, info.mBookId) && TextUtils.equals(mAuthor, info.mAuthor);
        }
    }

    @Override
    public int hashCode() {
        // 两种比较方式都要求作者相同，因此只按作者计算
        return mAuthor != null ? mAuthor.hashCode() : 0;
    }

    public int getListenStatus() {
        return mListenStatus;
    }

    public String getNovelCoverUrl() {
        return mNovelCoverUrl;
    }

    public String getNovelCustomTitle() {
        return mNovelCustomTitle;
    }

    public String getNovelNormalTitle() {
        return mNovelNormalTitle;
    }

    public String getUrl() {
        return mUrl;
    }

    public int getWebNovelCoverType() {
        return mWebNovelCoverType;
    }

    public boolean isRecommend() {
        return mIsRecommend;
    }

    public boolean isSupportListen() {
        return mIsSupportListen;
    }

    public boolean isUpdate() {
        return mIsUpdate;
    }

    public void setAuthor(String author) {
        mAuthor = author;
    }

    public void setBookId(String bookId) {
        mBookId = bookId;
    }

    public void setBookType(int bookType) {
        mBookType = bookType;
    }

    public void setRecommend(boolean recommend) {
        mIsRecommend = recommend;
    }

    public void setSupportListen(boolean supportListen) {
        mIsSupportListen = supportListen;
    }

    public void setListenStatus(int listenStatus) {
        mListenStatus = listenStatus;
    }

    @Override
    public String toString() {
        return "WidgetNovelInfo{" +
                "mBookId='" + mBookId + '\'' +
                ", mNovelTitle='" + mNovelCustomTitle + '\'' +
                ", mBookType=" + mBookType +
                ", mIsUpdate=" + mIsUpdate +
                ", mIsRecommend=" + mIsRecommend +
                ", mIsSupportListen=" + mIsSupportListen +
                ", mListenStatus=" + mListenStatus +
                '}';
    }

    public void setNeedJump(boolean needJump) {
        mNeedJump = needJump;
    }

    public void setNovelCoverUrl(String novelCoverUrl) {
        mNovelCoverUrl = novelCoverUrl;
    }

    public void setNovelCustomTitle(String novelTitle) {
        mNovelCustomTitle = novelTitle;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mBookId);
        dest.writeString(mNovelCustomTitle);
        dest.writeString(mNovelNormalTitle);
        dest.writeString(mNovelDescription);
        dest.writeString(mNovelCoverUrl);
        dest.writeLong(mId);
        dest.writeString(mRecentReadChapter);
        dest.writeInt(mBookType);
        dest.writeInt(mReadModeType);
        dest.writeString(mUrl);
        dest.writeString(mAuthor);
        dest.writeString(mHost);
        dest.writeInt(mWebNovelCoverType);
        dest.writeByte(mIsUpdate ? (byte) 1 : 0);
        dest.writeInt(mIsRecommend ? 1 : 0);
        dest.writeInt(mIsSupportListen ? 1 : 0);
        dest.writeInt(mNeedJump ? 1 : 0);
        dest.writeInt(mListenStatus);
    }

    public WidgetNovelInfo() {

    }

    /**
     * Restores the field defaults before reading, then reads in writeToParcel's order. Any
     * exception while reading is logged instead of thrown, and the fields not yet read keep their
     * defaults.
     */
    public WidgetNovelInfo(Parcel in) {
        try {
            mId = -1;
            mReadModeType = -1;
            mIsRecommend = false;
            mIsSupportListen = true;
            mNeedJump = false;
            mBookId = in.readString();
            mNovelCustomTitle = in.readString();
            mNovelNormalTitle = in.readString();
            mNovelDescription = in.readString();
            mNovelCoverUrl = in.readString();
            mId = in.readLong();
            mRecentReadChapter = in.readString();
            mBookType = in.readInt();
            mReadModeType = in.readInt();
            mUrl = in.readString();
            mAuthor = in.readString();
            mHost = in.readString();
            mWebNovelCoverType = in.readInt();
            // The byte flag is true for any non-zero value, while the int flags below are true
            // only for exactly 1. A stored 2 would read as false for them.
            mIsUpdate = in.readByte() != 0;
            mIsRecommend = in.readInt() == 1;
            mIsSupportListen = in.readInt() == 1;
            mNeedJump = in.readInt() == 1;
            mListenStatus = in.readInt();
        } catch (Exception e) {
            NovelWidgetLogger.logErrorThrowable("WidgetNovelInfo", "Parcel in error", e);
        }
    }

    /**
     * Android finds this public static CREATOR by name to rebuild instances and arrays, including
     * the listening book that NovelWidgetProvider pauses.
     */
    public static final Creator<WidgetNovelInfo> CREATOR = new Creator<WidgetNovelInfo>() {
        @Override
        public WidgetNovelInfo createFromParcel(Parcel in) {
            return new WidgetNovelInfo(in);
        }

        @Override
        public WidgetNovelInfo[] newArray(int size) {
            return new WidgetNovelInfo[size];
        }
    };

    public void setUpdate(boolean update) {
        mIsUpdate = update;
    }

    public void setUrl(String url) {
        this.mUrl = url;
    }

}
