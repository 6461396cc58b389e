/*
 * Holds fixed integer resource identifiers in four public static arrays: two each for primary and
 * secondary icons, and one each for check and arrow icons.
 */
package app.icon;

public final class IconResources {
    public final static int[] primaryIconIds = new int[]{
            2130837817,
            2130837820
    };

    public final static int[] secondaryIconIds = new int[]{
            2130837816,
            2130837818
    };

    public final static int[] checkIconIds = new int[]{
            2130837559
    };

    public final static int[] arrowIconIds = new int[]{
            2130837666
    };

}
