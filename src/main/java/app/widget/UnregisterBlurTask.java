/*
 * Detaches, from a pool thread, the observers RegisterBlurTask attached. The radius and style
 * observers are removed only when their flags show they were added. The flags are then reset so a
 * later RegisterBlurTask adds them again, and the blur-state observer is always unregistered.
 */
package app.widget;

import novel.widget.util.NovelWidgetLogger;

public final class UnregisterBlurTask implements Runnable {

    public final BlurManager blurManager;

    public UnregisterBlurTask(BlurManager blurManager) {
        this.blurManager = blurManager;
    }

    @Override
    public final void run() {
        try {
            if (blurManager.radiusObserverRegistered) {
                blurManager.unregisterContentObserver2(blurManager.radiusObserver);
                blurManager.radiusObserverRegistered = false;
            }
            if (blurManager.styleObserverRegistered) {
                blurManager.unregisterContentObserver2(blurManager.blurStyleObserver);
                blurManager.styleObserverRegistered = false;
            }
            blurManager.unregisterContentObserver2(blurManager.realBlurStateObserver);
        } catch (Exception e) {
            NovelWidgetLogger.logError("BlurManager", "unRegisterRelatedListener error = " + e.getMessage());
        }
    }
}
