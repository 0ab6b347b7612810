package com.yb.statistics.uploader;

import android.os.Process;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Names each thread after the pool with a number, and runs it at the given android.os.Process
 * thread priority.
 */
public class PriorityThreadFactory implements ThreadFactory {

    private final String mName;
    private final int mPriority;
    private final AtomicInteger mNumber = new AtomicInteger();

    public PriorityThreadFactory(String name, int priority) {
        mName = name;
        mPriority = priority;
    }

    @Override
    public Thread newThread(final Runnable r) {
        return new Thread(new Runnable() {
            @Override
            public void run() {
                // Set inside the new thread, since Process.setThreadPriority changes the calling
                // thread.
                Process.setThreadPriority(mPriority);
                r.run();
            }
        }, mName + "-" + mNumber.getAndIncrement());
    }
}
