/*
 * Checks the device's brand, lowercased, against three fixed names, and holds a device-type string
 * that other code caches.
 */
package app.blur;

import android.os.Build;

public class BrandUtils {
    public static String sDeviceType;
    public static Boolean sIsVivo;

    public static boolean isVivoDevice() {
        String brand = Build.BRAND.toLowerCase();
        return "vivo".equals(brand) || "iqoo".equals(brand) || "jovi".equals(brand);
    }
}
