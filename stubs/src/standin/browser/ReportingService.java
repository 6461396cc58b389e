// Part of the data-app stand-in (com.vivo.browser): a widget service whose binder takes code 1
// (register a callback, answered as BrowserData.answer does: whether the browser was used, then the
// content from the data file's section) and code 2 (a report: a string, two ints and a map), as the
// film and welfare interfaces write them. Each call is recorded in BrowserData.
package standin.browser;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import org.json.JSONObject;

import java.util.Map;
import java.util.TreeMap;

public abstract class ReportingService extends Service {
    private final String descriptor;
    private final String callbackDescriptor;
    private final String section;
    private final String registerName;
    private final String reportName;

    private final Binder binder = new Binder() {
        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            if (code == 1) {
                data.enforceInterface(descriptor);
                IBinder callback = data.readStrongBinder();
                BrowserData.record(registerName);
                reply.writeNoException();
                if (callback != null) {
                    BrowserData.answer(flags, () -> answer(callback));
                }
                return true;
            } else if (code == 2) {
                data.enforceInterface(descriptor);
                String event = data.readString();
                int first = data.readInt();
                int second = data.readInt();
                Map<?, ?> map = data.readHashMap(getClass().getClassLoader());
                BrowserData.record(reportName + " " + event + " " + first + " " + second + " "
                        + (map == null ? null : new TreeMap<>(map)));
                reply.writeNoException();
                return true;
            }
            return super.onTransact(code, data, reply, flags);
        }
    };

    protected ReportingService(String descriptor, String callbackDescriptor, String section, String registerName,
            String reportName) {
        this.descriptor = descriptor;
        this.callbackDescriptor = callbackDescriptor;
        this.section = section;
        this.registerName = registerName;
        this.reportName = reportName;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    /** Tells a registered callback whether the browser was used and, if it was, sends the content. */
    private void answer(IBinder callback) throws RemoteException {
        JSONObject content = BrowserData.section(section);
        boolean used = content.optBoolean("hasUsedBrowser", true);
        BrowserData.callBack(callback, callbackDescriptor, 2, data -> data.writeInt(used ? 1 : 0));
        if (used) {
            BrowserData.callBack(callback, callbackDescriptor, 1, data -> writeContent(data, content));
        }
    }

    /** Writes the content of the data file's section as the callback's code 1 reads it. */
    protected abstract void writeContent(Parcel data, JSONObject section);
}
