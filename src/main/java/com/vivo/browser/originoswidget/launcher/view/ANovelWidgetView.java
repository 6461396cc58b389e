/*
 * Keeps the play status of one bound novel item in step with events from the default EventBus,
 * then asks the subclass to redraw through playOrPauseListenAnimator. The view registers on the
 * bus when it is attached to a window and unregisters when detached, so events reach it only while
 * it is on screen. Data and placeholder events rewrite currentStatus on mDateBase, and a destroy
 * event is routed to onDestroy. While mDateBase is null, both status handlers do nothing.
 */
package com.vivo.browser.originoswidget.launcher.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import com.vivo.browser.originoswidget.WidgetNovelInfo;
import com.vivo.browser.originoswidget.model.EventBusDestroy;

import novel.widget.model.NovelPlayStatus;
import novel.widget.model.NovelWidgetBase;
import novel.widget.model.NovelWidgetData;
import novel.widget.model.NovelWidgetPlaceholder;

public abstract class ANovelWidgetView extends FrameLayout {
    /**
     * Bound item whose currentStatus both handlers rewrite; its novelInfo is compared against
     * incoming events to tell whether an event concerns this book.
     */
    public NovelWidgetBase mDateBase;
    public ANovelWidgetView(Context context) {
        super(context);
    }

    public ANovelWidgetView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ANovelWidgetView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public ANovelWidgetView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public abstract void onDestroy();
    public abstract void playOrPauseListenAnimator();
    public abstract void bindDate(NovelWidgetBase dateBase);
    /**
     * Runs on the main thread. If the event has no book, or another book starts playing, this item
     * resets to INIT. If the event is for this same book, a null status is ignored; otherwise the
     * status is adopted. If the event is for another book with a non-play status, the method
     * returns without a redraw. Example: with book A bound, an event for B with a non-play status
     * returns at once, while an event for B with PLAY resets A to INIT.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void busMessage(NovelWidgetData data) {
        final NovelPlayStatus play = NovelPlayStatus.PLAY_STATUS;
        if (mDateBase != null && data != null) {
            WidgetNovelInfo novelInfo = data.novelInfo;
            // 没有目标书，或者其他书开始播放，重置状态
            if (novelInfo == null || (!mDateBase.novelInfo.equals(novelInfo) && data.status == play)) {
                mDateBase.currentStatus = NovelPlayStatus.INIT_STATUS;
            } else {
                //目标是同一本书，刷新状态
                if (mDateBase.novelInfo.equals(novelInfo)) {
                    if(data.status == null) {
                        return;
                    }
                    // A PLAY event for an item that is not the selected pager page is stored as
                    // INTERRUPT, so only the selected page shows as playing.
                    if(data.status == NovelPlayStatus.PLAY_STATUS && !mDateBase.isViewpageSelect){
                        mDateBase.currentStatus = NovelPlayStatus.INTERRUPT_STATUS;
                    }else {
                        if (mDateBase.currentStatus != data.status) {
                            mDateBase.currentStatus = data.status;
                        }
                    }
                } else {
                    return;
                }
            }
            // Reached only after a reset or a same-book update; every early return skips the
            // redraw.
            playOrPauseListenAnimator();
        }
    }

    @Subscribe
    public void busMessage(EventBusDestroy eventBusDestroy) {
        onDestroy();
    }

    /**
     * Works out the status again from the selection alone. On the selected page, INTERRUPT goes
     * back to PLAY; on other pages, PLAY becomes INTERRUPT. Any other status is left as it is, but
     * the animator is still refreshed.
     */
    @Subscribe
    public void busMessageStatus(NovelWidgetPlaceholder status) {
        final NovelPlayStatus interrupt = NovelPlayStatus.INTERRUPT_STATUS;
        final NovelPlayStatus play = NovelPlayStatus.PLAY_STATUS;
        if(mDateBase!=null) {
            if (mDateBase.isViewpageSelect) {
                if (mDateBase.currentStatus == interrupt) {
                    mDateBase.currentStatus = play;
                }
            } else {
                if (mDateBase.currentStatus == play) {
                    mDateBase.currentStatus = interrupt;
                }
            }
            playOrPauseListenAnimator();
        }
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // EventBus rejects a second register of the same subscriber, so the check lets the view be
        // attached again safely.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Unregistering on detach stops the bus from holding, and posting to, a view that is off
        // screen.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

}
