/*
 * Binder callback interface carrying widget info, an updating flag, a visibility flag and a state
 * query, with a stub that unpacks incoming transactions and a proxy that packs calls for a remote
 * binder. asInterface chooses between them: a local object is returned as is, and anything else is
 * wrapped in CallBackProxy. Both sides must agree on the transaction codes and on the order of
 * writes and reads for each: 1 updateWidget, 2 setUpdating, 3 setVisible and 5 getState. Only
 * getState waits for a reply; the other three proxy calls are one-way.
 */
package app.drasanix.widget2;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.vivo.browser.drasanix.bean.DrasaNixWidgetInfo;

public interface DrasaNixLauncherWidgetCallBack extends IInterface {
    String getState() throws RemoteException;

    void setUpdating(boolean updating) throws RemoteException;

    void setVisible(boolean enable) throws RemoteException;

    void updateWidget(DrasaNixWidgetInfo info) throws RemoteException;

    abstract class CallBackStub extends Binder implements DrasaNixLauncherWidgetCallBack {
        public CallBackStub() {
            // Registers this object under the descriptor so queryLocalInterface on the same binder
            // returns it, letting in-process callers skip parceling.
            this.attachInterface(this, "com.vivo.browser.drasanix.launcher.IDrasaNixLauncherWidgetCallBack");
        }

        public static DrasaNixLauncherWidgetCallBack asInterface(IBinder obj) {
            // A null binder yields a null callback, which the interface stub passes straight on
            // when a caller sent no callback.
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface("com.vivo.browser.drasanix.launcher.IDrasaNixLauncherWidgetCallBack");
            // Same-process case: the binder is this stub itself, so calls go directly to its
            // methods.
            if (iin != null && iin instanceof DrasaNixLauncherWidgetCallBack) {
                return (DrasaNixLauncherWidgetCallBack) iin;
            }
            return new CallBackProxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            boolean flag;
            switch (code) {
                case 1:
                    // Checks the interface token the proxy wrote first; a mismatch throws instead
                    // of reading the arguments.
                    data.enforceInterface("com.vivo.browser.drasanix.launcher.IDrasaNixLauncherWidgetCallBack");
                    DrasaNixWidgetInfo info;
                    // A leading int flags presence: 0 means null, anything else means a
                    // DrasaNixWidgetInfo follows. This mirrors the proxy's updateWidget.
                    if (0 != data.readInt()) {
                        info = DrasaNixWidgetInfo.CREATOR.createFromParcel(data);
                    } else {
                        info = null;
                    }

                    this.updateWidget(info);
                    return true;
                case 2:
                    data.enforceInterface("com.vivo.browser.drasanix.launcher.IDrasaNixLauncherWidgetCallBack");
                    flag = false;
                    // Any nonzero int reads as true, matching the 1 or 0 the proxy writes.
                    int vis2 = data.readInt();
                    if (vis2 != 0) {
                        flag = true;
                    }

                    this.setUpdating(flag);
                    return true;
                case 3:
                    data.enforceInterface("com.vivo.browser.drasanix.launcher.IDrasaNixLauncherWidgetCallBack");
                    flag = false;
                    int vis3 = data.readInt();
                    if (vis3 != 0) {
                        flag = true;
                    }

                    this.setVisible(flag);
                    return true;
                case 4:
                    // Code 4 only validates the token and calls no method; the proxy has no method
                    // that sends it.
                    data.enforceInterface("com.vivo.browser.drasanix.launcher.IDrasaNixLauncherWidgetCallBack");
                    return true;
                case 5:
                    data.enforceInterface("com.vivo.browser.drasanix.launcher.IDrasaNixLauncherWidgetCallBack");
                    String _result = this.getState();
                    // The no-exception header must come before the string, because the proxy calls
                    // readException before readString.
                    reply.writeNoException();
                    reply.writeString(_result);
                    return true;
                // Returns the descriptor as the reply for this code without checking a token.
                case 1598968902:
                    reply.writeString("com.vivo.browser.drasanix.launcher.IDrasaNixLauncherWidgetCallBack");
                    return true;
                default:
                    // Unknown codes go to Binder's default handling.
                    return super.onTransact(code, data, reply, flags);
            }
        }
        public static class CallBackProxy implements DrasaNixLauncherWidgetCallBack {
            /**
             * Binder of the remote stub, returned unchanged by asBinder.
             */
            public IBinder remote;

            public CallBackProxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return this.remote;
            }

            @Override
            public void updateWidget(DrasaNixWidgetInfo info) throws RemoteException {
                // Each proxy method writes the token first, as every stub case calls
                // enforceInterface before reading.
                Parcel data = Parcel.obtain();

                try {
                    data.writeInterfaceToken("com.vivo.browser.drasanix.launcher.IDrasaNixLauncherWidgetCallBack");
                    if (info != null) {
                        data.writeInt(1);
                        info.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }

                    // The call returns without waiting and there is no
                    // reply parcel. Remote exceptions are not reported back.
                    this.remote.transact(1, data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    // Recycled in finally so the parcel goes back to the pool even when transact
                    // throws.
                    data.recycle();
                }

            }

            @Override
            public void setUpdating(boolean isUpdating) throws RemoteException {
                Parcel data = Parcel.obtain();

                try {
                    data.writeInterfaceToken("com.vivo.browser.drasanix.launcher.IDrasaNixLauncherWidgetCallBack");
                    data.writeInt(isUpdating ? 1 : 0);
                    this.remote.transact(2, data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    data.recycle();
                }

            }

            @Override
            public void setVisible(boolean vis) throws RemoteException {
                Parcel data = Parcel.obtain();

                try {
                    data.writeInterfaceToken("com.vivo.browser.drasanix.launcher.IDrasaNixLauncherWidgetCallBack");
                    data.writeInt(vis ? 1 : 0);
                    this.remote.transact(3, data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    data.recycle();
                }

            }

            @Override
            public String getState() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                try {
                    data.writeInterfaceToken("com.vivo.browser.drasanix.launcher.IDrasaNixLauncherWidgetCallBack");
                    // Flags 0 makes this a blocking call that fills _reply, unlike the one-way
                    // methods above.
                    this.remote.transact(5, data, _reply, 0);

                    // Rethrows an exception the remote side wrote into the reply before the string
                    // is read.
                    _reply.readException();
                    return _reply.readString();
                } finally {
                    _reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
