// The start: runs the launcher stand-in under Robolectric (see README). It places one widget of
// each provider of this app, lets each view bind and fetch, drives it active, prints what each
// widget shows and saves target/widgets/<provider>.png, then runs the taps given in -Dtaps
// ("Provider:view_id,Provider:view_id") and prints the Intents started and the events reported.
package standin.launcher;

import android.appwidget.AppWidgetProvider;
import android.appwidget.AppWidgetProviderInfo;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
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
        for (AppWidgetProviderInfo info : launcher.app.getSystemService(android.appwidget.AppWidgetManager.class)
                .getInstalledProviders()) {
            @SuppressWarnings("unchecked")
            Class<? extends AppWidgetProvider> cls = (Class<? extends AppWidgetProvider>) Class.forName(info.provider.getClassName());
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
        System.out.println("== events reported to the data app");
        for (String event : BrowserData.events()) {
            System.out.println("   " + event);
        }
    }
}
