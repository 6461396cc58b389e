/*
 * Reads one system property once, at class load, and derives mutually exclusive flags from it. "1"
 * enables debug, "11" verbose, "2" trace, and the default "0" sets none.
 */
package app.blur;

public class DebugFlags {

    public static final String debugProperty = SystemPropertiesUtils.getString("persist.sys.torviria.debug", "0");
    public static final boolean debugEnabled = debugProperty.equalsIgnoreCase("1");
    public static final boolean verboseDebug = debugProperty.equalsIgnoreCase("11");
    public static final boolean traceDebug = debugProperty.equalsIgnoreCase("2");

}
