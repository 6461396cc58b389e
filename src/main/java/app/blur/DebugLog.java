/*
 * Logging front end that adds a prefix to tags. When a system property turns debug mode on, it
 * also logs each library module's build tag once, before any other message. Error, warning and
 * info calls always log, but debug calls log only while DEBUG is set. Every public log method
 * first calls initBuildConfigs. On its first call with DEBUG true, that method walks a fixed list
 * of BuildConfig class names and logs the LOG_TAG field it reads from each by reflection. The
 * caller-aware variants read the stack to name the class and method that called them.
 */
package app.blur;

import android.util.Log;

import app.icon.WidgetUtils;

import java.lang.reflect.Field;

public class DebugLog {
    /**
     * Assigned in the static initializer; it is public and writable, and nothing here resets it.
     */
    public static boolean DEBUG;
    /**
     * Guards initBuildConfigs so the module list is logged at most once while it stays true.
     */
    public static boolean sLogInitialized;

    static {
        // Debug is on only when the property equals 1. Any other value, or a failed lookup that
        // returns the default 0, gives false. A failed lookup reports through logDebug while this
        // initializer is still running, when DEBUG still holds its default false, so that report
        // prints nothing.
        DEBUG = SystemPropertiesUtils.getInt("com.torviria.debug", 0) == 1;
        sLogInitialized = false;
    }

    public static void logError(final String TAG, final String msg, final Exception e) {
        initBuildConfigs();
        Log.e(WidgetUtils.addLogTagPrefix("TorviRia/" + TAG), msg, e);
    }

    /**
     * The argument is a fully qualified class name. This method logs the static LOG_TAG field
     * found on that class or one of its superclasses, or null if it could not be read.
     */
    public static void logBuildTag(String packageName) {
        Object LOG_TAG = null;
        try {
            Class<?> targetClass = null;
            try {
                // Get the Class object for the given BuildConfig class name
                targetClass = Class.forName(packageName);

                // Look up the declared 'LOG_TAG' field in the class or its superclasses
                Field field = null;
                Class<?> current = targetClass;
                while (current != Object.class) {
                    try {
                        field = current.getDeclaredField("LOG_TAG");
                        break;
                    } catch (Exception e) {
                        // A NoSuchFieldException moves the search up one level; the search stops
                        // before Object.
                        current = current.getSuperclass(); // continue to parent
                    }
                }
                // If no class up the chain declares the field, field is still null here and this
                // line throws. The empty catch below turns that into a logged null.
                field.setAccessible(true); // Make the field accessible
                // The null receiver works only for a static field; an instance field throws and is
                // logged as null.
                LOG_TAG = field.get(null);   // Get the value of the static field
            } catch (Exception e) {}
            // Log the value read from 'LOG_TAG', or null if it could not be read
            WidgetUtils.logDebug("TorviRiaWidget", "aar version: " + LOG_TAG);

        } catch (Exception e) {
            // Reached only if the logging call itself throws, because the inner catch already
            // absorbs every reflection failure.
            WidgetUtils.logError("TorviRiaWidget", "error = " + e);
        }
    }

    public static void logDebugWithCaller(final String msg) {
        if (DEBUG) {
            initBuildConfigs();
            StackTraceElement[] elements = Thread.currentThread().getStackTrace();
            // index 3 is the method that called this one
            StackTraceElement callerClass = elements[3];
            String className = callerClass.getClassName();
            String methodName = callerClass.getMethodName();
            String traceMessage =  className + "#" + methodName + "--> " + msg;
            WidgetUtils.logDebug("TorviRia", traceMessage);
        }
    }

    /**
     * Unlike logInfo and logWarn, this emits nothing at all when DEBUG is off.
     */
    public static void logDebug(String TAG, String msg) {
        if (DEBUG) {
            initBuildConfigs();
            WidgetUtils.logDebug("TorviRia/" + TAG, msg);
        }
    }

    public static void logWarn(String TAG, String msg) {
        initBuildConfigs();
        Log.w(WidgetUtils.addLogTagPrefix("TorviRia/" + TAG), msg);
    }

    public static void logInfoWithCaller(final String msg) {
        initBuildConfigs();
        StackTraceElement[] elements = Thread.currentThread().getStackTrace();
        // Uses the same fixed stack depth as logDebugWithCaller, so the code to be named must call
        // this directly; going through another helper would name that helper instead.
        StackTraceElement callerClass = elements[3];
        String className = callerClass.getClassName();
        String methodName = callerClass.getMethodName();
        String traceMessage =  className + "#" + methodName + "--> " + msg;
        WidgetUtils.logInfo("TorviRia", traceMessage);
    }

    public static void logInfo(String TAG, String msg) {
        initBuildConfigs();
        WidgetUtils.logInfo("TorviRia/" + TAG, msg);
    }

    public static void initBuildConfigs() {
        // Does nothing while DEBUG is false, so turning DEBUG on later still triggers the one-time
        // dump on the next log call. The flag is set before the walk, so the walk runs only once.
        if (!sLogInitialized && DEBUG) {
            sLogInitialized = true;
            // Each lookup is independent; a class not present in the app just logs a null tag.
            logBuildTag("com.torviria.core.BuildConfig");
            logBuildTag("com.torviria.widget.responsive.BuildConfig");
            logBuildTag("com.torviria.widget.button.BuildConfig");
            logBuildTag("com.torviria.widget.selection.BuildConfig");
            logBuildTag("com.torviria.widget.vclickdrawable.BuildConfig");
            logBuildTag("com.torviria.widget.components.BuildConfig");
            logBuildTag("com.torviria.widget.edittext.BuildConfig");
            logBuildTag("com.torviria.widget.edittextlayout.BuildConfig");
            logBuildTag("com.torviria.widget.drawable.BuildConfig");
            logBuildTag("com.torviria.widget.navigation.BuildConfig");
            logBuildTag("com.torviria.widget.sidenavigation.BuildConfig");
            logBuildTag("com.torviria.widget.vlinearmenu.BuildConfig");
            logBuildTag("androidx.preference.BuildConfig");
            logBuildTag("com.torviria.widget.vbadgedrawable.BuildConfig");
            logBuildTag("com.torviria.widget.components.indexbar.BuildConfig");
            logBuildTag("com.torviria.widget.listitem.BuildConfig");
            logBuildTag("com.torviria.widget.pageindicator.BuildConfig");
            logBuildTag("com.torviria.widget.recyclerview.BuildConfig");
            logBuildTag("com.torviria.widget.scrollbar.BuildConfig");
            logBuildTag("com.torviria.widget.vgearseekbar.BuildConfig");
            logBuildTag("com.torviria.widget.recommend.BuildConfig");
            logBuildTag("com.torviria.widget.sideslip.BuildConfig");
            logBuildTag("com.torviria.widget.timepicker.BuildConfig");
            logBuildTag("com.torviria.widget.tipscard.BuildConfig");
            logBuildTag("com.torviria.widget.launchersplash.BuildConfig");
            logBuildTag("com.torviria.widget.about.BuildConfig");
            logBuildTag("com.torviria.widget.blank.BuildConfig");
            logBuildTag("com.vivo.privacycompliance.BuildConfig");
            logBuildTag("com.torviria.widget.address.BuildConfig");
            logBuildTag("com.torviria.widget.dialog.BuildConfig");
            logBuildTag("com.torviria.widget.popup.BuildConfig");
            logBuildTag("com.torviria.widget.sheet.BuildConfig");
            logBuildTag("com.torviria.widget.snackbar.BuildConfig");
            logBuildTag("com.torviria.widget.spinner.BuildConfig");
            logBuildTag("com.torviria.widget.tipspopupwindow.BuildConfig");
            logBuildTag("com.vivo.widget.hover.BuildConfig");
            logBuildTag("com.torviria.widget.guide.BuildConfig");
            logBuildTag("com.torviria.widget.vcoordinatorlayout.BuildConfig");
            logBuildTag("com.torviria.widget.vholdinglayout.BuildConfig");
            logBuildTag("com.torviria.widget.search.BuildConfig");
            logBuildTag("com.torviria.widget.tabs.BuildConfig");
            logBuildTag("com.torviria.widget.toolbar.BuildConfig");
        }
    }
}
