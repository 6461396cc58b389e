/*
 * Chooses a Typeface for a TextView from a requested weight. applyFontWeight checks whether the
 * system font link points at a particular fallback font. It then either calls a hidden Typeface
 * method by reflection or builds a variable-font Typeface with axis settings. Built and looked-up
 * typefaces share one concurrent cache keyed by font and settings, so repeat requests reuse one
 * object.
 */
package novel.widget.util;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Build;
import android.provider.Settings;
import android.system.ErrnoException;
import android.system.Os;
import android.text.TextUtils;
import android.widget.TextView;

import java.lang.reflect.Method;
import java.util.concurrent.ConcurrentHashMap;

import common.text.StringUtils;

/**
 * 字重工具类<br/>
 */
public class FontWeightUtils {

    public static final ConcurrentHashMap<String, Typeface> typefaceCache = new ConcurrentHashMap<>();
    /**
     * API levels above 30 read the first link path; older levels read the second.
     */
    public static final String FONT_PATH = Build.VERSION.SDK_INT > 30 ? "/data/vfonts/VivoFont.ttf" : "/data/fonts/VivoFont.ttf";
    /**
     * When the product property reads "yes", isBbkFontActive returns false without touching the
     * file system.
     */
    public static final boolean overseas = "yes".equals(PropertiesUtils.getProperty("ro.vivo.product.overseas", "no"));
    public static int defaultWeight = 550;
    public static float defaultWidthAxis = 0;
    public static volatile String systemFontLink = null;
    public static volatile int fontSourceState = -1;

    static {
        try {
            // A non-numeric property value falls back to 550.
            defaultWeight = Integer.parseInt(PropertiesUtils.getProperty("persist.vivo.defaultsize", "550"));
        } catch (Exception e) {
            NovelWidgetLogger.logInfo("FontWeightUtils", "parseInt fail");
            defaultWeight = 550;
        }
    }

    public static boolean isBbkFontActive() {
        if (overseas) {
            return false;
        }
        try {
            String linkPath;
            // An empty cached value means either no read has happened yet or an earlier read gave
            // an empty target, so readlink runs again in both cases.
            if (TextUtils.isEmpty(systemFontLink)) {
                linkPath = Os.readlink(FONT_PATH);
                systemFontLink = linkPath;
            } else {
                linkPath = systemFontLink;
            }
            return !TextUtils.isEmpty(linkPath) && linkPath.contains("DroidSansFallbackBBK");
        } catch (ErrnoException e) {
            e.printStackTrace();
        }
        return false;

    }


    public static void applyFontWeight(Context context, TextView typographyTextView, int weight) {
        Typeface typeface = Typeface.DEFAULT;
        String fontId = "";
        // On this ROM branch the reflective lookup is used: the "default" id when the fallback
        // font is active, otherwise a second id only when the global font-type setting equals 1.
        // If neither holds, Typeface.DEFAULT stays.
        if (RomUtils.isFuntouchOs()) {
            if (isBbkFontActive()) {
                fontId = "default";
                typeface = getSystemVivoTypeface(weight, fontId, typeface);
            } else if (Settings.Global.getInt(context.getContentResolver(), "cur_old_def_font_type", 0) == 1) {
                fontId = "vivoqihei";
                typeface = getSystemVivoTypeface(weight, fontId, typeface);
            }
        } else {
            if (isBbkFontActive()) {
                // Weight only: width 0 leaves the 'wdth' axis out of the settings.
                typeface = createVariableTypeface(weight, 0);
            }
        }
        typographyTextView.setTypeface(typeface);
    }


    /**
     * Axis values are scaled before use: weight 55 with width 0 gives "'wght' 550"; weight 55 with
     * width 1 gives "'wght' 550,'wdth' 100"; both 0 give an empty string.
     */
    public static Typeface createVariableTypeface(int weight, int width) {
        String weightStr = "'wght' ";
        String widthStr = "'wdth' ";
        String fontVariantStr = "";
        if (weight != 0 && width != 0) {
            // 有字重也有字宽
            fontVariantStr = weightStr + String.valueOf(weight * 10) + "," + widthStr + String.valueOf(width * 100);
        } else if (weight != 0) {
            //只有字重
            fontVariantStr = weightStr + String.valueOf(weight * 10);
        } else if (width != 0) {
            //只有字宽
            fontVariantStr = widthStr + String.valueOf(width * 100);
        }
        return loadFallbackTypeface(fontVariantStr);
    }

    public static Typeface loadFallbackTypeface(String fontVariantStr) {
        // No settings means no axis was asked for, so the fixed font file is built plainly;
        // otherwise the variable fallback font receives the settings.
        if (fontVariantStr.isEmpty()) {
            return buildTypeface("system/fonts/HYLiLiangHeiJ.ttf", "");
        } else {
            return buildTypeface("system/fonts/DroidSansFallbackMonster.ttf", fontVariantStr);
        }
    }

    public static Typeface buildTypeface(String fontPath, String variation) {
        String key = StringUtils.concat(fontPath, variation);
        if (typefaceCache.containsKey(key)) {
            return typefaceCache.get(key);
        } else {
            try {

                Typeface result;
                if (!variation.isEmpty()) {
                    result = new Typeface.Builder(fontPath)
                            .setFontVariationSettings(variation)
                            .build();
                } else {
                    result = new Typeface.Builder(fontPath)
                            .build();
                }
                typefaceCache.put(key, result);
                return result;
            } catch (Exception e) {
                // Failures are not cached, so the next call retries; this caller receives null.
                return null;
            }
        }

    }

    public static Typeface getSystemVivoTypeface(int weight, String fontId, Typeface defaultTypeface) {
        // The key holds both fontId and weight, but only weight reaches the reflective call.
        String key = StringUtils.concatNumber(fontId, weight);
        if (typefaceCache.containsKey(key)) {
            return typefaceCache.get(key);
        } else {
            try {

                Class<?> typefaceClazz = Class.forName("android.graphics.Typeface");// 1、获取class实例
                Method getVivoTypeface = typefaceClazz.getDeclaredMethod("getVivoTypeface", int.class);// 2、调用getDeclaredMethod确定method
                getVivoTypeface.setAccessible(true);// 3、设置Accessible为true
                // The target method is static, so invoke ignores the Class passed as the receiver.
                Object resultObj = getVivoTypeface.invoke(typefaceClazz, weight);// 4、通过invoke来调用方法
                if (resultObj instanceof Typeface) {
                    Typeface result = (Typeface) resultObj;
                    typefaceCache.put(key, result);
                    return result;
                }
            } catch (Exception ee) {
                return defaultTypeface;
            }
        }
        return defaultTypeface;
    }
}
