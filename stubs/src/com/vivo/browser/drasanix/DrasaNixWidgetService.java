// Stand-in for the data app's (com.vivo.browser) DrasaNix widget service: it speaks the binder
// protocol of drasanix.widget.ipc (WidgetInterface in, WidgetCallback out), answers a registered
// callback with the "drasanix" section of the run's data file and records what it is sent.
package com.vivo.browser.drasanix;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import com.google.gson.Gson;
import com.vivo.browser.drasanix.bean.DrasaNixWidgetInfo;

import org.json.JSONObject;

import standin.browser.BrowserData;

public class DrasaNixWidgetService extends Service {
    private static final String DESCRIPTOR = "com.vivo.browser.drasanix.interfaces.IDrasaNixWidgetInterface";
    private static final String CALLBACK_DESCRIPTOR = "com.vivo.browser.drasanix.interfaces.IDrasaNixWidgetCallBack";

    private final Binder binder = new Binder() {
        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            if (code < FIRST_CALL_TRANSACTION || code > FIRST_CALL_TRANSACTION + 2) {
                return super.onTransact(code, data, reply, flags);
            }
            data.enforceInterface(DESCRIPTOR);
            if (code == FIRST_CALL_TRANSACTION) {
                BrowserData.record("drasanix registerCallback");
                IBinder callback = data.readStrongBinder();
                BrowserData.answer(flags, () -> answer(callback));
            } else {
                String event = data.readString();
                BrowserData.record("drasanix " + (code == FIRST_CALL_TRANSACTION + 1 ? "traceEvent " : "traceEventOnce ")
                        + event + " " + data.readHashMap(getClass().getClassLoader()));
            }
            return true;
        }
    };

    /** Pushes the used-browser flag (code 2) when the data gives one, then the info (code 1). */
    static void answer(IBinder callback) throws RemoteException {
        if (callback == null) {
            return;
        }
        JSONObject section = BrowserData.section("drasanix");
        if (section.has("hasUsedBrowser")) {
            BrowserData.callBack(callback, CALLBACK_DESCRIPTOR, IBinder.FIRST_CALL_TRANSACTION + 1,
                    data -> data.writeInt(section.optBoolean("hasUsedBrowser") ? 1 : 0));
        }
        JSONObject info = section.optJSONObject("info");
        BrowserData.callBack(callback, CALLBACK_DESCRIPTOR, IBinder.FIRST_CALL_TRANSACTION, data -> BrowserData.writeOptional(data,
                info == null ? null : new Gson().fromJson(info.toString(), DrasaNixWidgetInfo.class)));
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }
}
