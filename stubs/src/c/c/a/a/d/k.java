// Stand-in for the chart library (not served by the registry): a line data set.
package c.c.a.a.d;

import android.graphics.DashPathEffect;
import android.graphics.drawable.Drawable;

import com.github.mikephil.charting.data.Entry;

import java.util.List;

public class k {
    public final List<Entry> values;
    public int color = 0xFF000000;
    public float lineWidth = 1f;
    /** filled, fill drawable, mode (3 = cubic), cubic intensity */
    public boolean B;
    public Drawable y;
    public int C;
    public float H = 0.2f;
    /** circles: drawn, colours, radius, hole drawn, hole radius, hole colour */
    public boolean K = true;
    public List<Integer> D;
    public float F = 8f;
    public boolean L = true;
    public float G = 4f;
    public int E = 0xFFFFFFFF;
    /** dash effect, highlight on, values drawn */
    public DashPathEffect I;
    public boolean j = true;
    public boolean e = true;

    public k(List<Entry> values, String label) {
        this.values = values;
    }

    public void V0(float width) {
        lineWidth = width;
    }

    public void S0(int color) {
        this.color = color;
    }
}
