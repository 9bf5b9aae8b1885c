/*
 * Models a delayed init task with id, module, target processes, main-thread flag, a DelayTime, a
 * priority and a transient initializer. The constructor folds delay and priority into
 * realPriority, and sorting goes by realPriority ascending, breaking ties on the initializer's
 * simple class name. toString gives a comma-separated summary that includes the delay's name and
 * the process list.
 */
package com.bytedance.lego.init.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * @Desc:初始化任务模型
 */
public class InitTask implements Serializable, Comparable {
    //任务Id
    @SerializedName("taskId")
    public String taskId;
    @SerializedName("moduleName")
    public String moduleName;
    @SerializedName("delayTime")
    public DelayTime delayTime;
    //是否主线程执行
    @SerializedName("mustRunInMainThread")
    public boolean mustRunInMainThread;
    //在哪个进程运行
    @SerializedName("runInProcess")
    public List<String> runInProcess;
    //任务优先级， 数字越大优先级越高
    @SerializedName("priority")
    public int priority;
    @SerializedName("realPriority")
    public int realPriority;
    //任务类
    public transient TaskInitializer initializer;

    public InitTask(
            String taskId,
            String moduleName,
            TaskInitializer initializer,
            boolean mustRunInMainThread,
            List<String> runInProcess,
            int priority,
            DelayTime delayTime
    ) {
        this.taskId = taskId;
        this.moduleName = moduleName;
        this.initializer = initializer;
        this.mustRunInMainThread = mustRunInMainThread;
        this.runInProcess = runInProcess;
        this.priority = priority;
        this.delayTime = delayTime;

        // A larger delay value pushes the task later and a larger priority pulls it earlier: a
        // delay value of 100 with priority 10 gives realPriority 90; delayTime must be non-null
        // here.
        this.realPriority = delayTime.getValue() - priority; //延迟时间减去优先级
    }

    /**
     * Leaves realPriority at 0 and every reference null, so delayTime and initializer must be set
     * before toString or comparison.
     */
    public InitTask() {
    }

    @Override
    public int compareTo(Object o) {
        InitTask other = (InitTask) o;
        return compareByPriority(other);

    }

    /**
     * 根据realPriority升序排列<br\>
     * 1.相同时按照类名升序排列
     */
    public int compareByPriority(InitTask other) {

        // Ascending order: realPriority 90 sorts before 120, the reverse direction of
        // BasicInitTask's priority ordering.
        if (realPriority < other.realPriority) {
            return -1;
        } else if (realPriority > other.realPriority) {
            return 1;
        } else {

            return this.initializer.getClass().getSimpleName().compareTo(other.initializer.getClass().getSimpleName());
        }
    }

    @Override
    public String toString() {
        // Calls delayTime.name(), so delayTime must be set; the process list prints as [main,push]
        // or as null when empty.
        return realPriority + "," + taskId + "," + mustRunInMainThread + "," + moduleName + "," + delayTime.name() + "," + priority + "," + formatRunInProcess(runInProcess);
    }

    private String formatRunInProcess(List<String> processes) {
        // A null or empty list yields null, which string concatenation in toString prints as null.
        if (processes == null || processes.isEmpty()) {
            return null;
        }

        StringBuilder sb = new StringBuilder();
        sb.append("[");
        sb.append(processes.get(0));
        // Element 0 is written before the loop so commas fall only between entries.
        for (int i = 1; i < processes.size(); i++) {
            sb.append("," + processes.get(i));
        }
        sb.append("]");
        return sb.toString();
    }
}
