// Stand-in for the data app's (com.vivo.browser) welfare widget service: speaks the binder protocol
// of app.welfare.connect.IWelfareWidgetInterface / IWelfareWidgetCallback, answers from the run's
// data file (BrowserData section "welfare") and records every request and report it is sent.
package com.vivo.browser.welfarewidget;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

import com.vivo.browser.welfarewidget.bean.WelfareWidgetNovelInfo;
import com.vivo.browser.welfarewidget.bean.WelfareWidgetSkitInfo;
import com.vivo.browser.welfarewidget.bean.WelfareWidgetVideoInfo;

import org.json.JSONObject;

import java.util.Map;
import java.util.TreeMap;

import standin.browser.BrowserData;

public class WelfareWidgetService extends Service {
    static final String DESCRIPTOR = "com.vivo.browser.welfarewidget.IWelfareWidgetInterface";
    static final String CALLBACK = "com.vivo.browser.welfarewidget.IWelfareWidgetCallback";

    private final Binder binder = new Binder() {
        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            if (code == 1) {
                data.enforceInterface(DESCRIPTOR);
                IBinder callback = data.readStrongBinder();
                BrowserData.record("welfare:registerCallback");
                reply.writeNoException();
                if (callback != null) {
                    answer(callback);
                }
                return true;
            } else if (code == 2) {
                data.enforceInterface(DESCRIPTOR);
                String category = data.readString();
                int action = data.readInt();
                int value = data.readInt();
                Map<?, ?> content = data.readHashMap(getClass().getClassLoader());
                BrowserData.record("welfare:reportEvent " + category + " " + action + " " + value + " "
                        + (content == null ? null : new TreeMap<>(content)));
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

    /** Tells the caller whether the browser was used and, if it was, sends the welfare content. */
    static void answer(IBinder callback) throws RemoteException {
        JSONObject section = BrowserData.section("welfare");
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
        data = Parcel.obtain();
        try {
            data.writeInterfaceToken(CALLBACK);
            data.writeInt(1);
            data.writeParcelable(novel(section.optJSONObject("novel")), 0);
            data.writeParcelable(skit(section.optJSONObject("skit")), 0);
            data.writeParcelable(video(section.optJSONObject("video")), 0);
            callback.transact(1, data, null, IBinder.FLAG_ONEWAY);
        } finally {
            data.recycle();
        }
    }

    static WelfareWidgetNovelInfo novel(JSONObject o) {
        if (o == null) {
            return null;
        }
        Parcel p = Parcel.obtain();
        p.writeString(o.optString("bookId", null));
        p.writeString(o.optString("title", null));
        p.writeString(o.optString("author", null));
        p.writeString(o.optString("coverUrl", null));
        p.writeString(o.optString("description", null));
        p.writeByte((byte) (o.optBoolean("isRecommend") ? 1 : 0));
        p.writeString(o.optString("pageOffset", null));
        p.writeString(o.optString("latestChapter", null));
        p.writeInt(o.optInt("latestChapterOrder"));
        p.writeLong(o.optLong("createTime"));
        return read(p, WelfareWidgetNovelInfo.CREATOR);
    }

    static WelfareWidgetSkitInfo skit(JSONObject o) {
        if (o == null) {
            return null;
        }
        Parcel p = Parcel.obtain();
        p.writeString(o.optString("skitId", null));
        p.writeString(o.optString("skitSource", null));
        p.writeString(o.optString("skitName", null));
        p.writeString(o.optString("coverUrl", null));
        p.writeLong(o.optLong("createTime"));
        return read(p, WelfareWidgetSkitInfo.CREATOR);
    }

    static WelfareWidgetVideoInfo video(JSONObject o) {
        if (o == null) {
            return null;
        }
        Parcel p = Parcel.obtain();
        p.writeString(o.optString("coverUrl", null));
        p.writeString(o.optString("webUrl", null));
        p.writeString(o.optString("serverVideoId", null));
        p.writeString(o.optString("serverVideoTitle", null));
        p.writeLong(o.optLong("createTime"));
        return read(p, WelfareWidgetVideoInfo.CREATOR);
    }

    private static <T> T read(Parcel p, Parcelable.Creator<T> creator) {
        try {
            p.setDataPosition(0);
            return creator.createFromParcel(p);
        } finally {
            p.recycle();
        }
    }
}
