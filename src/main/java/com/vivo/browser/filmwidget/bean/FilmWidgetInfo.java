/*
 * Bundles the widget's film entries and hot search words into one Parcelable. The film list is
 * written with writeList, which tags each element with its class. It is read back into a new
 * ArrayList using the FilmWidgetFilmInfo class loader so each entry can be rebuilt through its
 * CREATOR. The word list uses the dedicated string-list calls.
 */
package com.vivo.browser.filmwidget.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class FilmWidgetInfo implements Parcelable {

    private List<FilmWidgetFilmInfo> filmInfoList;
    private List<String> hotWordList;

    public FilmWidgetInfo() {
    }

    public List<FilmWidgetFilmInfo> getFilmInfoList() {
        return filmInfoList;
    }

    public List<String> getHotWordList() {
        return hotWordList;
    }

    public void setFilmInfoList(List<FilmWidgetFilmInfo> filmInfoList) {
        this.filmInfoList = filmInfoList;
    }

    public void setHotWordList(List<String> hotWordList) {
        this.hotWordList = hotWordList;
    }

    /**
     * Reads in the same order writeToParcel writes: film list first, then the strings. A null film
     * list reads back as an empty ArrayList, while a null hot word list reads back as null.
     */
    public FilmWidgetInfo(Parcel in) {
        filmInfoList = new ArrayList<>();
        in.readList(filmInfoList, FilmWidgetFilmInfo.class.getClassLoader());
        hotWordList = in.createStringArrayList();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeList(filmInfoList);
        dest.writeStringList(hotWordList);

    }

    @Override
    public String toString() {
        return "FilmWidgetInfo{"
                + "filmInfoList=" + filmInfoList
                + ", hotWordList=" + hotWordList
                + '}';
    }

    public static final Creator<FilmWidgetInfo> CREATOR = new Creator<FilmWidgetInfo>() {
        @Override
        public FilmWidgetInfo createFromParcel(Parcel in) {
            return new FilmWidgetInfo(in);
        }

        @Override
        public FilmWidgetInfo[] newArray(int size) {
            return new FilmWidgetInfo[size];
        }
    };

}
