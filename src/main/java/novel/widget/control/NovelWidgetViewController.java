/*
 * Drives one novel widget: it builds the top and bottom layouts inside the cover view, registers
 * with the shared ServiceConnectManager and holds the novel list both layouts display. The first
 * controller built in the process also fills a static fallback list, read from the
 * SharedPreferences cache or from built-in JSON. Fetching goes updateWidgetDate →
 * checkBinderAliveAndRun → getNovelDates, which hands WidgetDatesUpdateTask to the scheduler only
 * while the launcher is visible and the binder is alive; new data arrives through updateNewsDates.
 * destroy writes the list back under the same cache key, unregisters, and unbinds once no
 * controller is left.
 */
package novel.widget.control;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import app.icon.WidgetUtils;
import novel.widget.connect.ConnectCallback;
import novel.widget.model.NovelWidgetBase;
import novel.widget.util.AppExecutors;
import novel.widget.util.NovelWidgetLogger;
import novel.widget.util.NovelWidgetUtils;

import com.evmerel.widget.common.util.detector.DetectManager;
import com.vivo.browser.novel.widget.R;
import com.vivo.browser.originoswidget.WidgetNovelInfo;
import com.vivo.browser.originoswidget.launcher.NovelWidgetCoverView;
import com.vivo.browser.originoswidget.launcher.view.ANovelWidgetLayout;
import com.vivo.browser.originoswidget.launcher.view.NovelWidgetBottomLayout;
import com.vivo.browser.originoswidget.launcher.view.NovelWidgetLayout;
import com.vivo.browser.originoswidget.launcher.view.NovelWidgetTopLayout;
import com.vivo.browser.originoswidget.model.EventBusDestroy;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description: 百变控制类
 */
public class NovelWidgetViewController {

    private static final String TAG = "NovelWidgetViewController";
    public Context context;
    /**
     * Set to true when getNovelDates skips a fetch because the launcher isn't visible, so a later
     * updateWidgetDate fetches. This class never sets it back to false.
     */
    public volatile boolean isNeedUpdate = true;
    public final NovelWidgetLayout widgetLayout;
    /**
     * Current list shown by both layouts. It is null until the first updateNewsDates, and is
     * compared by equals in isNeedUpdate2 and updateNewsDates to match old items with new ones.
     */
    public List<NovelWidgetBase> novelDates;
    public NovelWidgetTopLayout topLayout;
    public NovelWidgetBottomLayout bottomLayout;
    public NovelWidgetCoverView coverView;
    public final ServiceConnectManager serviceManager;
    /**
     * Built once per process by the first constructor that finds it null, and shared by every
     * controller. It holds at most three items and may be empty if parsing failed.
     */
    public static List<WidgetNovelInfo> DEFAULT_NOVEL_LIST;

    public NovelWidgetViewController(Context context, NovelWidgetLayout widgetLayout, NovelWidgetCoverView coverView) {
        this.context = context;
        this.widgetLayout = widgetLayout;
        this.coverView = coverView;

        // 添加默认数据列表
        if (DEFAULT_NOVEL_LIST == null) {
            // Items are collected locally and published only at the end, so the static never holds
            // a half-built list.
            List<WidgetNovelInfo> result = new ArrayList<>();
            try {
                // 从SharedPreference读取
                String json = "";
                SharedPreferences prefs = null;
                if (context != null) {
                    try {
                        if (context.getApplicationContext() != null) {
                            // Reassigns only the parameter, so the preferences are opened on the
                            // application context while the field keeps the context that was
                            // passed in.
                            context = context.getApplicationContext();
                        }
                        // The preferences handle is a static in WidgetUtils, opened once and
                        // reused by destroy when it saves the list. If opening throws, prefs stays
                        // null and the built-in JSON is used.
                        if (WidgetUtils.defaultPrefs == null) {
                            WidgetUtils.defaultPrefs =
                                    context.getSharedPreferences("novel_book_list_cache",
                                            Context.MODE_PRIVATE);
                        }
                        prefs = WidgetUtils.defaultPrefs;
                    } catch (Exception ignored) {
                    }
                    if (prefs != null) {
                        json = prefs.getString("novel_json_cache", "");
                    }
                }
                // A missing or empty cache falls back to built-in JSON with three books, in the
                // same data → bookList shape that destroy writes.
                if (TextUtils.isEmpty(json)) {
                    json = "{\n"
                            + "    \"code\": 0,\n"
                            + "    \"msg\": \"成功\",\n"
                            + "    \"data\": {\n"
                            + "        \"bookList\": [{\n"
                            + "                \"bookId\": \"N0700000000000011478\",\n"
                            + "                \"title\": \"上古\",\n"
                            + "                \"author\": \"星零\",\n"
                            + "                \"cover\": \"\",\n"
                            + "                \"bookType\": 0\n"
                            + "            }, {\n"
                            + "                 \"bookId\": \"N1111168014204763703\",\n"
                            + "                \"title\": \"神秘复苏\",\n"
                            + "                \"author\": \"佛前献花\",\n"
                            + "                \"cover\": \"\",\n"
                            + "                \"bookType\": 0\n"
                            + "            }, {\n"
                            + "                 \"bookId\": \"N1107729531303813003\",\n"
                            + "                \"title\": \"牧神记\",\n"
                            + "                \"author\": \"宅猪\",\n"
                            + "                \"cover\": \"\",\n"
                            + "                \"bookType\": 0\n"
                            + "            }\n"
                            + "        ]\n"
                            + "    }\n"
                            + "}";
                }
                JSONObject root = new JSONObject(json);
                // 获取数据
                JSONObject data = null;
                // A missing or null data entry leaves data null, so reading bookList below throws
                // and the outer catch logs it, leaving the list empty.
                try {
                    data = root.isNull("data") ? null : root.getJSONObject("data");
                } catch (JSONException e) {
                    NovelWidgetLogger.logErrorThrowable("NovelDefaultData", "getJSONObject error",
                            e);
                }
                // 获取数据列表
                JSONArray novelList = data.getJSONArray("bookList");
                // Takes at most the first three entries. Entries that parse to null are skipped,
                // so five entries yield three items, and one bad entry among three yields two.
                for (int i = 0; i < 3 && i < novelList.length(); i++) {
                    JSONObject item = (JSONObject) novelList.get(i);
                    WidgetNovelInfo itemData = WidgetUtils.parseNovelInfo(item);
                    if (itemData != null) {
                        // 本地默认的不支持收听
                        itemData.setSupportListen(false);
                        result.add(itemData);
                    }
                }
            } catch (Exception e) {
                NovelWidgetLogger.logErrorThrowable("NovelDefaultData", "parseDefaultJson error"
                        , e);
            }
            // Assigned even when parsing failed, so later controllers in the same process don't
            // retry.
            DEFAULT_NOVEL_LIST = result;
        }

        // 获取实例
        serviceManager = ServiceConnectManager.getInstance(this.context);
        // Registering lets destroy tell when the last controller leaves and the service can be
        // unbound.
        serviceManager.widgetControllers.add(this);
        // 初始化布局
        topLayout = new NovelWidgetTopLayout(this.context);
        bottomLayout = new NovelWidgetBottomLayout(this.context);

        int height = (int) this.context.getResources().getDimension(R.dimen.novel_widget_height);
        // -1 is MATCH_PARENT, so each layout spans the cover view's width at its
        // dimension-resource height.
        ViewGroup.MarginLayoutParams layoutParams2 = new ViewGroup.MarginLayoutParams(-1, height);
        topLayout.setLayoutParams(layoutParams2);

        int bottomHeight =
                (int) this.context.getResources().getDimension(R.dimen.novel_widget_height_bottom);
        ViewGroup.MarginLayoutParams layoutParams = new ViewGroup.MarginLayoutParams(-1, bottomHeight);
        bottomLayout.setLayoutParams(layoutParams);

        // The top layout goes in at index 0 and the bottom at index 1, which fixes their child
        // order in the cover view.
        coverView.addView(topLayout, 0);
        DetectManager.getInstance()
                .viewDrawDetect("addView.mTopWidgetItemView", coverView, true, null);
        coverView.addView(bottomLayout, 1);
        DetectManager.getInstance()
                .viewDrawDetect("addView.mBottomWidgetItemView", coverView, true, null);
        // Each layout points to the other as its next layout, linking them both ways.
        bottomLayout.setNextLayout(topLayout);
        topLayout.setNextLayout(bottomLayout);
        topLayout.setSearchLayoutCallback(widgetLayout.mSearchLayoutCallback);
        // Runs last, so WidgetRefreshTask starts with both layouts built and linked.
        initBind();
    }

    /**
     * Runs the callback at once on the calling thread when the binder is alive. Otherwise the
     * manager queues it until a connection is made.
     */
    public final void checkBinderAliveAndRun(ConnectCallback callback) {
        NovelWidgetLogger.logDebug(TAG, "Novel checkBinderAliveAndRun");
        if (serviceManager.isBinderAlive()) {
            callback.onResult();
        } else {
            NovelWidgetLogger.logDebug(TAG, "Novel bindServiceConnection");
            if (serviceManager != null) {
                serviceManager.runWhenConnected(callback);
            }
        }
    }

    public void getNovelDates() {
        NovelWidgetLogger.logInfo(TAG, "getNovelDates");
        // Nothing is fetched while the launcher is hidden; the flag records that a fetch is owed.
        if (widgetLayout == null || !widgetLayout.isLauncherVisible()) {
            isNeedUpdate = true;
        } else {
            if (serviceManager.isBinderAlive()) {
                AppExecutors.getInstance().scheduler.execute(new WidgetDatesUpdateTask(this));
            } else {
                // Re-queues this method itself, so after connecting the launcher visibility is
                // checked again before any fetch.
                ConnectCallback callback = this::getNovelDates;
                NovelWidgetLogger.logDebug(TAG, "Novel bindServiceConnection");
                if (serviceManager != null) {
                    serviceManager.runWhenConnected(callback);
                }
            }
        }
    }

    /**
     * Returns false only when the sizes match and every new item has an equal old item whose image
     * is cached and whose listen status is the same; order is ignored. Example: if old [A,B,C] are
     * all cached, new [C,A,B] gives false, while new [A,B,D] gives true because D is not found.
     */
    public final boolean isNeedUpdate2(List<NovelWidgetBase> newDate) {
        // This local shadows the field, so the field is left unchanged here.
        boolean isNeedUpdate = true;
        String msg;
        if (novelDates == null || novelDates.size() != newDate.size()) {
            msg = "mNovelDates size changed, isNeedUpdate() true";
        } else {
            // 全部与旧数据一致时无需更新
            isNeedUpdate = false;
            for (NovelWidgetBase novel : newDate) {
                int index = novelDates.indexOf(novel);
                if (-1 != index) {
                    NovelWidgetBase oldNovel = novelDates.get(index);
                    if (oldNovel.imageCached
                            && oldNovel.novelInfo.getListenStatus() == novel.novelInfo.getListenStatus()) {
                        continue;
                    }
                }
                isNeedUpdate = true;
                break;
            }
            msg = "isNeedUpdate():" + isNeedUpdate;
        }
        NovelWidgetLogger.logDebug(TAG, msg);
        return isNeedUpdate;
    }

    /**
     * Saves the list, announces the exit, releases the service and flushes any recorded listen
     * item, in that order.
     */
    public void destroy() {
        // 缓存上次数据
        List<NovelWidgetBase> dates = novelDates;
        // Saves only when the preferences were opened and the list has items, so an empty or null
        // list never overwrites the cache.
        if (WidgetUtils.defaultPrefs != null && dates != null && !dates.isEmpty()) {
            try {
                JSONObject root = new JSONObject();
                JSONObject data = new JSONObject();
                JSONArray novelList = new JSONArray();
                root.put("data", data);
                for (NovelWidgetBase item : dates) {
                    JSONObject itemJson = item.toJsonObject();
                    if (itemJson != null) {
                        novelList.put(itemJson);
                    } else {
                        // One item that can't be serialized drops the whole write, keeping the
                        // previous cache rather than a partial list.
                        novelList = null;
                        break;
                    }
                }
                if (novelList != null) {
                    data.put("bookList", novelList);
                    // Written under the key the constructor reads, so the next process starts from
                    // this list. apply() writes asynchronously.
                    WidgetUtils.defaultPrefs.edit().putString("novel_json_cache", root.toString())
                            .apply();
                }
            } catch (Exception e) {
                NovelWidgetLogger.logErrorThrowable("NovelDefaultData", "saveDefaultNovelJson " +
                        "error", e);
            }
        }
        // 发送退出事件
        EventBus.getDefault().post(new EventBusDestroy());
        // 取消订阅
        serviceManager.widgetControllers.remove(this);
        // Only the last controller to leave unbinds, so widgets still on screen keep their
        // connection.
        if (serviceManager.widgetControllers.size() == 0) {
            try {
                serviceManager.unBindService();
            } catch (Exception e) {
                NovelWidgetLogger.logErrorThrowable("NovelServiceConnectManager",
                        "removeObserveController unBindService error", e);
            }
        }
        // The listen item recorded by StartListenRunnable is sent once more with this widget's
        // key, then both statics are cleared so a later destroy won't send it again. If the item's
        // info is null, the record is kept.
        String keyValue = widgetLayout.getKeyValue();
        NovelWidgetBase cachedItem = ServiceConnectManager.cachedItem;
        if (cachedItem != null) {
            WidgetNovelInfo cachedInfo = cachedItem.novelInfo;
            if (cachedInfo != null) {
                serviceManager.updateInfo(cachedInfo, keyValue);
                ServiceConnectManager.cachedItem = null;
                ServiceConnectManager.keyValue = null;
            }
        }
    }


    /**
     * Carries per-item view state from the old list into equal new items, may rotate the list to
     * match the top layout's page, then publishes it to both layouts.
     */
    public final void updateNewsDates(List<NovelWidgetBase> newDates) {
        NovelWidgetLogger.logInfo(TAG, "real updateNewsDates");
        if (novelDates != null) {
            for (NovelWidgetBase novel : newDates) {
                if (novelDates.contains(novel)) {
                    int index = novelDates.indexOf(novel);
                    NovelWidgetBase oldNovel = novelDates.get(index);
                    // Matched items keep their status and page selection, so a refresh doesn't
                    // reset them.
                    novel.currentStatus = oldNovel.currentStatus;
                    novel.isViewpageSelect = oldNovel.isViewpageSelect;
                    if (novel.novelInfo != null && oldNovel.novelInfo != null) {
                        novel.novelInfo.setRecommend(oldNovel.isPlaying());
                        novel.novelInfo.setUpdate(oldNovel.isOffline());
                        // An empty cover URL in the new data keeps the old item's URL instead.
                        if (TextUtils.isEmpty(novel.novelInfo.getNovelCoverUrl())) {
                            novel.novelInfo.setNovelCoverUrl(oldNovel.novelInfo != null
                                    ? oldNovel.novelInfo.getNovelCoverUrl() : "");
                        }
                    }
                }
            }
        }

        // Only a list of exactly three is rotated, and only when isOverOS6 holds.
        if (newDates.size() == 3 && ANovelWidgetLayout.isOverOS6(context)) {
            // 按顶部布局当前位置旋转数据顺序
            NovelWidgetTopLayout temp = topLayout;
            int pos = temp != null ? temp.getRealPos() : 0;
            // The first new item is moved to the top layout's real position: for [a,b,c], pos 1
            // gives [c,a,b] and pos 2 gives [b,c,a]. Any other pos keeps the order.
            if (pos == 1) {
                List<NovelWidgetBase> rotateList = new ArrayList<>();
                rotateList.add(newDates.get(2));
                rotateList.add(newDates.get(0));
                rotateList.add(newDates.get(1));
                newDates = rotateList;
            } else if (pos == 2) {
                List<NovelWidgetBase> rotateList = new ArrayList<>();
                rotateList.add(newDates.get(1));
                rotateList.add(newDates.get(2));
                rotateList.add(newDates.get(0));
                newDates = rotateList;
            }
        }

        // Assigned before the layouts update, so getCurrentNovel already reads the rotated list.
        novelDates = newDates;

        if (topLayout != null) {
            topLayout.updateWidgetDataList(newDates);
        }
        if (bottomLayout != null) {
            bottomLayout.updateWidgetDataList(novelDates);
        }
    }

    /**
     * Finds the widget layout enclosing the view and returns its controller, or null when there is
     * none.
     */
    public static NovelWidgetViewController getController(View view) {
        NovelWidgetLayout findTopWidgetView = NovelWidgetUtils.findWidgetLayout(view);
        if (findTopWidgetView != null) {
            return findTopWidgetView.getController();
        }
        return null;
    }

    /**
     * Maps the top layout's current position to an index in novelDates, and a negative position
     * reads index 0. It returns null for an index past the end of the list, and also for an empty
     * or missing list.
     */
    public NovelWidgetBase getCurrentNovel() {
        NovelWidgetBase novel = null;
        if (topLayout != null && novelDates != null && novelDates.size() > 0) {
            int current = topLayout.mCurrentPosition;
            if (current < 0) {
                current = 0;
            } else {
                current = ANovelWidgetLayout.getRealPosition(current, 3);
            }
            if (current < novelDates.size()) {
                novel = novelDates.get(current);
            }
        }
        return novel;
    }

    /**
     * Failures while starting the first refresh are logged and reported rather than thrown out of
     * the constructor.
     */
    public void initBind() {
        try {
            NovelWidgetLogger.logInfo("NovelWidgetViewController", "initBind");
            checkBinderAliveAndRun(new WidgetRefreshTask(this));
        } catch (Exception ex) {
            NovelWidgetLogger.logErrorThrowable("NovelWidgetViewController", "initBind error", ex);
            WidgetUtils.reportException(this, ex);
        }
    }

    public void showTopAndBottom(boolean showTop, boolean showBottom) {
        NovelWidgetLogger.logDebug(TAG, "showTopAndBottom, showTop:" + showTop + ", showBottom:"
                + showBottom);
        if (topLayout != null) {
            // A hidden pager uses GONE, so it takes no layout space.
            topLayout.setViewPagerVisible(showTop ? View.VISIBLE : View.GONE);
        }
        if (bottomLayout != null) {
            bottomLayout.setViewPagerVisible(showBottom ? View.VISIBLE : View.GONE);
        }
    }

    public void updateWidgetDate() {
        NovelWidgetLogger.logInfo(TAG, "updateWidgetDate = "
                + "isNeedUpdate=" + isNeedUpdate);
        // Fetches when a fetch is owed or the binder isn't alive; otherwise it does nothing.
        if (isNeedUpdate || !serviceManager.isBinderAlive()) {
            checkBinderAliveAndRun(this::getNovelDates);
        }
    }
}
