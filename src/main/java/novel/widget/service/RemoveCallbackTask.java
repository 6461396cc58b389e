package novel.widget.service;

import novel.widget.connect.ConnectCallback;
import novel.widget.util.NovelWidgetLogger;

/**
 * Timeout that bindService posts with the manager's token. When it runs it takes its callback off
 * the connection queue, so that callback never runs if the connection arrives later; a connect or
 * disconnect cancels it first.
 */
public final class RemoveCallbackTask implements Runnable {
   public final WidgetServiceConnectManager manager;
   public final ConnectCallback callback;

   @Override
   public final void run() {
      WidgetServiceConnectManager.ServiceConnectionImpl connection = manager.connection;
      NovelWidgetLogger.logDebug("WidgetServiceConnectManager", "removeCallback:" + callback);
      if (callback != null) {
         connection.callbackQueue.remove(callback);
      }
   }

   public RemoveCallbackTask(WidgetServiceConnectManager manager, ConnectCallback callback) {
      this.manager = manager;
      this.callback = callback;
   }
}
