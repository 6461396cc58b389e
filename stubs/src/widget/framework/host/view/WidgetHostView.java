// Stand-in for the widget-host SDK's WidgetHostView: the AppWidgetHostView the SDK's host creates. It shows
// the RemoteViews pushed for its id (reapplied onto the shown layout, else inflated anew, as an
// AppWidgetHostView does) and hands the host's calls on to the widget's root view through
// IVivoWidgetBase (10 = active, 11 = inactive).
package widget.framework.host.view;

import android.appwidget.AppWidgetHostView;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.RemoteViews;

import com.evmerel.widget.common.IVivoWidgetBase;

import java.util.Collections;
import java.util.List;

public class WidgetHostView extends AppWidgetHostView {
    public Bundle oldNewWidgetIdMap;
    public boolean active;
    public boolean frozen;
    private RemoteViews heldViews;
    private int layoutId;

    public WidgetHostView(Context context) {
        super(context);
    }

    private IVivoWidgetBase widget() {
        View child = getChildCount() > 0 ? getChildAt(0) : null;
        return child instanceof IVivoWidgetBase ? (IVivoWidgetBase) child : null;
    }

    @Override
    public void updateAppWidget(RemoteViews remoteViews) {
        if (frozen) {
            heldViews = remoteViews;
            return;
        }
        View content = getChildCount() > 0 ? getChildAt(0) : null;
        if (content != null && remoteViews.getLayoutId() == layoutId) {
            remoteViews.reapply(getContext(), content);
        } else {
            removeAllViews();
            addView(remoteViews.apply(getContext(), this));
            layoutId = remoteViews.getLayoutId();
        }
    }

    public void setOldNewWidgetIdMap(Bundle map) {
        oldNewWidgetIdMap = map;
    }

    public void onShowStart() {
    }

    /** A widget moved from an old id learns its new one. */
    public void onShowFinish() {
        IVivoWidgetBase widget = widget();
        if (widget != null && oldNewWidgetIdMap != null) {
            widget.updateWidgetId(oldNewWidgetIdMap.getInt("new_widget_id", getAppWidgetId()));
        }
    }

    public void setWidgetActive(boolean isActive, int visibility, int position) {
        active = isActive;
        IVivoWidgetBase widget = widget();
        if (widget != null) {
            Bundle extras = new Bundle();
            extras.putInt("visibility", visibility);
            extras.putInt("position", position);
            widget.onWidgetStateChange(isActive ? 10 : 11, extras);
        }
    }

    public void handleCommand(int cmd, Bundle extras) {
        IVivoWidgetBase widget = widget();
        if (widget != null) {
            widget.onWidgetStateChange(cmd, extras);
        }
    }

    public void onHostResume() {
        if (!active) {
            setWidgetActive(true, View.VISIBLE, -1);
        }
    }

    public void onHostPause() {
        if (active) {
            setWidgetActive(false, View.VISIBLE, -1);
        }
    }

    public void onHostRestart() {
    }

    public void onHostStop() {
        onHostPause();
    }

    public void onHostDestroy() {
        onHostPause();
    }

    public List<String> getDeepShortcutData() {
        IVivoWidgetBase widget = widget();
        String data = widget != null ? widget.getWidgetDeepShortcutsData() : null;
        return data != null ? Collections.singletonList(data) : null;
    }

    public void setFrozen(boolean isFrozen) {
        frozen = isFrozen;
        if (!frozen && heldViews != null) {
            RemoteViews views = heldViews;
            heldViews = null;
            updateAppWidget(views);
        }
    }

    public void notifyFrozen(boolean isFrozen) {
        setFrozen(isFrozen);
    }

    public void onColorChanged(String name, Bundle extras) {
        IVivoWidgetBase widget = widget();
        if (widget != null) {
            widget.onWidgetColorChange(name, extras);
        }
    }
}
