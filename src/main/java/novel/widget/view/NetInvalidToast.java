/*
 * Shows a short toast with the widget's network-unavailable hint, using the bottom view's context;
 * 0 is Toast.LENGTH_SHORT.
 */
package novel.widget.view;

import android.widget.Toast;

import com.vivo.browser.novel.widget.R;
import com.vivo.browser.originoswidget.launcher.view.NovelWidgetBottomView;

public final class NetInvalidToast implements Runnable {
    public final NovelWidgetBottomView bottomView;

    public NetInvalidToast(NovelWidgetBottomView bottomView) {
        this.bottomView = bottomView;
    }

    @Override // java.lang.Runnable
    public final void run() {
        // Posted through the bottom view by the network check, so it runs on the view's UI thread.
        NovelWidgetBottomView novelWidgetBottomView = this.bottomView;
        Toast.makeText(novelWidgetBottomView.getContext(), novelWidgetBottomView.getResources().getString(R.string.novel_widget_net_invalid_hint), 0).show();
    }
}
