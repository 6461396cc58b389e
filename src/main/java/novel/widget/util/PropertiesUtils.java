/*
 * Reads system properties through the hidden SystemProperties get(String, String) method, which is
 * looked up by reflection once when the class loads. If the lookup or a later call fails, the
 * error is logged and getProperty returns defaultValue.
 */
package novel.widget.util;

import java.lang.reflect.Method;

public class PropertiesUtils {

    public static Class<?> systemPropertiesClass;
    public static Method getPropertyMethod;

    static {
        try {
            systemPropertiesClass = Class.forName("android.os.SystemProperties");
            getPropertyMethod = systemPropertiesClass.getMethod("get", String.class, String.class);
        } catch (Throwable e) {
            NovelWidgetLogger.logErrorThrowable("PropertiesUtils", "static", e);
        }
    }

    public static String getProperty(String property, String defaultValue) {
        if (systemPropertiesClass != null && getPropertyMethod != null) {
            try {
                // The receiver is null because get is a static method.
                return (String) getPropertyMethod.invoke(null, property, defaultValue);
            } catch (Throwable e) {
                NovelWidgetLogger.logErrorThrowable("PropertiesUtils", "get", e);
            }
        }
        return defaultValue;
    }
}
