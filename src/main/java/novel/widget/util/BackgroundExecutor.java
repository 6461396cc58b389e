/*
 * Two pools created on first use of SingletonHolder. The three-thread pool takes parallel work
 * such as image decoding, and the single-thread pool runs main-thread submissions one after
 * another in submission order.
 */
package novel.widget.util;

import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class BackgroundExecutor {
    public final ExecutorService fixedThreadPool = Executors.newFixedThreadPool(3);
    public final ExecutorService singleThreadPool = Executors.newFixedThreadPool(1);

    private BackgroundExecutor() {
    }

    //在主线程时提交到单线程池执行，否则直接在当前线程执行
    public static void postBackground(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            BackgroundExecutor.SingletonHolder.instance.singleThreadPool.submit(runnable);
        } else {
            // Off the main thread the caller runs the task itself and blocks until it finishes.
            runnable.run();
        }
    }

    public static class SingletonHolder {
        public static final BackgroundExecutor instance = new BackgroundExecutor();
    }
}
