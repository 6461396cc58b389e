/*
 * Applies a live blur material to a widget view by calling hidden View methods through reflection.
 * Each method is looked up once and cached in a static Method field. A blur configuration is a
 * comma-separated list of values. applyBlurFromView takes it from the host view's attribute
 * bundle, applies it at once and caches it in preferences keyed by night or day skin.
 * applyLiveBlur reads that cache on a worker thread and applies it, falling back to built-in
 * strings. applyBlurParams runs the setters in a fixed order and finishes with the corner radius.
 */
package app.widget;

import android.appwidget.AppWidgetHostView;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;

import app.blur.VBlurUtils;

import novel.widget.util.NovelWidgetLogger;

import com.vivo.browser.hotlistwidget.HotListWidgetProvider;

import java.lang.reflect.Method;
import java.util.concurrent.ThreadPoolExecutor;

public class VivoLiveBlurUtils {
    /**
     * Each Method field starts null and is filled on the first successful lookup. A failed lookup
     * leaves the field null, so the next call tries again. Nothing synchronizes this lazy fill.
     */
    public static Method materialCustomizedMethod;
    public static Method setMaterialMethod;
    public static Method drawFullContentMethod;
    public static Method forceUpdateBgMethod;
    public static Method groupIdMethod;
    public static Method cornerRadiusMethod;
    public static Method materialCustomized2Method;
    public static Method chooseBlurIterationMethod;
    /**
     * Handed to ThreadPoolUtil.CallableWrapper together with applyLiveBlur's task.
     */
    public static final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Overwritten by every applyCornerRadius call, even with 0 when neither the setting nor the
     * host view gives a radius. The initial 52 therefore lasts only until the first call.
     */
    public static float cornerRadius = 52.0f;

    public VivoLiveBlurUtils() {
    }

    /**
     * Returns null when the 13-parameter setMaterialCustomized overload can't be found, which
     * makes applyBlurParams use the 10-parameter overload instead.
     */
    public static Method getMaterialCustomized2Method() {
        try {
            if (materialCustomized2Method == null) {
                materialCustomized2Method = Class.forName("android.view.View").getDeclaredMethod("setMaterialCustomized", Float.TYPE, Float.TYPE, Integer.TYPE, Float.TYPE, Integer.TYPE, Integer.TYPE, Float.TYPE, Integer.TYPE, Integer.TYPE, Float.TYPE, Integer.TYPE, Float.TYPE, Integer.TYPE);
                materialCustomized2Method.setAccessible(true);
            }
            return materialCustomized2Method;
        } catch (Exception e) {
            NovelWidgetLogger.logError("VivoLiveBlurUtils", "getMaterialCustomized2 exception, " + e.getMessage());
            return null;
        }
    }

    /**
     * count comes from params[15] in applyBlurParams. Any failure, including a missing method, is
     * only logged.
     */
    public static void setBlurIteration(View view, int count) {
        try {
            if (chooseBlurIterationMethod == null) {
                chooseBlurIterationMethod = View.class.getDeclaredMethod("chooseMaterialBlurIteration", Integer.TYPE);
                chooseBlurIterationMethod.setAccessible(true);
            }

            chooseBlurIterationMethod.invoke(view, count);
        } catch (Exception e) {
            NovelWidgetLogger.logError("VivoLiveBlurUtils", "chooseMaterialBlurIteration error =  " + e.getMessage());
        }

    }

    // params 0-3 feed setMaterial, the force-update flag and the group id; from 4 on they feed setMaterialCustomized
    public static void applyBlurParams(Context context, View view, String[] params, boolean isWorkService) {
        // A non-numeric value, or fewer than four entries, throws here and goes to the outer
        // catch, which skips every later step including the corner radius.
        try {
            setMaterial(view, Integer.parseInt(params[0]), Integer.parseInt(params[1]));
            // Boolean.valueOf returns true only for "true" in any letter case, so any other text,
            // including "false", turns the flag off.
            setForceUpdateBg(view, Boolean.valueOf(params[2]));
            setGroupId(view, Integer.parseInt(params[3]));
            // The built-in light string splits into 17 entries. When the 13-parameter overload
            // exists, it is called with params[4] through params[14]. With fewer than 15 entries,
            // or without that overload, only params[4] through params[11] are used.
            if (getMaterialCustomized2Method() == null || params.length < 15) {
                applyMaterialCustomized(view, params);
            } else {
                NovelWidgetLogger.logDebug("VivoLiveBlurUtils", "setMaterialWithBlur  getMaterialCustomized2()!=null");
                // The last two arguments are fixed at 1.0F and 0 rather than read from params, as
                // in applyMaterialCustomized.
                materialCustomized2Method.invoke(view, Float.valueOf(params[4]), Float.valueOf(params[5]), Integer.parseInt(params[6]), Float.valueOf(params[7]), Integer.parseInt(params[8]), Integer.parseInt(params[9]), Float.valueOf(params[10]), Integer.parseInt(params[11]), Integer.parseInt(params[12]), Float.valueOf(params[13]), Integer.parseInt(params[14]), 1.0F, 0);
            }

            NovelWidgetLogger.logDebug("VivoLiveBlurUtils", "setMaterialCustomized success");
            setDrawFullContentOnHwUnderlay(view, true);
            // Index 15 is optional. Both built-in strings hold "1" there, and a 17th entry is
            // never read.
            if (params.length >= 16) {
                String iterationParam = params[15];
                setBlurIteration(view, Integer.parseInt(iterationParam));
            }

            applyCornerRadius(context, view, isWorkService);
        } catch (Exception e) {
            NovelWidgetLogger.logError("VivoLiveBlurUtils", "setMaterialWithBlur error = " + e.getMessage());
        }

    }

    public static String getBlurRadiusKey(boolean isWorkService, boolean isSupportMaterialRecom) {
        // The key built from HotListWidgetProvider's class name is returned only when
        // isSupportMaterialRecom is true; otherwise the bare suffix is the key.
        return isSupportMaterialRecom ? "hiboard_" + HotListWidgetProvider.class.getName() + ".widget.radius" : ".widget.radius";
    }

    public static boolean applyCornerRadius(Context context, View view, boolean isWorkService) {
        boolean isSuccess = false;

        try {
            String key = getBlurRadiusKey(isWorkService, WidgetUtils.isHostAppHiboard(view));
            // getFloat with a default returns 0 when the key is absent or not a valid float, and
            // that 0 is the signal to ask the host view instead.
            cornerRadius = Settings.Secure.getFloat(context.getContentResolver(), key, 0.0F);
            if (cornerRadius == 0.0F) {
                // Fall back to the radius reported by the host view
                NovelWidgetLogger.logDebug("VivoLiveBlurUtils", "setMaterialCornerRadius  getSettings widget.radius error");
                // If finding the host view or calling getViewAttribute throws, the outer catch
                // skips the radius setter and the method returns false.
                Bundle bundle = (Bundle)app.icon.WidgetUtils.invokeNoArgMethod(WidgetUtils.findAppWidgetHostView(view), "getViewAttribute");
                if (bundle != null) {
                    cornerRadius = bundle.getFloat("radius", 0.0F);
                }
            }

            NovelWidgetLogger.logDebug("VivoLiveBlurUtils", "setMaterialCornerRadius  radiusFloat = " + cornerRadius);
            if (cornerRadiusMethod == null) {
                cornerRadiusMethod = Class.forName("android.view.View").getDeclaredMethod("setMaterialCornerRadius", Float.TYPE);
                cornerRadiusMethod.setAccessible(true);
            }

            // Reached even when cornerRadius is still 0, so a 0 radius is applied as it is.
            cornerRadiusMethod.invoke(view, cornerRadius);
            NovelWidgetLogger.logDebug("VivoLiveBlurUtils", "setMaterialCornerRadius success");
            isSuccess = true;
        } catch (Exception e) {
            NovelWidgetLogger.logError("VivoLiveBlurUtils", "setMaterialCornerRadius exception, " + e);
        }

        // True only when the reflective setter call succeeded, whatever radius it received.
        return isSuccess;
    }

    /**
     * Uses the 10-parameter overload with params[4] through params[11]. It has its own catch, so
     * an array that is too short fails here without stopping applyBlurParams.
     */
    public static void applyMaterialCustomized(View view, String[] params) {
        try {
            if (materialCustomizedMethod == null) {
                materialCustomizedMethod = Class.forName("android.view.View").getDeclaredMethod("setMaterialCustomized", Float.TYPE, Float.TYPE, Integer.TYPE, Float.TYPE, Integer.TYPE, Integer.TYPE, Float.TYPE, Integer.TYPE, Float.TYPE, Integer.TYPE);
                materialCustomizedMethod.setAccessible(true);
            }

            materialCustomizedMethod.invoke(view, Float.valueOf(params[4]), Float.valueOf(params[5]), Integer.parseInt(params[6]), Float.valueOf(params[7]), Integer.parseInt(params[8]), Integer.parseInt(params[9]), Float.valueOf(params[10]), Integer.parseInt(params[11]), 1.0F, 0);
        } catch (Exception e) {
            NovelWidgetLogger.logError("VivoLiveBlurUtils", "setMaterialCustomized1 error = " + e.getMessage());
        }

    }

    public static boolean setMaterial(View view, int whichMaterial, int depth) {
        boolean isSuccess = false;

        try {
            if (setMaterialMethod == null) {
                setMaterialMethod = Class.forName("android.view.View").getDeclaredMethod("setMaterial", Integer.TYPE, Integer.TYPE);
                setMaterialMethod.setAccessible(true);
            }

            // The hidden method's result is unboxed. A null result would throw during unboxing and
            // be reported as false through the catch.
            isSuccess = (boolean)setMaterialMethod.invoke(view, whichMaterial, depth);
            NovelWidgetLogger.logDebug("VivoLiveBlurUtils", "setMaterial success");
        } catch (Exception e) {
            NovelWidgetLogger.logError("VivoLiveBlurUtils", "setMaterial exception, " + e);
        }

        return isSuccess;
    }

    /**
     * applyBlurParams always passes true here.
     */
    public static boolean setDrawFullContentOnHwUnderlay(View view, boolean drawFullContentOnHwUnderlay) {
        boolean isSuccess = false;

        try {
            if (drawFullContentMethod == null) {
                drawFullContentMethod = Class.forName("android.view.View").getDeclaredMethod("setMaterialDrawFullContentOnHwUnderlay", Boolean.TYPE);
                drawFullContentMethod.setAccessible(true);
            }

            drawFullContentMethod.invoke(view, drawFullContentOnHwUnderlay);
            NovelWidgetLogger.logDebug("VivoLiveBlurUtils", "mSetMaterialDrawFullContentOnHwUnderlay success");
            isSuccess = true;
        } catch (Exception e) {
            NovelWidgetLogger.logError("VivoLiveBlurUtils", "mSetMaterialDrawFullContentOnHwUnderlay exception, " + e);
        }

        return isSuccess;
    }

    public static void setForceUpdateBg(View view, boolean updateBg) {
        try {
            if (forceUpdateBgMethod == null) {
                forceUpdateBgMethod = Class.forName("android.view.View").getDeclaredMethod("setMaterialForceUpdateBg", Boolean.TYPE);
                forceUpdateBgMethod.setAccessible(true);
            }

            forceUpdateBgMethod.invoke(view, updateBg);
            NovelWidgetLogger.logDebug("VivoLiveBlurUtils", "setMaterialForceUpdateBg success");
        } catch (Exception e) {
            NovelWidgetLogger.logError("VivoLiveBlurUtils", "setMaterialForceUpdateBg exception, " + e);
        }

    }

    /**
     * Called by applyBlurParams with params[3]. Like the other setters, a failure is logged and
     * not rethrown.
     */
    public static void setGroupId(View view, int groupId) {
        try {
            if (groupIdMethod == null) {
                groupIdMethod = Class.forName("android.view.View").getDeclaredMethod("setMaterialGroupID", Integer.TYPE);
                groupIdMethod.setAccessible(true);
            }

            groupIdMethod.invoke(view, groupId);
            NovelWidgetLogger.logDebug("VivoLiveBlurUtils", "mSetMaterialGroupID success");
        } catch (Exception e) {
            NovelWidgetLogger.logError("VivoLiveBlurUtils", "mSetMaterialGroupID exception, " + e.getMessage());
        }

    }

    /**
     * Returns after logging when blurView is null. Otherwise the preference key embeds nightMode
     * as text, giving widget_blur_night_true or widget_blur_night_false, the same keys
     * applyBlurFromView writes.
     */
    public static void applyLiveBlur(final Context context, final View blurView, final boolean nightMode, final boolean isWorkService) {
        if (blurView == null) {
            NovelWidgetLogger.logDebug("VivoLiveBlurUtils", "dealEmptyBlurs  blurView == null");
        } else {
            ThreadPoolUtil threadPool = ThreadPoolUtil.getInstance();
            // Reads cached blur params off the main thread, then applies them on the main handler
            ThreadPoolUtil.ResultCallback<Object> task = new ThreadPoolUtil.ResultCallback<Object>() {
                @Override
                public Object load() {
                    SharedPreferences prefs = app.icon.WidgetUtils.getCommonFeaturePrefs(context);
                    String widgetBlurParams;
                    if (prefs != null) {
                        widgetBlurParams = prefs.getString("widget_blur_night_" + nightMode, "");
                    } else {
                        // A missing preference store and an empty stored value end up the same way
                        // in apply: the built-in string for the requested mode is used.
                        widgetBlurParams = null;
                    }
                    NovelWidgetLogger.logDebug("VivoLiveBlurUtils", "dealRealTimeBlurring  widgetBlurParams = " + widgetBlurParams);
                    return widgetBlurParams;
                }

                @Override
                public void apply(Object object) {
                    String widgetBlurParams = (String)object;
                    NovelWidgetLogger.logDebug("VivoLiveBlurUtils", "onSuccess: widgetBlurParams->" + widgetBlurParams);
                    String[] blurParams;
                    if (TextUtils.isEmpty(widgetBlurParams)) {
                        NovelWidgetLogger.logDebug("VivoLiveBlurUtils", "dealRealTimeBlurring  SP date = null");
                        // Built-in configurations in the same 17-value layout as the cached
                        // strings. The two differ only at indices 5 through 10 and at index 16.
                        String oldLight = "0,2,false,3,0.5,15.0,-1644826,0.12,10,-2500135,0.24,0,0,0,0,1,1";
                        String oldDark = "0,2,false,3,0.5,10.0,-8355712,0.5,11,-5855578,0.26,0,0,0,0,1,3";
                        blurParams = (nightMode ? oldDark : oldLight).split(",");
                        VivoLiveBlurUtils.applyBlurParams(context, blurView, blurParams, isWorkService);
                    } else {
                        blurParams = widgetBlurParams.split(",");
                        VivoLiveBlurUtils.applyBlurParams(context, blurView, blurParams, isWorkService);
                    }

                }
            };
            ThreadPoolExecutor executor = threadPool.executor;
            // Without an executor nothing is loaded or applied, and the view keeps whatever
            // material it already had.
            if (executor == null) {
                NovelWidgetLogger.logError("ThreadPool", "Executor is not initialized.");
            } else {
                executor.execute(new ThreadPoolUtil.CallableWrapper<>(task, mainHandler));
            }
        }
    }

    /**
     * Applies the blur values the host view reports. When there is no attribute bundle or no
     * widgetBlurValues array, it falls back to applyLiveBlur with the current night setting.
     */
    public static void applyBlurFromView(final Context context, AppWidgetHostView appWidgetHostView, final View blurView, final boolean isWorkService) {
        String msg = null;

        Bundle bundle;
        try {
            bundle = (Bundle)app.icon.WidgetUtils.invokeNoArgMethod(appWidgetHostView, "getViewAttribute");
        } catch (Exception e) {
            NovelWidgetLogger.logError("VivoLiveBlurUtils", "dealRealBlurView  callObjectMethod e = " + e.getMessage());
            bundle = null;
        }

        if (bundle != null) {
            // The G2 style is set before the values are checked, so it still applies when the
            // method then falls back to the cached path.
            boolean isBlurUseG2 = bundle.getBoolean("launcher_blur_use_g2", false);
            NovelWidgetLogger.logDebug("VivoLiveBlurUtils", "dealRealBlurView  isBlurUseG2 = " + isBlurUseG2 + bundle);
            if (isBlurUseG2) {
                VBlurUtils.setMaterialG2Style(blurView, true);
            }

            String[] blurValues = bundle.getStringArray("widgetBlurValues");
            if (blurValues != null) {
                // Joined with commas so that applyLiveBlur can split the cached copy back into the
                // same indices. An element that contains a comma would shift every later index.
                final StringBuilder builder = new StringBuilder();

                for(int i = 0; i < blurValues.length; ++i) {
                    builder.append(blurValues[i]);
                    if (i != blurValues.length - 1) {
                        builder.append(",");
                    }
                }

                NovelWidgetLogger.logDebug("VivoLiveBlurUtils", "dealRealBlurView  builder = " + builder);
                // Applied on the calling thread straight from the array, not from the joined
                // string.
                applyBlurParams(context, blurView, blurValues, isWorkService);
                ThreadPoolUtil threadPool = ThreadPoolUtil.getInstance();
                // Caches the host's blur values for the current skin
                Runnable saveTask = new Runnable() {
                    @Override
                    public void run() {
                        // The skin is read when the task runs, not when the values arrived, and it
                        // decides which of the two cache keys is written.
                        boolean isNightSkin = WidgetManager.isNightSkin(context);
                        String widgetBlurParams = builder.toString();
                        SharedPreferences prefs = app.icon.WidgetUtils.getCommonFeaturePrefs(context);
                        if (prefs != null) {
                            prefs.edit().putString("widget_blur_night_" + isNightSkin, widgetBlurParams).apply();
                        }
                    }
                };
                ThreadPoolExecutor executor = threadPool.executor;
                // With no executor the values are still applied but are not cached.
                if (executor != null) {
                    executor.execute(saveTask);
                }
            } else {
                msg = "dealRealBlurView  blurValues = null";
            }
        } else {
            msg = "dealRealBlurView  bundle = null";
        }

        // msg is set only on the two fallback branches, so a non-empty msg marks the fallback
        // case.
        if (!TextUtils.isEmpty(msg)) {
            NovelWidgetLogger.logDebug("VivoLiveBlurUtils", msg);
            applyLiveBlur(context, blurView, WidgetManager.isNightSkin(context), isWorkService);
        }

    }
}
