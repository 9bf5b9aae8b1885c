package com.bytedance.lego.init;

import com.bytedance.lego.init.model.BasicInitTask;

import java.util.List;

/**
 * @Desc:任务收集器
 */
public interface TaskCollector {

    /**
     * 收集任务
     *
     * @param basicInitTasks 任务表
     */
    void collectTask(List<BasicInitTask> basicInitTasks);
}
