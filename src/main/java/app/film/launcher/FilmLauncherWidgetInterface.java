/*
 * Defines a Binder interface for a launcher film widget, with a client side and a service side.
 * Proxy turns each method call into a one-way transaction whose parcel starts with the interface
 * token. Stub.onTransact receives those transactions and passes codes 1 to 6 to handleTransact.
 * handleTransact checks the token, reads the arguments back in the order they were written and
 * calls the matching method of the concrete Stub. Codes 2 and 3 are never sent by Proxy; the Stub
 * handles them itself through WidgetCallbackManager.
 */
package app.film.launcher;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import film.widget.connect.WidgetCallbackManager;
import novel.widget.util.NovelWidgetLogger;

import java.util.Map;

/**
 * Every method may throw RemoteException, since a Proxy call crosses a process boundary.
 */
public interface FilmLauncherWidgetInterface extends IInterface {
    void registerCallback(WidgetCallback callback) throws RemoteException;

    void unregisterCallback(WidgetCallback callback) throws RemoteException;

    void requestRefresh(WidgetCallback callback) throws RemoteException;

    void reportEvent(String eventId, int priority, int sampleRate, Map map, WidgetCallback callback)  throws RemoteException;
    /**
     * Base class for the service side: subclasses implement the four methods, and the Binder
     * framework calls onTransact for each incoming call.
     */
    abstract class Stub extends Binder implements FilmLauncherWidgetInterface {
        /**
         * 继承 Binder，并实现 onTransact 方法
         *
         * @param code   接口code
         * @param data   入参列表
         * @param reply  出参列表
         * @param flags  标记位
         * @return the result of whether success
         */
        @Override
        public boolean onTransact(
                int code,
                Parcel data,
                Parcel reply,
                int flags
        ) throws RemoteException {
            // Each known code returns true after handling, telling Binder the call was consumed;
            // unknown codes fall through to Binder's default handling below.
            switch (code) {
                // Answers the framework's descriptor query with the same string the constructor
                // attaches and every parcel carries.
                case IBinder.INTERFACE_TRANSACTION:
                    reply.writeString("com.vivo.browser.filmwidget.launcher.IFilmLauncherWidgetInterface");
                    return true;
                case 1:
                    handleTransact(1, data, reply, flags);
                    return true;
                case 2:
                    handleTransact(2, data, reply, flags);
                    return true;
                case 3:
                    handleTransact(3, data, reply, flags);
                    return true;
                case 4:
                    handleTransact(4, data, reply, flags);
                    return true;
                case 5:
                    handleTransact(5, data, reply, flags);
                    return true;
                case 6:
                    handleTransact(6, data, reply, flags);
                    return true;
                default:
            }
            return super.onTransact(code, data, reply, flags);
        }

        public Stub() {
            // Registering the descriptor lets queryLocalInterface on this binder return the object
            // itself for a caller in the same process, skipping parcels.
            this.attachInterface(this, "com.vivo.browser.filmwidget.launcher.IFilmLauncherWidgetInterface");
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        public static class Proxy implements FilmLauncherWidgetInterface {
            /**
             * The remote binder that every call is written to.
             */
            public IBinder remote;

            public Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return this.remote;
            }

            @Override
            public void registerCallback(WidgetCallback callback) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    // The token goes first because handleTransact enforces it before reading
                    // anything else.
                    _data.writeInterfaceToken("com.vivo.browser.filmwidget.launcher.IFilmLauncherWidgetInterface");
                    // A null callback is sent as a null binder.
                    _data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                    // FLAG_ONEWAY with no reply parcel: the call returns without waiting for the
                    // service, and no result or remote exception comes back.
                    remote.transact(1, _data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    // Recycling in finally returns the parcel to the pool even if transact throws.
                    _data.recycle();
                }
            }

            @Override
            public void unregisterCallback(WidgetCallback callback) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.vivo.browser.filmwidget.launcher.IFilmLauncherWidgetInterface");
                    _data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                    // Code 4 must match the case that calls unregisterCallback in handleTransact.
                    remote.transact(4, _data, null, IBinder.FLAG_ONEWAY);

                } finally {
                    _data.recycle();
                }
            }

            @Override
            public void requestRefresh(WidgetCallback callback) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.vivo.browser.filmwidget.launcher.IFilmLauncherWidgetInterface");
                    _data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                    // Code 5 maps to requestRefresh on the receiving side.
                    remote.transact(5, _data, null, IBinder.FLAG_ONEWAY);

                } finally {
                    _data.recycle();
                }
            }

            @Override
            public void reportEvent(String eventId, int priority, int sampleRate, Map params, WidgetCallback callback) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.vivo.browser.filmwidget.launcher.IFilmLauncherWidgetInterface");
                    // The write order string, int, int, map, binder must stay in step with case 6
                    // of handleTransact, which reads the same fields in the same order; changing
                    // one side alone misreads every later field.
                    _data.writeString(eventId);
                    _data.writeInt(priority);
                    _data.writeInt(sampleRate);
                    _data.writeMap(params);
                    _data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                    remote.transact(6, _data, null, IBinder.FLAG_ONEWAY);

                } finally {
                    _data.recycle();
                }
            }
        }

        /**
         * 各事务code的具体处理
         *
         * @param code  code
         * @param data  data
         * @param reply reply
         * @param flags flags
         */
        private void handleTransact(
                int code,
                Parcel data,
                Parcel reply,
                int flags
        ) throws RemoteException {
            // Throws SecurityException when the parcel's token differs from this descriptor, so
            // nothing else is read from such a parcel.
            data.enforceInterface("com.vivo.browser.filmwidget.launcher.IFilmLauncherWidgetInterface");
            switch (code) {
                case 1:
                    WidgetCallback _arg0 = WidgetCallback.WidgetCallbackStub.asInterface(data.readStrongBinder());
                    registerCallback(_arg0);
                    break;
                case 2:
                    WidgetCallback callback = WidgetCallback.WidgetCallbackStub.asInterface(data.readStrongBinder());
                    // Unlike codes 1, 4, 5 and 6, this case calls no interface method: it sends
                    // "put" back to the caller and then stores the callback in the shared
                    // WidgetCallbackManager.
                    callback.onCalled("put");
                    WidgetCallbackManager.InstanceHolder.INSTANCE.registerCallBack(callback);
                    break;
                case 3:
                    WidgetCallback callBack = WidgetCallback.WidgetCallbackStub.asInterface(data.readStrongBinder());
                    callBack.onCalled("remove");
                    WidgetCallbackManager manager = WidgetCallbackManager.InstanceHolder.INSTANCE;
                    try {
                        NovelWidgetLogger.logDebug("WidgetBinderCallBackManager", "remove callBack= " + callBack.getTag());
                        // Removes the entry whose key equals the callback's tag; exceptions from
                        // getTag or the removal are logged.
                        manager.callbacks.remove(callBack.getTag());
                    } catch (Exception e) {
                        NovelWidgetLogger.logErrorThrowable("WidgetBinderCallBackManager", "remove", e);
                    }
                    break;
                case 4:
                    WidgetCallback _arg1 = WidgetCallback.WidgetCallbackStub.asInterface(data.readStrongBinder());
                    unregisterCallback(_arg1);
                    break;
                case 5:
                    WidgetCallback _arg2 = WidgetCallback.WidgetCallbackStub.asInterface(data.readStrongBinder());
                    requestRefresh(_arg2);
                    break;
                case 6:
                    String eventId = data.readString();
                    int priority = data.readInt();
                    int sampleRate = data.readInt();
                    // The map is rebuilt with this class's loader so the value types it contains
                    // can be resolved.
                    Map params = data.readHashMap(getClass().getClassLoader());
                    WidgetCallback _arg3 = WidgetCallback.WidgetCallbackStub.asInterface(data.readStrongBinder());
                    reportEvent(eventId, priority, sampleRate, params, _arg3);
                default:
            }
        }
    }
}
