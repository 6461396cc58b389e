/*
 * Runnable that resizes the controller's hotEntryLayoutB to btnWidth by btnSize, reading both from
 * the controller when run rather than when built.
 */
package app.drasanix.widget2;

import app.novel.widget.drasanix.controller.DrasaNixWidgetViewController;
import android.view.ViewGroup;

import novel.widget.util.NovelWidgetLogger;

public class ListSizeUpdater implements Runnable {
    public final DrasaNixWidgetViewController controller;

    public ListSizeUpdater(DrasaNixWidgetViewController controller) {
        this.controller = controller;
    }

    @Override
    public void run() {
        StringBuilder stringBuffer = new StringBuilder();
        stringBuffer.append(hashCode());
        stringBuffer.append(" mLlCreateNewPreferenceList onSizeChanged");
        NovelWidgetLogger.logDebug("DrasaNixWidgetViewController", stringBuffer.toString());
        // The cast requires margin layout params; the same params object is changed and then set
        // back so the view picks up the new size.
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) controller.hotEntryLayoutB.getLayoutParams();
        layoutParams.width = controller.btnWidth;
        layoutParams.height = controller.btnSize;
        controller.hotEntryLayoutB.setLayoutParams(layoutParams);
    }
}
