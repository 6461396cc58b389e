/*
 * Rotates through two lists of hot-content entries, handing the current pair to every registered
 * HotTopicsCallback once per intervalMillis while some widget is on screen. carouselRunnable
 * clears carouselRunning, advances the pair with updateHotTopics, then calls checkStartCarousel.
 * That call posts the runnable again on the main handler only if supportsCarousel holds, at least
 * one ConnectManager observer reports visible, and no post is already pending. Mode, state, both
 * lists, both indexes and the flags are public fields shared with other classes, such as
 * WidgetInfoBackTask, which makes the first post.
 */
package app.drasanix.widget2;

import app.novel.widget.drasanix.controller.DrasaNixWidgetViewController;
import android.content.Context;

import novel.widget.util.AppExecutors;
import novel.widget.util.NovelWidgetLogger;
import app.icon.WidgetUtils;

import com.vivo.browser.drasanix.bean.HotContentConfig;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 轮播管理器
 **/
public class CarouselManager {

    /**
     * Single shared instance, created lazily by getInstance without any locking.
     */
    public static CarouselManager instance;
    private static final String TAG = "DrasaNixHotTopicsCarouselManager";
    /**
     * Copy-on-write so callbacks can be added or removed while updateHotTopics is iterating.
     */
    public List<HotTopicsCallback> callbacks = new CopyOnWriteArrayList<>();
    /**
     * Together with mode, gates supportsCarousel: the carousel runs only when mode is 0 and state
     * is not 1.
     */
    public int state;
    public int mode;
    public Context context;
    public long intervalMillis;
    public List<HotContentConfig> topics;
    public List<HotContentConfig> widgetTopics;
    /**
     * Set by WidgetInfoBackTask after its first post; this class never resets it.
     */
    public boolean carouselStarted = false;
    /**
     * True while a post from checkStartCarousel is pending; it prevents a second post being
     * queued.
     */
    public boolean carouselRunning = false;
    /**
     * Starts at -1; updateHotTopics moves any out-of-range value, including -1, to 0 before use.
     */
    public int topicIndex = -1;
    public int widgetIndex = -1;
    public long lastExposureTime;

    public Runnable carouselRunnable = new Runnable() {
        @Override
        public void run() {
            try {
                // Cleared first, so a run that returns early or throws still lets the next
                // checkStartCarousel post.
                carouselRunning = false;

                if (!supportsCarousel()) {
                    NovelWidgetLogger.logDebug(TAG, " mCarouselRunnable, do not support carousel");
                    return;
                }
                NovelWidgetLogger.logDebug(TAG, " in mCarouselRunnable");
                updateHotTopics();
                checkStartCarousel();
            } catch (Exception e) {
                // If updateHotTopics throws, checkStartCarousel is not reached and the loop stops.
                WidgetUtils.reportErrorComponents2(context, e);
            }
        }
    };

    public final void checkStartCarousel() {
        if (!supportsCarousel()) {
            NovelWidgetLogger.logDebug(TAG, " checkStartCarousel, do not support carousel");
            return;
        }

        ConnectManager connectManager = ConnectManager.getInstance(context);
        boolean checkWidgetVisibleTrue = false;
        // With no observers the carousel counts as hidden and is not rescheduled.
        if (connectManager.observers.isEmpty()) {
            NovelWidgetLogger.logDebug("DrasaNixLauncherServiceConnectManager", "no listener");
        } else {
            boolean widgetVisible = false;
            try {
                // Stops at the first visible observer; otherwise widgetVisible holds the last
                // observer's value.
                for (DrasaNixWidgetViewController observer : connectManager.observers) {
                    widgetVisible = observer.widgetView.isWidgetVisible();
                    NovelWidgetLogger.logDebug("DrasaNixLauncherServiceConnectManager",
                            observer.hashCode() + " isWidgetVisible\uff1a" + widgetVisible);
                    if (widgetVisible) {
                        break;
                    }
                }
            } catch (Exception e) {
                NovelWidgetLogger.logDebugThrowable("DrasaNixLauncherServiceConnectManager", "checkWidgetVisibleTrue ", e);
                // an error while checking counts as visible
                widgetVisible = true;
            }
            if (widgetVisible) {
                checkWidgetVisibleTrue = true;
            } else {
                NovelWidgetLogger.logDebug("DrasaNixLauncherServiceConnectManager", "checkWidgetVisibleTrue\uff1afalse");
            }
        }
        if (!checkWidgetVisibleTrue) {
            NovelWidgetLogger.logDebug(TAG, " checkStartCarousel, checkWidgetVisibleTrue false");
            return;
        }

        NovelWidgetLogger.logDebug(TAG, " ----------checkStartCarousel----------" + carouselRunning);
        if (!carouselRunning) {
            if (topics != null && !topics.isEmpty()) {
                carouselRunning = true;
                lastExposureTime = System.currentTimeMillis();
                NovelWidgetLogger.logDebug(TAG, " checkStartCarousel mLastExposureTime:" + lastExposureTime);
                // The loop continues only through this post; once the visibility check fails, only
                // another caller posting the runnable, such as WidgetInfoBackTask, restarts it.
                AppExecutors.getInstance().mainHandler.postDelayed(carouselRunnable, intervalMillis);
            }
        }

    }

    /**
     * Sends the entries at topicIndex and widgetIndex, then advances both. Each index wraps on its
     * own, so lists of sizes 3 and 2 yield the pairs (0,0), (1,1), (2,0), (0,1).
     */
    public final void updateHotTopics() {
        if (topics == null || topics.isEmpty()
                || widgetTopics == null || widgetTopics.isEmpty()) {
            NovelWidgetLogger.logDebug(TAG, " updateHotTopics has no HotTopics");
            return;
        }

        if (topicIndex >= topics.size() || topicIndex < 0) {
            topicIndex = 0;
        }

        if (widgetIndex >= widgetTopics.size() || widgetIndex < 0) {
            widgetIndex = 0;
        }

        NovelWidgetLogger.logDebug(TAG, " updateHotTopics");

        HotContentConfig topicsConfig = topics.get(topicIndex);
        HotContentConfig widgetTopicsConfig = widgetTopics.get(widgetIndex);

        //刷新内容
        NovelWidgetLogger.logDebug(TAG, " ----------refresh----------mCallBackList:" + callbacks.size());

        if (callbacks != null && !callbacks.isEmpty()) {
            for (HotTopicsCallback callback : callbacks) {
                callback.onHotTopicsUpdated(topicsConfig, widgetTopicsConfig);
            }
        }

        topicIndex++;
        widgetIndex++;

    }

    public CarouselManager(Context context) {
        this.context = context;
    }

    /**
     * Not synchronized; the context from the first call is kept and later contexts are ignored.
     */
    public static CarouselManager getInstance(Context context) {
        if (instance == null) {
            instance = new CarouselManager(context);
        }
        return instance;
    }

    public final void addCallback(HotTopicsCallback callback, String source) {
        // Callbacks already present by equals are skipped; source is only logged.
        if (callback != null && !callbacks.contains(callback)) {
            NovelWidgetLogger.logDebug(TAG, " from:" + source + " addCallback:" + callback);
            callbacks.add(callback);
        }
    }

    public final boolean supportsCarousel() {
        return mode == 0 && state != 1 && topics != null && !topics.isEmpty();
    }

    public final void removeCallback(HotTopicsCallback callback) {
        if (callback != null) {
            NovelWidgetLogger.logDebug(TAG, " removeCallback:" + callback);
            callbacks.remove(callback);
        }
    }

    public interface HotTopicsCallback {

        void onHotTopicsUpdated(HotContentConfig hotContentConfig, HotContentConfig widgetConfig);
    }
}
