/*
 * Keeps one process-wide registry of launcher widget callbacks, keyed by the string each callback
 * returns from getLauncherInfo and reached through the lazily created SingletonHolder instance.
 * The service connection manager walks this map to tell every registered callback whether the
 * widget version is supported.
 */
package c.f.a.hotlist;

import novel.widget.util.NovelWidgetLogger;
import app.hotlist.connect.LauncherWidgetCallBack;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class HotListWidgetBinderCallBackManager {

    public final Map<String, LauncherWidgetCallBack> callBacks = new ConcurrentHashMap<>();

    HotListWidgetBinderCallBackManager() {

    }

    public void putCallBack(LauncherWidgetCallBack callBack) {
        if (callBack == null) {
            return;
        }
        try {
            NovelWidgetLogger.logDebug("HotListWidgetBinderCallBackManager", "put callBack= " +
                    callBack.getLauncherInfo());
            // A callback whose launcher info equals an earlier one replaces it. ConcurrentHashMap
            // rejects a null key, so a null launcher info throws and is logged below.
            callBacks.put(callBack.getLauncherInfo(), callBack);
        } catch (Throwable throwable) {
            NovelWidgetLogger.logErrorThrowable("HotListWidgetBinderCallBackManager", "put",
                    throwable);
        }
    }

    public static class SingletonHolder {
        public static HotListWidgetBinderCallBackManager instance = new HotListWidgetBinderCallBackManager();
    }

}
