/*
 * Works out the platform OS name and ROM version, first from android.os.FtBuild by reflection and
 * then from system properties, caching the results in ReflectionUtils fields. getMergedRomVersion
 * combines that version with a limit read from the app's manifest meta-data. It caches the
 * combined value in sMergedRomVersion, which stays -1 until computed.
 */
package app.blur;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

/**
 * ROM版本信息工具类
 */
public class VRomVersionUtils {

    /**
     * -1 means not yet computed; any other value, including 1 and Float.MAX_VALUE, is returned as
     * is.
     */
    public static float sMergedRomVersion = -1.0f;


/**
     * 获取 OS 名称
     */
    public static String getOsName() {
        try {
            // A null or empty cached name counts as missing, so an empty name from the platform is
            // queried again on every call.
            if (!TextUtils.isEmpty(ReflectionUtils.sOsName)) {
                return ReflectionUtils.sOsName;
            }
            if (ReflectionUtils.sOsNameMethod == null) {
                ReflectionUtils.sOsNameMethod = Class.forName("android.os.FtBuild").getDeclaredMethod("getOsName");
            }
            String osName = (String) ReflectionUtils.sOsNameMethod.invoke(null);
            ReflectionUtils.sOsName = osName;
            return osName;
        } catch (Exception e) {
        }
        // The fallback name is cached too, so after one failure the platform is not asked again.
        ReflectionUtils.sOsName = "Funtouch";
        return "Funtouch";
    }

    /**
     * 获取ROM版本号
     *
     * @return ROM版本号，如果API调用失败则通过系统属性获取
     */
    public static float getRomVersion() {
        try {
            float version = ReflectionUtils.sRomVersion;
            // Any cached value above -1 ends the lookup here, including the 0.0 stored when the
            // fallback finds nothing, so failures are not retried.
            if (version > -1.0) {
                return version;
            }
            if(ReflectionUtils.sRomVersionMethod == null){
                Class<?> ftBuildClass = Class.forName("android.os.FtBuild");
                ReflectionUtils.sRomVersionMethod = ftBuildClass.getDeclaredMethod("getRomVersion");
            }
            // The reflective call returns a boxed Float, which is unboxed here and cached before
            // returning.
            float result = (float)ReflectionUtils.sRomVersionMethod.invoke(null);
            ReflectionUtils.sRomVersion = result;
            return result;
        } catch (Exception e) {
        }
        DebugLog.logWarn("ReflectionUtils", "getRomVersion failed: ");
        // The second source is one system property, then another if the first is blank or the
        // literal "null".
        String version = SystemPropertiesUtils.getString("ro.vivo.os.version", "");
        if(StringUtils.isBlankOrNull(version)) {
            // 获取不到走另外一个
            version = SystemPropertiesUtils.getString("ro.vivo.rom.version", "");
        }
        float result = 0.0f;
        if (!StringUtils.isBlankOrNull(version)) {
            int size = 0;
            // When there is an underscore, the part after the first one is used. For example,
            // abc_12.5 gives 12.5 and abc_12.5_x still gives 12.5, while 13.0 has no underscore
            // and is parsed whole.
            String[] versions = version.split("_");
            if (versions != null) {
                size = versions.length;
            }
            if (size >= 2) {
                version = versions[1];
            }
            try {
                // Text that is not a float, such as 12.5.1, gives 0.0, and that 0.0 is cached
                // below.
                result = Float.parseFloat(version);
            } catch (Exception ex) {
                result = 0.0f;
            }
        }
        else {
            result = 0.0f;
        }
        ReflectionUtils.sRomVersion = result;
        return result;
    }

    public static float getMergedRomVersion(Context context) {
        // A null context returns -1 without caching, so a later call that passes a context still
        // computes the value.
        if(sMergedRomVersion != -1.0F) {
            return sMergedRomVersion;
        }
        if(null == context) {
            return sMergedRomVersion;
        }
        try {
            android.content.pm.PackageManager pm = context.getPackageManager();
            android.content.pm.ApplicationInfo appInfo = pm.getApplicationInfo(context.getPackageName(), android.content.pm.PackageManager.GET_META_DATA);
            Bundle bundle = appInfo.metaData;
            if(null == bundle) {
                sMergedRomVersion = getRomVersion();
                return sMergedRomVersion;
            }
            // This meta-data entry holds a version limit. If it is missing or empty, the merged
            // value is just the ROM version.
            Object object = bundle.get("torviria.version.limit");
            if(null == object) {
                sMergedRomVersion = getRomVersion();
                return sMergedRomVersion;
            }
            String value = object.toString();
            if (TextUtils.isEmpty(value))
            {
                sMergedRomVersion = getRomVersion();
                return sMergedRomVersion;
            }
            float floatValue = Float.parseFloat(value);
            // A limit of -1 caches Float.MAX_VALUE instead of comparing against the ROM version.
            if(floatValue == -1) {
                sMergedRomVersion = Float.MAX_VALUE;
            }
            else if(ReflectionUtils.isOverSeas() && !TextUtils.equals(getOsName(), "vos")) {
                    DebugLog.logInfoWithCaller("overseas is not vos");
                    sMergedRomVersion = 1;
            }

            else {
                // Otherwise the larger of the limit and the ROM version wins. For example, a limit
                // of 12.0 with ROM 13.5 gives 13.5, while a limit of 14.0 gives 14.0.
                sMergedRomVersion = Math.max(Float.parseFloat(value), VRomVersionUtils.getRomVersion());
            }
            DebugLog.logInfoWithCaller("getMergedRomVersion sMergedRomVersion : " + sMergedRomVersion + " , vcore_6.1.0.1");
            return sMergedRomVersion;
        }catch (Exception e) {
            DebugLog.logError("VRomVersionUtils", "getMergedRomVersion error = ", e);
            // A limit that does not parse as a float ends up here, and only the ROM version is
            // cached.
            return sMergedRomVersion = getRomVersion();
        }
    }
}
