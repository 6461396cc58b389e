/*
 * A process-wide registry of WidgetCallback listeners, keyed by each callback's tag and shared by
 * the binder stub and the connection manager. Registering a second callback with the same tag
 * replaces the first one.
 */
package film.widget.connect;

import novel.widget.util.NovelWidgetLogger;
import app.film.launcher.WidgetCallback;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class WidgetCallbackManager {
    private static final String TAG = "WidgetBinderCallBackManager";

    public final Map<String, WidgetCallback> callbacks;

    private WidgetCallbackManager() {
        this.callbacks = new ConcurrentHashMap<>();
    }

    public static class InstanceHolder {
        /**
         * The holder class gives lazy, thread-safe creation on first access through class
         * initialization.
         */
        public static WidgetCallbackManager INSTANCE = new WidgetCallbackManager();
    }

    public void registerCallBack(WidgetCallback callBack) {
        try {
            NovelWidgetLogger.logDebug(TAG, "put callBack= " + callBack.getTag());
            // ConcurrentHashMap rejects null keys and values, so a null tag throws and is only
            // logged. A null callBack fails at getTag and is logged the same way.
            callbacks.put(callBack.getTag(), callBack);
        } catch (Exception e) {
            NovelWidgetLogger.logErrorThrowable(TAG, "put", e);
        }
    }

    public void updateSupportFilmWidget(boolean isSupportFilmWidgetV1) {
        for (String key : this.callbacks.keySet()) {
            try {
                WidgetCallback callback = this.callbacks.get(key);
                if (callback != null) {
                    callback.onSupportWidgetV1(isSupportFilmWidgetV1);
                }
            } catch (Exception e) {
                NovelWidgetLogger.logErrorThrowable(TAG, "isSupportFilmWidgetV1 error", e);
            }
        }
    }
}
