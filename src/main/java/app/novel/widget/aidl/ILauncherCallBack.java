/*
 * Defines a binder callback for passing novel widget events between processes. Stub receives
 * transactions and dispatches each one by code to the implementing methods, while Proxy turns each
 * method call into a parcel sent to the remote binder under the matching code. notifyRefresh,
 * onNovelUpdated and onNovelSelected are one-way, so the caller neither waits nor gets a reply;
 * getNovelName blocks for a reply holding an exception header and then the string. Both sides must
 * agree on each code and on the order of the written fields.
 */
package app.novel.widget.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.vivo.browser.originoswidget.WidgetNovelInfo;

public interface ILauncherCallBack extends IInterface {
    void notifyRefresh() throws RemoteException;

    void onNovelSelected(String str) throws RemoteException;

    void onNovelUpdated(int i, WidgetNovelInfo widgetNovelInfo) throws RemoteException;

    String getNovelName() throws RemoteException;

    abstract class Stub extends Binder implements ILauncherCallBack {
        public Stub() {
            // Registering itself under the descriptor lets asInterface return this object directly
            // when caller and callee share a process.
            attachInterface(this, "com.vivo.browser.novel.widget.ILauncherCallBack");
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel parcel, int flags) throws RemoteException {
            switch (code) {
                case 1:
                    // enforceInterface checks the descriptor token that Proxy writes first and
                    // throws SecurityException on a mismatch, so every case reads it before any
                    // argument.
                    data.enforceInterface("com.vivo.browser.novel.widget.ILauncherCallBack");
                    this.notifyRefresh();
                    return true;
                case 2: {
                    data.enforceInterface("com.vivo.browser.novel.widget.ILauncherCallBack");
                    // Fields are read in the order Proxy.onNovelUpdated writes them: the index,
                    // then a 0/1 flag, then the info only when the flag is 1, so a null info
                    // arrives as null.
                    int index = data.readInt();
                    WidgetNovelInfo widgetNovelInfo = data.readInt() != 0 ? WidgetNovelInfo.CREATOR.createFromParcel(data) : null;
                    this.onNovelUpdated(index, widgetNovelInfo);
                    return true;
                }
                case 3:
                    // Code 3 checks the token and returns without calling any method; Proxy never
                    // sends it.
                    data.enforceInterface("com.vivo.browser.novel.widget.ILauncherCallBack");
                    return true;
                case 4: {
                    data.enforceInterface("com.vivo.browser.novel.widget.ILauncherCallBack");
                    // The reply order is the no-exception header
                    // first, then the string, which is the order Proxy reads.
                    String novelName = getNovelName();
                    parcel.writeNoException();
                    parcel.writeString(novelName);
                    return true;
                }
                case 5: {
                    data.enforceInterface("com.vivo.browser.novel.widget.ILauncherCallBack");
                    String str = data.readString();
                    this.onNovelSelected(str);
                    return true;
                }
                case IBinder.INTERFACE_TRANSACTION:
                    // Answers a descriptor query with the interface name.
                    parcel.writeString("com.vivo.browser.novel.widget.ILauncherCallBack");
                    return true;
                default:
                    return super.onTransact(code, data, parcel, flags);
            }
        }

        /**
         * Returns null for a null binder, the local Stub itself when the binder lives in this
         * process, and otherwise a Proxy that marshals calls to the remote side.
         */
        public static ILauncherCallBack asInterface(IBinder iBinder) {
            if (iBinder == null) {
                return null;
            }
            IInterface queryLocalInterface = iBinder.queryLocalInterface("com.vivo.browser.novel.widget.ILauncherCallBack");
            if (queryLocalInterface == null || !(queryLocalInterface instanceof ILauncherCallBack)) {
                return new Proxy(iBinder);
            }
            return (ILauncherCallBack) queryLocalInterface;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        public static class Proxy implements ILauncherCallBack {
            /**
             * Each Proxy method writes the descriptor token first, then its arguments, and sends
             * them on this binder under the code Stub expects.
             */
            public IBinder remote;

            public Proxy(IBinder iBinder) {
                this.remote = iBinder;
            }

            @Override
            public void notifyRefresh() throws RemoteException {
                Parcel obtain = Parcel.obtain();
                try {
                    obtain.writeInterfaceToken("com.vivo.browser.novel.widget.ILauncherCallBack");
                    // One-way with no reply parcel, so the call returns without waiting and any
                    // exception in the receiver is not reported back.
                    remote.transact(1, obtain, null, IBinder.FLAG_ONEWAY);
                } finally {
                    // Recycling in finally returns the parcel to the pool even when transact
                    // throws.
                    obtain.recycle();
                }
            }

            @Override
            public void onNovelUpdated(int i, WidgetNovelInfo widgetNovelInfo) throws RemoteException {
                Parcel obtain = Parcel.obtain();
                try {
                    obtain.writeInterfaceToken("com.vivo.browser.novel.widget.ILauncherCallBack");
                    obtain.writeInt(i);
                    // A leading 1 or 0 marks whether an info object follows, which lets null pass
                    // through.
                    if (widgetNovelInfo != null) {
                        obtain.writeInt(1);
                        widgetNovelInfo.writeToParcel(obtain, 0);
                    } else {
                        obtain.writeInt(0);
                    }
                    remote.transact(2, obtain, null, IBinder.FLAG_ONEWAY);
                } finally {
                    obtain.recycle();
                }
            }


            @Override
            public String getNovelName() throws RemoteException {
                Parcel obtain = Parcel.obtain();
                Parcel obtain2 = Parcel.obtain();
                String readString;
                try {
                    obtain.writeInterfaceToken("com.vivo.browser.novel.widget.ILauncherCallBack");
                    // Flags 0 make this a blocking call that waits for the reply parcel.
                    remote.transact(4, obtain, obtain2, 0);
                    // readException rethrows any exception the receiver wrote into the reply, and
                    // it must come before the string, matching writeNoException then writeString
                    // in Stub code 4.
                    obtain2.readException();
                    readString = obtain2.readString();
                } finally {
                    obtain2.recycle();
                    obtain.recycle();
                }
                return readString;
            }

            @Override
            public IBinder asBinder() {
                // Returns the wrapped remote binder, not the proxy itself.
                return remote;
            }

            @Override
            public void onNovelSelected(String str) throws RemoteException {
                Parcel obtain = Parcel.obtain();
                try {
                    obtain.writeInterfaceToken("com.vivo.browser.novel.widget.ILauncherCallBack");
                    // Stub code 5 reads this single string back in the same position.
                    obtain.writeString(str);
                    remote.transact(5, obtain, null, IBinder.FLAG_ONEWAY);
                } finally {
                    obtain.recycle();
                }
            }
        }
    }
}
