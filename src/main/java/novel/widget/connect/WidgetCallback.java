/*
 * Receives incoming binder calls on the widget side and turns them into updates of shared state in
 * WidgetServiceConnectManager. onTransact checks the interface token on each call, then dispatches
 * by code: 1 refreshes the cached novel list, 2 applies a listen-status change to that list, and 3
 * destroys the owning service. Both list updates lock the connect manager before touching
 * widgetDataList, then notify the listeners in BinderCallbackList outside the lock. The stub
 * relies on being a WidgetServiceCallback to reach its service and connect manager.
 */
package novel.widget.connect;

import android.os.Binder;
import android.os.IInterface;
import android.os.Parcel;

import novel.widget.service.BinderCallbackList;
import novel.widget.service.QueryHistoryTask;
import novel.widget.service.WidgetServiceConnectManager;
import novel.widget.util.NovelWidgetLogger;

import com.vivo.browser.originoswidget.WidgetNovelInfo;
import com.vivo.browser.originoswidget.widget.WidgetServiceCallback;

import java.util.List;
import java.util.Objects;

public interface WidgetCallback extends IInterface
{


    static abstract public class CallbackStub extends Binder implements WidgetCallback
    {

        public CallbackStub()
        {
            // Registers this object as the local implementation under the callback descriptor, the
            // same string INTERFACE_TRANSACTION reports below.
            this.attachInterface(this, "com.vivo.browser.originoswidget.INovelWidgetCallBack");
        }

        @Override
        public android.os.IBinder asBinder()
        {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws android.os.RemoteException
        {
            switch (code)
            {
                case INTERFACE_TRANSACTION:
                {
                    reply.writeString("com.vivo.browser.originoswidget.INovelWidgetCallBack");
                    return true;
                }
                case 3:
                {
                    // enforceInterface throws a SecurityException when the caller wrote a
                    // different interface token, so a mismatched call never reaches the service.
                    data.enforceInterface("com.vivo.browser.originoswidget.INovelWidgetCallBack");
                    ((WidgetServiceCallback) this).service.onDestroy();
                    return true;
                }
                case 2:
                {
                    data.enforceInterface("com.vivo.browser.originoswidget.INovelWidgetCallBack");
                    // Payload order is the status int, then a presence flag, then the parcelled
                    // novel only when the flag is non-zero; this is the same flag-then-object
                    // layout the proxy in WidgetInterface writes.
                    int status = data.readInt();
                    WidgetNovelInfo novelInfo = null;
                    // A zero flag leaves novelInfo null; under the equals contract no item equals
                    // null, so the loop below sets every item's status to 0.
                    if (0 != data.readInt())
                    {
                        novelInfo = WidgetNovelInfo.CREATOR.createFromParcel(data);
                    }
                    WidgetServiceCallback callback = (WidgetServiceCallback) this;
                    NovelWidgetLogger.logInfo("WidgetService", "listenBookStatusChange status=" + status + " \n novelInfo=" + novelInfo);
                    WidgetServiceConnectManager connectManager = callback.service.connectManager;
                    // Locks the same monitor as the list swap under code 1, so a status update
                    // never interleaves with a list replacement.
                    synchronized (connectManager)
                    {
                        try
                        {
                            List<WidgetNovelInfo> novelList = connectManager.widgetDataList;
                            if (novelList != null)
                            {
                                // only the matching book keeps the new status, all others are reset
                                for (WidgetNovelInfo item : novelList)
                                {
                                    // Example: items A, B, C with novelInfo equal to B and status
                                    // 2 end as A=0, B=2, C=0; every item equal to novelInfo gets
                                    // the status.
                                    if (item.equals(novelInfo))
                                    {
                                        item.setListenStatus(status);
                                        continue;
                                    }
                                    item.setListenStatus(0);
                                }
                            }
                        }
                        catch (Exception e)
                        {
                            // Errors while updating the list are only logged; the listeners below
                            // are still notified with the received status and novel.
                            NovelWidgetLogger.logErrorThrowable("WidgetServiceConnectManager", "updateNovelInfo error", e);
                        }
                    }
                    // Runs after the synchronized block, so listener code does not hold the
                    // manager's lock.
                    BinderCallbackList.BinderCallbackListHolder.instance.notifyListenStatusChange(status, novelInfo);
                    return true;
                }
                case 1:
                {
                    data.enforceInterface("com.vivo.browser.originoswidget.INovelWidgetCallBack");
                    WidgetServiceCallback callback = (WidgetServiceCallback) this;
                    NovelWidgetLogger.logInfo("WidgetService", "getQueryResult");
                    // The query time is stamped before any binder work, so it changes even when
                    // the refresh below fails.
                    callback.service.lastQueryTime = System.currentTimeMillis();
                    WidgetServiceConnectManager connectManager = callback.service.connectManager;
                    Objects.requireNonNull(connectManager);
                    try
                    {
                        // With a live binder the list is fetched at once; otherwise bindService is
                        // called with a QueryHistoryTask built from this manager and callback.
                        if (connectManager.isBinderAlive())
                        {
                            synchronized (connectManager)
                            {
                                // The list reference is replaced as a whole under the lock, so
                                // code 2 sees either the old or the new list, never a mix.
                                connectManager.widgetDataList = connectManager.novelWidgetInterface.getNovelList();
                            }
                            BinderCallbackList.BinderCallbackListHolder.instance.notifyQueryResult();
                        }
                        else
                        {
                            connectManager.bindService(new QueryHistoryTask(connectManager, callback));
                        }
                    }
                    catch (Exception e)
                    {
                        NovelWidgetLogger.logErrorThrowable("WidgetServiceConnectManager", "queryNovelHistory 22 error", e);
                    }
                    return true;
                }
                default:
                {
                    // Unknown codes fall to Binder's default handling, which returns false for
                    // codes it does not recognise.
                    return super.onTransact(code, data, reply, flags);
                }
            }
        }
    }

}
