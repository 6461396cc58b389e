/*
 * Wraps calls to a content provider so that failures are logged and come back as null instead of
 * throwing, and checks whether a provider can be reached. callProvider runs every call under the
 * shared LOCK. On API 29 and above it prefers an unstable provider client and closes that client
 * in finally. checkUnstableProvider only acquires and releases such a client.
 */
package app.widget;

import android.content.ContentProviderClient;
import android.content.ContentResolver;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;

import novel.widget.util.NovelWidgetLogger;

public class PendantProviderUtils {
    /**
     * Held for the whole of each callProvider call, so calls made through this class from
     * different threads run one at a time.
     */
    public static final Object LOCK = new Object();

    public PendantProviderUtils() {
    }

    public static Bundle callProvider(ContentResolver resolver, Uri uri, String method, String arg, Bundle bundle) {
        synchronized(LOCK) {
            ContentProviderClient client = null;
            Bundle bundle2 = null;

            Bundle result;
            try {
                // The client's call that takes an authority string exists only from API 29, so
                // older releases use the resolver's Uri-based call.
                if (Build.VERSION.SDK_INT < 29) {
                    bundle2 = resolver.call(uri, method, arg, bundle);
                } else {
                    // From API 29 on, call through an unstable provider client when one is available
                    client = resolver.acquireUnstableContentProviderClient(uri);
                    if (client != null) {
                        bundle2 = client.call(uri.getAuthority(), method, arg, bundle);
                    } else {
                        // A null client means no provider answered for the URI. The resolver call
                        // is still tried, and any exception it throws is caught below.
                        bundle2 = resolver.call(uri, method, arg, bundle);
                    }
                }

                result = bundle2;
            } catch (Exception e) {
                NovelWidgetLogger.logErrorThrowable("PendantProviderUtils", "call", e);
                return bundle2;
            } finally {
                // Runs on every path, including the return inside the catch, so an acquired client
                // is never left open.
                if (client != null) {
                    client.close();
                }

            }

            return result;
        }
    }

    /**
     * Returns true when the provider can't be reached (null arguments, no client, or an exception
     * while acquiring) and false only when a client was obtained.
     */
    public static boolean checkUnstableProvider(ContentResolver resolver, Uri uri) {
        boolean isException = true;
        if (resolver != null && uri != null) {
            ContentProviderClient client = null;

            try {
                client = resolver.acquireUnstableContentProviderClient(uri);
                isException = client == null;
            } catch (Exception e) {
                NovelWidgetLogger.logErrorThrowable("PendantProviderUtils", "checkUnstableContentProvider uri = " + uri.getPath(), e);
            } finally {
                if (client != null) {
                    client.close();
                }

            }

            return isException;
        } else {
            return true;
        }
    }
}
