// Stand-in for the vendor widget SDK's IVivoWidgetBase: the calls a launcher makes on a widget's root view.
package com.evmerel.widget.common;

import android.os.Bundle;

public interface IVivoWidgetBase {
    String getWidgetDeepShortcutsData();

    void onWidgetColorChange(String s, Bundle bundle);

    Bundle getWidgetExtraData(int type, Bundle bundle);

    void onWidgetStateChange(int state, Bundle bundle);

    void updateWidgetId(int widgetId);
}
