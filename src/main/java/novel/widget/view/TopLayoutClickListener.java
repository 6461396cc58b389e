/*
 * On a tap on the top layout, reports a trace-delay event under a fixed event id. It then opens
 * the browser from that layout with no novel info, passing "4" and the controller found for the
 * layout.
 */
package novel.widget.view;

import android.view.View;
import android.widget.RelativeLayout;

import app.icon.WidgetUtils;

import com.vivo.browser.originoswidget.launcher.view.NovelWidgetTopLayout;

import java.util.Objects;

import novel.widget.control.NovelWidgetViewController;
import novel.widget.util.NovelWidgetUtils;

public final class TopLayoutClickListener implements View.OnClickListener {
    public final NovelWidgetTopLayout topLayout;

    public TopLayoutClickListener(NovelWidgetTopLayout novelWidgetTopLayout) {
        this.topLayout = novelWidgetTopLayout;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        RelativeLayout topLayout = this.topLayout;
        Objects.requireNonNull(topLayout);
        // Reporting comes before the jump, so the event is recorded even if jumpToBrowser throws.
        WidgetUtils.reportTraceDelayEvent("356|002|01|006", null, topLayout);
        NovelWidgetUtils.jumpToBrowser(topLayout.getContext(), NovelWidgetViewController.getController(topLayout), null, "4", false, false, topLayout);
    }
}
