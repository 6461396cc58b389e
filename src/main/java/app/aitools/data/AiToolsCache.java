package app.aitools.data;

import android.os.Bundle;

import java.util.HashSet;

/**
 * Static cache holder.
 */
public class AiToolsCache {
    /**
     * Process-wide static state; the sets stay final while their contents change.
     */
    public static Bundle mCachedBundle = null;
    public static Bundle mPendingBundle = null;
    public static final HashSet<Integer> mEnabledIds = new HashSet<>();
    public static final HashSet<Integer> mDisabledIds = new HashSet<>();
}
