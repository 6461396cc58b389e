/*
 * Tests the film widget through the Launcher helper. show() starts the app from the given data
 * files, places FilmWidgetProvider and idles. Tests check the layout and colours, radius storage,
 * the four films and their covers, the empty-list and old-browser layouts, tap intents, click and
 * exposure reports, and hot-word rotation. Reports are read from the BrowserData log by prefix.
 * @After removes a placed widget unless the test has already removed it and set id to 0.
 */
package com.vivo.browser.filmwidget;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.vivo.browser.filmwidget.launcher.view.FilmWidgetLayout;
import com.vivo.browser.novel.widget.R;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import app.film.launcher.FilmWidgetViewController;
import app.film.launcher.LauncherConnectManager;
import app.widget.ColorThemeDataManager;
import film.widget.connect.FilmWidgetServiceConnectManager;
import film.widget.connect.WidgetCallbackManager;
import novel.widget.util.NovelWidgetUtils;
import standin.browser.BrowserData;
import standin.launcher.Launcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

// Covers are decoded with ImageDecoder, which runs only on Robolectric's native graphics.
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@RunWith(RobolectricTestRunner.class)
public class FilmWidgetJobsTest {
    /**
     * events() strips these prefixes, leaving the report map text, for example
     * "{movie_atomic_click=3}".
     */
    private static final String CLICK = "film:sendTraceEvent 732|001|01|006 1 1 ";
    private static final String EXPOSE = "film:sendTraceEvent 732|001|02|006 1 1 ";

    private Launcher launcher;
    private int id;

    @Before
    public void newProcess() {
        // Each test is a fresh widget process: no connection, cache or saved state of another test.
        app.widget.WidgetManager.instance = null;
        app.icon.WidgetUtils.appConfig = null;
        LauncherConnectManager.sManager = null;
        FilmWidgetServiceConnectManager.instance = null;
        WidgetCallbackManager.InstanceHolder.INSTANCE.callbacks.clear();
        FilmWidgetViewController.sharedPrefs = null;
        FilmWidgetViewController.isNightMode = false;
        c.f.a.widget.ui.WidgetUtils.sharedPreferences = null;
        // The cover bitmap cache and the set of in-flight loads are emptied, so every test decodes
        // its covers anew.
        NovelWidgetUtils.largeBitmapCache.evictAll();
        NovelWidgetUtils.loadingPaths.clear();
    }

    @After
    public void removeWidget() throws Exception {
        // An id of 0 means nothing is placed or the test already removed the widget. This check
        // relies on placed ids being positive.
        if (id > 0) {
            launcher.remove(id);
        }
    }

    private View show(String... data) throws Exception {
        launcher = Launcher.start(data);
        id = launcher.place(FilmWidgetProvider.class);
        View view = launcher.view(id);
        launcher.idle();
        return view;
    }

    private List<String> events(String prefix) {
        List<String> out = new ArrayList<>();
        for (String event : BrowserData.events()) {
            if (event.startsWith(prefix)) {
                // Only the part after the prefix is kept, so assertions compare just the report
                // fields.
                out.add(event.substring(prefix.length()));
            }
        }
        return out;
    }

    private TextView text(String name) {
        // The view id is looked up by resource name at runtime, so tests can name views as
        // strings.
        return launcher.view(id).findViewById(launcher.app.getResources().getIdentifier(name, "id", launcher.app.getPackageName()));
    }

    /** The 6 s between two words is counted on the wall clock: the last word is moved 6 s back, then the posts run. */
    private void sixSecondsLater() {
        for (FilmWidgetViewController controller : LauncherConnectManager.getInstance(launcher.app).widgetCallbacks) {
            // This applies to every registered controller. With one widget placed, that is just
            // this test's widget.
            controller.lastSearchTime -= 6000;
        }
        launcher.pass(Duration.ofSeconds(6));
    }

    @Test
    public void placeRecoloursRadiusIsSavedAndDeleteDropsIt() throws Exception {
        launcher = Launcher.start("stubs/data/film.json");
        ColorThemeDataManager colours = ColorThemeDataManager.getInstance(launcher.app);
        // Simple mode is on during place() so the first draw uses the forced colour. Turning it
        // off afterwards shows that the colour applied then stays.
        colours.simpleMode = true;
        colours.forceColor = 0xFF123456;
        colours.backColor = 0xFF000000;
        id = launcher.place(FilmWidgetProvider.class);
        colours.simpleMode = false;
        View view = launcher.view(id);
        launcher.idle();

        assertEquals("film_widget_layout", launcher.layoutName(id));
        assertTrue(view instanceof FilmWidgetLayout);
        assertEquals(0xFF123456, text("widget_title").getCurrentTextColor());

        Bundle radius = new Bundle();
        radius.putInt("widget_type", 8);
        // Unlike the DrasaNix widget, the entry carries only the corner value.
        radius.putString("RADIUS_CHANGED", "[{\"id\":" + id + ",\"outter_corner_value\":24}]");
        launcher.update(id, radius);
        SharedPreferences prefs = c.f.a.widget.ui.WidgetUtils.getSharedPreferences2(launcher.app);
        // The radius is stored as a JSON object per id. The "{}" default would make getInt throw
        // if nothing was stored.
        assertEquals(24, new JSONObject(prefs.getString("radius_changed_data_" + id, "{}")).getInt("outter_corner_value"));

        launcher.remove(id);
        assertFalse(prefs.contains("radius_changed_data_" + id));
        // The widget is already removed, so 0 keeps @After from removing it again.
        id = 0;
    }

    @Test
    public void showsFourFilmsWithCoversFromTheDataApp() throws Exception {
        File dir = Files.createTempDirectory("film").toFile();
        File cover = new File(dir, "cover.png");
        try (FileOutputStream out = new FileOutputStream(cover)) {
            Bitmap bitmap = Bitmap.createBitmap(20, 30, Bitmap.Config.ARGB_8888);
            bitmap.eraseColor(Color.RED);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        JSONObject data = new JSONObject(new String(Files.readAllBytes(new File("stubs/data/film.json").toPath()), StandardCharsets.UTF_8));
        data.getJSONObject("film").getJSONArray("films").getJSONObject(0).put("coverUrl", "file://" + cover.getPath());
        File file = new File(dir, "film.json");
        Files.write(file.toPath(), data.toString().getBytes(StandardCharsets.UTF_8));

        show(file.getPath());
        // A second idle() lets the cover decode finish and reach the view.
        launcher.idle();

        List<String> texts = launcher.texts(id);
        assertTrue(texts.toString(), texts.containsAll(List.of("item_title=山海长歌", "item_title=夜行者", "item_title=归途", "item_title=云上的日子")));
        // Only four slots exist, so the fifth film in the data is not shown.
        assertFalse(texts.contains("item_title=第五部"));
        assertEquals(4, texts.stream().filter("item_img=<image>"::equals).count());
        // The first film report the app sends is the request for widget info.
        assertEquals("requestWidgetInfo", events("film:").get(0));
        // The same list delivered again (at start, on bind, on attach) is exposure-reported once.
        assertEquals(1, events(EXPOSE).stream().filter(e -> e.startsWith("{place=1,")).count());
        ImageView first = launcher.view(id).findViewById(R.id.item_layout_1).findViewById(R.id.item_img);
        // assertSame checks that the image view holds the very bitmap cached under the cover URL.
        assertSame(NovelWidgetUtils.largeBitmapCache.get("file://" + cover.getPath()), ((BitmapDrawable) first.getDrawable()).getBitmap());
    }

    @Test
    public void aFilmWithoutACoverStillShowsTheFilms() throws Exception {
        JSONObject data = new JSONObject(new String(Files.readAllBytes(new File("stubs/data/film.json").toPath()), StandardCharsets.UTF_8));
        // The second film loses its cover URL, and the list must still be shown.
        data.getJSONObject("film").getJSONArray("films").getJSONObject(1).remove("coverUrl");
        File file = new File(Files.createTempDirectory("film").toFile(), "film.json");
        Files.write(file.toPath(), data.toString().getBytes(StandardCharsets.UTF_8));

        show(file.getPath());

        List<String> texts = launcher.texts(id);
        assertTrue(texts.toString(), texts.containsAll(List.of("item_title=山海长歌", "item_title=夜行者", "item_title=归途", "item_title=云上的日子")));
        assertEquals(View.VISIBLE, launcher.view(id).findViewById(R.id.data_layout).getVisibility());
    }

    @Test
    public void anEmptyFilmListShowsTheNoDataPrompt() throws Exception {
        show("stubs/data/film.json", "src/test/resources/data/film_no_data.json");

        List<String> texts = launcher.texts(id);
        assertTrue(texts.toString(), texts.contains("no_data_desc=" + launcher.app.getString(R.string.film_widget_no_data_desc)));
        // With no films, data_layout is GONE and only the no-data prompt text is shown.
        assertEquals(View.GONE, launcher.view(id).findViewById(R.id.data_layout).getVisibility());
    }

    @Test
    public void aBrowserTooOldShowsTheLowVersionLayout() throws Exception {
        show("stubs/data/film.json", "src/test/resources/data/film_old_browser.json");

        assertNotNull(launcher.view(id).findViewById(R.id.low_version_button));
        launcher.tap(id, "low_version_button");
        Intent started = launcher.startedActivities().get(0);
        assertEquals(Intent.ACTION_MAIN, started.getAction());
        assertEquals("com.vivo.browser", started.getPackage());
        // A browser this old shows only the low-version button, and the widget never asks for
        // widget info.
        assertFalse(events("film:").contains("requestWidgetInfo"));
    }

    @Test
    public void tapsOpenTheFilmTheChannelAndSearchAndReportThem() throws Exception {
        show("stubs/data/film.json");
        // Going inactive then active makes the widget report exposure. The startedActivities()
        // call after that clears the record before the taps.
        launcher.active(id, false);
        launcher.active(id, true);
        launcher.startedActivities();

        launcher.tap(id, "item_layout_2");
        Intent film = launcher.startedActivities().get(0);
        assertEquals("android.intent.action.NATIVE_PAGE", film.getAction());
        // The film is passed as a JSON string extra, with the id and title of the second slot.
        JSONObject info = new JSONObject(film.getStringExtra("film_info"));
        assertEquals("F1002", info.getString("contentId"));
        assertEquals("夜行者", info.getString("title"));
        // place=2 in the click report matches the tapped item_layout_2.
        assertTrue(events(CLICK).contains("{movie_atomic_click=1, place=2, video_title=夜行者, video_url=https://film.example/v/1002}"));

        launcher.tap(id, "more");
        assertTrue(launcher.startedActivities().get(0).getData().toString().contains("jump_page=2"));
        assertTrue(events(CLICK).contains("{movie_atomic_click=3}"));

        launcher.tap(id, "search_word");
        assertTrue(launcher.startedActivities().get(0).getData().toString()
                .contains("novel_search_hint_word=" + URLEncoder.encode("山海长歌", "UTF-8")));
        assertTrue(events(CLICK).contains("{movie_atomic_click=2, searchWord=山海长歌}"));
    }

    @Test
    public void aReportMadeWhileUnboundIsSentOnceBound() throws Exception {
        show("stubs/data/film.json");
        // Clearing the interface leaves the widget unbound when the tap happens. The report must
        // still arrive after idle().
        LauncherConnectManager.getInstance(launcher.app).widgetInterface = null;

        launcher.tap(id, "more");
        launcher.idle();

        assertTrue(events(CLICK).contains("{movie_atomic_click=3}"));
    }

    @Test
    public void activeRotatesHotWordsAndReportsInactiveStops() throws Exception {
        show("stubs/data/film.json");
        TextView search = text("search_word");

        // The view starts visible, so only an ACTIVE after an INACTIVE starts it.
        launcher.active(id, false);
        // This ACTIVE reports the current hot word (place=0) and the films in view, such as
        // place=3.
        launcher.active(id, true);
        assertEquals("山海长歌", search.getText().toString());
        assertTrue(events(EXPOSE).contains("{place=0, searchWord=山海长歌}"));
        assertTrue(events(EXPOSE).contains("{place=3, video_title=归途, video_url=https://film.example/v/1003}"));
        // After 6 s the hot word moves on to the next one and is reported again.
        sixSecondsLater();
        assertEquals("夜行者", search.getText().toString());
        assertTrue(events(EXPOSE).contains("{place=0, searchWord=夜行者}"));

        launcher.active(id, false);
        // The place=0 exposures are counted once the widget is inactive. A further 6 s must change
        // neither the word nor this count.
        long wordReports = events(EXPOSE).stream().filter(e -> e.startsWith("{place=0")).count();
        sixSecondsLater();
        assertEquals("夜行者", search.getText().toString());
        assertEquals(wordReports, events(EXPOSE).stream().filter(e -> e.startsWith("{place=0")).count());
    }

    @Test
    public void colourBundleRecolours() throws Exception {
        FilmWidgetLayout view = (FilmWidgetLayout) show("stubs/data/film.json");
        Bundle colours = new Bundle();
        colours.putBoolean("isSimpleMode", true);
        colours.putInt("forceColor", 0xFF00AA00);
        colours.putInt("backColor", 0xFF101010);

        // The colour bundle is delivered straight to the layout with the isSimpleMode, forceColor
        // and backColor keys.
        view.onIconColorChanged(colours);

        assertEquals(0xFF00AA00, text("widget_title").getCurrentTextColor());
        // The recolour reaches each film item's title as well as the widget title.
        assertEquals(0xFF00AA00, ((TextView) launcher.view(id).findViewById(R.id.item_layout_1).findViewById(R.id.item_title)).getCurrentTextColor());
    }
}
