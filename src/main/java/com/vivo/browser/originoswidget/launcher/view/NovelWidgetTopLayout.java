/*
 * Hosts the top card carousel of the novel widget: a ViewPager2 whose adapter reports a fixed 60
 * pages and binds each one from the inherited mNovelDates list, plus a search bar that opens the
 * browser. Pages are laid out by a CoverPageTransformer with padding clipping turned off, so
 * neighbouring cards show beside the current one. When a page settles, checkLastPosition schedules
 * mCheckPosition, which nudges the pager one page if the transformer has no centre view. Those
 * nudges draw on a budget of 100 that is refilled only after a day once it is spent. forceUpdate
 * fakes a page turn by jumping three pages forward or back.
 */
package com.vivo.browser.originoswidget.launcher.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RemoteViews;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import app.icon.WidgetUtils;
import novel.widget.control.CoverPageTransformer;
import novel.widget.control.NovelWidgetViewController;
import novel.widget.model.NovelWidgetBase;
import novel.widget.util.NovelWidgetLogger;
import novel.widget.util.NovelWidgetUtils;

import com.vivo.browser.novel.widget.R;

import java.util.List;

@RemoteViews.RemoteView
public class NovelWidgetTopLayout extends ANovelWidgetLayout {
    private static final String TAG = "NovelWidgetTopLayout";
    /**
     * One day in milliseconds (86,400,000), which still fits in an int.
     */
    private static final int ONE_DAY = 1 * 24 * 60 * 60 * 1000;
    /**重试次数限制**/
    private int sMaxRefreshCounts = 100;
    /**
     * Its mCenterView is read by mCheckPosition to tell whether the centred card was actually laid
     * out.
     */
    private CoverPageTransformer mOverlapPageTransformer;
    private TextView mSearchTips;
    private ImageView mSearchIcon;
    private View mIndicator;
    private NovelSearchFrameLayout mNovelSearch;
    private View mBlurView;
    private Runnable mUpdateRunnable;
    /**
     * Start of the one-day wait for the retry budget; set at construction, when the budget reaches
     * -1, and when it is refilled.
     */
    private long mLastRefreshTime;
    /**用于模拟翻页**/
    private volatile int mForceUpdateCounts = 0;

    /**
     * Runs 200 ms after checkLastPosition sees a position other than 1. It acts only when the
     * transformer has no centre view. It then moves one page in the direction of the last move,
     * comparing the inherited mCurrentPosition and mPrePosition: going from 10 to 11 jumps to 12,
     * otherwise it goes to the previous page.
     */
    private Runnable mCheckPosition = () -> {
        if(mOverlapPageTransformer != null && mOverlapPageTransformer.mCenterView == null){
            NovelWidgetLogger.logInfo(TAG, "checkPosition err");
            // 如果当前View根本就没加载进来，则强制加载一次
            if(mCurrentPosition - mPrePosition > 0){
                mViewPager.setCurrentItem(mCurrentPosition + 1, true);

            }else {
                mViewPager.setCurrentItem(mCurrentPosition - 1, true);
            }
            // 消耗一次重试次数
            sMaxRefreshCounts--;
            // The timestamp is taken only on the exact step to -1, so with a budget of 100 the
            // 101st failed check starts the one-day pause. checkLastPosition then sees a negative
            // count and skips checks until the day has passed.
            if(sMaxRefreshCounts == -1){
                mLastRefreshTime = System.currentTimeMillis();
            }
        }
    };

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Clearing the centre view and removing the pending check stops a delayed check from
        // moving a pager that has left the window.
        if (mOverlapPageTransformer != null) {
            mOverlapPageTransformer.mCenterView = null;
        }
        removeCallbacks(mCheckPosition);
    }

    public NovelWidgetTopLayout(Context context) {
        this(context, null);
    }

    public NovelWidgetTopLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NovelWidgetTopLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.novel_widget_item_layout, this, true);
        mViewPager = findViewById(R.id.novel_widget_viewpage_top);
        mBlurView = findViewById(R.id.novel_blur_top);
        mNovelSearch = findViewById(R.id.novel_widget_search_layout);
        mSearchTips = findViewById(R.id.novel_search_tips);
        mIndicator = findViewById(R.id.novel_indicator);
        mSearchIcon = findViewById(R.id.novel_widget_search_icon);
        // The adapter and transformer must be in place before setCurrentItem, since the pager can
        // only move to pages the adapter reports.
        initTopAdapter(mViewPager);
        int realPos = ANovelWidgetLayout.getOriginalPosition(3);
        mViewPager.setCurrentItem(realPos , true);
        // Makes the pager run the transformer on the pages it already holds, so the first cards
        // are stacked without waiting for a scroll.
        mViewPager.requestTransform();
        initListener();
        // Starting the clock here means a later refill of the retry budget is measured from
        // construction at the earliest.
        mLastRefreshTime = System.currentTimeMillis();
        onThemeChange();
        //控制字体大小
        WidgetUtils.applyFontScaleTextSize(getContext(), mSearchTips);
    }

    private void initListener() {
        if(mNovelSearch != null){
            mNovelSearch.setOnClickListener(this::onSearchClick);
        }
    }

    /**
     * Casts child 0 to RecyclerView, relying on ViewPager2 keeping its RecyclerView as first
     * child. Clearing its child-attach listeners drops the pager's own checks on page layout
     * params. Turning off clipToPadding lets cards outside the padded area still draw, so side
     * cards peek in.
     */
    private void initRevealWidth(ViewPager2 viewPager2){
        // 去除左右边距以展现左右卡片
        RecyclerView recyclerViews = ((RecyclerView) viewPager2.getChildAt(0));
        // 清除hook listener 去除padding的限制
        recyclerViews.clearOnChildAttachStateChangeListeners();
        recyclerViews.setClipToPadding(false);
    }

    private void initTopAdapter(ViewPager2 viewPager2) {
        mAdapter = new TopAdapter();
        mOverlapPageTransformer = new CoverPageTransformer();
        viewPager2.setAdapter((TopAdapter)mAdapter);
        viewPager2.setPageTransformer(mOverlapPageTransformer);
        initRevealWidth(viewPager2);
        NovelWidgetLogger.logDebug(TAG, "initTopAdapter");
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    public static class TopViewHolder extends RecyclerView.ViewHolder {
        public NovelWidgetTopView topView;

        public TopViewHolder(NovelWidgetTopView topView) {
            super(topView);
            this.topView = topView;
        }
    }

    /**
     * 小说widget的tab card adapter
     */
    public class TopAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        @Override
        public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            NovelWidgetTopView topView = new NovelWidgetTopView(getContext());
            TopViewHolder topViewHolder = new TopViewHolder(topView);
            return topViewHolder;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // The adapter position (0 to 59) is mapped by getRealPosition with a count of 3 before
            // it indexes mNovelDates.
            position = ANovelWidgetLayout.getRealPosition(position, 3);
            if(holder instanceof TopViewHolder) {
                TopViewHolder topViewHolder = (TopViewHolder)holder;
                NovelWidgetBase widgetBase = null;
                // When the list holds fewer items than the mapped index, the view is bound with
                // null instead of throwing, so pages can render before data arrives.
                if(mNovelDates.size() > position){
                    widgetBase = mNovelDates.get(position);
                }
                topViewHolder.topView.bindDate(widgetBase);
            }
        }
        @Override
        public int getItemCount() {
            // A fixed count independent of mNovelDates, which leaves the pager room to scroll back
            // and forth around its starting page.
            return 60;
        }

        /**
         * Each time a card is reattached, its image is refreshed through imageUpdate with null.
         */
        @Override
        public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
            if(holder.itemView instanceof NovelWidgetTopView) {
                ((NovelWidgetTopView)(holder.itemView)).imageUpdate(null);
            }
        }
    }

    private void onSearchClick(View view) {
        // Reports the click as a trace event before handing off to the browser with this widget's
        // controller.
        WidgetUtils.reportTraceDelayEvent(
                "356|002|01|006", null, this);
        NovelWidgetUtils.jumpToBrowser(getContext(), NovelWidgetViewController.getController(this),
                null, "4", false, false, this);
    }

    @Override
    public void checkLastPosition(int position){
        // 重试次数用完后，1天后才重置
        if(sMaxRefreshCounts < 0 ){
            long nowTime = System.currentTimeMillis();
            // Math.abs keeps a clock set backwards from counting as a day passed. Within the day
            // the method returns without scheduling anything; after it the budget goes back to
            // 100.
            if (Math.abs(nowTime - mLastRefreshTime)
                   < ONE_DAY) {
               return;
           } else {
                mLastRefreshTime = nowTime;
                sMaxRefreshCounts = 100;
            }

        }
        // Any position other than 1 replaces a pending check with a new one 200 ms out, so rapid
        // calls collapse into a single check. Position 1 simply cancels it.
        if(position != 1){
            removeCallbacks(mCheckPosition);
            postDelayed(mCheckPosition, 200L);
            return;
        }
        // 取消位置检查
        removeCallbacks(mCheckPosition);
    }

    @Override
    public void forceUpdate(){
        // Only one update runnable exists at a time. A new one is made when none is pending;
        // otherwise the pending one is taken off the queue and posted again, so repeated calls
        // before it runs yield a single jump. It nulls itself after running, so the next call
        // builds a fresh one.
        if(mUpdateRunnable == null){
            mUpdateRunnable = () -> {
                if(mViewPager != null){
                    mForceUpdateCounts++;
                    // Odd counts jump forward three pages and even counts go back, so the first
                    // call moves from 30 to 33 and the second returns to 30. The cards rebind
                    // without the pager drifting.
                    if(mForceUpdateCounts % 2
                            == 0){
                        mViewPager.setCurrentItem(mViewPager.getCurrentItem() - 3, true);
                    }else {
                        mViewPager.setCurrentItem(mViewPager.getCurrentItem() + 3, true);
                    }
                }
                mUpdateRunnable = null;
            };
        }else {
            removeCallbacks(mUpdateRunnable);
        }
        post(mUpdateRunnable);
    }

    @Override
    public void onNovelPageSelected(int pre, int ready) {
        NovelWidgetLogger.logDebug(TAG, "onNovelPageSelected:"
                + pre + "," + ready);
        super.onNovelPageSelected(pre, ready);
    }

    @Override
    public void onPageWidgetSelected(int status) {
        NovelWidgetLogger.logDebug(TAG, "onPageWidgetSelected:"
                + status);
        super.onPageWidgetSelected(status);
    }

    public void onThemeChange() {
        // Returns early only when the search frame is missing; the other views are used without
        // checks.
        if (mNovelSearch == null) {
            return;
        }
        // Re-reads colours and drawables from resources so a theme switch picks up the current
        // values. The search icon is tinted with the same colour as the tips text.
        int color = getResources().getColor(R.color.widget_text_color_3);
        mNovelSearch.setBackground(getResources().getDrawable(R.drawable.novel_widget_search_bg));
        mSearchTips.setTextColor(color);
        mIndicator.setBackground(getResources().getDrawable(R.drawable.novel_widget_indicator_bg));
        mSearchIcon.setBackground(WidgetUtils.getTintedSvgDrawable(getContext(),
                R.drawable.film_widget_search_icon, color));
    }

    public void setSearchLayoutCallback(NovelSearchFrameLayout.Callback callback) {
        if (mNovelSearch != null) {
            mNovelSearch.setCallback(callback);
        }
    }

    @Override
    public void updateWidgetDataList(List<NovelWidgetBase> list) {
        // 在刷新的时候使用蒙层
        if (mNovelDates != null && !mNovelDates.isEmpty()
                && mViewPager != null && mViewPager.getVisibility() == VISIBLE) {
            // The blur overlay is applied only when cards are already shown and the pager is
            // visible, so the first load and a hidden pager get no blur.
            setRenderEffect(mBlurView);
        }
        super.updateWidgetDataList(list);
    }
}
