/*
 * Builds the RemoteViews for the common-feature home-screen widget and pushes them to every placed
 * CommonFeatureProvider widget. refreshWidget is the entry point. It reads a metadata flag from
 * the browser package to choose the full four-tile layout or the fallback layout, then sets the
 * browser icon and binds clicks through bindClickIntent. It recolors views through applyTheme and
 * setLayeredIcon only when needed, then hands off to updateWidgetIds for the background and the
 * actual update. The cached commonFeatureSupported flag carries over between calls, and a change
 * in it forces theming even without a timed refresh.
 */
package app.commonfeature.widget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.WindowManager;
import android.widget.RemoteViews;

import app.icon.WidgetUtils;
import app.widget.ColorThemeDataManager;
import film.widget.state.FilmWidgetState;
import novel.widget.util.NovelWidgetLogger;

import com.vivo.browser.commonfeature.CommonFeatureProvider;
import com.vivo.browser.novel.widget.R;
import com.vivo.content.IconRedrawManger;

/**
 * Holds the application context and the last seen support flag. getInstance creates one instance
 * lazily and all later callers share it, so any context passed on a later call is ignored.
 */
public class CommonFeatureWidgetManager {
    /**
     * Volatile so the double-checked locking in getInstance publishes a fully built object to
     * other threads.
     */
    public static volatile CommonFeatureWidgetManager instance = null;
    public Context context = null;
    /**
     * Boxed so null can mean "not yet checked"; refreshWidget treats null as a change and forces
     * theming on the first run.
     */
    public Boolean commonFeatureSupported;


    /**
     * Prefers the application context so the long-lived singleton does not keep a shorter-lived
     * context; it falls back to the given context, which may be null.
     */
    public CommonFeatureWidgetManager(Context context) {
        if (context != null && context.getApplicationContext() != null) {
            this.context = context.getApplicationContext();
        } else {
            this.context = context;
        }
    }

    /**
     * The second null check inside the lock stops two threads that both saw null from each
     * building an instance.
     */
    public static CommonFeatureWidgetManager getInstance(Context context) {
        if (instance == null) {
            synchronized (CommonFeatureWidgetManager.class) {
                if (instance == null) {
                    instance = new CommonFeatureWidgetManager(context);
                }
            }
        }

        return instance;
    }

    /**
     * timeRefresh true forces the theme to be reapplied; otherwise theming happens only when the
     * support flag is read for the first time or differs from the last call.
     */
    public void refreshWidget(boolean timeRefresh){
        boolean shouldRefresh = timeRefresh;
        boolean isSupportCommonFeature = false;
        try{
            // Any failure here, such as the package being absent or the metadata bundle being
            // null, is swallowed and leaves the flag false. An absent key reads as 0 and also
            // gives false, which selects the fallback layout.
            isSupportCommonFeature = context.getPackageManager().getApplicationInfo("com.vivo.browser", PackageManager.GET_META_DATA).metaData.getInt("com.vivo.browser.support.commonfeature") == 1;
        }catch (Exception ignored){

        }
        // Example: previous flag true, now false, timeRefresh false; the flags differ, so
        // shouldRefresh becomes true and the fallback layout gets themed.
        if(commonFeatureSupported == null || commonFeatureSupported != isSupportCommonFeature || shouldRefresh){
            shouldRefresh = true;
        }
        commonFeatureSupported = isSupportCommonFeature;
        // The layout follows the flag just stored, so the full layout is used only when the
        // metadata value was exactly 1.
        RemoteViews remoteView = new RemoteViews("com.vivo.browser.novel.widget", commonFeatureSupported == null || commonFeatureSupported ? R.layout.widget_commonfeature_layout : R.layout.widget_commonfeature_low_version_layout);

        // The browser's own icon is loaded only on API 29 and above; older systems always get the
        // bundled placeholder drawable.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            try {
                PackageManager pm = context.getPackageManager();
                // The outer try covers the package lookup, and the inner try covers icon creation
                // and cropping. Both fall back to the placeholder, log with this object's hash
                // code and report the exception.
                ApplicationInfo applicationInfo = pm.getApplicationInfo(
                        "com.vivo.browser", 0);
                Drawable originIcon = pm.getApplicationIcon(applicationInfo);
                try {
                    // The raw application icon is passed through IconRedrawManger first; a null
                    // result falls back to the placeholder.
                    Bitmap currentIcon = IconRedrawManger.getInstance(context).createIconBitmap(context,originIcon, "com.vivo.browser", null,false);
                    if(currentIcon != null){
                        android.graphics.Rect rect = new android.graphics.Rect();
                        // The icon is then cropped to the rect that getNonTransparentBounds fills
                        // in, and only that region is shown in the image view.
                        c.f.a.widget.ui.WidgetUtils.getNonTransparentBounds(currentIcon, rect);
                        Bitmap topAreaBitmap = Bitmap.createBitmap(currentIcon, rect.left, rect.top, rect.width(), rect.height());
                        // An empty rect leaves nothing worth showing, so the placeholder is used
                        // instead of the cropped bitmap.
                        if(rect.width() > 0 && rect.height() > 0){
                            remoteView.setImageViewBitmap(R.id.iv_commonfeature_browser_icon, topAreaBitmap);
                        }else{
                            remoteView.setImageViewResource(R.id.iv_commonfeature_browser_icon, R.drawable.widget_drasanix_hot_topics_icon);
                        }
                    }else{
                        remoteView.setImageViewResource(R.id.iv_commonfeature_browser_icon, R.drawable.widget_drasanix_hot_topics_icon);
                    }
                } catch (Exception e) {
                    NovelWidgetLogger.logErrorThrowable("CommonFeatureWidgetManager", hashCode()+" loadBrowserIcon error:", e);
                    remoteView.setImageViewResource(R.id.iv_commonfeature_browser_icon, R.drawable.widget_drasanix_hot_topics_icon);
                    WidgetUtils.reportTraceDelayException(context, e);
                }
            } catch (Exception e) {
                NovelWidgetLogger.logErrorThrowable("CommonFeatureWidgetManager", hashCode()+" not found browser icon:", e);
                remoteView.setImageViewResource(R.id.iv_commonfeature_browser_icon, R.drawable.widget_drasanix_hot_topics_icon);
                WidgetUtils.reportTraceDelayException(context, e);
            }
        }else{
            remoteView.setImageViewResource(R.id.iv_commonfeature_browser_icon, R.drawable.widget_drasanix_hot_topics_icon);
        }

        // The defaults describe the fallback layout, whose single button gets type 0: a plain
        // launch of the browser package.
        int buttonId = R.id.low_version_button_layout;
        int pathType = 0;

        // With support, three tiles get deep-link types 4, 1 and 3 here. The fourth tile takes
        // type 2 through the shared call below, so each tile is bound once.
        if(commonFeatureSupported != null && commonFeatureSupported){
            bindClickIntent(remoteView,R.id.ll_commonfeature_search_layout,4);
            bindClickIntent(remoteView,R.id.ll_commonfeature_favorites_history_layout,1);
            bindClickIntent(remoteView,R.id.ll_commonfeature_downloads_layout,3);
            buttonId = R.id.ll_commonfeature_my_videos_layout;
            pathType = 2;
        }

        bindClickIntent(remoteView,buttonId,pathType);

        // Theme values come from the shared ColorThemeDataManager; simpleMode selects tinted
        // solid-color rendering, otherwise resource defaults apply.
        ColorThemeDataManager colorThemeDataManager = ColorThemeDataManager.getInstance(context);
        // The theme setters run only when shouldRefresh is true, while the background and the
        // widget update below run on every call.
        if (shouldRefresh) {
            applyTheme(remoteView, colorThemeDataManager.simpleMode, colorThemeDataManager.forceColor, colorThemeDataManager.mainColor, colorThemeDataManager.backColor);
        }
        // Every placed CommonFeatureProvider widget receives the same RemoteViews; in the per-id
        // branch, an empty array updates nothing.
        int[] appWidgetIds = AppWidgetManager.getInstance(context).getAppWidgetIds(new ComponentName(context, CommonFeatureProvider.class));
        updateWidgetIds(remoteView, appWidgetIds, colorThemeDataManager.simpleMode, colorThemeDataManager.forceColor, colorThemeDataManager.backColor);
    }

    /**
     * In simple mode this tints the three layer resources with their colors and stacks them with
     * the force layer drawn first and the back layer last. It rasterizes the stack and sets it on
     * targetId. If simple mode is off or any tinted drawable is null, the untinted defaultId
     * resource is set instead.
     */
    public final void setLayeredIcon(RemoteViews remoteViews,int targetId,boolean simpleMode,int forceId,int forceColor,int mainId,int mainColor,int backId,int backColor,int defaultId){
        if(simpleMode){
            Drawable forceDrawable = WidgetUtils.getTintedDrawable(context, forceId, forceColor);
            Drawable mainDrawable = WidgetUtils.getTintedDrawable(context, mainId, mainColor);
            Drawable backDrawable = WidgetUtils.getTintedDrawable(context, backId, backColor);
            if(forceDrawable != null && mainDrawable != null && backDrawable != null){
                Drawable layerDrawable = new LayerDrawable(new Drawable[]{forceDrawable, mainDrawable, backDrawable});
                Bitmap bitmap = null;
                if (layerDrawable instanceof BitmapDrawable) {
                    bitmap = ((BitmapDrawable) layerDrawable).getBitmap();
                } else {
                    // The layers are drawn onto an ARGB_8888 bitmap sized from the stack's
                    // intrinsic width and height, which LayerDrawable derives from its layers.
                    int intrinsicWidth = layerDrawable.getIntrinsicWidth();
                    int intrinsicHeight = layerDrawable.getIntrinsicHeight();
                    bitmap = Bitmap.createBitmap(intrinsicWidth, intrinsicHeight, Bitmap.Config.ARGB_8888);
                    Canvas canvas = new Canvas(bitmap);
                    layerDrawable.setBounds(0, 0, intrinsicWidth, intrinsicHeight);
                    layerDrawable.draw(canvas);
                }
                remoteViews.setImageViewBitmap(targetId, bitmap);
                // Returning here keeps the default resource call below from overriding the
                // composed bitmap.
                return;
            }
        }
        remoteViews.setImageViewResource(targetId, defaultId);
    }

    /**
     * Simple mode paints one generated background and updates all ids in a single call. Otherwise
     * each id gets a background chosen from the film-widget state bundles and is updated on its
     * own.
     */
    public void updateWidgetIds(RemoteViews remoteView, int[] appWidgetIds, boolean simpleMode, int color, int backColor) {
        if (simpleMode) {
            //纯色壳子的情况
            Drawable backDrawable = new ColorDrawable(backColor);
            // The theme color is passed through applyAlphaPercent with 6, then laid over the solid
            // backColor, so a faint tint of it covers the back color.
            Drawable mainDrawable = new ColorDrawable(WidgetUtils.applyAlphaPercent(color,6));
            Drawable frontDrawable = new LayerDrawable(new Drawable[]{backDrawable, mainDrawable});

            int screenWidth = 0;
            int screenHeight = 0;

            // 获取屏幕宽度
            if (context != null) {
                WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
                if (windowManager != null) {
                    // Width and height stay 0 when the context or window service is missing; they
                    // size the background bitmap built from the layered colors.
                    screenWidth = windowManager.getDefaultDisplay().getWidth();
                }
            }
            // 获取屏幕高度
            if (context != null) {
                WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
                if (windowManager != null) {
                    screenHeight = windowManager.getDefaultDisplay().getHeight();
                }
            }

            remoteView.setImageViewBitmap(R.id.iv_commonfeature_bg, WidgetUtils.drawableToBitmap(frontDrawable,screenWidth,screenHeight));
            c.f.a.widget.ui.WidgetUtils.safetyUpdateAppWidgets(context, appWidgetIds, remoteView);
        } else {
            for (int appWidgetId : appWidgetIds) {
                // An id in shownIds, or absent from hiddenIds, gets pendingBundle; only an id in
                // hiddenIds and not in shownIds gets savedBundle. Example: id 7 listed only in
                // hiddenIds gets savedBundle.
                setBackgroundImage(remoteView, FilmWidgetState.shownIds.contains(appWidgetId)
                        || !FilmWidgetState.hiddenIds.contains(appWidgetId) ?
                        FilmWidgetState.pendingBundle : FilmWidgetState.savedBundle);
                // The one RemoteViews object is reused, and it is sent for each id right after
                // that id's background is set.
                c.f.a.widget.ui.WidgetUtils.safetyUpdateAppWidget(context, appWidgetId, remoteView);
            }
        }
    }

    /**
     * 设置背景材料
     */
    public final void setBackgroundImage(RemoteViews views, Bundle bundle) {
        // A null views object is ignored. A null bundle gives the solid-color background drawable.
        if (views == null) {
            return;
        }
        if (bundle == null) {
            views.setImageViewResource(R.id.iv_commonfeature_bg, R.drawable.widget_commonfeature_bg_color);
            return;
        }
        // Only a material type of 1 leaves the image view transparent; any other returned type
        // falls back to the solid-color background drawable.
        int materialType = WidgetUtils.setMaterialForRootView(context, views, R.id.iv_commonfeature_bg, bundle);
        if (materialType != 1) {
            views.setImageViewResource(R.id.iv_commonfeature_bg, R.drawable.widget_commonfeature_bg_color);
            return;
        }
        views.setImageViewResource(R.id.iv_commonfeature_bg, R.drawable.transparent);
    }

    /**
     * In simple mode all text uses forceColor, otherwise resource colors. The branch must match
     * the layout refreshWidget chose, since each branch targets the view ids of one layout.
     */
    public void applyTheme(RemoteViews remoteView, boolean simpleMode, int forceColor, int mainColor, int backColor) {
        setTextColorByTheme(remoteView, R.id.tv_commonfeature_browser, simpleMode, forceColor, WidgetUtils.getResColor(context,R.color.widget_commonfeature_text_black));

        if(commonFeatureSupported != null && commonFeatureSupported){
            setLayeredIcon(remoteView,R.id.iv_commonfeature_search_icon,simpleMode,R.drawable.widget_commonfeature_search_force,forceColor,R.drawable.widget_commonfeature_search_main,mainColor,R.drawable.widget_commonfeature_search_back,backColor,R.drawable.widget_commonfeature_search);
            setLayeredIcon(remoteView,R.id.iv_commonfeature_favorites_history_icon,simpleMode,R.drawable.widget_commonfeature_favorites_history_force,forceColor,R.drawable.widget_commonfeature_favorites_history_main,mainColor,R.drawable.widget_commonfeature_favorites_history_back,backColor,R.drawable.widget_commonfeature_favorites_history);
            setLayeredIcon(remoteView,R.id.iv_commonfeature_downloads_icon,simpleMode,R.drawable.widget_commonfeature_downloads_force,forceColor,R.drawable.widget_commonfeature_downloads_main,mainColor,R.drawable.widget_commonfeature_downloads_back,backColor,R.drawable.widget_commonfeature_downloads);
            setLayeredIcon(remoteView,R.id.iv_commonfeature_my_videos_icon,simpleMode,R.drawable.widget_commonfeature_my_videos_force,forceColor,R.drawable.widget_commonfeature_my_videos_main,mainColor,R.drawable.widget_commonfeature_my_videos_back,backColor,R.drawable.widget_commonfeature_my_videos);
            setTextColorByTheme(remoteView, R.id.tv_commonfeature_search_title, simpleMode, forceColor, WidgetUtils.getResColor(context,R.color.widget_commonfeature_text_black));
            setTextColorByTheme(remoteView, R.id.tv_commonfeature_favorites_history_title, simpleMode, forceColor, WidgetUtils.getResColor(context,R.color.widget_commonfeature_text_black));
            setTextColorByTheme(remoteView, R.id.tv_commonfeature_downloads_title, simpleMode, forceColor, WidgetUtils.getResColor(context,R.color.widget_commonfeature_text_black));
            setTextColorByTheme(remoteView, R.id.tv_commonfeature_my_videos_title, simpleMode, forceColor, WidgetUtils.getResColor(context,R.color.widget_commonfeature_text_black));
        }else{
            setTextColorByTheme(remoteView, R.id.low_version_desc, simpleMode, forceColor, WidgetUtils.getResColor(context,R.color.widget_commonfeature_low_version_text_color));
            // The fallback button text is white in both modes; only its background changes with
            // simpleMode.
            remoteView.setTextColor(R.id.low_version_button, WidgetUtils.getResColor(context,R.color.widget_text_color_white));
            if(simpleMode){
                // A 100 dp radius on all four corners is far larger than the 32 dp button height,
                // so the filled shape ends are fully rounded.
                float cornerR = WidgetUtils.dpToPx(context, 100.0F);
                float[] radii = new float[]{
                        cornerR, cornerR,
                        cornerR, cornerR,
                        cornerR, cornerR,
                        cornerR, cornerR
                };
                RoundRectShape roundRectShape = new RoundRectShape(radii, null, null);
                ShapeDrawable drawable = new ShapeDrawable(roundRectShape);
                drawable.getPaint().setColor(forceColor);
                drawable.getPaint().setStyle(Paint.Style.FILL);
                // The shape is rasterized at 66 by 32 dp, converted to pixels, because the image
                // view is fed through RemoteViews as a bitmap.
                remoteView.setImageViewBitmap(R.id.low_version_button_bg, WidgetUtils.drawableToBitmap(drawable, WidgetUtils.dpToPx(context, 66.0F),WidgetUtils.dpToPx(context, 32.0F)));
            }else{
                remoteView.setImageViewResource(R.id.low_version_button_bg, R.drawable.widget_default_blue_solid_button);
            }
        }
    }

    public final void setTextColorByTheme(RemoteViews views, int viewId, boolean simpleMode, int simpleColor, int normalColor) {
        int color = normalColor;
        if (simpleMode) {
            color = simpleColor;
        }
        views.setTextColor(viewId, color);
    }

    /**
     * pathType picks the target and also serves as the PendingIntent request code. Each button
     * therefore keeps its own PendingIntent rather than FLAG_UPDATE_CURRENT overwriting a shared
     * one. Values outside 0 to 4 bind nothing.
     */
    public final void bindClickIntent(RemoteViews views, int viewId,int pathType){
        if(pathType == 0){
            // Type 0 launches the browser package with ACTION_MAIN and no deep link, marked with
            // the startByBooster extra.
            Intent intent = new Intent();
            intent.putExtra("startByBooster", true);
            intent.setAction(Intent.ACTION_MAIN);
            intent.setPackage("com.vivo.browser");
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            PendingIntent pi = PendingIntent.getActivity(context, pathType, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE, null);
            if (pi != null) {
                views.setOnClickPendingIntent(viewId, pi);
            }
        }else if(pathType == 4 || pathType == 1 || pathType == 3 || pathType == 2){
            try {
                // Each type maps to a deep-link URI that differs only in its path_type parameter,
                // plus finishAnimType for type 3. The empty check guards the case where no branch
                // matched.
                String deeplink = "";
                if(pathType == 4){
                    deeplink = "vivobrowser://browser.vivo.com/browserapp?intentaction=android.intent.action.NATIVE_PAGE&browserpackage=com.vivo.browser&browserclass=com.vivo.browser.MainActivity&path_type=1&openAnimType=none";//打开搜索框
                }else if(pathType == 1){
                    deeplink = "vivobrowser://browser.vivo.com/browserapp?intentaction=android.intent.action.NATIVE_PAGE&browserpackage=com.vivo.browser&browserclass=com.vivo.browser.MainActivity&path_type=24&openAnimType=none";//收藏夹历史记录页
                }else if(pathType == 3){
                    deeplink = "vivobrowser://browser.vivo.com/browserapp?intentaction=android.intent.action.NATIVE_PAGE&browserpackage=com.vivo.browser&browserclass=com.vivo.browser.MainActivity&path_type=28&openAnimType=none&finishAnimType=normal";// 下载管理
                }else if(pathType == 2){
                    deeplink = "vivobrowser://browser.vivo.com/browserapp?intentaction=android.intent.action.NATIVE_PAGE&browserpackage=com.vivo.browser&browserclass=com.vivo.browser.MainActivity&path_type=23&openAnimType=none";//我的视频
                }
                if(!TextUtils.isEmpty(deeplink)){
                    // parseUri builds the Intent from the URI. The selector is then cleared and
                    // the class and package are set explicitly, so the click is delivered to the
                    // deep-link activity in the browser package.
                    Intent intent = Intent.parseUri(deeplink, Intent.URI_INTENT_SCHEME);
                    intent.setSelector(null);
                    ComponentName componentName = new ComponentName("com.vivo.browser", "com.vivo.content.common.deeplinkintercept.browser.deeplink.DeeplinkActivity");
                    intent.setClassName(componentName.getPackageName(), componentName.getClassName());
                    intent.setPackage("com.vivo.browser");
                    intent.putExtra("startByBooster", true);
                    // Both extras mark the launch as coming from this widget; the flag value is
                    // the string "1", not a boolean.
                    intent.putExtra("isFromCommonFeature", "1");
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                    PendingIntent pi = PendingIntent.getActivity(context, pathType, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE, null);
                    if (pi != null) {
                        views.setOnClickPendingIntent(viewId, pi);
                    }
                }
            } catch (Exception e) {
                NovelWidgetLogger.logErrorThrowable("CommonFeatureWidgetManager", "jumpToBrowser failed", e);
                WidgetUtils.reportTraceDelayException(context, e);
            }
        }
    }
}
