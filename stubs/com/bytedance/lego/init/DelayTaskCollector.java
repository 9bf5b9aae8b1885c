// Stand-in for the maker's start-up task library (com.bytedance.lego.init): a generated collector of delayed tasks.
package com.bytedance.lego.init;

import com.bytedance.lego.init.model.InitTask;

import java.util.List;

public interface DelayTaskCollector {
    void collectDelayTask(List<InitTask> taskList);
}
