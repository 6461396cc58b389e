/*
 * Receives calls on the widget callback interface and relays them to every launcher callback held
 * in the shared HotListWidgetBinderCallBackManager. Code 1 carries hot-list info, code 2 a
 * used-browser flag, and code 3 asks the owning service to destroy itself. Each branch reaches
 * that service through a cast to WidgetCallBackBinder, so the stub only works as that subclass.
 */
package hotlist.callback;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import app.shared.core.text.StringUtils;

import c.f.a.hotlist.HotListWidgetBinderCallBackManager;
import c.f.a.hotlist.HotListWidgetServiceConnectManager;

import app.hotlist.connect.LauncherWidgetCallBack;

import novel.widget.util.NovelWidgetLogger;

import com.vivo.browser.hotlistwidget.HotListLauncherService;
import com.vivo.browser.hotlistwidget.bean.HotListInfo;

public interface HotListWidgetCallback extends IInterface {

    abstract class Stub extends Binder implements HotListWidgetCallback {

        public Stub() {
            // Attaching under the token lets in-process lookups get this object without parceling.
            this.attachInterface(this, "com.vivo.browser.hotlistwidget.interfaces.IHotListWidgetCallBack");
        }

        public IBinder asBinder() {
            return this;
        }

        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case INTERFACE_TRANSACTION: {
                    // Answers the platform's descriptor query with the token.
                    reply.writeString("com.vivo.browser.hotlistwidget.interfaces.IHotListWidgetCallBack");
                    return true;
                }
                case 1: {
                    data.enforceInterface("com.vivo.browser.hotlistwidget.interfaces.IHotListWidgetCallBack");
                    HotListInfo hotListInfo;
                    // A leading nonzero int marks a present HotListInfo, which is then read
                    // through its CREATOR; zero means null was sent.
                    if (0 != data.readInt()) {
                        hotListInfo = HotListInfo.CREATOR.createFromParcel(data);
                    } else {
                        hotListInfo = null;
                    }
                    // the implementing binder is an inner class of the service; this$0 is the service itself
                    HotListLauncherService.WidgetCallBackBinder binder = (HotListLauncherService.WidgetCallBackBinder) this;
                    NovelWidgetLogger.logDebug("HotListLauncherService", "hotlistInfo:" + hotListInfo);
                    HotListWidgetServiceConnectManager.getInstance(binder.this$0);
                    if (hotListInfo != null) {
                        // Only non-null info is stamped; a null is still forwarded to each
                        // callback unchanged.
                        hotListInfo.setRefreshStamp(true);
                    }
                    HotListWidgetBinderCallBackManager manager = HotListWidgetBinderCallBackManager.SingletonHolder.instance;
                    try {
                        NovelWidgetLogger.logDebug("HotListWidgetBinderCallBackManager", "--------------onWidgetInfoBack--------" + manager.callBacks.size());
                        // The try wraps the whole loop, so a RemoteException or other Throwable
                        // from one callback stops delivery to the rest; null values are skipped.
                        for (String key : manager.callBacks.keySet()) {
                            LauncherWidgetCallBack callBack = manager.callBacks.get(key);
                            NovelWidgetLogger.logDebug("HotListWidgetBinderCallBackManager", "onWidgetInfoBack:" + callBack);
                            if (callBack != null) {
                                callBack.notifyWidgetInfo(hotListInfo);
                            }
                        }
                    } catch (Throwable e) {
                        NovelWidgetLogger.logErrorThrowable("HotListWidgetBinderCallBackManager", "onWidgetInfoBack error", e);
                    }
                    return true;
                }
                case 3: {
                    data.enforceInterface("com.vivo.browser.hotlistwidget.interfaces.IHotListWidgetCallBack");
                    ((HotListLauncherService.WidgetCallBackBinder) this).this$0.onDestroy();
                    return true;
                }
                case 2: {
                    data.enforceInterface("com.vivo.browser.hotlistwidget.interfaces.IHotListWidgetCallBack");
                    boolean hasUsedBrowser;
                    // Any nonzero int counts as true.
                    if (data.readInt() != 0) {
                        hasUsedBrowser = true;
                    } else {
                        hasUsedBrowser = false;
                    }
                    HotListLauncherService.WidgetCallBackBinder binder = (HotListLauncherService.WidgetCallBackBinder) this;
                    StringUtils.logValue("hasUsedBrowser:", hasUsedBrowser, "HotListLauncherService");
                    HotListWidgetServiceConnectManager.getInstance(binder.this$0);
                    HotListWidgetBinderCallBackManager manager = HotListWidgetBinderCallBackManager.SingletonHolder.instance;
                    try {
                        for (String key : manager.callBacks.keySet()) {
                            LauncherWidgetCallBack callBack = manager.callBacks.get(key);
                            if (callBack != null) {
                                // Same fan-out as code 1: a failure from one callback ends the
                                // loop for all that follow.
                                callBack.notifyHasUsedBrowser(hasUsedBrowser);
                            }
                        }
                    } catch (Throwable e) {
                        NovelWidgetLogger.logErrorThrowable("HotListWidgetBinderCallBackManager", "hasUsedBrowser error", e);
                    }
                    return true;
                }
            }
            return super.onTransact(code, data, reply, flags);
        }
    }
}
