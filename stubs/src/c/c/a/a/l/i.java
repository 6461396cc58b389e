// Stand-in for the chart library (not served by the registry): dp to px.
package c.c.a.a.l;

import android.content.res.Resources;

public class i {
    public static float d(float dp) {
        return dp * Resources.getSystem().getDisplayMetrics().density;
    }
}
