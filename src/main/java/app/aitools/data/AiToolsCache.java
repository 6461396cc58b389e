/*
 * Holds process-wide static state: two nullable Bundle slots and two mutable sets of integer IDs,
 * reachable from any code.
 */
package app.aitools.data;

import android.os.Bundle;

import java.util.HashSet;

/**
 * Static cache holder.
 */
public class AiToolsCache {
    public static Bundle cachedBundle = null;
    public static Bundle pendingBundle = null;
    public static final HashSet<Integer> enabledIds = new HashSet<>();
    public static final HashSet<Integer> disabledIds = new HashSet<>();
}
