/*
 * Checks whether the active network is available. It then posts either the no-network toast or a
 * BottomViewPlayTask with the same listen flag onto the bottom view, so the follow-up runs on the
 * UI thread.
 */
package novel.widget.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.LruCache;

import com.vivo.browser.originoswidget.launcher.view.NovelWidgetBottomView;

import novel.widget.util.NovelWidgetLogger;
import novel.widget.util.NovelWidgetUtils;

public final class NetworkCheckTask implements Runnable {
    public final NovelWidgetBottomView bottomView;
    public final boolean listen;

    public NetworkCheckTask(NovelWidgetBottomView bottomView, boolean listen) {
        this.bottomView = bottomView;
        this.listen = listen;
    }

    @Override // java.lang.Runnable
    public final void run() {
        NovelWidgetBottomView bottomView = this.bottomView;
        boolean listen = this.listen;
        Context context = bottomView.getContext();
        LruCache<String, Bitmap> lruCache = NovelWidgetUtils.mediumBitmapCache;
        // Starts false, so a missing context, no ConnectivityManager, no active network or a
        // thrown exception all count as offline and lead to the toast.
        boolean networkAvailable = false;
        if (context != null) {
            // "connectivity" is the value of Context.CONNECTIVITY_SERVICE.
            ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService("connectivity");
            if (connectivityManager != null) {
                try {
                    NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
                    if (activeNetworkInfo != null) {
                        networkAvailable = activeNetworkInfo.isAvailable();
                    }
                } catch (Exception e) {
                    // Only the exception's message is logged, at warning level.
                    NovelWidgetLogger.logWarn("NovelWidgetUtils", e.getMessage());
                }
            }
        }
        if (!networkAvailable) {
            bottomView.post(new NetInvalidToast(bottomView));
        } else {
            bottomView.post(new BottomViewPlayTask(bottomView, listen));
        }
    }
}
