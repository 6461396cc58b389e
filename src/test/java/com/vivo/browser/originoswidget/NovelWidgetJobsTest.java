package com.vivo.browser.originoswidget;

import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.vivo.browser.novel.widget.R;
import com.vivo.browser.originoswidget.launcher.view.NovelWidgetLayout;
import com.vivo.browser.originoswidget.widget.WidgetService;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.List;

import app.blur.ReflectionUtils;
import app.blur.VRomVersionUtils;
import novel.widget.control.NovelWidgetViewController;
import novel.widget.control.ServiceConnectManager;
import novel.widget.service.BinderCallbackList;
import novel.widget.service.WidgetServiceConnectManager;
import standin.browser.BrowserData;
import standin.launcher.Launcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class NovelWidgetJobsTest {
    private static final String SHANGGU = "N0700000000000011478";   // listenable
    private static final String SHANHE = "N2000000000000000001";    // can't be listened to

    private Launcher launcher;

    @Before
    public void newProcess() {
        // Cleared here and again before the service is created, so a test can tell whether the
        // provider pushed its views.
        NovelWidgetProvider.updated = false;
        WidgetServiceConnectManager.instance = null;
        ServiceConnectManager.instance = null;
        ServiceConnectManager.cachedItem = null;
        NovelWidgetViewController.DEFAULT_NOVEL_LIST = null;
        // A static count of layouts; without the reset each test would start from the previous
        // test's value.
        NovelWidgetLayout.WidgetCounts = 0;
        BinderCallbackList.BinderCallbackListHolder.instance.callbacks.clear();
        app.icon.WidgetUtils.defaultPrefs = null;
        VRomVersionUtils.sMergedRomVersion = -1f;
        ReflectionUtils.sRomVersion = -1f;
        NovelWidgetService.callback = null;
        NovelWidgetService.playingId = null;
    }

    private int place(String... data) throws Exception {
        launcher = Launcher.start(data);
        int id = launcher.place(NovelWidgetProvider.class);
        launcher.view(id);
        // view() inflates the widget before idle runs its queued work, so the books fetched on
        // placement reach a live layout.
        launcher.idle();
        return id;
    }

    private NovelWidgetViewController controller(int id) {
        return ((NovelWidgetLayout) launcher.view(id)).getController();
    }

    private void relayout(View view) {
        // Measures at the launcher's fixed size and lays out. RecyclerView only binds and
        // positions pages during layout, and bottomPage needs a holder for the current item.
        view.measure(View.MeasureSpec.makeMeasureSpec(Launcher.WIDTH, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(Launcher.HEIGHT, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, Launcher.WIDTH, Launcher.HEIGHT);
        launcher.idle();
    }

    /** A vertical drag over the widget, as a finger does it. */
    private void drag(int id, float fromY, float toY) {
        View root = launcher.view(id);
        long t = SystemClock.uptimeMillis();
        root.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 500, fromY, 0));
        // Four evenly spaced moves 10 ms apart at x=500, then up at 60 ms; for 400 to 100 the
        // moves pass 325, 250, 175 and 100.
        for (int i = 1; i <= 4; i++) {
            root.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, 500, fromY + (toY - fromY) * i / 4, 0));
        }
        root.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, 500, toY, 0));
        // 300 ms of clock pass before the layout pass, so changes the gesture set off can run
        // first.
        launcher.pass(Duration.ofMillis(300));
        relayout(root);
    }

    /** The bottom page's view of the book now selected. */
    private View bottomPage(int id) {
        ViewPager2 pager = launcher.view(id).findViewById(R.id.novel_widget_viewpage_bottom);
        // A ViewPager2 keeps its pages in a RecyclerView as its first child; the holder at the
        // current item is the visible page, and it is null before layout.
        RecyclerView list = (RecyclerView) pager.getChildAt(0);
        return list.findViewHolderForAdapterPosition(pager.getCurrentItem()).itemView;
    }

    private void tapCover(int id) {
        bottomPage(id).findViewById(R.id.novel_widget_circle_book).performClick();
        launcher.idle();
        // Idles twice so work posted while the first idle runs also finishes before the test
        // asserts.
        launcher.idle();
    }

    /** Switches to the bottom pager, moves to the second book, taps its cover and returns the Intents started. */
    private List<Intent> tapSecondBookCover(String data) throws Exception {
        int id = place(data);
        drag(id, 400, 100);
        ViewPager2 pager = launcher.view(id).findViewById(R.id.novel_widget_viewpage_bottom);
        // false jumps straight to the next book without a scroll animation, and relayout then
        // binds that page.
        pager.setCurrentItem(pager.getCurrentItem() + 1, false);
        relayout(launcher.view(id));
        // Drains earlier Intents so the returned list holds only what the cover tap started.
        launcher.startedActivities();
        tapCover(id);
        return launcher.startedActivities();
    }

    private int playIcon(int id) {
        ImageView play = bottomPage(id).findViewById(R.id.novel_widget_play);
        // The Robolectric drawable shadow gives the resource id the drawable was created from, so
        // the icon is compared by resource.
        return shadowOf(play.getDrawable()).getCreatedFromResId();
    }

    /**
     * Counts events starting with the given text; a bare "novel:startListen" counts starts for any
     * book.
     */
    private static int count(String event) {
        int n = 0;
        for (String e : BrowserData.events()) {
            if (e.startsWith(event)) {
                n++;
            }
        }
        return n;
    }

    @Test
    public void placeRefreshAndDisable() throws Exception {
        int id = place("stubs/data/novel.json");
        View view = launcher.view(id);
        assertEquals("novel_widget_layout", launcher.layoutName(id));
        assertTrue(((TextView) view.findViewById(R.id.launcher_binder_key)).getText().toString().endsWith("widget"));
        // The layout shows its binder key and the placed widget's id as text.
        assertEquals(String.valueOf(id), ((TextView) view.findViewById(R.id.launcher_binder_widget_id)).getText().toString());

        // a new WidgetService process asks the provider to push the views again
        NovelWidgetProvider.updated = false;
        Robolectric.buildService(WidgetService.class).create();
        launcher.idle();
        assertTrue(NovelWidgetProvider.updated);

        // Starts listening first, so disabling the provider has a book to pause: exactly one pause
        // for that same book.
        drag(id, 400, 100);
        tapCover(id);
        assertEquals(1, count("novel:startListen " + SHANGGU));
        launcher.send(new Intent(AppWidgetManager.ACTION_APPWIDGET_DISABLED)
                .setComponent(new ComponentName(launcher.app, NovelWidgetProvider.class)));
        assertEquals(1, count("novel:pauseListen " + SHANGGU));
    }

    @Test
    public void showsTheDataAppsBooks() throws Exception {
        int id = place("stubs/data/novel.json");
        List<String> texts = launcher.texts(id);
        assertTrue(texts.toString(), texts.contains("novel_widget_top_title=上古"));
        assertTrue(texts.toString(), texts.contains("novel_widget_top_author=星零"));
        assertTrue(texts.toString(), texts.contains("novel_widget_top_cover=<image>"));
        // The bottom title shows its default until the books arrive, then the book fades in on the other title.
        assertTrue(texts.toString(), texts.contains("novel_widget_title2=上古"));
        // Three books come from the data file.
        assertEquals(3, controller(id).novelDates.size());
        assertEquals("夜航船", controller(id).novelDates.get(2).getTitle());
    }

    @Test
    public void withoutDataShowsTheBuiltInBooks() throws Exception {
        int id = place("src/test/resources/data/novel-empty.json");
        assertTrue(launcher.texts(id).contains("novel_widget_top_title=上古"));
        // With empty data the built-in list fills in, and its first book is not listenable.
        assertEquals("牧神记", controller(id).novelDates.get(2).getTitle());
        assertFalse(controller(id).novelDates.get(0).novelInfo.isSupportListen());
    }

    @Test
    public void savedListIsTheNextDefault() throws Exception {
        int id = place("stubs/data/novel.json");
        launcher.remove(id);
        // a new launcher process, and a data app that has no books now
        NovelWidgetViewController.DEFAULT_NOVEL_LIST = null;
        WidgetServiceConnectManager.instance.widgetDataList = null;
        BrowserData.useFile("src/test/resources/data/novel-empty.json");
        int next = launcher.place(NovelWidgetProvider.class);
        launcher.view(next);
        launcher.idle();
        assertEquals("夜航船", controller(next).novelDates.get(2).getTitle());
        // The saved list brings the titles back but not the first book's listen flag.
        assertFalse(controller(next).novelDates.get(0).novelInfo.isSupportListen());
    }

    @Test
    public void listenPauseAndOffline() throws Exception {
        int id = place("stubs/data/novel.json");
        drag(id, 400, 100);
        assertEquals(R.drawable.novel_widget_play, playIcon(id));

        tapCover(id);
        // The cover tap records jump=false, unlike the title tap later, which records jump=true.
        assertEquals(1, count("novel:startListen " + SHANGGU + " jump=false"));
        assertEquals(R.drawable.novel_widget_pause, playIcon(id));
        assertTrue(count("novel:reportEvent 356|005|01|006") >= 1);

        tapCover(id);
        assertEquals(1, count("novel:pauseListen " + SHANGGU));
        assertEquals(R.drawable.novel_widget_play, playIcon(id));

        ConnectivityManager cm = (ConnectivityManager) launcher.app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network the next tap shows the offline toast and starts no listen, so the
        // total stays at the one start from the first tap.
        shadowOf(cm).setActiveNetworkInfo(null);
        tapCover(id);
        assertEquals(launcher.app.getString(R.string.novel_widget_net_invalid_hint), ShadowToast.getTextOfLatestToast());
        assertEquals(1, count("novel:startListen"));
    }

    @Test
    public void theCoverKeepsTurningWhileTheBookPlays() throws Exception {
        int id = place("stubs/data/novel.json");
        drag(id, 400, 100);
        ShadowChoreographer.setPaused(true);   // frames come only as the test lets time pass
        tapCover(id);
        View cover = bottomPage(id).findViewById(R.id.novel_widget_circle_book);
        // Rotation is read after 10 s and again after 1 more second; the assertion needs a change
        // greater than 1 degree, so the turn must still be running long after it began.
        launcher.pass(Duration.ofMillis(100));   // the first frame starts the turn
        launcher.pass(Duration.ofSeconds(10));
        float turned = cover.getRotation();
        launcher.pass(Duration.ofSeconds(1));
        assertNotEquals(turned, cover.getRotation(), 1f);
    }

    @Test
    public void pausingTheBookTheDataAppPlaysShowsPlay() throws Exception {
        // With the playing data file in effect, the bottom page already shows the pause icon, so
        // one tap must pause rather than start.
        int id = place("stubs/data/novel.json", "src/test/resources/data/novel-playing.json");
        drag(id, 400, 100);
        assertEquals(R.drawable.novel_widget_pause, playIcon(id));

        tapCover(id);
        assertEquals(1, count("novel:pauseListen " + SHANGGU));
        assertEquals(R.drawable.novel_widget_play, playIcon(id));
    }

    @Test
    public void bookThatCantBeListenedToOpensTheBrowser() throws Exception {
        List<Intent> started = tapSecondBookCover("stubs/data/novel.json");
        assertEquals(1, started.size());
        assertEquals("com.vivo.browser.novel.bookshelf.activity.NovelJumpActivity", started.get(0).getComponent().getClassName());
        assertEquals(SHANHE, started.get(0).getData().getQueryParameter("book_id"));
        assertEquals("8", started.get(0).getData().getQueryParameter("jump_page"));
        // A book that can't be listened to opens the browser's jump activity with its book id and
        // never starts listening.
        assertEquals(0, count("novel:startListen"));
    }

    @Test
    public void aBookUrlWithItsOwnQueryReachesTheBrowserWhole() throws Exception {
        String url = "https://novel.example/b/1?chapter=3&from=shelf";
        // Writes a temporary copy of the data in which the second book's url has its own query;
        // that url must arrive whole in web_novel_url and not add a top-level chapter parameter.
        JSONObject data = new JSONObject(new String(Files.readAllBytes(new File("stubs/data/novel.json").toPath()), StandardCharsets.UTF_8));
        data.getJSONObject("novel").getJSONArray("books").getJSONObject(1).put("url", url);
        File file = new File(Files.createTempDirectory("novel").toFile(), "novel.json");
        Files.write(file.toPath(), data.toString().getBytes(StandardCharsets.UTF_8));
        Uri opened = tapSecondBookCover(file.getPath()).get(0).getData();
        assertEquals(url, opened.getQueryParameter("web_novel_url"));
        assertNull(opened.getQueryParameter("chapter"));
    }

    @Test
    public void titleOpensTheBookAndSearchOpensSearch() throws Exception {
        int id = place("stubs/data/novel.json");
        launcher.tap(id, "novel_widget_title1");
        // Tapping the title starts listening with jump=true and sends one report.
        assertEquals(1, count("novel:startListen " + SHANGGU + " jump=true"));
        assertEquals(1, count("novel:reportEvent 356|006|01|006"));

        // Drains earlier Intents so the search tap's Intent is the only one left.
        launcher.startedActivities();
        launcher.tap(id, "novel_widget_search_layout");
        List<Intent> started = launcher.startedActivities();
        assertEquals(1, started.size());
        assertEquals("4", started.get(0).getData().getQueryParameter("jump_page"));
        assertEquals(1, count("novel:reportEvent 356|002|01|006"));
    }

    @Test
    public void pagingMovesBothPagersAndTheSwitchChangesPage() throws Exception {
        int id = place("stubs/data/novel.json");
        View view = launcher.view(id);
        ViewPager2 top = view.findViewById(R.id.novel_widget_viewpage_top);
        ViewPager2 bottom = view.findViewById(R.id.novel_widget_viewpage_bottom);
        // Moving the top pager two pages without animation must carry the bottom pager to the same
        // item and show that book's title.
        top.setCurrentItem(top.getCurrentItem() + 2, false);
        launcher.idle();
        assertEquals(top.getCurrentItem(), bottom.getCurrentItem());
        assertTrue(launcher.texts(id).contains("novel_widget_title1=夜航船"));

        assertEquals(View.VISIBLE, top.getVisibility());
        assertEquals(View.GONE, bottom.getVisibility());
        // An upward drag from 400 to 100 hides the top pager and shows the bottom one; the
        // downward drag after it swaps them back.
        drag(id, 400, 100);
        assertEquals(View.GONE, top.getVisibility());
        assertEquals(View.VISIBLE, bottom.getVisibility());
        drag(id, 100, 400);
        assertEquals(View.VISIBLE, top.getVisibility());
        assertEquals(View.GONE, bottom.getVisibility());
    }

    @Test
    public void hostState() throws Exception {
        int id = place("stubs/data/novel.json");
        WidgetServiceConnectManager browser = WidgetServiceConnectManager.instance;
        assertTrue(browser.isBinderAlive());
        launcher.active(id, false);
        // Going inactive unbinds the browser connection.
        assertFalse(browser.isBinderAlive());

        int lists = count("novel:getNovelList");
        launcher.active(id, true);
        assertTrue(browser.isBinderAlive());
        // Becoming active again rebinds, fetches the list again and sends each of two reports
        // exactly once.
        assertTrue(count("novel:getNovelList") > lists);
        assertEquals(1, count("novel:reportEvent 356|003|02|006"));
        assertEquals(1, count("novel:reportEvent 356|001|02|006"));

        // After switching to the bottom pager, one more inactive/active round sends a third report
        // once.
        drag(id, 400, 100);
        launcher.active(id, false);
        launcher.active(id, true);
        assertEquals(1, count("novel:reportEvent 356|005|02|006"));
    }
}
