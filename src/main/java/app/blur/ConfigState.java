/*
 * Holds shared static state: an index that starts at -1, three flags and a cached reflective
 * Method.
 */
package app.blur;

import java.lang.reflect.Method;

public class ConfigState {

    public static int sIndexOfBackgroundBlur = -1;
    public static boolean sState;
    public static boolean sInitialized;
    public static Method sMethod;
    public static boolean sEnabled;
}
