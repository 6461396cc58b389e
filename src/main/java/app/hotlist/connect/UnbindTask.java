/*
 * Unbinds from the launcher service only when the bound flag is set, and clears both the flag and
 * the cached service reference first. The flag is cleared even when context or connection is null,
 * so a second run does nothing.
 */
package app.hotlist.connect;

import java.util.Objects;

import novel.widget.util.NovelWidgetLogger;

public final class UnbindTask implements Runnable {
    public final HotListServiceConnectManager manager;

    @Override
    public final void run() {
        HotListServiceConnectManager hotListServiceConnectManager = this.manager;
        Objects.requireNonNull(hotListServiceConnectManager);
        try {
            if (hotListServiceConnectManager.bound.get()) {
                NovelWidgetLogger.logDebug("LauncherAndHotListServiceConnectManager", "unBindService");
                hotListServiceConnectManager.bound.set(false);
                if (!(hotListServiceConnectManager.context == null || hotListServiceConnectManager.connection == null)) {
                    // The reference is dropped before unbindService. From here on, tasks that test
                    // launcherService for null skip the service, even if unbindService then
                    // throws.
                    hotListServiceConnectManager.launcherService = null;
                    hotListServiceConnectManager.context.unbindService(hotListServiceConnectManager.connection);
                }
            }
        } catch (Exception e) {
            NovelWidgetLogger.logErrorThrowable("LauncherAndHotListServiceConnectManager", "unbindService error", e);
        }
    }

    public UnbindTask(HotListServiceConnectManager hotListServiceConnectManager) {
        this.manager = hotListServiceConnectManager;
    }
}
