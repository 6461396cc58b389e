/*
 * Defines a Binder interface with three one-way notifications and one blocking call that returns a
 * string. Stub unpacks incoming transactions and calls the abstract methods, and Proxy packs calls
 * into parcels and sends them through a remote IBinder. Both sides write or check the same
 * descriptor token and use the same transaction codes, so those values must match the peer. Code
 * FIRST_CALL_TRANSACTION + 3 has no method; the Stub only checks its token.
 */
package app.hotlist.connect;

import com.vivo.browser.hotlistwidget.bean.HotListInfo;

/**
 * Each method can throw RemoteException because, through Proxy, the call becomes a Binder
 * transaction to the other side.
 */
public interface LauncherWidgetCallBack extends android.os.IInterface {
    String getLauncherInfo() throws android.os.RemoteException;

    void notifyHasUsedBrowser(boolean hasUsedBrowser) throws android.os.RemoteException;

    void notifySupportV1(boolean isSystemLanguage) throws android.os.RemoteException;

    void notifyWidgetInfo(HotListInfo info) throws android.os.RemoteException;

    /**
     * Local-side IPC implementation stub class.
     */
    abstract class Stub extends android.os.Binder implements LauncherWidgetCallBack {
        /**
         * Written first by every Proxy call and checked by enforceInterface in onTransact. A
         * parcel carrying any other token is rejected before any argument is read.
         */
        private static final java.lang.String DESCRIPTOR = "com.vivo.browser.hotlistwidget.launcher.IHotListLauncherWidgetCallBack";

        /**
         * Construct the stub at attach it to the interface.
         */
        public Stub() {
            // Registering this object under the descriptor lets queryLocalInterface return it
            // directly, so asInterface skips the Proxy when caller and stub share a process.
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Cast an IBinder object into an LauncherWidgetCallBack interface,
         * generating a proxy if needed.
         */
        public static LauncherWidgetCallBack asInterface(android.os.IBinder obj) {
            if ((obj == null)) {
                return null;
            }
            android.os.IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (((iin != null) && (iin instanceof LauncherWidgetCallBack))) {
                return ((LauncherWidgetCallBack) iin);
            }
            return new Proxy(obj);
        }

        @Override
        public android.os.IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, android.os.Parcel data, android.os.Parcel reply, int flags) throws android.os.RemoteException {
            java.lang.String descriptor = DESCRIPTOR;
            // Each case checks the token, reads the arguments in the exact order Proxy wrote them,
            // and returns true to mark the code as handled.
            switch (code) {
                case INTERFACE_TRANSACTION: {
                    // An interface query is answered with the descriptor and no token check.
                    reply.writeString(descriptor);
                    return true;
                }
                case TRANSACTION_notifyWidgetInfo: {
                    data.enforceInterface(descriptor);
                    com.vivo.browser.hotlistwidget.bean.HotListInfo _arg0;
                    // A leading int of 0 marks a null info, and any other value means a
                    // HotListInfo parcel follows. This mirrors Proxy.notifyWidgetInfo.
                    if ((0 != data.readInt())) {
                        _arg0 = com.vivo.browser.hotlistwidget.bean.HotListInfo.CREATOR.createFromParcel(data);
                    } else {
                        _arg0 = null;
                    }
                    this.notifyWidgetInfo(_arg0);
                    return true;
                }
                case TRANSACTION_notifySupportV1: {
                    data.enforceInterface(descriptor);
                    boolean _arg0;
                    // A boolean travels as an int, and any non-zero value reads as true.
                    _arg0 = (0 != data.readInt());
                    this.notifySupportV1(_arg0);
                    return true;
                }
                case TRANSACTION_notifyHasUsedBrowser: {
                    data.enforceInterface(descriptor);
                    boolean _arg0;
                    _arg0 = (0 != data.readInt());
                    this.notifyHasUsedBrowser(_arg0);
                    return true;
                }
                case android.os.IBinder.FIRST_CALL_TRANSACTION + 3: {
                    // 该事务没有对应的方法，只校验接口
                    data.enforceInterface(descriptor);
                    return true;
                }
                case TRANSACTION_getLauncherInfo: {
                    data.enforceInterface(descriptor);
                    java.lang.String _result = this.getLauncherInfo();
                    // The no-exception marker is written before the result, because Proxy calls
                    // readException before it reads the string.
                    reply.writeNoException();
                    reply.writeString(_result);
                    return true;
                }
            }
            // Unknown codes fall through to Binder's own handling.
            return super.onTransact(code, data, reply, flags);
        }

        /**
         * Client side of the interface. Each call writes the token and its arguments into a pooled
         * parcel and transacts on the stored remote binder.
         */
        public static class Proxy implements LauncherWidgetCallBack {
            public android.os.IBinder remote;

            public Proxy(android.os.IBinder remote) {
                this.remote = remote;
            }

            @Override
            public android.os.IBinder asBinder() {
                return remote;
            }

            @Override
            public void notifyWidgetInfo(com.vivo.browser.hotlistwidget.bean.HotListInfo info) throws android.os.RemoteException {
                android.os.Parcel data = android.os.Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    if ((info != null)) {
                        data.writeInt(1);
                        info.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    // FLAG_ONEWAY with a null reply returns without waiting for the peer, so no
                    // result or exception from the implementation comes back here.
                    remote.transact(Stub.TRANSACTION_notifyWidgetInfo, data, null, FLAG_ONEWAY);
                } finally {
                    data.recycle();
                }
            }

            @Override
            public void notifySupportV1(boolean isSystemLanguage) throws android.os.RemoteException {
                android.os.Parcel data = android.os.Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(((isSystemLanguage) ? (1) : (0)));
                    remote.transact(Stub.TRANSACTION_notifySupportV1, data, null, FLAG_ONEWAY);
                } finally {
                    data.recycle();
                }
            }

            @Override
            public void notifyHasUsedBrowser(boolean hasUsedBrowser) throws android.os.RemoteException {
                android.os.Parcel data = android.os.Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(((hasUsedBrowser) ? (1) : (0)));
                    remote.transact(Stub.TRANSACTION_notifyHasUsedBrowser, data, null, FLAG_ONEWAY);
                } finally {
                    data.recycle();
                }
            }

            @Override
            public java.lang.String getLauncherInfo() throws android.os.RemoteException {
                // Unlike the notify calls, this one passes flags 0 and a reply parcel, so the call
                // blocks until the peer has written its result.
                android.os.Parcel data = android.os.Parcel.obtain();
                android.os.Parcel reply = android.os.Parcel.obtain();
                java.lang.String _result;
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    remote.transact(Stub.TRANSACTION_getLauncherInfo, data, reply, 0);
                    // readException rethrows an exception written by the peer before the result
                    // string is read.
                    reply.readException();
                    _result = reply.readString();
                } finally {
                    // Both parcels go back to the pool in finally, even when transact or
                    // readException throws.
                    reply.recycle();
                    data.recycle();
                }
                return _result;
            }
        }

        /**
         * The codes are offsets from FIRST_CALL_TRANSACTION. Offset 3 is left out here and handled
         * in onTransact as a token check only, and getLauncherInfo uses offset 4; both sides must
         * keep the same numbering.
         */
        static final int TRANSACTION_notifyWidgetInfo = (android.os.IBinder.FIRST_CALL_TRANSACTION + 0);
        static final int TRANSACTION_notifySupportV1 = (android.os.IBinder.FIRST_CALL_TRANSACTION + 1);
        static final int TRANSACTION_notifyHasUsedBrowser = (android.os.IBinder.FIRST_CALL_TRANSACTION + 2);
        static final int TRANSACTION_getLauncherInfo = (android.os.IBinder.FIRST_CALL_TRANSACTION + 4);
    }
}
