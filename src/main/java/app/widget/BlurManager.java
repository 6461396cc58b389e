/*
 * Turns real-time blur on a widget's root view on or off from system secure settings, and reports
 * each outcome to an OnBlurChangedListener. The constructor reads the blur-state setting once.
 * registerRelatedListener then watches blur state, corner radius and blur style from a pool
 * thread. A state change reloads the flag through BlurStateLoader and redraws, a style change
 * redraws at once, and a radius change reapplies the corners. unregisterRelatedListener detaches
 * the observers asynchronously and drops the view and callback.
 */
package app.widget;

import android.appwidget.AppWidgetHostView;
import android.content.Context;
import android.database.ContentObserver;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.util.FtFeature;
import android.view.View;

import app.blur.VBlurUtils;

import novel.widget.util.NovelWidgetLogger;

public class BlurManager {

    public final Context context;

    public OnBlurChangedListener callback;
    public View rootView;

    /**
     * Comes from the blur-state setting alone: false when the setting reads 0, otherwise whatever
     * checkSupportSpace returns. BlurStateLoader refreshes it.
     */
    public boolean showRealTimeBlur = false; // whether the real-time blur is shown
    /**
     * Holds the style after dealRealTimeBlurring's day/night mapping; -1 means the setting is
     * missing, and it forces the blur off.
     */
    public int blurStyle;
    /**
     * Set once by getBlurStyleKey and reused for the life of this manager.
     */
    public String blurStyleKey;

    // Observer registration flags
    public boolean radiusObserverRegistered = false;
    public boolean styleObserverRegistered = false;

    /**
     * Static, so once any manager finishes the support check, every BlurManager in the process
     * returns that cached answer.
     */
    public static Boolean cachedSupport = null;

    public boolean supportSpace = false;
    public int spaceSystemVersion = -1;

    /**
     * All three observers deliver onChange on this main-looper handler, and BlurStateLoader
     * results are posted to it, so view changes stay on the main thread.
     */
    public final Handler handler = new Handler(Looper.getMainLooper());

    static final String BLUR_STATE = "launcher_widget_support_blur";

    public final ContentObserver realBlurStateObserver = new ContentObserver(handler) {
        @Override
        public void onChange(boolean selfChange) {
            super.onChange(selfChange);
            NovelWidgetLogger.logDebug("BlurManager", "mRealBlurStateObserver onChange");
            ThreadPoolUtil.getInstance().updateExecutorAsync(new BlurStateLoader(BlurManager.this), handler);
        }
    };

    public final ContentObserver blurStyleObserver = new ContentObserver(handler) {
        @Override
        public void onChange(boolean selfChange) {
            super.onChange(selfChange);
            NovelWidgetLogger.logDebug("BlurManager", "mBlurStyleObserver onChange");
            dealRealTimeBlurring();
        }
    };

    /**
     * Reapplies the corner radius only while blur is shown; an exception is logged so the observer
     * keeps working.
     */
    public final ContentObserver radiusObserver = new ContentObserver(handler) {
        @Override
        public void onChange(boolean selfChange) {
            super.onChange(selfChange);
            NovelWidgetLogger.logDebug("BlurManager", "mRadiusObserver onChange");
            if (showRealTimeBlur && rootView != null) {
                try {
                    VivoLiveBlurUtils.applyCornerRadius(context, rootView, false);
                } catch (Exception e) {
                    NovelWidgetLogger.logError("BlurManager", "handleRadiusChange error = " + e);
                }
            }
        }
    };

    public interface OnBlurChangedListener {
        void onBlurChanged(boolean isBlurring);
    }

    /**
     * Reads the initial blur state synchronously but registers no observers. Callers must call
     * registerRelatedListener to follow changes, and unregisterRelatedListener to stop.
     */
    public BlurManager(Context context, View rootView, OnBlurChangedListener callback) {
        this.rootView = rootView;
        this.context = context.getApplicationContext();
        this.callback = callback;
        initBlurState();
    }

    private void initBlurState() {
        int blurState = getSecureInt(BLUR_STATE, 0);
        NovelWidgetLogger.logDebug("BlurManager", "initBlurState blurState = " + blurState);
        // A state of 0 turns blur off without probing the device; any other value, such as 1,
        // enables blur only when checkSupportSpace is true.
        showRealTimeBlur = blurState == 0 ? false : checkSupportSpace();
    }

    /**
     * Needs a root view inside an AppWidgetHostView. If either is missing, or any step throws, the
     * current blur is left as is and the listener is not called.
     */
    public void dealRealTimeBlurring() {
        if (rootView == null) {
            NovelWidgetLogger.logWarn("BlurManager", "dealRealTimeBlurring mRootView is null");
            return;
        }
        try {
            AppWidgetHostView widgetHostView = WidgetUtils.findAppWidgetHostView(rootView);
            if (widgetHostView == null) {
                NovelWidgetLogger.logWarn("BlurManager", "dealRealTimeBlurring widgetHostView is null");
                return;
            }
            blurStyle = getSecureInt(getBlurStyleKey(), -1);

            // Map day styles 1/2 to night styles 3/4 and back
            if (WidgetManager.isNightSkin(context)) {
                // Example: at night a stored 2 becomes 4, by day a stored 4 becomes 2, and -1 or
                // any other value passes through unchanged.
                if (blurStyle == 1) {
                    blurStyle = 3;
                } else if (blurStyle == 2) {
                    blurStyle = 4;
                }
            } else {
                if (blurStyle == 3) {
                    blurStyle = 1;
                } else if (blurStyle == 4) {
                    blurStyle = 2;
                }
            }

            NovelWidgetLogger.logDebug("BlurManager", "dealRealTimeBlurring mIsShowRealTimeBlur = " + showRealTimeBlur + " mBlurStyle:" + blurStyle);
            if (showRealTimeBlur && blurStyle != -1) {
                VivoLiveBlurUtils.applyBlurFromView(context, widgetHostView, rootView, false);
                if (callback != null) {
                    callback.onBlurChanged(true);
                }
            } else {
                VBlurUtils.clearBlurEffect(rootView);
                if (callback != null) {
                    callback.onBlurChanged(false);
                }
            }
        } catch (Exception e) {
            NovelWidgetLogger.logWarn("BlurManager", "dealRealTimeBlurring Exception is e" + e.getMessage());
        }
    }

    /**
     * Registration runs on the shared pool; if the pool rejects the task, it is dropped with only
     * a log line.
     */
    public void registerRelatedListener() {
        ThreadPoolUtil.getInstance().updateExecutorAsync(new RegisterBlurTask(this));
    }

    public void unregisterRelatedListener() {
        ThreadPoolUtil.getInstance().updateExecutorAsync(new UnregisterBlurTask(this));
        // These are cleared after queuing UnregisterBlurTask, which does not read them. Pending
        // posts are removed, and any late BlurStateLoader result stops at its null-view check.
        rootView = null;
        callback = null;
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * Example: the feature present with a version attribute of '3' gives true. A missing attribute
     * defaults to '1' and gives false, and a thrown exception counts as no support. The result is
     * then cached statically.
     */
    public final boolean checkSupportSpace() {
        if (cachedSupport != null) {
            return cachedSupport;
        }
        if (supportSpace && spaceSystemVersion >= 3) {
            return true;
        }
        try {
            supportSpace = FtFeature.isFeatureSupport("vivo.software.spacesystem");
            if (spaceSystemVersion == -1) {
                spaceSystemVersion = Integer.parseInt(FtFeature.getFeatureAttribute(
                        "vivo.software.spacesystem", "version", "1"));
            }
        } catch (Exception e) {
            NovelWidgetLogger.logError("BlurManager", "checkSupportSpace3nd error: " + e);
            supportSpace = false;
        }
        NovelWidgetLogger.logDebug("BlurManager", "checkSupportSpace3nd mSupportSpace = " + supportSpace +
                " , mSpaceSystemVersion = " + spaceSystemVersion);
        cachedSupport = !supportSpace || spaceSystemVersion < 3 ? false : true;
        return cachedSupport;
    }

    public final String getBlurStyleKey() {
        if (blurStyleKey != null) {
            return blurStyleKey;
        }
        // A null root view, or a host that fails the host check, selects the launcher folder key;
        // otherwise the card key is used.
        blurStyleKey = (rootView == null || !WidgetUtils.isHostAppHiboard(rootView)) ?
                "launcher_folder_blur_style" : "hiboard_card_blur_style";
        return blurStyleKey;
    }

    /**
     * Any read failure returns the default, so callers cannot tell an error from an unset setting.
     */
    public final int getSecureInt(String key, int defaultValue) {
        try {
            return Settings.Secure.getInt(context.getContentResolver(), key, defaultValue);
        } catch (Exception e) {
            NovelWidgetLogger.logError("BlurManager", "getSecureInt error key = " + key + ", e = " + e);
            return defaultValue;
        }
    }


    /**
     * Watches the key's URI and its descendants; a failed registration is only logged.
     */
    public final void registerContentObserver2(String key, ContentObserver observer) {
        try {
            context.getContentResolver().registerContentObserver(
                    Settings.Secure.getUriFor(key), true, observer);
        } catch (Exception e) {
            NovelWidgetLogger.logError("BlurManager", "registerContentObserver error key = " + key + ", e = " + e.getMessage());
        }
    }

    public final void unregisterContentObserver2(ContentObserver observer) {
        try {
            context.getContentResolver().unregisterContentObserver(observer);
        } catch (Exception e) {
            NovelWidgetLogger.logError("BlurManager", "unregisterContentObserver error e = " + e.getMessage());
        }
    }
}
