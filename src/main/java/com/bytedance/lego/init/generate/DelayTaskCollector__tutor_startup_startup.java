/*
 * Appends one delayed startup task to the caller's list: a new UGInitializer under module
 * tutor_startup_startup, not forced onto the main thread, limited to the process named main, with
 * priority 0 and a delay from DelayTime.from(8000).
 */
package com.bytedance.lego.init.generate;

import com.bytedance.lego.init.DelayTaskCollector;
import com.bytedance.lego.init.model.DelayTime;
import com.bytedance.lego.init.model.InitTask;
import com.edu.k12.tutor.startup.initializers.UGInitializer;

import java.util.ArrayList;
import java.util.List;

public class DelayTaskCollector__tutor_startup_startup implements DelayTaskCollector {
    @Override
    public void collectDelayTask(List<InitTask> taskList) {
        ArrayList<String> processes = new ArrayList<>();
        processes.add("main");
        // Arguments follow the InitTask constructor order: id, module, initializer, main-thread
        // flag, processes, priority, delay.
        InitTask task0 = new InitTask(
                "UGInitializer",
                "tutor_startup_startup",
                new UGInitializer(),
                false,
                processes,
                0,
                DelayTime.from(8000)
        );
        taskList.add(task0);
    }
}
