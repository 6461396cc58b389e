/*
 * Looks up the browser package's application icon through PackageManager and hands the result to
 * the main thread. FilmWidgetViewController.loadBrowserIcon runs it on the AppExecutors scheduler.
 * On success it posts a BrowserIconApplier, and on any failure, such as the package not being
 * installed, it posts a DefaultIconApplier and reports the exception. Both appliers read the
 * controller and the image view through this object's fields.
 */
package app.film.launcher;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.widget.ImageView;

import novel.widget.util.AppExecutors;
import novel.widget.util.NovelWidgetLogger;

public class BrowserIconLoader implements Runnable{
    public final FilmWidgetViewController viewController;
    public final ImageView imageView;

    public BrowserIconLoader(FilmWidgetViewController viewController, ImageView imageView){
        this.viewController = viewController;
        this.imageView = imageView;
    }

    @Override
    public void run() {
        try {
            PackageManager packageManager = viewController.context.getPackageManager();
            ApplicationInfo applicationInfo = packageManager.getApplicationInfo("com.vivo.browser", PackageManager.GET_META_DATA);
            Drawable icon = packageManager.getApplicationIcon(applicationInfo);
            AppExecutors.getInstance().mainHandler.post(new BrowserIconApplier(this, icon));
        } catch (Exception e) {
            NovelWidgetLogger.logErrorThrowable("FilmWidgetViewController", hashCode() + " not found browser icon:", e );
            AppExecutors.getInstance().mainHandler.post(new DefaultIconApplier(this));
            LauncherConnectManager.getInstance(viewController.context).reportException(Log.getStackTraceString(e));
        }
    }
}
