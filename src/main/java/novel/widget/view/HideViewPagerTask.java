package novel.widget.view;

import android.view.View;

import com.vivo.browser.originoswidget.launcher.view.NovelWidgetBottomLayout;

public final class HideViewPagerTask implements Runnable {
    public final NovelWidgetBottomLayout bottomLayout;

    public HideViewPagerTask(NovelWidgetBottomLayout bottomLayout) {
        this.bottomLayout = bottomLayout;
    }

    @Override // java.lang.Runnable
    public final void run() {
        // GONE, so the pager is hidden and takes no layout space.
        this.bottomLayout.mViewPager.setVisibility(View.GONE);
    }
}
