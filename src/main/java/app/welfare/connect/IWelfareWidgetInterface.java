/*
 * Client side of the browser service's binder contract, used to register a callback for widget
 * info and to report statistics events. Proxy marshals each call into a Parcel headed by the
 * interface token, sends it synchronously with transact, and rethrows any remote exception from
 * the reply. ServiceConnectionImpl wraps the bound IBinder in a Proxy unless a local
 * implementation is found.
 */
package app.welfare.connect;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.Map;

public interface IWelfareWidgetInterface extends IInterface {
    void registerCallback(IWelfareWidgetCallback callback) throws RemoteException;

    void reportEvent(String category, int action, int value, Map content) throws RemoteException;

    public static abstract class Stub extends Binder implements IWelfareWidgetInterface {

        /**
         * These codes pair with the service's own dispatch and are separate from the callback
         * interface's codes.
         */
        static final int TRANSACTION_registerCallback = 1;
        static final int TRANSACTION_reportEvent = 2;

        public static class Proxy implements IWelfareWidgetInterface {
            public IBinder remote;

            public Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public void registerCallback(IWelfareWidgetCallback callback) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.vivo.browser.welfarewidget.IWelfareWidgetInterface");
                    // The callback is sent as its Stub binder so the service can call back into
                    // this process; an implementation that is not a Stub fails this cast with
                    // ClassCastException.
                    data.writeStrongBinder((((callback != null)) ? ((IWelfareWidgetCallback.Stub) callback) : (null)));
                    // A flags value of 0 makes this a blocking two-way call, so the calling thread
                    // waits for the service; the callers run it on TaskExecutor.
                    this.remote.transact(TRANSACTION_registerCallback, data, reply, 0);
                    // readException rethrows a remote exception here.
                    reply.readException();
                } finally {
                    // The parcels are recycled in finally, so they return to the pool even when
                    // transact or readException throws.
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void reportEvent(String category, int action, int value, Map content) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.vivo.browser.welfarewidget.IWelfareWidgetInterface");
                    // The writes go in the order category, action, value, content, and the service
                    // must read them in the same order.
                    data.writeString(category);
                    data.writeInt(action);
                    data.writeInt(value);
                    data.writeMap(content);
                    this.remote.transact(Stub.TRANSACTION_reportEvent, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
