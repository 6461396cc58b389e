/*
 * Forwards blur-state changes from BlurManager to the novel widget layout. It logs the flag, then
 * rebuilds the layout's background through initBg, passing whether the blur effect is active.
 */
package novel.widget.view;

import java.util.Objects;

import app.widget.BlurManager;

import com.vivo.browser.originoswidget.launcher.view.NovelWidgetLayout;

import novel.widget.util.NovelWidgetLogger;

public final class BlurResultListener implements BlurManager.OnBlurChangedListener {
    public final NovelWidgetLayout layout;

    public BlurResultListener(NovelWidgetLayout layout) {
        this.layout = layout;
    }

    @Override // app.widget.BlurManager.OnBlurChangedListener
    public final void onBlurChanged(boolean isEffect) {
        NovelWidgetLayout layout = this.layout;
        // A null layout throws before anything is logged.
        Objects.requireNonNull(layout);
        NovelWidgetLogger.logDebug("NovelWidgetLayout", "blurResult isEffect:" + isEffect);
        layout.initBg(isEffect);
    }
}
