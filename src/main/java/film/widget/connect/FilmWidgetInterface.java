/*
 * Declares the calls this process makes into the remote service, plus a proxy that turns them into
 * Binder transactions. Each proxy method writes the interface token and then its arguments in a
 * fixed order. It then sends a synchronous transaction (flags 0) with a numbered code and rethrows
 * any exception the remote side recorded in the reply. Codes 1 and 2 and the argument order must
 * match what the service's stub reads.
 */
package film.widget.connect;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.Map;

public interface FilmWidgetInterface extends IInterface {

    void requestWidgetInfo(FilmWidgetCallback callback) throws RemoteException;

    void sendTraceEvent(String eventId, int eventType, int isAutoTrigger, Map map) throws RemoteException;

    abstract class FilmWidgetInterfaceStub extends Binder implements FilmWidgetInterface {

        public static class FilmWidgetInterfaceProxy implements FilmWidgetInterface {
            public IBinder mRemote;

            public FilmWidgetInterfaceProxy(IBinder remote) {
                this.mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            @Override
            public void requestWidgetInfo(FilmWidgetCallback callback) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.vivo.browser.filmwidget.IFilmWidgetInterface");
                    // Only a FilmWidgetCallbackStub can be sent; its Binder travels across so the
                    // service can call back into this process. A null callback is written as a
                    // null binder.
                    data.writeStrongBinder((callback != null ? ((FilmWidgetCallback.FilmWidgetCallbackStub) callback) : null));
                    mRemote.transact(1, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void sendTraceEvent(String eventId, int eventType, int isAutoTrigger, Map map) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.vivo.browser.filmwidget.IFilmWidgetInterface");
                    data.writeString(eventId);
                    data.writeInt(eventType);
                    data.writeInt(isAutoTrigger);
                    // writeMap writes the map's size and then each key and value with writeValue,
                    // so every entry must be a type Parcel can write.
                    data.writeMap(map);
                    mRemote.transact(2, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
