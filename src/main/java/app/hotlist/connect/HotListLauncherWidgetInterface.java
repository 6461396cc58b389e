/*
 * Defines the binder contract between a widget host and the hot-list service. Stub is the
 * receiving side and Stub.Proxy the sending side. A Proxy packs each call into a Parcel that
 * starts with the interface token and sends it under a fixed transaction code. Stub.onTransact
 * checks that token, unpacks the same fields in the same order and dispatches the call. Every
 * LauncherWidgetCallBack argument travels as a strong binder, so the receiver can call back into
 * the sender's process. Codes 2 and 3 block for a reply that carries only an exception status,
 * while every other proxied call is one-way and returns at once.
 */
package app.hotlist.connect;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import c.f.a.hotlist.HotListWidgetBinderCallBackManager;
import c.f.a.hotlist.HotListWidgetServiceConnectManager;

import com.vivo.browser.hotlistwidget.HotListLauncherService;

import java.util.Map;

public interface HotListLauncherWidgetInterface extends IInterface {

    /**
     * Server base class: a subclass supplies the interface methods, and this class turns incoming
     * transactions into calls on them.
     */
    abstract class Stub extends Binder implements HotListLauncherWidgetInterface {

        public IBinder asBinder() {
            return this;
        }

        public Stub() {
            // Registering this object under the token lets queryLocalInterface hand it straight to
            // in-process callers, which then skip parceling entirely.
            this.attachInterface(this, "com.vivo.browser.hotlistwidget.launcher.IHotListLauncherWidgetInterface");
        }

        /**
         * Each branch must read fields in exactly the order its Proxy method wrote them, or it
         * decodes the wrong values. Branches for one-way codes write nothing to reply because the
         * caller supplies none. Unrecognised codes fall through to Binder.onTransact.
         */
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                // Answers the platform's descriptor query with the token; no enforceInterface
                // check is done for this code.
                case INTERFACE_TRANSACTION:
                    reply.writeString("com.vivo.browser.hotlistwidget.launcher.IHotListLauncherWidgetInterface");
                    return true;

                case 1:
                    // enforceInterface throws SecurityException when the leading token does not
                    // match, before any field is read.
                    data.enforceInterface("com.vivo.browser.hotlistwidget.launcher.IHotListLauncherWidgetInterface");
                    LauncherWidgetCallBack callBack = LauncherWidgetCallBack.Stub.asInterface(data.readStrongBinder());
                    // Code 1 comes from the one-way bindWidget proxy call, so the result goes
                    // nowhere and no reply is written.
                    this.bindWidget(callBack);
                    return true;

                case 2:
                    data.enforceInterface("com.vivo.browser.hotlistwidget.launcher.IHotListLauncherWidgetInterface");
                    LauncherWidgetCallBack callback = LauncherWidgetCallBack.Stub.asInterface(data.readStrongBinder());
                    // Code 2 is what registerWidget sends, but the callback goes straight into the
                    // shared callback manager instead of through an overridable method, so a
                    // subclass's registerWidget is never reached from here.
                    HotListWidgetBinderCallBackManager.SingletonHolder.instance.putCallBack(callback);
                    // Needed because the registerWidget proxy is a two-way call that reads an
                    // exception status from this reply.
                    reply.writeNoException();
                    return true;

                case 3:
                    data.enforceInterface("com.vivo.browser.hotlistwidget.launcher.IHotListLauncherWidgetInterface");
                    LauncherWidgetCallBack addWidgetCallBack = LauncherWidgetCallBack.Stub.asInterface(data.readStrongBinder());
                    this.unregisterWidget(addWidgetCallBack);
                    // Code 3 is the other two-way call; the unregisterWidget proxy reads this
                    // status the same way.
                    reply.writeNoException();
                    return true;

                case 4:
                    data.enforceInterface("com.vivo.browser.hotlistwidget.launcher.IHotListLauncherWidgetInterface");
                    LauncherWidgetCallBack removeEventCallBack = LauncherWidgetCallBack.Stub.asInterface(data.readStrongBinder());
                    // Dispatched for the one-way unbindWidget proxy call; the caller has already
                    // returned and never learns the outcome.
                    this.unbindWidget(removeEventCallBack);
                    return true;

                case 5:
                    data.enforceInterface("com.vivo.browser.hotlistwidget.launcher.IHotListLauncherWidgetInterface");
                    LauncherWidgetCallBack requestWidgetCallBack = LauncherWidgetCallBack.Stub.asInterface(data.readStrongBinder());
                    this.requestWidgetInfo(requestWidgetCallBack);
                    return true;

                case 6:
                    data.enforceInterface("com.vivo.browser.hotlistwidget.launcher.IHotListLauncherWidgetInterface");
                    // The int is read before the binder because setWidgetState writes the state
                    // first.
                    int state = data.readInt();
                    LauncherWidgetCallBack setWidgetStateCallback = LauncherWidgetCallBack.Stub.asInterface(data.readStrongBinder());
                    this.setWidgetState(state, setWidgetStateCallback);
                    return true;

                case 7:
                    data.enforceInterface("com.vivo.browser.hotlistwidget.launcher.IHotListLauncherWidgetInterface");
                    String event = data.readString();
                    // readHashMap rebuilds Parcelable or Serializable values with the concrete
                    // class's loader; the map is raw-typed, so receivers must cast its entries.
                    Map map = data.readHashMap(this.getClass().getClassLoader());
                    LauncherWidgetCallBack sendEventCallback = LauncherWidgetCallBack.Stub.asInterface(data.readStrongBinder());
                    this.sendEvent(event, map, sendEventCallback);
                    return true;

                // Code 9 has the same layout as code 7 (action, then map, then callback) and
                // differs only in the method it reaches.
                case 9:
                    data.enforceInterface("com.vivo.browser.hotlistwidget.launcher.IHotListLauncherWidgetInterface");
                    String actionAsync = data.readString();
                    Map mapAsync = data.readHashMap(this.getClass().getClassLoader());
                    LauncherWidgetCallBack sendEventAsyncCallback = LauncherWidgetCallBack.Stub.asInterface(data.readStrongBinder());
                    this.sendEventAsync(actionAsync, mapAsync, sendEventAsyncCallback);
                    return true;

                // For codes 8 and 10 the callback is stored in the shared manager before the event
                // is handed to the service's connect manager, so it is already registered when
                // that event is processed.
                case 8: {
                    data.enforceInterface("com.vivo.browser.hotlistwidget.launcher.IHotListLauncherWidgetInterface");
                    String action = data.readString();
                    Map paramsMap = data.readHashMap(this.getClass().getClassLoader());
                    // The cast below only succeeds when this stub is the service's
                    // LauncherWidgetBinder; any other subclass throws ClassCastException for this
                    // code and for code 10.
                    LauncherWidgetCallBack launcherWidgetCallBack = LauncherWidgetCallBack.Stub.asInterface(data.readStrongBinder());
                    // the implementing binder is an inner class of the service; this$0 is the service itself
                    HotListLauncherService.LauncherWidgetBinder binder = (HotListLauncherService.LauncherWidgetBinder) this;
                    HotListWidgetBinderCallBackManager.SingletonHolder.instance.putCallBack(launcherWidgetCallBack);
                    // onSingleImmediateEvent receives the action and map unchanged; nothing is
                    // written to reply.
                    HotListWidgetServiceConnectManager.getInstance(binder.this$0).onSingleImmediateEvent(action, paramsMap);
                    return true;
                }

                case 10: {
                    data.enforceInterface("com.vivo.browser.hotlistwidget.launcher.IHotListLauncherWidgetInterface");
                    String actionStr = data.readString();
                    Map paramMapStr = data.readHashMap(this.getClass().getClassLoader());
                    LauncherWidgetCallBack widgetCallBack = LauncherWidgetCallBack.Stub.asInterface(data.readStrongBinder());
                    HotListLauncherService.LauncherWidgetBinder binder = (HotListLauncherService.LauncherWidgetBinder) this;
                    HotListWidgetBinderCallBackManager.SingletonHolder.instance.putCallBack(widgetCallBack);
                    // Same path as code 8, but the event goes to onTraceImmediateEvent instead.
                    HotListWidgetServiceConnectManager.getInstance(binder.this$0).onTraceImmediateEvent(actionStr, paramMapStr);
                    return true;
                }

                case 11: {
                    data.enforceInterface("com.vivo.browser.hotlistwidget.launcher.IHotListLauncherWidgetInterface");
                    boolean hasUsedBrowser;
                    // Any nonzero int counts as true, matching notifyUsedBrowser, which writes 1
                    // or 0.
                    if (data.readInt() != 0) {
                        hasUsedBrowser = true;
                    } else {
                        hasUsedBrowser = false;
                    }
                    LauncherWidgetCallBack launcherWidgetCallBack = LauncherWidgetCallBack.Stub.asInterface(data.readStrongBinder());
                    this.notifyUsedBrowser(hasUsedBrowser, launcherWidgetCallBack);
                    return true;
                }

                case 12:
                    data.enforceInterface("com.vivo.browser.hotlistwidget.launcher.IHotListLauncherWidgetInterface");
                    // The destroy proxy sends only the token, so no further fields are read.
                    this.destroy();
                    return true;
            }
            return super.onTransact(code, data, reply, flags);
        }

        /**
         * Client side for a remote binder. Each method obtains fresh parcels and recycles them in
         * finally, so they return to the pool even when transact throws.
         */
        public static class Proxy implements HotListLauncherWidgetInterface {
            public IBinder remote;

            public Proxy(IBinder remote) {
                this.remote = remote;
            }

            public IBinder asBinder() {
                return this.remote;
            }

            /**
             * A two-way call: it obtains a reply parcel and blocks until the stub has handled code
             * 2.
             */
            public void registerWidget(LauncherWidgetCallBack callBack) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.vivo.browser.hotlistwidget.launcher.IHotListLauncherWidgetInterface");
                    // A null callback is sent as a null binder rather than rejected here.
                    data.writeStrongBinder(callBack != null ? callBack.asBinder() : null);
                    this.remote.transact(2, data, reply, 0);
                    // Rethrows on this side any exception the stub recorded in the reply.
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            public void unregisterWidget(LauncherWidgetCallBack callBack) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.vivo.browser.hotlistwidget.launcher.IHotListLauncherWidgetInterface");
                    data.writeStrongBinder(callBack != null ? callBack.asBinder() : null);
                    this.remote.transact(3, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Transaction codes do not follow the order of the interface methods: bindWidget uses
             * 1, while registerWidget uses 2.
             */
            public void bindWidget(LauncherWidgetCallBack callBack) throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.vivo.browser.hotlistwidget.launcher.IHotListLauncherWidgetInterface");
                    data.writeStrongBinder(callBack != null ? callBack.asBinder() : null);
                    // FLAG_ONEWAY returns as soon as the parcel is queued, so no reply parcel is
                    // needed and failures on the far side are not reported back.
                    this.remote.transact(1, data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    data.recycle();
                }
            }

            public void unbindWidget(LauncherWidgetCallBack callBack) throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.vivo.browser.hotlistwidget.launcher.IHotListLauncherWidgetInterface");
                    data.writeStrongBinder(callBack != null ? callBack.asBinder() : null);
                    this.remote.transact(4, data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    data.recycle();
                }
            }

            public void sendEvent(String action, Map params, LauncherWidgetCallBack callBack) throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.vivo.browser.hotlistwidget.launcher.IHotListLauncherWidgetInterface");
                    data.writeString(action);
                    // The action, map and binder are written in the order the stub reads them for
                    // code 7.
                    data.writeMap(params);
                    data.writeStrongBinder(callBack != null ? callBack.asBinder() : null);
                    this.remote.transact(7, data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    data.recycle();
                }
            }

            public void sendEventAsync(String actionAsync, Map params, LauncherWidgetCallBack callBack) throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.vivo.browser.hotlistwidget.launcher.IHotListLauncherWidgetInterface");
                    data.writeString(actionAsync);
                    data.writeMap(params);
                    data.writeStrongBinder(callBack != null ? callBack.asBinder() : null);
                    // Identical to sendEvent except for transaction code 9.
                    this.remote.transact(9, data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    data.recycle();
                }
            }

            public void requestWidgetInfo(LauncherWidgetCallBack callBack) throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.vivo.browser.hotlistwidget.launcher.IHotListLauncherWidgetInterface");
                    data.writeStrongBinder(callBack != null ? callBack.asBinder() : null);
                    this.remote.transact(5, data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    data.recycle();
                }
            }

            public void setWidgetState(int state, LauncherWidgetCallBack callback) throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.vivo.browser.hotlistwidget.launcher.IHotListLauncherWidgetInterface");
                    // The int goes before the binder, matching the stub's read order for code 6.
                    data.writeInt(state);
                    data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                    this.remote.transact(6, data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    data.recycle();
                }
            }

            public void notifyUsedBrowser(boolean hasUsedBrowser, LauncherWidgetCallBack launcherWidgetCallBack) throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.vivo.browser.hotlistwidget.launcher.IHotListLauncherWidgetInterface");
                    // Booleans travel as 1 or 0; the stub treats any nonzero value as true.
                    data.writeInt(hasUsedBrowser ? 1 : 0);
                    data.writeStrongBinder(launcherWidgetCallBack != null ? launcherWidgetCallBack.asBinder() : null);
                    remote.transact(11, data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    data.recycle();
                }
            }

            public void destroy() throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.vivo.browser.hotlistwidget.launcher.IHotListLauncherWidgetInterface");
                    // Only the token is sent; the stub reads nothing more for code 12.
                    this.remote.transact(12, data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    data.recycle();
                }
            }

        }
    }

    /**
     * The proxy sends this as code 2, and the stub serves that code without calling this method.
     */
    void registerWidget(LauncherWidgetCallBack callBack) throws RemoteException;

    void bindWidget(LauncherWidgetCallBack callBack) throws RemoteException;

    void unregisterWidget(LauncherWidgetCallBack callBack) throws RemoteException;

    void unbindWidget(LauncherWidgetCallBack callBack) throws RemoteException;

    /**
     * sendEvent and sendEventAsync use the same wire layout and differ only in transaction code, 7
     * versus 9.
     */
    void sendEvent(String action, Map params, LauncherWidgetCallBack callBack) throws RemoteException;

    void sendEventAsync(String action, Map params, LauncherWidgetCallBack callBack) throws RemoteException;

    void requestWidgetInfo(LauncherWidgetCallBack callBack) throws RemoteException;

    void setWidgetState(int state, LauncherWidgetCallBack callback) throws RemoteException;

    void notifyUsedBrowser(boolean hasUsedBrowser, LauncherWidgetCallBack launcherWidgetCallBack) throws RemoteException;

    void destroy() throws RemoteException;
}
