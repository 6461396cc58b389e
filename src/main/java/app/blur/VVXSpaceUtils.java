package app.blur;

import java.lang.reflect.Method;

/**
 * Cached results of the clone-space (XSpace) user lookup done by GlobalThemeUtils.
 */
public class VVXSpaceUtils {
    public static boolean sPrivacyChecked;
    public static Method sMyUserIdMethod;
    public static boolean sXSpaceUserIdInited;
    public static int sXSpaceUserId = -1;
    public static boolean sIsPrivacyFileManager;
}
