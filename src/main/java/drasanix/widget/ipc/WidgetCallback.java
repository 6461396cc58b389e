/*
 * Binder stub for calls coming in from the browser side. onTransact checks the interface token,
 * then handles three codes. updateWidget reads an optional DrasaNixWidgetInfo and setVisible reads
 * a boolean; each is fanned out to every callback held by WidgetBinderCallBackManager, and each
 * callback's exception is logged so the rest still run. destroy calls onDestroy on the owning
 * service, and setVisible data reaches callbacks through setUpdating.
 */
package drasanix.widget.ipc;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import novel.widget.util.NovelWidgetLogger;
import app.drasanix.widget.DrasaNixWidgetConnectManager;
import app.drasanix.widget.WidgetBinderCallBackManager;
import app.drasanix.widget2.DrasaNixLauncherWidgetCallBack;

import com.vivo.browser.drasanix.DrasaNixLauncherService;
import com.vivo.browser.drasanix.bean.DrasaNixWidgetInfo;

import java.util.Objects;

/**
 * 高考浏览器桌面组件回调接口
 */
public interface WidgetCallback extends IInterface {

    abstract class WidgetCallbackStub extends Binder implements WidgetCallback {

        /**
         * Must equal the token the caller writes; otherwise enforceInterface throws
         * SecurityException.
         */
        private static final String DESCRIPTOR = "com.vivo.browser.drasanix.interfaces.IDrasaNixWidgetCallBack";
        /**
         * Codes follow position after FIRST_CALL_TRANSACTION; both sides must use the same
         * numbering, or calls land in the wrong case.
         */
        private static final int TRANSACTION_updateWidget = (Binder.FIRST_CALL_TRANSACTION + 0);

        private static final int TRANSACTION_setVisible = (Binder.FIRST_CALL_TRANSACTION + 1);

        private static final int TRANSACTION_destroy = (Binder.FIRST_CALL_TRANSACTION + 2);

        public WidgetCallbackStub() {
            // Attaching the descriptor lets queryLocalInterface return this object directly to
            // same-process callers.
            attachInterface(this, DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }


        @Override
        public boolean onTransact(int sortCode, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (sortCode) {
                case INTERFACE_TRANSACTION: {
                    // Answers the interface query with the descriptor.
                    reply.writeString(DESCRIPTOR);
                    return true;
                }


                case TRANSACTION_updateWidget: {
                    data.enforceInterface(DESCRIPTOR);
                    DrasaNixWidgetInfo widgetInfo = null;
                    // A leading int flags whether a DrasaNixWidgetInfo follows. 0 means callbacks
                    // receive null.
                    if ((0 != data.readInt())) {
                        widgetInfo = DrasaNixWidgetInfo.CREATOR.createFromParcel(data);
                    }
                    // This stub only works as a DrasaNixLauncherService.WidgetCallBackBinder. Any
                    // other subclass fails this cast with ClassCastException.
                    DrasaNixLauncherService.WidgetCallBackBinder binder = (DrasaNixLauncherService.WidgetCallBackBinder) this;
                    NovelWidgetLogger.logDebug("DrasaNixLauncherService", "drasaNixWidgetInfo:" + widgetInfo);
                    // The result is discarded; requireNonNull throws if getInstance returns null.
                    Objects.requireNonNull(DrasaNixWidgetConnectManager.getInstance(binder.this$0));
                    WidgetBinderCallBackManager manager = WidgetBinderCallBackManager.CallBackManagerHolder.INSTANCE;
                    Objects.requireNonNull(manager);
                    NovelWidgetLogger.logDebug("WidgetBinderCallBackManager",
                            "--------------onWidgetInfoBack--------" + manager.callbacks.size());
                    // Keys are read first and values fetched one by one; a callback removed in
                    // between comes back null and is skipped.
                    for (String key : manager.callbacks.keySet()) {
                        try {
                            DrasaNixLauncherWidgetCallBack callback = manager.callbacks.get(key);
                            NovelWidgetLogger.logDebug("WidgetBinderCallBackManager", "onWidgetInfoBack:" + callback);
                            if (callback != null) {
                                callback.updateWidget(widgetInfo);
                            }
                        } catch (Exception e) {
                            NovelWidgetLogger.logErrorThrowable("WidgetBinderCallBackManager", "onWidgetInfoBack error", e);
                        }
                    }
                    // Nothing is written to reply; the caller gets only the success result.
                    return true;
                }


                case TRANSACTION_setVisible: {
                    data.enforceInterface(DESCRIPTOR);
                    boolean hasUsedBrowser = false;
                    // Any non-zero int reads as true.
                    if ((0 != data.readInt())) {
                        hasUsedBrowser = true;
                    }
                    DrasaNixLauncherService.WidgetCallBackBinder binder = (DrasaNixLauncherService.WidgetCallBackBinder) this;
                    NovelWidgetLogger.logDebug("DrasaNixLauncherService", "hasUsedBrowser:" + hasUsedBrowser);
                    Objects.requireNonNull(DrasaNixWidgetConnectManager.getInstance(binder.this$0));
                    WidgetBinderCallBackManager manager = WidgetBinderCallBackManager.CallBackManagerHolder.INSTANCE;
                    for (String key : manager.callbacks.keySet()) {
                        try {
                            DrasaNixLauncherWidgetCallBack callback = manager.callbacks.get(key);
                            if (callback != null) {
                                // The decoded value goes to setUpdating, not setVisible.
                                callback.setUpdating(hasUsedBrowser);
                            }
                        } catch (Exception e) {
                            NovelWidgetLogger.logErrorThrowable("WidgetBinderCallBackManager", "hasUsedBrowser error", e);
                        }
                    }
                    return true;
                }
                case TRANSACTION_destroy: {
                    data.enforceInterface(DESCRIPTOR);
                    ((DrasaNixLauncherService.WidgetCallBackBinder) this).this$0.onDestroy();
                    return true;
                }
            }
            // Other codes fall through to Binder's default handling.
            return super.onTransact(sortCode, data, reply, flags);
        }

    }
}
