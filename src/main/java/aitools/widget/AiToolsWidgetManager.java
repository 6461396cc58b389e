/*
 * Keeps one shared manager that holds four function slots read from preferences and renders them
 * into every placed instance of the AI tools home-screen widget. The constructor loads the slots.
 * updateWidgets then fills one RemoteViews with the icons, titles and position-tagged click
 * broadcasts, gives each widget instance a background chosen from the AiToolsCache bundles, and
 * pushes it. A later click broadcast carries its slot position into handleFunctionClick, which
 * checks versions, may rewrite the link, records the use time, starts the activity and reports an
 * event. The nightMode flag, written by NightModeUpdater, picks day or night icons, so it must be
 * set before updateWidgets runs.
 */
package aitools.widget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.RemoteViews;
import android.widget.Toast;

import app.aitools.data.AiToolsCache;
import app.aitools.function.FunctionUtils;
import app.icon.WidgetUtils;
import novel.widget.util.JsonUtils;
import novel.widget.util.NovelWidgetLogger;

import com.vivo.browser.aitools.AIToolsWidgetProvider;
import com.vivo.browser.aitools.bean.FunctionBean;
import com.vivo.browser.novel.widget.R;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.List;

public class AiToolsWidgetManager {
    /**
     * Lazily created singleton; volatile so the double-checked locking in getInstance publishes a
     * fully constructed manager to other threads.
     */
    public volatile static AiToolsWidgetManager instance;

    public Context context;
    /**
     * Slot fields for positions 1 to 4, filled by loadFunctions and read by rendering, exposure
     * reporting and click handling through getFunctionByPosition.
     */
    public FunctionBean firstFunction;
    public FunctionBean secondFunction;
    public FunctionBean thirdFunction;
    public FunctionBean fourthFunction;
    /**
     * Written from NightModeUpdater and read while picking icon paths; volatile so a render on
     * another thread sees the latest value.
     */
    public volatile boolean nightMode = false;

    public AiToolsWidgetManager(Context context) {
        // Prefer the application context; fall back to the given context if it is unavailable
        if (context != null && context.getApplicationContext() != null) {
            this.context = context.getApplicationContext();
        } else {
            this.context = context;
        }
        // Needs this.context to be assigned first, because each slot is read from preferences
        // through it.
        loadFunctions();
    }

    /**
     * Only the context passed on the very first call is used; later calls return the existing
     * instance and ignore their argument.
     */
    public static AiToolsWidgetManager getInstance(Context context) {
        if (instance == null) {
            synchronized (AiToolsWidgetManager.class) {
                if (instance == null) {
                    instance = new AiToolsWidgetManager(context);
                }
            }
        }
        return instance;
    }

    /**
     * With no bundle the root gets the solid colour. With a bundle WidgetUtils tries to apply a
     * material; a result of 1 means it was applied, so the root is made transparent to let it
     * show, and any other result falls back to the solid colour.
     */
    public void setRootBackground(RemoteViews remoteViews, Bundle bundle) {
        if (remoteViews == null) return;
        if (bundle == null) {
            remoteViews.setInt(R.id.ll_aitools_root_view, "setBackgroundResource", R.color.widget_aitools_bg);
        } else {
            if (WidgetUtils.setMaterialForRootView(context, remoteViews, R.id.ll_aitools_root_view, bundle) != 1) {
                remoteViews.setInt(R.id.ll_aitools_root_view, "setBackgroundResource", R.color.widget_aitools_bg);
            } else {
                remoteViews.setInt(R.id.ll_aitools_root_view, "setBackgroundResource", R.drawable.transparent);
            }
        }
    }

    public final void setFunctionLayoutBackgrounds(RemoteViews remoteViews, Bundle bundle) {
        if (remoteViews == null) return;
        // Only the presence of a bundle matters here; its contents are not read, it just switches
        // all four slot tiles to the blur-friendly drawable.
        int bgResId = bundle == null ? R.drawable.ai_tools_bg : R.drawable.ai_tools_bg_in_blur;
        remoteViews.setInt(R.id.ll_first_func_layout, "setBackgroundResource", bgResId);
        remoteViews.setInt(R.id.ll_second_func_layout, "setBackgroundResource", bgResId);
        remoteViews.setInt(R.id.ll_third_func_layout, "setBackgroundResource", bgResId);
        remoteViews.setInt(R.id.ll_forth_func_layout, "setBackgroundResource", bgResId);
    }

    /**
     * Same three-way choice as setRootBackground, applied to the image view that backs the
     * low-version layout.
     */
    public final void setCommonFeatureBackground(RemoteViews remoteViews, Bundle bundle) {
        if (remoteViews == null) return;
        if (bundle == null) {
            remoteViews.setImageViewResource(R.id.iv_commonfeature_bg, R.drawable.widget_commonfeature_bg_color);
        } else {
            if (WidgetUtils.setMaterialForRootView(context, remoteViews, R.id.iv_commonfeature_bg, bundle) != 1) {
                remoteViews.setImageViewResource(R.id.iv_commonfeature_bg, R.drawable.widget_commonfeature_bg_color);
            } else {
                remoteViews.setImageViewResource(R.id.iv_commonfeature_bg, R.drawable.transparent);
            }
        }
    }

    public void updateWidgets() {
        NovelWidgetLogger.logDebug("AIToolsWidgetManager", "onUpdate aiTools: " + nightMode);
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
        int[] widgetIds = appWidgetManager.getAppWidgetIds(new ComponentName(context, AIToolsWidgetProvider.class));
        // With no placed widget instances there is nothing to render, so the layout is never
        // built.
        if (widgetIds == null || widgetIds.length == 0) {
            return;
        }

        // Check if device version supports AI tools
        boolean isAiToolsSupported = WidgetUtils.isAiToolsSupported(context);
        int layoutId = isAiToolsSupported ? R.layout.widget_aitools_layout : R.layout.widget_commonfeature_low_version_layout;
        // RemoteViews inflates layoutId from the resources of the named package, so this string
        // has to name the package that owns these layouts.
        RemoteViews remoteViews = new RemoteViews("com.vivo.browser.novel.widget", layoutId);

        if (isAiToolsSupported) {
            // The position numbers pick the default icon for each slot and must match the numbers
            // used by bindClickIntent and getFunctionByPosition.
            setIconImage(remoteViews, R.id.iv_first_icon, firstFunction, 1);
            setIconImage(remoteViews, R.id.iv_second_icon, secondFunction, 2);
            setIconImage(remoteViews, R.id.iv_third_icon, thirdFunction, 3);
            setIconImage(remoteViews, R.id.iv_forth_icon, fourthFunction, 4);

            int titleColor = WidgetUtils.getResColor(context, R.color.widget_aitools_text_black);
            setTitle(remoteViews, R.id.tv_first_title, titleColor, firstFunction);
            setTitle(remoteViews, R.id.tv_second_title, titleColor, secondFunction);
            setTitle(remoteViews, R.id.tv_third_title, titleColor, thirdFunction);
            setTitle(remoteViews, R.id.tv_forth_title, titleColor, fourthFunction);

            // Each tile gets its own broadcast carrying its position, which handleFunctionClick
            // later maps back to a slot.
            bindClickIntent(remoteViews, R.id.ll_first_func_layout, 1);
            bindClickIntent(remoteViews, R.id.ll_second_func_layout, 2);
            bindClickIntent(remoteViews, R.id.ll_third_func_layout, 3);
            bindClickIntent(remoteViews, R.id.ll_forth_func_layout, 4);

            // One RemoteViews is shared by every widget id. Icons, titles and clicks are the same
            // for all of them, and the backgrounds are set again on each pass before pushing, so
            // each instance gets the background of its own bundle.
            for (int widgetId : widgetIds) {
                Bundle bundle;
                // The cached bundle wins unless the id is only in disabledIds. For example, an id
                // in both sets or in neither set uses cachedBundle; an id in disabledIds alone
                // uses pendingBundle.
                if (AiToolsCache.enabledIds.contains(widgetId) || !AiToolsCache.disabledIds.contains(widgetId)) {
                    setFunctionLayoutBackgrounds(remoteViews, AiToolsCache.cachedBundle);
                    bundle = AiToolsCache.cachedBundle;
                } else {
                    setFunctionLayoutBackgrounds(remoteViews, AiToolsCache.pendingBundle);
                    bundle = AiToolsCache.pendingBundle;
                }
                setRootBackground(remoteViews, bundle);
                // 安全更新小组件
                c.f.a.widget.ui.WidgetUtils.safetyUpdateAppWidget(context, widgetId, remoteViews);
            }
        } else {
            int lowVersionTextColor = WidgetUtils.getResColor(context, R.color.widget_commonfeature_low_version_text_color);
            // A null bean only recolours the description, so its text stays as defined in the
            // layout.
            setTitle(remoteViews, R.id.low_version_desc, lowVersionTextColor, null);
            remoteViews.setTextColor(R.id.low_version_button, WidgetUtils.getResColor(context, R.color.widget_text_color_white));
            remoteViews.setImageViewResource(R.id.low_version_button_bg, R.drawable.widget_default_blue_solid_button);

            // set click scheme
            Intent intent = new Intent();
            intent.putExtra("startByBooster", true);
            intent.setAction(Intent.ACTION_MAIN);
            intent.setPackage("com.vivo.browser");
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // FLAG_IMMUTABLE satisfies the mutability flag that newer Android versions require.
            // Request code 5 keeps this activity intent apart from the 1 to 4 used for the slot
            // broadcasts.
            PendingIntent pendingIntent = PendingIntent.getActivity(context, 5, intent,
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE, null);
            if (pendingIntent != null) {
                remoteViews.setOnClickPendingIntent(R.id.low_version_button_layout, pendingIntent);
            }
            for (int widgetId : widgetIds) {
                // Same cached-or-pending rule as in the supported branch, written inline.
                setCommonFeatureBackground(remoteViews, AiToolsCache.enabledIds.contains(widgetId)
                        || !AiToolsCache.disabledIds.contains(widgetId) ? AiToolsCache.cachedBundle : AiToolsCache.pendingBundle);
                // 安全更新小组件
                c.f.a.widget.ui.WidgetUtils.safetyUpdateAppWidget(context, widgetId, remoteViews);
            }
        }
    }

    /**
     * 设置按钮图片
     *
     * @param statusFlag 功能位置（1-4），用于选择默认图标
     */
    public final void setIconImage(RemoteViews remoteViews, int image_id, FunctionBean functionBean, int statusFlag) {
        // A null slot leaves the view with the image from the layout.
        if (functionBean == null) {
            return;
        }
        // Default functions use bundled drawables chosen by slot; a flag outside 1 to 4 keeps the
        // first slot's icon.
        if (functionBean.isDefault()) {
            int defaultIcon = R.drawable.ic_browser_ai;
            switch (statusFlag) {
                case 1:
                    defaultIcon = R.drawable.ic_browser_ai;
                    break;
                case 2:
                    defaultIcon = R.drawable.ic_ai_write;
                    break;
                case 3:
                    defaultIcon = R.drawable.ic_take_photo;
                    break;
                case 4:
                    defaultIcon = R.drawable.ic_generate_pic;
                    break;
            }
            remoteViews.setImageViewResource(image_id, defaultIcon);
            return;
        }

        // 从内部存储获取图片，如果获取不到，再从原路径获取
        String pictureUri = nightMode ? functionBean.getNightIconUriPath() : functionBean.getDayIconUriPath();
        String encodedIconName = WidgetUtils.encodeImageUrl(nightMode ? functionBean.getNightIcon() : functionBean.getDayIcon());

        // If the cache directory cannot be obtained, the content URI fallback is skipped as well
        // and no bitmap is set.
        File cacheDir = WidgetUtils.getOrCreateAiToolsDir(context);
        if (cacheDir != null) {
            Context context = this.context;
            // The .png suffix is added only when it is missing: a name "abc" becomes
            // "<dir>/abc.png", while "abc.png" is kept as "<dir>/abc.png".
            String filePath = cacheDir.getAbsolutePath() + File.separator + encodedIconName
                    + (encodedIconName != null && encodedIconName.endsWith(".png") ? "" : ".png");
            Bitmap bitmap = null;
            if (context == null) {
                NovelWidgetLogger.logDebug("AiToolsImageUtils", "uriToBitmap: context is null");
            } else if (TextUtils.isEmpty(filePath)) {
                NovelWidgetLogger.logDebug("AiToolsImageUtils", "uriToBitmap: filePath is null or empty");
            } else {
                File file = new File(filePath);
                // Checking existence and file type first avoids a decode attempt on a missing path
                // or a directory.
                if (file.exists() && file.isFile()) {
                    try {
                        // decodeFile returns null rather than throwing when the data cannot be
                        // decoded, so both cases are logged separately.
                        bitmap = BitmapFactory.decodeFile(filePath);
                        if (bitmap == null) {
                            NovelWidgetLogger.logDebug("AiToolsImageUtils", "uriToBitmap: decodeFile returned null, filePath=" + filePath);
                        }
                    } catch (Exception e) {
                        NovelWidgetLogger.logDebug("AiToolsImageUtils", "uriToBitmap: decode failed, filePath=" + filePath);
                    }
                } else {
                    NovelWidgetLogger.logDebug("AiToolsImageUtils", "uriToBitmap: file not exists or not a file, filePath=" + filePath);
                }
            }

            try {
                // The content URI is tried only when the local cache produced nothing; a parse or
                // decode exception is logged and leaves the bitmap null.
                if (bitmap == null && !TextUtils.isEmpty(pictureUri)) {
                    bitmap = WidgetUtils.decodeBitmapFromContentUri(this.context, Uri.parse(pictureUri));
                }
            } catch (Exception e) {
                NovelWidgetLogger.logDebugThrowable("AIToolsWidgetManager", "parse error", e);
            }
            // When both sources fail, nothing is set and the layout's own image remains.
            if (bitmap != null) {
                remoteViews.setImageViewBitmap(image_id, bitmap);
            }
        }
    }

    public final void setTitle(RemoteViews remoteViews, int text_id, int color, FunctionBean bean) {
        // The colour is always applied; the text is replaced only when a bean is present.
        remoteViews.setTextColor(text_id, color);
        if (bean != null) {
            remoteViews.setTextViewText(text_id, bean.getFunctionName());
        }
    }

    public final void bindClickIntent(RemoteViews remoteViews, int id, int functionPosition) {
        // The broadcast is made explicit through setPackage and tagged with the click action and
        // slot position.
        try {
            Intent intent = new Intent();
            intent.setPackage("com.vivo.browser.novel.widget");
            intent.putExtra("functionPosition", functionPosition);
            intent.setAction("com.vivo.browser.aitools.click");

            // The position doubles as the request code. PendingIntents whose intents differ only
            // in extras count as the same, so with one shared code FLAG_UPDATE_CURRENT would make
            // all four tiles deliver the last position.
            PendingIntent intent2 = PendingIntent.getBroadcast(context,
                    functionPosition, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            if (intent2 != null) {
                remoteViews.setOnClickPendingIntent(id, intent2);
            }
        } catch (Exception e) {
            NovelWidgetLogger.logErrorThrowable("AIToolsWidgetManager", "jumpToBrowser failed", e);
        }
    }

    /**
     * Positions outside 1 to 4 give null, which callers treat as an empty slot.
     */
    public final FunctionBean getFunctionByPosition(int position) {
        switch (position) {
            case 1:
                return firstFunction;
            case 2:
                return secondFunction;
            case 3:
                return thirdFunction;
            case 4:
                return fourthFunction;
        }
        return null;
    }

    /**
     * 查找匹配的功能，如果找到则更新SharedPreferences中对应位置的数据
     *
     * @param functionBean 当前功能Bean
     * @param position     功能位置
     * @param functions    功能列表
     * @return 匹配到的功能Bean，未找到则返回原bean
     */
    public final FunctionBean findMatchingFunction(FunctionBean functionBean, int position, List<FunctionBean> functions) {
        // A null input is returned as is, and preferences are left untouched.
        if (functionBean == null) {
            return functionBean;
        }

        FunctionBean matchedFunction = null;
        // Default functions match on jumpLink. An empty link matches nothing, and the first list
        // entry with an equal link wins.
        if (functionBean.isDefault()) {
            // 默认功能：通过jumpLink匹配
            String jumpLink = functionBean.getJumpLink();
            if (!TextUtils.isEmpty(jumpLink) && functions != null && !functions.isEmpty()) {
                for (FunctionBean func : functions) {
                    if (func != null && TextUtils.equals(func.getJumpLink(), jumpLink)) {
                        matchedFunction = func;
                        break;
                    }
                }
            }
        } else {
            // 自定义功能：通过functionId匹配
            String functionId = functionBean.getFunctionId();
            // Custom functions match on functionId. TextUtils.equals treats two nulls as equal, so
            // a null id matches the first list entry whose id is also null.
            if (functions != null && !functions.isEmpty()) {
                for (FunctionBean func : functions) {
                    if (func != null && TextUtils.equals(func.getFunctionId(), functionId)) {
                        matchedFunction = func;
                        break;
                    }
                }
            }
        }

        // 如果找到匹配的功能，更新SharedPreferences中对应位置的数据
        if (matchedFunction != null) {
            Context context = this.context;
            SharedPreferences sp = WidgetUtils.getAiToolsPrefs(context);
            // The key is per slot; for example, position 3 writes "aiFunctionPosition_3", which
            // holds the matched bean as JSON.
            String key = "aiFunctionPosition_" + position;
            // apply() writes asynchronously. The slot field on this manager is not changed here;
            // it only changes when the caller uses the returned bean or loadFunctions rereads the
            // preferences.
            sp.edit().putString(key, JsonUtils.toJsonOrEmpty(matchedFunction)).apply();
            return matchedFunction;
        }

        // When nothing matches, the original bean comes back and the stored slot is not rewritten.
        return functionBean;
    }

    /**
     * Overwrites all four slot fields from preferences; call it before updateWidgets so that a
     * render reflects stored changes.
     */
    public void loadFunctions() {
        Context context = this.context;
        firstFunction = WidgetUtils.getAiFunctionBean(context, 1);
        secondFunction = WidgetUtils.getAiFunctionBean(context, 2);
        thirdFunction = WidgetUtils.getAiFunctionBean(context, 3);
        fourthFunction = WidgetUtils.getAiFunctionBean(context, 4);
    }

    /**
     * 触发功能曝光事件，分别上报4个功能的曝光埋点
     */
    public void reportExposure() {
        // Empty slots are skipped, so between zero and four exposure events are sent, each tagged
        // with its position.
        for (int position = 1; position <= 4; position++) {
            FunctionBean functionBean = getFunctionByPosition(position);
            if (functionBean == null) {
                continue;
            }
            HashMap<String, String> map = new HashMap<>();
            map.put("function_name", functionBean.getFunctionName());
            map.put("function_position", String.valueOf(position));
            app.widget.WidgetUtils.reportWidgetEvent(context, "488|005|02|006", "trace_delay", JsonUtils.toJsonOrEmpty(map));
        }
    }

    public void handleFunctionClick(final int functionPosition) {
        FunctionBean functionBean = getFunctionByPosition(functionPosition);
        // A click on an empty slot, or on one without a link, only logs; no use time is recorded
        // and no event is reported.
        if (functionBean == null || TextUtils.isEmpty(functionBean.getJumpLink())) {
            NovelWidgetLogger.logDebug("AIToolsWidgetManager",
                    "onFunctionClick: functionBean is null or jumpLink is empty, position = " + functionPosition);
            return;
        }

        String jumpLink = functionBean.getJumpLink();
        String appPackageName = functionBean.getAppPackageName();
        // The minimum-version check runs only when the function names a target app package.
        if (!TextUtils.isEmpty(functionBean.getAppPackageName())) {
            long versionCode = WidgetUtils.getAppVersionCode(context, functionBean.getAppPackageName());
            try {
                // An empty minimum becomes 0, so any installed version passes. A non-numeric value
                // throws, is caught below, and the original link and package are kept.
                long minVersionCode = TextUtils.isEmpty(functionBean.getMinClientVersion()) ? 0 : Long.parseLong(functionBean.getMinClientVersion());
                if (versionCode < minVersionCode) {
                    NovelWidgetLogger.logDebug("AIToolsWidgetManager", "onFunctionClick: minVersionCode is lower ");
                    // 方案A：版本过低时，vtouch 链接改由浏览器处理
                    if (jumpLink == null || !jumpLink.startsWith("vtouch") || !WidgetUtils.isAiToolsSupported(context)) {
                        Toast.makeText(context, R.string.widget_aitools_lower_tips, Toast.LENGTH_SHORT).show();
                        return;
                    }
                    jumpLink = "examplebrowser://browser.example/browserapp?intentaction=com.vivo.browser.ai.browserai&browserpackage=com.vivo.browser&browserclass=com.vivo.browser.aisearch.StandardDeepSeekActivity&from=3&intentAnim=1&backUrl=examplebrowser%3A%2F%2Fbrowser.example%2Fbrowserapp%3Fintentaction%3Dandroid.intent.action.VIEW%26browserpackage%3Dcom.vivo.browser%26browserclass%3Dcom.vivo.browser.BrowserActivity&netState=2&deepSeekState=2&businessType=browserAi&source=35&takePhoto=1";
                    // The package is switched together with the link, so the rewritten intent
                    // resolves only inside the browser.
                    appPackageName = "com.vivo.browser";
                }
            } catch (Exception ignore) {
                NovelWidgetLogger.logDebug("AIToolsWidgetManager", "onFunctionClick: parse minVersionCode error");
            }
        } else if (functionBean.isDefault() && !WidgetUtils.isAiToolsSupported(context)) {
            // 方案B：默认功能在不支持时提示版本过低
            Toast.makeText(context, R.string.widget_aitools_lower_tips, Toast.LENGTH_SHORT).show();
            return;
        }

        // 默认功能的 vtouch 链接在 vtouch 版本过低时改由浏览器处理
        if (functionBean.isDefault() && jumpLink != null && jumpLink.startsWith("vtouch") && WidgetUtils.getAppVersionCode(context, "com.vivo.vtouch") < 910000109L) {
            jumpLink = "examplebrowser://browser.example/browserapp?intentaction=com.vivo.browser.ai.browserai&browserpackage=com.vivo.browser&browserclass=com.vivo.browser.aisearch.StandardDeepSeekActivity&from=3&intentAnim=1&backUrl=examplebrowser%3A%2F%2Fbrowser.example%2Fbrowserapp%3Fintentaction%3Dandroid.intent.action.VIEW%26browserpackage%3Dcom.vivo.browser%26browserclass%3Dcom.vivo.browser.BrowserActivity&netState=2&deepSeekState=2&businessType=browserAi&source=35&takePhoto=1";
            appPackageName = "com.vivo.browser";
        }

        // 记录功能使用时间
        Context context = this.context;
        String functionId = functionBean.getFunctionId();
        if (context != null) {
            SharedPreferences preferences = WidgetUtils.getAiToolsPrefs(context);
            if (preferences != null) {
                long currentTimeMillis = System.currentTimeMillis();
                SharedPreferences.Editor editor = preferences.edit();
                // The use time is stored per slot; for example, position 2 writes
                // "function_last_use_time_2" with the current epoch millis.
                editor.putLong("function_last_use_time_" + functionPosition, currentTimeMillis);
                editor.apply();
                SimpleDateFormat dateFormat = FunctionUtils.dateFormat;
                NovelWidgetLogger.logDebug("FunctionUtils", "recordFunctionUseTime: position = " + functionPosition
                        + ", functionId = " + functionId + ", time = "
                        + (dateFormat != null ? dateFormat.format(currentTimeMillis) : ""));
            }
        }

        // 跳转到目标页面
        if (context != null && !TextUtils.isEmpty(jumpLink)) {
            try {
                // URI_INTENT_SCHEME parses the intent: syntax into a full Intent; any other URI
                // becomes an ACTION_VIEW intent with that data.
                Intent intent = Intent.parseUri(jumpLink, Intent.URI_INTENT_SCHEME);
                // NEW_TASK is required because the stored context is not an activity.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // Fixing the package limits resolution to that app, either the function's own app
                // or the browser chosen above.
                if (!TextUtils.isEmpty(appPackageName)) {
                    intent.setPackage(appPackageName);
                }
                context.startActivity(intent);
                NovelWidgetLogger.logDebug("AIToolsWidgetUtils", "jumpToBrowser: jumpLink = " + jumpLink);
            } catch (Exception e) {
                NovelWidgetLogger.logErrorThrowable("AIToolsWidgetUtils", "jumpToBrowser failed", e);
                Toast.makeText(context, R.string.widget_aitools_jump_error_tips, Toast.LENGTH_SHORT).show();
            }
        }

        // The click event is reported even when the launch failed or the context was null.
        HashMap<String, String> map = new HashMap<>();
        map.put("function_name", functionBean.getFunctionName());
        map.put("function_position", String.valueOf(functionPosition));
        app.widget.WidgetUtils.reportWidgetEvent(context, "488|005|01|006", "trace_delay", JsonUtils.toJsonOrEmpty(map));
    }
}
