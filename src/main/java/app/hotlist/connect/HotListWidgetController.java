/*
 * Keeps a hot-list widget layout in step with list data and sends click, exposure and error
 * reports through HotListServiceConnectManager. Three static volatile fields (supportV1,
 * hasUsedBrowser, cachedInfo) are shared by every controller; the first constructor loads them
 * from preferences, and cachedInfo starts as the default info built from the two flags.
 * onWidgetInfoBack replaces cachedInfo only when the new data differs, then asks the manager to
 * update all widgets. checkAndUpdateWidget runs doUpdateWidget on the main thread, and
 * doUpdateWidget compares against the per-instance appliedInfo to skip redraws that change
 * nothing. The two flag callbacks rebuild the default info and force a widget refresh at most once
 * per calendar day; on the same day, only a flag turning off is applied at once.
 */
package app.hotlist.connect;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;
import android.text.format.DateUtils;

import app.hotlist.widget.HotListWidgetUtils;
import app.icon.WidgetUtils;
import com.vivo.browser.hotlistwidget.bean.HotListInfo;
import com.vivo.browser.hotlistwidget.bean.HotNewsListData;
import com.vivo.browser.hotlistwidget.bean.ListConfigBO;
import com.vivo.browser.hotlistwidget.view.HotListWidgetRelativeLayout;
import novel.widget.util.AppExecutors;
import novel.widget.util.BackgroundExecutor;
import novel.widget.util.NovelWidgetLogger;

import java.util.HashMap;
import java.util.List;

/**
 * 应用外组件控制类
 */
public class HotListWidgetController {

    /**
     * Shared by all controllers; null means not yet loaded. The first constructor reads it from
     * preference key "is_support_hotlist_widget_v1" (default false), and onSupportV1Changed
     * updates it later.
     */
    public static volatile Boolean supportV1 = null;
    /**
     * Shared by all controllers; null means not yet loaded. The first constructor reads it from
     * preference key "hasUsedBrowser" (default false), and onHasUsedBrowserChanged updates it
     * later.
     */
    public static volatile Boolean hasUsedBrowser = null;
    /**
     * The latest list info known to every controller. It starts as WidgetUtils' default info for
     * the two flags, and onWidgetInfoBack or the flag callbacks replace it.
     */
    public static volatile HotListInfo cachedInfo = null;

    public HotListWidgetRelativeLayout widgetLayout;
    public Context context;

    /**
     * The info this controller last drew. doUpdateWidget compares each new info with it and skips
     * the redraw when they match, unless forceFresh is set.
     */
    public volatile HotListInfo appliedInfo;

    /**
     * Stores the context and layout, fills any static field still null, then asks the manager on a
     * background thread to update widgets if needed. Exceptions go to handleError, so construction
     * itself never throws.
     */
    public HotListWidgetController(Context context, HotListWidgetRelativeLayout widgetLayout) {
        try {
            NovelWidgetLogger.logDebug("HotListWidgetViewController", "create HotListWidgetViewController:" + hashCode());
            this.context = context;
            this.widgetLayout = widgetLayout;
            //读取SP
            if (supportV1 == null) {
                // With a null context the flag becomes false instead of reading preferences, and
                // the same holds for hasUsedBrowser below.
                supportV1 = context == null ? false : HotListWidgetUtils.getPrefs(context).getBoolean("is_support_hotlist_widget_v1", false);
            }
            if (hasUsedBrowser == null) {
                hasUsedBrowser = context == null ? false : HotListWidgetUtils.getPrefs(context).getBoolean("hasUsedBrowser", false);
            }
            // Has to run after both flags are loaded, because the default info is built from them.
            if (cachedInfo == null) {
                boolean systemLanguage = supportV1 != null && supportV1;
                cachedInfo = WidgetUtils.getHotListDefaultInfo(context, systemLanguage, hasUsedBrowser);
            }
            HotListServiceConnectManager manager = HotListServiceConnectManager.getInstance(this.context);
            // Posted to the background executor, so the manager's update work never runs on the
            // constructing thread.
            BackgroundExecutor.postBackground(() -> manager.updateHotListWidgetIfNeed(true));
        } catch (Exception e) {
            handleError(e);
        }
    }

    /**
     * Adds this controller to the manager's listeners. The contains check means repeated calls
     * register it only once. Failures are logged, not passed to handleError.
     */
    public void addObserver() {
        HotListServiceConnectManager manager = HotListServiceConnectManager.getInstance(context);
        try {
            if (!manager.listeners.contains(this)) {
                NovelWidgetLogger.logDebug("LauncherAndHotListServiceConnectManager", "addObserveController hashCode:" + hashCode());
                manager.listeners.add(this);
            }
        } catch (Exception e) {
            NovelWidgetLogger.logError("LauncherAndHotListServiceConnectManager", e.getMessage());
        }
    }

    /**
     * 根据HotListInfo刷新组件布局，非主线程调用时切到主线程执行
     */
    public void checkAndUpdateWidget(final HotListInfo info, final boolean forceFresh) {
        // The layout must be changed on the main thread. A call from any other thread is posted to
        // the main handler and logged as an error.
        if (Looper.getMainLooper() == Looper.myLooper()) {
            try {
                doUpdateWidget(info, forceFresh);
            } catch (Throwable e) {
                handleError(e);
            }
        } else {
            NovelWidgetLogger.logError("HotListWidgetViewController", hashCode() + " checkAndUpdateHotListWidget update widget in AsyncThread !!!");
            AppExecutors.getInstance().mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        doUpdateWidget(info, forceFresh);
                    } catch (Throwable e) {
                        handleError(e);
                    }
                }
            });
        }
    }

    /**
     * Drops a null info or one with no channel items, so an empty payload never overwrites the
     * cached list. When the info differs from cachedInfo by isEquals, it becomes the shared cache
     * and the saved default, usingDefaultHotList is cleared, and the manager updates all widgets
     * without forcing.
     */
    public void onWidgetInfoBack(HotListInfo info) {
        try {
            NovelWidgetLogger.logDebug("HotListWidgetViewController", hashCode() + " onWidgetInfoBack:" + info);
            if (info == null || info.getHotChannelList() == null || info.getHotChannelList().isEmpty()) {
                NovelWidgetLogger.logDebug("HotListWidgetViewController", hashCode() + " onWidgetInfoBack data null");
                return;
            }

            if (cachedInfo == null || !cachedInfo.isEquals(info)) {
                NovelWidgetLogger.logDebug("HotListWidgetViewController", hashCode() + " onWidgetInfoBack updateHotListWidget");
                cachedInfo = info;
                WidgetUtils.saveHotListDefaultInfo(context, cachedInfo);
                WidgetUtils.usingDefaultHotList = false;
                HotListServiceConnectManager.getInstance(context).updateHotListWidgets(cachedInfo, false);
            } else {
                //数据无变化无需更新
                NovelWidgetLogger.logDebug("HotListWidgetViewController", hashCode() + " onWidgetInfoBack data no change");
            }

        } catch (Throwable e) {
            handleError(e);
        }
    }

    /**
     * Logs the message. When a context exists, it also sends an event holding the message and the
     * version code of the named package, using -1 when that lookup fails. Whatever the context,
     * the throwable then goes to WidgetUtils.reportErrorComponents3.
     */
    public void handleError(Throwable throwable) {
        if (context != null) {
            try {
                NovelWidgetLogger.logError("HotListReportUtils", throwable.getMessage());
                HashMap<String, String> map = new HashMap<>();
                map.put("widget_error_info", throwable.getMessage());
                int versionCode;
                try {
                    versionCode = context.getPackageManager().getPackageInfo("com.vivo.browser.novel.widget", 0).versionCode;
                } catch (Exception e) {
                    NovelWidgetLogger.logError("HotListReportUtils", e.getMessage());
                    versionCode = -1;
                }
                map.put("widget_version", String.valueOf(versionCode));
                HotListServiceConnectManager.getInstance(context).sendHotListEvent("02503|006", map);
            } catch (Exception e) {
                NovelWidgetLogger.logError("HotListReportUtils", e.getMessage());
            }
        }
        WidgetUtils.reportErrorComponents3(context, throwable);
    }

    /**
     * Sends a click request with the caller's fields and the value from getComponentLocation.
     * Position is converted to a string as passed. Failures are only logged.
     */
    public void reportClick(String hotspot_click_type, String hotspot_id, String hotspot_name, int position) {
        String componentLocation = getComponentLocation();
        if (context != null) {
            try {
                HashMap<String, String> map = new HashMap<>();
                map.put("hotspot_click_type", hotspot_click_type);
                map.put("hotspot_id", hotspot_id);
                map.put("hotspot_name", hotspot_name);
                map.put("position", String.valueOf(position));
                map.put("component_location", componentLocation);
                HotListServiceConnectManager.getInstance(context).sendHotListRequest("488|003|01|006", map);
                NovelWidgetLogger.logDebug("HotListReportUtils", "eventId=488|003|01|006,paramMap=" + map);
            } catch (Exception e) {
                NovelWidgetLogger.logErrorThrowable("HotListReportUtils", "reportHotListWidgetClick error", e);
            }
        }
    }

    /**
     * Sends the exposure request, then the daily event, then item exposures from cachedInfo.
     * Failures anywhere go to handleError.
     */
    public void reportExposure() {
        try {
            if (context != null) {
                HotListServiceConnectManager.getInstance(context).sendHotListRequest("488|003|02|006", null);
            }
            //记录上屏次数(每天记一次)

            SharedPreferences preferences = HotListWidgetUtils.getPrefs(context);
            // The daily event fires at most once per calendar day. The default -1 is never today,
            // so the first call ever sends it and stores the current time, and later calls that
            // same day skip it.
            if (!DateUtils.isToday(preferences.getLong("exposure_time_stamp", -1L))) {
                if (context != null) {
                    //上屏次数
                    HotListServiceConnectManager.getInstance(context).sendHotListEvent("02476|006", null);
                }
                // 记录上一次上屏统计上报时间
                preferences.edit().putLong("exposure_time_stamp", System.currentTimeMillis()).apply();
            }

            //热点曝光数据
            if (cachedInfo == null) {
                return;
            }

            List<HotNewsListData> hotChannelList = cachedInfo.getHotChannelList();
            if (hotChannelList == null || hotChannelList.isEmpty()) {
                return;
            }
            // A list of fewer than three items reports nothing. With three or more, every item is
            // reported, not just the first three. For example, five items give positions 1 through
            // 5, and null entries are skipped without shifting the positions.
            if (hotChannelList.size() >= 3) {
                for (int i = 0; i < hotChannelList.size(); i++) {
                    HotNewsListData data = hotChannelList.get(i);
                    if (data != null) {
                        reportItemExpose(data.getVivoId(), data.getName(), i + 1);
                    }
                }
            }
        } catch (Throwable throwable) {
            handleError(throwable);
        }
    }

    /**
     * Sends one item-exposure request with the item's id, name, 1-based position and component
     * location. Failures are only logged.
     */
    public void reportItemExpose(String hotspot_id, String hotspot_name, int position) {
        String componentLocation = getComponentLocation();
        if (context != null) {
            try {
                HashMap<String, String> map = new HashMap<>();
                map.put("hotspot_id", hotspot_id);
                map.put("hotspot_name", hotspot_name);
                map.put("position", String.valueOf(position));
                map.put("component_location", componentLocation);
                HotListServiceConnectManager.getInstance(context).sendHotListRequest("488|002|02|006", map);
                NovelWidgetLogger.logDebug("HotListReportUtils", "eventId=488|002|02|006,paramMap=" + map);
            } catch (Exception e) {
                NovelWidgetLogger.logErrorThrowable("HotListReportUtils", "reportHotListWidgetExpose error", e);
            }
        }
    }

    /**
     * Nothing happens when the layout is missing or not initialized, or when info is null, and
     * appliedInfo stays as it was. appliedInfo is set before the channel list is checked, so an
     * info with an empty list still counts as applied even though nothing is drawn.
     */
    public final void doUpdateWidget(HotListInfo info, boolean forceFresh) {
        try {
            if (widgetLayout == null || !widgetLayout.hasInit() || info == null) {
                return;
            }

            // isEquals is called on the new info, so appliedInfo may still be null here on the
            // first call.
            if (info.isEquals(appliedInfo) && !forceFresh) {
                //数据无变化无需更新
                NovelWidgetLogger.logDebug("HotListWidgetViewController", hashCode() + " updateHotListWidget noChange");
                return;
            }

            appliedInfo = info;

            ListConfigBO listConfig = info.getListConfig();
            // A positive refresh interval from the config is handed to the manager's
            // setActiveIndexTask on a background thread. Zero, a negative value or a missing
            // config leaves that task alone.
            if (listConfig != null && listConfig.getRefreshInterval() > 0) {
                HotListServiceConnectManager manager = HotListServiceConnectManager.getInstance(context);
                int refreshInterval = listConfig.getRefreshInterval();
                BackgroundExecutor.postBackground(() -> manager.setActiveIndexTask(refreshInterval));
            }

            // The shown update time uses the server time when it is positive, and otherwise the
            // device clock.
            long currentTime = (listConfig != null && listConfig.getServerCurrentTime() > 0) ?
                    listConfig.getServerCurrentTime() : System.currentTimeMillis();
            String updateTime = HotListWidgetUtils.formatTime(currentTime);

            List<HotNewsListData> hotChannelList = info.getHotChannelList();

            if (hotChannelList == null || hotChannelList.isEmpty()) {
                return;
            }

            // The refresh stamp is cleared on the info object itself, so drawing the same object
            // again does not start setActiveTask a second time.
            if (info.isRefreshStamp()) {
                //清空刷新戳
                info.setRefreshStamp(false);
                HotListServiceConnectManager manager = HotListServiceConnectManager.getInstance(context);
                BackgroundExecutor.postBackground(() -> manager.setActiveTask());
            }


            // Gets forceFresh so the layout can redraw even when the list itself has not changed.
            widgetLayout.refreshWidgetLayout(hotChannelList, updateTime, forceFresh);

            //上报曝光数据
            for (int i = 0; i < hotChannelList.size(); i++) {
                HotNewsListData data = hotChannelList.get(i);
                if (data == null) {
                    return;
                }
                if (i < 3) {
                    reportItemExpose(data.getVivoId(), data.getName(), i + 1);
                }
            }
        } catch (Throwable throwable) {
            handleError(throwable);
        }
    }

    /**
     * Returns "2" when the layout reports isAttachToHiboard, which is checked first. It returns
     * "1" for isAttachToLauncher, and "-1" otherwise or when there is no layout. If the checks
     * throw, it returns "" after handleError.
     */
    public String getComponentLocation() {
        try {
            if (widgetLayout == null) {
                return "-1";
            }
            return widgetLayout.isAttachToHiboard() ? "2" : (widgetLayout.isAttachToLauncher() ? "1" : "-1");
        } catch (Throwable throwable) {
            handleError(throwable);
        }
        return "";
    }

    /**
     * The forced path runs when "last_force_update_widget_timestamp" is not today;
     * onSupportV1Changed shares this key, and its default 0 makes the first call take this path.
     * That path stores the flag, rebuilds cachedInfo, clears the saved default when the flag is
     * false, forces a refresh of every widget and records the time. On the same day, a
     * true-to-false change is pushed at once without forcing, while false-to-true only stores the
     * flag and leaves cachedInfo as it is.
     */
    public void onHasUsedBrowserChanged(boolean hasUsedBrowser) {
        try {
            NovelWidgetLogger.logDebug("HotListWidgetViewController", hashCode() + " hasUsedBrowser:" + HotListWidgetController.hasUsedBrowser + " " + hasUsedBrowser);
            SharedPreferences preferences = HotListWidgetUtils.getPrefs(context);
            long lastForceUpdateTime = preferences.getLong("last_force_update_widget_timestamp", 0L);
            if (!DateUtils.isToday(lastForceUpdateTime)) {
                //非当天需要检查并更新
                NovelWidgetLogger.logDebug("HotListWidgetViewController", hashCode() + " hasUsedBrowser updateHotListWidget:" + lastForceUpdateTime);

                HotListWidgetController.hasUsedBrowser = hasUsedBrowser;
                HotListWidgetController.cachedInfo = WidgetUtils.getHotListDefaultInfo(context, supportV1, hasUsedBrowser);
                //更新结束后更新sp
                WidgetUtils.saveHotListUsedBrowser(context, hasUsedBrowser);

                if(!hasUsedBrowser){
                    //清空默认数据
                    WidgetUtils.saveHotListDefaultInfo(context, null);
                }

                HotListServiceConnectManager.getInstance(context).updateHotListWidgets(cachedInfo, true);

                //记录上一次强制刷新时间
                long time = System.currentTimeMillis();
                preferences.edit()
                        .putLong("last_force_update_widget_timestamp", time)
                        .apply();
            } else {
                if (!hasUsedBrowser && HotListWidgetController.hasUsedBrowser) {
                    NovelWidgetLogger.logDebug("HotListWidgetViewController", hashCode() + " hasUsedBrowser updateHotListWidget");
                    //需要立刻处理
                    HotListWidgetController.hasUsedBrowser = false;
                    HotListWidgetController.cachedInfo = WidgetUtils.getHotListDefaultInfo(context, supportV1, false);
                    //更新结束后更新sp
                    WidgetUtils.saveHotListUsedBrowser(context, false);
                    //清空默认数据
                    WidgetUtils.saveHotListDefaultInfo(context, null);
                    HotListServiceConnectManager.getInstance(context).updateHotListWidgets(cachedInfo, false);
                } else if (hasUsedBrowser && !HotListWidgetController.hasUsedBrowser) {
                    HotListWidgetController.hasUsedBrowser = true;
                    WidgetUtils.saveHotListUsedBrowser(context, true);
                }
            }
        } catch (Throwable throwable) {
            handleError(throwable);
        }
    }

    /**
     * Works like onHasUsedBrowserChanged for supportV1 and uses the same daily timestamp. A forced
     * refresh from either callback therefore stops the other from forcing again that day. On the
     * same day, turning the flag off rebuilds the default info and pushes it without forcing,
     * while turning it on only stores the flag.
     */
    public void onSupportV1Changed(boolean isSupportHotListWidget) {
        try {
            NovelWidgetLogger.logDebug("HotListWidgetViewController", hashCode() + " isSupportHotListWidgetV1:" + HotListWidgetController.supportV1 + " " + isSupportHotListWidget);
            SharedPreferences preferences = HotListWidgetUtils.getPrefs(context);
            long lastForceUpdateTime = preferences.getLong("last_force_update_widget_timestamp", 0L);
            if (!DateUtils.isToday(lastForceUpdateTime)) {
                //非当天需要检查并更新
                NovelWidgetLogger.logDebug("HotListWidgetViewController", hashCode() + " isSupportHotListWidgetV1 updateHotListWidget:" + lastForceUpdateTime);
                HotListWidgetController.supportV1 = isSupportHotListWidget;
                HotListWidgetController.cachedInfo = WidgetUtils.getHotListDefaultInfo(context, isSupportHotListWidget, hasUsedBrowser);
                //更新结束后更新sp
                WidgetUtils.saveSupportHotListWidgetV1(context, isSupportHotListWidget);

                if(!isSupportHotListWidget){
                    //清空默认数据
                    WidgetUtils.saveHotListDefaultInfo(context, null);
                }

                HotListServiceConnectManager.getInstance(context).updateHotListWidgets(cachedInfo, true);

                //记录上一次强制刷新时间
                long time = System.currentTimeMillis();
                preferences.edit()
                        .putLong("last_force_update_widget_timestamp", time)
                        .apply();
            } else {
                if (!isSupportHotListWidget && HotListWidgetController.supportV1) {
                    NovelWidgetLogger.logDebug("HotListWidgetViewController", hashCode() + " iSupportHotListWidgetV1 updateHotListWidget");
                    //需要立刻处理
                    HotListWidgetController.supportV1 = false;
                    HotListWidgetController.cachedInfo = WidgetUtils.getHotListDefaultInfo(context, false, hasUsedBrowser);
                    //更新结束后更新sp
                    WidgetUtils.saveSupportHotListWidgetV1(context, false);
                    //清空默认数据
                    WidgetUtils.saveHotListDefaultInfo(context, null);
                    HotListServiceConnectManager.getInstance(context).updateHotListWidgets(cachedInfo, false);
                } else if (isSupportHotListWidget && !HotListWidgetController.supportV1) {
                    HotListWidgetController.supportV1 = true;
                    WidgetUtils.saveSupportHotListWidgetV1(context, true);
                }
            }
        } catch (Throwable throwable) {
            handleError(throwable);
        }
    }
}
