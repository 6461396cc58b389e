/*
 * Connection callback that forwards an event name and its parameter map to sendStatistics on the
 * manager's interface when the connection queue runs it. Any exception is logged rather than
 * thrown, so the callbacks queued after it are still run.
 */
package novel.widget.service;

import novel.widget.connect.ConnectCallback;
import novel.widget.util.NovelWidgetLogger;

import java.util.Map;

public final class TraceImmediateTask implements ConnectCallback {
   public final WidgetServiceConnectManager manager;
   public final String eventName;
   public final Map params;

   @Override
   public final void onResult() {
      try {
         manager.novelWidgetInterface.sendStatistics(eventName, params);
      } catch (Exception e) {
         NovelWidgetLogger.logErrorThrowable("WidgetServiceConnectManager", "onTraceImmediateEvent 11 error", e);
      }
   }

   public TraceImmediateTask(WidgetServiceConnectManager manager, String eventName, Map params) {
      this.manager = manager;
      this.eventName = eventName;
      this.params = params;
   }
}
