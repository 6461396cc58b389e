// Stand-in for the vendor widget SDK's ActivityStartBooster: starts the activity with the given options.
package com.evmerel.widget.common.util;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

public class ActivityStartBooster {
    public static void startActivityBoost(Context context, Intent intent, View view, Bundle options) {
        context.startActivity(intent, options);
    }
}
