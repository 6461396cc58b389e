// Stand-in for the data app's (com.vivo.browser) film widget service: speaks the binder protocol of
// film.widget.connect.FilmWidgetInterface / FilmWidgetCallback (descriptors
// com.vivo.browser.filmwidget.IFilmWidgetInterface / IFilmWidgetCallback), answers from the run's
// data file (BrowserData section "film") and records every request and report it is sent.
package com.vivo.browser.filmwidget;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import com.vivo.browser.filmwidget.bean.FilmWidgetFilmInfo;
import com.vivo.browser.filmwidget.bean.FilmWidgetInfo;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import standin.browser.BrowserData;

public class FilmWidgetService extends Service {
    static final String DESCRIPTOR = "com.vivo.browser.filmwidget.IFilmWidgetInterface";
    static final String CALLBACK = "com.vivo.browser.filmwidget.IFilmWidgetCallback";

    private final Binder binder = new Binder() {
        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            if (code == 1) {
                data.enforceInterface(DESCRIPTOR);
                IBinder callback = data.readStrongBinder();
                BrowserData.record("film:requestWidgetInfo");
                reply.writeNoException();
                if (callback != null) {
                    answer(callback);
                }
                return true;
            } else if (code == 2) {
                data.enforceInterface(DESCRIPTOR);
                String eventId = data.readString();
                int eventType = data.readInt();
                int isAutoTrigger = data.readInt();
                Map<?, ?> map = data.readHashMap(getClass().getClassLoader());
                BrowserData.record("film:sendTraceEvent " + eventId + " " + eventType + " " + isAutoTrigger + " "
                        + (map == null ? null : new TreeMap<>(map)));
                reply.writeNoException();
                return true;
            }
            return super.onTransact(code, data, reply, flags);
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    /** Tells the caller whether the browser was used and, if it was, sends the films and hot words. */
    static void answer(IBinder callback) throws RemoteException {
        JSONObject section = BrowserData.section("film");
        boolean used = section.optBoolean("hasUsedBrowser", true);
        Parcel data = Parcel.obtain();
        try {
            data.writeInterfaceToken(CALLBACK);
            data.writeInt(used ? 1 : 0);
            callback.transact(2, data, null, IBinder.FLAG_ONEWAY);
        } finally {
            data.recycle();
        }
        if (!used) {
            return;
        }
        FilmWidgetInfo info = info(section);
        data = Parcel.obtain();
        try {
            data.writeInterfaceToken(CALLBACK);
            if (info != null) {
                data.writeInt(1);
                info.writeToParcel(data, 0);
            } else {
                data.writeInt(0);
            }
            callback.transact(1, data, null, IBinder.FLAG_ONEWAY);
        } finally {
            data.recycle();
        }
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
        try {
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
            p.setDataPosition(0);
            return FilmWidgetFilmInfo.CREATOR.createFromParcel(p);
        } finally {
            p.recycle();
        }
    }
}
