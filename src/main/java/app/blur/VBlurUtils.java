/*
 * Applies and clears a system blur "material" on views by calling View and framework methods
 * through reflection, caching each looked-up Method in a static field. setBlurEffect,
 * setBlurEffectCustomized, setMaterialAlpha and setMaterialG2Style act only when
 * isGlobalBlurEnabled passes. That needs the master switch, a space-system feature version of at
 * least 2 (probed once by isSpaceSystemSupported, which also fills spaceVersion) and a
 * configuration mode of 2. setBlurEffect turns a type and a night-mode choice into a material code
 * through getMaterialByMode and getMaterial, applies it with setMaterial, then tunes frame rate
 * and style. setBlurEffectCustomized applies material 0 and then a customized call whose signature
 * depends on spaceVersion. Both report to a ToggleListener and clear the material when their main
 * gates fail.
 */
package app.blur;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.view.View;

import app.icon.state.ToggleListener;
import app.icon.state.ToggleState;

import com.torviria.core.utils.VThemeIconUtils;
import com.vivo.browser.novel.widget.R;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class VBlurUtils {
    /**
     * Filled from the feature's version attribute by isSpaceSystemSupported and 0 until then;
     * setBlurEffectCustomized uses the 13-argument customized call when it exceeds 2 and the
     * 10-argument one otherwise.
     */
    public static int spaceVersion;
    /**
     * Filled once by setBlurEffect; only the -1 entry is consulted, and it is added only on
     * non-overseas builds, so overseas calls with from == 1 are refused.
     */
    public static List<Integer> whiteList = new ArrayList();
    public static boolean sInitialized = false;

    /**
     * Built lazily by getMaterial and only read afterwards; maps a blur type to its day-mode
     * material code.
     */
    public static Map<Integer, Integer> sDayMaterialMap = null;

    /**
     * Night-mode counterpart of sDayMaterialMap, built at the same time with the same keys.
     */
    public static Map<Integer, Integer> sNightMaterialMap = null;

    public static Map<Integer, Integer> sReservedMaterialMap = null;

    public static Map<Integer, Integer> sSpareMaterialMap = null;

    /**
     * Checked first by isGlobalBlurEnabled; false turns off every method that function gates.
     */
    public static boolean sGlobalBlurEnabled = true;
    /**
     * setBlurEffect consults the window switch when isViewMode is true and the view switch
     * otherwise; with these defaults, a request with isViewMode false always takes the clear
     * branch.
     */
    public static boolean sGlobalWindowBlurEnabled = true;
    public static boolean sGlobalViewBlurEnabled = false;

    /**
     * Each Method below is looked up on first use and reused; lookups that depend on a view use
     * the first view's class, and later views of any class get that same Method.
     */
    public static Method sMethodSetMaterial = null;
    public static Method sMethodClearMaterialTag = null;
    public static Method sMethodEnableMaterialG2Style = null;
    public static Method sMethodClearMaterial = null;
    public static Method sMethodReserved = null;
    public static Method sMethodIsFeatureSupport = null;
    public static Method sMethodSetMaterialAlpha = null;
    public static Method sMethodSpare = null;
    public static Method sMethodGetFeatureAttribute = null;
    public static Method sMethodSetMaterialCustomized = null;
    public static Method sMethodSetMaterialCustomizedV3 = null;
    public static Method sMethodGetSpaceSystemMode = null;

    /**
     * Set before the feature probe, so support is computed at most once, even when the probe
     * throws.
     */
    public static boolean sFeatureChecked = false;
    public static boolean sFeatureSupported = false;

    static {
        float px = Resources.getSystem().getDisplayMetrics().density * 16.0f;
        if (!(Math.abs(px) <= 0.2f)) {
            Math.round(px);
        }
    }

    /**
     * Short-circuits in order, so the feature probe is skipped while sGlobalBlurEnabled is false;
     * a failed configuration read counts as 2 and does not block blur on its own.
     */
    public static boolean isGlobalBlurEnabled(Context context) {
        return sGlobalBlurEnabled
                && isSpaceSystemSupported()
                && (getSystemBlurSwitchByConfig(context) == 2);
    }

    /**
     * Returns -1 for a type missing from the chosen map, for example 8; otherwise type 2 gives 202
     * by day and 252 by night, and types 20 and 21 reuse the codes of 7 and 4.
     */
    public static int getMaterial(boolean isNightMode, int type) {
        if (sDayMaterialMap == null) {
            sDayMaterialMap = new HashMap<Integer, Integer>();
            sDayMaterialMap.put(0, 206);
            sDayMaterialMap.put(1, 207);
            sDayMaterialMap.put(2, 202);
            sDayMaterialMap.put(3, 208);
            sDayMaterialMap.put(4, 204);
            sDayMaterialMap.put(5, 210);
            sDayMaterialMap.put(6, 201);
            sDayMaterialMap.put(7, 209);
            sDayMaterialMap.put(9, 205);
            sDayMaterialMap.put(10, 211);
            sDayMaterialMap.put(11, 203);
            sDayMaterialMap.put(12, 212);
            sDayMaterialMap.put(13, 213);
            sDayMaterialMap.put(18, 214);
            sDayMaterialMap.put(19, 215);
            sDayMaterialMap.put(20, 209);
            sDayMaterialMap.put(21, 204);

            // Types 14 to 17 map to 1 to 4 by day and to 51 to 54 by night, outside the 2xx ranges
            // of the other types.
            sDayMaterialMap.put(14, 1);
            sDayMaterialMap.put(15, 2);
            sDayMaterialMap.put(16, 3);
            sDayMaterialMap.put(17, 4);
        }

        if (sNightMaterialMap == null) {
            sNightMaterialMap = new HashMap<Integer, Integer>();
            sNightMaterialMap.put(0, 256);
            sNightMaterialMap.put(1, 257);
            sNightMaterialMap.put(2, 252);
            sNightMaterialMap.put(3, 258);
            sNightMaterialMap.put(4, 254);
            sNightMaterialMap.put(5, 260);
            sNightMaterialMap.put(6, 251);
            sNightMaterialMap.put(7, 259);
            sNightMaterialMap.put(9, 255);
            sNightMaterialMap.put(10, 261);
            sNightMaterialMap.put(11, 253);
            sNightMaterialMap.put(12, 262);
            sNightMaterialMap.put(13, 263);
            sNightMaterialMap.put(18, 264);
            sNightMaterialMap.put(19, 265);
            sNightMaterialMap.put(20, 259);
            sNightMaterialMap.put(21, 254);

            sNightMaterialMap.put(14, 51);
            sNightMaterialMap.put(15, 52);
            sNightMaterialMap.put(16, 53);
            sNightMaterialMap.put(17, 54);
        }

        if (DebugFlags.debugEnabled) {
            DebugLog.logDebug("VBlurUtils", "getMaterial-isNightMode:" + isNightMode + ",type:" + type);
        }

        int material = -1;
        try {
            if (isNightMode) {
                if (sNightMaterialMap.get(type) == null) {
                    return material;
                }
                material = sNightMaterialMap.get(type);
            } else {
                if (sDayMaterialMap.get(type) == null) {
                    return material;
                }
                material = sDayMaterialMap.get(type);
            }
        } catch (Exception e) {
            DebugLog.logDebug("VBlurUtils", "getMaterial error");
        }
        return material;
    }

    /**
     * Requires a non-null view and listener, which are dereferenced without checks; every path
     * that returns normally tells the listener whether blur is now applied.
     */
    public static void setBlurEffect(View view, int type, ToggleState toggleState, boolean isViewMode, boolean isViewBlurEnabled, boolean isApplyGlobalTheme, boolean hasCustomBackground, int materialNightMode, int from, ToggleListener listener) {
        // The whitelist is filled on the first call only; later calls reuse it even if the
        // overseas result changes.
        if (!sInitialized) {
            sInitialized = true;
            if (!ReflectionUtils.isOverSeas()) {
                whiteList.add(-1);
                whiteList.add(0);
                whiteList.add(1);
                whiteList.add(2);
                whiteList.add(3);
                whiteList.add(4);
                whiteList.add(5);
                whiteList.add(6);
                whiteList.add(7);
                whiteList.add(8);
                whiteList.add(9);
                whiteList.add(10);
                whiteList.add(11);
                whiteList.add(12);
                whiteList.add(13);
            } else {
                // Reflection runs only while BrandUtils.sDeviceType is blank; a null or failed
                // result is stored as "unknown", which the outer check then skips, so the lookup
                // and the tablet test are not repeated.
                String deviceType = BrandUtils.sDeviceType;
                boolean isTablet = false;
                if (!StringUtils.isSameNonBlank(deviceType, "unknown")) {
                    if (StringUtils.isBlankOrNull(BrandUtils.sDeviceType)) {
                        Object result = null;
                        try {
                            Class<?> clazz = Class.forName("android.util.FtDeviceInfo");
                            Method method = ReflectionUtils.findDeclaredMethod(clazz, "getDeviceType", new Class[0]);
                            if (method != null) {
                                method.setAccessible(true);
                                result = method.invoke(null, new Object[0]);
                            }
                        } catch (Exception e) {
                            // ignored
                        }
                        BrandUtils.sDeviceType = result != null ? String.valueOf(result) : "unknown";
                    }
                    // Only a device type equal to "tablet" adds entries to the whitelist.
                    isTablet = StringUtils.isSameNonBlank("tablet", BrandUtils.sDeviceType);
                }

                if (isTablet && ReflectionUtils.isOverSeas()) {
                    whiteList.add(7);
                    whiteList.add(8);
                    whiteList.add(12);
                }
            }
        }

        boolean isInWhiteList = whiteList.contains(-1);
        DebugLog.logInfo("VBlurUtils", "from = " + from + ",isInWhiteList = " + isInWhiteList + ",blurView = " + -1);
        // Requests with from == 1 need -1 in the whitelist, which non-overseas builds always have,
        // so only overseas builds reach this early false.
        if (from == 1 && !isInWhiteList) {
            DebugLog.logDebug("VBlurUtils", "view == null");
            listener.onStateChanged(false);
            return;
        }
        Context context = view.getContext();
        boolean globalBlurEnabled = isGlobalBlurEnabled(context);

        if (DebugFlags.debugEnabled) {
            DebugLog.logDebug("VBlurUtils", "view:" + view
                    + ",globalBlurEnabled:" + globalBlurEnabled
                    + ",sGlobalWindowBlurEnabled:" + sGlobalWindowBlurEnabled
                    + ",sGlobalViewBlurEnabled:" + sGlobalViewBlurEnabled
                    + ",isVivoPhone:" + BrandUtils.isVivoDevice()
                    + ",isViewBlurEnabled:" + isViewBlurEnabled
                    + ",isApplyGlobalTheme:" + isApplyGlobalTheme
                    + ",hasCustomBackground:" + hasCustomBackground
                    + ",clearMaterialTag:" + StringUtils.asBooleanOrDefault(AnimationUtils.getViewTag(view, R.id.tag_child_view_clear_material), false)
                    + ",materialTag:" + AnimationUtils.getViewTag(view, R.id.tag_child_view_clear_material)
                    + ",materialNightMode:" + materialNightMode);
        }

        // Blur is applied only when all seven conditions hold, including the view not carrying a
        // true clear-material tag; any failing condition clears existing material and reports
        // false.
        if (globalBlurEnabled
                && (isViewMode ? sGlobalWindowBlurEnabled : sGlobalViewBlurEnabled)
                && isViewBlurEnabled
                && !isApplyGlobalTheme
                && !hasCustomBackground
                && BrandUtils.isVivoDevice()
                && !StringUtils.asBooleanOrDefault(AnimationUtils.getViewTag(view, R.id.tag_child_view_clear_material), false)) {
            // An unmapped type yields -1 and reports false without clearing, leaving any material
            // already on the view in place.
            int material = getMaterialByMode(context, view, type, materialNightMode);
            // Content type 0 is passed for view mode and 1 otherwise.
            int contentType = isViewMode ? 0 : 1;
            if (material == -1) {
                listener.onStateChanged(false);
                return;
            }
            if (DebugFlags.debugEnabled) {
                DebugLog.logDebug("VBlurUtils", "final material:" + material + ",final contentType:" + contentType);
            }
            boolean result = setMaterial(view, material, contentType);
            if (DebugFlags.debugEnabled) {
                DebugLog.logDebug("VBlurUtils", "blur result:" + result);
            }
            // The listener hears the setMaterial result before frame rate, style and bounds are
            // adjusted, and those adjustments run even when the result is false.
            listener.onStateChanged(result);
            VBlurUtils.setMaterialFPS(view, 60);
            if (toggleState != null) {
                VBlurUtils.setMaterialG2Style(view, false);
            }
            // Only types 6 and 4 in view mode request intersected material bounds.
            if (isViewMode && (type == 6 || type == 4)) {
                ReflectionUtils.invokeMethod(view, "setMaterialIntersectBounds",
                        new Class[]{boolean.class}, new Object[]{Boolean.TRUE});
            }
        } else {
            DebugLog.logDebug("VBlurUtils", "can not setBlurEffect");
            clearBlurEffect(view);
            listener.onStateChanged(false);
        }
    }



    /**
     * 自定义模糊效果
     */
    public static void setBlurEffectCustomized(View view, ToggleState state, boolean isViewMode, boolean hasCustomBackground, boolean isApplyGlobalTheme, int from, ToggleListener listener) {
        // Any failing gate clears and reports false; clearBlurEffect returns at once for a null
        // view, so this path also handles a null view without throwing, and from == 1 is refused
        // only on overseas builds.
        if (view == null || state == null || (from == 1 && ReflectionUtils.isOverSeas()) || !isGlobalBlurEnabled(view.getContext()) || !isViewMode || hasCustomBackground || isApplyGlobalTheme || !BrandUtils.isVivoDevice()) {
            DebugLog.logDebug("VBlurUtils", "can not setBlurEffectCustomized");
            clearBlurEffect(view);
            if (listener != null) {
                listener.onStateChanged(false);
            }
            return;
        }

        // The content type is fixed at 1 here, and material 0 is applied first; if the host method
        // refuses it, the customized call is never made.
        final int contentType = 1;

        boolean result = setMaterial(view, 0, contentType);
        if (!result) {
            if (listener != null) {
                listener.onStateChanged(false);
            }
            return;
        }

        DebugLog.logDebug("VBlurUtils", "setBlurEffectCustomized result:" + result + ",contentType=" + contentType + ",mSpaceFeatureVersion=" + spaceVersion);
        // spaceVersion is at least 2 here because the gate above ran isSpaceSystemSupported; a
        // version of 3 or more selects the 13-parameter signature, and 2 selects the 10-parameter
        // one.
        if (spaceVersion > 2) {
            if (sMethodSetMaterialCustomizedV3 == null) {
                // Cached after the first successful lookup on the first view's class; a null
                // lookup reports false and is retried on the next call.
                sMethodSetMaterialCustomizedV3 = ReflectionUtils.findDeclaredMethod(view.getClass(), "setMaterialCustomized",
                        new Class[]{float.class, float.class, int.class, float.class, int.class, int.class, float.class, int.class,
                        int.class, float.class, int.class, float.class, int.class});
            }
            if (sMethodSetMaterialCustomizedV3 == null) {
                DebugLog.logDebug("VBlurUtils", "Method sMethodSetBlurEffectCustomizedVersion3_0 is null");
                if (listener != null) {
                    listener.onStateChanged(false);
                }
                return;
            }
            sMethodSetMaterialCustomizedV3.setAccessible(true);

            try {
                sMethodSetMaterialCustomizedV3.invoke(view, -1.0f, -1.0f, 0, 0.0f, 0, 0, 0.0f, 0, 0, 0.0f, 0, 0.0f, 0);
                DebugLog.logDebug("VBlurUtils", "setBlurEffectCustomized success");
                // After a successful customized call, background force-update is switched off
                // before the listener hears true.
                VBlurUtils.setMaterialForceUpdateBg(view, false);
                if (listener != null) {
                    listener.onStateChanged(true);
                }
            } catch (Exception e) {
                DebugLog.logWarn("VBlurUtils", "invoke setMaterial error " + e.getMessage());
                if (listener != null) {
                    listener.onStateChanged(false);
                }
            }
            return;
        } else {
            if (VBlurUtils.sMethodSetMaterialCustomized == null) {
                VBlurUtils.sMethodSetMaterialCustomized = ReflectionUtils.findDeclaredMethod(view.getClass(), "setMaterialCustomized",
                        new Class[]{float.class, float.class, int.class, float.class, int.class, int.class, float.class, int.class,
                        float.class, int.class});
            }
            if (VBlurUtils.sMethodSetMaterialCustomized == null) {
                DebugLog.logDebug("VBlurUtils", "Method setBlurEffectCustomized is null");
                if (listener != null) {
                    listener.onStateChanged(false);
                }
                return;
            }
            VBlurUtils.sMethodSetMaterialCustomized.setAccessible(true);

            try {
                VBlurUtils.sMethodSetMaterialCustomized.invoke(view, -1.0f, -1.0f, 0, 0.0f, 0, 0, 0.0f, 0, 0.0f, 0);
                DebugLog.logDebug("VBlurUtils", "setBlurEffectCustomized success");
                VBlurUtils.setMaterialForceUpdateBg(view, false);
                if (listener != null) {
                    listener.onStateChanged(true);
                }
            } catch (Exception e) {
                DebugLog.logWarn("VBlurUtils", "invoke setMaterial error " + e.getMessage());
                if (listener != null) {
                    listener.onStateChanged(false);
                }
            }
        }
    }

    /**
     * Does nothing for a null view or when isGlobalBlurEnabled fails.
     */
    public static void setMaterialAlpha(View view, float alpha) {
        if (DebugFlags.debugEnabled) {
            DebugLog.logDebug("VBlurUtils", "setMaterialAlpha-alpha:" + alpha);
        }
        if (view == null) {
            return;
        }
        if (!isGlobalBlurEnabled(view.getContext())) {
            return;
        }
        if (sMethodSetMaterialAlpha == null) {
            // If this lookup yields null, the invoke below throws NullPointerException, which the
            // catch logs, so the call has no effect.
            sMethodSetMaterialAlpha = ReflectionUtils.findMethod(view, "setMaterialAlpha", new Class[]{Float.TYPE});
        }
        try {
            sMethodSetMaterialAlpha.invoke(view, alpha);
        } catch (Exception e) {
            DebugLog.logDebug("VBlurUtils", "sMethodSetMaterialAlpha fail:" + e.getMessage());
        }
    }

    public static void setMaterialG2Style(View view, boolean enable) {
        if (DebugFlags.debugEnabled) {
            DebugLog.logDebug("VBlurUtils", "setMaterialG2Style-enable:" + enable);
        }
        if (view == null) {
            return;
        }
        if (!isGlobalBlurEnabled(view.getContext())) {
            return;
        }
        if (sMethodEnableMaterialG2Style == null) {
            sMethodEnableMaterialG2Style = ReflectionUtils.findMethod(view, "enableMaterialG2Style", new Class[]{Boolean.TYPE});
        }
        try {
            sMethodEnableMaterialG2Style.invoke(view, enable);
            if (DebugFlags.verboseDebug) {
                // In verbose debug, a BadgeUpdateTask with the same view and flag is posted 33 ms
                // later.
                view.postDelayed(new BadgeUpdateTask(view, enable, "G2"), 33L);
            } else if (DebugFlags.traceDebug) {

            }
        } catch (Exception e) {
            DebugLog.logWarn("VBlurUtils", "setMaterialG2Style fail:" + e.getMessage());
        }
    }

    /**
     * 清除模糊效果
     */
    public static void clearBlurEffect(View view) {
        // Not gated by isGlobalBlurEnabled, so the fallback paths can remove material even when
        // blur is turned off.
        if (view == null) {
            return;
        }
        if (sMethodClearMaterial == null) {
            sMethodClearMaterial = ReflectionUtils.findMethod(view, "clearMaterial", new Class[]{});
        }
        try {
            sMethodClearMaterial.invoke(view);
            if (DebugFlags.debugEnabled) {
                DebugLog.logDebug("VBlurUtils", "clearMaterial success");
            }
        } catch (Exception e) {
            DebugLog.logDebug("VBlurUtils", "clearMaterial error:" + e.getMessage());
        }
    }

    /**
     * Mode 1 forces night, 2 forces day, -1 inverts the system night state, and any other value,
     * such as 0, follows it; for example, -1 on a night system picks the day map. A null context
     * falls back to the view's, so the view must then be non-null.
     */
    public static int getMaterialByMode(Context context, View view, int type, int materialNightMode) {
        int material;
        if (context == null) {
            context = view.getContext();
        }
        if (materialNightMode == 1) {
            material = getMaterial(true, type);
        } else if (materialNightMode != 2) {
            boolean isNightMode = isNightMode(context);
            if (materialNightMode == -1) {
                isNightMode = !isNightMode;
            }
            material = getMaterial(isNightMode, type);
        } else {
            material = getMaterial(false, type);
        }
        if (DebugFlags.debugEnabled) {
            DebugLog.logDebug("VBlurUtils", "getMaterialByMode-view:" + view
                    + ",type:" + type + ",materialNightMode:" + materialNightMode);
        }
        return material;
    }

    /**
     * Returns 2, which isGlobalBlurEnabled treats as on, for a null context or configuration and
     * for any reflection failure; otherwise it returns what getSpaceSystemMode reports.
     */
    public static int getSystemBlurSwitchByConfig(Context context) {
        if (context == null) {
            DebugLog.logDebug("VBlurUtils", "getSystemBlurSwitchByConfig-context is null");
            return 2;
        }

        Configuration configuration = context.getResources().getConfiguration();
        if (configuration == null) {
            DebugLog.logDebug("VBlurUtils", "getSystemBlurSwitchByConfig-configuration is null");
            return 2;
        }

        int value;
        try {
            if (sMethodGetSpaceSystemMode == null) {
                // Looked up on the class of the first configuration seen and reused for later
                // ones.
                sMethodGetSpaceSystemMode = configuration.getClass().getDeclaredMethod("getSpaceSystemMode");
                sMethodGetSpaceSystemMode.setAccessible(true);
            }
            value = (int) sMethodGetSpaceSystemMode.invoke(configuration);
        } catch (Exception e) {
            if (DebugFlags.debugEnabled) {
                DebugLog.logWarn("VBlurUtils", "GetSpaceSystemMode error");
            }
            return 2;
        }
        if (DebugFlags.debugEnabled) {
            DebugLog.logDebug("VBlurUtils", "GetSpaceSystemMode success-value:" + value);
        }
        return value;
    }

    /**
     * 白天nightMode: false; 夜间: true
     */
    public static boolean isNightMode(Context context) {
        boolean nightModeFlag = false;
        try {
            DebugLog.logDebug("VBlurUtils", "isNightMode-mJudgeNightModeBySettings=false");
            // Any exception from this call leaves the result false, that is, day mode.
            nightModeFlag = VThemeIconUtils.a(context);
        } catch (Exception e) {
            DebugLog.logError("VBlurUtils", "isNightMode error", e);
        }

        return nightModeFlag;
    }

    /**
     * 是否允许背景模糊
     *
     * @param context Context
     * @return true, 允许背景模糊； false, 不允许背景模糊
     */
    public static boolean isBlurAllowed(Context context) {
        // Overseas builds never allow blur here, whatever the global switches say.
        if (ReflectionUtils.isOverSeas()) {
            return false;
        }

        return isGlobalBlurEnabled(context);
    }

    /**
     * 是否支持 vivo.software.spacesystem 特性（版本不低于2）
     *
     * @return true： 支持，false：不支持
     */
    @Deprecated
    public static boolean isSpaceSystemSupported() {
        if (sFeatureChecked) {
            return sFeatureSupported;
        }
        // Marked as checked before probing, so a failure is not retried and sFeatureSupported
        // stays false.
        sFeatureChecked = true;
        try {
            Class<?> ftfeature = Class.forName("android.util.FtFeature");

            if (sMethodIsFeatureSupport == null) {
                sMethodIsFeatureSupport = ftfeature.getDeclaredMethod("isFeatureSupport", String.class);
                sMethodIsFeatureSupport.setAccessible(true);
            }
            Boolean result = (Boolean) sMethodIsFeatureSupport.invoke(null, "vivo.software.spacesystem");
            if (result != null && result) {
                if (sMethodGetFeatureAttribute == null) {
                    sMethodGetFeatureAttribute = ftfeature.getDeclaredMethod("getFeatureAttribute", String.class, String.class, String.class);
                    sMethodGetFeatureAttribute.setAccessible(true);
                }
                // A returned "1" gives spaceVersion 1 and no support, since 1 < 2; "3" gives
                // spaceVersion 3 and support; a null or non-numeric value throws in parseInt and
                // is caught as unsupported.
                String version = (String) sMethodGetFeatureAttribute.invoke(ftfeature, "vivo.software.spacesystem", "version", "1");
                spaceVersion = Integer.parseInt(version);
                sFeatureSupported = spaceVersion >= 2;
            } else {
                sFeatureSupported = false;
            }
        } catch (Exception e) {
            DebugLog.logWarn("VBlurUtils", "isFeatureSupport failed: " + e.toString());
            sFeatureSupported = false;
        }
        return sFeatureSupported;
    }

    /**
     * Returns the host method's boolean, or false when the method cannot be found or the call
     * throws; the Method found for the first view's class is reused for later views.
     */
    public static boolean setMaterial(View view, int materialType, int contentType) {
        if (VBlurUtils.sMethodSetMaterial == null) {
            VBlurUtils.sMethodSetMaterial = ReflectionUtils.findDeclaredMethod(view.getClass(), "setMaterial", new Class[]{int.class, int.class});
        }
        if (VBlurUtils.sMethodSetMaterial == null) {
            DebugLog.logDebug("VBlurUtils", "Method setBlurEffect is null");
            return false;
        }
        boolean blurResult = false;
        try {
            VBlurUtils.sMethodSetMaterial.setAccessible(true);
            // A null return from the host method fails the boolean unboxing and is caught, leaving
            // false.
            blurResult = (boolean) VBlurUtils.sMethodSetMaterial.invoke(view, materialType, contentType);
            DebugLog.logDebug("VBlurUtils", "blur result is " + blurResult);
        } catch (Exception e) {
            DebugLog.logWarn("VBlurUtils", "invoke setMaterial error " + e.getMessage());
        }
        return blurResult;
    }

    public static void setMaterialFPS(View view, int fps) {
        ReflectionUtils.invokeMethod(view, "setMaterialFPS", new Class[]{int.class}, new Object[]{fps});
    }

    /**
     * Null views are ignored before the reflective call; setMaterialGroupID below follows the same
     * pattern.
     */
    public static void setMaterialForceUpdateBg(View view, boolean forceUpdateBg) {
        if (view == null) return;
        ReflectionUtils.invokeMethod(view, "setMaterialForceUpdateBg", new Class[]{boolean.class}, new Object[]{forceUpdateBg});
    }

    public static void setMaterialGroupID(View view, int id) {
        if (view == null) return;
        ReflectionUtils.invokeMethod(view, "setMaterialGroupID", new Class[]{int.class}, new Object[]{id});
    }
}
