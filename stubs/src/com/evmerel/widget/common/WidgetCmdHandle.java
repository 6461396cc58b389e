// Stand-in for the vendor widget SDK's WidgetCmdHandle: keeps whether the host lets the shown widget enter picture-in-picture.
package com.evmerel.widget.common;

import android.os.Bundle;

public class WidgetCmdHandle {
    private static final WidgetCmdHandle INSTANCE = new WidgetCmdHandle();
    public boolean allowEnterPip;
    public int pipCmdType;
    public Bundle pipExtras;

    public static WidgetCmdHandle getInstance() {
        return INSTANCE;
    }

    public void onAllowEnterPip(boolean allow, int cmdType, Bundle extras) {
        allowEnterPip = allow;
        pipCmdType = cmdType;
        pipExtras = extras;
    }
}
