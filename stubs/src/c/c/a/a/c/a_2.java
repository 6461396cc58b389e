// Stand-in for the chart library (not served by the registry): an axis.
package c.c.a.a.c;

public class a_2 extends b {
    /** axis line colour */
    public int i_2 = 0xFF888888;
    /** axis line width (px) */
    public float j = 1f;
    /** draw grid lines, axis line, labels */
    public boolean q = true;
    public boolean r = true;
    public boolean s = true;
    /** custom minimum set; minimum, maximum, range */
    public boolean x;
    public float z;
    public float y;
    public float A;
}
