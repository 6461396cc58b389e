// Part of the launcher stand-in: the device it stands for runs the vendor ROM, Funtouch OS 14, whose
// version the app reads from the system property ro.vivo.os.version (RomUtils). Registered in
// robolectric.properties, so the app sees it from its start; the other properties are Robolectric's.
package standin.launcher;

import android.os.SystemProperties;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowSystemProperties;

@Implements(value = SystemProperties.class, isInAndroidSdk = false)
public class LauncherDevice extends ShadowSystemProperties {
    @Implementation
    protected static String native_get(String key, String def) {
        return "ro.vivo.os.version".equals(key) ? "14.0" : ShadowSystemProperties.native_get(key, def);
    }
}
