/*
 * Gives the program one shared scheduled thread pool for immediate, submitted and delayed tasks.
 * Each delayed post is stored with its future in a concurrent map. remove uses that map to cancel
 * every pending post of an equal runnable, and finished entries are pruned whenever a new delayed
 * post is added. clear shuts the pool down, and the same instance then stays shut down.
 */
package io.socket;

import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class ThreadPoolManager {
    /**
     * 获取当前cpu个数
     */
    private static final int CPU_COUNT = Runtime.getRuntime().availableProcessors();

    /**
     * 核心轮询线程数
     */
    private static final int CORE_POOL_SIZE = Math.max(2, Math.min(CPU_COUNT - 1, 4));

    /**
     * 最大线程数量
     */
    private static final int MAXIMUM_POOL_SIZE = CPU_COUNT * 2 + 1;

    /**
     * thread's lived time (1)
     */
    private static final long KEEP_ALIVE_TIME = 1;

    private static ThreadPoolManager mInstance = new ThreadPoolManager();

    /**
     * 线程池 包含延迟线程池
     * 1. CPU核心轮询线程数 corePoolSize;
     * 2. 最大线程数量 maximumPoolSize;
     * 3. 线程生存的时间 keepAliveTime;
     * 4. 线程生存的时长单位 unit;
     */
    public ScheduledThreadPoolExecutor executor;

    /**
     * Futures of delayed tasks with their Runnable, so that remove can cancel each post of it.
     */
    private final ConcurrentHashMap<Future<?>, Runnable> delayed = new ConcurrentHashMap<>();

    public static final synchronized ThreadPoolManager getInstance() {
        if (mInstance == null) mInstance = new ThreadPoolManager();
        return mInstance;
    }

    private ThreadPoolManager() {
        // The core size is CPU count minus one, clamped to 2..4; for example, 8 CPUs give 4 and 2
        // CPUs give 2.
        executor = new ScheduledThreadPoolExecutor(CORE_POOL_SIZE);
        executor.setMaximumPoolSize(MAXIMUM_POOL_SIZE);
        executor.setKeepAliveTime(KEEP_ALIVE_TIME, TimeUnit.MINUTES);
        executor.setThreadFactory(Executors.defaultThreadFactory());
        // Cancelled delayed tasks leave the work queue at once instead of waiting there until
        // their delay runs out.
        executor.setRemoveOnCancelPolicy(true);
        // Idle threads, core ones included, end after one minute, so an unused pool can shrink to
        // no threads.
        executor.allowCoreThreadTimeOut(true);
    }

    public void execute(Runnable runnable) {
        if (runnable == null) return;
        executor.execute(runnable);
    }

    public void remove(Runnable runnable) {
        if (runnable == null) return;
        // Only delayed posts are in this map, so tasks given to execute or submit are not
        // cancelled here.
        delayed.forEach((future, task) -> {
            // cancel(false) stops pending runs but does not interrupt one already running; the
            // entry stays until the next delayed post prunes it.
            if (task.equals(runnable)) future.cancel(false);
        });
    }


    public Future<Boolean> submit(Callable callable) {
        // A null callable gives a null result instead of a Future, so callers must check it.
        if (callable == null) return null;
        return executor.submit(callable);
    }

    public void postRunnableDelay(Runnable runnable, long delayTimeMillis) {
        if (runnable == null) return;
        // A negative delay is treated as zero, so the task runs as soon as a thread is free.
        if (delayTimeMillis < 0) delayTimeMillis = 0;

        if (executor != null) {
            // A cancelled future also counts as done, so entries cancelled by remove are dropped
            // here too.
            delayed.keySet().removeIf(Future::isDone);
            delayed.put(executor.schedule(runnable, delayTimeMillis, TimeUnit.MILLISECONDS), runnable);
        }
    }

    public void clear() {
        // This interrupts running tasks and discards queued ones; later calls on this instance are
        // rejected by the executor.
        if (executor != null) executor.shutdownNow();
    }

}
