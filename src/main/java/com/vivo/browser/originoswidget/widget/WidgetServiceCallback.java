package com.vivo.browser.originoswidget.widget;

import novel.widget.connect.WidgetCallback;

/**
 * The browser's callback into WidgetService; WidgetCallback.CallbackStub dispatches to it.
 */
public class WidgetServiceCallback extends WidgetCallback.CallbackStub {
    public final WidgetService service;

    public WidgetServiceCallback(WidgetService service) {
        this.service = service;
    }
}
