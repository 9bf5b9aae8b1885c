// Stand-in for the maker's start-up task library (com.bytedance.lego.init): a start-up task in InitScheduler's ready or pending queue, with the tasks it still waits for.
package com.bytedance.lego.init.model;

import java.util.HashSet;
import java.util.Set;

public class TaskNode {
    public final PeriodicInitTask task;
    public final Set<String> waitingFor = new HashSet<>();

    public TaskNode(PeriodicInitTask task) {
        this.task = task;
    }
}
