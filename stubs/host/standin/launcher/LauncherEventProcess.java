// Part of the launcher stand-in: the launcher's event-process service, which the widget-host SDK binds
// (action = the IEventProcess descriptor, package com.evmerel.launcher2). It records the lifecycle
// of each widget-host activity as "<event> <widget id> <provider's simple name>".
package standin.launcher;

import android.content.ComponentName;

import framework.api.aidl.event.IEventProcess;

import java.util.ArrayList;
import java.util.List;

/**
 * The activity argument of every callback is ignored and the list is never cleared.
 * onActivityShowWidget records as show and onActivityNewIntent as newIntent.
 */
public class LauncherEventProcess extends IEventProcess.Stub {
    public final List<String> events = new ArrayList<>();

    private void record(String event, int widgetId, ComponentName provider) {
        String name = provider.getClassName();
        events.add(event + " " + widgetId + " " + name.substring(name.lastIndexOf('.') + 1));
    }

    @Override
    public void onActivityCreate(ComponentName activity, int widgetId, ComponentName provider) {
        record("create", widgetId, provider);
    }

    @Override
    public void onActivityStart(ComponentName activity, int widgetId, ComponentName provider) {
        record("start", widgetId, provider);
    }

    @Override
    public void onActivityResume(ComponentName activity, int widgetId, ComponentName provider) {
        record("resume", widgetId, provider);
    }

    @Override
    public void onActivityPause(ComponentName activity, int widgetId, ComponentName provider) {
        record("pause", widgetId, provider);
    }

    @Override
    public void onActivityStop(ComponentName activity, int widgetId, ComponentName provider) {
        record("stop", widgetId, provider);
    }

    @Override
    public void onActivityDestroy(ComponentName activity, int widgetId, ComponentName provider) {
        record("destroy", widgetId, provider);
    }

    @Override
    public void onActivityNewIntent(ComponentName activity, int widgetId, ComponentName provider) {
        record("newIntent", widgetId, provider);
    }

    @Override
    public void onActivityShowWidget(ComponentName activity, int widgetId, ComponentName provider) {
        record("show", widgetId, provider);
    }
}
