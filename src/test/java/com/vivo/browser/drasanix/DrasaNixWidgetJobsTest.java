/*
 * Tests the DrasaNix widget through the Launcher helper. show() starts the app from the base data
 * plus an optional test file, places DrasaNixWidgetProvider and idles until the data is drawn.
 * Tests then check which containers each status shows, the hot-topic texts, the deep links and
 * click reports from taps, carousel timing, host active state, font scaling, radius storage and
 * redraws. Singletons and static caches are reset before each test, and the widget's controller is
 * read from ConnectManager's observers.
 */
package com.vivo.browser.drasanix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import app.drasanix.widget.DrasaNixWidgetConnectManager;
import app.drasanix.widget.WidgetBinderCallBackManager;
import app.drasanix.widget2.CarouselManager;
import app.drasanix.widget2.ConnectManager;
import app.novel.widget.drasanix.controller.DrasaNixWidgetViewController;
import app.widget.ColorThemeDataManager;
import app.widget.WidgetManager;
import app.widget.WidgetStyle;

import com.vivo.browser.drasanix.bean.ScoreSegment;
import com.vivo.browser.novel.widget.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import standin.browser.BrowserData;
import standin.launcher.Launcher;

/** The DrasaNix widget's jobs, run through the launcher and data-app stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class DrasaNixWidgetJobsTest {
    /**
     * Set by show() and used by the helpers below, so each test must call show() before using
     * them.
     */
    private Launcher launcher;
    private int id;

    @Before
    public void resetSingletons() {
        ConnectManager.instance = null;
        CarouselManager.instance = null;
        DrasaNixWidgetConnectManager.INSTANCE = null;
        WidgetBinderCallBackManager.CallBackManagerHolder.INSTANCE.callbacks.clear();
        DrasaNixWidgetViewController.sWidgetInfo = null;
        DrasaNixWidgetViewController.sSupportWidgetV1 = null;
        DrasaNixWidgetViewController.sHasUsedBrowser = null;
        // The font scale goes back to 1 so that the font test measures growth from unscaled text.
        DrasaNixWidgetViewController.sCurrentFontScale = 1f;
        c.f.a.widget.ui.WidgetUtils.sharedPreferences = null;
        app.icon.WidgetUtils.appConfig = null;
        WidgetManager.instance = null;
        app.hotlist.connect.HotListServiceConnectManager.instance = null;
    }

    /** Starts with the start's data plus the given test data, places the widget and shows it. */
    private View show(String data) throws Exception {
        // With null, only the base data is loaded. Otherwise the named test file is passed after
        // the base file.
        launcher = data == null ? Launcher.start("stubs/data/drasanix.json")
                : Launcher.start("stubs/data/drasanix.json", "src/test/resources/data/" + data);
        id = launcher.place(DrasaNixWidgetProvider.class);
        View view = launcher.view(id);
        // idle() runs the posted work, so the view already shows the delivered data when show()
        // returns.
        launcher.idle();
        return view;
    }

    private DrasaNixWidgetViewController controller() {
        // The first registered observer is this test's widget only because each test places a
        // single widget.
        return ConnectManager.getInstance(launcher.app).observers.get(0);
    }

    private SharedPreferences prefs() {
        // Mode 0 is Context.MODE_PRIVATE.
        return launcher.app.getSharedPreferences("drasanix_sp", 0);
    }

    /**
     * Only VISIBLE counts as shown, so INVISIBLE and GONE both give false.
     */
    private static boolean shown(View root, int viewId) {
        return root.findViewById(viewId).getVisibility() == View.VISIBLE;
    }

    private static String text(View root, int viewId) {
        return ((TextView) root.findViewById(viewId)).getText().toString();
    }

    private List<String> clicks() {
        List<String> out = new ArrayList<>();
        for (String event : BrowserData.events()) {
            // Keeps the whole event string, prefix included, so the report fields are matched
            // against the full entry.
            if (event.startsWith("drasanix traceEvent 707|001|01|006")) {
                out.add(event);
            }
        }
        return out;
    }

    @Test
    public void placeAppliesThemeRadiusReachesViewAndDeleteForgetsIt() throws Exception {
        // The theme is set before show() so that simple mode and the forced colour are in place
        // when the widget first draws.
        ColorThemeDataManager theme = ColorThemeDataManager.getInstance(org.robolectric.RuntimeEnvironment.getApplication());
        theme.simpleMode = true;
        theme.forceColor = 0xFF123456;
        View view = show(null);
        assertEquals("widget_drasanix_four_column_two_row_os6", launcher.layoutName(id));
        assertEquals(0xFF123456, ((TextView) view.findViewById(R.id.tv_hot_topic_title)).getCurrentTextColor());

        Bundle extras = new Bundle();
        extras.putInt("widget_type", 8);
        // A JSON array of per-widget entries. The id must match this widget; with id 3 the string
        // is [{"id":3,"outter_corner_value":24,"scale_value":1}].
        extras.putString("RADIUS_CHANGED", "[{\"id\":" + id + ",\"outter_corner_value\":24,\"scale_value\":1}]");
        launcher.update(id, extras);
        // The radius is stored per widget under radius_changed_data_<id>, and the controller's
        // live item holds the same value.
        assertTrue(prefs().getString("radius_changed_data_" + id, "").contains("24"));
        assertEquals(24.0, controller().radiusChangedItem.getOutterCornerValue(), 0.01);
        launcher.remove(id);
        assertFalse(prefs().contains("radius_changed_data_" + id));
    }

    @Test
    public void statusOneShowsCountdownAndSmallSearchButtons() throws Exception {
        View view = show(null);
        assertTrue(BrowserData.events().contains("drasanix registerCallback"));
        assertTrue(shown(view, R.id.ll_drasanix_hot_topics_container));
        assertTrue(shown(view, R.id.ll_drasanix_count_down_search_universities_majors_container));
        assertFalse(shown(view, R.id.ll_drasanix_scores_preference_container));
        // The title and the two numbered topic lines come from the base data. The " [tag]" suffix
        // marks a topic that carries a tag.
        assertEquals("高考热点", text(view, R.id.tv_hot_topic_title));
        assertEquals("1 志愿填报时间公布 [tag]", text(view, R.id.tv_hot_topic_first));
        assertEquals("2 强基计划解读", text(view, R.id.tv_hot_topic_second));
        // The base data alone puts the controller in status 1.
        assertEquals(1, controller().status);
    }

    @Test
    public void statusTwoShowsBigSearchButtons() throws Exception {
        // The status-2 file swaps the countdown row for the big search buttons and hides the
        // new-list entry.
        View view = show("drasanix_status2.json");
        assertTrue(shown(view, R.id.ll_drasanix_search_universities_majors_container));
        assertFalse(shown(view, R.id.ll_drasanix_count_down_search_universities_majors_container));
        assertFalse(shown(view, R.id.ll_drasanix_college_preference_selectio_create_new_preference_list_container));
        assertEquals("考场热点", text(view, R.id.tv_hot_topic_title));
    }

    @Test
    public void statusThreeShowsPreferenceButtonsAndNewListEntry() throws Exception {
        // In status 3 the hot topics stay visible next to the preference buttons, and the list
        // entry offers a new list.
        View view = show("drasanix_status3.json");
        assertTrue(shown(view, R.id.ll_drasanix_college_preference_selectio_create_new_preference_list_container));
        assertTrue(shown(view, R.id.ll_drasanix_hot_topics_container));
        assertEquals("热点话题", text(view, R.id.tv_hot_topic_title));
        assertEquals("新建志愿表", text(view, R.id.tv_create_new_preference_list));
    }

    @Test
    public void statusFourShowsScoreChartAndCounts() throws Exception {
        // Status 4 replaces the hot topics with the score chart. The region, the three counts and
        // the list entry label come from the status-4 file.
        View view = show("drasanix_status4.json");
        assertTrue(shown(view, R.id.ll_drasanix_scores_preference_container));
        assertFalse(shown(view, R.id.ll_drasanix_hot_topics_container));
        assertEquals("浙江·物化生", text(view, R.id.tv_region_subject_combo));
        assertEquals("31", text(view, R.id.tv_impactable_num));
        assertEquals("42", text(view, R.id.tv_safe_num));
        assertEquals("53", text(view, R.id.tv_guaranteed_num));
        assertEquals("我的志愿表", text(view, R.id.tv_create_new_preference_list));
    }

    @Test
    public void invalidDataKeepsThePreviousWidget() throws Exception {
        View view = show("drasanix_bad.json");
        assertTrue(BrowserData.events().contains("drasanix registerCallback"));
        // The bad file must be rejected entirely: the status does not become 4, the chart stays
        // hidden, and the stored info keeps a data version other than "bad".
        assertNotEquals(4, controller().status);
        assertFalse(shown(view, R.id.ll_drasanix_scores_preference_container));
        assertNotEquals("bad", DrasaNixWidgetViewController.sWidgetInfo.getScoresPreference().getDataVersion());
    }

    @Test
    public void carouselRotatesWhileActiveStopsWhenInactiveAndResumes() throws Exception {
        View view = show(null);
        assertEquals("1 志愿填报时间公布 [tag]", text(view, R.id.tv_hot_topic_first));
        // One 5 s step moves both rows on by one topic.
        launcher.pass(Duration.ofSeconds(5));
        assertEquals("1 各省分数线汇总", text(view, R.id.tv_hot_topic_first));
        assertEquals("2 专业选择指南 [tag]", text(view, R.id.tv_hot_topic_second));
        launcher.active(id, false);
        // 12 s inactive would be more than two steps, yet the first row must not change while
        // inactive.
        launcher.pass(Duration.ofSeconds(12));
        assertEquals("1 各省分数线汇总", text(view, R.id.tv_hot_topic_first));
        launcher.active(id, true);
        launcher.pass(Duration.ofSeconds(5));
        // Once active again, the next 5 s step brings the base data's first topic back to the
        // first row.
        assertEquals("1 志愿填报时间公布 [tag]", text(view, R.id.tv_hot_topic_first));
    }

    @Test
    public void tapsOpenDeepLinksAndReportClicks() throws Exception {
        View view = show(null);
        // Clears the activities recorded so far, so only the four clicks below are counted.
        launcher.startedActivities();
        launcher.tap(id, "ll_count_down");
        launcher.tap(id, "ll_search_universities_small");
        launcher.tap(id, "fl_hot_topic_first");
        long now = SystemClock.uptimeMillis();
        // A raw down/up at (10, 10) on the root view is the fourth click, made by touch instead of
        // by view name.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 10, 10, 0));
        // idle() lets the click work posted by the touch events run before the intents are read.
        launcher.idle();
        List<Intent> started = launcher.startedActivities();
        assertEquals(4, started.size());
        StringBuilder uris = new StringBuilder();
        for (Intent intent : started) {
            assertEquals("1", intent.getStringExtra("from_browser_gao_kao_widget"));
            // toUri(0) puts the action, data and extras in one string, so one search covers all
            // four intents.
            uris.append(intent.toUri(0)).append('\n');
        }
        assertTrue(uris.toString().contains("to_channel_id=95"));
        assertTrue(uris.toString().contains("searchCollege"));
        assertTrue(uris.toString().contains("news.example/gaokao/1"));
        String clicks = clicks().toString();
        // Each click is reported once. The regex wants function_name 1 to 4 each followed by a
        // comma or a brace, so "1" cannot match "10", and (?s) lets the match cross the newlines
        // between entries.
        assertEquals(4, clicks().size());
        for (String name : new String[] {"1", "2", "3", "4"}) {
            assertTrue(clicks, clicks.matches("(?s).*function_name=" + name + "[,}].*"));
        }
    }

    @Test
    public void hostStateActiveFontAndResize() throws Exception {
        View view = show(null);
        launcher.active(id, false);
        // Going inactive drops the service connection, and going active again binds a new one.
        assertEquals(null, DrasaNixWidgetConnectManager.getInstance(launcher.app).service);
        launcher.active(id, true);
        assertNotNull(DrasaNixWidgetConnectManager.getInstance(launcher.app).service);
        assertTrue(BrowserData.events().stream().anyMatch(e -> e.startsWith("drasanix traceEvent 707|002|02|006")));
        // the browser's V1 support goes to the launcher's setVisible, which stores it
        assertTrue(prefs().getBoolean("is_support_drasanix_widget_v1", false));

        TextView first = view.findViewById(R.id.tv_hot_topic_first);
        // The size is read before scaling. A scale of 1.5 must give 1.25 times that size within
        // half a pixel, for example 20 px becomes 25 px.
        float size = first.getTextSize();
        WidgetManager.getInstance(launcher.app).updateFontSize(1.5f, WidgetStyle.DRASANIX_WIDGET_STYLE);
        launcher.idle();
        assertEquals(size * 1.25f, first.getTextSize(), 0.5f);

        int margin = launcher.app.getResources().getDimensionPixelOffset(R.dimen.widget_drasanix_layout_margin);
        // The count-down row's width is checked against the host's HEIGHT less two layout margins.
        assertEquals(Launcher.HEIGHT - 2 * margin, view.findViewById(R.id.ll_count_down).getLayoutParams().width);
    }

    @Test
    public void forcedRedrawsDoNotShiftTheCurveAgain() throws Exception {
        View view = show("drasanix_status4.json");
        List<ScoreSegment> yfyd = DrasaNixWidgetViewController.sWidgetInfo.getScoresPreference().getYfyd();
        // The first score segment's tempNum is read before the redraws, and the status-4 data
        // gives it the value 10.
        int before = yfyd.get(0).getTempNum();
        // Two forced icon-colour updates redraw the widget twice. The segment must keep its value,
        // so redrawing does not shift the curve again.
        WidgetManager.getInstance(launcher.app).updateIconColor(WidgetStyle.DRASANIX_WIDGET_STYLE, new int[] {id},
                false, 0, 0, 0);
        WidgetManager.getInstance(launcher.app).updateIconColor(WidgetStyle.DRASANIX_WIDGET_STYLE, new int[] {id},
                false, 0, 0, 0);
        launcher.idle();
        assertEquals(before, yfyd.get(0).getTempNum());
        assertEquals(10, before);
        assertTrue(shown(view, R.id.ll_drasanix_scores_preference_container));
    }
}
