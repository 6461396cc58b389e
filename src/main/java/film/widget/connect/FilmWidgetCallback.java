/*
 * Receives calls from a remote service over Binder and passes each one to every WidgetCallback
 * registered with WidgetCallbackManager. Incoming transactions are handled by code: 1 carries an
 * optional FilmWidgetInfo, 2 carries a boolean, and 3 answers with the versionCode held by the
 * concrete binder. The stub casts itself to FilmLauncherService.WidgetCallbackBinder to reach that
 * binder's service context and versionCode. Before passing anything on, it calls
 * FilmWidgetServiceConnectManager.getInstance so the connection singleton is created with that
 * context.
 */
package film.widget.connect;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import app.common.text.util.StringUtils;
import novel.widget.util.NovelWidgetLogger;
import app.film.launcher.WidgetCallback;

import com.vivo.browser.filmwidget.FilmLauncherService;
import com.vivo.browser.filmwidget.bean.FilmWidgetInfo;

public interface FilmWidgetCallback extends IInterface {

    /**
     * Registers itself under the descriptor string so that queryLocalInterface on this binder
     * returns the object itself within the same process. Each instance must be a
     * FilmLauncherService.WidgetCallbackBinder for the casts in onTransact to succeed.
     */
    abstract class FilmWidgetCallbackStub extends Binder implements FilmWidgetCallback {

        public FilmWidgetCallbackStub() {
            attachInterface(this, "com.vivo.browser.filmwidget.IFilmWidgetCallback");
        }

        @Override
        public IBinder asBinder() {
            // A local stub is its own binder, so it can be handed straight to
            // Parcel.writeStrongBinder.
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                // Codes not handled here fall back to Binder's own handling, which returns false
                // for codes it doesn't recognise.
                default: {
                    return super.onTransact(code, data, reply, flags);
                }
                // Answers the framework's descriptor query with the same descriptor the
                // constructor attached.
                case INTERFACE_TRANSACTION: {
                    reply.writeString("com.vivo.browser.filmwidget.IFilmWidgetCallback");
                    return true;
                }
                case 1: {
                    // enforceInterface throws SecurityException when the caller's interface token
                    // doesn't match, so a parcel written for another interface is rejected before
                    // any field is read.
                    data.enforceInterface("com.vivo.browser.filmwidget.IFilmWidgetCallback");
                    // The sender writes an int presence flag ahead of the object: 0 means null,
                    // and any other value means a FilmWidgetInfo parcel follows.
                    FilmWidgetInfo widgetInfo = 0 != data.readInt() ? FilmWidgetInfo.CREATOR.createFromParcel(data) : null;
                    FilmLauncherService.WidgetCallbackBinder binder = (FilmLauncherService.WidgetCallbackBinder) this;
                    NovelWidgetLogger.logDebug("FilmLauncherService", "widgetInfo:" + widgetInfo);
                    // makes sure the connect manager singleton exists
                    FilmWidgetServiceConnectManager.getInstance(binder.service);
                    WidgetCallbackManager manager = WidgetCallbackManager.InstanceHolder.INSTANCE;
                    NovelWidgetLogger.logDebug("WidgetBinderCallBackManager",
                            "--------------onWidgetInfoBack--------" + manager.callbacks.size());
                    // Iterating the ConcurrentHashMap key set tolerates registrations made at the
                    // same time. A key removed between keySet and get yields null and is skipped.
                    for (String key : manager.callbacks.keySet()) {
                        // Each callback gets its own try, so one throwing listener doesn't stop
                        // the rest from being notified.
                        try {
                            WidgetCallback callback = manager.callbacks.get(key);
                            NovelWidgetLogger.logDebug("WidgetBinderCallBackManager", "onWidgetInfoBack:" + callback);
                            if (callback != null) {
                                callback.onWidgetInfo(widgetInfo);
                            }
                        } catch (Exception e) {
                            NovelWidgetLogger.logErrorThrowable("WidgetBinderCallBackManager", "onWidgetInfoBack error", e);
                        }
                    }
                    // Returning true tells Binder the transaction was handled; no reply data is
                    // written for this code.
                    return true;
                }
                case 2: {
                    data.enforceInterface("com.vivo.browser.filmwidget.IFilmWidgetCallback");
                    // Booleans travel as ints: 0 is false and anything else is true.
                    boolean hasUsedBrowser = 0 != data.readInt();
                    FilmLauncherService.WidgetCallbackBinder binder = (FilmLauncherService.WidgetCallbackBinder) this;
                    StringUtils.logWithValue("hasUsedBrowser:", hasUsedBrowser, "FilmLauncherService");
                    // makes sure the connect manager singleton exists
                    FilmWidgetServiceConnectManager.getInstance(binder.service);
                    WidgetCallbackManager manager = WidgetCallbackManager.InstanceHolder.INSTANCE;
                    for (String key : manager.callbacks.keySet()) {
                        try {
                            WidgetCallback callback = manager.callbacks.get(key);
                            if (callback != null) {
                                callback.onBrowserUsed(hasUsedBrowser);
                            }
                        } catch (Exception e) {
                            NovelWidgetLogger.logErrorThrowable("WidgetBinderCallBackManager", "hasUsedBrowser error", e);
                        }
                    }
                    return true;
                }
                case 3: {
                    data.enforceInterface("com.vivo.browser.filmwidget.IFilmWidgetCallback");
                    // The reply holds the no-exception header followed by the versionCode string,
                    // which a caller reads in that order with readException and then readString.
                    String versionCode = ((FilmLauncherService.WidgetCallbackBinder) this).versionCode;
                    reply.writeNoException();
                    reply.writeString(versionCode);
                    return true;
                }
            }
        }
    }

}
