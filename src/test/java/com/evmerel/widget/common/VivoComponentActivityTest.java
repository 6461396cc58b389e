/*
 * Robolectric tests of VivoComponentActivity, which shows one app widget full screen. They check
 * that an unbound id makes the activity allocate and bind a new one, and that a bound id is
 * reused. They also check that a missing provider makes it finish empty, and which lifecycle
 * events reach the event process, in which order.
 */
package com.evmerel.widget.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.view.ViewGroup;

import com.vivo.browser.filmwidget.FilmWidgetProvider;

import framework.api.sdk.core.DeferredRemoveTask;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import standin.launcher.Launcher;
import widget.framework.host.view.WidgetHostView;

@RunWith(RobolectricTestRunner.class)
public class VivoComponentActivityTest {
    private Launcher launcher;
    private ComponentName film;

    @Before
    public void setUp() throws Exception {
        // The SDK manager and the widget managers are process singletons; each test gets a fresh Application.
        app.widget.WidgetManager.instance = null;
        app.icon.WidgetUtils.appConfig = null;
        DeferredRemoveTask sdk = DeferredRemoveTask.getInstance();
        sdk.host = null;
        sdk.protocolConnector = null;
        sdk.activities.clear();
        launcher = Launcher.start("stubs/data/film.json");
        film = new ComponentName(launcher.app, FilmWidgetProvider.class);
    }

    @Test
    public void allocatesIdShowsWidgetFullScreenAndForwardsLifecycle() {
        int placed = launcher.place(FilmWidgetProvider.class);
        ActivityController<VivoComponentActivity> c = launcher.open(FilmWidgetProvider.class, 42);
        VivoComponentActivity activity = c.get();
        // id 42 was never bound: a new id is allocated, bound to the provider and shown with its content.
        int id = activity.getWidgetId();
        assertTrue(id > 0);
        // The new id also differs from the placed widget's, so that widget is not borrowed.
        assertNotEquals(placed, id);
        assertEquals(film, AppWidgetManager.getInstance(launcher.app).getAppWidgetInfo(id).provider);
        assertEquals(1, activity.rootLayout.getChildCount());
        WidgetHostView view = (WidgetHostView) activity.rootLayout.getChildAt(0);
        assertEquals(id, view.getAppWidgetId());
        // The host view fills the activity's width.
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, view.getLayoutParams().width);
        // The host view's first child is the inflated widget itself.
        assertTrue(view.getChildAt(0) instanceof IVivoWidgetBase);
        // The message lists all texts when the title is missing.
        assertTrue(launcher.texts(view).toString(), launcher.texts(view).contains("item_title=山海长歌"));
        assertTrue(view.active);
        c.pause().stop().destroy();
        // Destroy takes the activity out of the SDK's tracked list.
        assertFalse(DeferredRemoveTask.getInstance().activities.contains(activity));
        // The event process binds asynchronously, so the first create comes before it is connected.
        String name = " " + id + " FilmWidgetProvider";
        // No create appears, since it came before the event process connected; the rest follow the
        // lifecycle in order, each naming the id and the provider.
        assertEquals("[start" + name + ", resume" + name + ", show" + name + ", pause" + name + ", stop" + name
                + ", destroy" + name + "]", launcher.eventProcess.events.toString());

        // Once connected, a second open reports create as its first event.
        launcher.eventProcess.events.clear();
        launcher.open(FilmWidgetProvider.class, id);
        assertEquals("create" + name, launcher.eventProcess.events.get(0));
    }

    @Test
    public void reusesBoundIdAtOnceAndFinishesWithoutProvider() {
        int placed = launcher.place(FilmWidgetProvider.class);
        ActivityController<VivoComponentActivity> c = launcher.open(FilmWidgetProvider.class, placed);
        assertEquals(placed, c.get().getWidgetId());
        assertEquals(placed, ((WidgetHostView) c.get().rootLayout.getChildAt(0)).getAppWidgetId());

        // With a null provider the activity finishes at once, adds no view and does not track
        // itself.
        VivoComponentActivity bare = launcher.open(null, placed).get();
        assertTrue(bare.isFinishing());
        assertEquals(0, bare.rootLayout.getChildCount());
        assertFalse(DeferredRemoveTask.getInstance().activities.contains(bare));
    }
}
