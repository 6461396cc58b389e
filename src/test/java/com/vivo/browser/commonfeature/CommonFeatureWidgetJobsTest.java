/*
 * Tests the common-feature widget end to end through the Launcher helper. Each test starts the app
 * from a JSON data file and places a CommonFeatureProvider widget. It then drives the widget with
 * updates, taps, removal or ROM icon-colour changes. It checks the layout, the started intents,
 * the events in the shared BrowserData log, and the stored state. Statics are reset before each
 * test, and the ROM colour observer and OS flags are reset after it, so no test sees another's
 * state.
 */
package com.vivo.browser.commonfeature;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Bundle;
import android.widget.ImageView;

import app.commonfeature.widget.CommonFeatureWidgetManager;
import app.icon.WidgetUtils;
import app.widget.ColorThemeDataManager;
import app.widget.WidgetManager;
import com.vivo.browser.novel.widget.R;
import com.vivo.framework.themeicon.ThemeIconManager;
import film.widget.state.FilmWidgetState;
import novel.widget.util.RomUtils;
import standin.browser.BrowserData;
import standin.launcher.Launcher;
import vivo.app.themeicon.IconColorListener;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CommonFeatureWidgetJobsTest {
    @Before
    public void resetStatics() {
        // Clearing the singletons and FilmWidgetState makes each test rebuild its managers and
        // widget state from its own app, much as a new process would.
        CommonFeatureWidgetManager.instance = null;
        WidgetManager.instance = null;
        WidgetUtils.commonFeaturePrefs = null;
        FilmWidgetState.pendingBundle = null;
        FilmWidgetState.savedBundle = null;
        FilmWidgetState.shownIds.clear();
        FilmWidgetState.hiddenIds.clear();
        // Only this test's app listens to the ROM: drop the listeners that earlier tests' apps left.
        ThemeIconManager themes = ThemeIconManager.getInstance();
        for (IconColorListener listener : themes.getListeners()) {
            themes.unregisterIconColorChangeListener(listener);
        }
    }

    @After
    public void leaveTheRom() {
        // appConfig stays null when a test never built it, so the observer is only unregistered
        // when there is one.
        if (WidgetUtils.appConfig != null) {
            WidgetUtils.appConfig.unregisterIconColorObserver();
        }
        // Zero colours with both flags false put the shared ThemeIconManager back to no colour
        // theme for the next test.
        ThemeIconManager.getInstance().setIconColors(0, 0, 0, 0, false, false);
        // Both OS flags are cleared so nothing a test set on RomUtils carries into the next test.
        RomUtils.osChecked = false;
        RomUtils.isFuntouchOs14 = false;
        WidgetUtils.appConfig = null;
    }

    /**
     * Counts the log entries that contain the given text. It is used with full report ids, so a
     * result of 1 means the report was sent exactly once.
     */
    private static long count(String part) {
        return BrowserData.events().stream().filter(e -> e.contains(part)).count();
    }

    @Test
    public void refreshGivesFourButtonsToTheDeepLinkActivity() throws Exception {
        Launcher launcher = Launcher.start("stubs/data/aitools.json");
        int id = launcher.place(CommonFeatureProvider.class);

        assertEquals("widget_commonfeature_layout", launcher.layoutName(id));
        // Image views show up in texts() as "name=<image>", so this only checks that the browser
        // icon got a bitmap.
        assertTrue(launcher.texts(id).contains("iv_commonfeature_browser_icon=<image>"));
        // Each pair is the view to tap and the path_type the deep link must carry. The trailing &
        // keeps "path_type=1" from also matching a link with path_type=12.
        String[][] buttons = {{"ll_commonfeature_search_layout", "path_type=1&"},
                {"ll_commonfeature_favorites_history_layout", "path_type=24&"},
                {"ll_commonfeature_downloads_layout", "path_type=28&"},
                {"ll_commonfeature_my_videos_layout", "path_type=23&"}};
        // The result is thrown away. The get(0) after each tap relies on this call having cleared
        // the activities recorded so far.
        launcher.startedActivities();
        for (String[] button : buttons) {
            launcher.tap(id, button[0]);
            Intent started = launcher.startedActivities().get(0);
            assertEquals("com.vivo.content.common.deeplinkintercept.browser.deeplink.DeeplinkActivity",
                    started.getComponent().getClassName());
            assertTrue(started.getDataString(), started.getDataString().contains(button[1]));
            // The extra is checked as the string "1", not as a boolean or an int.
            assertEquals("1", started.getStringExtra("isFromCommonFeature"));
        }
    }

    @Test
    public void oldBrowserGetsTheLowVersionLayout() throws Exception {
        Launcher launcher = Launcher.start("src/test/resources/data/aitools_old.json");
        int id = launcher.place(CommonFeatureProvider.class);

        // The old-browser data switches the widget to the low-version layout, whose only button
        // launches the app with ACTION_MAIN.
        assertEquals("widget_commonfeature_low_version_layout", launcher.layoutName(id));
        launcher.tap(id, "low_version_button_layout");
        assertEquals(Intent.ACTION_MAIN, launcher.startedActivities().get(0).getAction());
    }

    @Test
    public void firstAddIsReportedOnceThenStatusAndDelete() throws Exception {
        Launcher launcher = Launcher.start("stubs/data/aitools.json");
        int id = launcher.place(CommonFeatureProvider.class);
        // An update with an empty bundle is the widget's first add, and it must be reported once.
        launcher.update(id, new Bundle());
        assertEquals(1, count("report_event_id=488|004|343|006"));

        Bundle status = new Bundle();
        // The WIDGET_STATUS_CHANGE flag produces a separate report from the first-add one.
        status.putBoolean("WIDGET_STATUS_CHANGE", true);
        launcher.update(id, status);
        assertEquals(1, count("report_event_id=488|004|02|006"));

        Bundle material = new Bundle();
        material.putInt("state_host", 1);
        // widget_type 10 with a material_bundle records the widget in the shown ids and the
        // material_id_launcher set, so that removal has state to clear.
        Bundle update = new Bundle();
        update.putInt("widget_type", 10);
        update.putBundle("material_bundle", material);
        launcher.update(id, update);
        // Removal must send the delete report and clear all three records of the id: the prefs
        // key, the shown ids and the material set.
        launcher.remove(id);
        assertEquals(1, count("report_event_id=488|004|65|006"));
        assertFalse(WidgetUtils.getCommonFeaturePrefs(launcher.app).contains("widget_id_" + id));
        assertFalse(FilmWidgetState.shownIds.contains(id));
        assertFalse(WidgetUtils.getIntegerSet(launcher.app, "material_id_launcher").contains(id));
    }

    @Test
    public void materialUpdateIsStoredAndRestoredAfterARestart() throws Exception {
        Launcher launcher = Launcher.start("stubs/data/aitools.json");
        int onLauncher = launcher.place(CommonFeatureProvider.class);
        int onHiboard = launcher.place(CommonFeatureProvider.class);
        Bundle update = new Bundle();
        update.putInt("widget_type", 10);
        Bundle material = new Bundle();
        material.putInt("state_host", 1);
        update.putBundle("material_bundle", material);
        launcher.update(onLauncher, update);
        // A new material bundle replaces the previous one under the same key of the reused update
        // bundle.
        material = new Bundle();
        material.putInt("state_host", 2);
        update.putBundle("material_bundle", material);
        launcher.update(onHiboard, update);
        assertTrue(FilmWidgetState.shownIds.contains(onLauncher));
        assertTrue(FilmWidgetState.hiddenIds.contains(onHiboard));

        // Resetting the statics wipes the in-memory state, and the null savedBundle confirms this.
        // Whatever reappears after onCreate must therefore have been read back from storage.
        resetStatics();
        assertNull(FilmWidgetState.savedBundle);
        launcher.app.onCreate();
        // After the restart, the host-1 bundle returns as pendingBundle and the host-2 bundle as
        // savedBundle, and both id sets are rebuilt.
        assertEquals(1, FilmWidgetState.pendingBundle.getInt("state_host"));
        assertEquals(2, FilmWidgetState.savedBundle.getInt("state_host"));
        assertTrue(FilmWidgetState.shownIds.contains(onLauncher));
        assertTrue(FilmWidgetState.hiddenIds.contains(onHiboard));
    }

    /**
     * Compares the centre pixel of the widget background with a 10×10 rendering of the back colour
     * overlaid by the fore colour at alpha percentage 6. Sampling at (5, 5) keeps the comparison
     * away from the bitmap edges.
     */
    private static void assertBackground(Launcher launcher, int id, int back, int fore) {
        ImageView bg = launcher.view(id).findViewById(R.id.iv_commonfeature_bg);
        int pixel = ((BitmapDrawable) bg.getDrawable()).getBitmap().getPixel(5, 5);
        Drawable expected = new LayerDrawable(new Drawable[] {new ColorDrawable(back),
                new ColorDrawable(WidgetUtils.applyAlphaPercent(fore, 6))});
        assertEquals(WidgetUtils.drawableToBitmap(expected, 10, 10).getPixel(5, 5), pixel);
    }

    @Test
    public void simpleModeDrawsOneColourBackgroundAndFollowsTheRomColours() throws Exception {
        // appConfig is cleared so that the colour manager built below reads the ROM colours set on
        // the next line.
        WidgetUtils.appConfig = null;
        // The second and third colours given to the ROM are the background and fore colours that
        // assertBackground expects.
        ThemeIconManager.getInstance().setIconColors(1, 0xFF204060, 0xFFFFFFFF, 0xFF00FF00, false, false);
        Launcher launcher = Launcher.start("stubs/data/aitools.json");
        // Registering the observer is what lets the later ROM colour change reach the widget.
        ColorThemeDataManager.getInstance(launcher.app).registerIconColorObserver();
        int id = launcher.place(CommonFeatureProvider.class);
        assertBackground(launcher, id, 0xFF204060, 0xFFFFFFFF);

        ThemeIconManager.getInstance().setIconColors(2, 0xFF803000, 0xFF000000, 0xFF0000FF, false, true);
        // idle() runs the redraw that the colour change posted, before the background is read
        // again.
        launcher.idle();
        assertBackground(launcher, id, 0xFF803000, 0xFF000000);
        List<String> texts = launcher.texts(id);
        // After the recolour, the search icon must still hold an image.
        assertTrue(texts.toString(), texts.contains("iv_commonfeature_search_icon=<image>"));
    }
}
