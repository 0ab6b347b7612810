/*
 * Keeps one shared thread pool for background work, created on first getInstance. It is sized to
 * the processor count and uses an unbounded queue. Callers hand work to execute, and remove can
 * take it back while it is still queued.
 */
package com.yb.statistics.uploader;

import android.os.Process;

import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * 处理数据的线程池
 */

public class YbHandleThreadPool {
    private static final String THREAD_NAME = "yb-stat-thread-pool";

    private static final int KEEP_ALIVE_TIME = 4;//默认线程池空闲时间

    private static int maxPoolSize = 4;

    private static int poolSize = 4;

    private static YbHandleThreadPool instance;

    private final ThreadPoolExecutor mExecutor;

    private YbHandleThreadPool() {
        // This overwrites the static defaults of 4, so both sizes equal the processor count, for
        // example 8 on an eight-core device.
        poolSize = Runtime.getRuntime().availableProcessors();
        maxPoolSize = poolSize;
        ThreadFactory priorityThreadFactory = new PriorityThreadFactory(THREAD_NAME, Process.THREAD_PRIORITY_BACKGROUND);
        // The queue has no capacity limit, so extra tasks wait in it and the pool never grows past
        // poolSize.
        LinkedBlockingDeque<Runnable> workQueue = new LinkedBlockingDeque<Runnable>();
        // Because core size equals max size and no core timeout is set here, the 4-second
        // keep-alive never reclaims threads.
        mExecutor = new ThreadPoolExecutor(poolSize, maxPoolSize, KEEP_ALIVE_TIME, TimeUnit.SECONDS, workQueue,
                priorityThreadFactory);
    }

    public static synchronized YbHandleThreadPool getInstance(){
        if (instance == null){
            instance = new YbHandleThreadPool();
        }
        return instance;
    }

    public void execute(Runnable runnable){
        // Null runnables are dropped silently instead of reaching the executor.
        if(runnable == null) {
            return;
        }
        mExecutor.execute(runnable);
    }

    public ThreadPoolExecutor getExecutor() {
        return mExecutor;
    }

    public void remove(Runnable runnable) {
        if(runnable != null) {
            // ThreadPoolExecutor.remove only takes tasks still in the queue; a task already
            // running is not stopped.
            mExecutor.remove(runnable);
        }
    }
}
