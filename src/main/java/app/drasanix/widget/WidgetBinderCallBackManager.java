/*
 * Holds one process-wide map of launcher widget callbacks keyed by each callback's state string;
 * DrasaNixWidgetConnectManager.bindService walks it to set every callback's visibility.
 */
package app.drasanix.widget;

import app.drasanix.widget2.DrasaNixLauncherWidgetCallBack;
import novel.widget.util.NovelWidgetLogger;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class WidgetBinderCallBackManager {
    /**
     * Concurrent map so bindService can iterate while registrations arrive.
     */
    public final Map<String, DrasaNixLauncherWidgetCallBack> callbacks = new ConcurrentHashMap<>();

    private WidgetBinderCallBackManager() {
    }

    /**
     * Callback 注册
     * @param callback 回调
     */
    public void registerCallBack(final DrasaNixLauncherWidgetCallBack callback) {
        if (callback == null) {
            return;
        }
        try {
            NovelWidgetLogger.logDebug("WidgetBinderCallBackManager", "put callBack= "  +callback.getState());
            // A callback whose state key already exists replaces the earlier one; a null state
            // makes the map throw, which is caught and logged.
            callbacks.put(callback.getState(), callback);
        } catch (Exception  e){
            NovelWidgetLogger.logErrorThrowable("WidgetBinderCallBackManager", "put" , e);
        }
    }

    /**
     * holder
     */
    public static class CallBackManagerHolder {
        /**
         * Built on first access to the holder class, which the JVM initialises once.
         */
        public static WidgetBinderCallBackManager INSTANCE = new WidgetBinderCallBackManager();
    }
}
