/*
 * Keeps one shared registry of launcher callbacks, keyed by the name each callback reports, and
 * passes refresh and listen-status events on to every registered callback. The single instance
 * lives in BinderCallbackListHolder. The manager's death recipient calls notifyListenStatusChange
 * with status 3 for the book being listened to.
 */
package novel.widget.service;

import app.novel.widget.aidl.ILauncherCallBack;
import app.icon.WidgetUtils;

import com.vivo.browser.originoswidget.WidgetNovelInfo;

import novel.widget.util.NovelWidgetLogger;

import java.util.HashMap;
import java.util.Set;

public class BinderCallbackList {

    /**
     * Holds one entry per name, so a second callback that reports the same name replaces the
     * first.
     */
    public HashMap<String, ILauncherCallBack> callbacks = new HashMap<>();

    private BinderCallbackList() {
    }

    /**
     * JVM class initialization creates the instance exactly once, on first access to this holder.
     */
    public static class BinderCallbackListHolder {
        public static BinderCallbackList instance = new BinderCallbackList();
    }

    /**
     * The key is read from the callback itself. If that call throws, or the callback is null, the
     * exception is logged and nothing is stored.
     */
    public void addCallback(ILauncherCallBack callback) {
        NovelWidgetLogger.logInfo("WidgetBinderCallBackList", "addBinderCallBack callBack= " + callback);
        try {
            callbacks.put(callback.getNovelName(), callback);
        } catch (Exception e) {
            NovelWidgetLogger.logErrorThrowable("WidgetBinderCallBackList", "addBinderCallBack error", e);
        }
    }

    // 通知查询结果回调
    public void notifyQueryResult() {
        NovelWidgetLogger.logInfo("WidgetBinderCallBackList", WidgetUtils.newStringBuilder("getQueryResult lists =").append(callbacks.size()).toString());
        Set<String> keys = callbacks.keySet();
        // Each callback gets its own try, so one that throws is logged and the loop goes on to the
        // rest.
        for (String key : keys) {
            try {
                ILauncherCallBack callback = callbacks.get(key);
                if (callback != null) {
                    callback.notifyRefresh();
                }
            } catch (Exception e) {
                NovelWidgetLogger.logErrorThrowable("WidgetBinderCallBackList", "getQueryResult error", e);
            }
        }
    }

    // 听书状态改变回调
    public void notifyListenStatusChange(int status, WidgetNovelInfo novelInfo) {
        NovelWidgetLogger.logInfo("WidgetBinderCallBackList", WidgetUtils.newStringBuilder("listenBookStatusChange lists =").append(callbacks.size()).append(",status=").append(status).toString());
        // The same status and book go to every callback; with an empty map only the log line runs.
        Set<String> keys = callbacks.keySet();
        for (String key : keys) {
            try {
                ILauncherCallBack callback = callbacks.get(key);
                if (callback != null) {
                    callback.onNovelUpdated(status, novelInfo);
                }
            } catch (Exception e) {
                NovelWidgetLogger.logErrorThrowable("WidgetBinderCallBackList", "listenBookStatusChange error", e);
            }
        }
    }
}
