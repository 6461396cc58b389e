/*
 * Resource readers that return 0 instead of throwing. Each getter checks for a null context, then
 * screens the ID with isValidResId before touching Resources. Any exception leaves the result at
 * 0, so a return of 0 cannot be told apart from a real value of 0.
 */
package app.blur;

import android.content.Context;

/**
 * 资源安全获取工具类
 */
public class ResourceUtils {

    /**
     * 从指定的Context中获取颜色值，防止崩溃。
     *
     * @param context 上下文
     * @param resId 颜色资源ID
     * @return 颜色值，如果参数无效则返回0
     */
    public static int getColor2(Context context, int resId) {
        if (context == null) {
            return 0;
        }

        int result = 0;

        try {
            // 检查颜色ID是否有效
            if (!isValidResId(resId)) {
                return 0;
            }

            // 使用最基本的getColor方法获取颜色
            result = context.getResources().getColor(resId);
        } catch (Exception e) {
            // 捕获所有可能的异常
        }

        return result;
    }

    /**
     * 从指定的Context中获取dimension，防止崩溃。
     *
     * @param context 上下文
     * @param resId 维度资源ID
     * @return dimension值，如果参数无效则返回0
     */
    public static int getDimensionPixelSize2(Context context, int resId) {
        if (context == null) {
            return 0;
        }

        int result = 0;

        try {
            // 检查ID是否有效
            if (!isValidResId(resId)) {
                return 0;
            }

            result = context.getResources().getDimensionPixelSize(resId);
        } catch (Exception e) {
        }

        return result;
    }

    /**
     * 验证资源ID是否有效。
     *
     * @param resId 资源ID
     * @return true表示资源ID可能有效
     */
    public static boolean isValidResId(int resId) {
        // 使用最宽松的验证，只检查ID是否在最基本的资源ID范围内
        if (resId == -1) {
            return false;
        }

        // IDs follow the package-type-entry layout 0xPPTTEEEE. For example, 0x7f010000 has package
        // 0x7f and type 0x01, so it passes, while 0x00010000 fails here. -1 is 0xFFFFFFFF, which
        // would pass both masks, hence its separate check.
        int type = resId & 0xFF000000;
        if (type == 0) {
            return false;
        }

        int typeValue = resId & 0x00FF0000;
        if (typeValue == 0) {
            return false;
        }

        return true;
    }

}
