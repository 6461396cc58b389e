/*
 * Binder contract the browser's service uses to call back into this process: it delivers widget
 * info, reports whether the browser has been used, and asks for a key. Stub decodes each incoming
 * transaction by its code and dispatches it to the matching abstract method.
 * WelfareServiceConnectManager supplies the implementation and hands it to the service through
 * registerCallback.
 */
package app.welfare.connect;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.vivo.browser.welfarewidget.bean.WelfareWidgetInfo;

public interface IWelfareWidgetCallback extends IInterface {
    void onWidgetInfoSuccess(WelfareWidgetInfo widgetInfo) throws RemoteException;

    void onHasUsedBrowser(boolean hasUsedBrowser) throws RemoteException;

    String getKey() throws RemoteException;

    public static abstract class Stub extends Binder implements IWelfareWidgetCallback {

        /**
         * These codes must match the caller's numbering exactly, because onTransact routes each
         * call by code alone.
         */
        static final int TRANSACTION_callback = 1;
        static final int TRANSACTION_onHasOpenBrowser = 2;
        static final int TRANSACTION_getKey = 3;

        public Stub() {
            // attachInterface lets queryLocalInterface with this descriptor return the stub itself
            // when caller and stub share a process.
            this.attachInterface(this, "com.vivo.browser.welfarewidget.IWelfareWidgetCallback");
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                // INTERFACE_TRANSACTION answers a caller's query for the descriptor string.
                case INTERFACE_TRANSACTION: {
                    reply.writeString("com.vivo.browser.welfarewidget.IWelfareWidgetCallback");
                    return true;
                }
                case TRANSACTION_callback: {
                    data.enforceInterface("com.vivo.browser.welfarewidget.IWelfareWidgetCallback");
                    WelfareWidgetInfo widgetInfo;
                    // A leading int of 0 marks a null WelfareWidgetInfo; any other value means a
                    // parcelled object follows.
                    if ((0 != data.readInt())) {
                        widgetInfo = WelfareWidgetInfo.CREATOR.createFromParcel(data);
                    } else {
                        widgetInfo = null;
                    }
                    onWidgetInfoSuccess(widgetInfo);
                    return true;
                }
                case TRANSACTION_onHasOpenBrowser: {
                    data.enforceInterface("com.vivo.browser.welfarewidget.IWelfareWidgetCallback");
                    // The boolean travels as an int, where any nonzero value means true.
                    boolean hasUsedBrowser = (0 != data.readInt());
                    onHasUsedBrowser(hasUsedBrowser);
                    return true;
                }
                case TRANSACTION_getKey: {
                    data.enforceInterface("com.vivo.browser.welfarewidget.IWelfareWidgetCallback");
                    String key = this.getKey();
                    // The no-exception header is written before the string, so the caller's
                    // readException passes and its readString then gets the key.
                    reply.writeNoException();
                    reply.writeString(key);
                    return true;
                }
            }
            // Unknown codes fall through to Binder's default handling.
            return super.onTransact(code, data, reply, flags);
        }

    }
}
