/*
 * Decides whether the app should follow the system's whole-theme skin, and caches Android resource
 * ids looked up by name. isApplyGlobalTheme chains three gates: a manifest meta-data flag read
 * once, the Resources global-theme switch when the context resolves to an activity, and the
 * theme_style system setting. That setting is read for user 0 when the current user id equals
 * UserHandle's XSPACE_USER_ID. The user check runs once and stores its result in VVXSpaceUtils
 * static fields. isGlobalThemeAvailable wraps all of this with an overseas check, a
 * VThemeIconUtils.a check and a 100 ms throttle.
 */
package app.blur;

import android.content.ContentResolver;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.UserHandle;
import android.provider.Settings;
import android.text.TextUtils;

import com.torviria.core.utils.VThemeIconUtils;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.HashMap;

public class GlobalThemeUtils {
    /**
     * Keyed by name, type and package concatenated; only positive ids are stored, so a name that
     * fails to resolve is looked up again on every call.
     */
    public static final HashMap<String, Integer> sResourceIdCache = new HashMap<>();

    /**
     * Only ever set to true, from the manifest flag on the first isApplyGlobalTheme call; nothing
     * here resets it.
     */
    public static boolean sAdaptedGlobalTheme = false;

    public static boolean sGlobalThemeInited = false;

    public static Method sGetGlobalThemeEnabledMethod = null;

    /**
     * Acts only as a first-call marker in isGlobalThemeAvailable; the result itself lives in
     * sGlobalThemeCached.
     */
    public static Boolean sGlobalThemeCache = null;
    public static boolean sGlobalThemeCached = false;
    /**
     * Time of the last real recomputation; starting at 0 makes the very first throttle check count
     * as expired.
     */
    public static long sLastCheckTime = 0;

    /**
     * 是否接入了全局换肤方案
     */
    public static boolean isApplyGlobalTheme(Context context) {
        // The flag is raised before reading, so a failing or absent meta-data read is not retried
        // and sAdaptedGlobalTheme keeps its false default.
        if (!sGlobalThemeInited) {
            sGlobalThemeInited = true;
            try {
                ApplicationInfo ai = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
                Bundle bundle = ai.metaData;
                if (bundle != null) {
                    Object o = bundle.get("torviria.version.globaltheme");
                    if (o != null) {
                        // A non-boolean meta-data value throws ClassCastException here, which the
                        // catch below logs, leaving the flag false.
                        boolean adaptiveMode = (boolean) o;
                        if (adaptiveMode) {
                            sAdaptedGlobalTheme = adaptiveMode;
                        }
                    }
                }
            } catch (Exception e) {
                DebugLog.logError("VGlobalThemeUtils", "isAdaptedGlobalTheme error = ", e);
            }

            DebugLog.logInfoWithCaller("init isAdaptedGlobalTheme : " + sAdaptedGlobalTheme + " , : " + "vcore_6.1.0.1");
        }

        if (!sAdaptedGlobalTheme) {
            // 没接入了获取实时皮肤的方案，返回false
            return false;
        }

        DebugLog.logDebug("VGlobalThemeUtils", "isApplyGlobalTheme getActivityFromContext = " + AnimationUtils.getActivity(context) + ",checkGlobalThemeEnabled=" + checkGlobalThemeEnabled(context));
        // Contexts that do not resolve to an activity skip the Resources switch and go straight to
        // the user and setting checks.
        if (AnimationUtils.getActivity(context) != null && !checkGlobalThemeEnabled(context)) {
            return false;
        }

        // Runs only while sPrivacyChecked is false; it is set true at the end even when the
        // lookups fail, so later calls reuse sIsPrivacyFileManager.
        if (!VVXSpaceUtils.sPrivacyChecked) {
            Integer userId;
            try {
                if (VVXSpaceUtils.sMyUserIdMethod == null) {
                    VVXSpaceUtils.sMyUserIdMethod = UserHandle.class.getDeclaredMethod("myUserId");
                }
                VVXSpaceUtils.sMyUserIdMethod.setAccessible(true);
                Object result = VVXSpaceUtils.sMyUserIdMethod.invoke(null);
                if (result instanceof Integer) {
                    userId = (Integer) result;
                } else {
                    userId = null;
                }
            } catch (Exception e) {
                DebugLog.logError("VVXSpaceUtils", "getUserId error = ", e);
                userId = null;
            }
            DebugLog.logDebug("VVXSpaceUtils", "getCurrentUserId:" + userId);
            int currentUserId = userId != null ? userId : -1;
            // Android packs the user id into the uid as userId * 100000 + appId, so uid 1010123
            // gives user 10; Math.max keeps this fallback from going negative.
            if (currentUserId == -1) {
                currentUserId = Math.max(context.getApplicationInfo().uid / 100000, 0);
            }
            DebugLog.logInfo("VVXSpaceUtils", "==isPrivacyFileManager==currentUserId:" + currentUserId);

            int xSpaceUserId;
            if (VVXSpaceUtils.sXSpaceUserIdInited) {
                DebugLog.logDebug("VVXSpaceUtils", "getXSpaceUserId:" + VVXSpaceUtils.sXSpaceUserId);
                xSpaceUserId = VVXSpaceUtils.sXSpaceUserId;
            } else {
                xSpaceUserId = -1;
                try {
                    // 沿父类查找 XSPACE_USER_ID 字段
                    Field field = null;
                    Class<?> clazz = UserHandle.class;
                    // Walks from UserHandle up its superclasses until the field is found or Object
                    // is reached, leaving field null if no class declares it.
                    while (clazz != Object.class) {
                        try {
                            field = clazz.getDeclaredField("XSPACE_USER_ID");
                            break;
                        } catch (Exception e) {
                            clazz = clazz.getSuperclass();
                        }
                    }
                    if (field != null) {
                        field.setAccessible(true);
                        xSpaceUserId = (Integer) field.get(null);
                    }
                } catch (Exception e) {
                    DebugLog.logWarn("VVXSpaceUtils", "getXSpaceUserId error:" + e.getMessage());
                }
                // Only a found id is cached, so a failed lookup would run again on a later privacy
                // check.
                if (xSpaceUserId != -1) {
                    VVXSpaceUtils.sXSpaceUserIdInited = true;
                    VVXSpaceUtils.sXSpaceUserId = xSpaceUserId;
                }
                DebugLog.logDebug("VVXSpaceUtils", "getXSpaceUserId:" + VVXSpaceUtils.sXSpaceUserId);
            }
            // currentUserId can no longer be -1 here, so a failed XSPACE_USER_ID lookup (-1)
            // always yields false.
            VVXSpaceUtils.sIsPrivacyFileManager = currentUserId == xSpaceUserId;
            VVXSpaceUtils.sPrivacyChecked = true;
        }
        DebugLog.logDebug("VVXSpaceUtils", "isPrivacyFileManager:" + VVXSpaceUtils.sIsPrivacyFileManager);

        // 分身空间用户读取用户0的 theme_style
        boolean isPrivacyFileManager = VVXSpaceUtils.sIsPrivacyFileManager;
        ContentResolver contentResolver = context.getContentResolver();
        String themeStyle = isPrivacyFileManager
                ? Settings.System.getStringForUser(contentResolver, "theme_style", 0)
                : Settings.System.getString(contentResolver, "theme_style");
        // A missing setting comes back null and counts as not applied, as does any value other
        // than "whole".
        return "whole".equals(themeStyle);
    }


    public static boolean isGlobalThemeAvailable(Context context) {
        // Overseas builds, or a true result from VThemeIconUtils.a, return false without touching
        // the caches.
        if (ReflectionUtils.isOverSeas() || VThemeIconUtils.a(context)) {
            return false;
        }

        // Because sLastCheckTime starts at 0, the interval test below also passes on the first
        // call, so that call runs isApplyGlobalTheme twice.
        if (sGlobalThemeCache == null) {
            sGlobalThemeCached = isApplyGlobalTheme(context);
            sGlobalThemeCache = true;
        }

        final long current = System.currentTimeMillis();
        // Example: after a refresh at t=1000 ms, a call at 1050 returns the cached value and one
        // at 1101 recomputes; the window counts from the last refresh, and Math.abs also forces a
        // refresh if the clock jumps back over 100 ms.
        final boolean interval = (Math.abs(current - sLastCheckTime) > 100);

        if (interval) {
            sLastCheckTime = current;
        }
        if (!interval) {
            return sGlobalThemeCached;
        }
        sGlobalThemeCached = isApplyGlobalTheme(context);
        return sGlobalThemeCached;
    }

    public static boolean checkGlobalThemeEnabled(Context context) {
        // Defaults to enabled, so a missing method, a failed invoke or a null result (which fails
        // unboxing) all report true and leave the activity gate open.
        boolean sGlobalThemeEnabled = true;
        try {
            Resources resources = context.getResources();
            if (sGetGlobalThemeEnabledMethod == null) {
                // Cached after the first successful lookup; a failed lookup leaves the field null
                // and is retried on the next call.
                sGetGlobalThemeEnabledMethod = Resources.class.getDeclaredMethod("getGlobalThemeEnabled");
                sGetGlobalThemeEnabledMethod.setAccessible(true);
            }
            sGlobalThemeEnabled = (boolean) sGetGlobalThemeEnabledMethod.invoke(resources);
            DebugLog.logDebug("VGlobalThemeUtils", "checkGlobalThemeEnabled sGlobalThemeEnabled = " + sGlobalThemeEnabled);
        } catch (Exception e) {
        }
        return sGlobalThemeEnabled;
    }

    public static int getResourceIdentifier(Context context, String name, String defType, String defPackage) {
        int id = 0;
        // A null context or empty name returns 0, the same value getIdentifier gives when nothing
        // matches.
        if (context == null || TextUtils.isEmpty(name)) {
            return id;
        }
        StringBuilder sb = new StringBuilder(name);
        sb.append(defType);
        sb.append(defPackage);
        if (sResourceIdCache.containsKey(sb.toString())) {
            id = sResourceIdCache.get(sb.toString());
        } else {
            id = context.getResources().getIdentifier(name, defType, defPackage);
            if (id > 0) {
                sResourceIdCache.put(sb.toString(), Integer.valueOf(id));
            }
        }
        sb.setLength(0);
        return id;
    }
}
