/*
 * Attaches BlurManager's three settings observers from a pool thread. The blur-state observer is
 * registered on every run. The radius and style observers are guarded by their flags, so repeated
 * runs add each of them once. The radius key depends on the host check, and the style key comes
 * from getBlurStyleKey.
 */
package app.widget;

import novel.widget.util.NovelWidgetLogger;

public final class RegisterBlurTask implements Runnable {

    public final BlurManager blurManager;

    public RegisterBlurTask(BlurManager blurManager) {
        this.blurManager = blurManager;
    }

    @Override
    public final void run() {
        try {
            blurManager.registerContentObserver2(BlurManager.BLUR_STATE, blurManager.realBlurStateObserver);
            if (!blurManager.radiusObserverRegistered) {
                boolean isHiboardApp = WidgetUtils.isHostAppHiboard(blurManager.rootView);
                String blurRadiusKey = VivoLiveBlurUtils.getBlurRadiusKey(false, isHiboardApp);
                blurManager.registerContentObserver2(blurRadiusKey, blurManager.radiusObserver);
                blurManager.radiusObserverRegistered = true;
            }
            if (!blurManager.styleObserverRegistered) {
                blurManager.blurStyleKey = blurManager.getBlurStyleKey();
                blurManager.registerContentObserver2(blurManager.blurStyleKey, blurManager.blurStyleObserver);
                blurManager.styleObserverRegistered = true;
            }
        } catch (Exception e) {
            NovelWidgetLogger.logError("BlurManager", "registerRelatedListener error = " + e.getMessage());
        }
    }
}
