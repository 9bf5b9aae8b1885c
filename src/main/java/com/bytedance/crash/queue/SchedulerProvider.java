/*
 * Supplies a Scheduler to callers through a single accessor.
 */
package com.bytedance.crash.queue;

public interface SchedulerProvider {
    Scheduler getScheduler();
}
