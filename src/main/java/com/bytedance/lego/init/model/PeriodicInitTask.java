/*
 * Holds metadata for a periodic init task: async and main-thread flags, group, dependencies,
 * options, included and excluded processes, tags, a sort key and an InitPeriod. The period,
 * finished flag and start and end times are volatile, so a write on one thread is seen by reads on
 * others. Tasks sort by descending priority, then by key.
 */
package com.bytedance.lego.init.model;

import java.util.List;

/**
 * @Desc: 周期任务元数据
 */

public class PeriodicInitTask implements Comparable {
    //是否异步
    public boolean async;
    //是否主线程执行
    public boolean runInMainThread;

    public String groupName;
    public List<String> dependencies;
    public PeriodicTaskSettings options;
    //任务Id
    public String taskId;

    public float priority;
    public List<String> processNames; // 执行该任务的进程名
    public List<String> excludedProcesses;
    public List<String> tags;
    public String key;
    public volatile InitPeriod period;
    public volatile boolean finished;
    public volatile long startTime;
    public volatile long endTime;


    /**
     * groupName and options are not set here and stay null.
     */
    public PeriodicInitTask(String taskId, boolean mustRunInMainThread, boolean async, float priority, List<String> processNames, List<String> dependencies, List<String> excludedProcesses, List<String> tags, String key,
                            InitPeriod period) {
        this.taskId = taskId;
        this.runInMainThread = mustRunInMainThread;
        this.dependencies = dependencies;
        this.priority = priority;
        this.processNames = processNames;
        this.excludedProcesses = excludedProcesses;
        this.tags = tags;
        this.key = key;
        this.period = period;
        this.async = async;
    }

    public PeriodicInitTask() {
    }

    @Override
    public int compareTo(Object o) {
        PeriodicInitTask other = (PeriodicInitTask) o;
        return compareByPriority(other);
    }

    public int compareByPriority(PeriodicInitTask other) {

        // Descending by priority: other 2.5 minus this 1.0 is positive, so 1 is returned and this
        // task sorts after; a NaN priority gives NaN, which falls through to the key comparison.
        float res = (other.priority-priority);
        if (res > 0) {
            return 1;
        } else if (res < 0) {
            return -1;
        }
        // Equal priorities compare keys ascending, so both keys must be non-null.
        return this.key.compareTo(other.key);
    }

    @Override
    public String toString() {
        return priority + "," + taskId + "," + runInMainThread;
    }

}
