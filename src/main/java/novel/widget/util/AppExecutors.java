/*
 * Process-wide holder of a main-thread Handler and a scheduled thread pool, both created on the
 * first getInstance call. The widget code posts main-thread work and timeouts through mainHandler,
 * including the connection timeout and the image path cleanup.
 */
package novel.widget.util;

import android.os.Handler;
import android.os.Looper;

import app.icon.WidgetUtils;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

public class AppExecutors {
    public static volatile AppExecutors instance;
    public Handler mainHandler;

    public ScheduledExecutorService scheduler;
    /**
     * One more than the core count; for example, 8 processors give 9 threads.
     */
    public static final int poolSize = Runtime.getRuntime().availableProcessors() + 1;

    public void runOnMainThread(Runnable command) {
        // On the main thread the command finishes before this returns; from any other thread it is
        // only queued on the main looper.
        boolean isMain = Looper.myLooper() == Looper.getMainLooper();
        if (isMain) {
            command.run();
        } else {
            mainHandler.post(command);
        }
    }


    public AppExecutors() {
        mainHandler = new Handler(Looper.getMainLooper());
        scheduler = Executors.newScheduledThreadPool(poolSize, new NamedThreadFactory());
    }

    public static AppExecutors getInstance() {
        if (instance == null) {
            synchronized (AppExecutors.class) {
                if (instance == null) {
                    instance = new AppExecutors();
                }
            }
        }
        return instance;
    }

    /**
     * Removes pending posts of this exact Runnable instance from the main queue; a run already in
     * progress is unaffected, and null is ignored.
     */
    public void cancelCallback(Runnable runnable) {
        if (runnable != null) {
            mainHandler.removeCallbacks(runnable);
        }
    }

    public static class NamedThreadFactory implements ThreadFactory {
        public final AtomicInteger threadCounter = new AtomicInteger(1);
        public final ThreadGroup threadGroup;

        public NamedThreadFactory() {
            final SecurityManager securityManager = System.getSecurityManager();
            // Threads join the security manager's group when one is installed, otherwise the group
            // of the thread that built the factory.
            this.threadGroup = (securityManager != null) ? securityManager.getThreadGroup() : Thread.currentThread().getThreadGroup();
        }

        @Override
        public Thread newThread(Runnable r) {
            // Names count up from 1: b_async_1, b_async_2 and so on, shared across every thread
            // this factory makes.
            final String threadName = WidgetUtils.newStringBuilder("b_async_").append(threadCounter.getAndIncrement()).toString();
            final Thread thread = new Thread(this.threadGroup, r, threadName, 0);

            // Threads are forced to be non-daemon, so they keep the JVM running, and get priority
            // 4, one below Thread.NORM_PRIORITY.
            if (thread.isDaemon()) {
                thread.setDaemon(false);
            }
            thread.setPriority(4);
            return thread;
        }
    }
}
