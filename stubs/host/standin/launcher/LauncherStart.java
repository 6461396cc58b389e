// The start: runs the launcher stand-in under Robolectric (see README). It places one widget of
// each provider of this app, lets each view bind and fetch, drives it active, prints what each
// widget shows and saves target/widgets/<provider>.png, then runs the taps given in -Dtaps
// ("Provider:view_id,Provider:view_id") and prints the Intents started and the events reported. With
// -Dopen=Provider it opens that widget full screen in the widget-host activity, as the launcher does,
// prints what it shows, saves target/widgets/<provider>-full.png, closes it and prints the events
// that the launcher's event process got.
package standin.launcher;

import android.appwidget.AppWidgetProvider;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.Intent;

import com.evmerel.widget.common.VivoComponentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.Map;

import standin.browser.BrowserData;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LauncherStart {
    @Test
    public void start() throws Exception {
        Launcher launcher = Launcher.start(System.getProperty("data", "stubs/data"));
        Map<String, Integer> placed = new LinkedHashMap<>();
        Map<String, Class<? extends AppWidgetProvider>> providers = new LinkedHashMap<>();
        for (AppWidgetProviderInfo info : launcher.app.getSystemService(android.appwidget.AppWidgetManager.class)
                .getInstalledProviders()) {
            @SuppressWarnings("unchecked")
            Class<? extends AppWidgetProvider> cls = (Class<? extends AppWidgetProvider>) Class.forName(info.provider.getClassName());
            providers.put(cls.getSimpleName(), cls);
            placed.put(cls.getSimpleName(), launcher.place(cls));
        }
        for (Map.Entry<String, Integer> widget : placed.entrySet()) {
            int id = widget.getValue();
            if (launcher.view(id) == null) {
                System.out.println("== " + widget.getKey() + " #" + id + ": no view pushed");
                continue;
            }
            launcher.active(id, true);
            System.out.println("== " + widget.getKey() + " #" + id + " layout " + launcher.layoutName(id));
            for (String line : launcher.texts(id)) {
                System.out.println("   " + line);
            }
            launcher.png(id, new File("target/widgets/" + widget.getKey() + ".png"));
        }
        String taps = System.getProperty("taps", "");
        for (String tap : taps.isEmpty() ? new String[0] : taps.split(",")) {
            String[] parts = tap.split(":");
            launcher.tap(placed.get(parts[0]), parts[1]);
            System.out.println("== tap " + tap);
            for (Intent intent : launcher.startedActivities()) {
                System.out.println("   started " + intent.toUri(0));
            }
        }
        String open = System.getProperty("open", "");
        if (!open.isEmpty()) {
            // The launcher's own id for the widget is not one of this app's host: the activity allocates one.
            ActivityController<VivoComponentActivity> full = launcher.open(providers.get(open), AppWidgetManager.INVALID_APPWIDGET_ID);
            System.out.println("== full screen " + open + " #" + full.get().getWidgetId());
            for (String line : launcher.texts(full.get().rootLayout)) {
                System.out.println("   " + line);
            }
            launcher.png(full.get().rootLayout, new File("target/widgets/" + open + "-full.png"));
            full.pause().stop().destroy();
            System.out.println("== events the launcher's event process got");
            for (String event : launcher.eventProcess.events) {
                System.out.println("   " + event);
            }
        }
        System.out.println("== events reported to the data app");
        for (String event : BrowserData.events()) {
            System.out.println("   " + event);
        }
    }
}
