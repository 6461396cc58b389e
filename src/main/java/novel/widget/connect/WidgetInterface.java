/*
 * Declares the calls the widget makes into the remote novel service, plus a client proxy that
 * marshals each call into a binder transaction. Every proxy method writes the interface token
 * first, then its arguments, and sends a fixed transaction code; only getNovelList waits for a
 * reply, while the others are one-way and return without a result. A nullable novel is sent as an
 * int flag followed by the parcel, the same layout WidgetCallback reads. The codes and argument
 * order here must match the stub that serves them on the other side.
 */
package novel.widget.connect;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

import com.vivo.browser.originoswidget.WidgetNovelInfo;

import java.util.List;
import java.util.Map;

public interface WidgetInterface extends IInterface
{


    /**
     * Declares no onTransact, so incoming calls on this stub get Binder's default handling.
     */
    static abstract public class InterfaceStub extends Binder implements WidgetInterface
    {

        public InterfaceStub()
        {

        }


        /**
         * Holds only the remote binder; each call obtains a fresh Parcel and recycles it in a
         * finally block, so pooled parcels are returned even when transact throws.
         */
        public static class InterfaceProxy implements WidgetInterface
        {

            public IBinder remote;

            public InterfaceProxy(IBinder remote)
            {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder()
            {
                return remote;
            }
            @Override
            public void registerCallback(WidgetCallback callBack) throws RemoteException
            {
                android.os.Parcel _data = android.os.Parcel.obtain();
                try
                {
                    _data.writeInterfaceToken("com.vivo.browser.originoswidget.INovelWidgetInterface");
                    // The callback must be a WidgetCallback.CallbackStub, a Binder, or the cast
                    // throws ClassCastException; null is written as a null binder.
                    _data.writeStrongBinder(callBack != null ? (WidgetCallback.CallbackStub) callBack : null);
                    // FLAG_ONEWAY with a null reply: the call returns once the data is queued, so
                    // remote failures are not reported back to the caller.
                    remote.transact(1, _data, null, IBinder.FLAG_ONEWAY);
                }
                finally
                {
                    _data.recycle();
                }
            }

            @Override
            public List<WidgetNovelInfo> getNovelList() throws RemoteException
            {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                List<WidgetNovelInfo> _result;
                try
                {
                    _data.writeInterfaceToken("com.vivo.browser.originoswidget.INovelWidgetInterface");
                    // Flags 0 make this call synchronous: it blocks until the remote side has
                    // written its reply.
                    remote.transact(3, _data, _reply, 0);
                    // readException rethrows any exception the remote side wrote into the reply,
                    // before the list is read.
                    _reply.readException();
                    // createTypedArrayList returns null when the reply carries a negative length,
                    // so callers can receive null rather than an empty list.
                    _result = _reply.createTypedArrayList(WidgetNovelInfo.CREATOR);
                }
                finally
                {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public void updateNovelInfo(WidgetNovelInfo novelInfo) throws RemoteException
            {
                android.os.Parcel _data = android.os.Parcel.obtain();
                try
                {
                    _data.writeInterfaceToken("com.vivo.browser.originoswidget.INovelWidgetInterface");
                    // Flag 1 followed by the parcel marks a present novel, and flag 0 alone marks
                    // null; the receiver must read the flag first.
                    if ((novelInfo != null))
                    {
                        _data.writeInt(1);
                        novelInfo.writeToParcel(_data, 0);
                    }
                    else
                    {
                        _data.writeInt(0);
                    }
                    remote.transact(4, _data, null, IBinder.FLAG_ONEWAY);
                }
                finally
                {
                    _data.recycle();
                }
            }

            @Override
            public void removeNovelInfo(WidgetNovelInfo novelInfo) throws RemoteException
            {
                android.os.Parcel _data = android.os.Parcel.obtain();
                try
                {
                    _data.writeInterfaceToken("com.vivo.browser.originoswidget.INovelWidgetInterface");
                    if ((novelInfo != null))
                    {
                        _data.writeInt(1);
                        novelInfo.writeToParcel(_data, 0);
                    }
                    else
                    {
                        _data.writeInt(0);
                    }
                    // Same layout as updateNovelInfo, sent one-way under code 5.
                    remote.transact(5, _data, null, IBinder.FLAG_ONEWAY);
                }
                finally
                {
                    _data.recycle();
                }
            }

            @Override
            public void sendStatistics(String eventId, Map map) throws RemoteException
            {
                android.os.Parcel _data = android.os.Parcel.obtain();
                try
                {
                    _data.writeInterfaceToken("com.vivo.browser.originoswidget.INovelWidgetInterface");
                    _data.writeString(eventId);
                    // writeMap accepts only value types Parcel can write; any other value makes it
                    // throw a RuntimeException before the transaction is sent.
                    _data.writeMap(map);
                    // sendStatistics uses code 7 and reportEvent uses code 6, the reverse of their
                    // declaration order; only the numbers need to match the server.
                    remote.transact(7, _data, null, IBinder.FLAG_ONEWAY);
                }
                finally
                {
                    _data.recycle();
                }
            }

            @Override
            public void reportEvent(String event, Map map) throws RemoteException
            {
                android.os.Parcel _data = android.os.Parcel.obtain();
                try
                {
                    _data.writeInterfaceToken("com.vivo.browser.originoswidget.INovelWidgetInterface");
                    _data.writeString(event);
                    _data.writeMap(map);
                    remote.transact(6, _data, null, IBinder.FLAG_ONEWAY);
                }
                finally
                {
                    _data.recycle();
                }
            }
        }
    }

    public void registerCallback(WidgetCallback callback) throws RemoteException;

    /**
     * May return null; see the proxy's createTypedArrayList call.
     */
    public List<WidgetNovelInfo> getNovelList() throws RemoteException;

    public void updateNovelInfo(WidgetNovelInfo novelInfo) throws RemoteException;

    public void removeNovelInfo(WidgetNovelInfo novelInfo) throws RemoteException;

    void sendStatistics(String eventId ,Map params) throws RemoteException;

    void reportEvent(String event ,Map params) throws RemoteException;

}
