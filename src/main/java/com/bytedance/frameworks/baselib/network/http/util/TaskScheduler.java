/*
 * Runs ScheduledTask instances on a single-threaded scheduled executor and tracks each task's
 * wrapper and future in two maps, so cancel can later find work by tag. The schedule method wraps
 * a task in a TaskRunner, submits it as a one-shot or fixed-delay job, and records both entries. A
 * one-shot runner deletes its own entries after running, while periodic tasks stay registered
 * until cancelled. Callers reach the shared scheduler through getInstance, which creates it on
 * first use.
 */
package com.bytedance.frameworks.baselib.network.http.util;

import android.text.TextUtils;

import com.bytedance.common.utility.Logger;
import com.bytedance.frameworks.apm.trace.MethodCollector;
import com.valreria.audio.helper.NamedThreadFactory;

import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Process-wide scheduler that runs every ScheduledTask on one "melveren-io" thread and keeps its
 * future so tasks can later be cancelled by tag.
 */
public class TaskScheduler {
    public static final String TAG;

    /**
     * Marked volatile so the double-checked creation in getInstance gives other threads a fully
     * built scheduler.
     */
    private static volatile TaskScheduler instance;

    /**
     * Both maps are keyed by the task object itself, so scheduling the same task again replaces
     * its earlier entries.
     */
    public ConcurrentHashMap<ScheduledTask, ScheduledFuture> futures;
    public ConcurrentHashMap<ScheduledTask, Runnable> runnables;
    private ScheduledThreadPoolExecutor executor;

    static {
        MethodCollector.i(42625);
        TAG = TaskScheduler.class.getSimpleName();
        MethodCollector.o(42625);
    }

    private TaskScheduler() {
        MethodCollector.i(42410);
        futures = new ConcurrentHashMap<>();
        runnables = new ConcurrentHashMap<>();
        executor = new ScheduledThreadPoolExecutor(1, new NamedThreadFactory("melveren-io"));
        // With this policy, cancelled futures leave the work queue at once instead of waiting out
        // their delay.
        executor.setRemoveOnCancelPolicy(true);
        MethodCollector.o(42410);
    }

    public static TaskScheduler getInstance() {
        MethodCollector.i(42501);
        // The outer check skips locking once the instance exists; the inner check stops two
        // threads that both saw null from building two schedulers.
        if (instance == null) {
            synchronized (TaskScheduler.class) {
                if (instance == null) {
                    instance = new TaskScheduler();
                }
            }
        }
        TaskScheduler scheduler = instance;
        MethodCollector.o(42501);
        return scheduler;
    }

    public void schedule(ScheduledTask task) {
        MethodCollector.i(42505);
        if (task == null) {
            MethodCollector.o(42505);
            return;
        }
        // Any failure while scheduling, such as the executor rejecting the job, is swallowed, and
        // the call returns normally.
        try {
            TaskRunner taskRunner = new TaskRunner(task);
            // Periodic tasks use a fixed delay, so each run starts periodMillis after the previous
            // one ends.
            ScheduledFuture future = task.periodic ? executor.scheduleWithFixedDelay(taskRunner, task.delayMillis, task.periodMillis, TimeUnit.MILLISECONDS)
                    : executor.schedule(taskRunner, task.delayMillis, TimeUnit.MILLISECONDS);
            runnables.put(task, taskRunner);
            futures.put(task, future);
            // A one-shot task with no delay can finish on the executor thread before the puts
            // above, in which case its own cleanup found nothing to remove. The entries are
            // removed here instead, and the two-argument remove deletes them only if they still
            // map to this future and runner.
            if (taskRunner.finished) {
                futures.remove(task, future);
                runnables.remove(task, taskRunner);
            }
        } catch (Throwable e) {
        }
        MethodCollector.o(42505);
    }

    public void cancel(String tag) {
        MethodCollector.i(42622);
        // Null or empty tags return at once, so tasks left with the default empty tag can't be
        // cancelled here.
        if (TextUtils.isEmpty(tag)) {
            MethodCollector.o(42622);
            return;
        }
        try {
            // The iterators over these concurrent maps tolerate entries being removed at the same
            // time by a runner that is finishing.
            Iterator<Map.Entry<ScheduledTask, Runnable>> iterator = runnables.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry<ScheduledTask, Runnable> entry = iterator.next();
                ScheduledTask task = entry.getKey();
                if (tag.equals(task.tag)) {
                    iterator.remove();
                    executor.remove(task);
                }
            }
            Iterator<Map.Entry<ScheduledTask, ScheduledFuture>> iterator1 = futures.entrySet().iterator();
            while (iterator1.hasNext()) {
                Map.Entry<ScheduledTask, ScheduledFuture> entry = iterator1.next();
                ScheduledTask task = entry.getKey();
                if (tag.equals(task.tag)) {
                    ScheduledFuture future = entry.getValue();
                    if (future != null) {
                        // Passing true also interrupts the executor thread if the task is running
                        // at that moment, and the remove-on-cancel policy takes the job out of the
                        // queue.
                        future.cancel(true);
                    }
                    iterator1.remove();
                }
            }
        } catch (Throwable e) {
        }
        MethodCollector.o(42622);
    }

    /**
     * This wrapper is what the executor actually runs; it keeps task exceptions from ending the
     * schedule and does the cleanup for one-shot tasks.
     */
    private class TaskRunner implements Runnable {
        private ScheduledTask task;
        /**
         * Marked volatile so schedule, on the caller's thread, sees a completion that happened on
         * the executor thread.
         */
        private volatile boolean finished;

        private TaskRunner(ScheduledTask task) {
            this.task = task;
        }

        @Override
        public void run() {
            try {
                System.currentTimeMillis();
                task.run();
                Logger.debug();
            } catch (Throwable e) {
                // swallowed so a failing periodic task keeps its schedule
            }
            // Periodic tasks keep their entries, since the executor will run them again until they
            // are cancelled.
            if (!task.periodic) {
                finished = true;
                futures.remove(task);
                runnables.remove(task);
            }
        }
    }
}
