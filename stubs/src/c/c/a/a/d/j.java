// Stand-in for the chart library (not served by the registry): line data.
package c.c.a.a.d;

public class j {
    public final k[] sets;

    public j(k... sets) {
        this.sets = sets;
    }
}
