/*
 * Finds the AppWidgetHostView that hosts a widget view and looks up its
 * onCommandToLauncherExtra(int, Bundle) method by reflection, keeping both for later use. bind and
 * release count references: each bind adds one and fills in whatever is still missing, and the
 * release that brings the count to zero drops the view and the method.
 */
package novel.widget.util;

import android.appwidget.AppWidgetHostView;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import java.lang.reflect.Method;

public class LauncherCommandInvoker {
    public volatile int refCount = 0;

    public volatile boolean paused = false;

    public volatile boolean dirty = false;

    public AppWidgetHostView hostView;

    public Method launcherCommandMethod;

    public void bind(View view) {
        if (hostView == null) {
            // walk up the parents to the enclosing AppWidgetHostView
            View bindView = view;
            AppWidgetHostView hostView = null;
            // Walks up the parents until one is an AppWidgetHostView. Reaching a parent that is
            // not a View ends the walk with null, and the next bind tries again.
            while (true) {
                if (bindView.getParent() instanceof View) {
                    bindView = (View) bindView.getParent();
                    if (bindView instanceof AppWidgetHostView) {
                        hostView = (AppWidgetHostView) bindView;
                        break;
                    }

                    if (bindView != null) {
                        continue;
                    }
                }
                break;
            }

            this.hostView = hostView;
        }

        if (launcherCommandMethod == null) {
            Method method = null;
            // Reads the field, so a host found here or in an earlier bind is inspected. With no
            // host the method stays null and is looked up again on the next bind.
            Class<?> hostClass = hostView != null ? hostView.getClass() : null;
            Class<?>[] parameterTypes = {
                    int.class,
                    Bundle.class
            };
            if (hostClass != null && !TextUtils.isEmpty("onCommandToLauncherExtra")) {
                try {
                    Method declaredMethod = hostClass.getDeclaredMethod("onCommandToLauncherExtra", parameterTypes);
                    declaredMethod.setAccessible(true);
                    method = declaredMethod;
                } catch (Exception e) {
                    NovelWidgetLogger.logDebug("AppWidgetHostUtils", e.getMessage());
                }
            }
            launcherCommandMethod = method;
        }

        refCount++;
    }

    public void release() {
        // last reference released
        if (refCount - 1 == 0) {
            hostView = null;
            launcherCommandMethod = null;
        }
        // Every release resets paused and dirty, whatever the count.
        paused = false;
        dirty = false;
        refCount--;
    }
}
