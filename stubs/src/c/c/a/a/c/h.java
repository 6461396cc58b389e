// Stand-in for the chart library (not served by the registry): the x axis.
package c.c.a.a.c;

public class h extends a_2 {
    /** position code; 2 = bottom */
    public int D = 1;
}
