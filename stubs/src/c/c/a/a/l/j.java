// Stand-in for the chart library (not served by the registry): the view-port handler.
package c.c.a.a.l;

public class j {
    /** y zoom factor */
    public float j = 1f;
}
