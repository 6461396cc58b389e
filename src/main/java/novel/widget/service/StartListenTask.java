/*
 * Connection callback that passes the stored book to updateNovelInfo on the manager's interface
 * once the queue runs it. A failure is logged and swallowed, so later queued callbacks still run.
 */
package novel.widget.service;

import com.vivo.browser.originoswidget.WidgetNovelInfo;

import novel.widget.connect.ConnectCallback;
import novel.widget.util.NovelWidgetLogger;

public final class StartListenTask implements ConnectCallback {
   public final WidgetServiceConnectManager manager;
   public final WidgetNovelInfo novelInfo;

   @Override
   public final void onResult() {
      try {
         manager.novelWidgetInterface.updateNovelInfo(novelInfo);
      } catch (Exception e) {
         NovelWidgetLogger.logErrorThrowable("WidgetServiceConnectManager", "startListenBook 11 error", e);
      }
   }

   public StartListenTask(WidgetServiceConnectManager manager, WidgetNovelInfo novelInfo) {
      this.manager = manager;
      this.novelInfo = novelInfo;
   }
}
