/*
 * Click handler for a hot-content entry: opens the entry's URL through WidgetUtils.jumpToBrowser
 * from the controller's context and widget view, then reports the click for the controller with
 * code "3".
 */
package app.drasanix.widget2;

import app.novel.widget.drasanix.controller.DrasaNixWidgetViewController;
import android.view.View;

import c.f.a.widget.ui.WidgetUtils;

import com.vivo.browser.drasanix.bean.HotContentConfig;

public class HotContentClickListener implements View.OnClickListener {
    public final DrasaNixWidgetViewController holder;
    public final HotContentConfig config;

    @Override
    public void onClick(View v) {
        WidgetUtils.jumpToBrowser(holder.context, config.getUrl(), holder.widgetView);
        DrasaNixWidgetViewController.reportClick(holder, "3");
    }

    public HotContentClickListener(DrasaNixWidgetViewController holder, HotContentConfig config) {
        this.holder = holder;
        this.config = config;
    }

}
