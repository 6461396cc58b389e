// Stand-in for the data app's (com.vivo.browser) welfare widget service: speaks the binder protocol
// of app.welfare.connect.IWelfareWidgetInterface / IWelfareWidgetCallback, answers from the run's
// data file (BrowserData section "welfare") and records every request and report it is sent.
package com.vivo.browser.welfarewidget;

import android.os.Parcel;

import com.vivo.browser.welfarewidget.bean.WelfareWidgetNovelInfo;
import com.vivo.browser.welfarewidget.bean.WelfareWidgetSkitInfo;
import com.vivo.browser.welfarewidget.bean.WelfareWidgetVideoInfo;

import org.json.JSONObject;

import standin.browser.BrowserData;
import standin.browser.ReportingService;

public class WelfareWidgetService extends ReportingService {
    public WelfareWidgetService() {
        super("com.vivo.browser.welfarewidget.IWelfareWidgetInterface",
                "com.vivo.browser.welfarewidget.IWelfareWidgetCallback", "welfare", "welfare:registerCallback",
                "welfare:reportEvent");
    }

    /** The welfare content: a novel, a skit and a video. */
    @Override
    protected void writeContent(Parcel data, JSONObject section) {
        data.writeInt(1);
        data.writeParcelable(novel(section.optJSONObject("novel")), 0);
        data.writeParcelable(skit(section.optJSONObject("skit")), 0);
        data.writeParcelable(video(section.optJSONObject("video")), 0);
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
        return BrowserData.read(p, WelfareWidgetNovelInfo.CREATOR);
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
        return BrowserData.read(p, WelfareWidgetSkitInfo.CREATOR);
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
        return BrowserData.read(p, WelfareWidgetVideoInfo.CREATOR);
    }
}
