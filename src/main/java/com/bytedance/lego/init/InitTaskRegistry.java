/*
 * Builds and caches the tables that describe startup tasks. Each public getter checks a static
 * cache, fills it on first use, and returns the shared static object itself, so every caller sees
 * and can change the same list or map. Period, delay and feed-show lists are built by asking one
 * collector object per kind to append into a new list. The init-task map is a graph of 62 entries
 * linked by name: 24 marker entries form one chain of phases from APP_ATTACHBASE2SUPER to
 * MAIN_SUPER2ONRESUMEEND, and every real task with a period names that period's _END marker. The
 * ready and pending TaskNode lists are shared state that this class only clears.
 */
package com.bytedance.lego.init;

import com.bytedance.frameworks.apm.trace.MethodCollector;
import com.bytedance.lego.init.generate.DelayTaskCollector__tutor_startup_startup;
import com.bytedance.lego.init.generate.FeedShowTaskCollector__tutor_startup_startup;
import com.bytedance.lego.init.generate.PeriodTaskCollector__tutor_startup_startup;
import com.bytedance.lego.init.model.BasicInitTask;
import com.bytedance.lego.init.model.InitPeriod;
import com.bytedance.lego.init.model.InitTask;
import com.bytedance.lego.init.model.PeriodTaskInfo;
import com.bytedance.lego.init.model.PeriodicInitTask;
import com.bytedance.lego.init.model.TaskNode;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * All state lives in static fields, so one copy serves the whole process. The static initializer
 * sets the empty or null starting state, and the getters fill it lazily.
 */
public class InitTaskRegistry {
    /**
     * Holds one collector once loadPeriodTaskCollectors has run. getPeriodTaskCollectors reads an
     * empty list as "not loaded yet".
     */
    private static final List<PeriodTaskCollector> periodTaskCollectors;
    /**
     * Uses the same lazy scheme as the period collectors. getDelayTaskCollectors refills it
     * through loadDelayTaskCollectors whenever it is found empty.
     */
    private static final List<DelayTaskCollector> delayTaskCollectors;
    /**
     * Typed as the general TaskCollector, so getFeedShowTasks fills its list through collectTask
     * rather than a kind-specific method like collectDelayTask.
     */
    private static final List<TaskCollector> feedShowTaskCollectors;

    // Cached task lists
    private static List<PeriodTaskInfo> periodTasks;
    /**
     * Stays null until getDelayTasks first runs. After that the built list is kept even if the
     * collectors added nothing, because the getter tests for null, not for size.
     */
    private static List<InitTask> delayTasks;
    /**
     * Same null-means-unbuilt rule as delayTasks. A feed-show list left empty by its collector is
     * still cached and never rebuilt.
     */
    private static List<BasicInitTask> feedShowTasks;
    /**
     * Keyed by the same string that each PeriodicInitTask receives as its first constructor
     * argument. An empty map tells getInitTaskMap to run loadInitTasks, so the map itself serves
     * as the "loaded" flag.
     */
    private static final Map<String, PeriodicInitTask> initTaskMap;

    /**
     * Shared TaskNode list returned by getReadyTasks. Code in this class never adds to it; it only
     * clears it.
     */
    private static List<TaskNode> readyTasks;
    /**
     * Partner of readyTasks with the same lifetime. getPendingTasks and getReadyTasks each look at
     * both lists before returning their own.
     */
    private static List<TaskNode> pendingTasks;

    static {
        // Every method here opens with MethodCollector.i and closes with MethodCollector.o using
        // the same number, 23618 in this block. Any new early exit must still reach the matching
        // .o call.
        MethodCollector.i(23618);
        periodTaskCollectors = new ArrayList<>();
        delayTaskCollectors = new ArrayList<>();
        feedShowTaskCollectors = new ArrayList<>();
        // Null marks each of the three task-list caches as unbuilt. If one of these fields were
        // set back to null, the next call to its getter would run the collectors again into a new
        // list.
        periodTasks = null;
        delayTasks = null;
        feedShowTasks = null;
        initTaskMap = new HashMap<>();
        // Created once here. The getters hand out these same LinkedList instances for the life of
        // the class rather than making new ones.
        readyTasks = new LinkedList<>();
        pendingTasks = new LinkedList<>();
        MethodCollector.o(23618);
    }

    /**
     * Clearing before adding keeps exactly one collector in the list even if this is called twice.
     * Without the clear, a second call would leave two collectors, and getPeriodTasks would
     * collect every period task twice.
     */
    static void loadPeriodTaskCollectors() {
        MethodCollector.i(22548);
        periodTaskCollectors.clear();
        periodTaskCollectors.add(new PeriodTaskCollector__tutor_startup_startup());
        MethodCollector.o(22548);
    }

    /**
     * Each entry is built in its own brace block from four new lists, so no list object is shared
     * between tasks. Arguments go in this order: name, two booleans, a float, processes,
     * dependencies, excludedTasks, tags, a string that is either a dotted class path or the
     * literal init_shceduler_internal_task, and an InitPeriod. In every block, tags receives the
     * same names in the same order as excludedTasks.
     */
    static void loadInitTasks() {
        MethodCollector.i(22652);
        // Clearing first means a reload starts from an empty map. Without it, any key a caller had
        // added to the returned map would survive next to the 62 built here.
        initTaskMap.clear();
        {
            // SyncInitTask is one of four real tasks filed under MAIN_SUPER2ONRESUMEEND; the
            // others are PhotoSearchInitTask, TTVideoInitTask and VEInitTask. Each names
            // MAIN_SUPER2ONRESUMEEND_END in dependencies, and that marker lists all four back in
            // excludedTasks. WsChannelInitTask and APP_SUPER2ONCREATEEND_START both name
            // SyncInitTask in their dependencies, which is why both appear here as excluded names.
            // Renaming a key means editing both sides of each such pair.
            ArrayList<String> dependencies = new ArrayList<>();
            ArrayList<String> excludedTasks = new ArrayList<>();
            ArrayList<String> tags = new ArrayList<>();
            ArrayList<String> processes = new ArrayList<>();
            dependencies.add("MAIN_SUPER2ONRESUMEEND_END");
            excludedTasks.add("APP_SUPER2ONCREATEEND_START");
            excludedTasks.add("WsChannelInitTask");
            tags.add("APP_SUPER2ONCREATEEND_START");
            tags.add("WsChannelInitTask");
            processes.add("main");
            initTaskMap.put("SyncInitTask", new PeriodicInitTask(
                "SyncInitTask",
                false,
                false,
                2.4975123F,
                processes,
                dependencies,
                excludedTasks,
                tags,
                "com.edu.k12.tutor.startup.initializers.ByteSyncInitTask",
                InitPeriod.MAIN_SUPER2ONRESUMEEND
            ));
        }
        {
            // This is the first marker entry. Every marker passes true as the second argument, the
            // literal init_shceduler_internal_task as the ninth and InitPeriod.NONE as the period.
            // In the chain it comes after MAIN_SUPER2ONCREATEEND_END, which names it in
            // dependencies, and before MAIN_ONRESUME2SUPER_END, which names it in excludedTasks.
            // No real task is filed under MAIN_ONRESUME2SUPER, so its START and END markers link
            // straight to each other.
            ArrayList<String> dependencies = new ArrayList<>();
            ArrayList<String> excludedTasks = new ArrayList<>();
            ArrayList<String> tags = new ArrayList<>();
            ArrayList<String> processes = new ArrayList<>();
            dependencies.add("MAIN_ONRESUME2SUPER_END");
            excludedTasks.add("MAIN_SUPER2ONCREATEEND_END");
            tags.add("MAIN_SUPER2ONCREATEEND_END");
            processes.add("main");
            initTaskMap.put("MAIN_ONRESUME2SUPER_START", new PeriodicInitTask(
                "MAIN_ONRESUME2SUPER_START",
                true,
                false,
                4.4975123F,
                processes,
                dependencies,
                excludedTasks,
                tags,
                "init_shceduler_internal_task",
                InitPeriod.NONE
            ));
        }
        {
            // Its processes list holds "all" rather than "main". Besides its own period's END
            // marker, it depends on SyncInitTask, a task from the later MAIN_SUPER2ONRESUMEEND
            // period. Its three excluded names, APP_SUPER2ONCREATEEND_START, MelveRenInitializer
            // and AccountInitializer, each list WsChannelInitTask in their own dependencies, so
            // dropping it from any of those three means updating this block too.
            ArrayList<String> dependencies = new ArrayList<>();
            ArrayList<String> excludedTasks = new ArrayList<>();
            ArrayList<String> tags = new ArrayList<>();
            ArrayList<String> processes = new ArrayList<>();
            dependencies.add("SPLASH_SUPER2ONRESUMEEND_END");
            dependencies.add("SyncInitTask");
            excludedTasks.add("APP_SUPER2ONCREATEEND_START");
            excludedTasks.add("MelveRenInitializer");
            excludedTasks.add("AccountInitializer");
            tags.add("APP_SUPER2ONCREATEEND_START");
            tags.add("MelveRenInitializer");
            tags.add("AccountInitializer");
            processes.add("all");
            initTaskMap.put("WsChannelInitTask", new PeriodicInitTask(
                "WsChannelInitTask",
                false,
                false,
                13.497513F,
                processes,
                dependencies,
                excludedTasks,
                tags,
                "com.edu.k12.tutor.startup.initializers.WsChannelInitTask",
                InitPeriod.SPLASH_SUPER2ONRESUMEEND
            ));
        }
        {
            // One of six real tasks filed under SPLASH_SUPER2ONRESUMEEND. All six are listed in
            // SPLASH_SUPER2ONRESUMEEND_END's excludedTasks. Its single excluded name,
            // APP_ONCREATE2SUPER_START, carries ResourceInitTask among that marker's 20
            // dependencies.
            ArrayList<String> dependencies = new ArrayList<>();
            ArrayList<String> excludedTasks = new ArrayList<>();
            ArrayList<String> tags = new ArrayList<>();
            ArrayList<String> processes = new ArrayList<>();
            dependencies.add("SPLASH_SUPER2ONRESUMEEND_END");
            excludedTasks.add("APP_ONCREATE2SUPER_START");
            tags.add("APP_ONCREATE2SUPER_START");
            processes.add("main");
            initTaskMap.put("ResourceInitTask", new PeriodicInitTask(
                "ResourceInitTask",
                false,
                false,
                11.497513F,
                processes,
                dependencies,
                excludedTasks,
                tags,
                "com.edu.k12.tutor.startup.initializers.ResourceInitializer",
                InitPeriod.SPLASH_SUPER2ONRESUMEEND
            ));
        }
        {
            // Closes the MAIN_SUPER2ONCREATEEND phase. Its excludedTasks hold the phase START
            // marker plus the only two real tasks filed under that period, LatexInitTask and
            // QueuedWorkInitTask. Its one dependency, MAIN_ONRESUME2SUPER_START, is the next link
            // in the marker chain.
            ArrayList<String> dependencies = new ArrayList<>();
            ArrayList<String> excludedTasks = new ArrayList<>();
            ArrayList<String> tags = new ArrayList<>();
            ArrayList<String> processes = new ArrayList<>();
            dependencies.add("MAIN_ONRESUME2SUPER_START");
            excludedTasks.add("MAIN_SUPER2ONCREATEEND_START");
            excludedTasks.add("LatexInitTask");
            excludedTasks.add("QueuedWorkInitTask");
            tags.add("MAIN_SUPER2ONCREATEEND_START");
            tags.add("LatexInitTask");
            tags.add("QueuedWorkInitTask");
            processes.add("main");
            initTaskMap.put("MAIN_SUPER2ONCREATEEND_END", new PeriodicInitTask(
                "MAIN_SUPER2ONCREATEEND_END",
                true,
                false,
                5.4975123F,
                processes,
                dependencies,
                excludedTasks,
                tags,
                "init_shceduler_internal_task",
                InitPeriod.NONE
            ));
        }
        {
            // Besides its own END marker, this START marker depends on a real task,
            // ShareInitInitializer. That task lists this marker back in excludedTasks even though
            // its own period is the later SPLASH_SUPER2ONCREATEEND. The excluded name
            // APP_SUPER2ONCREATEEND_END is the previous chain link, where the APP phases hand over
            // to the SPLASH phases.
            ArrayList<String> dependencies = new ArrayList<>();
            ArrayList<String> excludedTasks = new ArrayList<>();
            ArrayList<String> tags = new ArrayList<>();
            ArrayList<String> processes = new ArrayList<>();
            dependencies.add("SPLASH_ONCREATE2SUPER_END");
            dependencies.add("ShareInitInitializer");
            excludedTasks.add("APP_SUPER2ONCREATEEND_END");
            tags.add("APP_SUPER2ONCREATEEND_END");
            processes.add("main");
            initTaskMap.put("SPLASH_ONCREATE2SUPER_START", new PeriodicInitTask(
                "SPLASH_ONCREATE2SUPER_START",
                true,
                false,
                38.497513F,
                processes,
                dependencies,
                excludedTasks,
                tags,
                "init_shceduler_internal_task",
                InitPeriod.NONE
            ));
        }
        {
            // Closes APP_SUPER2ATTACHBASEEND. Its excludedTasks name the phase START and the
            // period's two real tasks, ZoinInitializer and NpthInitializer. Its dependency
            // APP_ONCREATE2SUPER_START is the next marker, and that marker lists this one back as
            // its only excluded name.
            ArrayList<String> dependencies = new ArrayList<>();
            ArrayList<String> excludedTasks = new ArrayList<>();
            ArrayList<String> tags = new ArrayList<>();
            ArrayList<String> processes = new ArrayList<>();
            dependencies.add("APP_ONCREATE2SUPER_START");
            excludedTasks.add("APP_SUPER2ATTACHBASEEND_START");
            excludedTasks.add("ZoinInitializer");
            excludedTasks.add("NpthInitializer");
            tags.add("APP_SUPER2ATTACHBASEEND_START");
            tags.add("ZoinInitializer");
            tags.add("NpthInitializer");
            processes.add("all");
            initTaskMap.put("APP_SUPER2ATTACHBASEEND_END", new PeriodicInitTask(
                "APP_SUPER2ATTACHBASEEND_END",
                true,
                false,
                1718.4976F,
                processes,
                dependencies,
                excludedTasks,
                tags,
                "init_shceduler_internal_task",
                InitPeriod.NONE
            ));
        }
        {
            // Head of the marker chain and the only entry with empty excludedTasks and tags. Its
            // dependencies are the four real APP_ATTACHBASE2SUPER tasks plus the phase END marker,
            // and each of those four lists this marker in excludedTasks. It also carries the
            // largest float in the table, 32286.498.
            ArrayList<String> dependencies = new ArrayList<>();
            ArrayList<String> excludedTasks = new ArrayList<>();
            ArrayList<String> tags = new ArrayList<>();
            ArrayList<String> processes = new ArrayList<>();
            dependencies.add("ALogInitializer");
            dependencies.add("MelveRenInitializer");
            dependencies.add("HippoComponentsInitTask");
            dependencies.add("TTwebviewInitializer");
            dependencies.add("APP_ATTACHBASE2SUPER_END");
            processes.add("all");
            initTaskMap.put("APP_ATTACHBASE2SUPER_START", new PeriodicInitTask(
                "APP_ATTACHBASE2SUPER_START",
                true,
                false,
                32286.498F,
                processes,
                dependencies,
                excludedTasks,
                tags,
                "init_shceduler_internal_task",
                InitPeriod.NONE
            ));
        }
        {
            // AudioSdkInitializer, SpeechInitializer and FlowCallSdkInitializer share the same
            // three excluded names: APP_ONCREATE2SUPER_START, MelveRenInitializer and
            // AccountInitializer. Each of those three entries lists all three tasks in its own
            // dependencies. Unlike ToolsInitializer in the same period, this entry passes true as
            // the second argument.
            ArrayList<String> dependencies = new ArrayList<>();
            ArrayList<String> excludedTasks = new ArrayList<>();
            ArrayList<String> tags = new ArrayList<>();
            ArrayList<String> processes = new ArrayList<>();
            dependencies.add("APP_SUPER2ONCREATEEND_END");
            excludedTasks.add("APP_ONCREATE2SUPER_START");
            excludedTasks.add("MelveRenInitializer");
            excludedTasks.add("AccountInitializer");
            tags.add("APP_ONCREATE2SUPER_START");
            tags.add("MelveRenInitializer");
            tags.add("AccountInitializer");
            processes.add("main");
            initTaskMap.put("AudioSdkInitializer", new PeriodicInitTask(
                "AudioSdkInitializer",
                true,
                false,
                40.497513F,
                processes,
                dependencies,
                excludedTasks,
                tags,
                "com.edu.k12.tutor.startup.initializers.AudioSdkInitializer",
                InitPeriod.APP_SUPER2ONCREATEEND
            ));
        }
        {
            // The smallest shape a real task takes here: one dependency on its period's END marker
            // and one excluded name. SmartRouterInitializer has the same shape.
            // APP_ONCREATE2SUPER_START is the only entry that names ToolsInitializer in
            // dependencies.
            ArrayList<String> dependencies = new ArrayList<>();
            ArrayList<String> excludedTasks = new ArrayList<>();
            ArrayList<String> tags = new ArrayList<>();
            ArrayList<String> processes = new ArrayList<>();
            dependencies.add("APP_SUPER2ONCREATEEND_END");
            excludedTasks.add("APP_ONCREATE2SUPER_START");
            tags.add("APP_ONCREATE2SUPER_START");
            processes.add("main");
            initTaskMap.put("ToolsInitializer", new PeriodicInitTask(
                "ToolsInitializer",
                false,
                false,
                40.497513F,
                processes,
                dependencies,
                excludedTasks,
                tags,
                "com.edu.k12.tutor.startup.initializers.ToolsInitializer",
                InitPeriod.APP_SUPER2ONCREATEEND
            ));
        }
        {
            // No real task is filed under SPLASH_ONCREATE2SUPER. So this END marker's only
            // excluded name is its own START marker, and its only dependency is the next marker,
            // SPLASH_SUPER2ONCREATEEND_START.
            ArrayList<String> dependencies = new ArrayList<>();
            ArrayList<String> excludedTasks = new ArrayList<>();
            ArrayList<String> tags = new ArrayList<>();
            ArrayList<String> processes = new ArrayList<>();
            dependencies.add("SPLASH_SUPER2ONCREATEEND_START");
            excludedTasks.add("SPLASH_ONCREATE2SUPER_START");
            tags.add("SPLASH_ONCREATE2SUPER_START");
            processes.add("main");
            initTaskMap.put("SPLASH_ONCREATE2SUPER_END", new PeriodicInitTask(
                "SPLASH_ONCREATE2SUPER_END",
                true,
                false,
                22.497513F,
                processes,
                dependencies,
                excludedTasks,
                tags,
                "init_shceduler_internal_task",
                InitPeriod.NONE
            ));
        }
        {
            // Besides APP_ONCREATE2SUPER_START, it excludes AccountInitializer, whose seven
            // dependencies include IMInitTask. It is not linked to MelveRenInitializer, unlike
            // AudioSdkInitializer, which sits in the same period.
            ArrayList<String> dependencies = new ArrayList<>();
            ArrayList<String> excludedTasks = new ArrayList<>();
            ArrayList<String> tags = new ArrayList<>();
            ArrayList<String> processes = new ArrayList<>();
            dependencies.add("APP_SUPER2ONCREATEEND_END");
            excludedTasks.add("APP_ONCREATE2SUPER_START");
            excludedTasks.add("AccountInitializer");
            tags.add("APP_ONCREATE2SUPER_START");
            tags.add("AccountInitializer");
            processes.add("main");
            initTaskMap.put("IMInitTask", new PeriodicInitTask(
                "IMInitTask",
                true,
                false,
                40.497513F,
                processes,
                dependencies,
                excludedTasks,
                tags,
                "com.edu.k12.tutor.startup.initializers.IMInitializer",
                InitPeriod.APP_SUPER2ONCREATEEND
            ));
        }
        {
            // One of six entries that pass true as the third argument. The others are
            // SettingsABFixInitializer, ApmInitializer, VisitorModeInitializer, AppLogInitializer
            // and ZLinkInitTaskInitializer. Although its period is MAIN_SUPER2ONCREATEEND, it is
            // also named in the dependencies of SPLASH_SUPER2ONCREATEEND_START, a marker from an
            // earlier SPLASH phase, and of AppLogInitializer.
            ArrayList<String> dependencies = new ArrayList<>();
            ArrayList<String> excludedTasks = new ArrayList<>();
            ArrayList<String> tags = new ArrayList<>();
            ArrayList<String> processes = new ArrayList<>();
            dependencies.add("MAIN_SUPER2ONCREATEEND_END");
            excludedTasks.add("SPLASH_SUPER2ONCREATEEND_START");
            excludedTasks.add("AppLogInitializer");
            tags.add("SPLASH_SUPER2ONCREATEEND_START");
            tags.add("AppLogInitializer");
            processes.add("main");
            initTaskMap.put("QueuedWorkInitTask", new PeriodicInitTask(
                "QueuedWorkInitTask",
                false,
                true,
                6.4975123F,
                processes,
                dependencies,
                excludedTasks,
                tags,
                "com.edu.k12.tutor.startup.initializers.QueuedWorkInitializer",
                InitPeriod.MAIN_SUPER2ONCREATEEND
            ));
        }
        {
            // Only this entry and JatoInitializer, out of the 14 APP_SUPER2ONCREATEEND tasks,
            // exclude their own period's START marker. The other twelve exclude
            // APP_ONCREATE2SUPER_START instead. That is why APP_ONCREATE2SUPER_START's
            // dependencies list twelve of the fourteen.
            ArrayList<String> dependencies = new ArrayList<>();
            ArrayList<String> excludedTasks = new ArrayList<>();
            ArrayList<String> tags = new ArrayList<>();
            ArrayList<String> processes = new ArrayList<>();
            dependencies.add("APP_SUPER2ONCREATEEND_END");
            excludedTasks.add("APP_SUPER2ONCREATEEND_START");
            tags.add("APP_SUPER2ONCREATEEND_START");
            processes.add("main");
            initTaskMap.put("MarkdownInitTask", new PeriodicInitTask(
                "MarkdownInitTask",
                false,
                false,
                40.497513F,
                processes,
                dependencies,
                excludedTasks,
                tags,
                "com.edu.k12.tutor.startup.initializers.MarkdownInitializer",
                InitPeriod.APP_SUPER2ONCREATEEND
            ));
        }
        {
            // Shares its period and float with SyncInitTask but runs in "all" processes. Its only
            // excluded name, APP_SUPER2ONCREATEEND_START, depends on it.
            ArrayList<String> dependencies = new ArrayList<>();
            ArrayList<String> excludedTasks = new ArrayList<>();
            ArrayList<String> tags = new ArrayList<>();
            ArrayList<String> processes = new ArrayList<>();
            dependencies.add("MAIN_SUPER2ONRESUMEEND_END");
            excludedTasks.add("APP_SUPER2ONCREATEEND_START");
            tags.add("APP_SUPER2ONCREATEEND_START");
            processes.add("all");
            initTaskMap.put("PhotoSearchInitTask", new PeriodicInitTask(
                "PhotoSearchInitTask",
                false,
                false,
                2.4975123F,
                processes,
                dependencies,
                excludedTasks,
                tags,
                "com.edu.k12.tutor.startup.initializers.PhotoSearchInitializer",
                InitPeriod.MAIN_SUPER2ONRESUMEEND
            ));
        }
        {
            // Like SPLASH_ONCREATE2SUPER_START, this START marker depends on one real task besides
            // its END marker: QueuedWorkInitTask, whose own period is the later
            // MAIN_SUPER2ONCREATEEND. SPLASH_ONCREATE2SUPER_END, the previous link, is its only
            // excluded name.
            ArrayList<String> dependencies = new ArrayList<>();
            ArrayList<String> excludedTasks = new ArrayList<>();
            ArrayList<String> tags = new ArrayList<>();
            ArrayList<String> processes = new ArrayList<>();
            dependencies.add("SPLASH_SUPER2ONCREATEEND_END");
            dependencies.add("QueuedWorkInitTask");
            excludedTasks.add("SPLASH_ONCREATE2SUPER_END");
            tags.add("SPLASH_ONCREATE2SUPER_END");
            processes.add("main");
            initTaskMap.put("SPLASH_SUPER2ONCREATEEND_START", new PeriodicInitTask(
                "SPLASH_SUPER2ONCREATEEND_START",
                true,
                false,
                21.497513F,
                processes,
                dependencies,
                excludedTasks,
                tags,
                "init_shceduler_internal_task",
                InitPeriod.NONE
            ));
        }
        {
            // The only real task with InitPeriod.NONE. It is one of just two entries with no
            // dependencies; the other is the chain tail MAIN_SUPER2ONRESUMEEND_END. Both names in
            // its excludedTasks, MAIN_ONCREATE2SUPER_START and AppLogInitializer, list
            // SettingsABFixInitializer in their dependencies. That is its only link into the
            // graph.
            ArrayList<String> dependencies = new ArrayList<>();
            ArrayList<String> excludedTasks = new ArrayList<>();
            ArrayList<String> tags = new ArrayList<>();
            ArrayList<String> processes = new ArrayList<>();
            excludedTasks.add("MAIN_ONCREATE2SUPER_START");
            excludedTasks.add("AppLogInitializer");
            tags.add("MAIN_ONCREATE2SUPER_START");
            tags.add("AppLogInitializer");
            processes.add("all");
            initTaskMap.put("SettingsABFixInitializer", new PeriodicInitTask(
                "SettingsABFixInitializer",
                false,
                true,
                1.4975125F,
                processes,
                dependencies,
                excludedTasks,
                tags,
                "com.edu.k12.tutor.startup.initializers.SettingsABFixInitializer",
                InitPeriod.NONE
            ));
        }
        {
            // One of two APP_SUPER2ATTACHBASEEND tasks, the other being NpthInitializer. Both are
            // named in that phase's START marker's dependencies and in its END marker's
            // excludedTasks. Its float, 1719.5175, sits just above the END marker's 1718.4976.
            ArrayList<String> dependencies = new ArrayList<>();
            ArrayList<String> excludedTasks = new ArrayList<>();
            ArrayList<String> tags = new ArrayList<>();
            ArrayList<String> processes = new ArrayList<>();
            dependencies.add("APP_SUPER2ATTACHBASEEND_END");
            excludedTasks.add("APP_SUPER2ATTACHBASEEND_START");
            tags.add("APP_SUPER2ATTACHBASEEND_START");
            processes.add("main");
            initTaskMap.put("ZoinInitializer", new PeriodicInitTask(
                "ZoinInitializer",
                false,
                false,
                1719.5175F,
                processes,
                dependencies,
                excludedTasks,
                tags,
                "com.edu.k12.tutor.startup.initializers.ZoinInitializer",
                InitPeriod.APP_SUPER2ATTACHBASEEND
            ));
        }
        {
            // Although four real tasks are filed under MAIN_SUPER2ONRESUMEEND, none of them
            // excludes this START marker. All four exclude APP_SUPER2ONCREATEEND_START instead. So
            // this marker depends only on its END, and its excluded name is the previous chain
            // link, MAIN_ONRESUME2SUPER_END.
            ArrayList<String> dependencies = new ArrayList<>();
            ArrayList<String> excludedTasks = new ArrayList<>();
            ArrayList<String> tags = new ArrayList<>();
            ArrayList<String> processes = new ArrayList<>();
            dependencies.add("MAIN_SUPER2ONRESUMEEND_END");
            excludedTasks.add("MAIN_ONRESUME2SUPER_END");
            tags.add("MAIN_ONRESUME2SUPER_END");
            processes.add("main");
            initTaskMap.put("MAIN_SUPER2ONRESUMEEND_START", new PeriodicInitTask(
                "MAIN_SUPER2ONRESUMEEND_START",
                true,
                false,
                2.4975123F,
                processes,
                dependencies,
                excludedTasks,
                tags,
                "init_shceduler_internal_task",
                InitPeriod.NONE
            ));
        }
        {
            // Same links as MarkdownInitTask: it depends on its period's END marker and excludes
            // that period's START marker. APP_SUPER2ONCREATEEND_START lists both tasks among its
            // ten dependencies.
            ArrayList<String> dependencies = new ArrayList<>();
            ArrayList<String> excludedTasks = new ArrayList<>();
            ArrayList<String> tags = new ArrayList<>();
            ArrayList<String> processes = new ArrayList<>();
            dependencies.add("APP_SUPER2ONCREATEEND_END");
            excludedTasks.add("APP_SUPER2ONCREATEEND_START");
            tags.add("APP_SUPER2ONCREATEEND_START");
            processes.add("main");
            initTaskMap.put("JatoInitializer", new PeriodicInitTask(
                "JatoInitializer",
                false,
                false,
                40.497513F,
                processes,
                dependencies,
                excludedTasks,
                tags,
                "com.edu.k12.tutor.startup.initializers.JatoInitializer",
                InitPeriod.APP_SUPER2ONCREATEEND
            ));
        }
        {
            // A plain chain link with no real tasks of its own period. MAIN_ONRESUME2SUPER_START
            // names it in dependencies, and it names MAIN_SUPER2ONRESUMEEND_START, the next
            // marker.
            ArrayList<String> dependencies = new ArrayList<>();
            ArrayList<String> excludedTasks = new ArrayList<>();
            ArrayList<String> tags = new ArrayList<>();
            ArrayList<String> processes = new ArrayList<>();
            dependencies.add("MAIN_SUPER2ONRESUMEEND_START");
            excludedTasks.add("MAIN_ONRESUME2SUPER_START");
            tags.add("MAIN_ONRESUME2SUPER_START");
            processes.add("main");
            initTaskMap.put("MAIN_ONRESUME2SUPER_END", new PeriodicInitTask(
                "MAIN_ONRESUME2SUPER_END",
                true,
                false,
                3.4975123F,
                processes,
                dependencies,
                excludedTasks,
                tags,
                "init_shceduler_internal_task",
                InitPeriod.NONE
            ));
        }
        {
            // It excludes MelveRenInitializer but not AccountInitializer. MelveRenInitializer's
            // nine dependencies include AbTestInitializer, while AccountInitializer's do not.
            ArrayList<String> dependencies = new ArrayList<>();
            ArrayList<String> excludedTasks = new ArrayList<>();
            ArrayList<String> tags = new ArrayList<>();
            ArrayList<String> processes = new ArrayList<>();
            dependencies.add("APP_SUPER2ONCREATEEND_END");
            excludedTasks.add("APP_ONCREATE2SUPER_START");
            excludedTasks.add("MelveRenInitializer");
            tags.add("APP_ONCREATE2SUPER_START");
            tags.add("MelveRenInitializer");
            processes.add("main");
            initTaskMap.put("AbTestInitializer", new PeriodicInitTask(
                "AbTestInitializer",
                false,
                false,
                40.497513F,
                processes,
                dependencies,
                excludedTasks,
                tags,
                "com.edu.k12.tutor.startup.initializers.AbTestInitializer",
                InitPeriod.APP_SUPER2ONCREATEEND
            ));
        }
        {
            // Of its ten dependencies, only JatoInitializer, MarkdownInitTask and the END marker
            // belong to APP_SUPER2ONCREATEEND. WsChannelInitTask and UiComponentInitializer come
            // from SPLASH_SUPER2ONRESUMEEND, LatexInitTask from MAIN_SUPER2ONCREATEEND, and four
            // from MAIN_SUPER2ONRESUMEEND. Every one of those tasks lists this marker in
            // excludedTasks.
            ArrayList<String> dependencies = new ArrayList<>();
            ArrayList<String> excludedTasks = new ArrayList<>();
            ArrayList<String> tags = new ArrayList<>();
            ArrayList<String> processes = new ArrayList<>();
            dependencies.add("JatoInitializer");
            dependencies.add("MarkdownInitTask");
            dependencies.add("APP_SUPER2ONCREATEEND_END");
            dependencies.add("WsChannelInitTask");
            dependencies.add("UiComponentInitializer");
            dependencies.add("LatexInitTask");
            dependencies.add("TTVideoInitTask");
            dependencies.add("SyncInitTask");
            dependencies.add("PhotoSearchInitTask");
            dependencies.add("VEInitTask");
            excludedTasks.add("APP_ONCREATE2SUPER_END");
            tags.add("APP_ONCREATE2SUPER_END");
            processes.add("all");
            initTaskMap.put("APP_SUPER2ONCREATEEND_START", new PeriodicInitTask(
                "APP_SUPER2ONCREATEEND_START",
                true,
                false,
                158.49751F,
                processes,
                dependencies,
                excludedTasks,
                tags,
                "init_shceduler_internal_task",
                InitPeriod.NONE
            ));
        }
        {
            // One of four APP_ATTACHBASE2SUPER tasks, all run in "all" processes. ALogInitializer
            // depends on it, hence the second excluded name. APP_ATTACHBASE2SUPER_END excludes all
            // four tasks of this period.
            ArrayList<String> dependencies = new ArrayList<>();
            ArrayList<String> excludedTasks = new ArrayList<>();
            ArrayList<String> tags = new ArrayList<>();
            ArrayList<String> processes = new ArrayList<>();
            dependencies.add("APP_ATTACHBASE2SUPER_END");
            excludedTasks.add("APP_ATTACHBASE2SUPER_START");
            excludedTasks.add("ALogInitializer");
            tags.add("APP_ATTACHBASE2SUPER_START");
            tags.add("ALogInitializer");
            processes.add("all");
            initTaskMap.put("TTwebviewInitializer", new PeriodicInitTask(
                "TTwebviewInitializer",
                true,
                false,
                5210.5474F,
                processes,
                dependencies,
                excludedTasks,
                tags,
                "com.edu.k12.tutor.startup.initializers.TTwebviewInitializer",
                InitPeriod.APP_ATTACHBASE2SUPER
            ));
        }
        {
            // Filed under SPLASH_SUPER2ONRESUMEEND, yet both of its excluded names belong to the
            // earlier APP phases: APP_ONCREATE2SUPER_START and ALogInitializer. Each of those two
            // lists HybridInitializer in dependencies.
            ArrayList<String> dependencies = new ArrayList<>();
            ArrayList<String> excludedTasks = new ArrayList<>();
            ArrayList<String> tags = new ArrayList<>();
            ArrayList<String> processes = new ArrayList<>();
            dependencies.add("SPLASH_SUPER2ONRESUMEEND_END");
            excludedTasks.add("APP_ONCREATE2SUPER_START");
            excludedTasks.add("ALogInitializer");
            tags.add("APP_ONCREATE2SUPER_START");
            tags.add("ALogInitializer");
            processes.add("main");
            initTaskMap.put("HybridInitializer", new PeriodicInitTask(
                "HybridInitializer",
                false,
                false,
                11.542289F,
                processes,
                dependencies,
                excludedTasks,
                tags,
                "com.edu.k12.tutor.startup.initializers.HybridInitializer",
                InitPeriod.SPLASH_SUPER2ONRESUMEEND
            ));
        }
        {
            // Its nine dependencies are the period END marker plus eight tasks spread over later
            // periods. Each of those eight lists MelveRenInitializer back in excludedTasks:
            // SplashScreenServiceInitializer, AppLogInitializer, AbTestInitializer,
            // AudioSdkInitializer, FlowCallSdkInitializer, GodzillaInitializer, SpeechInitializer
            // and WsChannelInitTask. Its float, 5692.5273, is the third largest, after the chain
            // head and ALogInitializer.
            ArrayList<String> dependencies = new ArrayList<>();
            ArrayList<String> excludedTasks = new ArrayList<>();
            ArrayList<String> tags = new ArrayList<>();
            ArrayList<String> processes = new ArrayList<>();
            dependencies.add("APP_ATTACHBASE2SUPER_END");
            dependencies.add("SplashScreenServiceInitializer");
            dependencies.add("AppLogInitializer");
            dependencies.add("AbTestInitializer");
            dependencies.add("AudioSdkInitializer");
            dependencies.add("FlowCallSdkInitializer");
            dependencies.add("GodzillaInitializer");
            dependencies.add("SpeechInitializer");
            dependencies.add("WsChannelInitTask");
            excludedTasks.add("APP_ATTACHBASE2SUPER_START");
            tags.add("APP_ATTACHBASE2SUPER_START");
            processes.add("all");
            initTaskMap.put("MelveRenInitializer", new PeriodicInitTask(
                "MelveRenInitializer",
                true,
                false,
                5692.5273F,
                processes,
                dependencies,
                excludedTasks,
                tags,
                "com.edu.k12.tutor.startup.initializers.MelveRenInitializer",
                InitPeriod.APP_ATTACHBASE2SUPER
            ));
        }
        {
            // One of three entries that pass true for both booleans and run in "all" processes;
            // the other two booleans-true entries, VisitorModeInitializer and
            // ZLinkInitTaskInitializer, run only in "main". Its three excluded names,
            // APP_SUPER2ATTACHBASEEND_START, ALogInitializer and AppLogInitializer, each list
            // ApmInitializer in their dependencies.
            ArrayList<String> dependencies = new ArrayList<>();
            ArrayList<String> excludedTasks = new ArrayList<>();
            ArrayList<String> tags = new ArrayList<>();
            ArrayList<String> processes = new ArrayList<>();
            dependencies.add("SPLASH_SUPER2ONRESUMEEND_END");
            excludedTasks.add("APP_SUPER2ATTACHBASEEND_START");
            excludedTasks.add("ALogInitializer");
            excludedTasks.add("AppLogInitializer");
            tags.add("APP_SUPER2ATTACHBASEEND_START");
            tags.add("ALogInitializer");
            tags.add("AppLogInitializer");
            processes.add("all");
            initTaskMap.put("ApmInitializer", new PeriodicInitTask(
                "ApmInitializer",
                true,
                true,
                11.547264F,
                processes,
                dependencies,
                excludedTasks,
                tags,
                "com.edu.k12.tutor.startup.initializers.ApmInitializer",
                InitPeriod.SPLASH_SUPER2ONRESUMEEND
            ));
        }
        {
            // Joins the SPLASH phases to the MAIN phases: its one dependency is
            // MAIN_ONCREATE2SUPER_START. Its seven excluded names are the phase START marker plus
            // the six real SPLASH_SUPER2ONRESUMEEND tasks.
            ArrayList<String> dependencies = new ArrayList<>();
            ArrayList<String> excludedTasks = new ArrayList<>();
            ArrayList<String> tags = new ArrayList<>();
            ArrayList<String> processes = new ArrayList<>();
            dependencies.add("MAIN_ONCREATE2SUPER_START");
            excludedTasks.add("SPLASH_SUPER2ONRESUMEEND_START");
            excludedTasks.add("VisitorModeInitializer");
            excludedTasks.add("UiComponentInitializer");
            excludedTasks.add("ApmInitializer");
            excludedTasks.add("ResourceInitTask");
            excludedTasks.add("WsChannelInitTask");
            excludedTasks.add("HybridInitializer");
            tags.add("SPLASH_SUPER2ONRESUMEEND_START");
            tags.add("VisitorModeInitializer");
            tags.add("UiComponentInitializer");
            tags.add("ApmInitializer");
            tags.add("ResourceInitTask");
            tags.add("WsChannelInitTask");
            tags.add("HybridInitializer");
            processes.add("main");
            initTaskMap.put("SPLASH_SUPER2ONRESUMEEND_END", new PeriodicInitTask(
                "SPLASH_SUPER2ONRESUMEEND_END",
                true,
                false,
                10.497513F,
                processes,
                dependencies,
                excludedTasks,
                tags,
                "init_shceduler_internal_task",
                InitPeriod.NONE
            ));
        }
        {
            // Besides its period END marker, it depends on TTVideoInitTask, a task from the last
            // period. That task lists this entry back in excludedTasks, so this link crosses from
            // the first phase to the last.
            ArrayList<String> dependencies = new ArrayList<>();
            ArrayList<String> excludedTasks = new ArrayList<>();
            ArrayList<String> tags = new ArrayList<>();
            ArrayList<String> processes = new ArrayList<>();
            dependencies.add("APP_ATTACHBASE2SUPER_END");
            dependencies.add("TTVideoInitTask");
            excludedTasks.add("APP_ATTACHBASE2SUPER_START");
            tags.add("APP_ATTACHBASE2SUPER_START");
            processes.add("all");
            initTaskMap.put("HippoComponentsInitTask", new PeriodicInitTask(
                "HippoComponentsInitTask",
                true,
                false,
                5212.5474F,
                processes,
                dependencies,
                excludedTasks,
                tags,
                "com.edu.k12.tutor.startup.initializers.TutorComponentsInitTask",
                InitPeriod.APP_ATTACHBASE2SUPER
            ));
        }
        {
            // First of four APP_ONCREATE2SUPER tasks; the others are FrescoInitTask,
            // SplashScreenServiceInitializer and UltimateInitializer. All four are excluded by
            // APP_ONCREATE2SUPER_END and named in APP_ONCREATE2SUPER_START's dependencies.
            ArrayList<String> dependencies = new ArrayList<>();
            ArrayList<String> excludedTasks = new ArrayList<>();
            ArrayList<String> tags = new ArrayList<>();
            ArrayList<String> processes = new ArrayList<>();
            dependencies.add("APP_ONCREATE2SUPER_END");
            excludedTasks.add("APP_ONCREATE2SUPER_START");
            tags.add("APP_ONCREATE2SUPER_START");
            processes.add("main");
            initTaskMap.put("PadInitializer", new PeriodicInitTask(
                "PadInitializer",
                true,
                false,
                160.49751F,
                processes,
                dependencies,
                excludedTasks,
                tags,
                "com.edu.k12.tutor.startup.initializers.PadInitializer",
                InitPeriod.APP_ONCREATE2SUPER
            ));
        }
        {
            // Joins the APP phases to the SPLASH phases through its one dependency,
            // SPLASH_ONCREATE2SUPER_START. Its 15 excluded names are the phase START marker plus
            // all 14 real APP_SUPER2ONCREATEEND tasks, so a task added to that period belongs in
            // this list too.
            ArrayList<String> dependencies = new ArrayList<>();
            ArrayList<String> excludedTasks = new ArrayList<>();
            ArrayList<String> tags = new ArrayList<>();
            ArrayList<String> processes = new ArrayList<>();
            dependencies.add("SPLASH_ONCREATE2SUPER_START");
            excludedTasks.add("APP_SUPER2ONCREATEEND_START");
            excludedTasks.add("GodzillaInitializer");
            excludedTasks.add("MarkdownInitTask");
            excludedTasks.add("AccountInitializer");
            excludedTasks.add("AppLogInitializer");
            excludedTasks.add("SmartRouterInitializer");
            excludedTasks.add("FlowCallSdkInitializer");
            excludedTasks.add("JatoInitializer");
            excludedTasks.add("ToolsInitializer");
            excludedTasks.add("SpeechInitializer");
            excludedTasks.add("AbTestInitializer");
            excludedTasks.add("DownloaderInitTask");
            excludedTasks.add("AudioSdkInitializer");
            excludedTasks.add("IMInitTask");
            excludedTasks.add("ZLinkInitTaskInitializer");
            tags.add("APP_SUPER2ONCREATEEND_START");
            tags.add("GodzillaInitializer");
            tags.add("MarkdownInitTask");
            tags.add("AccountInitializer");
            tags.add("AppLogInitializer");
            tags.add("SmartRouterInitializer");
            tags.add("FlowCallSdkInitializer");
            tags.add("JatoInitializer");
            tags.add("ToolsInitializer");
            tags.add("SpeechInitializer");
            tags.add("AbTestInitializer");
            tags.add("DownloaderInitTask");
            tags.add("AudioSdkInitializer");
            tags.add("IMInitTask");
            tags.add("ZLinkInitTaskInitializer");
            processes.add("all");
            initTaskMap.put("APP_SUPER2ONCREATEEND_END", new PeriodicInitTask(
                "APP_SUPER2ONCREATEEND_END",
                true,
                false,
                39.497513F,
                processes,
                dependencies,
                excludedTasks,
                tags,
                "init_shceduler_internal_task",
                InitPeriod.NONE
            ));
        }
        {
            // Same three excluded names as AudioSdkInitializer and FlowCallSdkInitializer, but
            // this one runs in "all" processes while those two run only in "main".
            ArrayList<String> dependencies = new ArrayList<>();
            ArrayList<String> excludedTasks = new ArrayList<>();
            ArrayList<String> tags = new ArrayList<>();
            ArrayList<String> processes = new ArrayList<>();
            dependencies.add("APP_SUPER2ONCREATEEND_END");
            excludedTasks.add("APP_ONCREATE2SUPER_START");
            excludedTasks.add("MelveRenInitializer");
            excludedTasks.add("AccountInitializer");
            tags.add("APP_ONCREATE2SUPER_START");
            tags.add("MelveRenInitializer");
            tags.add("AccountInitializer");
            processes.add("all");
            initTaskMap.put("SpeechInitializer", new PeriodicInitTask(
                "SpeechInitializer",
                true,
                false,
                40.497513F,
                processes,
                dependencies,
                excludedTasks,
                tags,
                "com.edu.k12.tutor.startup.initializers.SpeechInitializer",
                InitPeriod.APP_SUPER2ONCREATEEND
            ));
        }
        {
            // Besides its period END marker, it depends on GodzillaInitializer, which lists
            // NpthInitializer in excludedTasks even though that task belongs to the later
            // APP_SUPER2ONCREATEEND period.
            ArrayList<String> dependencies = new ArrayList<>();
            ArrayList<String> excludedTasks = new ArrayList<>();
            ArrayList<String> tags = new ArrayList<>();
            ArrayList<String> processes = new ArrayList<>();
            dependencies.add("APP_SUPER2ATTACHBASEEND_END");
            dependencies.add("GodzillaInitializer");
            excludedTasks.add("APP_SUPER2ATTACHBASEEND_START");
            tags.add("APP_SUPER2ATTACHBASEEND_START");
            processes.add("all");
            initTaskMap.put("NpthInitializer", new PeriodicInitTask(
                "NpthInitializer",
                true,
                false,
                1759.5175F,
                processes,
                dependencies,
                excludedTasks,
                tags,
                "com.edu.k12.tutor.startup.initializers.NpthInitializer",
                InitPeriod.APP_SUPER2ATTACHBASEEND
            ));
        }
        {
            // Alongside its END marker, this START marker depends on SettingsABFixInitializer, the
            // only real task with period NONE. No real task is filed under MAIN_ONCREATE2SUPER
            // itself.
            ArrayList<String> dependencies = new ArrayList<>();
            ArrayList<String> excludedTasks = new ArrayList<>();
            ArrayList<String> tags = new ArrayList<>();
            ArrayList<String> processes = new ArrayList<>();
            dependencies.add("MAIN_ONCREATE2SUPER_END");
            dependencies.add("SettingsABFixInitializer");
            excludedTasks.add("SPLASH_SUPER2ONRESUMEEND_END");
            tags.add("SPLASH_SUPER2ONRESUMEEND_END");
            processes.add("main");
            initTaskMap.put("MAIN_ONCREATE2SUPER_START", new PeriodicInitTask(
                "MAIN_ONCREATE2SUPER_START",
                true,
                false,
                9.497513F,
                processes,
                dependencies,
                excludedTasks,
                tags,
                "init_shceduler_internal_task",
                InitPeriod.NONE
            ));
        }
        {
            // The only real task filed under SPLASH_SUPER2ONCREATEEND. Its single excluded name,
            // SPLASH_ONCREATE2SUPER_START, is an earlier marker rather than this period's own
            // START marker.
            ArrayList<String> dependencies = new ArrayList<>();
            ArrayList<String> excludedTasks = new ArrayList<>();
            ArrayList<String> tags = new ArrayList<>();
            ArrayList<String> processes = new ArrayList<>();
            dependencies.add("SPLASH_SUPER2ONCREATEEND_END");
            excludedTasks.add("SPLASH_ONCREATE2SUPER_START");
            tags.add("SPLASH_ONCREATE2SUPER_START");
            processes.add("all");
            initTaskMap.put("ShareInitInitializer", new PeriodicInitTask(
                "ShareInitInitializer",
                false,
                false,
                15.497513F,
                processes,
                dependencies,
                excludedTasks,
                tags,
                "com.edu.k12.tutor.startup.initializers.ShareInitInitializer",
                InitPeriod.SPLASH_SUPER2ONCREATEEND
            ));
        }
        {
            // Closes the first phase. Its excluded names are the chain head and the four real
            // APP_ATTACHBASE2SUPER tasks. Its dependency APP_SUPER2ATTACHBASEEND_START lists it
            // back as that marker's only excluded name.
            ArrayList<String> dependencies = new ArrayList<>();
            ArrayList<String> excludedTasks = new ArrayList<>();
            ArrayList<String> tags = new ArrayList<>();
            ArrayList<String> processes = new ArrayList<>();
            dependencies.add("APP_SUPER2ATTACHBASEEND_START");
            excludedTasks.add("APP_ATTACHBASE2SUPER_START");
            excludedTasks.add("ALogInitializer");
            excludedTasks.add("TTwebviewInitializer");
            excludedTasks.add("HippoComponentsInitTask");
            excludedTasks.add("MelveRenInitializer");
            tags.add("APP_ATTACHBASE2SUPER_START");
            tags.add("ALogInitializer");
            tags.add("TTwebviewInitializer");
            tags.add("HippoComponentsInitTask");
            tags.add("MelveRenInitializer");
            processes.add("all");
            initTaskMap.put("APP_ATTACHBASE2SUPER_END", new PeriodicInitTask(
                "APP_ATTACHBASE2SUPER_END",
                true,
                false,
                5209.4976F,
                processes,
                dependencies,
                excludedTasks,
                tags,
                "init_shceduler_internal_task",
                InitPeriod.NONE
            ));
        }
        {
            // Passes true for both booleans. Its excluded names, APP_ONCREATE2SUPER_START and
            // AppLogInitializer, both depend on it. AppLogInitializer's dependencies hold exactly
            // the five other entries whose third argument is true.
            ArrayList<String> dependencies = new ArrayList<>();
            ArrayList<String> excludedTasks = new ArrayList<>();
            ArrayList<String> tags = new ArrayList<>();
            ArrayList<String> processes = new ArrayList<>();
            dependencies.add("SPLASH_SUPER2ONRESUMEEND_END");
            excludedTasks.add("APP_ONCREATE2SUPER_START");
            excludedTasks.add("AppLogInitializer");
            tags.add("APP_ONCREATE2SUPER_START");
            tags.add("AppLogInitializer");
            processes.add("main");
            initTaskMap.put("VisitorModeInitializer", new PeriodicInitTask(
                "VisitorModeInitializer",
                true,
                true,
                11.497513F,
                processes,
                dependencies,
                excludedTasks,
                tags,
                "com.edu.k12.tutor.startup.initializers.VisitorModeInitializer",
                InitPeriod.SPLASH_SUPER2ONRESUMEEND
            ));
        }
        {
            // Same single-link shape as ToolsInitializer. It is named only by
            // APP_ONCREATE2SUPER_START's dependencies and by APP_SUPER2ONCREATEEND_END's
            // excludedTasks.
            ArrayList<String> dependencies = new ArrayList<>();
            ArrayList<String> excludedTasks = new ArrayList<>();
            ArrayList<String> tags = new ArrayList<>();
            ArrayList<String> processes = new ArrayList<>();
            dependencies.add("APP_SUPER2ONCREATEEND_END");
            excludedTasks.add("APP_ONCREATE2SUPER_START");
            tags.add("APP_ONCREATE2SUPER_START");
            processes.add("main");
            initTaskMap.put("SmartRouterInitializer", new PeriodicInitTask(
                "SmartRouterInitializer",
                false,
                false,
                40.497513F,
                processes,
                dependencies,
                excludedTasks,
                tags,
                "com.edu.k12.tutor.startup.initializers.SmartRouterInitializer",
                InitPeriod.APP_SUPER2ONCREATEEND
            ));
        }
        {
            // Its float, 2.5771143, differs slightly from the 2.4975123 used by the other three
            // MAIN_SUPER2ONRESUMEEND tasks. Its second excluded name, HippoComponentsInitTask,
            // depends on it from the first phase.
            ArrayList<String> dependencies = new ArrayList<>();
            ArrayList<String> excludedTasks = new ArrayList<>();
            ArrayList<String> tags = new ArrayList<>();
            ArrayList<String> processes = new ArrayList<>();
            dependencies.add("MAIN_SUPER2ONRESUMEEND_END");
            excludedTasks.add("APP_SUPER2ONCREATEEND_START");
            excludedTasks.add("HippoComponentsInitTask");
            tags.add("APP_SUPER2ONCREATEEND_START");
            tags.add("HippoComponentsInitTask");
            processes.add("main");
            initTaskMap.put("TTVideoInitTask", new PeriodicInitTask(
                "TTVideoInitTask",
                false,
                false,
                2.5771143F,
                processes,
                dependencies,
                excludedTasks,
                tags,
                "com.edu.k12.tutor.startup.initializers.TTVideoInitializer",
                InitPeriod.MAIN_SUPER2ONRESUMEEND
            ));
        }
        {
            // Closes APP_ONCREATE2SUPER. Its excluded names are the phase START marker and the
            // period's four real tasks. Its dependency APP_SUPER2ONCREATEEND_START lists it back
            // as its only excluded name.
            ArrayList<String> dependencies = new ArrayList<>();
            ArrayList<String> excludedTasks = new ArrayList<>();
            ArrayList<String> tags = new ArrayList<>();
            ArrayList<String> processes = new ArrayList<>();
            dependencies.add("APP_SUPER2ONCREATEEND_START");
            excludedTasks.add("APP_ONCREATE2SUPER_START");
            excludedTasks.add("FrescoInitTask");
            excludedTasks.add("PadInitializer");
            excludedTasks.add("UltimateInitializer");
            excludedTasks.add("SplashScreenServiceInitializer");
            tags.add("APP_ONCREATE2SUPER_START");
            tags.add("FrescoInitTask");
            tags.add("PadInitializer");
            tags.add("UltimateInitializer");
            tags.add("SplashScreenServiceInitializer");
            processes.add("all");
            initTaskMap.put("APP_ONCREATE2SUPER_END", new PeriodicInitTask(
                "APP_ONCREATE2SUPER_END",
                true,
                false,
                159.49751F,
                processes,
                dependencies,
                excludedTasks,
                tags,
                "init_shceduler_internal_task",
                InitPeriod.NONE
            ));
        }
        {
            // Its seven dependencies mix the period END marker with tasks from three later
            // periods. Each of those tasks lists ALogInitializer back in excludedTasks:
            // TTwebviewInitializer, FrescoInitTask, SplashScreenServiceInitializer,
            // DownloaderInitTask, ApmInitializer and HybridInitializer. Its float, 10962.497, is
            // second only to the chain head.
            ArrayList<String> dependencies = new ArrayList<>();
            ArrayList<String> excludedTasks = new ArrayList<>();
            ArrayList<String> tags = new ArrayList<>();
            ArrayList<String> processes = new ArrayList<>();
            dependencies.add("TTwebviewInitializer");
            dependencies.add("APP_ATTACHBASE2SUPER_END");
            dependencies.add("FrescoInitTask");
            dependencies.add("SplashScreenServiceInitializer");
            dependencies.add("DownloaderInitTask");
            dependencies.add("ApmInitializer");
            dependencies.add("HybridInitializer");
            excludedTasks.add("APP_ATTACHBASE2SUPER_START");
            tags.add("APP_ATTACHBASE2SUPER_START");
            processes.add("all");
            initTaskMap.put("ALogInitializer", new PeriodicInitTask(
                "ALogInitializer",
                true,
                false,
                10962.497F,
                processes,
                dependencies,
                excludedTasks,
                tags,
                "com.edu.k12.tutor.startup.initializers.ALogInitializer",
                InitPeriod.APP_ATTACHBASE2SUPER
            ));
        }
        {
            // Tail of the marker chain, with empty dependencies. Its excluded names are the phase
            // START marker and the four real MAIN_SUPER2ONRESUMEEND tasks. Its float, 1.4975125,
            // is the smallest value in the chain, which shrinks at every link from the head's
            // 32286.498.
            ArrayList<String> dependencies = new ArrayList<>();
            ArrayList<String> excludedTasks = new ArrayList<>();
            ArrayList<String> tags = new ArrayList<>();
            ArrayList<String> processes = new ArrayList<>();
            excludedTasks.add("MAIN_SUPER2ONRESUMEEND_START");
            excludedTasks.add("TTVideoInitTask");
            excludedTasks.add("SyncInitTask");
            excludedTasks.add("PhotoSearchInitTask");
            excludedTasks.add("VEInitTask");
            tags.add("MAIN_SUPER2ONRESUMEEND_START");
            tags.add("TTVideoInitTask");
            tags.add("SyncInitTask");
            tags.add("PhotoSearchInitTask");
            tags.add("VEInitTask");
            processes.add("main");
            initTaskMap.put("MAIN_SUPER2ONRESUMEEND_END", new PeriodicInitTask(
                "MAIN_SUPER2ONRESUMEEND_END",
                true,
                false,
                1.4975125F,
                processes,
                dependencies,
                excludedTasks,
                tags,
                "init_shceduler_internal_task",
                InitPeriod.NONE
            ));
        }
        {
            // Its dependencies hold the period END marker plus exactly the five other entries
            // whose third argument is true. Each of those five excludes AppLogInitializer in
            // return. The two excluded names, APP_ONCREATE2SUPER_START and MelveRenInitializer,
            // both name it in their dependencies.
            ArrayList<String> dependencies = new ArrayList<>();
            ArrayList<String> excludedTasks = new ArrayList<>();
            ArrayList<String> tags = new ArrayList<>();
            ArrayList<String> processes = new ArrayList<>();
            dependencies.add("ZLinkInitTaskInitializer");
            dependencies.add("APP_SUPER2ONCREATEEND_END");
            dependencies.add("ApmInitializer");
            dependencies.add("VisitorModeInitializer");
            dependencies.add("QueuedWorkInitTask");
            dependencies.add("SettingsABFixInitializer");
            excludedTasks.add("APP_ONCREATE2SUPER_START");
            excludedTasks.add("MelveRenInitializer");
            tags.add("APP_ONCREATE2SUPER_START");
            tags.add("MelveRenInitializer");
            processes.add("all");
            initTaskMap.put("AppLogInitializer", new PeriodicInitTask(
                "AppLogInitializer",
                true,
                true,
                109.49751F,
                processes,
                dependencies,
                excludedTasks,
                tags,
                "com.edu.k12.tutor.startup.initializers.AppLogInitializer",
                InitPeriod.APP_SUPER2ONCREATEEND
            ));
        }
        {
            // Third of the AudioSdk, Speech and FlowCall trio that share excluded names. Like
            // AudioSdkInitializer, it passes true as the second argument and runs only in "main".
            ArrayList<String> dependencies = new ArrayList<>();
            ArrayList<String> excludedTasks = new ArrayList<>();
            ArrayList<String> tags = new ArrayList<>();
            ArrayList<String> processes = new ArrayList<>();
            dependencies.add("APP_SUPER2ONCREATEEND_END");
            excludedTasks.add("APP_ONCREATE2SUPER_START");
            excludedTasks.add("MelveRenInitializer");
            excludedTasks.add("AccountInitializer");
            tags.add("APP_ONCREATE2SUPER_START");
            tags.add("MelveRenInitializer");
            tags.add("AccountInitializer");
            processes.add("main");
            initTaskMap.put("FlowCallSdkInitializer", new PeriodicInitTask(
                "FlowCallSdkInitializer",
                true,
                false,
                40.497513F,
                processes,
                dependencies,
                excludedTasks,
                tags,
                "com.edu.k12.tutor.startup.initializers.FlowCallSdkInitializer",
                InitPeriod.APP_SUPER2ONCREATEEND
            ));
        }
        {
            // A plain chain link. SPLASH_SUPER2ONCREATEEND_END names it in dependencies, and it
            // names its own END marker. No real task is filed under SPLASH_ONRESUME2SUPER.
            ArrayList<String> dependencies = new ArrayList<>();
            ArrayList<String> excludedTasks = new ArrayList<>();
            ArrayList<String> tags = new ArrayList<>();
            ArrayList<String> processes = new ArrayList<>();
            dependencies.add("SPLASH_ONRESUME2SUPER_END");
            excludedTasks.add("SPLASH_SUPER2ONCREATEEND_END");
            tags.add("SPLASH_SUPER2ONCREATEEND_END");
            processes.add("main");
            initTaskMap.put("SPLASH_ONRESUME2SUPER_START", new PeriodicInitTask(
                "SPLASH_ONRESUME2SUPER_START",
                true,
                false,
                13.497513F,
                processes,
                dependencies,
                excludedTasks,
                tags,
                "init_shceduler_internal_task",
                InitPeriod.NONE
            ));
        }
        {
            // Its 20 dependencies break down as its END marker, the four APP_ONCREATE2SUPER tasks,
            // twelve of the fourteen APP_SUPER2ONCREATEEND tasks (JatoInitializer and
            // MarkdownInitTask hang off APP_SUPER2ONCREATEEND_START instead) and three
            // SPLASH_SUPER2ONRESUMEEND tasks: 1 + 4 + 12 + 3 = 20. Each of the 19 tasks lists this
            // marker in excludedTasks.
            ArrayList<String> dependencies = new ArrayList<>();
            ArrayList<String> excludedTasks = new ArrayList<>();
            ArrayList<String> tags = new ArrayList<>();
            ArrayList<String> processes = new ArrayList<>();
            dependencies.add("FrescoInitTask");
            dependencies.add("AccountInitializer");
            dependencies.add("PadInitializer");
            dependencies.add("SplashScreenServiceInitializer");
            dependencies.add("UltimateInitializer");
            dependencies.add("APP_ONCREATE2SUPER_END");
            dependencies.add("AppLogInitializer");
            dependencies.add("AbTestInitializer");
            dependencies.add("AudioSdkInitializer");
            dependencies.add("DownloaderInitTask");
            dependencies.add("FlowCallSdkInitializer");
            dependencies.add("GodzillaInitializer");
            dependencies.add("IMInitTask");
            dependencies.add("SmartRouterInitializer");
            dependencies.add("SpeechInitializer");
            dependencies.add("ToolsInitializer");
            dependencies.add("ZLinkInitTaskInitializer");
            dependencies.add("HybridInitializer");
            dependencies.add("ResourceInitTask");
            dependencies.add("VisitorModeInitializer");
            excludedTasks.add("APP_SUPER2ATTACHBASEEND_END");
            tags.add("APP_SUPER2ATTACHBASEEND_END");
            processes.add("all");
            initTaskMap.put("APP_ONCREATE2SUPER_START", new PeriodicInitTask(
                "APP_ONCREATE2SUPER_START",
                true,
                false,
                1717.4976F,
                processes,
                dependencies,
                excludedTasks,
                tags,
                "init_shceduler_internal_task",
                InitPeriod.NONE
            ));
        }
        {
            // Depends on SplashScreenServiceInitializer, a task in its own period, which in turn
            // lists FrescoInitTask among its excluded names. It also excludes ALogInitializer,
            // which depends on it from the first phase.
            ArrayList<String> dependencies = new ArrayList<>();
            ArrayList<String> excludedTasks = new ArrayList<>();
            ArrayList<String> tags = new ArrayList<>();
            ArrayList<String> processes = new ArrayList<>();
            dependencies.add("SplashScreenServiceInitializer");
            dependencies.add("APP_ONCREATE2SUPER_END");
            excludedTasks.add("APP_ONCREATE2SUPER_START");
            excludedTasks.add("ALogInitializer");
            tags.add("APP_ONCREATE2SUPER_START");
            tags.add("ALogInitializer");
            processes.add("all");
            initTaskMap.put("FrescoInitTask", new PeriodicInitTask(
                "FrescoInitTask",
                false,
                false,
                320.54727F,
                processes,
                dependencies,
                excludedTasks,
                tags,
                "com.edu.k12.tutor.startup.initializers.FrescoInitializer",
                InitPeriod.APP_ONCREATE2SUPER
            ));
        }
        {
            // Besides its period END marker, it is linked only to APP_SUPER2ONCREATEEND_START,
            // which carries it among ten dependencies. It passes true as the second argument.
            ArrayList<String> dependencies = new ArrayList<>();
            ArrayList<String> excludedTasks = new ArrayList<>();
            ArrayList<String> tags = new ArrayList<>();
            ArrayList<String> processes = new ArrayList<>();
            dependencies.add("SPLASH_SUPER2ONRESUMEEND_END");
            excludedTasks.add("APP_SUPER2ONCREATEEND_START");
            tags.add("APP_SUPER2ONCREATEEND_START");
            processes.add("main");
            initTaskMap.put("UiComponentInitializer", new PeriodicInitTask(
                "UiComponentInitializer",
                true,
                false,
                11.497513F,
                processes,
                dependencies,
                excludedTasks,
                tags,
                "com.edu.k12.tutor.startup.initializers.UiComponentInitializer",
                InitPeriod.SPLASH_SUPER2ONRESUMEEND
            ));
        }
        {
            // Its dependencies are the period END marker, the two real APP_SUPER2ATTACHBASEEND
            // tasks and ApmInitializer, a task filed under the much later
            // SPLASH_SUPER2ONRESUMEEND. ApmInitializer lists this marker back in its
            // excludedTasks.
            ArrayList<String> dependencies = new ArrayList<>();
            ArrayList<String> excludedTasks = new ArrayList<>();
            ArrayList<String> tags = new ArrayList<>();
            ArrayList<String> processes = new ArrayList<>();
            dependencies.add("NpthInitializer");
            dependencies.add("ZoinInitializer");
            dependencies.add("APP_SUPER2ATTACHBASEEND_END");
            dependencies.add("ApmInitializer");
            excludedTasks.add("APP_ATTACHBASE2SUPER_END");
            tags.add("APP_ATTACHBASE2SUPER_END");
            processes.add("all");
            initTaskMap.put("APP_SUPER2ATTACHBASEEND_START", new PeriodicInitTask(
                "APP_SUPER2ATTACHBASEEND_START",
                true,
                false,
                5208.4976F,
                processes,
                dependencies,
                excludedTasks,
                tags,
                "init_shceduler_internal_task",
                InitPeriod.NONE
            ));
        }
        {
            // A plain chain link between MAIN_ONCREATE2SUPER_START and
            // MAIN_SUPER2ONCREATEEND_START, with no real tasks of its own period.
            ArrayList<String> dependencies = new ArrayList<>();
            ArrayList<String> excludedTasks = new ArrayList<>();
            ArrayList<String> tags = new ArrayList<>();
            ArrayList<String> processes = new ArrayList<>();
            dependencies.add("MAIN_SUPER2ONCREATEEND_START");
            excludedTasks.add("MAIN_ONCREATE2SUPER_START");
            tags.add("MAIN_ONCREATE2SUPER_START");
            processes.add("main");
            initTaskMap.put("MAIN_ONCREATE2SUPER_END", new PeriodicInitTask(
                "MAIN_ONCREATE2SUPER_END",
                true,
                false,
                7.4975123F,
                processes,
                dependencies,
                excludedTasks,
                tags,
                "init_shceduler_internal_task",
                InitPeriod.NONE
            ));
        }
        {
            // Runs in "all" processes. Its excluded names include NpthInitializer and
            // MelveRenInitializer, two tasks from earlier phases that both name
            // GodzillaInitializer in their dependencies.
            ArrayList<String> dependencies = new ArrayList<>();
            ArrayList<String> excludedTasks = new ArrayList<>();
            ArrayList<String> tags = new ArrayList<>();
            ArrayList<String> processes = new ArrayList<>();
            dependencies.add("APP_SUPER2ONCREATEEND_END");
            excludedTasks.add("APP_ONCREATE2SUPER_START");
            excludedTasks.add("NpthInitializer");
            excludedTasks.add("MelveRenInitializer");
            tags.add("APP_ONCREATE2SUPER_START");
            tags.add("NpthInitializer");
            tags.add("MelveRenInitializer");
            processes.add("all");
            initTaskMap.put("GodzillaInitializer", new PeriodicInitTask(
                "GodzillaInitializer",
                false,
                false,
                40.497513F,
                processes,
                dependencies,
                excludedTasks,
                tags,
                "com.edu.k12.tutor.startup.initializers.GodzillaInitializer",
                InitPeriod.APP_SUPER2ONCREATEEND
            ));
        }
        {
            // Although six real tasks are filed under SPLASH_SUPER2ONRESUMEEND, none of them
            // excludes this START marker. So it depends only on its END marker and excludes the
            // previous link, SPLASH_ONRESUME2SUPER_END.
            ArrayList<String> dependencies = new ArrayList<>();
            ArrayList<String> excludedTasks = new ArrayList<>();
            ArrayList<String> tags = new ArrayList<>();
            ArrayList<String> processes = new ArrayList<>();
            dependencies.add("SPLASH_SUPER2ONRESUMEEND_END");
            excludedTasks.add("SPLASH_ONRESUME2SUPER_END");
            tags.add("SPLASH_ONRESUME2SUPER_END");
            processes.add("main");
            initTaskMap.put("SPLASH_SUPER2ONRESUMEEND_START", new PeriodicInitTask(
                "SPLASH_SUPER2ONRESUMEEND_START",
                true,
                false,
                11.497513F,
                processes,
                dependencies,
                excludedTasks,
                tags,
                "init_shceduler_internal_task",
                InitPeriod.NONE
            ));
        }
        {
            // Its seven dependencies are the period END marker plus six tasks, each of which lists
            // AccountInitializer back in excludedTasks: AudioSdkInitializer,
            // FlowCallSdkInitializer, IMInitTask, SpeechInitializer, WsChannelInitTask and
            // VEInitTask. Its float, 215.49751, is the largest among the APP_SUPER2ONCREATEEND
            // tasks.
            ArrayList<String> dependencies = new ArrayList<>();
            ArrayList<String> excludedTasks = new ArrayList<>();
            ArrayList<String> tags = new ArrayList<>();
            ArrayList<String> processes = new ArrayList<>();
            dependencies.add("AudioSdkInitializer");
            dependencies.add("FlowCallSdkInitializer");
            dependencies.add("IMInitTask");
            dependencies.add("SpeechInitializer");
            dependencies.add("APP_SUPER2ONCREATEEND_END");
            dependencies.add("WsChannelInitTask");
            dependencies.add("VEInitTask");
            excludedTasks.add("APP_ONCREATE2SUPER_START");
            tags.add("APP_ONCREATE2SUPER_START");
            processes.add("main");
            initTaskMap.put("AccountInitializer", new PeriodicInitTask(
                "AccountInitializer",
                true,
                false,
                215.49751F,
                processes,
                dependencies,
                excludedTasks,
                tags,
                "com.edu.k12.tutor.startup.initializers.AccountInitializer",
                InitPeriod.APP_SUPER2ONCREATEEND
            ));
        }
        {
            // Closes SPLASH_SUPER2ONCREATEEND. Its excluded names are that phase's START marker
            // and its only real task, ShareInitInitializer. Its dependency
            // SPLASH_ONRESUME2SUPER_START is the next link.
            ArrayList<String> dependencies = new ArrayList<>();
            ArrayList<String> excludedTasks = new ArrayList<>();
            ArrayList<String> tags = new ArrayList<>();
            ArrayList<String> processes = new ArrayList<>();
            dependencies.add("SPLASH_ONRESUME2SUPER_START");
            excludedTasks.add("SPLASH_SUPER2ONCREATEEND_START");
            excludedTasks.add("ShareInitInitializer");
            tags.add("SPLASH_SUPER2ONCREATEEND_START");
            tags.add("ShareInitInitializer");
            processes.add("main");
            initTaskMap.put("SPLASH_SUPER2ONCREATEEND_END", new PeriodicInitTask(
                "SPLASH_SUPER2ONCREATEEND_END",
                true,
                false,
                14.497513F,
                processes,
                dependencies,
                excludedTasks,
                tags,
                "init_shceduler_internal_task",
                InitPeriod.NONE
            ));
        }
        {
            // Has four excluded names, the most of the APP_ONCREATE2SUPER tasks.
            // MelveRenInitializer, ALogInitializer and FrescoInitTask each list it in their
            // dependencies, as does APP_ONCREATE2SUPER_START.
            ArrayList<String> dependencies = new ArrayList<>();
            ArrayList<String> excludedTasks = new ArrayList<>();
            ArrayList<String> tags = new ArrayList<>();
            ArrayList<String> processes = new ArrayList<>();
            dependencies.add("APP_ONCREATE2SUPER_END");
            excludedTasks.add("APP_ONCREATE2SUPER_START");
            excludedTasks.add("MelveRenInitializer");
            excludedTasks.add("ALogInitializer");
            excludedTasks.add("FrescoInitTask");
            tags.add("APP_ONCREATE2SUPER_START");
            tags.add("MelveRenInitializer");
            tags.add("ALogInitializer");
            tags.add("FrescoInitTask");
            processes.add("main");
            initTaskMap.put("SplashScreenServiceInitializer", new PeriodicInitTask(
                "SplashScreenServiceInitializer",
                false,
                false,
                160.49751F,
                processes,
                dependencies,
                excludedTasks,
                tags,
                "com.edu.k12.tutor.startup.initializers.SplashScreenServiceInitializer",
                InitPeriod.APP_ONCREATE2SUPER
            ));
        }
        {
            // A plain chain link. Neither real task of MAIN_SUPER2ONCREATEEND names this START
            // marker; both exclude other entries instead.
            ArrayList<String> dependencies = new ArrayList<>();
            ArrayList<String> excludedTasks = new ArrayList<>();
            ArrayList<String> tags = new ArrayList<>();
            ArrayList<String> processes = new ArrayList<>();
            dependencies.add("MAIN_SUPER2ONCREATEEND_END");
            excludedTasks.add("MAIN_ONCREATE2SUPER_END");
            tags.add("MAIN_ONCREATE2SUPER_END");
            processes.add("main");
            initTaskMap.put("MAIN_SUPER2ONCREATEEND_START", new PeriodicInitTask(
                "MAIN_SUPER2ONCREATEEND_START",
                true,
                false,
                6.4975123F,
                processes,
                dependencies,
                excludedTasks,
                tags,
                "init_shceduler_internal_task",
                InitPeriod.NONE
            ));
        }
        {
            // Runs in "all" processes, unlike QueuedWorkInitTask in the same period. It is linked
            // outward only to APP_SUPER2ONCREATEEND_START, which lists it in dependencies.
            ArrayList<String> dependencies = new ArrayList<>();
            ArrayList<String> excludedTasks = new ArrayList<>();
            ArrayList<String> tags = new ArrayList<>();
            ArrayList<String> processes = new ArrayList<>();
            dependencies.add("MAIN_SUPER2ONCREATEEND_END");
            excludedTasks.add("APP_SUPER2ONCREATEEND_START");
            tags.add("APP_SUPER2ONCREATEEND_START");
            processes.add("all");
            initTaskMap.put("LatexInitTask", new PeriodicInitTask(
                "LatexInitTask",
                false,
                false,
                6.4975123F,
                processes,
                dependencies,
                excludedTasks,
                tags,
                "com.edu.k12.tutor.startup.initializers.LatexInitializer",
                InitPeriod.MAIN_SUPER2ONCREATEEND
            ));
        }
        {
            // Runs in "all" processes. Its second excluded name, ALogInitializer, depends on it
            // across three phases.
            ArrayList<String> dependencies = new ArrayList<>();
            ArrayList<String> excludedTasks = new ArrayList<>();
            ArrayList<String> tags = new ArrayList<>();
            ArrayList<String> processes = new ArrayList<>();
            dependencies.add("APP_SUPER2ONCREATEEND_END");
            excludedTasks.add("APP_ONCREATE2SUPER_START");
            excludedTasks.add("ALogInitializer");
            tags.add("APP_ONCREATE2SUPER_START");
            tags.add("ALogInitializer");
            processes.add("all");
            initTaskMap.put("DownloaderInitTask", new PeriodicInitTask(
                "DownloaderInitTask",
                false,
                false,
                40.497513F,
                processes,
                dependencies,
                excludedTasks,
                tags,
                "com.edu.k12.tutor.startup.initializers.DownloaderInitTask",
                InitPeriod.APP_SUPER2ONCREATEEND
            ));
        }
        {
            // Passes true for both booleans and runs only in "main". Both names in its
            // excludedTasks, APP_ONCREATE2SUPER_START and AppLogInitializer, depend on it. Its key
            // and the last segment of its class string differ, so lookups must use the key.
            ArrayList<String> dependencies = new ArrayList<>();
            ArrayList<String> excludedTasks = new ArrayList<>();
            ArrayList<String> tags = new ArrayList<>();
            ArrayList<String> processes = new ArrayList<>();
            dependencies.add("APP_SUPER2ONCREATEEND_END");
            excludedTasks.add("APP_ONCREATE2SUPER_START");
            excludedTasks.add("AppLogInitializer");
            tags.add("APP_ONCREATE2SUPER_START");
            tags.add("AppLogInitializer");
            processes.add("main");
            initTaskMap.put("ZLinkInitTaskInitializer", new PeriodicInitTask(
                "ZLinkInitTaskInitializer",
                true,
                true,
                40.497513F,
                processes,
                dependencies,
                excludedTasks,
                tags,
                "com.edu.k12.tutor.startup.initializers.ZLinkInitTask",
                InitPeriod.APP_SUPER2ONCREATEEND
            ));
        }
        {
            // The last of the four MAIN_SUPER2ONRESUMEEND tasks. AccountInitializer and
            // APP_SUPER2ONCREATEEND_START both depend on it.
            ArrayList<String> dependencies = new ArrayList<>();
            ArrayList<String> excludedTasks = new ArrayList<>();
            ArrayList<String> tags = new ArrayList<>();
            ArrayList<String> processes = new ArrayList<>();
            dependencies.add("MAIN_SUPER2ONRESUMEEND_END");
            excludedTasks.add("APP_SUPER2ONCREATEEND_START");
            excludedTasks.add("AccountInitializer");
            tags.add("APP_SUPER2ONCREATEEND_START");
            tags.add("AccountInitializer");
            processes.add("main");
            initTaskMap.put("VEInitTask", new PeriodicInitTask(
                "VEInitTask",
                false,
                false,
                2.4975123F,
                processes,
                dependencies,
                excludedTasks,
                tags,
                "com.edu.k12.tutor.startup.initializers.VEInitializer",
                InitPeriod.MAIN_SUPER2ONRESUMEEND
            ));
        }
        {
            // A plain chain link between SPLASH_ONRESUME2SUPER_START and
            // SPLASH_SUPER2ONRESUMEEND_START.
            ArrayList<String> dependencies = new ArrayList<>();
            ArrayList<String> excludedTasks = new ArrayList<>();
            ArrayList<String> tags = new ArrayList<>();
            ArrayList<String> processes = new ArrayList<>();
            dependencies.add("SPLASH_SUPER2ONRESUMEEND_START");
            excludedTasks.add("SPLASH_ONRESUME2SUPER_START");
            tags.add("SPLASH_ONRESUME2SUPER_START");
            processes.add("main");
            initTaskMap.put("SPLASH_ONRESUME2SUPER_END", new PeriodicInitTask(
                "SPLASH_ONRESUME2SUPER_END",
                true,
                false,
                12.497513F,
                processes,
                dependencies,
                excludedTasks,
                tags,
                "init_shceduler_internal_task",
                InitPeriod.NONE
            ));
        }
        {
            // Last entry, with the single-link shape: it depends on its period END marker and
            // excludes APP_ONCREATE2SUPER_START. Both of those markers list it back.
            ArrayList<String> dependencies = new ArrayList<>();
            ArrayList<String> excludedTasks = new ArrayList<>();
            ArrayList<String> tags = new ArrayList<>();
            ArrayList<String> processes = new ArrayList<>();
            dependencies.add("APP_ONCREATE2SUPER_END");
            excludedTasks.add("APP_ONCREATE2SUPER_START");
            tags.add("APP_ONCREATE2SUPER_START");
            processes.add("main");
            initTaskMap.put("UltimateInitializer", new PeriodicInitTask(
                "UltimateInitializer",
                false,
                false,
                160.49751F,
                processes,
                dependencies,
                excludedTasks,
                tags,
                "com.edu.k12.tutor.startup.initializers.UltimateInitializer",
                InitPeriod.APP_ONCREATE2SUPER
            ));
        }
        // At this point the map holds 62 distinct keys: 24 markers, one START and one END for each
        // of 12 phases, and 38 real tasks. Every name used in any dependencies or excludedTasks
        // list is one of these keys.
        MethodCollector.o(22652);
    }

    /**
     * Mirrors loadPeriodTaskCollectors. The clear keeps a repeat call from doubling the collector,
     * which would otherwise make getDelayTasks collect every delay task twice.
     */
    static void loadDelayTaskCollectors() {
        MethodCollector.i(22715);
        delayTaskCollectors.clear();
        delayTaskCollectors.add(new DelayTaskCollector__tutor_startup_startup());
        MethodCollector.o(22715);
    }

    /**
     * Same clear-then-add pattern. After it, feedShowTaskCollectors holds exactly one collector.
     */
    static void loadFeedShowTaskCollectors() {
        MethodCollector.i(22756);
        feedShowTaskCollectors.clear();
        feedShowTaskCollectors.add(new FeedShowTaskCollector__tutor_startup_startup());
        MethodCollector.o(22756);
    }

    /**
     * On the first call periodTasks is null, so a new list is created and each collector appends
     * into it. Collectors are loaded first if none are present. On the second call the same list
     * comes back without running any collector. If the collectors add nothing, the empty list is
     * still cached and never retried.
     */
    public static List<PeriodTaskInfo> getPeriodTasks() {
        MethodCollector.i(23151);
        if (periodTasks == null) {
            periodTasks = new ArrayList<>();
            for (PeriodTaskCollector collector : getPeriodTaskCollectors()) {
                // Collectors append into the one shared list in the order they sit in
                // periodTaskCollectors, so that order decides the order of the result.
                collector.collectPeriodTask(periodTasks);
            }
        }
        // Copying the field to a local lets MethodCollector.o run after the value is read and
        // before the method returns.
        List<PeriodTaskInfo> result = periodTasks;
        MethodCollector.o(23151);
        return result;
    }

    /**
     * Loads the map only while it is empty. loadInitTasks always adds 62 entries, so in practice
     * this happens on the first call, or again after a caller clears the map it was given.
     */
    public static Map<String, PeriodicInitTask> getInitTaskMap() {
        MethodCollector.i(23263);
        if (initTaskMap.isEmpty()) {
            loadInitTasks();
        }
        MethodCollector.o(23263);
        return initTaskMap;
    }

    /**
     * Same lazy pattern as getPeriodTasks, calling collectDelayTask on each delay collector. The
     * returned list is the cached field itself.
     */
    public static List<InitTask> getDelayTasks() {
        MethodCollector.i(23340);
        if (delayTasks == null) {
            delayTasks = new ArrayList<>();
            for (DelayTaskCollector collector : getDelayTaskCollectors()) {
                collector.collectDelayTask(delayTasks);
            }
        }
        List<InitTask> result = delayTasks;
        MethodCollector.o(23340);
        return result;
    }

    /**
     * Same lazy pattern again, calling collectTask on each feed-show collector. The cache is kept
     * once it is non-null, even if empty.
     */
    public static List<BasicInitTask> getFeedShowTasks() {
        MethodCollector.i(23443);
        if (feedShowTasks == null) {
            feedShowTasks = new ArrayList<>();
            for (TaskCollector collector : getFeedShowTaskCollectors()) {
                collector.collectTask(feedShowTasks);
            }
        }
        List<BasicInitTask> result = feedShowTasks;
        MethodCollector.o(23443);
        return result;
    }

    /**
     * Empties both TaskNode lists in place, so references that callers already hold see the lists
     * become empty rather than being replaced.
     */
    static void clearTaskLists() {
        MethodCollector.i(23513);
        readyTasks.clear();
        pendingTasks.clear();
        MethodCollector.o(23513);
    }

    /**
     * Returns the same LinkedList instance every time, so items one caller adds are visible to the
     * next. The check leads to clearTaskLists only when both lists already hold nothing.
     */
    public static List<TaskNode> getPendingTasks() {
        MethodCollector.i(23514);
        if (pendingTasks.isEmpty() && readyTasks.isEmpty()) {
            clearTaskLists();
        }
        List<TaskNode> result = pendingTasks;
        MethodCollector.o(23514);
        return result;
    }

    /**
     * Uses the same two-list condition as getPendingTasks, then returns the shared readyTasks
     * instance.
     */
    public static List<TaskNode> getReadyTasks() {
        MethodCollector.i(23571);
        if (pendingTasks.isEmpty() && readyTasks.isEmpty()) {
            clearTaskLists();
        }
        List<TaskNode> result = readyTasks;
        MethodCollector.o(23571);
        return result;
    }

    /**
     * Loads the period collectors only while the list is empty. Because loading always adds one
     * collector, this happens once unless something clears the list.
     */
    private static List<PeriodTaskCollector> getPeriodTaskCollectors() {
        MethodCollector.i(22852);
        if (periodTaskCollectors.isEmpty()) {
            loadPeriodTaskCollectors();
        }
        MethodCollector.o(22852);
        return periodTaskCollectors;
    }

    /**
     * Same empty-check loading for the delay collectors, returning the static list itself.
     */
    private static List<DelayTaskCollector> getDelayTaskCollectors() {
        MethodCollector.i(22934);
        if (delayTaskCollectors.isEmpty()) {
            loadDelayTaskCollectors();
        }
        MethodCollector.o(22934);
        return delayTaskCollectors;
    }

    /**
     * Same empty-check loading for the feed-show collectors. Only getFeedShowTasks calls this, and
     * only while its cache is still null.
     */
    private static List<TaskCollector> getFeedShowTaskCollectors() {
        MethodCollector.i(23043);
        if (feedShowTaskCollectors.isEmpty()) {
            loadFeedShowTaskCollectors();
        }
        MethodCollector.o(23043);
        return feedShowTaskCollectors;
    }
}
