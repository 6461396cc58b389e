package com.vivo.browser.welfarewidget;

import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.widget.ImageView;

import com.vivo.browser.novel.widget.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import app.welfare.connect.WelfareServiceConnectManager;
import app.welfare.connect.WelfareWidgetViewController;
import novel.widget.util.NovelWidgetUtils;
import standin.browser.BrowserData;
import standin.launcher.Launcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class WelfareWidgetJobsTest {
    private static final String DATA = "stubs/data/welfare.json";
    /**
     * Overlay folder; like DATA, the path resolves against the working directory the tests run in.
     */
    private static final String TEST = "src/test/resources/data/";
    private static final String BOOK = "N086644269765307141128";
    /**
     * Prefix that every click report shares; each test appends the expected payload map after the
     * trailing space.
     */
    private static final String CLICK = "welfare:reportEvent 731|001|01|006 1 1 ";

    private Launcher launcher;
    /**
     * Stays 0 until show places a widget, so removeWidget skips removal then.
     */
    private int id;

    @Before
    public void newProcess() {
        // Static state survives from one test to the next in the same JVM. Nulling the instance
        // and prefs fields and emptying the small-bitmap cache lets each test begin as a new
        // process would.
        WelfareServiceConnectManager.instance = null;
        WelfareWidgetViewController.sharedPrefs = null;
        NovelWidgetUtils.smallBitmapCache.evictAll();
    }

    @After
    public void removeWidget() throws Exception {
        if (id > 0) {
            // Sends APPWIDGET_DELETED and, once no widget of the provider is left,
            // APPWIDGET_DISABLED, so the provider's teardown runs before the next test.
            launcher.remove(id);
        }
    }

    private void show(String... data) throws Exception {
        launcher = Launcher.start(data);
        // Binding the id makes the provider receive APPWIDGET_UPDATE. idle then runs the looper
        // and worker threads until they are quiet, so the first render and the browser's answers
        // are in place before any assertion.
        id = launcher.place(WelfareWidgetProvider.class);
        launcher.idle();
    }

    private Intent onlyStarted() {
        List<Intent> started = launcher.startedActivities();
        // Fails with the list of Intents when none or several activities started; the call also
        // drains the queue, so the next onlyStarted sees only later starts.
        assertEquals(started.toString(), 1, started.size());
        return started.get(0);
    }

    @Test
    public void updateFetchesNovelFromBrowser() throws Exception {
        show(DATA);
        // Only visible views are listed, texts as id_name=text and images as id_name=<image>.
        assertEquals("welfare_widget_normal_layout", launcher.layoutName(id));
        List<String> texts = launcher.texts(id);
        assertTrue(texts.toString(), texts.contains("book_title=天机剑法"));
        assertTrue(texts.toString(), texts.contains("book_desc=读小说领福利"));
        assertTrue(texts.toString(), texts.contains("book_cover=<image>"));
        List<String> events = BrowserData.events();
        assertTrue(events.toString(), events.contains("welfare:registerCallback"));
        assertTrue(events.toString(), events.contains(
                "welfare:reportEvent 731|001|02|006 1 1 {benefit_atomic_content=2, book_id=" + BOOK + "}"));
    }

    @Test
    public void skitWithoutNovelOpensSkitInBrowser() throws Exception {
        // The skit overlay leaves no novel in the answer, so the widget shows the skit and a tap
        // deep-links to it through NovelJumpActivity.
        show(DATA, TEST + "welfare-skit.json");
        List<String> texts = launcher.texts(id);
        assertTrue(texts.toString(), texts.contains("book_title=归来的王者"));
        assertTrue(texts.toString(), texts.contains("book_desc=看短剧领福利"));

        launcher.tap(id, "book_layout");
        Intent intent = onlyStarted();
        assertEquals("com.vivo.browser.novel.bookshelf.activity.NovelJumpActivity", intent.getComponent().getClassName());
        assertTrue(intent.getDataString(), intent.getDataString().endsWith("?jump_page=26&skit_id=S1001&skit_source=3&from=40"));
        assertTrue(intent.getStringExtra("eventInfo"), intent.getStringExtra("eventInfo").contains("group_id=S1001"));
    }

    @Test
    public void videoClickReportsAndOpensFilmPage() throws Exception {
        show(DATA, TEST + "welfare-video.json");
        assertTrue(launcher.texts(id).contains("book_title=山间日出"));

        launcher.tap(id, "book_layout");
        // One tap both reports the click, with content pool id V2002, and starts the native film
        // page whose JSON carries the same id.
        assertTrue(BrowserData.events().toString(), BrowserData.events().contains(
                CLICK + "{benefit_atomic_click=4, benefit_atomic_content=4, explore_pool_id=V2002}"));
        Intent intent = onlyStarted();
        assertEquals("android.intent.action.NATIVE_PAGE", intent.getAction());
        assertTrue(intent.getStringExtra("film_info"), intent.getStringExtra("film_info").contains("\"contentId\":\"V2002\""));
    }

    @Test
    public void newBrowserClicksCarryTheirEvents() throws Exception {
        // With the default browser data, the click events travel in the started Intent's eventInfo
        // extra: book_layout carries click type 2, and the whole widget (normal_layout) carries
        // type 1.
        show(DATA);
        launcher.tap(id, "book_layout");
        Intent book = onlyStarted();
        assertTrue(book.getDataString(), book.getDataString().contains("book_id=" + BOOK));
        assertTrue(book.getStringExtra("eventInfo").contains("benefit_atomic_click=2"));

        launcher.tap(id, "normal_layout");
        Intent welfare = onlyStarted();
        assertTrue(welfare.getDataString(), welfare.getDataString().contains("jump_page=32"));
        assertTrue(welfare.getStringExtra("eventInfo").contains("benefit_atomic_click=1"));
    }

    @Test
    public void oldBrowserClicksGoThroughProvider() throws Exception {
        // The old-browser overlay sends taps through the widget provider, which both reports the
        // click to the browser and starts the page.
        show(DATA, TEST + "welfare-old-browser.json");
        launcher.tap(id, "book_layout");
        assertTrue(BrowserData.events().contains(CLICK + "{benefit_atomic_click=2, book_id=" + BOOK + "}"));
        assertTrue(onlyStarted().getDataString().contains("book_id=" + BOOK));

        launcher.tap(id, "normal_layout");
        assertTrue(BrowserData.events().contains(CLICK + "{benefit_atomic_click=1}"));
        assertTrue(onlyStarted().getDataString().contains("jump_page=32"));

        // A book click that lost its book is dropped: nothing reported, nothing started.
        int before = BrowserData.events().size();
        // An explicit book_click broadcast to the provider with no book extras.
        launcher.app.sendBroadcast(new Intent("com.vivo.browser.welfarewidget.book_click")
                .setClass(launcher.app, WelfareWidgetProvider.class));
        launcher.idle();
        assertEquals(before, BrowserData.events().size());
        assertTrue(launcher.startedActivities().isEmpty());
    }

    @Test
    public void oldBrowserVersionShowsLowVersion() throws Exception {
        show(DATA, TEST + "welfare-low-version.json");
        assertEquals("welfare_widget_low_version_layout", launcher.layoutName(id));
        // A browser below the required version gets no callback registration and a layout whose
        // button opens the browser itself.
        assertFalse(BrowserData.events().contains("welfare:registerCallback"));

        launcher.tap(id, "low_version_button");
        Intent intent = onlyStarted();
        assertEquals(Intent.ACTION_MAIN, intent.getAction());
        assertEquals("com.vivo.browser", intent.getPackage());
    }

    @Test
    public void unusedBrowserShowsNoAuth() throws Exception {
        show(DATA, TEST + "welfare-unused.json");
        // With the unused overlay the widget asks for authorisation; its button opens the welfare
        // page (jump_page=32), as the whole-widget tap does.
        assertEquals("welfare_widget_no_auth_layout", launcher.layoutName(id));

        launcher.tap(id, "no_auth_button");
        assertTrue(onlyStarted().getDataString().contains("jump_page=32"));
    }

    @Test
    public void noAnswerKeepsLoading() throws Exception {
        show(TEST + "welfare-no-service.json");
        assertEquals("welfare_widget_loading_layout", launcher.layoutName(id));
    }

    @Test
    public void statusChangeRefreshesGivenIdsOnly() throws Exception {
        show(DATA);
        // Swapping the data file after placement changes what the next request returns without
        // restarting the launcher.
        BrowserData.useFile(TEST + "welfare-video.json");
        Bundle status = statusChange();
        // update adds EXTRA_APPWIDGET_IDS holding only this id, which the status change needs in
        // order to refresh anything.
        launcher.update(id, status);
        assertTrue(launcher.texts(id).contains("book_title=山间日出"));

        // Without ids the status change updates nothing.
        BrowserData.useFile(TEST + "welfare-skit.json");
        // Same extras but no id array, delivered straight to the provider.
        launcher.send(new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE)
                .setClass(launcher.app, WelfareWidgetProvider.class).putExtras(status));
        assertTrue(BrowserData.events().isEmpty());
        assertTrue(launcher.texts(id).contains("book_title=山间日出"));
    }

    @Test
    public void anAnswerWithNothingNewKeepsTheNovelBeingRead() throws Exception {
        show(DATA);
        // The empty overlay answers with no content. The widget must still register again and keep
        // the last novel rather than blank out.
        BrowserData.useFile(TEST + "welfare-empty.json");
        launcher.update(id, statusChange());
        assertTrue(BrowserData.events().toString(), BrowserData.events().contains("welfare:registerCallback"));
        assertTrue(launcher.texts(id).toString(), launcher.texts(id).contains("book_title=天机剑法"));
    }

    @Test
    public void radiusChangeRedrawsRoundCorners() throws Exception {
        show(DATA);
        String radius = "[{\"outter_corner_value\":24,\"span_width\":900,\"span_height\":400}]";
        // widget_type 8 with a RADIUS_CHANGED JSON array holding a corner radius and span size per
        // entry.
        launcher.update(id, radius(radius));
        // The JSON is stored verbatim in the widget's shared preferences.
        assertEquals(radius, launcher.app.getSharedPreferences("welfare_widget_info_sp", 0)
                .getString("radius_value_json", null));
        Bitmap bg = ((BitmapDrawable) ((ImageView) launcher.view(id).findViewById(R.id.book_layout_bg)).getDrawable()).getBitmap();
        // Span minus margins and title column (900 - 2*16 - 56 - 8), half the free height ((400 - 2*12 - 8) / 2).
        assertEquals(804, bg.getWidth());
        assertEquals(184, bg.getHeight());
    }

    @Test
    public void controllerFailureIsReportedToBrowser() throws Exception {
        show(DATA);
        // Resets the data to the base file alone, so only the radius extras differ from a normal
        // update.
        BrowserData.useFile(DATA);
        // Spans smaller than the margins make the background bitmap fail in the controller.
        launcher.update(id, radius("[{\"outter_corner_value\":24,\"span_width\":10,\"span_height\":10}]"));
        boolean reported = false;
        // Any matching event passes, wherever it sits in the list. The match covers the event
        // code, components=4, desktop_version=-1 and the exception class.
        for (String event : BrowserData.events()) {
            reported |= event.startsWith("welfare:reportEvent 03003|006 2 1 {components=4, desktop_version=-1, error_info=java.lang.IllegalArgumentException");
        }
        assertTrue(BrowserData.events().toString(), reported);
    }

    private static Bundle statusChange() {
        Bundle status = new Bundle();
        status.putBoolean("WIDGET_STATUS_CHANGE", true);
        return status;
    }

    private static Bundle radius(String json) {
        Bundle extras = new Bundle();
        extras.putInt("widget_type", 8);
        extras.putString("RADIUS_CHANGED", json);
        return extras;
    }
}
