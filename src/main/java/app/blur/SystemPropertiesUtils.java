/*
 * Reads system properties by reflecting on the hidden android.os.SystemProperties class, caching
 * the class and each getter Method in static fields on first use. Any Throwable, including a
 * missing class or method, is logged through DebugLog.logDebug and yields the caller's default.
 */
package app.blur;

import android.annotation.SuppressLint;

import java.lang.reflect.Method;

/**
 * 系统属性工具类
 * <p>
 * 用于获取系统属性的工具类，提供对Android系统属性的getter方法。
 * 该类通过反射调用android.os.SystemProperties的隐藏API，
 * 提供了获取int和String类型系统属性的方法。
 *
 */
public class SystemPropertiesUtils {

    public static Method getIntMethod = null;
    public static Method getStringMethod = null;
    /**
     * Both getters use this field. Whichever runs first loads it, and the other loads the same
     * class again and overwrites it.
     */
    public static Class<?> sysClass = null;

    /**
     * 获取指定key的系统属性值（int类型）
     *
     * @param key          属性的键
     * @param defaultValue 如果属性不存在时返回的默认值
     * @return 属性对应的int值，如果获取失败则返回默认值
     * @noinspection CatchMayIgnoreException
     */
    @SuppressLint("PrivateApi")
    public static int getInt(String key, int defaultValue) {
        try {
            if (getIntMethod == null) {
                sysClass = Class.forName("android.os.SystemProperties");
                getIntMethod = sysClass.getDeclaredMethod("getInt", String.class, int.class);
            }
            // The SystemProperties getters are static, so the receiver passed here is ignored. If
            // the lookup failed, getIntMethod stays null and is tried again on the next call.
            return (Integer) getIntMethod.invoke(sysClass, key, defaultValue);
        } catch (Throwable e) {
            DebugLog.logDebug("SystemProperties", "get(<int>), e = " + e);
        }
        return defaultValue;
    }

    /**
     * 获取指定key的系统属性值（String类型）
     *
     * @param key          属性的键
     * @param defaultValue 如果属性不存在时返回的默认值
     * @return 属性对应的String值，如果获取失败则返回默认值
     * @noinspection CatchMayIgnoreException
     */
    @SuppressLint("PrivateApi")
    public static String getString(String key, String defaultValue) {
        try {
            if (getStringMethod == null) {
                sysClass = Class.forName("android.os.SystemProperties");
                getStringMethod = sysClass.getDeclaredMethod("get", String.class, String.class);
            }
            // The lookup is cached the same way as in getInt. The default is passed through to the
            // property call and is also returned on any failure.
            return (String) getStringMethod.invoke(sysClass, key, defaultValue);
        } catch (Throwable e) {
            DebugLog.logDebug("SystemProperties", "get(<String>), e = " + e);
        }
        return defaultValue;
    }
}
