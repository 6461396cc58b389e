/*
 * Binder interface through which a client reports widget lifecycle, refresh requests and events to
 * a service, each carrying a callback binder the service can call back through. InterfaceStub
 * unpacks transactions by code and InterfaceProxy packs them; codes 1 register, 2 onActive, 3
 * requestRefresh, 4 unregister, 5 onInActive and 6 reportEvent. onActive and requestRefresh wait
 * for a reply, and the rest are one-way. Code 7 has no interface method: the stub handles it
 * directly by registering the callback with a shared manager and tracing the event through the
 * connect manager of the hosting service.
 */
package app.drasanix.widget2;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import app.drasanix.widget.DrasaNixWidgetConnectManager;
import app.drasanix.widget.WidgetBinderCallBackManager;
import app.drasanix.widget2.DrasaNixLauncherWidgetCallBack.CallBackStub;
import com.vivo.browser.drasanix.DrasaNixLauncherService;
import java.util.HashMap;
import java.util.Map;

public interface DrasaNixLauncherWidgetInterface extends IInterface {

    void unregisterCallback(DrasaNixLauncherWidgetCallBack callback) throws RemoteException;

    void onActive(DrasaNixLauncherWidgetCallBack callback) throws RemoteException;

    void reportEvent(String tag, Map map, DrasaNixLauncherWidgetCallBack callback) throws RemoteException;

    void registerCallback(DrasaNixLauncherWidgetCallBack callback) throws RemoteException;

    void onInActive(DrasaNixLauncherWidgetCallBack callback) throws RemoteException;

    void requestRefresh(DrasaNixLauncherWidgetCallBack callback) throws RemoteException;

    /**
     * Server side: subclasses implement the six interface methods, and onTransact routes each
     * incoming code to one of them.
     */
    abstract class InterfaceStub extends Binder implements DrasaNixLauncherWidgetInterface {
        public InterfaceStub() {
            // Attaching the descriptor lets queryLocalInterface find this object.
            this.attachInterface(this, "com.vivo.browser.drasanix.launcher.IDrasaNixLauncherWidgetInterface");
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // Every case checks the token, then reads arguments in the exact order the proxy wrote
            // them.
            switch (code) {
                case 1:
                    data.enforceInterface("com.vivo.browser.drasanix.launcher.IDrasaNixLauncherWidgetInterface");
                    // The callback binder becomes a local CallBackStub when it lives in this
                    // process and a CallBackProxy otherwise; a null binder gives null.
                    DrasaNixLauncherWidgetCallBack _arg0 = CallBackStub.asInterface(data.readStrongBinder());
                    // One-way from the proxy, so nothing is written to reply.
                    this.registerCallback(_arg0);
                    return true;
                case 2:
                    data.enforceInterface("com.vivo.browser.drasanix.launcher.IDrasaNixLauncherWidgetInterface");
                    DrasaNixLauncherWidgetCallBack _arg02 = CallBackStub.asInterface(data.readStrongBinder());
                    // Code 2 is onActive. It writes an empty reply, because the proxy sending
                    // code 2 waits for one and calls readException.
                    this.onActive(_arg02);
                    reply.writeNoException();
                    return true;
                case 3:
                    data.enforceInterface("com.vivo.browser.drasanix.launcher.IDrasaNixLauncherWidgetInterface");
                    DrasaNixLauncherWidgetCallBack _arg03 = CallBackStub.asInterface(data.readStrongBinder());
                    this.requestRefresh(_arg03);
                    // Same reply rule as code 2, since the proxy's requestRefresh waits and calls
                    // readException.
                    reply.writeNoException();
                    return true;
                case 4:
                    data.enforceInterface("com.vivo.browser.drasanix.launcher.IDrasaNixLauncherWidgetInterface");
                    DrasaNixLauncherWidgetCallBack _arg04 = CallBackStub.asInterface(data.readStrongBinder());
                    // Each transaction builds a new CallBackProxy for a remote callback, so this
                    // is not the same object that code 1 passed to registerCallback.
                    this.unregisterCallback(_arg04);
                    return true;
                case 5:
                    data.enforceInterface("com.vivo.browser.drasanix.launcher.IDrasaNixLauncherWidgetInterface");
                    DrasaNixLauncherWidgetCallBack _arg05 = CallBackStub.asInterface(data.readStrongBinder());
                    // onInActive is one-way like codes 1 and 4; only codes 2 and 3 write a reply.
                    this.onInActive(_arg05);
                    return true;
                case 6:
                    data.enforceInterface("com.vivo.browser.drasanix.launcher.IDrasaNixLauncherWidgetInterface");
                    String _arg1 = data.readString();
                    // Map values are read with this class's loader; the read order of string, map,
                    // then binder matches reportEvent in the proxy.
                    HashMap _arg2 = data.readHashMap(this.getClass().getClassLoader());
                    DrasaNixLauncherWidgetCallBack _arg3 = CallBackStub.asInterface(data.readStrongBinder());
                    this.reportEvent(_arg1, _arg2, _arg3);
                    return true;
                case 7:
                    data.enforceInterface("com.vivo.browser.drasanix.launcher.IDrasaNixLauncherWidgetInterface");
                    // Code 7 reads the same layout as code 6 but skips reportEvent and handles the
                    // event here.
                    String _arg1x = data.readString();
                    HashMap _arg2x = data.readHashMap(this.getClass().getClassLoader());
                    DrasaNixLauncherWidgetCallBack _arg3x = CallBackStub.asInterface(data.readStrongBinder());
                    // Code 7 requires this stub to be a DrasaNixLauncherService.LauncherBinder; the
                    // cast throws otherwise. The callback is registered before the event is
                    // traced.
                    DrasaNixLauncherService.LauncherBinder binder = (DrasaNixLauncherService.LauncherBinder) this;
                    WidgetBinderCallBackManager.CallBackManagerHolder.INSTANCE.registerCallBack(_arg3x);
                    // Looks up the connect manager from the hosting service and traces the event
                    // with its tag and map; no reply is written.
                    DrasaNixWidgetConnectManager.getInstance(binder.service).traceImmediateEvent(_arg1x, _arg2x);
                    return true;
                case 1598968902:
                    // Answers this code with the descriptor string and no token check.
                    reply.writeString("com.vivo.browser.drasanix.launcher.IDrasaNixLauncherWidgetInterface");
                    return true;
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }
        /**
         * Client side: each method writes the token and then its arguments, and transacts with the
         * matching code.
         */
        public static class InterfaceProxy implements DrasaNixLauncherWidgetInterface {
            /**
             * Remote binder of the service, returned by asBinder.
             */
            public IBinder remote;

            public InterfaceProxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return this.remote;
            }

            @Override
            public void registerCallback(DrasaNixLauncherWidgetCallBack callback) throws RemoteException {
                Parcel data = Parcel.obtain();

                try {
                    data.writeInterfaceToken("com.vivo.browser.drasanix.launcher.IDrasaNixLauncherWidgetInterface");
                    // A null callback is sent as a null binder, which the stub turns back into
                    // null.
                    data.writeStrongBinder(callback != null ? callback.asBinder() : (IBinder) null);
                    // One-way: returns once queued, and the stub writes no reply.
                    this.remote.transact(1, data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    data.recycle();
                }

            }

            @Override
            public void onInActive(DrasaNixLauncherWidgetCallBack callback) throws RemoteException {
                Parcel data = Parcel.obtain();

                try {
                    data.writeInterfaceToken("com.vivo.browser.drasanix.launcher.IDrasaNixLauncherWidgetInterface");
                    data.writeStrongBinder(callback != null ? callback.asBinder() : (IBinder) null);
                    this.remote.transact(5, data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    data.recycle();
                }

            }

            @Override
            public void requestRefresh(DrasaNixLauncherWidgetCallBack callback) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                try {
                    data.writeInterfaceToken("com.vivo.browser.drasanix.launcher.IDrasaNixLauncherWidgetInterface");
                    data.writeStrongBinder(callback != null ? callback.asBinder() : (IBinder) null);
                    // Blocking call with a reply parcel; the stub writes the no-exception header
                    // for code 3.
                    this.remote.transact(3, data, _reply, 0);

                    // Rethrows any exception the service wrote before returning.
                    _reply.readException();
                } finally {
                    // Both parcels are recycled in finally, even when transact or readException
                    // throws.
                    _reply.recycle();
                    data.recycle();
                }

            }

            @Override
            public void unregisterCallback(DrasaNixLauncherWidgetCallBack callback) throws RemoteException {
                Parcel data = Parcel.obtain();

                try {
                    data.writeInterfaceToken("com.vivo.browser.drasanix.launcher.IDrasaNixLauncherWidgetInterface");
                    data.writeStrongBinder(callback != null ? callback.asBinder() : (IBinder) null);
                    this.remote.transact(4, data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    data.recycle();
                }

            }

            @Override
            public void onActive(DrasaNixLauncherWidgetCallBack callback) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                try {
                    data.writeInterfaceToken("com.vivo.browser.drasanix.launcher.IDrasaNixLauncherWidgetInterface");
                    data.writeStrongBinder(callback != null ? callback.asBinder() : (IBinder) null);
                    // Like requestRefresh, this waits for the service to finish onActive before
                    // returning.
                    this.remote.transact(2, data, _reply, 0);

                    _reply.readException();
                } finally {
                    _reply.recycle();
                    data.recycle();
                }

            }

            @SuppressWarnings({"rawtypes"})
            @Override
            public void reportEvent(String tag, Map map, DrasaNixLauncherWidgetCallBack callback) throws RemoteException {
                Parcel data = Parcel.obtain();

                try {
                    data.writeInterfaceToken("com.vivo.browser.drasanix.launcher.IDrasaNixLauncherWidgetInterface");
                    data.writeString(tag);
                    // The map goes between the tag and the callback, the order the stub reads for
                    // code 6.
                    data.writeMap(map);
                    data.writeStrongBinder(callback != null ? callback.asBinder() : (IBinder) null);
                    // Sent with code 6, never 7, so this proxy never reaches the stub's
                    // direct-trace path.
                    this.remote.transact(6, data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    data.recycle();
                }

            }
        }
    }
}
