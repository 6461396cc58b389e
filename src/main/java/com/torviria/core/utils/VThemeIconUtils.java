package com.torviria.core.utils;

import android.content.Context;
import android.content.res.Configuration;

public class VThemeIconUtils {

    /**
     * 白天: false; 夜间: true. Judged by the context's configuration, not by settings.
     */
    public static boolean a(Context context) {
        return (context.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK)
                == Configuration.UI_MODE_NIGHT_YES;
    }
}
