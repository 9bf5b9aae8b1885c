// Stand-in for the maker's start-up task library (com.bytedance.lego.init): runs the start-up tasks that InitTaskRegistry lists, each when the tasks before it are done, on the thread it asks for.
package com.bytedance.lego.init;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Log;

import com.bytedance.lego.init.config.TaskConfig;
import com.bytedance.lego.init.model.InitPeriod;
import com.bytedance.lego.init.model.InitTask;
import com.bytedance.lego.init.model.PeriodTaskInfo;
import com.bytedance.lego.init.model.PeriodicInitTask;
import com.bytedance.lego.init.model.TaskNode;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The table of InitTaskRegistry.getInitTaskMap is a graph: each entry's {@code dependencies} names
 * the entries that wait for it. The entries keyed "init_shceduler_internal_task" are the markers
 * {@code <PERIOD>_START} and {@code <PERIOD>_END}; onPeriodStart finishes the first and
 * onPeriodEnd waits for everything before the second, then finishes it. A task starts once every
 * entry before it has finished: main-thread tasks run on the main thread (inside the period calls,
 * or posted to its looper), the others on a pool. A task's class is its key, built by name.
 */
@SuppressWarnings("unchecked")
public final class InitScheduler {
    private static final String TAG = "InitScheduler";
    private static final String MARKER_KEY = "init_shceduler_internal_task";
    private static final Object LOCK = new Object();
    private static final ExecutorService POOL = Executors.newFixedThreadPool(4, runnable -> {
        Thread thread = new Thread(runnable, "init-scheduler");
        thread.setDaemon(true);
        return thread;
    });

    private static volatile TaskConfig config;
    private static Handler mainHandler;
    private static Map<String, TaskNode> nodes;
    private static final Set<String> started = new HashSet<>();
    private static final Set<String> finished = new HashSet<>();
    private static final List<TaskNode> PENDING = new ArrayList<>();
    private static final List<TaskNode> READY = new ArrayList<>();
    /** The latest period that a period call reached in this start. */
    private static InitPeriod reached = InitPeriod.NONE;

    private InitScheduler() {
    }

    /** Called at each start of the app; a later start (a new Application, as each Robolectric test makes) runs the tasks again. */
    public static void config(TaskConfig taskConfig) {
        synchronized (LOCK) {
            if (config != null) {
                nodes = null;
                started.clear();
                finished.clear();
                PENDING.clear();
                READY.clear();
            }
            reached = InitPeriod.NONE;
            config = taskConfig;
        }
    }

    /** Builds the task graph; the period calls build it too if they come first. */
    public static void initTasks() {
        List<TaskNode> ready;
        synchronized (LOCK) {
            if (nodes != null) {
                return;
            }
            nodes = new HashMap<>();
            Map<String, PeriodicInitTask> table = (Map<String, PeriodicInitTask>) registry("getInitTaskMap", new HashMap<>());
            for (PeriodicInitTask task : table.values()) {
                nodes.put(task.taskId, new TaskNode(task));
            }
            for (PeriodicInitTask task : table.values()) {
                for (String next : task.dependencies) {
                    TaskNode node = nodes.get(next);
                    if (node != null) {
                        node.waitingFor.add(task.taskId);
                    }
                }
            }
            List<TaskNode> pending = PENDING;
            pending.addAll(nodes.values());
            ready = takeReady(nodes.values());
        }
        dispatch(ready);
    }

    public static void onPeriodStart(InitPeriod period) {
        passSkipped(period);
        initTasks();
        runMainTasks();
        finish(period.name() + "_START");
        for (PeriodTaskInfo info : (List<PeriodTaskInfo>) registry("getPeriodTasks", new ArrayList<>())) {
            if (info.task != null && info.getExecutionPeriod() != null
                    && info.getExecutionPeriod().name().equals(period.name())) {
                runOnItsThread(info.taskId, info.task.runsInMainThread(), info.task);
            }
        }
        runMainTasks();
    }

    /**
     * Passes, in their order, the periods between the latest one reached and this one, which this start skips (the
     * splash's, when a link opens the home), as if each had been called, so that they block none of the later ones.
     */
    private static void passSkipped(InitPeriod period) {
        while (reached.ordinal() + 1 < period.ordinal()) {
            reached = InitPeriod.values()[reached.ordinal() + 1];
            onPeriodStart(reached);
            onPeriodEnd(reached);
        }
        if (reached.ordinal() < period.ordinal()) {
            reached = period;
        }
    }

    /** Waits, up to the configured time-out, until every task before the period's end is done. */
    public static void onPeriodEnd(InitPeriod period) {
        initTasks();
        String end = period.name() + "_END";
        long deadline = System.nanoTime() / 1000000 + (config != null ? config.timeOut : 10000);
        while (true) {
            runMainTasks();
            synchronized (LOCK) {
                TaskNode node = nodes.get(end);
                if (node == null || node.waitingFor.isEmpty()) {
                    break;
                }
                long left = deadline - System.nanoTime() / 1000000;
                if (left <= 0) {
                    Log.w(TAG, end + " timed out waiting for " + node.waitingFor);
                    break;
                }
                if (READY.isEmpty() || !isMainThread()) {
                    try {
                        LOCK.wait(Math.min(left, 50));
                    } catch (InterruptedException e) {
                        Thread.currentThread().interrupt();
                        break;
                    }
                }
            }
        }
        finish(end);
        runMainTasks();
    }

    /** Schedules the delayed tasks, each its delay after this call, on the thread it asks for. */
    public static void startDispatchDelayTask() {
        List<InitTask> tasks = new ArrayList<>((List<InitTask>) registry("getDelayTasks", new ArrayList<>()));
        Collections.sort(tasks);
        for (InitTask task : tasks) {
            if (!runsInThisProcess(task.runInProcess)) {
                continue;
            }
            main().postDelayed(() -> runOnItsThread(task.taskId, task.mustRunInMainThread, task.initializer),
                    task.delayTime.getValue());
        }
    }

    private static void runOnItsThread(String taskId, boolean onMain, Runnable work) {
        Runnable guarded = () -> runGuarded(taskId, work);
        if (onMain) {
            if (isMainThread()) {
                guarded.run();
            } else {
                main().post(guarded);
            }
        } else {
            POOL.execute(guarded);
        }
    }

    private static void runGuarded(String taskId, Runnable work) {
        try {
            work.run();
        } catch (RuntimeException | Error e) {
            Log.e(TAG, "task " + taskId + " failed", e);
            if (config != null && !config.catchException) {
                throw e;
            }
        }
    }

    /** Marks the entry done and starts the entries that waited only for it. */
    private static void finish(String taskId) {
        List<TaskNode> ready;
        synchronized (LOCK) {
            if (nodes == null || !nodes.containsKey(taskId) || !finished.add(taskId)) {
                return;
            }
            started.add(taskId);
            TaskNode node = nodes.get(taskId);
            PENDING.remove(node);
            node.task.finished = true;
            node.task.endTime = SystemClock.uptimeMillis();
            List<TaskNode> next = new ArrayList<>();
            for (String id : node.task.dependencies) {
                TaskNode waiting = nodes.get(id);
                if (waiting != null && waiting.waitingFor.remove(taskId)) {
                    next.add(waiting);
                }
            }
            ready = takeReady(next);
            LOCK.notifyAll();
        }
        dispatch(ready);
    }

    /** Under LOCK: the given tasks that wait for nothing and are not yet started; markers wait for the period calls. */
    private static List<TaskNode> takeReady(Iterable<TaskNode> candidates) {
        List<TaskNode> ready = new ArrayList<>();
        for (TaskNode node : candidates) {
            if (node.waitingFor.isEmpty() && !MARKER_KEY.equals(node.task.key) && started.add(node.task.taskId)) {
                PENDING.remove(node);
                ready.add(node);
            }
        }
        return ready;
    }

    private static void dispatch(List<TaskNode> ready) {
        for (TaskNode node : ready) {
            if (!runsInThisProcess(node.task.processNames)) {
                finish(node.task.taskId);
            } else if (node.task.runInMainThread) {
                synchronized (LOCK) {
                    READY.add(node);
                }
                main().post(InitScheduler::runMainTasks);
            } else {
                POOL.execute(() -> runNode(node));
            }
        }
    }

    /** Runs the ready main-thread tasks, when called on the main thread. */
    private static void runMainTasks() {
        if (!isMainThread()) {
            return;
        }
        while (true) {
            TaskNode node;
            synchronized (LOCK) {
                List<TaskNode> ready = READY;
                if (ready.isEmpty()) {
                    return;
                }
                node = ready.remove(0);
            }
            runNode(node);
        }
    }

    private static void runNode(TaskNode node) {
        PeriodicInitTask task = node.task;
        task.startTime = SystemClock.uptimeMillis();
        try {
            Runnable work;
            try {
                work = (Runnable) Class.forName(task.key).getDeclaredConstructor().newInstance();
            } catch (ReflectiveOperationException | LinkageError | ClassCastException e) {
                Log.w(TAG, "task " + task.taskId + " has no runnable class " + task.key, e);
                return;
            }
            runGuarded(task.taskId, work);
        } finally {
            finish(task.taskId);
        }
    }

    /** "all" runs everywhere, "main" in the main process, any other name in the process ending in ":name". */
    private static boolean runsInThisProcess(List<String> processes) {
        if (processes == null || processes.isEmpty()) {
            return true;
        }
        TaskConfig current = config;
        boolean isMain = current == null || current.isMainProcess;
        String processName = current == null || current.processName == null ? "" : current.processName;
        for (String process : processes) {
            if ("all".equals(process) || ("main".equals(process) && isMain)
                    || processName.endsWith(":" + process)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Reads one of the app's generated task lists from com.bytedance.lego.init.InitTaskRegistry,
     * which is looked up by name as the app provides it; without it there are no tasks.
     */
    private static Object registry(String getter, Object none) {
        try {
            return Class.forName("com.bytedance.lego.init.InitTaskRegistry").getMethod(getter).invoke(null);
        } catch (ReflectiveOperationException | LinkageError e) {
            Log.w(TAG, "no task registry: " + getter, e);
            return none;
        }
    }

    private static boolean isMainThread() {
        return Looper.myLooper() == Looper.getMainLooper();
    }

    private static synchronized Handler main() {
        if (mainHandler == null) {
            mainHandler = new Handler(Looper.getMainLooper());
        }
        return mainHandler;
    }
}
