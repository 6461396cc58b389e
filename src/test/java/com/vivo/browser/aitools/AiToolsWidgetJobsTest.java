/*
 * Robolectric tests of the AI tools widget, driven through the Launcher and BrowserData test
 * helpers. They cover the first fetch and its four tiles, the fallback layout for an old browser,
 * function lists pushed by broadcast and by content provider call, and weekly slot rotation.
 * Further tests cover tile clicks with reports and the too-old-client toast, material updates per
 * host, deletion and night icons. Results are read from displayed texts as name=value entries,
 * from icon and tile pixels, and from the browser event log.
 */
package com.vivo.browser.aitools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.widget.ImageView;

import aitools.widget.AiToolsWidgetManager;
import app.aitools.data.AiToolsCache;
import app.icon.WidgetUtils;
import standin.browser.BrowserData;
import standin.launcher.Launcher;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AiToolsWidgetJobsTest {
    /**
     * One day in milliseconds, used to age the stored use times.
     */
    private static final long DAY = 24L * 60 * 60 * 1000;
    /**
     * Content provider the tests call with method names to push data to the widget.
     */
    private static final Uri WIDGET_PROVIDER = Uri.parse("content://com.vivo.browser.novel.widget.common.provider");

    @Before
    public void resetStatics() {
        // Static singletons, prefs and caches outlive a test in the JVM, so each test clears them
        // first.
        AiToolsWidgetManager.instance = null;
        WidgetUtils.aiToolsPrefs = null;
        WidgetUtils.commonFeaturePrefs = null;
        AiToolsCache.cachedBundle = null;
        AiToolsCache.pendingBundle = null;
        AiToolsCache.enabledIds.clear();
        AiToolsCache.disabledIds.clear();
    }

    /**
     * Builds one function's JSON; extra must be empty or start with a comma, since it is appended
     * after jumpLink.
     */
    private static String fn(String id, String name, String extra) {
        return "{\"functionId\":\"" + id + "\",\"functionName\":\"" + name + "\",\"appPackageName\":\"com.vivo.browser\","
                + "\"jumpLink\":\"vivobrowser://browser.example/ai?f=" + id + "\"" + extra + "}";
    }

    /**
     * Writes an 8 by 8 PNG of one colour, so any pixel read back identifies the file.
     */
    private static File png(File dir, String name, int color) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        File file = new File(dir, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    private static int iconColor(Launcher launcher, int id, String name) {
        ImageView view = launcher.view(id).findViewById(
                launcher.app.getResources().getIdentifier(name, "id", launcher.app.getPackageName()));
        // Pixel (4, 4) lies inside the 8 by 8 bitmap; the cast throws ClassCastException if the
        // drawable is not a bitmap.
        return ((BitmapDrawable) view.getDrawable()).getBitmap().getPixel(4, 4);
    }

    /**
     * Samples the first tile's background, which shows the effect of the material state.
     */
    private static int tileColor(Launcher launcher, int id) {
        return ((BitmapDrawable) launcher.view(id).findViewById(com.vivo.browser.novel.widget.R.id.ll_first_func_layout)
                .getBackground()).getBitmap().getPixel(4, 4);
    }

    private static long count(String part) {
        // Counts matching events, each at most once however often part occurs in it.
        return BrowserData.events().stream().filter(e -> e.contains(part)).count();
    }

    @Test
    public void placingFetchesTheFunctionListAndShowsFourTiles() throws Exception {
        Launcher launcher = Launcher.start("stubs/data/aitools.json");
        int id = launcher.place(AIToolsWidgetProvider.class);
        launcher.idle();

        assertEquals("widget_aitools_layout", launcher.layoutName(id));
        // Exactly one list request follows placing and idling.
        assertEquals(1, count("call:requestAiToolsFunction"));
        List<String> texts = launcher.texts(id);
        assertTrue(texts.toString(), texts.contains("tv_first_title=AI问答"));
        assertTrue(texts.contains("tv_second_title=AI写作助手"));
        assertTrue(texts.contains("tv_third_title=AI拍照识物"));
        assertTrue(texts.contains("tv_forth_title=AI绘画"));
    }

    @Test
    public void oldBrowserGetsTheLowVersionLayoutWhoseButtonOpensTheBrowser() throws Exception {
        Launcher launcher = Launcher.start("src/test/resources/data/aitools_old.json");
        int id = launcher.place(AIToolsWidgetProvider.class);

        // With this data set the browser is too old for the widget, which shows the low-version
        // layout.
        assertEquals("widget_commonfeature_low_version_layout", launcher.layoutName(id));
        launcher.tap(id, "low_version_button_layout");
        Intent started = launcher.startedActivities().get(0);
        // The button starts the browser's main entry in its own package.
        assertEquals(Intent.ACTION_MAIN, started.getAction());
        assertEquals("com.vivo.browser", started.getPackage());
    }

    @Test
    public void configPushReplacesDefaultsCachesIconsAndMovesAUsedFunctionFirst() throws Exception {
        Launcher launcher = Launcher.start("src/test/resources/data/aitools_nolist.json");
        int id = launcher.place(AIToolsWidgetProvider.class);
        List<String> texts = launcher.texts(id);
        // With no list from the browser, the widget shows its built-in defaults with icons.
        assertTrue(texts.toString(), texts.contains("tv_first_title=AI搜索"));
        assertTrue(texts.contains("tv_forth_title=AI生图"));
        assertTrue(texts.contains("iv_first_icon=<image>"));

        // Red icon file whose URI is sent as f1's dayIconUriPath.
        File source = png(launcher.app.getCacheDir(), "day1.png", Color.RED);
        // Five functions are sent, but only the first four fill the tiles.
        String list = "[" + fn("f1", "One", ",\"dayIcon\":\"https://img.example/one\",\"dayIconUriPath\":\""
                + Uri.fromFile(source) + "\"") + "," + fn("f2", "Two", "") + "," + fn("f3", "Three", "") + ","
                + fn("f4", "Four", "") + "," + fn("f5", "Five", "") + "]";
        launcher.app.sendBroadcast(new Intent("com.vivo.browser.aitools.function.data.update")
                .putExtra("method", "updateAiFunctions").putExtra("functionList", list));
        launcher.idle();
        texts = launcher.texts(id);
        assertTrue(texts.toString(), texts.contains("tv_first_title=One"));
        assertTrue(texts.contains("tv_forth_title=Four"));
        // The icon is copied under files/aitools, named by the URL-encoded icon URL plus .png.
        assertTrue(new File(launcher.app.getFilesDir(), "aitools/https%3A%2F%2Fimg.example%2Fone.png").isFile());

        // A new widget gets the icon from the app's own copy, saved and looked up under one name.
        assertTrue(source.delete());
        int second = launcher.place(AIToolsWidgetProvider.class);
        // Red can only come from the app's copy, since the source file was deleted.
        assertEquals(Color.RED, iconColor(launcher, second, "iv_first_icon"));

        Bundle extras = new Bundle();
        extras.putString("positionBean", "{\"functionId\":\"f3\"}");
        // Asks the provider to put f3 first; the call returns an empty bundle.
        assertTrue(launcher.app.getContentResolver().call(WIDGET_PROVIDER, "insertFirstPosition", null, extras).isEmpty());
        launcher.idle();
        texts = launcher.texts(id);
        // Three is now first and One third, so slots 1 and 3 were swapped; a shift would have put
        // One second.
        assertTrue(texts.toString(), texts.contains("tv_first_title=Three"));
        assertTrue(texts.contains("tv_third_title=One"));

        // A method name the widget does not know changes nothing.
        extras.putString("functionList", "[" + fn("x", "Stray", "") + "]");
        // The unknown method makes the call return null.
        assertNull(launcher.app.getContentResolver().call(WIDGET_PROVIDER, "updateAiFunction", null, extras));
        launcher.idle();
        assertTrue(launcher.texts(id).contains("tv_first_title=Three"));
    }

    @Test
    public void weeklyRotationReplacesSlotsUnusedFor30Days() throws Exception {
        Launcher launcher = Launcher.start("stubs/data/aitools.json");
        int id = launcher.place(AIToolsWidgetProvider.class);
        launcher.idle();
        long now = System.currentTimeMillis();
        // The last replacement was 8 days ago, so rotation is due; slot 1 was last used 31 days
        // ago and slot 4 never (0), both beyond 30 days, while slots 2 and 3 were used within a
        // day.
        WidgetUtils.getAiToolsPrefs(launcher.app).edit()
                .putLong("function_last_replace_date", now - 8 * DAY)
                .putLong("function_last_use_time_1", now - 31 * DAY)
                .putLong("function_last_use_time_2", now)
                .putLong("function_last_use_time_3", now - DAY)
                .putLong("function_last_use_time_4", 0)
                .apply();

        Bundle status = new Bundle();
        status.putBoolean("WIDGET_STATUS_CHANGE", true);
        // WIDGET_STATUS_CHANGE in the update options makes the widget run its rotation check.
        launcher.update(id, status);
        launcher.idle();

        List<String> texts = launcher.texts(id);
        // Slots 1 and 4 get new functions, while 2 and 3 keep theirs.
        assertTrue(texts.toString(), texts.contains("tv_first_title=AI翻译"));
        assertTrue(texts.contains("tv_second_title=AI写作助手"));
        assertTrue(texts.contains("tv_third_title=AI拍照识物"));
        assertTrue(texts.contains("tv_forth_title=AI总结"));
        // Four reports with this event id are expected for this rotation.
        assertEquals(4, count("report_event_id=488|005|02|006"));
    }

    @Test
    public void tileClickStartsTheFunctionRecordsAndReportsOrToastsWhenTheClientIsTooOld() throws Exception {
        Launcher launcher = Launcher.start("stubs/data/aitools.json");
        int id = launcher.place(AIToolsWidgetProvider.class);
        launcher.idle();
        // The result is discarded so that only activities started by the tap are counted next.
        launcher.startedActivities();

        launcher.tap(id, "ll_second_func_layout");
        List<Intent> started = launcher.startedActivities();
        assertEquals(1, started.size());
        assertEquals("com.vivo.browser", started.get(0).getPackage());
        // The link of the second tile carries inputFunctionPanel=2.
        assertTrue(started.get(0).getDataString().contains("inputFunctionPanel=2"));
        // The tap also stores a use time for slot 2.
        assertTrue(WidgetUtils.getAiToolsPrefs(launcher.app).getLong("function_last_use_time_2", 0) > 0);
        assertEquals(1, count("report_event_id=488|005|01|006"));
        assertTrue(BrowserData.events().toString().contains("\"function_name\":\"AI写作助手\""));

        // minClientVersion 99999 is above the stub browser's version, so tapping this function
        // must not start it.
        String list = "[" + fn("new", "NeedsNewApp", ",\"minClientVersion\":\"99999\"") + "]";
        launcher.app.sendBroadcast(new Intent("com.vivo.browser.aitools.function.data.update")
                .putExtra("method", "updateAiFunctions").putExtra("functionList", list));
        launcher.idle();
        launcher.tap(id, "ll_first_func_layout");
        // Nothing is started and the lower-version tip is toasted instead.
        assertTrue(launcher.startedActivities().isEmpty());
        assertEquals(launcher.app.getString(com.vivo.browser.novel.widget.R.string.widget_aitools_lower_tips),
                ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void materialUpdateKeepsHostsAndDeleteDropsTheId() throws Exception {
        Launcher launcher = Launcher.start("stubs/data/aitools.json");
        int first = launcher.place(AIToolsWidgetProvider.class);
        int second = launcher.place(AIToolsWidgetProvider.class);
        // Opaque white tile before any material update.
        assertEquals(0xFFFFFFFF, tileColor(launcher, first));

        // Both updates use widget_type 10, with state_host 1 for the first widget and 2 for the
        // second.
        Bundle launcherMaterial = new Bundle();
        launcherMaterial.putInt("state_host", 1);
        Bundle update = new Bundle();
        update.putInt("widget_type", 10);
        update.putBundle("material_bundle", launcherMaterial);
        launcher.update(first, update);
        Bundle hiboardMaterial = new Bundle();
        hiboardMaterial.putInt("state_host", 2);
        update.putBundle("material_bundle", hiboardMaterial);
        launcher.update(second, update);

        // Host 1 enables material for the first id and host 2 disables it for the second; the
        // hiboard bundle is saved and the first id is stored in the launcher set.
        assertTrue(AiToolsCache.enabledIds.contains(first));
        assertTrue(AiToolsCache.disabledIds.contains(second));
        assertEquals(2, WidgetUtils.getMaterialBundle(launcher.app, "last_material_bundle_hiboard_aiWidget").getInt("state_host"));
        assertTrue(WidgetUtils.getIntegerSet(launcher.app, "material_id_launcher_aiWidget").contains(first));
        // The enabled tile turns white at alpha 0x66.
        assertEquals(0x66FFFFFF, tileColor(launcher, first));

        // Removal reports one delete event and drops the id from both the cache and the saved set.
        launcher.remove(first);
        assertEquals(1, count("report_event_id=488|006|01|006"));
        assertFalse(AiToolsCache.enabledIds.contains(first));
        assertFalse(WidgetUtils.getIntegerSet(launcher.app, "material_id_launcher_aiWidget").contains(first));
    }

    @Test
    public void nightModeChangeRedrawsWithNightIcons() throws Exception {
        Launcher launcher = Launcher.start("src/test/resources/data/aitools_nolist.json");
        int id = launcher.place(AIToolsWidgetProvider.class);
        File dir = launcher.app.getCacheDir();
        // f1 gets a red day icon and a blue night icon.
        String list = "[" + fn("f1", "One", ",\"dayIcon\":\"https://img.example/d\",\"dayIconUriPath\":\""
                + Uri.fromFile(png(dir, "d.png", Color.RED)) + "\",\"nightIcon\":\"https://img.example/n\",\"nightIconUriPath\":\""
                + Uri.fromFile(png(dir, "n.png", Color.BLUE)) + "\"") + "]";
        launcher.app.sendBroadcast(new Intent("com.vivo.browser.aitools.function.data.update")
                .putExtra("method", "updateAiFunctions").putExtra("functionList", list));
        launcher.idle();
        assertEquals(Color.RED, iconColor(launcher, id, "iv_first_icon"));

        // Night mode comes from the system setting plus a configuration change; after 200 ms of
        // delayed work the tile shows the blue night icon.
        Settings.System.putInt(launcher.app.getContentResolver(), "vivo_nightmode_used", 1);
        launcher.app.onConfigurationChanged(new Configuration(launcher.app.getResources().getConfiguration()));
        launcher.idle();
        launcher.pass(Duration.ofMillis(200));
        assertEquals(Color.BLUE, iconColor(launcher, id, "iv_first_icon"));
    }
}
