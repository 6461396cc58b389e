// Stand-in for the widget-host SDK's AIDL IEventProcess: the host-side process told about a widget activity's lifecycle.
package framework.api.aidl.event;

import android.content.ComponentName;
import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface IEventProcess extends IInterface {
    void onActivityCreate(ComponentName activity, int widgetId, ComponentName provider) throws RemoteException;

    void onActivityStart(ComponentName activity, int widgetId, ComponentName provider) throws RemoteException;

    void onActivityResume(ComponentName activity, int widgetId, ComponentName provider) throws RemoteException;

    void onActivityPause(ComponentName activity, int widgetId, ComponentName provider) throws RemoteException;

    void onActivityStop(ComponentName activity, int widgetId, ComponentName provider) throws RemoteException;

    void onActivityDestroy(ComponentName activity, int widgetId, ComponentName provider) throws RemoteException;

    void onActivityNewIntent(ComponentName activity, int widgetId, ComponentName provider) throws RemoteException;

    void onActivityShowWidget(ComponentName activity, int widgetId, ComponentName provider) throws RemoteException;

    /** A binder that serves IEventProcess in the same process. */
    abstract class Stub extends Binder implements IEventProcess {
        public static final String DESCRIPTOR = "framework.api.aidl.event.IEventProcess";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IEventProcess asInterface(IBinder binder) {
            // A binder from another process has no local interface, so this gives null there,
            // unlike an AIDL-generated Stub, which wraps such a binder in a Proxy.
            return binder == null ? null : (IEventProcess) binder.queryLocalInterface(DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
