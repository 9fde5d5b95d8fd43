/*
 * Runs background tasks one at a time on a single daemon thread and logs any Exception a task
 * throws. A JVM shutdown hook stops the pool, giving queued tasks up to two seconds and then
 * interrupting them, or interrupting at once if the hook itself is interrupted.
 */
package link.sakkit.sakchat.helpers;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import link.sakkit.sakchat.config.ConfigManager;

public class AsyncTasksWorker {

    private static final ExecutorService ASYNC_POOL = Executors.newSingleThreadExecutor(runnable -> {
        Thread thread = new Thread(runnable, "SakChat-Worker");
        // Daemon, so the worker never keeps the JVM running.
        thread.setDaemon(true);
        return thread;
    });
    
    static {
        Runtime.getRuntime().addShutdownHook(new Thread(() -> {
            ConfigManager.debugLog("[SAKChat] Shoutdown detected. Cleaning queue...");

            try {
                ASYNC_POOL.shutdown();

                if (!ASYNC_POOL.awaitTermination(2, TimeUnit.SECONDS)) {
                    ASYNC_POOL.shutdownNow();
                }
            } catch (InterruptedException e) {
                ASYNC_POOL.shutdownNow();
            }
        }, "SakChat-Worker-Shutdown"));
    }

    public static void runAsync(Runnable task) {
        // Tasks submitted after shutdown are dropped without notice.
        if (ASYNC_POOL.isShutdown()) return;

        ASYNC_POOL.submit(() -> {
            try {
                task.run();
            } catch (Exception e) {
                ConfigManager.LOGGER.error("[SAKChat] Error in the async task!", e);
            }
        });
    }

    public static void shutdown() {
        // Queued tasks still run, but new ones are refused; the later shutdown hook then finds the
        // pool already shut down.
        ASYNC_POOL.shutdown();
    }
}
