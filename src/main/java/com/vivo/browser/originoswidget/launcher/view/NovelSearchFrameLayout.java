/*
 * Watches touches on this layout for a horizontal drag and reports it to the launcher through the
 * callback, passing the enclosing widget's id. Every constructor installs a touch listener. It
 * records the raw start point on press and, on each move, compares the travel with the system
 * touch slop. The listener never consumes the event, so the view's normal touch handling still
 * runs. The callback has to be a NovelWidgetLayout.SearchCallback, because both the press handler
 * and the send path cast it to that type.
 */
package com.vivo.browser.originoswidget.launcher.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import novel.widget.control.NovelWidgetViewController;
import novel.widget.util.NovelWidgetLogger;
import novel.widget.util.NovelWidgetUtils;
import app.icon.WidgetUtils;

public class NovelSearchFrameLayout extends FrameLayout {
    private static final String TAG = "NovelSearchFrameLayout";
    private float mStartY = 0;
    private float mStartX = 0;
    private Callback mCallback;
    /**
     * Scaled touch slop in pixels; horizontal travel must exceed it before a drag counts.
     */
    private int slop;

    public NovelSearchFrameLayout(Context context) {
        super(context);
        initTouch();
    }

    public NovelSearchFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initTouch();
    }

    public NovelSearchFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initTouch();
    }

    public NovelSearchFrameLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initTouch();
    }

    private void initTouch() {
        ViewConfiguration vc = ViewConfiguration.get(getContext());
        slop = vc.getScaledTouchSlop();
        setOnTouchListener(this::onSearchTouch);
    }

    private void handleTouch(MotionEvent event) {
        int action = event.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN: {
                if (this.mCallback != null) {
                    // On press, clears the dirty flag of the layout's appWidgetHostUtils before
                    // the gesture starts, when both the callback and the utils object exist.
                    NovelWidgetLayout.SearchCallback searchCallback = (NovelWidgetLayout.SearchCallback) this.mCallback;
                    if (searchCallback.layout.appWidgetHostUtils != null) {
                        searchCallback.layout.appWidgetHostUtils.dirty = false;
                    }
                }
                // Raw screen coordinates are used, so the distance measured later does not depend
                // on where this view sits.
                mStartY = event.getRawY();
                mStartX = event.getRawX();
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                float dy = Math.abs(mStartY - event.getRawY());
                float dx = Math.abs(mStartX - event.getRawX());
                // A move counts only if it is mostly horizontal and beyond the slop. Example: with
                // a slop of 24, dx 30 and dy 10 trigger, while dx 30 and dy 40 do not. Each
                // qualifying move sends again, so one drag can send several messages.
                boolean isTrigger = dx > slop && dx > dy;
                if (isTrigger) {
                    sendTouchMsgToLauncher();
                }
                break;
            }
        }
    }

    public boolean onSearchTouch(View v, MotionEvent ev) {
        handleTouch(ev);
        // Returning false leaves the event unconsumed, so onTouchEvent and the child views still
        // receive it.
        return false;
    }

    public void sendTouchMsgToLauncher() {
        try {
            NovelWidgetLogger.logDebug(TAG, "sendTouchMsgToLauncher");
            // The widget id string comes from the enclosing NovelWidgetLayout and is parsed to an
            // int. If the layout is missing or the id is not numeric, the exception lands in the
            // catch block, where it is logged and reported instead of thrown.
            NovelWidgetLayout aNovelWidgetLayout = NovelWidgetUtils.findWidgetLayout(this);
            String widgetId =  aNovelWidgetLayout.getWidgetId();
            int id = Integer.parseInt(widgetId);
            if (mCallback != null) {
                ((NovelWidgetLayout.SearchCallback) mCallback).onTouchEvent(id);
            }

        } catch (Exception e) {
            NovelWidgetLogger.logErrorThrowable(TAG, "sendTouchMsgToLauncher error", e);
            WidgetUtils.reportException(NovelWidgetViewController.getController(this), e);
        }
    }

    public void setCallback(Callback callback) {
        this.mCallback = callback;
    }

    /**
     * Marker with no methods. Callers must supply a NovelWidgetLayout.SearchCallback, because this
     * class casts to it.
     */
    public interface Callback {
    }
}
