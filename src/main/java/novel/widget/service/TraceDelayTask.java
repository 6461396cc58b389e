/*
 * Connection callback that forwards an event name and its parameter map to reportEvent on the
 * manager's interface when the queue runs it. Any exception is logged and not thrown to the code
 * draining the queue.
 */
package novel.widget.service;

import novel.widget.connect.ConnectCallback;
import novel.widget.util.NovelWidgetLogger;

import java.util.Map;

public final class TraceDelayTask implements ConnectCallback {
   public final WidgetServiceConnectManager manager;
   public final String eventName;
   public final Map params;

   @Override
   public final void onResult() {
      try {
         manager.novelWidgetInterface.reportEvent(eventName, params);
      } catch (Exception e) {
         NovelWidgetLogger.logErrorThrowable("WidgetServiceConnectManager", "onTraceDelayEvent 11 error", e);
      }
   }

   public TraceDelayTask(WidgetServiceConnectManager manager, String eventName, Map params) {
      this.manager = manager;
      this.eventName = eventName;
      this.params = params;
   }
}
