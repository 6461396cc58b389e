package app.widget;

import android.os.Handler;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import novel.widget.util.NovelWidgetLogger;

/**
 * Singleton with one bounded pool for widget work. Tasks past its capacity are dropped, not run.
 */
public final class ThreadPoolUtil {
    // Shared task executor
    public ThreadPoolExecutor executor;

    // Singleton instance
    public volatile static ThreadPoolUtil INSTANCE;

    // Single thread pool
    private static final ExecutorService SINGLE_EXECUTOR = Executors.newSingleThreadExecutor();

    // Flexible thread pool
    private static final ThreadPoolExecutor FLEXIBLE_EXECUTOR = new ThreadPoolExecutor(
            1, 1, 60, TimeUnit.SECONDS,
            new SynchronousQueue<>(), new KeepFirstRejectPolicy()
    );

    public ThreadPoolUtil() {
        // Initialize the ThreadPoolExecutor with core parameters
        int corePoolSize = 1;  // Core number of threads
        // For example, 4 processors allow at most 8 threads. The pool grows past one thread only
        // once the 40-slot queue is full.
        int maximumPoolSize = Runtime.getRuntime().availableProcessors() * 2;  // Maximum number of threads
        long keepAliveTime = 60L;  // Keep-alive time for idle threads
        TimeUnit unit = TimeUnit.SECONDS;  // Time unit for keep-alive time
        BlockingQueue<Runnable> workQueue = new ArrayBlockingQueue<>(40);  // Task queue
        // When the queue is full and every thread is busy, a new task is discarded with only a
        // log.
        RejectedExecutionHandler handler = new KeepFirstRejectPolicy();

        this.executor = new ThreadPoolExecutor(
                corePoolSize,
                maximumPoolSize,
                keepAliveTime,
                unit,
                workQueue,
                handler
        );
    }

    /**
     * INSTANCE is volatile, so double-checked creation publishes a fully built object.
     */
    public static ThreadPoolUtil getInstance() {
        if (INSTANCE == null) {
            synchronized (ThreadPoolUtil.class) {
                if (INSTANCE == null) {
                    INSTANCE = new ThreadPoolUtil();
                }
            }
        }
        return INSTANCE;
    }

    /**
     * Asynchronously execute a task on the shared executor and post its result using Handler.
     *
     * @param task The task to be executed, which returns a result of type T.
     * @param handler The handler to update the UI (typically from the main thread).
     */
    public <T> void updateExecutorAsync(ResultCallback<T> task, Handler handler) {
        // If executor is null, the task is dropped after logging.
        if (executor == null) {
            NovelWidgetLogger.logError("ThreadPool", "Executor is not initialized.");
        } else {
            executor.execute(new CallableWrapper<>(task, handler));
        }
    }

    /**
     * Asynchronously execute a task on the shared executor.
     *
     * @param task The task to be executed.
     */
    public void updateExecutorAsync(Runnable task) {
        if (executor != null) {
            executor.execute(task);
        }
    }

    /**
     * Rejection policy that keeps the first task and discards others.
     */
    public static class KeepFirstRejectPolicy extends ThreadPoolExecutor.DiscardPolicy {
        /**
         * The rejected task never runs. Tasks already queued still run.
         */
        @Override
        public void rejectedExecution(Runnable runnable, ThreadPoolExecutor executor) {
            // Keep only the first task; do not execute new tasks
            NovelWidgetLogger.logDebug("ThreadPoolUtil","More than one update task, only keep the first");
        }
    }

    /**
     * A task that loads a result in the background and applies it afterwards.
     *
     * @param <T> The result type of the task.
     */
    public abstract static class ResultCallback<T> {
        public ResultCallback() {
        }

        /**
         * Execute the task.
         * @return The result of the task.
         */
        public abstract T load();

        /**
         * Apply the result of the task.
         * @param result The result from the task.
         */
        public abstract void apply(T result);
    }

    /**
     * Runs load on the pool thread and posts apply to handler. If load throws, apply still runs
     * with null. With no handler, apply never runs.
     */
    public static class CallableWrapper<T> implements Runnable {
        public ResultCallback<T> callable;
        public Handler handler;

        public CallableWrapper(ResultCallback<T> callable, Handler handler) {
            this.callable = callable;
            this.handler = handler;
        }

        @Override
        public void run() {
            T result = null;

            // Execute task if callable is present
            if (callable != null) {
                try {
                    result = callable.load();
                } catch (Exception e) {
                    NovelWidgetLogger.logError("ThreadPoolUtil", "CallableWrapper Exception\uff1a " + e.toString());
                }
            }

            final T finalResult = result;

            // Apply result on the main thread
            Runnable updateTask = new Runnable() {
                @Override
                public void run() {
                    if (callable != null) {
                        callable.apply(finalResult);
                    }
                }
            };

            // If a handler is provided, post the result on the main thread
            if (handler != null) {
                handler.post(updateTask);
            }
        }
    }
}
