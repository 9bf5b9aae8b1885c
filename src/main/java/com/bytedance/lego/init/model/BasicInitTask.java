/*
 * Holds the Gson-named metadata of a basic init task (id, main-thread flag, priority, module) plus
 * a transient initializer, and orders tasks by descending priority with the initializer's simple
 * class name as tie-breaker.
 */
package com.bytedance.lego.init.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * @Desc: 基础初始化任务
 */
public class BasicInitTask implements Serializable, Comparable {
    //任务Id
    @SerializedName("taskId")
    public String taskId;
    //是否主线程执行
    @SerializedName("mustRunInMainThread")
    public boolean mustRunInMainThread;
    //任务优先级
    @SerializedName("priority")
    public int priority;
    @SerializedName("moduleName")
    public String moduleName;
    //任务类
    public transient BasicTaskInitializer initializer;


    @Override
    public int compareTo(Object o) {
        BasicInitTask other = (BasicInitTask) o;
        return compareByPriority(other);

    }

    /**
     * 根据优先级降序排列<br\>
     * 1.优先级相同时按照类名升序排列
     */
    public int compareByPriority(BasicInitTask other) {

        // Higher priority sorts earlier: this priority 5 against another 3 returns -1, so this
        // task comes first.
        if (priority < other.priority) {
            return 1;
        } else if (priority > other.priority) {
            return -1;
        } else {

            // Ties need an initializer on both tasks; being transient, it is not restored by
            // serialization.
            return this.initializer.getClass().getSimpleName().compareTo(other.initializer.getClass().getSimpleName());
        }
    }

    @Override
    public String toString() {
        return priority + "," + taskId + "," + mustRunInMainThread + "," + moduleName;
    }
}
