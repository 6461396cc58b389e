/*
 * Reflection helpers plus cached platform lookups: a generic method finder and invoker, a cached
 * overseas flag read from android.os.FtBuild, and a cached hidden Canvas night-mode setter.
 * VRomVersionUtils fills the static OS-name and ROM-version fields and their Method fields, using
 * this class as its cache.
 */
package app.blur;

import android.graphics.Canvas;

import java.lang.reflect.Method;

/**
 * 反射工具类
 */
public class ReflectionUtils {

    public static String sOsName = "";
    public static float sRomVersion = -1.0f;
    public static Method sRomVersionMethod = null;
    public static Method sOsNameMethod = null;
    public static Method sSetNightModeMethod = null;

    /**
     * 通用方法反射调用
     */
    public static Object invokeMethod(Object target, String methodName, Class<?>[] paramTypes, Object[] args) {
        // target must be non-null. The result is null both when no method matches and when the
        // call throws, so null cannot tell a failure apart from a method that returned null or
        // void.
        Method method = findMethod(target, methodName, paramTypes);
        if (method != null) {
            try {
                if (!method.isAccessible()) {
                    method.setAccessible(true);
                }
                return method.invoke(target, args);
            } catch (Exception e) {
                // 反射调用失败
            }
        }
        return null;
    }

    /**
     * 查找方法（包括父类）
     */
    public static Method findMethod(Object target, String methodName, Class<?>[] paramTypes) {
        Class<?> cls = target.getClass();
        return findDeclaredMethod(cls, methodName, paramTypes);
    }

    public static Method findDeclaredMethod(Class<?> cls, String methodName, Class<?>[] paramTypes) {
        // Parameter types must match exactly. The search walks up from cls and stops before
        // Object, so methods declared only on Object are never found.
        while (cls != Object.class) {
            try {
                return cls.getDeclaredMethod(methodName, paramTypes);
            } catch (Exception e) {
                cls = cls.getSuperclass();
            }
        }
        return null;
    }

    // ========== OverSeaUtils 方法 ==========
    public static boolean sOverSeas = false;
    public static boolean sHaveGetOverSea = false;

    public static boolean isOverSeas() {
        if (sHaveGetOverSea) {
            return sOverSeas;
        }
        try{
            Class<?> clazz = Class.forName("android.os.FtBuild");
            Method method = clazz.getDeclaredMethod("isOverSeas");
            sOverSeas = (boolean) method.invoke(null);
            DebugLog.logInfo("ReflectionUtils", "isOverSeas sOverSeas : " + sOverSeas);
            // The flag is cached only after a successful call. On failure the default false is
            // returned, and the lookup runs again on the next call.
            sHaveGetOverSea = true;
        } catch (Exception e) {
        }
        return sOverSeas;
    }

    // ========== CanvasUtils 方法 ==========
    public static void setCanvasNightMode(Canvas canvas, int nightMode) {
        try {
            // The method is looked up once and kept. If the lookup fails the field stays null, and
            // the next call tries again.
            if (sSetNightModeMethod == null) {
                Class<?> baseCanvasClass = Class.forName("android.graphics.BaseCanvas");
                sSetNightModeMethod = baseCanvasClass.getDeclaredMethod("setNightMode", int.class);
                sSetNightModeMethod.setAccessible(true);
            }
            sSetNightModeMethod.invoke(canvas, nightMode);
        } catch (Exception e) {
            // 反射失败忽略
        }
    }

}
