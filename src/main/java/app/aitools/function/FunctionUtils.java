/*
 * Manages four numbered widget slots (positions 1 to 4) of AI tool functions in one
 * SharedPreferences store: each slot keeps its FunctionBean as JSON under "aiFunctionPosition_N"
 * and a last-use time under "function_last_use_time_N", and the full server list is kept as raw
 * JSON under "functionList". updateConfig parses a new list, copies its icons into local storage
 * and deletes unreferenced files under files/aitools, then on the main handler saves the list and
 * either refreshes the slots in place or overwrites them with the first four entries.
 * checkAndReplaceUnusedFunctions, once seven calendar days have passed since the stored replace
 * date, puts list entries not already shown into slots unused for 30 days, moving a stored
 * round-robin cursor forward. insertFirstPosition moves a used function into slot 1. After slot
 * changes, AiToolsWidgetManager reloads its functions and redraws the widgets.
 */
package app.aitools.function;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.text.TextUtils;

import aitools.widget.AiToolsWidgetManager;
import app.icon.WidgetUtils;

import com.google.gson.reflect.TypeToken;

import com.vivo.browser.aitools.bean.FunctionBean;

import novel.widget.util.AppExecutors;
import novel.widget.util.JsonUtils;
import novel.widget.util.NovelWidgetLogger;
import novel.widget.util.RomUtils;

import java.io.File;
import java.lang.reflect.Type;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class FunctionUtils {
    /**
     * Used here only to format timestamps for log lines; a stored use time of 0 prints as the
     * epoch in the device time zone.
     */
    public static SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    /**
     * 检查是否需要替换不常用的功能
     * 
     * @param context 上下文
     */
    public static void checkAndReplaceUnusedFunctions(Context context) {
        NovelWidgetLogger.logDebug("FunctionUtils", "checkAndReplaceUnusedFunctions start");
        if (context == null) {
            return;
        }
        
        SharedPreferences sharedPreferences = WidgetUtils.getAiToolsPrefs(context);
        if (sharedPreferences == null) {
            return;
        }
        
        // This timestamp, not currentTime2 below, is what gets stored as the new replace date.
        long currentTime = System.currentTimeMillis();
        
        // 检查是否达到一周时间（使用 SharedPreferences 记录上次替换日期）
        boolean reachWeek = shouldReplaceByDate(sharedPreferences, currentTime);
        // Returning here changes no preferences, so the interval is still measured from the old
        // replace date.
        if (!reachWeek) {
            NovelWidgetLogger.logDebug("FunctionUtils",
                    "checkAndReplaceUnusedFunctions: not reach replace interval, lastReplaceTime = "
                    + sharedPreferences.getLong("function_last_replace_date", 0) + ", currentTime = " + currentTime);
            return;
        }
        
        // 获取功能列表
        List<FunctionBean> functionList = getFunctionList(sharedPreferences);
        // An empty or unreadable list returns before any date is written, so the next call checks
        // again instead of waiting another week.
        if (functionList == null || functionList.isEmpty()) {
            NovelWidgetLogger.logDebug("FunctionUtils", "checkAndReplaceUnusedFunctions: functionList is empty");
            return;
        }
        
        // 当前 4 个部位正在使用的功能
        List<FunctionBean> currentFunctionList = getCurrentFunctions(context);
        
        // 获取上次替换开始的索引（从 SharedPreferences 中读取）
        int lastStartIndex = sharedPreferences.getInt("function_last_replace_start_index", 0);

        List<Integer> unusedPositions = new ArrayList<>();
        long currentTime2 = System.currentTimeMillis();
        // 30L keeps the product in long: 30 days is 2,592,000,000 ms, which is more than the int
        // maximum of 2,147,483,647.
        long oneMonthAgo = currentTime2 - 30L * 24 * 60 * 60 * 1000;

        // Slots are numbered 1 to 4. A use time of 0 means the slot was never used, or it was last
        // filled by a replacement that was not triggered by use; such a slot always counts as
        // unused, just like one last used more than 30 days ago.
        for (int i = 1; i <= 4; i++) {
            long lastUseTime = sharedPreferences.getLong("function_last_use_time_" + i, 0);
            NovelWidgetLogger.logDebug("FunctionUtils", "checkAndReplaceUnusedFunctions position: " + i
                    + ", lastUseTime: " + (dateFormat != null ? dateFormat.format(lastUseTime) : "")
                    + ", thresholdTime: " + (dateFormat != null ? dateFormat.format(oneMonthAgo) : ""));
            if (lastUseTime == 0 || lastUseTime < oneMonthAgo) {
                unusedPositions.add(i);
            }
        }

        // With nothing to replace, no date is written, so this check runs in full on every later
        // call.
        if (unusedPositions.isEmpty()) {
            NovelWidgetLogger.logDebug("FunctionUtils", "checkAndReplaceUnusedFunctions: no unused functions, skip replace");
            return;
        }

        int replaceCount = 0;

        // 按部位顺序，使用轮询索引逐个替换到下一组成员，避免全部落到同一个 item。
        // 若替换后同一部位仍未使用，下次循环将从当前 nextStartIndex 继续向后查找实现轮转。
        NovelWidgetLogger.logDebug("FunctionUtils",
                "checkAndReplaceUnusedFunctions: unusedPositions = " + unusedPositions + ", startIndex = " + lastStartIndex);
        // Example: the list has 6 entries, the cursor is 4 and the entry at index 4 is already in
        // a slot. The search skips index 4, finds index 5, and the cursor becomes (5 + 1) % 6 = 0
        // for the next unused slot.
        int nextStartIndex = lastStartIndex;
        for (int idx = 0; idx < unusedPositions.size(); idx++) {
            Integer position = unusedPositions.get(idx);

            ReplaceResult result = findReplaceFunctionFromIndex(
                    nextStartIndex, functionList, currentFunctionList);

            NovelWidgetLogger.logDebug("FunctionUtils",
                    "checkAndReplaceUnusedFunctions: startIndex = " + nextStartIndex + ", found replace function  " + result);

            if (result != null && result.function != null) {
                performReplace(sharedPreferences, position, result.function, currentTime, false);
                // The local copy of the slots is updated so a later unused slot in this loop can't
                // get the same function; position is 1-based, the list is 0-based.
                currentFunctionList.set(position - 1, result.function);
                replaceCount++;
                // The cursor wraps with modulo, so it always stays below the list size.
                nextStartIndex = (result.foundIndex + 1) % functionList.size();
            } else {
                NovelWidgetLogger.logWarn("FunctionUtils",
                        "checkAndReplaceUnusedFunctions: cannot find replace function for position " + position);
            }
        }

        // The date and the cursor are saved before AiToolsWidgetManager reloads, so the reload
        // reads the slot values that performReplace has just written.
        if (replaceCount > 0) {
            NovelWidgetLogger.logDebug("FunctionUtils", "checkAndReplaceUnusedFunctions: replaced " + replaceCount + " startIndex:" + nextStartIndex);
            sharedPreferences.edit()
                    .putLong("function_last_replace_date", currentTime)
                    .putInt("function_last_replace_start_index", nextStartIndex)
                    .apply();
            AiToolsWidgetManager.getInstance(context).loadFunctions();
            AiToolsWidgetManager.getInstance(context).updateWidgets();
            NovelWidgetLogger.logDebug("FunctionUtils", "checkAndReplaceUnusedFunctions: replaced " + replaceCount + " functions, nextStartIndex = " + nextStartIndex);
        } else {
            // The date is saved even when nothing could be replaced, so the next try waits another
            // seven days; the cursor keeps its old value.
            sharedPreferences.edit()
                    .putLong("function_last_replace_date", currentTime)
                    .apply();
        }
    }

    /**
     * 从 startIndex 开始循环查找第一个不在当前部位中的功能，找不到返回 null
     */
    private static ReplaceResult findReplaceFunctionFromIndex(int startIndex, List<FunctionBean> functionList,
            List<FunctionBean> currentFunctionList) {
        // The caller has already returned on an empty list, so this guard only matters for other
        // callers.
        if (functionList.isEmpty()) {
            return null;
        }
        int size = functionList.size();
        // The cursor can be past the end, for example the 4 that updateCurrentFunctions stores
        // when the list has only 3 entries; in that case the scan simply starts at index 0.
        if (startIndex < size) {
            // 先从 startIndex 向后查找，再从头查找到 startIndex 之前
            for (int i = startIndex; i < size; i++) {
                ReplaceResult result = matchReplaceFunction(functionList, i, currentFunctionList);
                if (result != null) {
                    return result;
                }
            }
            // This second half wraps around, so every index is tried once. Example: size 5, start
            // 3 checks the indices in the order 3, 4, 0, 1, 2.
            for (int i = 0; i < startIndex; i++) {
                ReplaceResult result = matchReplaceFunction(functionList, i, currentFunctionList);
                if (result != null) {
                    return result;
                }
            }
        } else {
            for (int i = 0; i < size; i++) {
                ReplaceResult result = matchReplaceFunction(functionList, i, currentFunctionList);
                if (result != null) {
                    return result;
                }
            }
        }
        return null;
    }

    /**
     * index 处的功能不为空且不在当前部位中时返回替换结果，否则返回 null
     */
    private static ReplaceResult matchReplaceFunction(List<FunctionBean> functionList, int index,
            List<FunctionBean> currentFunctionList) {
        // Null list entries are skipped. Whether a function counts as present uses
        // isFunctionInList rules: the jump link for default entries in the slot list, the function
        // id for the others.
        FunctionBean bean = functionList.get(index);
        if (bean != null && !isFunctionInList(bean, currentFunctionList)) {
            NovelWidgetLogger.logDebug("FunctionUtils",
                    "findReplaceFunctionFromIndex: found replace function at index " + index
                    + " functionName: " + bean.getFunctionName());
            return new ReplaceResult(bean, index);
        }
        return null;
    }

    /**
     * 判断距上次替换是否已满 7 天
     */
    private static boolean shouldReplaceByDate(SharedPreferences sharedPreferences, long currentTime) {
        // A stored value of 0 means no replacement was ever recorded, so the first check always
        // allows one.
        long lastReplaceTime = sharedPreferences.getLong("function_last_replace_date", 0);
        if (lastReplaceTime == 0) {
            return true;
        }
        
        try {
            // Formatting with a date-only pattern and parsing it back cuts each time to local
            // midnight, so the difference counts calendar days. Example: a replacement at 23:00 on
            // a Monday and a check at 01:00 on the next Monday give 7 days, even though only 6
            // days and 2 hours have passed.
            DateFormat dateFormat = DateFormat.getDateInstance();
            Date lastDate = dateFormat.parse(dateFormat.format(new Date(lastReplaceTime)));
            Date currentDate = dateFormat.parse(dateFormat.format(new Date(currentTime)));
            
            if (lastDate != null && currentDate != null) {
                long diff = currentDate.getTime() - lastDate.getTime();
                // Integer division turns whole midnights into days; a difference of less than one
                // day gives 0.
                long diffDays = diff / (24 * 60 * 60 * 1000);
                NovelWidgetLogger.logDebug("FunctionUtils", "shouldReplaceByDate diffDays=" + diffDays);
                return diffDays >= 7;
            }
        } catch (ParseException e) {
            NovelWidgetLogger.logErrorThrowable("FunctionUtils", "shouldReplaceByDate parse date failed", e);
            return true; // 解析失败，允许替换
        }
        
        // Reached only when a parsed date is null; replacement is then allowed.
        return true;
    }

    /**
     * 获取功能列表
     */
    public static List<FunctionBean> getFunctionList(SharedPreferences sharedPreferences) {
        // A missing or empty key returns a new empty list rather than null.
        String functionListStr = sharedPreferences.getString("functionList", "");
        if (TextUtils.isEmpty(functionListStr)) {
            return new ArrayList<>();
        }
        
        try {
            Type type = new TypeToken<List<FunctionBean>>() {}.getType();
            // The stored raw JSON is parsed back as a list of FunctionBean, using the same type
            // token as updateConfig.
            return JsonUtils.fromJsonType(functionListStr, type);
        } catch (Exception e) {
            // Parse failures that throw are logged and give an empty list, so callers treat a
            // broken store the same as an empty one.
            NovelWidgetLogger.logErrorThrowable("FunctionUtils", "getFunctionList parse failed", e);
            return new ArrayList<>();
        }
    }

    /**
     * 更新配置信息（从服务端接收最新的功能配置）
     * 先拷贝图标并清理无用图片，再异步保存配置、替换功能并刷新组件
     * @param config 实际配置信息，json string
     */
    public static void updateConfig(Context appContext, String config) {
        if (TextUtils.isEmpty(config)) {
            return;
        }

        Type listType = new TypeToken<List<FunctionBean>>() {}.getType();
        // The config is parsed on the calling thread; nothing is copied, deleted or stored if this
        // gives a null or empty list.
        List<FunctionBean> newFunctions = JsonUtils.fromJsonType(config, listType);
        if (newFunctions == null || newFunctions.isEmpty()) {
            return;
        }

        // 根据传入的字段 dayIconUriPath/nightIconUriPath 决定是否需要拷贝为本地文件
        // 先复制新图，再根据最新列表计算保留文件并清理无用旧图
        if (appContext != null && !newFunctions.isEmpty()) {

            // 计算保留集合：本次最新列表引用到的本地绝对路径
            java.util.Set<String> keep = new java.util.HashSet<>();
            // Null entries are skipped. Each non-empty day or night URI path is copied using the
            // bean's icon value as the file name.
            for (FunctionBean fb : newFunctions) {
                if (fb == null) continue;
                // 白天
                String dayUri = fb.getDayIconUriPath();
                // 本地白天路径直接拷贝
                if (!TextUtils.isEmpty(dayUri)) {
                    String localDay = copyImageToLocal(appContext, dayUri, fb.getDayIcon());
                    // Only paths returned by a copy in this call are added, so an icon whose copy
                    // fails, or whose URI path is empty this time, has no entry in the keep set.
                    if (!TextUtils.isEmpty(localDay)) {
                        keep.add(localDay);
                    }
                }
                // 晚上
                String nightUri = fb.getNightIconUriPath();
                // 本地晚上路径直接拷贝
                if (!TextUtils.isEmpty(nightUri)) {
                    String localNight = copyImageToLocal(appContext, nightUri, fb.getNightIcon());
                    if (!TextUtils.isEmpty(localNight)) {
                        keep.add(localNight);
                    }
                }
            }

            // 清理 /files/aitools 下未被引用的本地白天/夜晚图标
            try {
                // A file in this folder is kept only when its absolute path matches a path
                // returned above; any other file is deleted, including one that belonged to an
                // icon whose copy failed this time.
                java.io.File dir = new java.io.File(appContext.getFilesDir(), "aitools");
                if (dir.exists() && dir.isDirectory()) {
                    File[] children = dir.listFiles();
                    if (children != null && children.length != 0) {
                        for (java.io.File f2 : children) {
                            if (f2 == null || !f2.isFile()) continue;
                            String abs = f2.getAbsolutePath();
                            if (!keep.contains(abs)) {
                                boolean deleted = f2.delete();
                                // 日志提示一下
                                NovelWidgetLogger.logDebug("FunctionUtils", "cleanupUnusedImages: delete " + abs + ", result=" + deleted);
                            }
                        }
                    }
                }
            } catch (Exception e) {
                NovelWidgetLogger.logDebugThrowable("FunctionUtils", "cleanupUnusedImages: failed", e);
            }
        }

        // 后续操作投递到 Handler 中执行
        AppExecutors.getInstance().mainHandler.post(new Runnable() {
            // Everything from here runs on the main handler after updateConfig has returned;
            // copying and cleanup have already finished on the caller's thread.
            @Override
            public void run() {
                try {
                    // appContext and newFunctions are captured from updateConfig, and appContext
                    // may be null here since the copy step allowed that.
                    if (appContext == null) {
                        return;
                    }

                    SharedPreferences sp = WidgetUtils.getAiToolsPrefs(appContext);
                    if (sp != null) {
                        // 读取原有列表用于比较是否变化
                        List<FunctionBean> oldList = getFunctionList(sp);
                        // The list counts as unchanged only when both lists have the same size and
                        // the same function ids in the same order. Example: old [a, b, c] and new
                        // [a, c, b] differ at index 1, so the list counts as changed. A different
                        // size also counts as a change.
                        boolean isFunctionChanged = true;
                        if (oldList != null && newFunctions != null && oldList.size() == newFunctions.size()) {
                            isFunctionChanged = false;
                            for (int i = 0; i < oldList.size(); i++) {
                                FunctionBean o = oldList.get(i);
                                FunctionBean n = newFunctions.get(i);
                                // An index where either side is null is not compared, so it can't
                                // mark the list as changed.
                                if (o == null || n == null) continue;
                                if (!TextUtils.equals(o.getFunctionId(), n.getFunctionId())) {
                                    isFunctionChanged = true;
                                    break;
                                }
                            }
                        }

                        for (FunctionBean fb : newFunctions) {
                            if (fb == null) continue;
                            NovelWidgetLogger.logDebug("FunctionUtils", "function name " + fb.getFunctionName());
                        }

                        SharedPreferences.Editor editor = sp.edit();
                        // The raw config string is stored as received, not re-serialized from the
                        // parsed beans.
                        editor.putString("functionList", config);
                        // When this is true, the else branch below also runs, and
                        // updateCurrentFunctions then writes a cursor of 4 to the preferences it
                        // obtains.
                        if (isFunctionChanged) {
                            // 如有变化，重置轮询游标，重新开始轮询
                            editor.putInt("function_last_replace_start_index", 0);
                        }
                        editor.apply();
                        NovelWidgetLogger.logDebug("FunctionUtils", "updateConfig: isFunctionChanged = " + isFunctionChanged);
                        // Reached only when a non-empty stored list had the same ids in the same
                        // order. Each slot field keeps its place and is set to whatever
                        // findMatchingFunction returns for that slot, position and the new list.
                        if (oldList != null && !oldList.isEmpty() && !isFunctionChanged) {
                            // 有旧的数据，且新的数据跟缓存一致：
                            // 找到当前 4 个部位对应的最新功能并覆盖为最新的
                            AiToolsWidgetManager manager = AiToolsWidgetManager.getInstance(appContext);
                            manager.firstFunction = manager.findMatchingFunction(manager.firstFunction, 1, newFunctions);
                            manager.secondFunction = manager.findMatchingFunction(manager.secondFunction, 2, newFunctions);
                            manager.thirdFunction = manager.findMatchingFunction(manager.thirdFunction, 3, newFunctions);
                            manager.fourthFunction = manager.findMatchingFunction(manager.fourthFunction, 4, newFunctions);
                        } else {
                            // 上一次没有数据，或者功能数据发生变化：
                            // 用新下发配置的前 4 个功能一次性替换全部部位
                            updateCurrentFunctions(appContext, newFunctions);
                            // 重新加载部位功能
                            AiToolsWidgetManager.getInstance(appContext).loadFunctions();
                        }
                        // 刷新组件表现
                        AiToolsWidgetManager.getInstance(appContext).updateWidgets();
                    }

                    // Runs after the new list is saved, so the check reads it. Right after
                    // updateCurrentFunctions has stored today's date, the seven-day check finds 0
                    // days and returns without replacing anything. The check is skipped entirely
                    // when RomUtils reports Funtouch OS.
                    if (!RomUtils.isFuntouchOs()) {
                        FunctionUtils.checkAndReplaceUnusedFunctions(appContext);
                    }
                } catch (Exception e) {
                    // Any exception in the posted work is only logged, so a failure can leave the
                    // list saved but the widgets not refreshed.
                    NovelWidgetLogger.logDebugThrowable("FunctionUtils", "updateConfig", e);
                }
            }
        });
    }

    /**
     * 用新列表的前 4 个功能依次覆盖当前部位
     */
    public static void updateCurrentFunctions(Context context, List<FunctionBean> newFunctions) {
        if (context == null) {
            return;
        }
        if (newFunctions == null || newFunctions.isEmpty()) {
            NovelWidgetLogger.logDebug("FunctionUtils", "updateCurrentFunctions: functionList is empty");
            return;
        }
        SharedPreferences sp = WidgetUtils.getAiToolsPrefs(context);
        if (sp == null) {
            return;
        }
        long now = System.currentTimeMillis();
        // 直接按部位顺序赋前 4 个功能（若不足则尽可能赋值）
        for (int i = 0; i < Math.min(newFunctions.size(), 4); i++) {
            // Slot i + 1 takes entry i. Example: a two-entry list overwrites slots 1 and 2 and
            // leaves slots 3 and 4 as they were.
            FunctionBean newF = newFunctions.get(i);
            NovelWidgetLogger.logDebug("FunctionUtils", "updateCurrentFunctions: functionBean = " + newF);
            // A null entry leaves its slot unchanged instead of clearing it.
            if (newF == null) continue;
            int position = i + 1;
            // isPlayFuntion is false, so each filled slot's use time becomes 0, and the
            // unused-slot check will treat it as unused once the seven days have passed.
            performReplace(sp, position, newF, now, false);
        }
        // 记录这次替换的日期，下次轮询游标从 4 开始
        sp.edit()
                .putLong("function_last_replace_date", now)
                .putInt("function_last_replace_start_index", 4)
                .apply();
    }

    /**
     * 判断当前功能是否在功能列表里面, 满足以下任一条件即说明在列表中
     * 默认功能，以 jumpLink 作为判断
     * 服务器下发的，以 functionId 作为判断
     * @param current 当前功能
     * @param newList 功能列表
     * @return 是否在列表中
     */
    public static boolean isFunctionInList(FunctionBean current, List<FunctionBean> newList) {
        // current must be non-null because its getters are called. Whether the check uses the jump
        // link or the id depends on the isDefault flag of the list entry, not of current.
        if (!newList.isEmpty()) {
            for (FunctionBean fb : newList) {

                if (fb == null) continue;
                // 默认功能，isDefault=true，跳转链接相等
                if (fb.isDefault() && TextUtils.equals(fb.getJumpLink(), current.getJumpLink())) {
                    return true;
                }
                // 非默认功能：functionId 相等即可判定存在
                if (!fb.isDefault() && TextUtils.equals(fb.getFunctionId(), current.getFunctionId())) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 将 uri 对应的图片拷贝到本地
     * @param context
     * @param uriPath
     * @param fileName
     * @return 本地绝对路径，失败返回 null
     */
    public static String copyImageToLocal(Context context, String uriPath, String fileName) {
        String localDay = null;
        // An empty path skips the copy and returns null.
        if (!TextUtils.isEmpty(uriPath)) {
            try {
                Uri uri = Uri.parse(uriPath);
                // Errors from parsing the URI or from copying are logged and give null, so callers
                // only need to check for an empty result.
                localDay = WidgetUtils.copyImageToInternalStorage(context, uri, fileName);
            } catch (Exception e) {
                NovelWidgetLogger.logDebugThrowable("FunctionUtils", "copyImageToLocal: failed, uriPath=" + uriPath, e);
            }
        }
        return localDay;
    }

    /**
     * 获取当前 4 个部位的功能
     * @param context
     * @return
     */
    public static List<FunctionBean> getCurrentFunctions(Context context) {
        // Each slot's value is added as returned, including null, so the list always has four
        // elements and index 0 holds slot 1.
        List<FunctionBean> functionList = new ArrayList<>();
        for (int i = 1; i <= 4; i++) {
            FunctionBean functionBean = WidgetUtils.getAiFunctionBean(context, i);
            functionList.add(functionBean);
        }
        return functionList;
    }

    /**
     * 用户使用了某个功能，将其移到第一个部位并记录使用时间
     * @param fb
     */
    public static void insertFirstPosition(Context context, FunctionBean fb) {
        // fb must be non-null, because its icon paths are read below without a check.
        SharedPreferences sp = WidgetUtils.getAiToolsPrefs(context);
        if (sp == null) {
            return;
        }
        FunctionBean bean = fb;
        long now = System.currentTimeMillis();
        // Slot 1 is the default target; it changes only if the function is found in a later slot.
        int index = 1;
        // The move is done only when at least one icon URI path is empty. In that case fb is
        // replaced by the stored list entry with the same id, or kept as it is if no entry
        // matches. When both paths are set, the method returns without changing anything.
        if (TextUtils.isEmpty(fb.getDayIconUriPath()) || TextUtils.isEmpty(fb.getNightIconUriPath())) {
            List<FunctionBean> functionBeans = getFunctionList(sp);
            if (functionBeans != null && !functionBeans.isEmpty()) {
                // 从功能列表中找到同 id 的功能
                for (FunctionBean f : functionBeans) {
                    if (TextUtils.equals(f.getFunctionId(), fb.getFunctionId())) {
                        bean = f;
                        break;
                    }
                }
            } else {
                // 功能列表为空，不处理
                return;
            }
        } else {
            // 白天和夜晚图标 uri 都存在时不处理
            return;
        }
        // containsBean and index record whether the function already sits in a slot and which one,
        // matched by function id.
        boolean containsBean = false;
        List<FunctionBean> currFunctions = getCurrentFunctions(context);
        // getCurrentFunctions always returns four elements, so this loop always runs.
        if (!currFunctions.isEmpty()) {

            // Slots without a stored bean (null) are skipped.
            for (int i = 0; i < 4; i++) {
                FunctionBean f = currFunctions.get(i);
                if (f != null && TextUtils.equals(f.getFunctionId(), bean.getFunctionId())) {
                    // 找到该功能当前所在的部位
                    index = i + 1;
                    containsBean = true;
                    break;
                }
            }
        }
        NovelWidgetLogger.logDebug("FunctionUtils", "insertFirstPosition: bean = " + bean + ", containsBean = " + containsBean + ", index = " + index);
        // The function is not in any slot, so it overwrites slot 1 with use time now, and the
        // function that was in slot 1 is dropped.
        if (!containsBean) {
            // 不存在，直接插入优先
            index = 1;
        } else {
            // Example: the function is in slot 3. Slot 1 gets the function with use time now, then
            // slot 3 gets the old slot-1 function with the old slot-1 use time, so the two slots
            // swap.
            if (index > 1) {
                // 存在，则 和第一部位替换
                FunctionBean first = WidgetUtils.getAiFunctionBean(context, 1);
                long firstLastUseTime = sp.getLong("function_last_use_time_" + 1, 0);
                performReplace(sp, 1, bean, now, true);
                bean = first;
                now = firstLastUseTime;
            } else {
                // 已经是优先的了，无须处理
                return;
            }
        }
        // 和 index 替换
        performReplace(sp, index, bean, now, true);

        // 优先插入 刷新数据即可
        AiToolsWidgetManager.getInstance(context).loadFunctions();
        AiToolsWidgetManager.getInstance(context).updateWidgets();
    }

    /**
     * 换功能
     * @param sharedPreferences
     * @param position
     * @param function
     * @param currentTime
     * @param isPlayFuntion 为 true 时记录 currentTime 为使用时间，否则使用时间清零
     */
    public static void performReplace(SharedPreferences sharedPreferences, int position, FunctionBean function, long currentTime, boolean isPlayFuntion) {
        // Each call opens its own editor and applies it, so the JSON and the use time for one slot
        // are written together.
        SharedPreferences.Editor editor = sharedPreferences.edit();
        // The slot is overwritten whole with the bean's JSON.
        editor.putString("aiFunctionPosition_" + position, JsonUtils.toJsonOrEmpty(function));
        // Example: a swap in insertFirstPosition passes true and keeps the old use time;
        // updateConfig passes false, so the slot reads as unused.
        if (isPlayFuntion) {
            editor.putLong("function_last_use_time_" + position, currentTime);
        } else {
            // 非使用触发的替换，使用时间清零
            editor.putLong("function_last_use_time_" + position, 0);
        }
        editor.apply();
        // function must be non-null: its id is read for this log after the write has been applied.
        NovelWidgetLogger.logDebug("FunctionUtils", "performReplace: position = " + position + ", functionId = " + function.getFunctionId());
    }

    /**
     * 替换结果封装类
     */
    public static class ReplaceResult {
        /**
         * The list entry chosen to fill an unused slot.
         */
        public FunctionBean function;
        /**
         * Index of that entry in the full function list; the caller moves the round-robin cursor
         * to the index after it.
         */
        public int foundIndex;

        public ReplaceResult(FunctionBean function, int foundIndex) {
            this.function = function;
            this.foundIndex = foundIndex;
        }

        @Override
        public String toString() {
            return "ReplaceResult{" +
                    "function=" + function +
                    ", foundIndex=" + foundIndex +
                    '}';
        }
    }
}
