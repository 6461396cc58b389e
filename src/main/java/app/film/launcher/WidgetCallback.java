/*
 * Binder interface through which the film widget service calls back into this process.
 * WidgetCallbackStub is the receiving side: onTransact checks the interface token, unpacks the
 * Parcel and calls the matching method, which CallbackImpl implements. WidgetCallbackProxy is the
 * sending side for a remote binder, packing each call into a Parcel with the same token and
 * transaction code. Codes 1, 2, 3 and 6 are one-way, while code 5 (getTag) waits for a reply.
 */
package app.film.launcher;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.vivo.browser.filmwidget.bean.FilmWidgetInfo;

public interface WidgetCallback extends IInterface {
    /**
     * Subclasses supply the five interface methods; the stub itself only decodes transactions and
     * identifies itself as a binder.
     */
    abstract class WidgetCallbackStub extends Binder implements WidgetCallback {
        /**
         * Used when asInterface receives a binder from another process; it holds only the remote
         * binder.
         */
        public static class WidgetCallbackProxy implements WidgetCallback {
            public IBinder remote;

            public IBinder asBinder() {
                return this.remote;
            }

            public WidgetCallbackProxy(IBinder iBinder) {
                this.remote = iBinder;
            }

            public void onWidgetInfo(FilmWidgetInfo filmWidgetInfo) throws RemoteException {
                Parcel obtain = Parcel.obtain();
                try {
                    obtain.writeInterfaceToken("com.vivo.browser.filmwidget.launcher.IFilmLauncherWidgetCallback");
                    // A leading 1 or 0 marks whether an object follows; onTransact case 1 reads
                    // the same flag and yields null for 0.
                    if (filmWidgetInfo != null) {
                        obtain.writeInt(1);
                        filmWidgetInfo.writeToParcel(obtain, 0);
                    } else {
                        obtain.writeInt(0);
                    }
                    // The call returns without waiting, the reply
                    // is null, and remote exceptions never reach the caller.
                    this.remote.transact(1, obtain, null, IBinder.FLAG_ONEWAY);
                } finally {
                    obtain.recycle();
                }
            }

            public void onSupportWidgetV1(boolean z) throws RemoteException {
                Parcel obtain = Parcel.obtain();
                try {
                    obtain.writeInterfaceToken("com.vivo.browser.filmwidget.launcher.IFilmLauncherWidgetCallback");
                    // Booleans travel as an int, 1 for true and 0 for false, and the stub reads
                    // any nonzero value as true.
                    obtain.writeInt(z ? 1 : 0);
                    this.remote.transact(2, obtain, null, IBinder.FLAG_ONEWAY);
                } finally {
                    obtain.recycle();
                }
            }

            public void onBrowserUsed(boolean z) throws RemoteException {
                Parcel obtain = Parcel.obtain();
                try {
                    obtain.writeInterfaceToken("com.vivo.browser.filmwidget.launcher.IFilmLauncherWidgetCallback");
                    obtain.writeInt(z ? 1 : 0);
                    this.remote.transact(3, obtain, null, IBinder.FLAG_ONEWAY);
                } finally {
                    obtain.recycle();
                }
            }

            public void onCalled(String str) throws RemoteException {
                Parcel obtain = Parcel.obtain();
                try {
                    obtain.writeInterfaceToken("com.vivo.browser.filmwidget.launcher.IFilmLauncherWidgetCallback");
                    obtain.writeString(str);
                    this.remote.transact(6, obtain, null, IBinder.FLAG_ONEWAY);
                } finally {
                    obtain.recycle();
                }
            }

            public String getTag() throws RemoteException {
                Parcel obtain = Parcel.obtain();
                Parcel obtain2 = Parcel.obtain();
                try {
                    obtain.writeInterfaceToken("com.vivo.browser.filmwidget.launcher.IFilmLauncherWidgetCallback");
                    // Flags 0 makes this a blocking call, so the reply parcel is filled before
                    // transact returns.
                    this.remote.transact(5, obtain, obtain2, 0);
                    // Must come before readString, because the stub writes a no-exception header
                    // ahead of the string and this call consumes it or rethrows a remote
                    // exception.
                    obtain2.readException();
                    return obtain2.readString();
                } finally {
                    // Both parcels are recycled even when transact or the reads throw.
                    obtain2.recycle();
                    obtain.recycle();
                }
            }
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            FilmWidgetInfo _arg0;
            // Each case checks the token with enforceInterface, which throws on a mismatched
            // parcel, then reads the arguments in the order the proxy wrote them.
            switch (code) {
                case 1:
                    data.enforceInterface("com.vivo.browser.filmwidget.launcher.IFilmLauncherWidgetCallback");
                    if (data.readInt() != 0) {
                        _arg0 = (FilmWidgetInfo) FilmWidgetInfo.CREATOR.createFromParcel(data);
                    } else {
                        _arg0 = null;
                    }
                    onWidgetInfo(_arg0);
                    return true;
                case 2:
                    data.enforceInterface("com.vivo.browser.filmwidget.launcher.IFilmLauncherWidgetCallback");
                    onSupportWidgetV1(data.readInt() != 0);
                    return true;
                case 3:
                    data.enforceInterface("com.vivo.browser.filmwidget.launcher.IFilmLauncherWidgetCallback");
                    onBrowserUsed(data.readInt() != 0);
                    return true;
                case 4:
                    data.enforceInterface("com.vivo.browser.filmwidget.launcher.IFilmLauncherWidgetCallback");
                    // Code 4 is accepted and consumed without any action, so it never reaches
                    // super.onTransact.
                    return true;
                case 5:
                    data.enforceInterface("com.vivo.browser.filmwidget.launcher.IFilmLauncherWidgetCallback");
                    String tag = getTag();
                    // Only getTag replies, and writeNoException comes first so the caller's
                    // readException succeeds.
                    reply.writeNoException();
                    reply.writeString(tag);
                    return true;
                case 6:
                    data.enforceInterface("com.vivo.browser.filmwidget.launcher.IFilmLauncherWidgetCallback");
                    onCalled(data.readString());
                    return true;
                // Answers the descriptor query without a token check by writing the interface
                // descriptor into the reply.
                case 1598968902:
                    reply.writeString("com.vivo.browser.filmwidget.launcher.IFilmLauncherWidgetCallback");
                    return true;
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        public IBinder asBinder() {
            return this;
        }

        public WidgetCallbackStub() {
            // Registering this object under the descriptor lets queryLocalInterface return it
            // within the same process, so asInterface skips the proxy.
            attachInterface(this, "com.vivo.browser.filmwidget.launcher.IFilmLauncherWidgetCallback");
        }

        public static WidgetCallback asInterface(IBinder iBinder) {
            if (iBinder == null) {
                return null;
            }
            IInterface queryLocalInterface = iBinder.queryLocalInterface("com.vivo.browser.filmwidget.launcher.IFilmLauncherWidgetCallback");
            // A same-process binder yields the object itself; a remote binder, or a local
            // interface of another type, gets a proxy.
            if (queryLocalInterface == null || !(queryLocalInterface instanceof WidgetCallback)) {
                return new WidgetCallbackProxy(iBinder);
            }
            return (WidgetCallback) queryLocalInterface;
        }
    }

    String getTag() throws RemoteException;

    void onBrowserUsed(boolean z) throws RemoteException;

    void onCalled(String str) throws RemoteException;

    void onSupportWidgetV1(boolean z) throws RemoteException;

    void onWidgetInfo(FilmWidgetInfo filmWidgetInfo) throws RemoteException;
}
