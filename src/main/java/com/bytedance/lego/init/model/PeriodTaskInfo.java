/*
 * Pairs a task id and a MainThreadRunnable with a private period name, converted on each call
 * through ExecutionPeriod.from.
 */
package com.bytedance.lego.init.model;

import com.bytedance.frameworks.apm.trace.MethodCollector;

//周期任务Task封装
public class PeriodTaskInfo {
    public String taskId;

    private String periodName;
    public MainThreadRunnable task;

    public ExecutionPeriod getExecutionPeriod() {
        // Each i call is matched by an o call with the same number before returning.
        MethodCollector.i(22559);
        ExecutionPeriod period = ExecutionPeriod.from(periodName);
        MethodCollector.o(22559);
        return period;
    }

    @Override
    public String toString() {
        MethodCollector.i(22663);
        String result = taskId + ", " + task + ", " + periodName;
        MethodCollector.o(22663);
        return result;
    }
}
