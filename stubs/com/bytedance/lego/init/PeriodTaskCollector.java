// Stand-in for the maker's start-up task library (com.bytedance.lego.init): a generated collector of periodic tasks.
package com.bytedance.lego.init;

import com.bytedance.lego.init.model.PeriodTaskInfo;

import java.util.List;

public interface PeriodTaskCollector {
    void collectPeriodTask(List<PeriodTaskInfo> taskList);
}
