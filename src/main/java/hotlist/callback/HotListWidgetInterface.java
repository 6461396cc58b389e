/*
 * Client half of the widget interface: Stub.Proxy wraps a remote binder and turns each method into
 * a one-way transaction with a code from 1 to 6. Each call writes the interface token, then its
 * fields, and returns without waiting, so results and remote exceptions never reach the caller.
 * The four report methods share one layout, an event string followed by a map, and differ only in
 * code.
 */
package hotlist.callback;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.Map;

public interface HotListWidgetInterface extends IInterface {

    public static abstract class Stub extends Binder implements HotListWidgetInterface {
        /**
         * Each method obtains a single parcel and recycles it in finally, even when transact
         * throws; one-way calls need no reply parcel.
         */
        public static class Proxy implements HotListWidgetInterface {
            public IBinder remote;

            public Proxy(IBinder remote) {
                this.remote = remote;
            }

            public IBinder asBinder() {
                return this.remote;
            }

            public void registerCallback(HotListWidgetCallback widgetCallback) throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.vivo.browser.hotlistwidget.interfaces.IHotListWidgetInterface");
                    // The callback must be a HotListWidgetCallback.Stub, because it is cast to one
                    // to be written as a binder; any other implementation throws
                    // ClassCastException.
                    data.writeStrongBinder(widgetCallback != null ? (HotListWidgetCallback.Stub) widgetCallback : null);
                    this.remote.transact(1, data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    data.recycle();
                }
            }

            public void reportExpose(String event, Map paramMap) throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.vivo.browser.hotlistwidget.interfaces.IHotListWidgetInterface");
                    data.writeString(event);
                    // The map follows the string, so the receiver must read them in that order.
                    data.writeMap(paramMap);
                    this.remote.transact(2, data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    data.recycle();
                }
            }

            public void reportClick(String event, Map paramMap) throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.vivo.browser.hotlistwidget.interfaces.IHotListWidgetInterface");
                    data.writeString(event);
                    data.writeMap(paramMap);
                    this.remote.transact(3, data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    data.recycle();
                }
            }

            public void reportEvent(String event, Map paramMap) throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.vivo.browser.hotlistwidget.interfaces.IHotListWidgetInterface");
                    data.writeString(event);
                    data.writeMap(paramMap);
                    this.remote.transact(4, data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    data.recycle();
                }
            }

            public void reportShow(String event, Map paramMap) throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.vivo.browser.hotlistwidget.interfaces.IHotListWidgetInterface");
                    data.writeString(event);
                    data.writeMap(paramMap);
                    this.remote.transact(5, data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    data.recycle();
                }
            }

            public void refresh() throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.vivo.browser.hotlistwidget.interfaces.IHotListWidgetInterface");
                    // refresh sends only the token, under code 6.
                    this.remote.transact(6, data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    data.recycle();
                }
            }
        }
    }

    /**
     * The proxy sends this as code 1 with the callback's own binder, so the far side can call back
     * into this process.
     */
    void registerCallback(HotListWidgetCallback widgetCallback) throws RemoteException;

    void refresh() throws RemoteException;

    void reportClick(String event, Map paramMap) throws RemoteException;

    void reportEvent(String event, Map paramMap) throws RemoteException;

    void reportExpose(String event, Map paramMap) throws RemoteException;

    void reportShow(String event, Map paramMap) throws RemoteException;
}
