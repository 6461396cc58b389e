/*
 * Connection callback that, when the queue runs it, registers the stored WidgetCallback on the
 * manager's current interface. Any exception from that call is logged and swallowed, so the
 * remaining queued callbacks still run.
 */
package novel.widget.service;

import novel.widget.connect.ConnectCallback;
import novel.widget.connect.WidgetCallback;
import novel.widget.util.NovelWidgetLogger;

public final class QueryHistoryTask implements ConnectCallback {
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

   public QueryHistoryTask(WidgetServiceConnectManager manager, WidgetCallback callback) {
      this.manager = manager;
      this.callback = callback;
   }
}
