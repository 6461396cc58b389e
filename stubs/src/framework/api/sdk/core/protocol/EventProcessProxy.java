// Stand-in for the widget-host SDK's protocol connector ("ProtocolConnectorImpl"): binds the host's
// event-process service (action = the IEventProcess descriptor, in the launcher package) and keeps its interface.
package framework.api.sdk.core.protocol;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import framework.api.aidl.event.IEventProcess;
import framework.api.sdk.core.DeferredRemoveTask;

public class EventProcessProxy implements ServiceConnection {
    public static final String HOST_PACKAGE = "com.evmerel.launcher2";
    public DeferredRemoveTask sdkManager;
    public IEventProcess eventProcess;
    /** True from a successful bind request until the service disconnects. */
    public boolean connectState;

    public void connect(Context context) {
        if (connectState || context == null) {
            return;
        }
        Intent intent = new Intent(IEventProcess.Stub.DESCRIPTOR).setPackage(HOST_PACKAGE);
        connectState = context.bindService(intent, this, Context.BIND_AUTO_CREATE);
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        eventProcess = IEventProcess.Stub.asInterface(service);
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        eventProcess = null;
        connectState = false;
    }
}
