// Stand-in for the chart library (not served by the registry): a chart component (description, legend, axis).
package c.c.a.a.c;

public class b {
    /** enabled */
    public boolean a = true;
}
