// Stand-in for the data app's (com.vivo.browser) novel widget service: speaks the binder protocol of
// novel.widget.connect.WidgetInterface / WidgetCallback (INovelWidgetInterface / INovelWidgetCallBack),
// serves the book list from the run's data file (BrowserData section "novel"), plays and pauses a
// book (answering with its listen status) and records every request and report it is sent.
package com.vivo.browser.originoswidget;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;
import android.text.TextUtils;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import standin.browser.BrowserData;

public class NovelWidgetService extends Service {
    static final String DESCRIPTOR = "com.vivo.browser.originoswidget.INovelWidgetInterface";
    static final String CALLBACK = "com.vivo.browser.originoswidget.INovelWidgetCallBack";

    /** The widget's registered callback and the book now being listened to. */
    static IBinder callback;
    static String playingId;

    private final Binder binder = new Binder() {
        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case 1:
                    data.enforceInterface(DESCRIPTOR);
                    callback = data.readStrongBinder();
                    BrowserData.record("novel:registerCallback");
                    BrowserData.answer(flags, () -> send(1, -1, null));
                    return true;
                case 3:
                    data.enforceInterface(DESCRIPTOR);
                    BrowserData.record("novel:getNovelList");
                    reply.writeNoException();
                    reply.writeTypedList(books());
                    return true;
                case 4:
                case 5: {
                    data.enforceInterface(DESCRIPTOR);
                    WidgetNovelInfo info = data.readInt() != 0 ? WidgetNovelInfo.CREATOR.createFromParcel(data) : null;
                    String id = info == null ? null : info.getBookId();
                    // needJump (open the book as well) is the next-to-last int of the info's parcel
                    boolean jump = false;
                    if (info != null) {
                        data.setDataPosition(data.dataPosition() - 8);
                        jump = data.readInt() == 1;
                    }
                    BrowserData.record((code == 4 ? "novel:startListen " : "novel:pauseListen ") + id + " jump=" + jump);
                    if (info == null) {
                        return true;
                    }
                    if (code == 4 && info.isSupportListen()) {
                        playingId = id;
                        BrowserData.answer(flags, () -> {
                            send(2, 1, info);
                            send(2, 2, info);
                        });
                    } else if (code == 5 && TextUtils.equals(playingId, id)) {
                        playingId = null;
                        BrowserData.answer(flags, () -> send(2, 0, info));
                    }
                    return true;
                }
                case 6:
                case 7: {
                    data.enforceInterface(DESCRIPTOR);
                    String event = data.readString();
                    Map<?, ?> map = data.readHashMap(getClass().getClassLoader());
                    BrowserData.record((code == 6 ? "novel:reportEvent " : "novel:sendStatistics ") + event + " "
                            + (map == null ? null : new TreeMap<>(map)));
                    return true;
                }
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }
    };

    /** The book being listened to when the data app starts is the data file's one with listenStatus 2. */
    @Override
    public void onCreate() {
        super.onCreate();
        playingId = null;
        JSONArray list = BrowserData.section("novel").optJSONArray("books");
        for (int i = 0; list != null && i < list.length(); i++) {
            if (list.optJSONObject(i).optInt("listenStatus") == 2) {
                playingId = list.optJSONObject(i).optString("bookId", null);
                break;
            }
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    /** Callback code 1 (history ready) or 2 (listen status of a book). */
    static void send(int code, int status, WidgetNovelInfo info) throws RemoteException {
        if (callback == null) {
            return;
        }
        BrowserData.callBack(callback, CALLBACK, code, data -> {
            if (code == 2) {
                data.writeInt(status);
                data.writeInt(1);
                info.writeToParcel(data, 0);
            }
        });
    }

    /** The data file's books in WidgetNovelInfo's parcel layout; the playing one, and only it, has status 2. */
    static List<WidgetNovelInfo> books() {
        JSONArray list = BrowserData.section("novel").optJSONArray("books");
        if (list == null) {
            return null;
        }
        List<WidgetNovelInfo> books = new ArrayList<>();
        for (int i = 0; i < list.length(); i++) {
            JSONObject o = list.optJSONObject(i);
            Parcel p = Parcel.obtain();
            p.writeString(o.optString("bookId", null));
            p.writeString(o.optString("title", null));
            p.writeString(o.optString("normalTitle", null));
            p.writeString(o.optString("description", null));
            p.writeString(o.optString("cover", null));
            p.writeLong(o.optLong("id", -1));
            p.writeString(o.optString("recentChapter", null));
            p.writeInt(o.optInt("bookType"));
            p.writeInt(o.optInt("readModeType", -1));
            p.writeString(o.optString("url", null));
            p.writeString(o.optString("author", null));
            p.writeString(o.optString("host", null));
            p.writeInt(o.optInt("coverType"));
            p.writeByte((byte) (o.optBoolean("update") ? 1 : 0));
            p.writeInt(o.optBoolean("recommend") ? 1 : 0);
            p.writeInt(o.optBoolean("supportListen", true) ? 1 : 0);
            p.writeInt(0);
            int status = o.optInt("listenStatus");
            p.writeInt(TextUtils.equals(playingId, o.optString("bookId", null)) ? 2 : status == 2 ? 0 : status);
            books.add(BrowserData.read(p, WidgetNovelInfo.CREATOR));
        }
        return books;
    }
}
