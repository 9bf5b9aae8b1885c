/*
 * Implements PeriodTaskCollector with an empty body, so collectPeriodTask adds no PeriodTaskInfo
 * entries and leaves the list untouched.
 */
package com.bytedance.lego.init.generate;

import com.bytedance.lego.init.PeriodTaskCollector;
import com.bytedance.lego.init.model.PeriodTaskInfo;

import java.util.List;

public class PeriodTaskCollector__tutor_startup_startup implements PeriodTaskCollector {
    @Override
    public void collectPeriodTask(List<PeriodTaskInfo> taskList) {
    }
}
