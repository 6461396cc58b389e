/*
 * Empty marker type with only a public no-argument constructor, kept by @Keep so code shrinking
 * does not remove or rename it.
 */
package com.vivo.browser.originoswidget.model;

import androidx.annotation.Keep;

@Keep
public class EventBusDestroy {
    public EventBusDestroy() {
    }
}
