// Stand-in for the data app's (com.vivo.browser) film widget service: speaks the binder protocol of
// film.widget.connect.FilmWidgetInterface / FilmWidgetCallback (descriptors
// com.vivo.browser.filmwidget.IFilmWidgetInterface / IFilmWidgetCallback), answers from the run's
// data file (BrowserData section "film") and records every request and report it is sent.
package com.vivo.browser.filmwidget;

import android.os.Parcel;

import com.vivo.browser.filmwidget.bean.FilmWidgetFilmInfo;
import com.vivo.browser.filmwidget.bean.FilmWidgetInfo;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import standin.browser.BrowserData;
import standin.browser.ReportingService;

public class FilmWidgetService extends ReportingService {
    public FilmWidgetService() {
        super("com.vivo.browser.filmwidget.IFilmWidgetInterface", "com.vivo.browser.filmwidget.IFilmWidgetCallback",
                "film", "film:requestWidgetInfo", "film:sendTraceEvent");
    }

    /** The films and hot words. */
    @Override
    protected void writeContent(Parcel data, JSONObject section) {
        BrowserData.writeOptional(data, info(section));
    }

    /** The section's "films" and "hotWords"; null when the section holds neither. */
    static FilmWidgetInfo info(JSONObject section) {
        JSONArray films = section.optJSONArray("films");
        JSONArray words = section.optJSONArray("hotWords");
        if (films == null && words == null) {
            return null;
        }
        List<FilmWidgetFilmInfo> list = new ArrayList<>();
        for (int i = 0; films != null && i < films.length(); i++) {
            list.add(film(films.optJSONObject(i)));
        }
        List<String> hotWords = new ArrayList<>();
        for (int i = 0; words != null && i < words.length(); i++) {
            hotWords.add(words.optString(i));
        }
        FilmWidgetInfo info = new FilmWidgetInfo();
        info.setFilmInfoList(list);
        info.setHotWordList(hotWords);
        return info;
    }

    /** Writes one film in the bean's parcel layout and reads it back as the bean. */
    static FilmWidgetFilmInfo film(JSONObject f) {
        Parcel p = Parcel.obtain();
        p.writeString(f.optString("webUrl", null));
        p.writeString(f.optString("coverUrl", null));
        p.writeString(f.optString("title", null));
        p.writeString(f.optString("contentId", null));
        p.writeInt(f.optInt("videoType"));
        p.writeString(f.optString("searchWord", null));
        p.writeInt(f.optInt("percent"));
        p.writeInt(f.optInt("historyType"));
        p.writeLong(f.optLong("watchedPreciseDuration"));
        p.writeLong(f.optLong("videoPreciseDuration"));
        p.writeLong(f.optLong("lastWatchedTime"));
        p.writeString(f.optString("videoHistoryInfoStr", null));
        p.writeString(f.optString("videoName", null));
        p.writeByte((byte) (f.optBoolean("isMovieMode") ? 1 : 0));
        p.writeInt(f.optInt("albumsIndex"));
        p.writeInt(f.optInt("albumsNum"));
        p.writeString(f.optString("albumsVideoName", null));
        p.writeString(f.optString("serverVideoTitle", null));
        p.writeString(f.optString("serverCoverUrl", null));
        p.writeString(f.optString("movieCoverUrl", null));
        p.writeString(f.optString("movieCoverUrlFromNovel", null));
        return BrowserData.read(p, FilmWidgetFilmInfo.CREATOR);
    }
}
