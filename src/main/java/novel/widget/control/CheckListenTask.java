/*
 * Resets listen tracking once the delayed check fires: clears listenCalled and the service
 * reference, then re-posts a status update for the statically cached item and key.
 */
package novel.widget.control;

import novel.widget.util.NovelWidgetLogger;

import java.util.Objects;

public final class CheckListenTask implements Runnable {
    public final ServiceConnectManager manager;

    @Override
    public final void run() {
        ServiceConnectManager manager = this.manager;
        Objects.requireNonNull(manager);
        NovelWidgetLogger.logDebug("NovelServiceConnectManager", "mCheckListenCalledDelay real run");
        manager.listenCalled = false;
        // Only the reference is dropped here; no unbind happens.
        manager.widgetInterface = null;
        manager.updateItemStatus(ServiceConnectManager.cachedItem, ServiceConnectManager.keyValue);
    }

    public CheckListenTask(ServiceConnectManager manager) {
        this.manager = manager;
    }
}
