/*
 * Deferred step that queryNovelHistory queues when no live binder exists. After the connection is
 * made, onResult registers the stored WidgetCallback on the new interface and logs any failure
 * instead of throwing it.
 */
package novel.widget.service;

import novel.widget.connect.ConnectCallback;
import novel.widget.connect.WidgetCallback;
import novel.widget.util.NovelWidgetLogger;

public final class QueryHistoryDelayTask implements ConnectCallback {
   public final WidgetServiceConnectManager manager;
   public final WidgetCallback callback;

   @Override
   public final void onResult() {
      try {
         manager.novelWidgetInterface.registerCallback(callback);
      } catch (Exception e) {
         NovelWidgetLogger.logErrorThrowable("WidgetServiceConnectManager", "queryNovelHistory 11 error", e);
      }
   }

   public QueryHistoryDelayTask(WidgetServiceConnectManager manager, WidgetCallback callback) {
      this.manager = manager;
      this.callback = callback;
   }
}
