/*
 * Holds one film entry for the film widget and carries it between components as a Parcelable.
 * writeToParcel and the Parcel constructor walk the same fixed sequence of twenty-one fields, so
 * CREATOR can rebuild an object field by field. equals compares that same set of fields, while
 * hashCode hashes only four identity fields. Getters and setters expose a subset of the fields,
 * and the playback-progress and album fields are populated by the Parcel constructor.
 */
package com.vivo.browser.filmwidget.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Objects;

public class FilmWidgetFilmInfo implements Parcelable {

    private String webUrl;

    private String title;

    private String contentId;

    private String coverUrl;

    private String searchWord;

    /**
     * keyWord is not part of the parcel layout or of equals, so a copy rebuilt through CREATOR has
     * it null.
     */
    private String keyWord;

    public String getKeyWord() {
        return keyWord;
    }


    public String getContentId() {
        return contentId;
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    public String getSearchWord() {
        return searchWord;
    }

    public String getTitle() {
        return title;
    }

    public String getWebUrl() {
        return webUrl;
    }

    public void setContentId(String contentId) {
        this.contentId = contentId;
    }

    public void setCoverUrl(String coverUrl) {
        this.coverUrl = coverUrl;
    }

    public void setWebUrl(String webUrl) {
        this.webUrl = webUrl;
    }


    /**
     * Prints only five fields for logs, leaving out the progress, album and server fields.
     */
    @Override
    public String toString() {
        return "FilmWidgetFilmInfo{"
                + "webUrl='" + webUrl + '\''
                + ", title='" + title + '\''
                + ", contentId='" + contentId + '\''
                + ", videoType=" + videoType
                + ", coverUrl=" + coverUrl
                + '}';
    }

    private int videoType;
    private int percent;//播放的百分比进度
    private int historyType; //播放历史记录类型
    private long watchedPreciseDuration;//观看的进度
    private long videoPreciseDuration;//选集视频的总时长
    private long lastWatchedTime;//观看时间
    private String videoName;

    private String videoHistoryInfoStr;

    public FilmWidgetFilmInfo() {

    }

    public void setServerCoverUrl(String serverCoverUrl) {
        this.serverCoverUrl = serverCoverUrl;
    }

    public void setServerVideoTitle(String serverVideoTitle) {
        this.serverVideoTitle = serverVideoTitle;
    }

    /**
     * 原视频的标题
     */
    private String serverVideoTitle;
    /**
     * 原视频的图片
     */
    private String serverCoverUrl;

    private String movieCoverUrl;

    /**
     * Crosses the parcel as one byte, 1 for true and 0 for false, and is read back with any
     * non-zero byte meaning true.
     */
    private boolean isMovieMode = false;
    private int albumsIndex;
    private int albumsNum;
    private String albumsVideoName;

    private String movieCoverUrlFromNovel;

    /**
     * Reads fields in exactly the order writeToParcel writes them. Parcel values carry no names,
     * so adding, removing or reordering a field on one side only shifts every later read; for
     * example, swapping coverUrl and title would put the title string into coverUrl.
     */
    public FilmWidgetFilmInfo(Parcel in) {
        webUrl = in.readString();
        coverUrl = in.readString();
        title = in.readString();
        contentId = in.readString();
        videoType = in.readInt();
        searchWord = in.readString();
        percent = in.readInt();
        historyType = in.readInt();
        watchedPreciseDuration = in.readLong();
        videoPreciseDuration = in.readLong();
        lastWatchedTime = in.readLong();
        videoHistoryInfoStr = in.readString();
        videoName = in.readString();
        isMovieMode = in.readByte() != 0;
        albumsIndex = in.readInt();
        albumsNum = in.readInt();
        albumsVideoName = in.readString();
        serverVideoTitle = in.readString();
        serverCoverUrl = in.readString();
        movieCoverUrl = in.readString();
        movieCoverUrlFromNovel = in.readString();
    }

    /**
     * Two films are equal when every field of the parcel layout is, so an unchanged film list
     * delivered again equals the one shown.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // instanceof also rejects null, so equals(null) returns false without a
        // NullPointerException.
        if (!(o instanceof FilmWidgetFilmInfo)) {
            return false;
        }
        FilmWidgetFilmInfo f = (FilmWidgetFilmInfo) o;
        // Strings go through Objects.equals so two nulls match; for example, two films that both
        // lack searchWord still compare equal if every other field agrees.
        return videoType == f.videoType && percent == f.percent && historyType == f.historyType
                && watchedPreciseDuration == f.watchedPreciseDuration && videoPreciseDuration == f.videoPreciseDuration
                && lastWatchedTime == f.lastWatchedTime && isMovieMode == f.isMovieMode
                && albumsIndex == f.albumsIndex && albumsNum == f.albumsNum
                && Objects.equals(webUrl, f.webUrl) && Objects.equals(coverUrl, f.coverUrl)
                && Objects.equals(title, f.title) && Objects.equals(contentId, f.contentId)
                && Objects.equals(searchWord, f.searchWord) && Objects.equals(videoHistoryInfoStr, f.videoHistoryInfoStr)
                && Objects.equals(videoName, f.videoName) && Objects.equals(albumsVideoName, f.albumsVideoName)
                && Objects.equals(serverVideoTitle, f.serverVideoTitle) && Objects.equals(serverCoverUrl, f.serverCoverUrl)
                && Objects.equals(movieCoverUrl, f.movieCoverUrl) && Objects.equals(movieCoverUrlFromNovel, f.movieCoverUrlFromNovel);
    }

    /**
     * Hashes only webUrl, coverUrl, title and contentId, all of which equals also compares, so
     * equal objects always hash alike. Two entries for the same film at different progress collide
     * in a hash set but still differ under equals.
     */
    @Override
    public int hashCode() {
        return Objects.hash(webUrl, coverUrl, title, contentId);
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    /**
     * This order is the wire format shared with the Parcel constructor. flags is not consulted,
     * and every field written is a primitive or a String.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(webUrl);
        dest.writeString(coverUrl);
        dest.writeString(title);
        dest.writeString(contentId);
        dest.writeInt(videoType);
        dest.writeString(searchWord);
        dest.writeInt(percent);
        dest.writeInt(historyType);
        dest.writeLong(watchedPreciseDuration);
        dest.writeLong(videoPreciseDuration);
        dest.writeLong(lastWatchedTime);
        dest.writeString(videoHistoryInfoStr);
        dest.writeString(videoName);
        dest.writeByte((byte) (isMovieMode ? 1 : 0));
        dest.writeInt(albumsIndex);
        dest.writeInt(albumsNum);
        dest.writeString(albumsVideoName);
        dest.writeString(serverVideoTitle);
        dest.writeString(serverCoverUrl);
        dest.writeString(movieCoverUrl);
        dest.writeString(movieCoverUrlFromNovel);
    }

    /**
     * Required by the Parcelable contract; createFromParcel delegates to the Parcel constructor,
     * and newArray builds typed arrays for parcelled arrays.
     */
    public static final Creator<FilmWidgetFilmInfo> CREATOR = new Creator<FilmWidgetFilmInfo>() {
        @Override
        public FilmWidgetFilmInfo createFromParcel(Parcel in) {
            return new FilmWidgetFilmInfo(in);
        }

        @Override
        public FilmWidgetFilmInfo[] newArray(int size) {
            return new FilmWidgetFilmInfo[size];
        }
    };
}
