/*
 * Implements TaskCollector with an empty body, so collectTask contributes no tasks and leaves the
 * given list unchanged.
 */
package com.bytedance.lego.init.generate;

import com.bytedance.lego.init.TaskCollector;
import com.bytedance.lego.init.model.BasicInitTask;

import java.util.List;

public class FeedShowTaskCollector__tutor_startup_startup implements TaskCollector {
    @Override
    public void collectTask(List<BasicInitTask> taskList) {
    }
}
