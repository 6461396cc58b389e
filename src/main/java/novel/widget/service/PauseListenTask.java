/*
 * Deferred step that pauseListenBook queues when no live binder exists. Once the connection drains
 * its queue, onResult calls removeNovelInfo on the freshly stored interface and logs any failure
 * instead of throwing it.
 */
package novel.widget.service;

import com.vivo.browser.originoswidget.WidgetNovelInfo;

import novel.widget.connect.ConnectCallback;
import novel.widget.util.NovelWidgetLogger;

public final class PauseListenTask implements ConnectCallback {
   public final WidgetServiceConnectManager manager;
   public final WidgetNovelInfo novelInfo;

   @Override
   public final void onResult() {
      try {
         manager.novelWidgetInterface.removeNovelInfo(novelInfo);
      } catch (Exception e) {
         NovelWidgetLogger.logErrorThrowable("WidgetServiceConnectManager", "pauseListenBook 22 error", e);
      }
   }

   public PauseListenTask(WidgetServiceConnectManager manager, WidgetNovelInfo novelInfo) {
      this.manager = manager;
      this.novelInfo = novelInfo;
   }
}
