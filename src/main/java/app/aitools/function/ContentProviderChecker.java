/*
 * A Runnable that does nothing without a context; otherwise it probes a fixed content provider URI
 * and, unless the probe reports it invalid, calls that provider's "requestAiToolsFunction" method
 * with an empty Bundle and ignores the result. Exceptions thrown by the probe or the call are
 * caught and logged, not passed on to whoever runs it, so it can be handed to an executor without
 * extra handling.
 */
package app.aitools.function;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;

import app.widget.PendantProviderUtils;
import novel.widget.util.NovelWidgetLogger;

/**
 * Checks the browser provider and requests the AI tools functions from it.
 */
public final class ContentProviderChecker implements Runnable {
    public final Context appContext;

    public ContentProviderChecker(Context context) {
        appContext = context;
    }

    @Override
    public void run() {
        if (appContext == null) {
            return;
        }
        try {
            boolean invalid = PendantProviderUtils.checkUnstableProvider(
                    appContext.getContentResolver(),
                    Uri.parse("content://com.vivo.browser.common.provider")
            );
            // A true result from checkUnstableProvider counts as failure, so the request is
            // skipped and only a debug line is logged.
            if (invalid) {
                NovelWidgetLogger.logDebug("AIToolsWidgetUtils", "report checkUnstableContentProvider fail");
            } else {
                NovelWidgetLogger.logDebug("AIToolsWidgetUtils", "checkAndRequestAiFunction request");
                Bundle requestBundle = new Bundle();
                PendantProviderUtils.callProvider(
                        appContext.getContentResolver(),
                        Uri.parse("content://com.vivo.browser.common.provider"),
                        "requestAiToolsFunction",
                        null,
                        requestBundle
                );
            }
        } catch (Exception e) {
            NovelWidgetLogger.logDebugThrowable("AIToolsWidgetUtils", "checkAndRequestAiFunction exception", e);
        }
    }
}
