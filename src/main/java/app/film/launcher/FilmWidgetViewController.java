/*
 * Drives a launcher film widget inside a host container, swapping in one of four layouts: loading,
 * low version, no authorization and normal. The choice rests on three cached values,
 * isSupportWidget, hasUsedBrowser and widgetInfo, which the constructor restores from
 * SharedPreferences before it registers itself with LauncherConnectManager and requests fresh
 * info. onUpdate picks a layout from those values. onWidgetInfoReceived merges new info, binds up
 * to four film slots, marks both flags true and writes the state back through saveToPrefs. Static
 * theme fields are shared by every instance and read each time a layout is styled, and
 * rotateSearchWord cycles the hot words in the search box while the widget is active.
 */
package app.film.launcher;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import app.icon.WidgetUtils;
import app.film.launcher.view.BitmapLoadCallback;
import app.film.launcher.view.FilmClickListener;
import app.film.launcher.view.FilmWidgetViewHolder;
import com.vivo.browser.filmwidget.bean.FilmWidgetFilmInfo;
import com.vivo.browser.filmwidget.bean.FilmWidgetInfo;
import com.vivo.browser.novel.widget.R;

import novel.widget.connect.ConnectCallback;
import novel.widget.util.AppExecutors;
import novel.widget.util.ClearLoadingPathRunnable;
import novel.widget.util.ExecutorCallback;
import novel.widget.util.JsonUtils;
import novel.widget.util.NovelWidgetLogger;
import novel.widget.util.NovelWidgetUtils;
import novel.widget.util.RoundedClipShape;
import novel.widget.util.UriDecodeTask;
import novel.widget.util.BackgroundExecutor;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

public class FilmWidgetViewController {
    public final Context context;
    public final ViewGroup container;

    public final LauncherConnectManager widgetManager;
    /**
     * Static, so every controller shares one theme; they are read only while a layout is being
     * styled, so a change shows up on the next show or update call.
     */
    public static int themeColor, accentColor;
    /**
     * Checked only in the day-mode branches; in night mode the layered theme background is always
     * used.
     */
    public static boolean useTransparentBackground;
    /**
     * Selects styling derived from themeColor and accentColor when true, and fixed resource colors
     * when false.
     */
    public static boolean isNightMode;
    /**
     * Each layout is inflated on first use and then reused; every show path removes all children
     * of the container and adds just one of these.
     */
    public View loadingView, normalView, lowVersionView, noAuthView;
    /**
     * Assigned only when normalView is first inflated, so searchWordView stays null until widget
     * info has been received once, which keeps rotateSearchWord idle until then.
     */
    public TextView noDataDescView, noDataButton, searchWordView;
    public View dataLayout;
    /**
     * Created together with normalView and rebound on every onWidgetInfoReceived call; slot
     * numbers 1 to 4 follow the order of the film list.
     */
    public FilmWidgetViewHolder itemHolder1, itemHolder2, itemHolder3, itemHolder4;
    public TextView moreView;
    /**
     * Process-wide cache filled by the first getPreferences call and returned to all later
     * callers.
     */
    public static SharedPreferences sharedPrefs;
    private final static String SP_KEY_IS_SUPPORT_WIDGET = "is_support_widget";
    private final static String SP_KEY_HAS_USED_BROWSER = "has_used_browser";
    private final static String SP_KEY_FILM_WIDGET_INFO = "widget_info";
    private final static String SP_NAME = "film_widget_info_sp";
    /**
     * Created once by rotateSearchWord so that every delayed re-post uses the same instance.
     */
    public Runnable refreshRunnable;
    /**
     * Wall-clock milliseconds of the last rotation; it starts at 0, so the first rotation is never
     * throttled.
     */
    public long lastSearchTime;
    /**
     * Index of the hot word shown last. It is set to -1 when a new hot word list arrives, so the
     * next (index + 1) % size gives 0; from the initial 0 the first rotation shows index 1.
     */
    public int searchWordIndex;
    /**
     * Content ids whose exposure event has already been sent, so each film is reported once until
     * the film list changes and this list is cleared.
     */
    public final List<String> reportedFilmIds = new LinkedList<>();
    /**
     * Null means unknown, which onUpdate handles apart from false.
     */
    public Boolean isSupportWidget; // 是否支持小组件
    public Boolean hasUsedBrowser; // 是否使用过浏览器
    /**
     * Last merged info; persisted as JSON under SP_KEY_FILM_WIDGET_INFO.
     */
    public FilmWidgetInfo widgetInfo;
    /**
     * Set by onActive; gates hot word rotation and makes onWidgetInfoReceived call onActive again
     * after binding.
     */
    public boolean isActive;

    public FilmWidgetViewController(Context context, ViewGroup browserContainer) {
        this.context = context;
        this.container = browserContainer;
        // An absent key leaves its Boolean null rather than false, matching saveToPrefs, which
        // removes the key when the value is null.
        SharedPreferences pref = FilmWidgetViewController.getPreferences(this.context);
        if (pref != null) {
            if (pref.contains(SP_KEY_IS_SUPPORT_WIDGET)) {
                isSupportWidget = pref.getBoolean(SP_KEY_IS_SUPPORT_WIDGET, false);
            }
            if (pref.contains(SP_KEY_HAS_USED_BROWSER)) {
                hasUsedBrowser = pref.getBoolean(SP_KEY_HAS_USED_BROWSER, false);
            }
            if (pref.contains(SP_KEY_FILM_WIDGET_INFO)) {
                String jsonStr = pref.getString(SP_KEY_FILM_WIDGET_INFO, null);
                // A null or empty stored string leaves widgetInfo null, so the widget starts in
                // the loading or waiting state.
                if (!TextUtils.isEmpty(jsonStr)) {
                    widgetInfo = JsonUtils.fromJson(jsonStr, FilmWidgetInfo.class);
                }
            }
        }
        widgetManager = LauncherConnectManager.getInstance(this.context);
        // Guards against adding the same instance twice to the shared callback collection.
        if (!widgetManager.widgetCallbacks.contains(this)) {
            widgetManager.widgetCallbacks.add(this);
        }
        NovelWidgetLogger.logDebug("FilmWidgetViewController",
                "new FilmWidgetViewController mIsSupportWidgetV1:" + isSupportWidget
                        + ", mHasUsedBrowser:" + hasUsedBrowser + ", mWidgetInfo:" + widgetInfo);
        try {
            NovelWidgetLogger.logInfo("FilmWidgetViewController", "initBind");
            // Used only when the service still has to be bound; the info request then runs once
            // the connection is made.
            ConnectCallback connectCallback = () -> {
                widgetManager.requestWidgetInfo();
            };

            // A live service is asked right away; otherwise binding comes first and the request
            // waits for the callback.
            if (widgetManager.isServiceAlive()) {
                widgetManager.requestWidgetInfo();
            } else {
                widgetManager.bindService(connectCallback);
            }
        } catch (Exception e) {
            NovelWidgetLogger.logErrorThrowable("FilmWidgetViewController", "initBind error", e);
            LauncherConnectManager.getInstance(this.context).
                    reportException(Log.getStackTraceString(e));
        }
    }

    /**
     * Each call starts a new lookup on the scheduler, and the icon is applied later through the
     * main handler, so the view keeps its previous image until then.
     */
    public final void loadBrowserIcon(ImageView imageView) {
        AppExecutors.getInstance().scheduler.execute(new BrowserIconLoader(this, imageView));
    }

    /**
     * Marks the widget active and tries a rotation. When no new word was shown (throttled, no hot
     * words, or search view not yet inflated), it reports the same event with place 0 and no
     * searchWord, so one exposure is sent either way.
     */
    public void onActive() {
        try {
            NovelWidgetLogger.logDebug("FilmWidgetViewController", "onActive");
            isActive = true;
            if (!rotateSearchWord()) {
                HashMap<String, String> params = new HashMap<String, String>();
                params.put("place", "0");
                LauncherConnectManager.getInstance(context).reportEvent("732|001|02|006", 1, 1, params);
            }
        } catch (Throwable throwable) {
            NovelWidgetLogger.logErrorThrowable("FilmWidgetViewController", "onActive error", throwable);
            LauncherConnectManager.getInstance(this.context).reportException(Log.getStackTraceString(throwable));
        }
    }

    /**
     * Shown when isSupportWidget is false. The view is inflated with no parent, so its root's
     * layout attributes are not applied and the container's defaults are used on addView.
     */
    public final void showLowVersionLayout() {
        try {
            if (lowVersionView == null) {
                lowVersionView = LayoutInflater.from(context).inflate(R.layout.film_widget_low_version_layout, null);
            }
            TextView widgetTitle = lowVersionView.findViewById(R.id.widget_title);
            TextView lowVersionDesc = lowVersionView.findViewById(R.id.low_version_desc);
            TextView lowVersionButton = lowVersionView.findViewById(R.id.low_version_button);
            // The listener is set again on every call, replacing the previous one on the reused
            // button.
            lowVersionButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 打开浏览器首页
                    NovelWidgetLogger.logDebug("WidgetUtils", "jumpToBrowserHome");
                    try {
                        // Only the action and the package are set, so the system resolves the
                        // package's main activity; FLAG_ACTIVITY_NEW_TASK is required when
                        // starting an activity from a context that is not an Activity.
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_MAIN);
                        intent.setPackage("com.vivo.browser");
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        app.widget.WidgetUtils.startActivityWithBoost(context, intent, container, true);
                    } catch (Throwable throwable) {
                        NovelWidgetLogger.logErrorThrowable("WidgetUtils", "jumpToBrowserHome failed", throwable);
                    }
                }
            });
            // Night background stacks two layers: accentColor underneath, with themeColor passed
            // through applyAlphaPercent with 6 drawn over it.
            if (isNightMode) {
                LayerDrawable background1 = new LayerDrawable(new Drawable[]{
                        new ColorDrawable(accentColor),
                        new ColorDrawable(
                                WidgetUtils.applyAlphaPercent(themeColor, 6)
                        )
                });
                lowVersionView.setBackground(background1);
                widgetTitle.setTextColor(themeColor);
                // Description text is themeColor passed through withAlphaFraction with 0.5, so it
                // reads dimmer than the title.
                lowVersionDesc.setTextColor(WidgetUtils.withAlphaFraction(0.5f, themeColor));
                lowVersionButton.setTextColor(accentColor);
                lowVersionButton.setBackground(
                        WidgetUtils.createRoundedDrawable(themeColor, WidgetUtils.dpToPx(context, 100))
                );
            } else {
                if (useTransparentBackground) {
                    lowVersionView.setBackgroundColor(Color.TRANSPARENT);
                } else {
                    lowVersionView.setBackgroundColor(WidgetUtils.getResColor(context, R.color.film_widget_bg_color));
                }
                widgetTitle.setTextColor(context.getResources().getColor(R.color.widget_text_color_2));
                lowVersionDesc.setTextColor(context.getResources().getColor(R.color.widget_text_color_3));
                lowVersionButton.setTextColor(context.getResources().getColor(R.color.widget_text_color_white));
                lowVersionButton.setBackground(context.getResources().getDrawable(R.drawable.widget_default_blue_solid_button));
            }
            ImageView browserIcon = lowVersionView.findViewById(R.id.widget_icon);
            loadBrowserIcon(browserIcon);
            // Removing first ensures the container holds only this layout, because the same view
            // objects are re-added on each call.
            container.removeAllViews();
            container.addView(lowVersionView);
        } catch (Throwable throwable) {
            NovelWidgetLogger.logErrorThrowable("FilmWidgetViewController", "onNotSupportWidget error", throwable);
            LauncherConnectManager.getInstance(context).reportException(Log.getStackTraceString(throwable));
        }
    }

    /**
     * Shown when the widget is supported but hasUsedBrowser is false; its button opens the film
     * channel through jumpToNovelFilmChannel instead of the browser home.
     */
    public final void showNoAuthLayout() {
        try {
            if (noAuthView == null) {
                noAuthView = LayoutInflater.from(context).inflate(R.layout.film_widget_no_auth_layout, null);
            }
            TextView widgetTitle = noAuthView.findViewById(R.id.widget_title);
            TextView noAuthDesc = noAuthView.findViewById(R.id.no_auth_desc);
            TextView noAuthButton = noAuthView.findViewById(R.id.no_auth_button);
            noAuthButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    app.widget.WidgetUtils.jumpToNovelFilmChannel(context, container);
                }
            });
            if (isNightMode) {
                LayerDrawable background1 = new LayerDrawable(new Drawable[]{
                        new ColorDrawable(accentColor),
                        new ColorDrawable(
                                WidgetUtils.applyAlphaPercent(themeColor, 6)
                        )
                });
                noAuthView.setBackground(background1);
                widgetTitle.setTextColor(themeColor);
                noAuthDesc.setTextColor(WidgetUtils.withAlphaFraction(0.5f, themeColor));
                noAuthButton.setTextColor(accentColor);
                noAuthButton.setBackground(
                        WidgetUtils.createRoundedDrawable(themeColor, WidgetUtils.dpToPx(context, 100))
                );
            } else {
                if (useTransparentBackground) {
                    noAuthView.setBackgroundColor(Color.TRANSPARENT);
                } else {
                    noAuthView.setBackgroundColor(WidgetUtils.getResColor(context, R.color.film_widget_bg_color));
                }
                widgetTitle.setTextColor(context.getResources().getColor(R.color.widget_text_color_2));
                noAuthDesc.setTextColor(context.getResources().getColor(R.color.widget_text_color_3));
                noAuthButton.setTextColor(context.getResources().getColor(R.color.widget_text_color_white));
                noAuthButton.setBackground(context.getResources().getDrawable(R.drawable.widget_default_blue_solid_button));
            }
            ImageView browserIcon = noAuthView.findViewById(R.id.widget_icon);
            loadBrowserIcon(browserIcon);
            container.removeAllViews();
            container.addView(noAuthView);
        } catch (Throwable throwable) {
            NovelWidgetLogger.logErrorThrowable("FilmWidgetViewController", "onNotUsedBrowser error", throwable);
            LauncherConnectManager.getInstance(context).reportException(Log.getStackTraceString(throwable));
        }
    }

    public void onUpdate() {
        NovelWidgetLogger.logDebug("FilmWidgetViewController", "onUpdate, mIsSupportWidgetV1:" + isSupportWidget + ", mHasUsedBrowser:" + hasUsedBrowser + ", mWidgetInfo:"
                + widgetInfo);
        // Loading skeleton is shown only when all three values are unknown, as on a first run with
        // empty prefs. With isSupportWidget null but other values cached, the first else-if leaves
        // the current view as it is.
        if (isSupportWidget == null && hasUsedBrowser == null && widgetInfo == null) {
            //loading
            try {
                NovelWidgetLogger.logDebug("FilmWidgetViewController", "onLoading");
                if (loadingView == null) {
                    loadingView = LayoutInflater.from(context).inflate(R.layout.film_widget_loading_layout, null);
                }
                ImageView browserIcon = loadingView.findViewById(R.id.widget_icon);
                loadBrowserIcon(browserIcon);
                TextView widgetTitle = loadingView.findViewById(R.id.widget_title);
                View searchWord = loadingView.findViewById(R.id.search_word);
                View itemLayoutView1 = loadingView.findViewById(R.id.item_layout_1);
                // Placeholder blocks in the skeleton; only their backgrounds are set, to mimic
                // covers and titles.
                View itemImg1 = itemLayoutView1.findViewById(R.id.item_img);
                View itemRecord1 = itemLayoutView1.findViewById(R.id.item_record);

                View itemLayoutView2 = loadingView.findViewById(R.id.item_layout_2);
                View itemImg2 = itemLayoutView2.findViewById(R.id.item_img);
                View itemRecord2 = itemLayoutView2.findViewById(R.id.item_record);

                View itemLayoutView3 = loadingView.findViewById(R.id.item_layout_3);
                View itemImg3 = itemLayoutView3.findViewById(R.id.item_img);
                View itemRecord3 = itemLayoutView3.findViewById(R.id.item_record);

                View itemLayoutView4 = loadingView.findViewById(R.id.item_layout_4);
                View itemImg4 = itemLayoutView4.findViewById(R.id.item_img);
                View itemRecord4 = itemLayoutView4.findViewById(R.id.item_record);

                View itemLayoutViewMore = loadingView.findViewById(R.id.more_layout);
                View itemImgMore = itemLayoutViewMore.findViewById(R.id.item_img);
                itemLayoutViewMore.findViewById(R.id.item_record);

                if (isNightMode) {
                    LayerDrawable background1 = new LayerDrawable(new Drawable[]{
                            new ColorDrawable(accentColor),
                            new ColorDrawable(
                                    WidgetUtils.applyAlphaPercent(themeColor, 6)
                            )
                    });
                    // 整体背景颜色
                    loadingView.setBackground(background1);
                    widgetTitle.setTextColor(themeColor);
                    // Night skeleton blocks use themeColor passed through withAlphaFraction with
                    // 0.06, which keeps them faint against the layered background.
                    int searchBg = WidgetUtils.withAlphaFraction(0.06f, themeColor);
                    // 13.3 dp corners for the search placeholder match the radius of the real
                    // search box in the normal layout.
                    searchWord.setBackground(WidgetUtils.createRoundedDrawable(searchBg, WidgetUtils.dpToPx(context, 13.3f)));
                    itemImg1.setBackground(WidgetUtils.createRoundedDrawable(searchBg, context.getResources().getDimension(R.dimen.film_widget_cover_corner)));
                    itemRecord1.setBackground(WidgetUtils.createRoundedDrawable(searchBg, context.getResources().getDimension(R.dimen.film_widget_cover_corner)));
                    itemImg2.setBackground(WidgetUtils.createRoundedDrawable(searchBg, context.getResources().getDimension(R.dimen.film_widget_cover_corner)));
                    itemRecord2.setBackground(WidgetUtils.createRoundedDrawable(searchBg, context.getResources().getDimension(R.dimen.film_widget_cover_corner)));
                    itemImg3.setBackground(WidgetUtils.createRoundedDrawable(searchBg, context.getResources().getDimension(R.dimen.film_widget_cover_corner)));
                    itemRecord3.setBackground(WidgetUtils.createRoundedDrawable(searchBg, context.getResources().getDimension(R.dimen.film_widget_cover_corner)));
                    itemImg4.setBackground(WidgetUtils.createRoundedDrawable(searchBg, context.getResources().getDimension(R.dimen.film_widget_cover_corner)));
                    itemRecord4.setBackground(WidgetUtils.createRoundedDrawable(searchBg, context.getResources().getDimension(R.dimen.film_widget_cover_corner)));
                    itemImgMore.setBackground(WidgetUtils.createRoundedDrawable(searchBg, context.getResources().getDimension(R.dimen.film_widget_cover_corner)));
                } else {
                    if (useTransparentBackground) {
                        loadingView.setBackgroundColor(Color.TRANSPARENT);
                    } else {
                        loadingView.setBackgroundColor(WidgetUtils.getResColor(context, R.color.film_widget_bg_color));
                    }
                    widgetTitle.setTextColor(context.getResources().getColor(R.color.widget_text_color_2));
                    searchWord.setBackground(WidgetUtils.createRoundedDrawable(context.getResources().getColor(R.color.film_widget_loading_color), WidgetUtils.dpToPx(context, 13.3f)));
                    itemImg1.setBackground(WidgetUtils.createRoundedDrawable(context.getResources().getColor(R.color.film_widget_loading_color), context.getResources().getDimension(R.dimen.film_widget_cover_corner)));
                    itemRecord1.setBackground(WidgetUtils.createRoundedDrawable(context.getResources().getColor(R.color.film_widget_loading_color), context.getResources().getDimension(R.dimen.film_widget_cover_corner)));
                    itemImg2.setBackground(WidgetUtils.createRoundedDrawable(context.getResources().getColor(R.color.film_widget_loading_color), context.getResources().getDimension(R.dimen.film_widget_cover_corner)));
                    itemRecord2.setBackground(WidgetUtils.createRoundedDrawable(context.getResources().getColor(R.color.film_widget_loading_color), context.getResources().getDimension(R.dimen.film_widget_cover_corner)));
                    itemImg3.setBackground(WidgetUtils.createRoundedDrawable(context.getResources().getColor(R.color.film_widget_loading_color), context.getResources().getDimension(R.dimen.film_widget_cover_corner)));
                    itemRecord3.setBackground(WidgetUtils.createRoundedDrawable(context.getResources().getColor(R.color.film_widget_loading_color), context.getResources().getDimension(R.dimen.film_widget_cover_corner)));
                    itemImg4.setBackground(WidgetUtils.createRoundedDrawable(context.getResources().getColor(R.color.film_widget_loading_color), context.getResources().getDimension(R.dimen.film_widget_cover_corner)));
                    itemRecord4.setBackground(WidgetUtils.createRoundedDrawable(context.getResources().getColor(R.color.film_widget_loading_color), context.getResources().getDimension(R.dimen.film_widget_cover_corner)));
                    itemImgMore.setBackground(WidgetUtils.createRoundedDrawable(context.getResources().getColor(R.color.film_widget_loading_color), context.getResources().getDimension(R.dimen.film_widget_cover_corner)));
                }
                // The skeleton replaces whatever layout was showing, even a normal layout already
                // on screen.
                container.removeAllViews();
                container.addView(loadingView);
            } catch (Throwable throwable) {
                NovelWidgetLogger.logErrorThrowable("FilmWidgetViewController", "onLoading error", throwable);
                LauncherConnectManager.getInstance(context).reportException(Log.getStackTraceString(throwable));
            }
        } else if (isSupportWidget == null) {
            // DO NOTHING
        } else if (!isSupportWidget) {
            //不支持小组件
            showLowVersionLayout();
        } else if (hasUsedBrowser == null) {
            // do nothing
        } else if (!hasUsedBrowser) {
            //未使用过浏览器
            showNoAuthLayout();
        }else if(widgetInfo != null){
                // The cached object itself is passed, so the list comparisons in
                // onWidgetInfoReceived see equal lists. reportedFilmIds is therefore not cleared,
                // and searchWordIndex is not reset.
                onWidgetInfoReceived(widgetInfo);
        }
    }

    /**
     * 用新的片单信息刷新小组件视图，并保存到本地。
     */
    public void onWidgetInfoReceived(FilmWidgetInfo widgetInfo) {
        // Merges the incoming info into this.widgetInfo rather than replacing the object: the film
        // list is always taken, but the hot word list is taken only when it is non-empty and
        // different.
        try {
            NovelWidgetLogger.logDebug("FilmWidgetViewController", "onWidgetInfoBack:" + widgetInfo);
            // The first call creates an empty holder, so the comparisons below see a null film
            // list and a null hot word list.
            if (this.widgetInfo == null) {
                this.widgetInfo = new FilmWidgetInfo();
            }
            // Uses List.equals. Example: old list [A, B] and new list [A, C] clear the ids, so A
            // is reported again on this bind; a list that turns null also clears them.
            if ((widgetInfo.getFilmInfoList() != null && !widgetInfo.getFilmInfoList().equals(this.widgetInfo.getFilmInfoList())) ||
                    (widgetInfo.getFilmInfoList() == null && this.widgetInfo.getFilmInfoList() != null)) {
                reportedFilmIds.clear();
            }
            // Taken even when null or empty, which leads to the no-data state below.
            this.widgetInfo.setFilmInfoList(widgetInfo.getFilmInfoList());
            // A null, empty or unchanged hot word list keeps the current words and the current
            // index.
            if (widgetInfo.getHotWordList() != null && !widgetInfo.getHotWordList().isEmpty() && !widgetInfo.getHotWordList().equals(this.widgetInfo.getHotWordList())) {
                this.widgetInfo.setHotWordList(widgetInfo.getHotWordList());
                // -1 makes the next rotation land on index 0 of the new list.
                searchWordIndex = -1;
            }
            List<FilmWidgetFilmInfo> dataList = this.widgetInfo.getFilmInfoList();
            // Child views and the two fixed listeners are set up once; later calls only restyle
            // and rebind.
            if (normalView == null) {
                normalView = LayoutInflater.from(this.context).inflate(R.layout.film_widget_normal_layout, null);
                noDataDescView = normalView.findViewById(R.id.no_data_desc);
                noDataButton = normalView.findViewById(R.id.no_data_button);
                searchWordView = normalView.findViewById(R.id.search_word);
                dataLayout = normalView.findViewById(R.id.data_layout);
                itemHolder1 = new FilmWidgetViewHolder(normalView.findViewById(R.id.item_layout_1));
                itemHolder2 = new FilmWidgetViewHolder(normalView.findViewById(R.id.item_layout_2));
                itemHolder3 = new FilmWidgetViewHolder(normalView.findViewById(R.id.item_layout_3));
                itemHolder4 = new FilmWidgetViewHolder(normalView.findViewById(R.id.item_layout_4));
                moreView = normalView.findViewById(R.id.more);
                noDataButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        app.widget.WidgetUtils.jumpToNovelFilmChannel(context, container);
                    }
                });

                // The more view's listener holds this controller.
                moreView.setOnClickListener(new MovieClickListener(
                        FilmWidgetViewController.this));
            }

            ImageView browserIcon = normalView.findViewById(R.id.widget_icon);
            // The icon is reloaded on every call, so each update starts another background lookup.
            loadBrowserIcon(browserIcon);
            TextView widgetTitle = normalView.findViewById(R.id.widget_title);
            if (isNightMode) {
                LayerDrawable background1 = new LayerDrawable(new Drawable[]{
                        new ColorDrawable(accentColor),
                        new ColorDrawable(
                                WidgetUtils.applyAlphaPercent(themeColor, 6)
                        )
                });
                // 整体背景颜色
                normalView.setBackground(background1);
                // One half-alpha theme color shared by the description, search text, search icon
                // tint and more label.
                int desTextColor = WidgetUtils.withAlphaFraction(0.5f, themeColor);
                noDataDescView.setTextColor(desTextColor);
                noDataButton.setTextColor(accentColor);
                noDataButton.setBackground(
                        WidgetUtils.createRoundedDrawable(themeColor, WidgetUtils.dpToPx(context, 100))
                );
                widgetTitle.setTextColor(themeColor);
                searchWordView.setTextColor(desTextColor);
                // Search box fill is themeColor passed through withAlphaFraction with 0.04,
                // slightly fainter than the 0.06 used for the more button.
                int searchBg = WidgetUtils.withAlphaFraction(0.04f, themeColor);
                searchWordView.setCompoundDrawablesWithIntrinsicBounds(WidgetUtils.getTintedSvgDrawable(context, R.drawable.film_widget_search_icon, desTextColor), null, null, null);
                searchWordView.setBackground(WidgetUtils.createRoundedDrawable(searchBg, WidgetUtils.dpToPx(context, 13.3f)));
                moreView.setTextColor(desTextColor);
                moreView.setBackground(WidgetUtils.createRoundedDrawable(WidgetUtils.withAlphaFraction(0.06f, themeColor), context.getResources().getDimension(R.dimen.film_widget_cover_corner)));
            } else {
                if (useTransparentBackground) {
                    // 0 is a fully transparent color, the same as Color.TRANSPARENT used by the
                    // other layouts.
                    normalView.setBackgroundColor(0);
                } else {
                    normalView.setBackgroundColor(WidgetUtils.getResColor(context, R.color.film_widget_bg_color));
                }
                int desTextColor = context.getResources().getColor(R.color.widget_text_color_3);
                searchWordView.setCompoundDrawablesWithIntrinsicBounds(WidgetUtils.getTintedSvgDrawable(context, R.drawable.film_widget_search_icon, desTextColor), null, null, null);
                noDataDescView.setTextColor(desTextColor);
                noDataButton.setTextColor(context.getResources().getColor(R.color.widget_text_color_white));
                noDataButton.setBackground(context.getResources().getDrawable(R.drawable.widget_default_blue_solid_button));
                widgetTitle.setTextColor(context.getResources().getColor(R.color.widget_text_color_2));
                searchWordView.setTextColor(desTextColor);
                searchWordView.setBackground(WidgetUtils.createRoundedDrawable(context.getResources().getColor(R.color.film_widget_loading_color), WidgetUtils.dpToPx(context, 13.3f)));
                moreView.setTextColor(desTextColor);
                moreView.setBackground(WidgetUtils.createRoundedDrawable(context.getResources().getColor(R.color.film_widget_loading_color), context.getResources().getDimension(R.dimen.film_widget_cover_corner)));
            }
            // Reattached on each call; it reads widgetInfo and searchWordIndex at click time, so
            // it uses whatever word rotateSearchWord showed last.
            searchWordView.setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            String word = null;
                            FilmWidgetInfo currentInfo = FilmWidgetViewController.this.widgetInfo;
                            if (currentInfo != null && currentInfo.getHotWordList() != null) {
                                List<String> hotWordList = FilmWidgetViewController.this.widgetInfo.getHotWordList();
                                // An index of -1 (just reset) or out of range leaves word null,
                                // which gives a search without a hint word.
                                if(searchWordIndex >= 0 && searchWordIndex < hotWordList.size()) {
                                    word = hotWordList.get(searchWordIndex);
                                }
                            }
                            HashMap<String, String> params = new HashMap<String, String>();
                            // A null word is stored as a null map value; HashMap allows it.
                            params.put("searchWord", word);
                            // search atomic 搜索点击
                            params.put("movie_atomic_click", "2");
                            LauncherConnectManager.getInstance(context).reportEvent("732|001|01|006", 1, 1, params);
                            // 跳转到小说搜索页，带上当前搜索词
                            NovelWidgetLogger.logDebug("WidgetUtils", "jumpToNovelSearch, word:" + word);
                            try {
                                // Builds the base deep link by appending jump_page,
                                // is_finish_activity and novel_search_page_src, in that order, to
                                // the custom scheme.
                                String baseUrl = NovelWidgetUtils.appendParams(NovelWidgetUtils.appendParams(
                                        NovelWidgetUtils.appendParams("vivobrowser2://com.vivo.browser/novel?", "jump_page", "4"),
                                        "is_finish_activity", String.valueOf(true)), "novel_search_page_src", "4");
                                // The URL-encoded hint word is added only for a non-empty word;
                                // tab_code and new_open_from are then appended in both cases.
                                String url = NovelWidgetUtils.appendParams(NovelWidgetUtils.appendParams(!TextUtils.isEmpty(word)
                                        ? NovelWidgetUtils.appendParams(baseUrl, "novel_search_hint_word", URLEncoder.encode(word, "UTF-8"))
                                        : baseUrl, "tab_code", "13"), "new_open_from", "44");
                                Intent intent = new Intent();
                                intent.setAction(Intent.ACTION_VIEW);
                                intent.addCategory(Intent.CATEGORY_DEFAULT);
                                intent.addCategory("android.intent.category.NOVEL");
                                intent.setData(Uri.parse(url));
                                // Names the target activity explicitly, so the intent does not
                                // depend on resolving the action and categories.
                                intent.setClassName("com.vivo.browser",
                                        "com.vivo.browser.novel.bookshelf.activity.NovelJumpActivity");
                                intent.setPackage("com.vivo.browser");
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                app.widget.WidgetUtils.startActivityWithBoost(context, intent, container, true);
                            } catch (Throwable throwable) {
                                NovelWidgetLogger.logErrorThrowable("WidgetUtils", "jumpToWelfare failed", throwable);
                            }
                        }
                    });
            // No films: the message and its button show, and the whole four-slot layout is hidden.
            if (dataList == null || dataList.isEmpty()) {
                noDataDescView.setVisibility(View.VISIBLE);
                noDataButton.setVisibility(View.VISIBLE);
                dataLayout.setVisibility(View.GONE);
            } else {
                noDataDescView.setVisibility(View.GONE);
                noDataButton.setVisibility(View.GONE);
                dataLayout.setVisibility(View.VISIBLE);
                // Only the first four films are used. Example: a list of 2 fills slots 1 and 2,
                // while slots 3 and 4 get null and show the add placeholder.
                FilmWidgetFilmInfo mMovieInfo1 = dataList.get(0);
                FilmWidgetFilmInfo mMovieInfo2 = dataList.size() > 1 ? dataList.get(1) : null;
                FilmWidgetFilmInfo mMovieInfo3 = dataList.size() > 2 ? dataList.get(2) : null;
                FilmWidgetFilmInfo mMovieInfo4 = dataList.size() > 3 ? dataList.get(3) : null;

                bindFilmItem(itemHolder1, mMovieInfo1, 1, isNightMode, themeColor);
                bindFilmItem(itemHolder2, mMovieInfo2, 2, isNightMode, themeColor);
                bindFilmItem(itemHolder3, mMovieInfo3, 3, isNightMode, themeColor);
                bindFilmItem(itemHolder4, mMovieInfo4, 4, isNightMode, themeColor);
            }
            // If already active, calling onActive again restarts rotation on the freshly bound
            // search view and reports the exposure.
            if (isActive) {
                onActive();
            }
            // Receiving info implies both conditions hold, so the flags are forced true before
            // they are saved.
            this.isSupportWidget = true;
            this.hasUsedBrowser = true;
            container.removeAllViews();
            container.addView(normalView);
            // Persists all three values, including the merged film and hot word lists.
            saveToPrefs();
        } catch (Throwable throwable) {
            NovelWidgetLogger.logErrorThrowable("FilmWidgetViewController", "onWidgetInfoBack error", throwable);
            LauncherConnectManager.getInstance(context).reportException(Log.getStackTraceString(throwable));
        }

    }

    /**
     * Fills one slot. A null film hides the cover and shows the add placeholder; a film shows its
     * title and cover. Either way the click listener is set, and an exposure is reported once per
     * content id.
     */
    public final void bindFilmItem(FilmWidgetViewHolder holder, FilmWidgetFilmInfo filmInfo, int index, boolean isNightMode, int themeColor) {
        View parentView = holder.imageLayout;
        if (filmInfo == null) {
            parentView.setVisibility(View.GONE);
            holder.image.setVisibility(View.GONE);
            // INVISIBLE keeps the title's layout space, unlike the cover views set to GONE.
            holder.title.setVisibility(View.INVISIBLE);
            holder.noDataView.setVisibility(View.VISIBLE);
            if (isNightMode) {
                // Empty slot fill matches the 0.06 theme alpha used for the more button, and the
                // add icon is tinted with a 0.2 fraction.
                int noDataColor = WidgetUtils.withAlphaFraction(0.06f, themeColor);
                holder.noDataView.setBackground(WidgetUtils.createRoundedDrawable(noDataColor, holder.context.getResources().getDimension(R.dimen.film_widget_cover_corner)));
                holder.addIcon.setImageDrawable(WidgetUtils.getTintedSvgDrawable(holder.context, R.drawable.film_widget_add_icon, WidgetUtils.withAlphaFraction(0.2f, themeColor)));
            } else {
                holder.noDataView.setBackground(WidgetUtils.createRoundedDrawable(holder.context.getColor(R.color.film_widget_loading_color), holder.context.getResources().getDimension(R.dimen.film_widget_cover_corner)));
                holder.addIcon.setImageDrawable(WidgetUtils.getTintedSvgDrawable(holder.context, R.drawable.film_widget_add_icon, holder.itemView.getResources().getColor(R.color.film_widget_add_icon_color)));
            }
        } else {
            parentView.setVisibility(View.VISIBLE);

            holder.image.setVisibility(View.VISIBLE);
            holder.title.setVisibility(View.VISIBLE);
            holder.noDataView.setVisibility(View.GONE);
            holder.title.setText(filmInfo.getTitle());
            if (isNightMode) {
                holder.title.setTextColor(themeColor);
            } else {
                holder.title.setTextColor(holder.itemView.getResources().getColor(R.color.widget_text_color_2));
            }

            // The outline is a stroked rounded shape drawn as the cover frame's background, with
            // the same corner radius in all eight entries.
            int stroke = holder.itemView.getResources().getColor(R.color.film_widget_cover_stroke_color);
            float radius = holder.itemView.getResources().getDimension(R.dimen.film_widget_cover_corner);
            // 0.3 dp converted to pixels for a hairline border.
            int strokeWidth = WidgetUtils.dpToPx(holder.context, 0.3f);
            float[] radiusList = new float[]{radius, radius, radius, radius, radius, radius, radius, radius};
            RoundedClipShape shape = new RoundedClipShape(radiusList, null, null);
            ShapeDrawable shapeDrawable = new ShapeDrawable(shape);
            shapeDrawable.getPaint().setColor(stroke);
            shapeDrawable.getPaint().setStrokeWidth(strokeWidth);
            shapeDrawable.getPaint().setAntiAlias(true);
            shapeDrawable.getPaint().setStyle(Paint.Style.STROKE);

            parentView.setBackground(shapeDrawable);
            String imageUrl = filmInfo.getCoverUrl();
            // Covers are looked up by URL in the shared bitmap cache; a null URL skips the lookup
            // and shows the default cover.
            Bitmap bitmap = imageUrl == null ? null : NovelWidgetUtils.largeBitmapCache.get(imageUrl);
            if (bitmap == null) {
                // The default cover stays until a later bind finds the bitmap in the cache.
                holder.image.setImageDrawable(holder.itemView.getResources().getDrawable(R.drawable.video_item_cover_default));
                // 仅本地 content/file 路径的封面在后台解码，同一路径不重复加载
                if (imageUrl != null && (imageUrl.startsWith("content") || imageUrl.startsWith("file"))) {
                    Context itemContext = holder.context;
                    // Cover width in pixels, passed to the decode task as a float.
                    float coverWidth = itemContext.getResources().getDimensionPixelOffset(R.dimen.film_widget_cover_width);
                    BitmapLoadCallback loadCallback = new BitmapLoadCallback(imageUrl);
                    Set<String> loadingPaths = NovelWidgetUtils.loadingPaths;
                    // loadingPaths is shared across slots and controllers, so two slots with the
                    // same URL start only one decode.
                    if (loadingPaths.contains(imageUrl)) {
                        NovelWidgetLogger.logDebug("NovelWidgetUtils", "setImageViewDrawable mLoadingPath contains:" + imageUrl);
                    } else {
                        NovelWidgetLogger.logDebug("NovelWidgetUtils", "setImageViewDrawable mLoadingPath add:" + imageUrl);
                        loadingPaths.add(imageUrl);
                        Uri uri = Uri.parse(imageUrl);
                        ExecutorCallback executorCallback = new ExecutorCallback(imageUrl, loadCallback);
                        UriDecodeTask decodeTask = new UriDecodeTask(uri, itemContext, coverWidth, executorCallback);
                        BackgroundExecutor.SingletonHolder.instance.fixedThreadPool.submit(decodeTask);
                        // Posted 1000 ms later with the same URL, on a timer that does not wait
                        // for the decode to finish.
                        AppExecutors.getInstance().mainHandler.postDelayed(new ClearLoadingPathRunnable(imageUrl), 1000L);
                    }
                }
            } else {
                holder.image.setImageBitmap(bitmap);
            }
        }
        // Set for empty slots too, with a null film, so the listener gets the slot index either
        // way.
        holder.itemView.setOnClickListener(new FilmClickListener(holder, index, filmInfo));
        // The place parameter is the slot number 1 to 4; ids stay in the list until the film list
        // changes.
        if (filmInfo != null && !reportedFilmIds.contains(filmInfo.getContentId())) {
            reportedFilmIds.add(filmInfo.getContentId());
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("place", String.valueOf(index));
            params.put("video_title", filmInfo.getTitle());
            params.put("video_url", filmInfo.getWebUrl());
            LauncherConnectManager.getInstance(context).reportEvent("732|001|02|006", 1, 1, params);
        }
    }


    /**
     * 轮换搜索框中的热词，每 6 秒一次。
     *
     * @return 本次是否展示了新的热词
     */
    public final boolean rotateSearchWord() {
        try {
            // Does nothing until onActive has run and normalView has been inflated.
            if (isActive && searchWordView != null) {
                if (refreshRunnable == null) {
                    refreshRunnable = () -> {
                        rotateSearchWord();
                    };
                }
                // Throttle: with the last rotation at 10000 ms and a call at 13000 ms, the 3000 ms
                // gap is under 6000, so the runnable is re-posted 6 s later and false is returned.
                if ((System.currentTimeMillis() - lastSearchTime) < 6000) {
                    AppExecutors.getInstance().mainHandler.postDelayed(refreshRunnable, 6000L);
                    return false;
                }
                lastSearchTime = System.currentTimeMillis();
                if (widgetInfo != null && widgetInfo.getHotWordList() != null && !widgetInfo.getHotWordList().isEmpty()) {
                    int len = widgetInfo.getHotWordList().size();
                    // Wraps around: with 3 words, index 2 becomes 0 and index -1 becomes 0.
                    searchWordIndex = (searchWordIndex + 1) % len;
                    String word = widgetInfo.getHotWordList().get(searchWordIndex);
                    // A null entry shows the default text, but the event below still reports the
                    // null word.
                    searchWordView.setText(word == null ? context.getString(R.string.widget_film_search_default) : word);
                    HashMap<String, String> params = new HashMap<String, String>();
                    params.put("place", "0");
                    params.put("searchWord", word);
                    LauncherConnectManager.getInstance(context).reportEvent("732|001|02|006", 1, 1, params);
                    // Keeps the cycle going: each successful rotation schedules the next one 6 s
                    // later.
                    AppExecutors.getInstance().mainHandler.postDelayed(refreshRunnable, 6000L);
                    return true;
                } else {
                    // With no hot words, the default text shows, nothing is rescheduled and false
                    // is returned, so onActive sends its own exposure.
                    String word = context.getString(R.string.widget_film_search_default);
                    searchWordView.setText(word);
                }
            }
            return false;
        } catch (Throwable throwable) {
            // Failures are reported and count as no rotation.
            LauncherConnectManager.getInstance(context).reportException(Log.getStackTraceString(throwable));
            return false;
        }
    }

    public static SharedPreferences getPreferences(Context npContext) {
        try {
            // Prefers the application context, so the static cache is not tied to a shorter-lived
            // context.
            if (npContext.getApplicationContext() != null) {
                npContext = npContext.getApplicationContext();
            }
            // Once set, the cached instance is returned whatever context later callers pass.
            if (sharedPrefs == null) {
                sharedPrefs = npContext.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
            }
            return sharedPrefs;
        } catch (Throwable throwable) {
        }
        // Any failure yields null, and every caller in this class checks for null before using the
        // result.
        return null;
    }


    public final void saveToPrefs() {
        NovelWidgetLogger.logDebug("FilmWidgetViewController", "refreshSp");
        SharedPreferences pref = getPreferences(this.context);
        if (pref != null) {
            SharedPreferences.Editor editor = pref.edit();
            // Null values remove their key, so the constructor's contains checks restore them as
            // null rather than false.
            if (isSupportWidget == null) {
                editor.remove(SP_KEY_IS_SUPPORT_WIDGET);
            } else {
                editor.putBoolean(SP_KEY_IS_SUPPORT_WIDGET, isSupportWidget);
            }
            if (hasUsedBrowser == null) {
                editor.remove(SP_KEY_HAS_USED_BROWSER);
            } else {
                editor.putBoolean(SP_KEY_HAS_USED_BROWSER, hasUsedBrowser);
            }
            if (widgetInfo == null) {
                editor.remove(SP_KEY_FILM_WIDGET_INFO);
            } else {
                // The constructor's isEmpty check treats an empty stored string as no info.
                editor.putString(SP_KEY_FILM_WIDGET_INFO, JsonUtils.toJsonOrEmpty(widgetInfo));
            }
            // apply commits to memory at once and writes to disk in the background, so this method
            // does not block on storage.
            editor.apply();
        }
        NovelWidgetLogger.logDebug("FilmWidgetViewController", "refreshSp end");
    }
}
