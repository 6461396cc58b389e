package com.vivo.browser.hotlistwidget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import app.hotlist.connect.HotListServiceConnectManager;
import app.hotlist.connect.HotListWidgetController;
import app.hotlist.widget.HotListWidgetUtils;
import app.widget.ColorThemeDataManager;
import app.widget.WidgetManager;
import app.widget.WidgetStyle;

import c.f.a.hotlist.HotListWidgetBinderCallBackManager;
import c.f.a.hotlist.HotListWidgetServiceConnectManager;

import com.vivo.browser.novel.widget.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import standin.browser.BrowserData;
import standin.launcher.Launcher;

@RunWith(RobolectricTestRunner.class)
public class HotListWidgetJobsTest {
    /**
     * Passed first to every launcher start; some tests add a second data file after it to set up
     * their scenario.
     */
    private static final String DATA = "stubs/data/hotlist.json";
    private Launcher launcher;
    /**
     * App-widget id of the widget the current test placed, set by show() or directly; the launcher
     * calls in each test use it.
     */
    private int id;

    @Before
    public void freshProcess() {
        // Statics of the widget app outlive Robolectric's per-test Application.
        HotListServiceConnectManager.instance = null;
        HotListWidgetServiceConnectManager.instance = null;
        // This callback list lives inside a holder's instance that nulling cannot reset, so it is
        // cleared in place; otherwise registrations from an earlier test would still be counted.
        HotListWidgetBinderCallBackManager.SingletonHolder.instance.callBacks.clear();
        HotListWidgetController.cachedInfo = null;
        HotListWidgetController.supportV1 = null;
        HotListWidgetController.hasUsedBrowser = null;
        HotListWidgetUtils.sp = null;
        c.f.a.widget.ui.WidgetUtils.sharedPreferences = null;
        app.icon.WidgetUtils.appConfig = null;
        WidgetManager.instance = null;
    }

    /** Starts the launcher on the data, places and shows the widget: its service's first request fetches the list. */
    private View show(String... data) throws Exception {
        launcher = Launcher.start(data);
        id = launcher.place(HotListWidgetProvider.class);
        View view = launcher.view(id);
        // The view is obtained before idling so the queued first fetch runs and updates it; tests
        // read texts right after show() and would otherwise see only the layout's defaults.
        launcher.idle();
        return view;
    }

    /** The service fetches at most once in 3 s of wall-clock time: move its last fetch 3 s back. */
    private void throttleLapses() {
        // Subtracting keeps the value relative to the real clock: a fetch recorded at t becomes
        // t-3000, so a request made now counts as at least 3 s after it.
        HotListWidgetServiceConnectManager.getInstance(launcher.app).lastRequestTime -= 3000;
    }

    /**
     * Returns every recorded event whose text starts with prefix, in the order BrowserData lists
     * them; a fresh list is built on each call.
     */
    private static List<String> events(String prefix) {
        List<String> out = new ArrayList<>();
        for (String event : BrowserData.events()) {
            if (event.startsWith(prefix)) {
                out.add(event);
            }
        }
        return out;
    }

    /** Binder calls run on a background thread: idle until the data app got count such events (a few s at most). */
    private List<String> awaitEvents(String prefix, int count) {
        // Stops as soon as count matching events exist; after 15 idle rounds it returns whatever
        // matched, so callers still assert the size, as the tap test does with 3.
        for (int round = 0; round < 15 && events(prefix).size() < count; round++) {
            launcher.idle();
        }
        return events(prefix);
    }

    private static TextView text(View view, int id) {
        return (TextView) view.findViewById(id);
    }

    @Test
    public void placePushesLayoutWithIconColorsAndRadiusIsDroppedOnDelete() throws Exception {
        launcher = Launcher.start(DATA);
        ColorThemeDataManager colors = ColorThemeDataManager.getInstance(launcher.app);
        // The colour manager is set before placing, so the icon-colour update that placement
        // delivers already finds simple mode and the forced colour 0xFF123456.
        colors.simpleMode = true;
        colors.forceColor = 0xFF123456;
        id = launcher.place(HotListWidgetProvider.class);
        View view = launcher.view(id);

        assertEquals("widget_feeds_hotlist", launcher.layoutName(id));
        // onIconColorChanged arrived: simple mode paints the rank with the forced colour.
        assertEquals(0xFF123456, text(view, R.id.hot_list_topic_title_rank_first).getCurrentTextColor());

        // The extras carry the radius as a JSON array keyed by this widget's id; the test only
        // checks that a per-id preference entry is stored and later removed.
        Bundle radius = new Bundle();
        radius.putInt("widget_type", 8);
        radius.putString("RADIUS_CHANGED", "[{\"id\":" + id + ",\"radius\":30}]");
        launcher.update(id, radius);
        String key = "radius_changed_data_" + id;
        assertTrue(c.f.a.widget.ui.WidgetUtils.getSharedPreferences2(launcher.app).contains(key));

        // Removal must drop the stored radius entry for this id and also make the widget send a
        // refresh event to the data app.
        launcher.remove(id);
        assertFalse(c.f.a.widget.ui.WidgetUtils.getSharedPreferences2(launcher.app).contains(key));
        assertTrue(BrowserData.events().contains("hotlist:refresh"));
    }

    @Test
    public void showsTheBrowsersHotList() throws Exception {
        View view = show(DATA);
        List<String> texts = launcher.texts(id);
        // Formatted in the JVM's default time zone, so the expected label follows the machine the
        // test runs on rather than a fixed string.
        String time = new SimpleDateFormat("HH:mm").format(new Date(1765965600000L));
        assertTrue(texts.toString(), texts.contains("tv_hot_list_update_time=" + time + "更新"));
        assertTrue(texts.contains("hot_list_topic_title_rank_first=1"));
        assertTrue(texts.contains("tv_hot_list_topic_title_first=北方迎来今冬首场大范围降雪"));
        assertTrue(texts.contains("tv_hot_list_topic_title_second=新一代国产大飞机完成试飞"));
        assertTrue(texts.contains("tv_hot_list_topic_title_third=冬至各地习俗盘点"));
        assertFalse(texts.toString(), texts.toString().contains("年末消费季"));
        // Tag 2 (hot) on the first row, tag 0 (none) on the third.
        assertTrue(text(view, R.id.tv_hot_list_topic_title_first).getCompoundDrawables()[2] != null);
        assertNull(text(view, R.id.tv_hot_list_topic_title_third).getCompoundDrawables()[2]);
        // Showing the widget registers with the browser exactly once.
        assertEquals(1, events("hotlist:registerCallback").size());
    }

    @Test
    public void tapsOpenTheBrowserAndAreReported() throws Exception {
        show(DATA);
        // Called only to drain the activities started so far, so each get(0) below is the Intent
        // from the tap just made; the later get(0) calls rely on each call draining too.
        launcher.startedActivities();

        launcher.tap(id, "fl_hot_list_topic_first");
        Intent detail = launcher.startedActivities().get(0);
        assertEquals("com.vivo.browser", detail.getPackage());
        // The expected link is built with the widget's own helper, so this checks which URL goes
        // in, not the link format.
        assertEquals(app.icon.WidgetUtils.buildHotListDeepLink("https://news.example/article/1001"), detail.getDataString());
        assertEquals("1", detail.getStringExtra("from_browser_hot_list_widget"));
        assertEquals("1", detail.getStringExtra("dp_jump_to_detail_page"));
        assertTrue(detail.getBooleanExtra("isWidgetNew", false));

        // The third item has an empty detail URL: the browser's home page opens instead.
        launcher.tap(id, "fl_hot_topic_third");
        Intent home = launcher.startedActivities().get(0);
        assertTrue(home.getDataString(), home.getDataString().contains("path_type=2"));
        assertNull(home.getStringExtra("dp_jump_to_detail_page"));

        launcher.tap(id, "hot_list_more_container");
        Intent more = launcher.startedActivities().get(0);
        assertTrue(more.getDataString(), more.getDataString().contains("HotListLandingPageTab"));
        assertEquals("1", more.getStringExtra("dp_jump_to_hot_list"));

        // One click report per tap, in tap order: the first carries the first item's id and
        // position 1, and the third, from the "more" container, carries click type 2.
        List<String> clicks = awaitEvents("hotlist:reportExpose 488|003|01|006", 3);
        assertEquals(clicks.toString(), 3, clicks.size());
        assertTrue(clicks.get(0), clicks.get(0).contains("hotspot_click_type=1")
                && clicks.get(0).contains("hotspot_id=H1001") && clicks.get(0).contains("position=1"));
        assertTrue(clicks.get(2), clicks.get(2).contains("hotspot_click_type=2"));
    }

    @Test
    public void hostStateSyncsReportsAndRestyles() throws Exception {
        View view = show(DATA);
        HotListWidgetServiceConnectManager service = HotListWidgetServiceConnectManager.getInstance(launcher.app);

        // Registrations so far; reactivating within the refresh interval must not add to this
        // count.
        int asked = events("hotlist:registerCallback").size();
        launcher.active(id, false);
        assertFalse("inactive unbinds the browser", service.isBinderAlive());
        // Ages the last fetch so the 3 s limit does not hold back what reactivation triggers; what
        // remains to test is the refresh interval below.
        throttleLapses();
        launcher.active(id, true);
        // The reports wait for the browser to be bound again; the expose of every item comes last.
        String fourthItem = "hotlist:reportExpose 488|002|02|006 {component_location=-1, hotspot_id=H1004";
        // Waits on the fourth item's expose because it is the last report; by then the other
        // reports checked with plain events() have arrived.
        assertEquals(1, awaitEvents(fourthItem, 1).size());
        assertEquals(1, events("hotlist:reportExpose 488|003|02|006").size());
        assertEquals(1, events("hotlist:reportEvent 02476|006").size());
        assertTrue("active binds the browser again", service.isBinderAlive());
        // Within the list's refresh interval the browser is not asked again.
        assertEquals(asked, events("hotlist:registerCallback").size());

        Thread.sleep(250);
        WidgetManager.getInstance(launcher.app).updateFontSize(1.5f, WidgetStyle.HOTLIST_WIDGET_STYLE);
        launcher.idle();
        float base = launcher.app.getResources().getDimensionPixelOffset(R.dimen.widget_hotlist_title_text_size);
        // A font factor of 1.5 is expected to give 1.25 times the dimen, the same size the 1.6
        // test expects, so the factor stops at 1.25.
        assertEquals(base * 1.25f, text(view, R.id.tv_hot_list_topic_title_first).getTextSize(), 0.01f);

        Thread.sleep(250);
        WidgetManager.getInstance(launcher.app).updateIconColor(WidgetStyle.HOTLIST_WIDGET_STYLE, null, true, 0xFF00AA00, 0, 0);
        launcher.idle();
        // Simple mode with forced colour 0xFF00AA00 must repaint the second rank's text with
        // exactly that colour.
        assertEquals(0xFF00AA00, text(view, R.id.hot_list_topic_title_rank_second).getCurrentTextColor());
    }

    @Test
    public void browserWithoutWidgetV1IsNotAsked() throws Exception {
        // When the second data file is in effect, the widget never registers with the browser and
        // keeps its built-in first title.
        show(DATA, "src/test/resources/data/hotlist-v1-off.json");

        assertTrue(events("hotlist:registerCallback").isEmpty());
        assertTrue(launcher.texts(id).contains("tv_hot_list_topic_title_first=育儿补贴免征个人所得税"));
    }

    @Test
    public void systemFontScaleCountsOnlyThroughTheCap() throws Exception {
        View view = show(DATA);
        float base = launcher.app.getResources().getDimensionPixelOffset(R.dimen.widget_hotlist_title_text_size);
        // The system font scale is raised too; the rendered size must still be 1.25 times the
        // base, so the system scale does not raise it past that.
        RuntimeEnvironment.setFontScale(1.6f);

        Thread.sleep(250);
        WidgetManager.getInstance(launcher.app).updateFontSize(1.6f, WidgetStyle.HOTLIST_WIDGET_STYLE);
        launcher.idle();
        assertEquals(base * 1.25f, text(view, R.id.tv_hot_list_topic_title_first).getTextSize(), 0.01f);
    }

    @Test
    public void anEmptyListFromTheBrowserKeepsTheDefaultList() throws Exception {
        show(DATA, "src/test/resources/data/hotlist-empty.json");

        // The browser is asked once, but its empty list does not replace the built-in one.
        assertEquals(1, events("hotlist:registerCallback").size());
        assertTrue(launcher.texts(id).contains("tv_hot_list_topic_title_first=育儿补贴免征个人所得税"));
        // Still on the default list, so "more" opens the browser's home page, not the landing page.
        launcher.startedActivities();
        launcher.tap(id, "hot_list_more_container");
        // On the default list the "more" tap carries path_type=2 in its data, like the empty-URL
        // item tap above.
        assertTrue(launcher.startedActivities().get(0).getDataString().contains("path_type=2"));
    }
}
