/*
 * Defines a Binder IPC contract through which a client drives a novel widget service: registering
 * callbacks, querying and storing WidgetNovelInfo records, reporting events and setting widget
 * status. Proxy runs on the caller's side and packs each call into a Parcel under a transaction
 * code, while Stub runs in the service, reads the same fields in the same order and hands them to
 * WidgetService.ServiceBinder. Both sides must agree on the descriptor string, on codes 1 to 10
 * and on the field order for each code, or enforceInterface fails or values land in the wrong
 * arguments. Only isRegistered and getWidgetNovelInfos wait for a reply; the other proxy calls are
 * sent one-way.
 */
package app.novel.widget.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import novel.widget.service.BinderCallbackList;
import novel.widget.service.SingletonGuard;
import novel.widget.service.TraceImmediateTask;
import novel.widget.service.WidgetServiceConnectManager;
import novel.widget.util.NovelWidgetLogger;

import com.vivo.browser.originoswidget.WidgetNovelInfo;
import com.vivo.browser.originoswidget.widget.WidgetService;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Each method can be called in-process on a Stub or across processes through a Proxy;
 * registerListener and isRegistered take the callback before the key, while the rest put the key
 * or other data first.
 */
public interface LauncherInterface extends IInterface {
    /**
     * Service-side base: the constructor registers this object under the descriptor so a local
     * lookup can return it directly, and onTransact dispatches each code to
     * WidgetService.ServiceBinder by casting itself to that type.
     */
    abstract class Stub extends Binder implements LauncherInterface {

        public Stub() {
            // This descriptor must match the token each Proxy method writes, because every handler
            // below checks it with enforceInterface.
            this.attachInterface(this, "com.vivo.browser.novel.widget.ILauncherInterface");
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // Shared by codes 4 and 5, which both read an optional WidgetNovelInfo.
            WidgetNovelInfo getWidgetNovelInfo0;
            switch (code) {
                // Answers a descriptor query by writing only the descriptor string, without
                // calling enforceInterface.
                case 1598968902:
                    reply.writeString("com.vivo.browser.novel.widget.ILauncherInterface");
                    return true;
                case 1:
                    data.enforceInterface("com.vivo.browser.novel.widget.ILauncherInterface");
                    // The callback binder is read before the key here, mirroring
                    // Proxy.registerListener; codes 3 onward read the key first.
                    ILauncherCallBack registerListener0 = ILauncherCallBack.Stub.asInterface(data.readStrongBinder());
                    String Key = data.readString();
                    ((WidgetService.ServiceBinder) this).registerListener(registerListener0, Key);
                    return true;
                case 2:
                    data.enforceInterface("com.vivo.browser.novel.widget.ILauncherInterface");
                    ILauncherCallBack IsRegistered0 = ILauncherCallBack.Stub.asInterface(data.readStrongBinder());
                    String registeredKey = data.readString();
                    boolean result0 = ((WidgetService.ServiceBinder) this).isRegistered(IsRegistered0, registeredKey);
                    reply.writeNoException();
                    // The boolean travels as an int, 1 for true and 0 for false;
                    // Proxy.isRegistered treats any non-zero value as true.
                    reply.writeInt((result0 ? 1 : 0));
                    return true;
                case 3:
                    data.enforceInterface("com.vivo.browser.novel.widget.ILauncherInterface");
                    String key0 = data.readString();
                    ILauncherCallBack callback0 = ILauncherCallBack.Stub.asInterface(data.readStrongBinder());
                    List<WidgetNovelInfo> infos = ((WidgetService.ServiceBinder) this).getWidgetNovelInfos(key0, callback0);
                    reply.writeNoException();
                    // writeTypedList writes the list size and then each element, which
                    // Proxy.getWidgetNovelInfos reads back with createTypedArrayList.
                    reply.writeTypedList(infos);
                    return true;
                case 4:
                    data.enforceInterface("com.vivo.browser.novel.widget.ILauncherInterface");
                    // A leading int tells whether a WidgetNovelInfo follows: the proxy writes 1
                    // and then the object's fields for a non-null argument, or 0 alone for null,
                    // which reaches updateNovelInfo as null.
                    if (data.readInt() != 0) {
                        getWidgetNovelInfo0 = WidgetNovelInfo.CREATOR.createFromParcel(data);
                    } else {
                        getWidgetNovelInfo0 = null;
                    }
                    String key1 = data.readString();
                    ILauncherCallBack callback1 = ILauncherCallBack.Stub.asInterface(data.readStrongBinder());
                    ((WidgetService.ServiceBinder) this).updateNovelInfo(getWidgetNovelInfo0, key1, callback1);
                    return true;
                case 5:
                    data.enforceInterface("com.vivo.browser.novel.widget.ILauncherInterface");
                    if (data.readInt() != 0) {
                        // Same presence flag as code 4, so a null info sent by the proxy reaches
                        // saveNovelInfo as null.
                        getWidgetNovelInfo0 = WidgetNovelInfo.CREATOR.createFromParcel(data);
                    } else {
                        getWidgetNovelInfo0 = null;
                    }
                    String key2 = data.readString();
                    ILauncherCallBack callback2 = ILauncherCallBack.Stub.asInterface(data.readStrongBinder());
                    ((WidgetService.ServiceBinder) this).saveNovelInfo(getWidgetNovelInfo0, key2, callback2);
                    return true;
                case 6:
                    data.enforceInterface("com.vivo.browser.novel.widget.ILauncherInterface");
                    String eventName0 = data.readString();
                    // Map values are unmarshalled with this class's class loader.
                    HashMap attrs = data.readHashMap(this.getClass().getClassLoader());
                    String key3 = data.readString();
                    ILauncherCallBack callback3 = ILauncherCallBack.Stub.asInterface(data.readStrongBinder());
                    ((WidgetService.ServiceBinder) this).reportImmediateEvent(eventName0, attrs, key3, callback3);
                    return true;
                // Handled inline rather than through a ServiceBinder method; no Proxy method here
                // sends this code, and it forwards a statistics event to the connected widget
                // interface, binding first when no live binder exists.
                case 7: {
                    data.enforceInterface("com.vivo.browser.novel.widget.ILauncherInterface");
                    String eventName1 = data.readString();
                    HashMap map = data.readHashMap(this.getClass().getClassLoader());
                    String key4 = data.readString();
                    ILauncherCallBack callback4 = ILauncherCallBack.Stub.asInterface(data.readStrongBinder());
                    WidgetService.ServiceBinder widgetServiceBinder = (WidgetService.ServiceBinder) this;
                    NovelWidgetLogger.logInfo("WidgetService", "onTraceImmediateEvent ");
                    // The callback is notified with this fixed text before the key is checked, so
                    // it fires even when the key is then rejected.
                    callback4.onNovelSelected("onTraceImmediateEvent");
                    // A key rejected by SingletonGuard.isNonEmpty ends the call after logging;
                    // nothing is registered or sent.
                    if (!SingletonGuard.isNonEmpty(key4)) {
                        NovelWidgetLogger.logInfo("WidgetService", "onTraceImmediateEvent invalid key: " + key4);
                    } else {
                        // The callback joins the shared holder list before the event is sent.
                        BinderCallbackList.BinderCallbackListHolder.instance.addCallback(callback4);
                        // The connect manager is created on first use and cached on the service,
                        // so later events reuse the same instance.
                        if (widgetServiceBinder.widgetService.connectManager == null) {
                            widgetServiceBinder.widgetService.connectManager = WidgetServiceConnectManager.getInstance(widgetServiceBinder.widgetService);
                        }
                        WidgetServiceConnectManager manager = widgetServiceBinder.widgetService.connectManager;
                        // Any exception from sending or binding is logged and swallowed, so the
                        // transaction still returns true.
                        try {
                            // Sends at once only when the manager reports a live binder.
                            if (manager.isBinderAlive()) {
                                manager.novelWidgetInterface.sendStatistics(eventName1, map);
                            } else {
                                // Not connected yet: bind first and report the event once connected
                                TraceImmediateTask pendingTask = new TraceImmediateTask(manager, eventName1, map);
                                manager.bindService(pendingTask);
                            }
                        } catch (Exception e) {
                            NovelWidgetLogger.logErrorThrowable("WidgetServiceConnectManager", "onTraceImmediateEvent 22 error", e);
                        }
                    }
                    return true;
                }
                case 8:
                    data.enforceInterface("com.vivo.browser.novel.widget.ILauncherInterface");
                    String Key0 = data.readString();
                    ILauncherCallBack ListenerCallBack = ILauncherCallBack.Stub.asInterface(data.readStrongBinder());
                    ((WidgetService.ServiceBinder) this).setListener(Key0, ListenerCallBack);
                    return true;
                case 9:
                    data.enforceInterface("com.vivo.browser.novel.widget.ILauncherInterface");
                    String removeKey = data.readString();
                    ILauncherCallBack RemoveCallBack = ILauncherCallBack.Stub.asInterface(data.readStrongBinder());
                    ((WidgetService.ServiceBinder) this).removeListener(removeKey, RemoveCallBack);
                    return true;
                case 10:
                    data.enforceInterface("com.vivo.browser.novel.widget.ILauncherInterface");
                    String key5 = data.readString();
                    String widgetType = data.readString();
                    ILauncherCallBack callback5 = ILauncherCallBack.Stub.asInterface(data.readStrongBinder());
                    ((WidgetService.ServiceBinder) this).setWidgetStatus(key5, widgetType, callback5);
                    return true;
                default:
                    // Unknown codes are left to Binder's default handling.
                    return super.onTransact(code, data, reply, flags);
            }
        }

        /**
         * Client-side implementation around a remote IBinder; each method obtains a Parcel, writes
         * the descriptor token and its arguments, and sends it under that method's code.
         */
        public static class Proxy implements LauncherInterface {
            /**
             * Every call is sent to this binder, and asBinder returns it.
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
            public void registerListener(ILauncherCallBack callback, String key) throws RemoteException {
                Parcel data = Parcel.obtain();

                try {
                    data.writeInterfaceToken("com.vivo.browser.novel.widget.ILauncherInterface");
                    // A null callback is written as a null binder rather than skipped, keeping
                    // every later field where the stub expects it.
                    IBinder IbCallback = callback != null ? callback.asBinder() : null;
                    data.writeStrongBinder(IbCallback);
                    data.writeString(key);
                    // transact returns without waiting for the service, so
                    // there is no reply parcel, and exceptions thrown in the service never reach
                    // this caller.
                    this.remote.transact(1, data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    // Recycling in finally returns the parcel to the pool even when transact
                    // throws.
                    data.recycle();
                }
            }

            @Override
            public boolean isRegistered(ILauncherCallBack callback, String key) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                boolean result;
                try {
                    data.writeInterfaceToken("com.vivo.browser.novel.widget.ILauncherInterface");
                    IBinder IbCallBack = callback != null ? callback.asBinder() : null;
                    data.writeStrongBinder(IbCallBack);
                    data.writeString(key);
                    // Flag 0 makes this call block until the service writes its reply.
                    this.remote.transact(2, data, reply, 0);

                    // readException rethrows an exception the service recorded in the reply before
                    // the result int is read.
                    reply.readException();
                    result = 0 != reply.readInt();
                } finally {
                    // Both parcels are recycled whether or not the call succeeds; result is
                    // assigned only on success, so a failure propagates instead of returning a
                    // default.
                    reply.recycle();
                    data.recycle();
                }

                return result;
            }

            @Override
            public List<WidgetNovelInfo> getWidgetNovelInfos(String key, ILauncherCallBack callback) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                List statusResult;
                try {
                    data.writeInterfaceToken("com.vivo.browser.novel.widget.ILauncherInterface");
                    data.writeString(key);
                    IBinder IbCallback = callback != null ? callback.asBinder() : null;
                    data.writeStrongBinder(IbCallback);
                    this.remote.transact(3, data, reply, 0);

                    reply.readException();
                    // createTypedArrayList rebuilds each element with WidgetNovelInfo.CREATOR, in
                    // the order the stub wrote them.
                    statusResult = reply.createTypedArrayList(WidgetNovelInfo.CREATOR);
                } finally {
                    reply.recycle();
                    data.recycle();
                }

                return statusResult;
            }

            @Override
            public void updateNovelInfo(WidgetNovelInfo info, String key, ILauncherCallBack callback) throws RemoteException {
                Parcel data = Parcel.obtain();

                try {
                    data.writeInterfaceToken("com.vivo.browser.novel.widget.ILauncherInterface");
                    // Writes the presence flag read by the stub's code 4: 1 followed by the
                    // object's fields, or 0 alone for null.
                    if (info != null) {
                        data.writeInt(1);
                        info.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }

                    data.writeString(key);
                    IBinder IbCallback = callback != null ? callback.asBinder() : null;
                    data.writeStrongBinder(IbCallback);
                    this.remote.transact(4, data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    data.recycle();
                }
            }

            @Override
            public void saveNovelInfo(WidgetNovelInfo info, String key, ILauncherCallBack callback) throws RemoteException {
                Parcel data = Parcel.obtain();

                try {
                    data.writeInterfaceToken("com.vivo.browser.novel.widget.ILauncherInterface");
                    // Same null encoding as updateNovelInfo, matching the stub's code 5.
                    if (info != null) {
                        data.writeInt(1);
                        info.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }

                    data.writeString(key);
                    IBinder IbCallback = callback != null ? callback.asBinder() : null;
                    data.writeStrongBinder(IbCallback);
                    this.remote.transact(5, data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    data.recycle();
                }
            }

            @Override
            public void reportImmediateEvent(String eventName, Map attrs, String key, ILauncherCallBack callback) throws RemoteException {
                Parcel data = Parcel.obtain();

                try {
                    data.writeInterfaceToken("com.vivo.browser.novel.widget.ILauncherInterface");
                    data.writeString(eventName);
                    // writeMap pairs with readHashMap on the stub side, so every key and value
                    // must be a type Parcel can write.
                    data.writeMap(attrs);
                    data.writeString(key);
                    IBinder IbCallback = callback != null ? callback.asBinder() : null;
                    data.writeStrongBinder(IbCallback);
                    this.remote.transact(6, data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    data.recycle();
                }
            }

            @Override
            public void setListener(String key, ILauncherCallBack callback) throws RemoteException {
                Parcel data = Parcel.obtain();

                try {
                    data.writeInterfaceToken("com.vivo.browser.novel.widget.ILauncherInterface");
                    data.writeString(key);
                    IBinder IbCallback = callback != null ? callback.asBinder() : null;
                    data.writeStrongBinder(IbCallback);
                    // This proxy goes from code 6 to code 8; code 7 is only handled inside the
                    // stub.
                    this.remote.transact(8, data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    data.recycle();
                }
            }

            @Override
            public void removeListener(String key, ILauncherCallBack callback) throws RemoteException {
                Parcel data = Parcel.obtain();

                try {
                    data.writeInterfaceToken("com.vivo.browser.novel.widget.ILauncherInterface");
                    data.writeString(key);
                    IBinder IbCallback = callback != null ? callback.asBinder() : null;
                    data.writeStrongBinder(IbCallback);
                    this.remote.transact(9, data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    data.recycle();
                }
            }

            @Override
            public void setWidgetStatus(String key, String widgetType, ILauncherCallBack callback) throws RemoteException {
                Parcel data = Parcel.obtain();

                try {
                    data.writeInterfaceToken("com.vivo.browser.novel.widget.ILauncherInterface");
                    data.writeString(key);
                    data.writeString(widgetType);
                    IBinder IbCallback = callback != null ? callback.asBinder() : null;
                    data.writeStrongBinder(IbCallback);
                    // Two strings come before the callback binder, and the stub's code 10 reads
                    // them as key and then widget type.
                    this.remote.transact(10, data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    data.recycle();
                }
            }
        }
    }

    /**
     * One-way on the proxy side, so the call returns before the service has registered the
     * callback.
     */
    void registerListener(ILauncherCallBack callback, String key) throws RemoteException;

    /**
     * Besides getWidgetNovelInfos, the only call that waits for a reply from the service.
     */
    boolean isRegistered(ILauncherCallBack callback, String key) throws RemoteException;

    List<WidgetNovelInfo> getWidgetNovelInfos(String key, ILauncherCallBack callback) throws RemoteException;

    void updateNovelInfo(WidgetNovelInfo info, String key, ILauncherCallBack callback) throws RemoteException;

    void saveNovelInfo(WidgetNovelInfo info, String key, ILauncherCallBack callback) throws RemoteException;

    /**
     * Reaches the service as code 6; code 7 reads the same fields but is handled inside the stub.
     */
    void reportImmediateEvent(String eventName, Map attrs, String key, ILauncherCallBack callback) throws RemoteException;

    void setListener(String key, ILauncherCallBack callback) throws RemoteException;

    void removeListener(String key, ILauncherCallBack callback) throws RemoteException;

    void setWidgetStatus(String key, String widgetType, ILauncherCallBack callback) throws RemoteException;
}
