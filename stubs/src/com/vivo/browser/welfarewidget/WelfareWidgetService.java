// Stand-in for the data app's (com.vivo.browser) welfare widget service: speaks the binder protocol
// of app.welfare.connect.IWelfareWidgetInterface / IWelfareWidgetCallback, answers from the run's
// data file (BrowserData section "welfare") and records every request and report it is sent.
package com.vivo.browser.welfarewidget;

import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

import com.vivo.browser.welfarewidget.bean.WelfareWidgetNovelInfo;
import com.vivo.browser.welfarewidget.bean.WelfareWidgetSkitInfo;
import com.vivo.browser.welfarewidget.bean.WelfareWidgetVideoInfo;

import org.json.JSONObject;


import standin.browser.BrowserData;
import standin.browser.ReportingService;

public class WelfareWidgetService extends ReportingService {
    static final String CALLBACK = "com.vivo.browser.welfarewidget.IWelfareWidgetCallback";

    public WelfareWidgetService() {
        super("com.vivo.browser.welfarewidget.IWelfareWidgetInterface", "welfare:registerCallback", "welfare:reportEvent");
    }

    /** Tells the caller whether the browser was used and, if it was, sends the welfare content. */
    @Override
    protected void answer(IBinder callback) throws RemoteException {
        JSONObject section = BrowserData.section("welfare");
        boolean used = section.optBoolean("hasUsedBrowser", true);
        BrowserData.callBack(callback, CALLBACK, 2, data -> data.writeInt(used ? 1 : 0));
        if (!used) {
            return;
        }
        BrowserData.callBack(callback, CALLBACK, 1, data -> {
            data.writeInt(1);
            data.writeParcelable(novel(section.optJSONObject("novel")), 0);
            data.writeParcelable(skit(section.optJSONObject("skit")), 0);
            data.writeParcelable(video(section.optJSONObject("video")), 0);
        });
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
