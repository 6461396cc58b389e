/*
 * Static helpers for views and contexts: one shared easing curve, a global animation switch, view
 * tag access that tolerates a null view, and a walk from a Context to its Activity. The tag getter
 * returns null and the setter does nothing for a null view.
 */
package app.blur;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.view.View;
import android.view.animation.Interpolator;
import android.view.animation.PathInterpolator;

import androidx.annotation.Nullable;

public class AnimationUtils {

    /**
     * Cubic Bezier easing from (0,0) to (1,1) with control points (0.25, 0.45) and (0.3, 1.0).
     * Callers share this single instance.
     */
    public static final Interpolator standardInterpolator =
            new PathInterpolator(0.25f, 0.45f, 0.3f, 1.0f);

    /** 安全获取View的Tag */
    @Nullable
    public static Object getViewTag(@Nullable View view, int key) {
        if (view == null) return null;
        Object tag = view.getTag(key);
        return tag != null ? tag : null;
    }

    /** 动画是否启用 */
    public static boolean animationEnabled = true;

    static {
        // Objects created here are not kept
        new PathInterpolator(0.33f, 0.1f, 0.67f, 1.0f);
        new ThreadLocal<>();
        new ThreadLocal<>();
    }

    /** 从Context获取Activity */
    @Nullable
    public static Activity getActivity(@Nullable Context context) {
        Context currentContext = context;
        // Each pass unwraps one ContextWrapper layer. A null context, or a base Context that is
        // not a wrapper, ends the loop with null.
        while (currentContext instanceof ContextWrapper) {
            if (currentContext instanceof Activity) {
                return (Activity) currentContext;
            }
            currentContext = ((ContextWrapper) currentContext).getBaseContext();
        }
        return null;
    }

    /** 安全设置View的Tag */
    public static void setViewTag(@Nullable View view, int key, @Nullable Object tag) {
        if (view == null) return;
        view.setTag(key, tag);
    }
}
