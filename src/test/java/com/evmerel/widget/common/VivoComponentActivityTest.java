package com.evmerel.widget.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;

import com.vivo.browser.filmwidget.FilmWidgetProvider;

import framework.api.aidl.event.IEventProcess;
import framework.api.sdk.core.DeferredRemoveTask;
import framework.api.sdk.core.protocol.EventProcessProxy;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import widget.framework.host.view.WidgetHostView;

@RunWith(RobolectricTestRunner.class)
public class VivoComponentActivityTest {
    private final List<String> events = new ArrayList<>();
    private Application app;
    private AppWidgetManager manager;
    private ComponentName film;

    private final IEventProcess.Stub eventProcess = new IEventProcess.Stub() {
        public void onActivityCreate(ComponentName a, int id, ComponentName p) { events.add("create " + id + " " + p.getClassName()); }
        public void onActivityStart(ComponentName a, int id, ComponentName p) { events.add("start " + id); }
        public void onActivityResume(ComponentName a, int id, ComponentName p) { events.add("resume " + id); }
        public void onActivityPause(ComponentName a, int id, ComponentName p) { events.add("pause " + id); }
        public void onActivityStop(ComponentName a, int id, ComponentName p) { events.add("stop " + id); }
        public void onActivityDestroy(ComponentName a, int id, ComponentName p) { events.add("destroy " + id); }
        public void onActivityNewIntent(ComponentName a, int id, ComponentName p) { events.add("newIntent " + id); }
        public void onActivityShowWidget(ComponentName a, int id, ComponentName p) { events.add("show " + id); }
    };

    @Before
    public void setUp() {
        // The SDK manager is a process singleton; each test gets a fresh Application.
        DeferredRemoveTask sdk = DeferredRemoveTask.getInstance();
        sdk.host = null;
        sdk.protocolConnector = null;
        sdk.activities.clear();
        app = RuntimeEnvironment.getApplication();
        film = new ComponentName(app, FilmWidgetProvider.class);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
                new Intent(IEventProcess.Stub.DESCRIPTOR).setPackage(EventProcessProxy.HOST_PACKAGE),
                new ComponentName(EventProcessProxy.HOST_PACKAGE, "EventProcessService"), eventProcess);
        manager = AppWidgetManager.getInstance(app);
        AppWidgetProviderInfo info = new AppWidgetProviderInfo();
        info.provider = film;
        shadowOf(manager).addInstalledProvider(info);
        shadowOf(manager).setAllowedToBindAppWidgets(true);
    }

    private Intent intent(int widgetId) {
        return new Intent(app, VivoComponentActivity.class).putExtra("widgetId", widgetId)
                .putExtra("requestCode", 3).putExtra("provider", film);
    }

    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    @Test
    public void allocatesIdShowsWidgetFullScreenAndForwardsLifecycle() {
        ActivityController<VivoComponentActivity> c =
                Robolectric.buildActivity(VivoComponentActivity.class, intent(12)).create();
        shadowOf(DeferredRemoveTask.getInstance().host).setAppWidgetIdToAllocate(57);
        idle(0);
        c.start().resume();
        idle(500);
        VivoComponentActivity activity = c.get();
        // id 12 was never bound: a new id is allocated, bound to the provider and shown.
        assertEquals(57, activity.getWidgetId());
        assertEquals(film, manager.getAppWidgetInfo(57).provider);
        assertEquals(1, activity.rootLayout.getChildCount());
        WidgetHostView view = (WidgetHostView) activity.rootLayout.getChildAt(0);
        assertEquals(57, view.getAppWidgetId());
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, view.getLayoutParams().width);
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, view.getLayoutParams().height);
        assertTrue(view.active);
        c.pause().stop().destroy();
        assertFalse(DeferredRemoveTask.getInstance().activities.contains(activity));
        // The event process binds asynchronously, so the first create comes before it is connected.
        assertEquals("[start 57, resume 57, show 57, pause 57, stop 57, destroy 57]", events.toString());

        events.clear();
        Robolectric.buildActivity(VivoComponentActivity.class, intent(57)).create();
        assertEquals("[create 57 com.vivo.browser.filmwidget.FilmWidgetProvider]", events.toString());
    }

    @Test
    public void reusesBoundIdAtOnceAndFinishesWithoutExtras() {
        shadowOf(manager).bindAppWidgetId(5, film);
        ActivityController<VivoComponentActivity> c =
                Robolectric.buildActivity(VivoComponentActivity.class, intent(5)).create().start();
        assertEquals(5, c.get().getWidgetId());
        assertEquals(5, ((WidgetHostView) c.get().rootLayout.getChildAt(0)).getAppWidgetId());

        Intent noProvider = intent(5);
        noProvider.removeExtra("provider");
        VivoComponentActivity bare = Robolectric.buildActivity(VivoComponentActivity.class, noProvider).create().get();
        assertTrue(bare.isFinishing());
        assertFalse(DeferredRemoveTask.getInstance().activities.contains(bare));
    }
}
