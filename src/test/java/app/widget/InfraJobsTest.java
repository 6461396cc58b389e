/*
 * Robolectric tests of the widget process's application-wide jobs, driven through the Launcher
 * test helper. They cover replaying saved corner radius and material state on start, pushing font
 * scale, night mode and icon colours to placed widgets, and dropping the icon colour listener and
 * killing the process after the last widget is removed. setUp and tearDown reset static caches
 * through newProcess so each test begins like a new process. Private statics of view classes are
 * read by reflection through field.
 */
package app.widget;

import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Process;
import android.provider.Settings;
import android.view.View;

import com.vivo.browser.NovelWidgetApplication;
import com.vivo.browser.drasanix.DrasaNixWidgetProvider;
import com.vivo.browser.drasanix.view.DrasaNixWidgetViewRelativeLayout;
import com.vivo.browser.hotlistwidget.HotListWidgetProvider;
import com.vivo.browser.hotlistwidget.view.HotListWidgetRelativeLayout;
import com.vivo.framework.themeicon.ThemeIconManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowProcess;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.HashSet;

import app.novel.widget.drasanix.controller.DrasaNixWidgetViewController;
import film.widget.state.FilmWidgetState;
import novel.widget.util.RomUtils;
import standin.launcher.Launcher;
import vivo.app.themeicon.IconColorListener;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class InfraJobsTest {
    /**
     * Distinct opaque colours, so each assertion shows which of the fore, main and back values
     * went where.
     */
    private static final int FORE = 0xFF112233;
    private static final int MAIN = 0xFF445566;
    private static final int BACK = 0xFF778899;

    private Launcher launcher;
    private NovelWidgetApplication application;

    @Before
    public void setUp() throws Exception {
        // A fresh process: no singleton kept from another test.
        ShadowProcess.clearKilledProcesses();
        newProcess();
        // Zeroes the icon colours before the app starts, so no colours from an earlier test are
        // seen.
        ThemeIconManager.getInstance().setIconColors(0, 0, 0, 0, false, false);
        // Starts the app on the stub data set and takes the application instance from the
        // launcher.
        launcher = Launcher.start("stubs/data");
        application = (NovelWidgetApplication) launcher.app;
    }

    @After
    public void tearDown() throws Exception {
        // Leaves no Funtouch state, icon colours, font scale or skin to the tests run next in this JVM.
        ThemeIconManager.getInstance().setIconColors(0, 0, 0, 0, false, false);
        launcher.idle();
        newProcess();
        // Puts the static font scale back to 1 and the private night flag back to null, using
        // reflection for the flag.
        DrasaNixWidgetViewController.sCurrentFontScale = 1.0f;
        Field night = DrasaNixWidgetViewRelativeLayout.class.getDeclaredField("sIsNightMode");
        night.setAccessible(true);
        night.set(null, null);
    }

    /**
     * Clears the ROM check, the app config, the widget manager and each icon colour listener, the
     * state a new process would start without; shared preferences are left alone.
     */
    private static void newProcess() {
        RomUtils.osChecked = false;
        RomUtils.osVersion = "";
        app.icon.WidgetUtils.appConfig = null;
        WidgetManager.instance = null;
        ThemeIconManager themes = ThemeIconManager.getInstance();
        for (IconColorListener listener : themes.getListeners()) {
            themes.unregisterIconColorChangeListener(listener);
        }
    }

    /**
     * Reads a field even when it is private; owner is null for a static field.
     */
    private static Object field(Object owner, Class<?> cls, String name) throws Exception {
        Field field = cls.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }

    /**
     * True while the colour data manager's own listener is registered with the theme manager.
     */
    private boolean listenerRegistered() {
        return ThemeIconManager.getInstance().getListeners().contains(ColorThemeDataManager.getInstance(application).iconColorListener);
    }

    @Test
    public void appStartReplaysRadiusAndRestoresMaterial() throws Exception {
        // The prefs below are what an earlier run would have left: a radius record with corner 24
        // for this widget, a material bundle of type 7, and the widget's id in the launcher
        // material id set.
        int drasanix = launcher.place(DrasaNixWidgetProvider.class);
        // What an earlier run of the process left behind.
        c.f.a.widget.ui.WidgetUtils.getSharedPreferences2(application).edit()
                .putString("radius_changed_data_" + drasanix, "{\"id\":" + drasanix + ",\"outter_corner_value\":24}").commit();
        Bundle material = new Bundle();
        material.putInt("materialType", 7);
        app.icon.WidgetUtils.saveMaterialBundle(application, "last_material_bundle_launcher", material);
        HashSet<Integer> ids = new HashSet<>();
        ids.add(drasanix);
        app.icon.WidgetUtils.addIdsToPrefs(application, "material_id_launcher", ids);

        // Resets the statics but keeps the prefs, then reruns onCreate, so the state must be
        // restored from storage.
        newProcess();
        application.onCreate();
        launcher.idle();

        assertTrue(listenerRegistered());
        View view = launcher.view(drasanix);
        // The controller is private to the view, so it is read by reflection.
        DrasaNixWidgetViewController controller = (DrasaNixWidgetViewController) field(view, DrasaNixWidgetViewRelativeLayout.class, "mController");
        assertEquals(drasanix, controller.radiusChangedItem.getId());
        assertEquals(24.0, controller.radiusChangedItem.getOutterCornerValue(), 0.0);
        // The saved material bundle is replayed into FilmWidgetState along with the ids saved for
        // it.
        assertEquals(7, FilmWidgetState.pendingBundle.getInt("materialType"));
        assertTrue(FilmWidgetState.shownIds.contains(drasanix));
    }

    @Test
    public void configurationChangePushesFontScaleAndSkin() throws Exception {
        launcher.place(DrasaNixWidgetProvider.class);
        // Fixed starting scale, so the assertion shows that the configuration change alone raised
        // it to 1.15.
        DrasaNixWidgetViewController.sCurrentFontScale = 1.0f;
        // Night mode is turned on only through this system setting; the configuration's uiMode is
        // left unchanged.
        Settings.System.putInt(application.getContentResolver(), "vivo_nightmode_used", 1);
        Configuration config = new Configuration(application.getResources().getConfiguration());
        config.fontScale = 1.15f;

        application.onConfigurationChanged(config);
        launcher.idle();
        // Lets 200 ms of delayed work run, because the push does not happen at once.
        launcher.pass(Duration.ofMillis(200));

        assertEquals(1.15f, DrasaNixWidgetViewController.sCurrentFontScale, 0.0f);
        assertEquals(Boolean.TRUE, field(null, DrasaNixWidgetViewRelativeLayout.class, "sIsNightMode"));
    }

    @Test
    public void iconColourChangeReachesEachPlacedWidget() throws Exception {
        launcher.place(DrasaNixWidgetProvider.class);
        launcher.place(HotListWidgetProvider.class);

        // Colours are passed as back, fore, main after the first value, with both flags false.
        ThemeIconManager.getInstance().setIconColors(1, BACK, FORE, MAIN, false, false);
        launcher.idle();

        assertTrue(DrasaNixWidgetViewController.sIsSimpleMode);
        assertEquals(FORE, DrasaNixWidgetViewController.sForceColor);
        assertEquals(MAIN, DrasaNixWidgetViewController.sMainColor);
        assertEquals(BACK, DrasaNixWidgetViewController.sBackColor);
        // The hot list layout keeps only the fore and back colours.
        assertEquals(FORE, field(null, HotListWidgetRelativeLayout.class, "sForceColor"));
        assertEquals(BACK, field(null, HotListWidgetRelativeLayout.class, "sBackColor"));
    }

    @Test
    public void nightChangeInSimpleModeRepushesColoursInOrder() throws Exception {
        launcher.place(DrasaNixWidgetProvider.class);
        // Colours are applied first and the statics are then zeroed, so only a re-push after the
        // night change can bring them back.
        ThemeIconManager.getInstance().setIconColors(2, BACK, FORE, MAIN, false, false);
        launcher.idle();
        DrasaNixWidgetViewController.sForceColor = 0;
        DrasaNixWidgetViewController.sMainColor = 0;
        DrasaNixWidgetViewController.sBackColor = 0;
        Settings.System.putInt(application.getContentResolver(), "vivo_nightmode_used", 1);

        // The configuration is unchanged; only the night setting differs from before.
        application.onConfigurationChanged(new Configuration(application.getResources().getConfiguration()));
        launcher.idle();
        launcher.pass(Duration.ofMillis(200));

        assertEquals(FORE, DrasaNixWidgetViewController.sForceColor);
        assertEquals(MAIN, DrasaNixWidgetViewController.sMainColor);
        assertEquals(BACK, DrasaNixWidgetViewController.sBackColor);
    }

    @Test
    public void removingTheLastWidgetUnregistersTwoSecondsLater() throws Exception {
        // Drops what the app's start registered, so only the provider's onEnabled can register it.
        newProcess();
        int id = launcher.place(DrasaNixWidgetProvider.class);
        assertTrue(listenerRegistered());

        // Right after removal the listener is still registered, because dropping it is delayed.
        launcher.remove(id);
        assertTrue(listenerRegistered());
        // After two seconds the listener is gone and the process has been killed.
        launcher.pass(Duration.ofSeconds(2));

        assertFalse(listenerRegistered());
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    @Test
    public void aWidgetStillPlacedKeepsTheProcess() throws Exception {
        launcher.place(DrasaNixWidgetProvider.class);
        int hotlist = launcher.place(HotListWidgetProvider.class);

        // With one of two widgets removed, even three seconds later, the listener stays and the
        // process lives.
        launcher.remove(hotlist);
        launcher.pass(Duration.ofSeconds(3));

        assertTrue(listenerRegistered());
        assertFalse(ShadowProcess.wasKilled(Process.myPid()));
    }
}
