/*
 * Client side of the remote widget service: register a callback binder and send trace events.
 * WidgetInterfaceProxy writes the interface token and arguments into a Parcel and sends each call
 * as a one-way transaction, so it returns without waiting and no reply is read.
 */
package drasanix.widget.ipc;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.Map;

/**
 * 高考浏览器桌面组件接口
 */
public interface WidgetInterface extends IInterface {

    void traceEvent(String eventName, Map extraClientInfo) throws RemoteException;

    void traceEventOnce(String eventName, Map extraClientInfo) throws RemoteException;

    void registerCallback(WidgetCallback callback) throws RemoteException;

    abstract class WidgetInterfaceStub extends Binder implements WidgetInterface {
        private static final String DESCRIPTOR = "com.vivo.browser.drasanix.interfaces.IDrasaNixWidgetInterface";


        /**
         * The numbering fixes the wire order registerCallback, traceEvent, traceEventOnce; the
         * service must decode the same codes.
         */
        private static final int TRANSACTION_registerCallback = (IBinder.FIRST_CALL_TRANSACTION + 0);

        private static final int TRANSACTION_traceEvent = (IBinder.FIRST_CALL_TRANSACTION + 1);
        private static final int TRANSACTION_traceEventOnce = (IBinder.FIRST_CALL_TRANSACTION + 2);

        public static class WidgetInterfaceProxy implements WidgetInterface {
            public IBinder mRemote;

            /**
             * 构造方法
             *
             * @param remote binder对象
             */
            public WidgetInterfaceProxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                // Returns the remote binder the proxy was built with.
                return this.mRemote;
            }

            @Override
            public void registerCallback(WidgetCallback callback) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // Non-null callbacks are cast to WidgetCallbackStub, so any other
                    // WidgetCallback implementation throws ClassCastException here.
                    _data.writeStrongBinder((callback != null) ? (WidgetCallback.WidgetCallbackStub) callback : null);
                    // With FLAG_ONEWAY no reply parcel is passed, the call does not block, and
                    // exceptions in the service do not come back to the caller.
                    this.mRemote.transact(TRANSACTION_registerCallback, _data, null,
                            IBinder.FLAG_ONEWAY);
                } finally {
                    // Recycled in finally so the parcel goes back to the pool even when transact
                    // throws.
                    _data.recycle();
                }
            }

            @Override
            public void traceEvent(String eventName, Map extraClientInfo) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(eventName);
                    // Map values must be types Parcel can write, or writeMap throws
                    // RuntimeException.
                    _data.writeMap(extraClientInfo);
                    this.mRemote.transact(TRANSACTION_traceEvent, _data, null,
                            IBinder.FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }

            @Override
            public void traceEventOnce(String eventName, Map extraClientInfo) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(eventName);
                    _data.writeMap(extraClientInfo);
                    // Same layout as traceEvent; only the transaction code differs.
                    this.mRemote.transact(TRANSACTION_traceEventOnce, _data, null,
                            IBinder.FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }

        }
    }
}
