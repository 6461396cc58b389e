/*
 * On a connection result, asks the controller's service manager to send an event for the widget
 * layout's key value; a null manager throws NullPointerException inside the callback.
 */
package novel.widget.control;

import novel.widget.connect.ConnectCallback;

public final class WidgetRefreshTask implements ConnectCallback {
    public final NovelWidgetViewController controller;

    @Override // novel.widget.connect.ConnectCallback
    public final void onResult() {
        NovelWidgetViewController controller = this.controller;
        controller.serviceManager.sendEvent(controller.widgetLayout.getKeyValue());
    }

    public WidgetRefreshTask(NovelWidgetViewController controller) {
        this.controller = controller;
    }
}
