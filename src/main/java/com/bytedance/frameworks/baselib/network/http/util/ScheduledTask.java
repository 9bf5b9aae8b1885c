/*
 * Base class for work handed to TaskScheduler. It carries an initial delay, an optional repeat
 * period and a tag that cancel matches on. A positive period marks the task periodic, so it runs
 * with a fixed delay and stays registered after each run.
 */
package com.bytedance.frameworks.baselib.network.http.util;

public abstract class ScheduledTask implements Runnable {
    public final long delayMillis;
    public final String tag;

    public long periodMillis;
    public boolean periodic;

    public ScheduledTask() {
        this(0);
    }

    public ScheduledTask(long delayMillis) {
        // The empty tag can't be matched, because cancel returns early on empty tags.
        this(delayMillis, 0, "");
    }

    public ScheduledTask(long delayMillis, String tag) {
        this(delayMillis, 0, tag);
    }

    public ScheduledTask(long delayMillis, long periodMillis, String tag) {
        this.delayMillis = delayMillis;
        this.periodMillis = periodMillis;
        this.tag = tag;
        if (periodMillis > 0) {
            periodic = true;
        }
    }
}
