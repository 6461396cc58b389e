/*
 * Decides once per process whether the device passes isFuntouchOs: the OS name must equal the
 * default osName literal and the version must parse to at least 14. Name and version are read by
 * reflection from FtBuild, with the version falling back to a system property. The results stay in
 * static fields, and later calls return the cached answer.
 */
package novel.widget.util;

import android.text.TextUtils;

import java.lang.reflect.Method;

public class RomUtils {

    public static boolean osChecked = false;
    public static boolean osNameChecked = false;

    /**
     * Kept when the name lookup fails or returns an empty string.
     */
    public static String osName = "Funtouch";
    public static String osVersion = "";
    public static boolean isFuntouchOs14 = false;

    public RomUtils() {
    }

    public static boolean isFuntouchOs() {

        // Set after the first full run even when the lookups failed, so failed lookups are never
        // retried.
        if (osChecked) {
            return isFuntouchOs14;
        }

        if (!osNameChecked) {
            try {
                Class c = Class.forName("android.os.FtBuild");
                Method method = c.getDeclaredMethod("getOsName");
                method.setAccessible(true);
                String name = (String) method.invoke(c);
                if (!TextUtils.isEmpty(name)) {
                    osName = name;
                }

                osNameChecked = true;
            } catch (Exception e) {
                NovelWidgetLogger.logDebug("RomUtils", "getOsName exception : " + e.getMessage());
            }
        }

        String currentOsName = osName;
        if (TextUtils.isEmpty(osVersion)) {
            try {
                Class c = Class.forName("android.os.FtBuild");
                Method method = c.getDeclaredMethod("getOsVersion");
                osVersion = (String) method.invoke(null);
                NovelWidgetLogger.logDebug("RomUtils", "getOsVersion: currentOsVersion " + osVersion);
            } catch (Exception e) {
                NovelWidgetLogger.logDebug("RomUtils", "getFirstOsVersion exception");
            }
            if (TextUtils.isEmpty(osVersion)) {
                // Falls back to the property, with "0" as its default, which compares as below 14.
                osVersion = PropertiesUtils.getProperty("ro.vivo.os.version", "0");
            }
        }

        String currentOsVersion = osVersion;
        try {
            // For example, "14.0" gives true and "13.5" gives false; a non-numeric version such as
            // "14a" throws in parseFloat and leaves false.
            if (!TextUtils.isEmpty(currentOsName) && !TextUtils.isEmpty(currentOsVersion)) {
                isFuntouchOs14 = "Funtouch".equals(currentOsName) && Float.parseFloat(currentOsVersion) >= 14.0f;
            }
        } catch (Exception e) {
            isFuntouchOs14 = false;
        }

        osChecked = true;

        return isFuntouchOs14;
    }
}
