// Stand-in for the data app's (com.vivo.browser) hot-list widget service: speaks the binder protocol
// of hotlist.callback.HotListWidgetInterface / HotListWidgetCallback, answers registerCallback from
// the run's data file (BrowserData section "hotlist") and records every request and report it is sent.
package com.vivo.browser.hotlistwidget;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import com.google.gson.Gson;
import com.vivo.browser.hotlistwidget.bean.HotListInfo;

import org.json.JSONObject;

import java.util.Map;
import java.util.TreeMap;

import standin.browser.BrowserData;

public class HotListWidgetService extends Service {
    static final String DESCRIPTOR = "com.vivo.browser.hotlistwidget.interfaces.IHotListWidgetInterface";
    static final String CALLBACK = "com.vivo.browser.hotlistwidget.interfaces.IHotListWidgetCallBack";
    static final String[] REPORTS = {null, null, "reportExpose", "reportClick", "reportEvent", "reportShow"};

    private final Binder binder = new Binder() {
        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            if (code == 1) {
                data.enforceInterface(DESCRIPTOR);
                IBinder callback = data.readStrongBinder();
                BrowserData.record("hotlist:registerCallback");
                if (callback != null) {
                    BrowserData.answer(flags, () -> answer(callback));
                }
                return true;
            } else if (code >= 2 && code <= 5) {
                data.enforceInterface(DESCRIPTOR);
                String event = data.readString();
                Map<?, ?> params = data.readHashMap(getClass().getClassLoader());
                BrowserData.record("hotlist:" + REPORTS[code] + " " + event + " "
                        + (params == null ? null : new TreeMap<>(params)));
                return true;
            } else if (code == 6) {
                data.enforceInterface(DESCRIPTOR);
                BrowserData.record("hotlist:refresh");
                return true;
            }
            return super.onTransact(code, data, reply, flags);
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    /** Tells the caller whether the browser was used (when the data says), then sends the hot list. */
    static void answer(IBinder callback) throws RemoteException {
        JSONObject section = BrowserData.section("hotlist");
        if (section.has("hasUsedBrowser")) {
            BrowserData.callBack(callback, CALLBACK, 2, data -> data.writeInt(section.optBoolean("hasUsedBrowser") ? 1 : 0));
        }
        JSONObject info = section.optJSONObject("info");
        BrowserData.callBack(callback, CALLBACK, 1, data -> BrowserData.writeOptional(data,
                info == null ? null : new Gson().fromJson(info.toString(), HotListInfo.class)));
    }
}
