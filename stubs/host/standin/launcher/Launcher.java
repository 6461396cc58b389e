// Stand-in for the launcher (a host program, not rebuilt) and the installer of the data-app
// stand-in, under Robolectric. It places widgets of this app, applies the RemoteViews that the
// providers push, hosts the inflated views in a window, drives them through IVivoWidgetBase and
// taps them, opens one full screen in the widget-host activity, serves the launcher's event process,
// and reports what they show, the Intents started and the events the data app and it got.
package standin.launcher;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.appwidget.AppWidgetHostView;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.appwidget.AppWidgetProviderInfo;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.evmerel.widget.common.IVivoWidgetBase;
import com.evmerel.widget.common.VivoComponentActivity;

import framework.api.aidl.event.IEventProcess;
import framework.api.sdk.core.protocol.EventProcessProxy;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAppWidgetManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import standin.browser.BrowserData;
import standin.browser.BrowserProvider;

import static org.robolectric.Shadows.shadowOf;

public final class Launcher {
    public static final String BROWSER = "com.vivo.browser";
    public static final int WIDTH = 1000;
    public static final int HEIGHT = 480;

    public final Application app = RuntimeEnvironment.getApplication();
    private final AppWidgetManager manager = AppWidgetManager.getInstance(app);
    private final LauncherWidgetManager shadowManager = Shadow.extract(manager);
    private final Map<Integer, AppWidgetHostView> hosts = new LinkedHashMap<>();
    private final Map<Class<?>, Service> services = new LinkedHashMap<>();
    private final FrameLayout screen;
    /** The launcher's event-process service, with the events it got. */
    public final LauncherEventProcess eventProcess = new LauncherEventProcess();

    private Launcher(String... dataFiles) throws Exception {
        JSONObject data = merge(dataFiles);
        File merged = File.createTempFile("browser", ".json");
        merged.deleteOnExit();
        Files.write(merged.toPath(), data.toString().getBytes(StandardCharsets.UTF_8));
        BrowserData.useFile(merged.getPath());
        installBrowser(data);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
                new Intent(IEventProcess.Stub.DESCRIPTOR).setPackage(EventProcessProxy.HOST_PACKAGE),
                new ComponentName(EventProcessProxy.HOST_PACKAGE, "EventProcessService"), eventProcess);
        // The device lets this app bind widget ids (the widget-host activity does), as it lets the launcher.
        shadowManager.setAllowedToBindAppWidgets(true);
        for (ActivityInfo receiver : app.getPackageManager().getPackageInfo(app.getPackageName(),
                PackageManager.GET_RECEIVERS | PackageManager.GET_META_DATA).receivers) {
            if (receiver.metaData != null && receiver.metaData.containsKey(AppWidgetManager.META_DATA_APPWIDGET_PROVIDER)) {
                AppWidgetProviderInfo info = new AppWidgetProviderInfo();
                info.provider = new ComponentName(app.getPackageName(), receiver.name);
                shadowManager.addInstalledProvider(info);
                shadowManager.addInstalledProvidersForProfile(null, info);
            }
        }
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        screen = new FrameLayout(activity);
        activity.setContentView(screen);
        idle();
    }

    /** Starts the launcher with the data app answering from the given data files (merged). */
    public static Launcher start(String... dataFiles) throws Exception {
        return new Launcher(dataFiles);
    }

    private static JSONObject merge(String... files) throws Exception {
        JSONObject out = new JSONObject();
        List<File> list = new ArrayList<>();
        for (String name : files) {
            File file = new File(name);
            File[] inDir = file.listFiles((dir, n) -> n.endsWith(".json"));
            if (inDir != null) {
                java.util.Arrays.sort(inDir);
                list.addAll(java.util.Arrays.asList(inDir));
            } else {
                list.add(file);
            }
        }
        for (File file : list) {
            JSONObject part = new JSONObject(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
            for (Iterator<String> keys = part.keys(); keys.hasNext(); ) {
                String key = keys.next();
                Object value = part.get(key);
                if (value instanceof JSONArray && out.opt(key) instanceof JSONArray) {
                    JSONArray into = out.getJSONArray(key);
                    for (int i = 0; i < ((JSONArray) value).length(); i++) {
                        into.put(((JSONArray) value).get(i));
                    }
                } else if (value instanceof JSONObject && out.opt(key) instanceof JSONObject) {
                    JSONObject into = out.getJSONObject(key);
                    for (Iterator<String> inner = ((JSONObject) value).keys(); inner.hasNext(); ) {
                        String k = inner.next();
                        into.put(k, ((JSONObject) value).get(k));
                    }
                } else {
                    out.put(key, value);
                }
            }
        }
        return out;
    }

    private void installBrowser(JSONObject data) throws Exception {
        JSONObject meta = data.optJSONObject("meta");
        Bundle metaData = new Bundle();
        if (meta != null) {
            for (Iterator<String> keys = meta.keys(); keys.hasNext(); ) {
                String key = keys.next();
                Object value = meta.get(key);
                if (value instanceof Boolean) {
                    metaData.putBoolean(key, (Boolean) value);
                } else if (value instanceof Integer) {
                    metaData.putInt(key, (Integer) value);
                } else {
                    metaData.putString(key, String.valueOf(value));
                }
            }
        }
        PackageInfo info = new PackageInfo();
        info.packageName = BROWSER;
        info.versionCode = data.optInt("versionCode", 1);
        info.versionName = String.valueOf(info.versionCode);
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = BROWSER;
        info.applicationInfo.metaData = metaData;
        info.applicationInfo.enabled = true;
        shadowOf(app.getPackageManager()).installPackage(info);
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(BROWSER);
        ResolveInfo resolve = new ResolveInfo();
        resolve.activityInfo = new ActivityInfo();
        resolve.activityInfo.packageName = BROWSER;
        resolve.activityInfo.name = BROWSER + ".MainActivity";
        resolve.activityInfo.applicationInfo = info.applicationInfo;
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(launch, resolve);
        ProviderInfo provider = new ProviderInfo();
        provider.authority = BrowserProvider.AUTHORITY;
        provider.packageName = BROWSER;
        Robolectric.buildContentProvider(BrowserProvider.class).create(provider);
        JSONArray list = data.optJSONArray("services");
        for (int i = 0; list != null && i < list.length(); i++) {
            JSONObject entry = list.getJSONObject(i);
            Intent intent = new Intent(entry.optString("action", null)).setClassName(BROWSER, entry.getString("class"));
            @SuppressWarnings("unchecked")
            Class<? extends Service> standin = (Class<? extends Service>) Class.forName(entry.getString("standin"));
            serve(intent, standin);
        }
    }

    /**
     * Makes bindService(intent) reach a data-app service of the given class, created once. (The app's
     * own services start on their first bind, as Android starts them: robolectric.bindRealServices.)
     */
    public void serve(Intent intent, Class<? extends Service> cls) {
        Service service = services.get(cls);
        if (service == null) {
            service = Robolectric.buildService(cls, intent).create().get();
            services.put(cls, service);
        }
        IBinder binder = service.onBind(intent);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent, intent.getComponent(), binder);
    }

    /** Places one widget of the provider: binds a new id (the OS then sends APPWIDGET_UPDATE). */
    public int place(Class<? extends AppWidgetProvider> provider) {
        int id = shadowManager.allocate();
        manager.bindAppWidgetIdIfAllowed(id, new ComponentName(app, provider));
        idle();
        return id;
    }

    /**
     * Opens the widget full screen in this app's widget-host activity, as the launcher does, with the
     * launcher's widgetId, a requestCode and the provider (none when null), and lets it show.
     */
    public ActivityController<VivoComponentActivity> open(Class<? extends AppWidgetProvider> provider, int widgetId) {
        Intent intent = new Intent(app, VivoComponentActivity.class).putExtra("widgetId", widgetId)
                .putExtra("requestCode", 1);
        if (provider != null) {
            intent.putExtra("provider", new ComponentName(app, provider));
        }
        ActivityController<VivoComponentActivity> controller = Robolectric.buildActivity(VivoComponentActivity.class, intent).create();
        // The launcher's event process, which onCreate binds, is connected before the activity starts.
        idle();
        if (controller.get().isFinishing()) {
            // As Android does with an activity that finishes in onCreate: it is destroyed, never started.
            controller.destroy();
        } else {
            controller.start().postCreate(null).resume().visible();
        }
        pass(Duration.ofMillis(500));
        return controller;
    }

    /** Sends APPWIDGET_UPDATE for one placed widget with the given extras (as a launcher does). */
    public void update(int id, Bundle extras) {
        Intent intent = new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE)
                .setComponent(manager.getAppWidgetInfo(id).provider)
                .putExtras(extras)
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, new int[] {id});
        send(intent);
    }

    /**
     * Delivers a broadcast to the one receiver that its component names, in a new instance, as the
     * OS does (Robolectric's sendBroadcast would also hand it to every other receiver of the action).
     */
    public void send(Intent intent) {
        LauncherWidgetManager.deliver(app, intent);
        idle();
    }

    /** Removes a placed widget: APPWIDGET_DELETED, then APPWIDGET_DISABLED for the last one. */
    public void remove(int id) throws Exception {
        ComponentName component = manager.getAppWidgetInfo(id).provider;
        Field field = ShadowAppWidgetManager.class.getDeclaredField("widgetInfos");
        field.setAccessible(true);
        ((Map<?, ?>) field.get(shadowManager)).remove(id);
        AppWidgetHostView host = hosts.remove(id);
        if (host != null) {
            screen.removeView(host);
        }
        send(new Intent(AppWidgetManager.ACTION_APPWIDGET_DELETED).setComponent(component)
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id)
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, new int[] {id}));
        if (manager.getAppWidgetIds(component).length == 0) {
            send(new Intent(AppWidgetManager.ACTION_APPWIDGET_DISABLED).setComponent(component));
        }
    }

    /** The widget's view as the launcher shows it now (the last RemoteViews applied). */
    public View view(int id) {
        View view = shadowManager.getViewFor(id);
        AppWidgetHostView host = hosts.get(id);
        if (view == null) {
            return null;
        }
        if (host == null || host.getChildAt(0) != view) {
            if (host == null) {
                host = new AppWidgetHostView(screen.getContext());
                host.setAppWidget(id, manager.getAppWidgetInfo(id));
                hosts.put(id, host);
                screen.addView(host, new FrameLayout.LayoutParams(WIDTH, HEIGHT));
            }
            if (view.getParent() != null) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
            host.removeAllViews();
            host.addView(view, new FrameLayout.LayoutParams(WIDTH, HEIGHT));
            layout(host);
        }
        return view;
    }

    private static void layout(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(WIDTH, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(HEIGHT, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, WIDTH, HEIGHT);
    }

    /** Tells the widget views that they are active (10) or inactive (11), as the launcher does. */
    public void active(int id, boolean active) {
        for (IVivoWidgetBase widget : widgets(view(id), new ArrayList<>())) {
            widget.onWidgetStateChange(active ? 10 : 11, new Bundle());
        }
        idle();
    }

    private static List<IVivoWidgetBase> widgets(View view, List<IVivoWidgetBase> out) {
        if (view instanceof IVivoWidgetBase) {
            out.add((IVivoWidgetBase) view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                widgets(((ViewGroup) view).getChildAt(i), out);
            }
        }
        return out;
    }

    /**
     * Runs the main looper until it and the app's own worker threads (those started in this
     * sandbox) have been quiet for a few rounds, or 5 s have passed. Once they are quiet, the data
     * app answers the one-way calls that it was sent, and the rounds start again.
     */
    public void idle() {
        long end = System.currentTimeMillis() + 5000;
        for (int quiet = 0; quiet < 3 && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            quiet = busy() ? 0 : quiet + 1;
            if (quiet == 3 && BrowserData.answerPending()) {
                quiet = 0;
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static boolean busy() {
        if (!shadowOf(Looper.getMainLooper()).isIdle()) {
            return true;
        }
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            Thread.State state = thread.getState();
            if (thread != Thread.currentThread() && thread.getContextClassLoader() == Launcher.class.getClassLoader()
                    && (state == Thread.State.RUNNABLE || state == Thread.State.BLOCKED)) {
                return true;
            }
        }
        return false;
    }

    /** Lets the given time pass on the main looper (delayed posts run). */
    public void pass(Duration duration) {
        shadowOf(Looper.getMainLooper()).idleFor(duration);
        idle();
    }

    /** Taps the view with the given id name inside the widget. */
    public void tap(int id, String idName) {
        int viewId = app.getResources().getIdentifier(idName, "id", app.getPackageName());
        View target = view(id).findViewById(viewId);
        if (target == null) {
            throw new IllegalArgumentException("no view " + idName + " in widget " + id);
        }
        target.performClick();
        idle();
    }

    /** The Intents of the activities started since the last call. */
    public List<Intent> startedActivities() {
        List<Intent> out = new ArrayList<>();
        for (Intent intent; (intent = shadowOf(app).getNextStartedActivity()) != null; ) {
            out.add(intent);
        }
        return out;
    }

    /** The visible texts of the widget, as "id_name=text" lines (images as "id_name=<image>"). */
    public List<String> texts(int id) {
        return texts(view(id));
    }

    /** The visible texts in a view, as texts(id) gives them. */
    public List<String> texts(View view) {
        return describe(view, new ArrayList<>());
    }

    private List<String> describe(View view, List<String> out) {
        if (view.getVisibility() != View.VISIBLE) {
            return out;
        }
        String name = view.getId() > 0xFFFFFF ? safeName(view.getId()) : view.getClass().getSimpleName();
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(name + "=" + ((TextView) view).getText());
        } else if (view instanceof ImageView && ((ImageView) view).getDrawable() != null && view.getId() > 0xFFFFFF) {
            out.add(name + "=<image>");
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                describe(((ViewGroup) view).getChildAt(i), out);
            }
        }
        return out;
    }

    private String safeName(int id) {
        try {
            return app.getResources().getResourceEntryName(id);
        } catch (RuntimeException e) {
            return "#" + Integer.toHexString(id);
        }
    }

    /** The name of the layout the widget shows now. */
    public String layoutName(int id) throws Exception {
        Field field = ShadowAppWidgetManager.class.getDeclaredField("widgetInfos");
        field.setAccessible(true);
        Object info = ((Map<?, ?>) field.get(shadowManager)).get(id);
        Field layout = info.getClass().getDeclaredField("layoutId");
        layout.setAccessible(true);
        int layoutId = layout.getInt(info);
        return layoutId == 0 ? "(none)" : safeName(layoutId);
    }

    /** Draws the widget into a PNG file. */
    public void png(int id, File file) throws IOException {
        View view = view(id);
        layout(view);
        png(view, file);
    }

    /** Draws a laid-out view into a PNG file. */
    public void png(View view, File file) throws IOException {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
