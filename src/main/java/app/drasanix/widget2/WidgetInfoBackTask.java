/*
 * Handles widget info from the service on the main thread, after widgetCallback.updateWidget posts
 * it. Null or invalid info is only logged. Info that differs from the shared static sWidgetInfo
 * replaces it, is saved, and is pushed to every observer; because the static field then matches,
 * later observers in the same run take the unchanged branch. Unchanged info on an observer's first
 * show may start the carousel once: the status must be 1, 2 or 3, supportsCarousel must hold and
 * carouselStarted must be false.
 */
package app.drasanix.widget2;

import app.novel.widget.drasanix.controller.DrasaNixWidgetViewController;
import novel.widget.util.AppExecutors;
import novel.widget.util.NovelWidgetLogger;
import app.icon.WidgetUtils;

import com.vivo.browser.drasanix.bean.DrasaNixWidgetInfo;

import java.util.Objects;

public final class WidgetInfoBackTask implements Runnable {
    public final ConnectManager manager;

    public final DrasaNixWidgetInfo info;

    public WidgetInfoBackTask(ConnectManager manager, DrasaNixWidgetInfo info) {
        this.manager = manager;
        this.info = info;
    }

    /**
     * When an object implementing interface <code>Runnable</code> is used
     * to create a thread, starting the thread causes the object's
     * <code>run</code> method to be called in that separately executing
     * thread.
     * <p>
     * The general contract of the method <code>run</code> is that it may
     * take any action whatsoever.
     *
     * @see Thread#run()
     */
    @Override
    public final void run() {
        ConnectManager connectManager = this.manager;
        DrasaNixWidgetInfo info = this.info;

        Objects.requireNonNull(connectManager);
        StringBuilder sb = new StringBuilder();
        sb.append("onWidgetInfoBack mObserver:");
        sb.append(connectManager.observers);
        String sb2 = sb.toString();
        String str = "DrasaNixLauncherServiceConnectManager";
        NovelWidgetLogger.logDebug(str, sb2);
        for (DrasaNixWidgetViewController widgetViewController : connectManager.observers) {
            StringBuilder sb3 = new StringBuilder();
            sb3.append("onWidgetInfoBack hashCode:");
            sb3.append(widgetViewController.hashCode());
            NovelWidgetLogger.logDebug(str, sb3.toString());
            StringBuilder sb4 = new StringBuilder();
            sb4.append(widgetViewController.hashCode());
            sb4.append(" onWidgetInfoBack:");
            sb4.append(info);
            NovelWidgetLogger.logDebug("DrasaNixWidgetViewController", sb4.toString());
            // firstShow is left alone here, so a later valid delivery can still start the
            // carousel.
            if (info == null || !info.isValid()) {
                StringBuilder sb5 = new StringBuilder();
                sb5.append(widgetViewController.hashCode());
                sb5.append(" onWidgetInfoBack data invalid");
                NovelWidgetLogger.logDebug("DrasaNixWidgetViewController", sb5.toString());
            } else {
                // isEquals decides what counts as a change; a null static value means no info has
                // been stored yet.
                if (DrasaNixWidgetViewController.sWidgetInfo == null || !DrasaNixWidgetViewController.sWidgetInfo.isEquals(info)) {
                    // A change uses up firstShow, so no later delivery starts the carousel for
                    // this observer.
                    widgetViewController.firstShow = false;
                    StringBuilder sb6 = new StringBuilder();
                    sb6.append(widgetViewController.hashCode());
                    sb6.append(" onWidgetInfoBack updateDrasaNixWidget");
                    NovelWidgetLogger.logDebug("DrasaNixWidgetViewController", sb6.toString());
                    DrasaNixWidgetViewController.sWidgetInfo = info;
                    WidgetUtils.saveDrasaNixDefaultInfo(widgetViewController.context, info);
                    // Pushes the new info to all observers, including those the loop has not
                    // reached yet.
                    ConnectManager.getInstance(widgetViewController.context).updateWidget(DrasaNixWidgetViewController.sWidgetInfo, false);
                } else {
                    StringBuilder sb7 = new StringBuilder();
                    sb7.append(widgetViewController.hashCode());
                    sb7.append(" onWidgetInfoBack data no change mCanStartCarousel:");
                    sb7.append(widgetViewController.firstShow);
                    NovelWidgetLogger.logDebug("DrasaNixWidgetViewController", sb7.toString());
                    if (widgetViewController.firstShow) {
                        widgetViewController.firstShow = false;
                        int status = widgetViewController.status;
                        // Other status values skip the start but still leave firstShow cleared.
                        if (status == 1 || status == 2 || status == 3) {
                            CarouselManager instance = CarouselManager.getInstance(widgetViewController.context);
                            if (instance != null) {
                                if (!instance.supportsCarousel()) {
                                    NovelWidgetLogger.logDebug("DrasaNixHotTopicsCarouselManager", " startCarousel, do not support carousel");
                                } else {
                                    StringBuilder sb9 = new StringBuilder();
                                    sb9.append(" startCarousel:");
                                    sb9.append(instance.carouselStarted);
                                    NovelWidgetLogger.logDebug("DrasaNixHotTopicsCarouselManager", sb9.toString());
                                    // carouselStarted makes the start happen once per
                                    // CarouselManager instance, whichever observer gets here
                                    // first.
                                    if (!instance.carouselStarted) {
                                        long delay = instance.intervalMillis;
                                        long j = instance.lastExposureTime;
                                        // The delay is intervalMillis minus lastExposureTime,
                                        // floored at 0, and it is 0 whenever lastExposureTime is 0
                                        // or less. With intervalMillis 5000 and lastExposureTime 0
                                        // it is 0; with lastExposureTime 3000 it is 2000; with
                                        // lastExposureTime 8000 it is 0.
                                        long delay2 = ((long) delay) - j;
                                        if (delay2 <= 0 || j <= 0) {
                                            delay2 = 0;
                                        }
                                        StringBuilder sb10 = new StringBuilder();
                                        sb10.append(" startCarousel delay:");
                                        sb10.append(delay2);
                                        NovelWidgetLogger.logDebug("DrasaNixHotTopicsCarouselManager", sb10.toString());
                                        AppExecutors appExecutors = AppExecutors.getInstance();
                                        Runnable mCarouselRunnable = instance.carouselRunnable;
                                        // Removes any pending post first so only one
                                        // carouselRunnable is queued; carouselRunning is not set
                                        // here, and the runnable clears it when it runs.
                                        appExecutors.cancelCallback(mCarouselRunnable);
                                        AppExecutors instance2 = AppExecutors.getInstance();
                                        Runnable mCarouselRunnable2 = instance.carouselRunnable;
                                        instance2.mainHandler.postDelayed(mCarouselRunnable2, delay2);
                                        instance.carouselStarted = true;
                                    }
                                }
                            }
                        }
                        StringBuilder sb8 = new StringBuilder();
                        sb8.append(widgetViewController.hashCode());
                        sb8.append(" onWidgetInfoBack data no change\uff0c startCarousel");
                        NovelWidgetLogger.logDebug("DrasaNixWidgetViewController", sb8.toString());
                    }
                }
            }
        }
    }
}
