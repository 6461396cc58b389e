/*
 * Clips an ImageView to the oval inscribed in its bounds, by installing an outline provider and
 * enabling outline clipping; a square view therefore shows a circle.
 */
package com.vivo.browser.originoswidget.launcher.view;

import android.content.Context;
import android.graphics.Outline;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewOutlineProvider;
import android.widget.ImageView;

/**
 * Round book cover: the image is clipped to a circle.
 */
public class NewCircleImageView extends ImageView {

    public NewCircleImageView(Context context) {
        this(context, null);
    }

    public NewCircleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                // Reads the size when the outline is queried, so the oval follows the view's size
                // after layout.
                outline.setOval(0, 0, view.getWidth(), view.getHeight());
            }
        });
        setClipToOutline(true);
    }
}
