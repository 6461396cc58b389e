/*
 * Holds one widget content item as a type tag plus a novel, skit or video payload, and carries it
 * between processes as a Parcelable. Each single-payload constructor sets the tag to match its
 * payload. The no-argument constructor leaves the tag at 0, which toString reports as UNKNOWN.
 * Serialization writes only the three nested payloads in a fixed order. The Parcel constructor
 * reads them back in that order and rebuilds the tag from the first non-null one.
 */
package com.vivo.browser.welfarewidget.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class WelfareWidgetInfo implements Parcelable {
    public static final int TYPE_NOVEL = 1;
    public static final int TYPE_SKIT = 2;
    public static final int TYPE_VIDEO = 3;

    /**
     * Selects which payload toString prints; stays 0 after the no-argument constructor, and after
     * unparceling when all three payloads were null.
     */
    private int type;
    private WelfareWidgetNovelInfo novelInfo;
    private WelfareWidgetSkitInfo skitInfo;
    private WelfareWidgetVideoInfo videoInfo;

    public WelfareWidgetInfo() {
    }

    /**
     * Reads must mirror writeToParcel exactly, because each readParcelable consumes either a null
     * marker or a whole nested object, so reordering would misread the data that follows.
     */
    public WelfareWidgetInfo(Parcel in) {
        novelInfo = in.readParcelable(WelfareWidgetNovelInfo.class.getClassLoader());
        skitInfo = in.readParcelable(WelfareWidgetSkitInfo.class.getClassLoader());
        videoInfo = in.readParcelable(WelfareWidgetVideoInfo.class.getClassLoader());
        // The type is not written to the parcel; derive it from whichever info is present
        if (novelInfo != null) {
            type = TYPE_NOVEL;
        } else if (skitInfo != null) {
            type = TYPE_SKIT;
        } else if (videoInfo != null) {
            type = TYPE_VIDEO;
        }
    }

    public WelfareWidgetInfo(WelfareWidgetNovelInfo novelInfo) {
        this.type = TYPE_NOVEL;
        this.novelInfo = novelInfo;
    }

    public WelfareWidgetInfo(WelfareWidgetSkitInfo skitInfo) {
        this.type = TYPE_SKIT;
        this.skitInfo = skitInfo;
    }

    public WelfareWidgetInfo(WelfareWidgetVideoInfo videoInfo) {
        this.type = TYPE_VIDEO;
        this.videoInfo = videoInfo;
    }

    public WelfareWidgetNovelInfo getNovelInfo() {
        return novelInfo;
    }

    public WelfareWidgetSkitInfo getSkitInfo() {
        return skitInfo;
    }

    public WelfareWidgetVideoInfo getVideoInfo() {
        return videoInfo;
    }

    /**
     * Retags the item as a novel but leaves skitInfo and videoInfo as they were; those are still
     * written to the parcel, and the reader's novel-first check gives the same tag after a round
     * trip.
     */
    public void setNovelInfo(WelfareWidgetNovelInfo novelInfo) {
        this.novelInfo = novelInfo;
        this.type = TYPE_NOVEL;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order novel, skit, video must match the Parcel constructor; a null payload is
        // written as a null marker, so all three slots are written every time.
        dest.writeParcelable(novelInfo, flags);
        dest.writeParcelable(skitInfo, flags);
        dest.writeParcelable(videoInfo, flags);
    }

    /**
     * The Android Parcelable machinery requires this static field to rebuild instances and arrays
     * from a Parcel.
     */
    public static final Creator<WelfareWidgetInfo> CREATOR = new Creator<WelfareWidgetInfo>() {
        @Override
        public WelfareWidgetInfo createFromParcel(Parcel in) {
            return new WelfareWidgetInfo(in);
        }

        @Override
        public WelfareWidgetInfo[] newArray(int size) {
            return new WelfareWidgetInfo[size];
        }
    };

    @Override
    public String toString() {
        // Prints only the payload matching the tag; any other tag value falls through to UNKNOWN
        // with no payload details.
        switch (type) {
            case TYPE_NOVEL:
                return "WelfareWidgetInfo{" +
                        "type=NOVEL" +
                        ", novelInfo=" + novelInfo +
                        '}';
            case TYPE_SKIT:
                return "WelfareWidgetInfo{" +
                        "type=SKIT" +
                        ", skitInfo=" + skitInfo +
                        '}';
            case TYPE_VIDEO:
                return "WelfareWidgetInfo{" +
                        "type=VIDEO" +
                        ", videoInfo=" + videoInfo +
                        '}';
            default:
                return "WelfareWidgetInfo{" +
                        "type=UNKNOWN" +
                        '}';
        }
    }
}
