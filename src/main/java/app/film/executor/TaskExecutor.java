/*
 * Moves work off the Android main thread: calls from the main looper go to one shared background
 * thread in submission order, while calls from any other thread run inline.
 */
package app.film.executor;

import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class TaskExecutor {
    public final ExecutorService executor;
    private TaskExecutor() {
        Executors.newFixedThreadPool(3);
        // A single thread, so submitted tasks never overlap.
        executor = Executors.newFixedThreadPool(1);
    }

    public static void runOnExecutor(Runnable task) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            ExecutorHolder.INSTANCE.executor.submit(task);
        } else {
            task.run();
        }
    }

    public static class ExecutorHolder{
        public static final TaskExecutor INSTANCE = new TaskExecutor();
    }
}
