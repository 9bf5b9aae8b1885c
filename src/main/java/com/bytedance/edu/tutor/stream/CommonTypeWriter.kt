/*
 * Reveals streamed text step by step, like typing, for many tasks at once, each keyed by a task
 * id. Incoming StreamTask and StreamChunk data enters through updateByTask and flushByTask and is
 * merged into one Task per id in typingTaskMap. Observers (one global watcher, then each id's list
 * in taskWatcherMap) render the text on the main thread, and the lengths they return move the
 * task's end markers. onTaskStart passes an IDLE or PAUSE task to onTaskDestroy, which launches
 * one coroutine loop per task; the loop steps task.current by onTaskStop, waits onTypingStart
 * milliseconds and posts observer callbacks through the main Handler. Task state changes come back
 * into onTaskStateChanged, and removeTask clears every map entry for an id and cancels its loop
 * job.
 */
package com.bytedance.edu.tutor.stream

import android.os.Handler
import android.os.Looper
import com.bytedance.edu.tutor.framework.base.vm.safeLaunch
import com.bytedance.edu.tutor.typing.tracker.TypingTracker
import com.bytedance.news.common.service.manager.lookup.getService
import com.bytedance.news.common.settings.SettingsManager
import com.edu.tutor.guix.settings.StreamingConfigSettingsData
import com.edu.tutor.guix.settings.TutorStreamingSettings
import com.ss.android.agilelogger.ALog
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext

/**
 * With no scope given, the writer builds its own; tracker receives the typing start, pause,
 * interrupt and finish events, but only for tasks that are not local.
 */
open class CommonTypeWriter(scope: CoroutineScope? = null, val tracker: StreamReporter = StreamReporterImpl()) {
    /**
     * Adding hashCode keeps log lines from different writer instances apart.
     */
    private val logTag = "CommonTypeWriter" + hashCode()

    /**
     * Per-id observer lists, created on demand by addWatcher and dropped as a whole by removeTask;
     * each fan-out calls the global watcher first and then these in list order.
     */
    open val taskWatcherMap = ConcurrentHashMap<String, MutableList<TaskObserver2>>()
    /**
     * One Task per id, created lazily by getOrCreateTask and registered so its state changes reach
     * onTaskStateChanged.
     */
    private val typingTaskMap = ConcurrentHashMap<String, Task>()

    private var watcher : TaskObserver2? = null

    private var onTaskRemoved: ((String) -> Unit)? = null

    /**
     * Falls back to a default-constructed config when none is stored; typingDefaultInterval sets
     * both the first delay of a loop and, divided by speed, every later step delay.
     */
    val settings: StreamingConfigSettingsData =
        SettingsManager.getSettings(TutorStreamingSettings::class.java).settingsData ?: StreamingConfigSettingsData()

    /**
     * Holds the running typing-loop job per id, so removeTask can cancel it and completion can
     * drop it.
     */
    private val cacheJobMap = ConcurrentHashMap<String, Job>()

    /**
     * createScope uses a SupervisorJob, so one task's failing loop does not cancel the loops of
     * other tasks.
     */
    private val scope = scope ?: createScope()

    /**
     * Handler.post runs runnables on the main thread in the order they were posted, which keeps
     * observer callbacks in the order the loop produced them.
     */
    private val mainHandler = Handler(Looper.getMainLooper())


    /**
     * 初始化数据
     */
    open fun start(tasks: CopyOnWriteArrayList<StreamTask>? = null) {
        ALog.i(logTag, "start, tasks size: ${tasks?.size ?: 0}")
        // Syncs each given stream task first, then tries to start every Task the writer holds,
        // including ones created earlier; onTaskStart skips any that are not IDLE or PAUSE.
        tasks?.forEach {
            // 更新task状态
            getOrCreateTask(it)
        }
        typingTaskMap.forEach {
            // 自动触发task刷新
            onTaskStart(it.value)
        }
    }

    /**
     * 根据task更新本地文本
     */
    open suspend fun updateByTask(task: StreamTask, chunk: StreamChunk) {
        ALog.i(logTag, "update task:${task.taskID} state:${chunk.streamStatus} type:${chunk.type} current:${chunk.currentString} total:${chunk.totalText}")
        // 更新task状态
        val taskInMap = getOrCreateTask(task)
        if (taskInMap.isInterrupted || taskInMap.isStopped) {
            ALog.i(logTag, "task:${task.taskID} update by stream task fail, because type status is ${taskInMap.state}")
            return
        }


        // Observer callbacks and the Task updates below run on the main thread, so they never run
        // at the same time as another main-thread notification.
        withContext(Dispatchers.Main) {
            when (chunk.streamStatus) {
                StreamStatus.STREAMING -> {
                    // 检测是否有数据待消费
                    var resultLength: Int? = null
                    // While paused, observers get no text, but updateByChunk still runs, so the
                    // Task keeps collecting text that resume later replays in full.
                    if (taskInMap.isPaused) {
                        ALog.i(logTag, "task:${task.taskID} is paused, so not append text.")
                    } else {
                        // The global watcher's result is taken first; any per-id watcher returning
                        // a positive length overrides it, so the last positive one wins. Example:
                        // global 10, watchers 12 then null gives 12.
                        resultLength = watcher?.onTextChunk(taskInMap, chunk.currentString, chunk.type.toTypingType())
                        taskWatcherMap[task.taskID]?.forEach {
                            val result = it.onTextChunk(taskInMap, chunk.currentString, chunk.type.toTypingType())
                            if (result != null && result > 0) {
                                resultLength = result
                            }
                        }
                    }
                    // A chunk that arrives after typing has already reached contentEnd counts as a
                    // break; on FINISH the rate is breakingCount / totalAppendCount, e.g. 3 breaks
                    // in 10 chunks gives 0.3.
                    taskInMap.totalAppendCount+=1
                    if (taskInMap.current >= taskInMap.contentEnd) {
                        taskInMap.breakingCount+=1
                    }

                    // 更新current
                    taskInMap.updateByChunk(chunk, resultLength)

                    // 消费待更新队列
                    getCacheChunkCount(taskInMap, chunk.type.toTypingType())
                }
                // OVERWRITE hands the chunk to onTextChunkTyped instead of onTextChunk and does
                // not touch the break counters.
                StreamStatus.OVERWRITE -> {
                    var resultLength: Int? = null
                    if (taskInMap.isPaused) {
                        ALog.i(logTag, "task:${task.taskID} is paused, so not overwrite text.")
                    } else {
                        resultLength = watcher?.onTextChunkTyped(taskInMap, chunk.currentString, chunk.type.toTypingType())
                        taskWatcherMap[task.taskID]?.forEach {
                            val result = it.onTextChunkTyped(taskInMap, chunk.currentString, chunk.type.toTypingType())
                            if (result != null && result > 0) {
                                resultLength = result
                            }
                        }
                    }
                    // 更新current
                    taskInMap.updateByChunk(chunk, resultLength)
                    // 消费待更新队列
                    getCacheChunkCount(taskInMap, chunk.type.toTypingType())
                }
                // STOP only merges the chunk into the Task; observers are not called in this
                // branch.
                StreamStatus.STOP -> {
                    taskInMap.updateByChunk(chunk)
                }
                else -> {}
            }

            ALog.i(logTag, "after update current task total text is ${taskInMap.totalText}, think text is ${taskInMap.thinkText}, content text is ${taskInMap.contentText}")

            // After each chunk the loop is restarted unless paused; if a loop is already running,
            // onTaskDestroy returns without launching another.
            if (taskInMap.isPaused) {
                ALog.i(logTag, "task:${task.taskID} is paused, so not start typing task.")
            } else {
                // 自动触发task刷新
                onTaskStart(taskInMap)
            }

        }
    }

    /**
     * 根据task刷新本地输出
     * 保证刷新行为只能以顺序的方式加入主线程，也就是前一个刷新的操作完成之前不能开始下一个批次的事件处理
     */
    open suspend fun flushByTask(task: StreamTask, chunk: StreamChunk, effectId: String?) {
        ALog.i(logTag, "flush task:${task.taskID} state:${chunk.streamStatus} type:${chunk.type} current:${chunk.currentString} total:${chunk.totalText}")
        // flushByTask never creates a Task: for an unknown id, no observer is called, but the
        // chunk can still be cached.
        val taskInMap = typingTaskMap[task.taskID]
        if (taskInMap != null) {
            if (taskInMap.isInterrupted || taskInMap.isStopped) {
                ALog.i(logTag, "task:${task.taskID} flush by stream task fail, because type status is ${taskInMap.state}")
                return
            }

            withContext(Dispatchers.Main) {
                watcher?.onChunkAdded(taskInMap, chunk, effectId)
                taskWatcherMap[task.taskID]?.forEach {
                    it.onChunkAdded(taskInMap, chunk, effectId)
                }
            }
        }

        // Caching is reached only when the Task is missing or neither interrupted nor stopped,
        // because the stopped check above returns first.
        if (task.isUseInternalCache) {
            // 直接加入缓存队列
            val cache = getService(CommonStreamCache::class)
            cache?.cacheChunk(task.taskID, chunk, effectId ?: "")
        }

    }

    /**
     * 中断打字任务
     * @param finish 中断是否是结束，结束代表不需要继续响应该task的数据
     */
    open fun interrupt(taskId: String, finish: Boolean) {
        ALog.i(logTag, "task:$taskId is interrupted.")
        if (typingTaskMap.containsKey(taskId)) {
            val task = typingTaskMap[taskId]
            // Only non-local tasks are reported; the task is then interrupted even when no report
            // is sent.
            if (task?.isLocalTask == false) {
                tracker.report(taskId, TypingEvent.TYPING_INTERRUPT, typingTaskMap[taskId]?.trackerParams)
            }
        }
        typingTaskMap[taskId]?.interrupt()
        // finish=true also marks the task FINISH and drops it, so later data for this id builds a
        // fresh Task.
        if (finish) {
            typingTaskMap[taskId]?.state = TaskState.FINISH
            removeTask(taskId)
        }
    }

    open fun pause(taskId: String) {
        ALog.i(logTag, "task:$taskId is paused.")
        if (typingTaskMap.containsKey(taskId)) {
            val task = typingTaskMap[taskId]
            if (task?.isLocalTask == false) {
                tracker.report(taskId, TypingEvent.TYPING_PAUSE, typingTaskMap[taskId]?.trackerParams)
            }
        }
        // The running loop re-checks task.isPaused before each step and stops there; the text
        // already typed stays in place.
        typingTaskMap[taskId]?.state = TaskState.PAUSE
    }

    open fun resume(taskId: String) {

        val task = typingTaskMap[taskId]
        if (task != null) {
            ALog.i(logTag, "Task:$taskId is resumed.")
            // Think text is replayed only when the task has think content whose typing has not
            // finished; the whole text goes through onTextChunkTyped, so observers redraw
            // everything that arrived while paused.
            if (task.hasThinkContent && !task.isThinkTypeFinish) {
                var thinkResult = watcher?.onTextChunkTyped(task, task.thinkText, TypingType.THINKING)
                taskWatcherMap[taskId]?.forEach {
                    val result = it.onTextChunkTyped(task, task.thinkText, TypingType.THINKING)
                    if (result != null && result > 0) {
                        thinkResult = result
                    }
                }
                // 更新 thinkEnd
                task.thinkEnd = thinkResult ?: task.thinkEnd
                // 通知打字进程，加速消费缓存
                getCacheChunkCount(task, TypingType.THINKING)
            }
            if (task.contentText.isNotEmpty()) {
                var normalResult =
                    watcher?.onTextChunkTyped(task, task.contentText, TypingType.NORMAL)
                taskWatcherMap[taskId]?.forEach {
                    val result = it.onTextChunkTyped(task, task.contentText, TypingType.NORMAL)
                    if (result != null && result > 0) {
                        normalResult = result
                    }
                }
                // 更新 contentEnd
                task.contentEnd = normalResult ?: task.contentEnd
                // 通知打字进程，加速消费缓存
                getCacheChunkCount(task, TypingType.NORMAL)
            }

            // onTaskStart accepts PAUSE, so the loop continues from the task's current position.
            onTaskStart(task)
        }
    }


    open fun finishManually(taskId: String) {
        ALog.i(logTag, "task:$taskId manual to finish task.")
        val task = typingTaskMap[taskId]
        if (task != null) {
            // isManualFinished is sent as is_finish_immediate in the finish report that the FINISH
            // transition produces.
            task.isManualFinished = true
            task.state = TaskState.FINISH
        }
        removeTask(taskId)
    }

    open fun addWatcher(taskId: String, watcher: TaskObserver2) {
        // Creates the id's list on first use and ignores a watcher that is already registered for
        // that id.
        if (!taskWatcherMap.containsKey(taskId)) {
            taskWatcherMap[taskId] = mutableListOf()
        }
        if (taskWatcherMap[taskId]?.contains(watcher) != true) {
            taskWatcherMap[taskId]?.add(watcher)
        }
    }

    open fun removeWatcher(taskId: String, watcher: TaskObserver2) {
        taskWatcherMap[taskId]?.remove(watcher)
    }

    /**
     * Called directly, and also from a loop job's completion once content has finished; the job is
     * cancelled before its map entry is removed.
     */
    open fun removeTask(taskId: String) {
        taskWatcherMap.remove(taskId)
        typingTaskMap.remove(taskId)
        cacheJobMap[taskId]?.cancel()
        cacheJobMap.remove(taskId)
        onTaskRemoved?.invoke(taskId)

        ALog.i(logTag, "after remove task: $taskId, " +
                "watcher size: ${taskWatcherMap.size}, " +
                "is contains ${taskWatcherMap.contains(taskId)}\n" +
                " typing task size: ${typingTaskMap.size}, " +
                "is contains ${taskWatcherMap.contains(taskId)}\n" +
                " cache job size: ${cacheJobMap.size}, " +
                "is contains ${cacheJobMap.contains(taskId)}\n" +
                " ")
    }

    open fun setWatcher(watcher: TaskObserver2) {
        this.watcher = watcher
    }

    /**
     * Receives every Task state change; a repeated state is ignored. The observer state notice is
     * posted to the main thread, while the reactions below run in the caller's thread or are
     * launched on Main.
     */
    private fun onTaskStateChanged(task: Task, oldState: TaskState, newState: TaskState) {
        if (oldState == newState) {
            ALog.i(logTag, "Task:${task.id} state is same, oldState: $oldState, newState: $newState.")
            return
        }

        post {
            notifyTaskStateChanged(task, oldState, newState)
        }


        when {
            // IDLE to START happens when onTaskDestroy launches a loop; both this case and FINISH
            // run onTaskComplete, which acts only once per task.
            oldState == TaskState.IDLE && newState == TaskState.START -> {
                onTaskComplete(task)
            }
            newState == TaskState.FINISH -> {
                onTaskComplete(task)

                scope.safeLaunch(Dispatchers.Main) {
                    watcher?.onTaskStart(task)
                    taskWatcherMap[task.id]?.forEach {
                        it.onTaskStart(task)
                    }
                }

                if (!task.isInterrupted && !task.isLocalTask) {
                    // Only non-interrupted, non-local tasks report; the task's own trackerParams
                    // are merged over the three fixed fields.
                    tracker.report(task.id, TypingEvent.TYPING_FINISH, hashMapOf<String, Any?>(
                        "text_length" to task.totalText.length.toString(),
                        "break_rate" to task.breakRate.toString(),
                        "is_finish_immediate" to task.isManualFinished
                    ).apply {
                        putAll(task.trackerParams)
                    })

                    // The check on totalAppendCount guards the division for tasks that never
                    // received a STREAMING chunk.
                    if (task.totalAppendCount > 0) {
                        val scene = with(TypingTracker) { task.sceneFromTask() }
                        val breakingRate = 1.0f * task.breakingCount / task.totalAppendCount
                        TypingTracker.trackBreakingRate(
                            breakingRate,
                            scene,
                            TypingTracker.TypingVersion.V1
                        )
                    }
                }
            }
            // INTERRUPT fans out to onTaskStop and PAUSE to onTaskComplete, each launched on Main.
            newState == TaskState.INTERRUPT -> {
                scope.safeLaunch(Dispatchers.Main) {
                    watcher?.onTaskStop(task)
                    taskWatcherMap[task.id]?.forEach {
                        it.onTaskStop(task)
                    }
                }

            }
            newState == TaskState.PAUSE -> {
                scope.safeLaunch(Dispatchers.Main) {
                    watcher?.onTaskComplete(task)
                    taskWatcherMap[task.id]?.forEach {
                        it.onTaskComplete(task)
                    }
                }
            }
        }
    }

    private fun notifyTaskStateChanged(task: Task, oldState: TaskState, newState: TaskState) {

        ALog.i(logTag, "Task:${task.id} state changed from $oldState to $newState.")
        watcher?.onTaskStateChanged(task, oldState, newState)
        taskWatcherMap[task.id]?.forEach {
            it.onTaskStateChanged(task, oldState, newState)
        }

    }

    /**
     * isSafeChecked makes this one-shot per task. It places a non-local task at totalEnd (so a
     * loop started after this finds nothing left to step through) and a local task at 0, then
     * derives which segment start and end notices apply.
     */
    private fun onTaskComplete(task: Task) {
        if (task.isSafeChecked) {
            return
        }
        task.isSafeChecked = true
        post {
            notifyTypingStart(task)
        }
        // 对于线上缓存任务，单次更新即表示任务终点，当前current自动更新成总点数
        task.current = if (!task.isLocalTask) {
            task.totalEnd
        } else {
            0
        }


        // Example: thinkEnd 5, contentEnd 20, non-local current 25, both finish flags set: think
        // start, think end, normal start (1 <= 5 <= 25) and normal end (25 >= 20 + 5) are all
        // true. A local task at current 0 gets none of them here.
        val isThinkTypeStart = (task.thinkEnd > 0 && task.current > 0)
        val isThinkTypeEnd =
            task.current >= task.thinkEnd && task.isThinkFinishChunk && task.thinkEnd > 0
        // thinkEnd == -1 marks a task with no think segment, so normal typing starts as soon as
        // current is past 0; maxOf below treats that -1 as a zero offset.
        val isNormalTypeStart =
            if (task.thinkEnd == -1 && task.current > 0) {
                true
            } else {
                1 <= task.thinkEnd && task.thinkEnd <= task.current
            }

        val isNormalTypeEnd =
            if (task.current >= task.contentEnd + maxOf(
                    0,
                    task.thinkEnd
                ) && task.isContentFinishChunk && task.contentEnd > 0 && task.current > 0
            ) {
                true
            } else {
                false
            }

        ALog.i(
            logTag, "Task:${task.id} check and notify current is ${task.current}\n" +
                    "is normal type start:$isNormalTypeStart\n" +
                    "is normal type end:$isNormalTypeEnd\n" +
                    "is think type start:$isThinkTypeStart\n" +
                    "is think type end:$isThinkTypeEnd"
        )
        if (isThinkTypeStart || isNormalTypeStart) {
            if (!task.isInterrupted && !task.isLocalTask) {
                tracker.report(
                    task.id,
                    TypingEvent.TYPING_START,
                    task.trackerParams
                )
            }
        }
        if (isThinkTypeStart) {
            post {
                notifyThinkingStart(task)
            }
        }
        if (isThinkTypeEnd) {
            post {
                notifyThinkingEnd(task)
            }
        }
        if (isNormalTypeStart) {
            post {
                notifyNormalStart(task)
            }
        }
        if (isNormalTypeEnd) {
            post {
                notifyNormalEnd(task)
            }
        }
    }

    /**
     * Each notify helper below calls one observer method on the global watcher first and then on
     * every watcher in the id's list.
     */
    private fun notifyTypingStart(task: Task) {
        watcher?.onTaskDestroy(task)
        taskWatcherMap[task.id]?.forEach {
            it.onTaskDestroy(task)
        }
    }

    private fun notifyThinkingStart(task: Task) {
        watcher?.getCacheChunkCount(task, TypingType.THINKING)
        taskWatcherMap[task.id]?.forEach {
            it.getCacheChunkCount(task, TypingType.THINKING)
        }
    }

    private fun notifyThinkingEnd(task: Task) {
        watcher?.onTypingStart(task, TypingType.THINKING)
        taskWatcherMap[task.id]?.forEach {
            it.onTypingStart(task, TypingType.THINKING)
        }
    }

    private fun notifyNormalStart(task: Task) {
        watcher?.getCacheChunkCount(task, TypingType.NORMAL)
        taskWatcherMap[task.id]?.forEach {
            it.getCacheChunkCount(task, TypingType.NORMAL)
        }
    }

    private fun notifyNormalEnd(task: Task) {
        watcher?.onTypingStart(task, TypingType.NORMAL)
        taskWatcherMap[task.id]?.forEach {
            it.onTypingStart(task, TypingType.NORMAL)
        }
    }


    /**
     * putIfAbsent keeps exactly one Task per id when two callers create at once; the losing
     * instance is discarded and its state observer never runs.
     */
    private fun getOrCreateTask(task: StreamTask): Task {
        var taskInMap = typingTaskMap[task.taskID]
        if (taskInMap == null) {
            val newTask = Task(task.taskID)
            newTask.observerTaskStateChange { task, oldState, newState ->
                onTaskStateChanged(task, oldState, newState)
            }
            val oldTask = typingTaskMap.putIfAbsent(task.taskID, newTask)
            taskInMap = oldTask ?: newTask
        }
        val isInit = taskInMap.state == TaskState.INIT
        if (isInit) {
            ALog.i(logTag, "Task:${taskInMap.id} try to sync stream task.")
        }
        // Every call syncs the stream task, not only the first one, so repeated chunks refresh the
        // same Task.
        taskInMap.syncStreamTask(task)
        if (isInit) {
            ALog.i(logTag, "Task:${taskInMap.id} after sync stream task, result is $taskInMap.")
        }
        return taskInMap
    }

    /**
     * Enum constants are singletons, so the !== reference check behaves like !=.
     */
    open fun onTaskStart(task: Task) {
        if (task.state !== TaskState.IDLE && task.state !== TaskState.PAUSE) {
            ALog.i(logTag, "Task:${task.id} is not IDLE or PAUSE, current state:${task.state} can not start typing.")
            return
        }
        ALog.i(logTag, "Task:${task.id} start typing. task current is:${task.current}")
        onTaskDestroy(task)

    }

    private fun onTaskDestroy(task: Task) {

        // feedTimeTotal counts every start attempt, including ones that are ignored below.
        task.feedTimeTotal += 1
        // This guard keeps a task to a single loop; together with the START state set next, it is
        // how repeated onTaskStart calls are collapsed.
        if (task.isRunning || task.isInterrupted) {
            ALog.i(logTag, "Task:${task.id} is already running or be interrupted. State:${task.state}")
            return
        }

        ALog.i(logTag, "Task:${task.id} go loop start. current is:${task.current}")
        // Setting START fires the IDLE-to-START transition handled in onTaskStateChanged before
        // the loop job exists.
        task.state = TaskState.START
        val job = scope.safeLaunch(Dispatchers.Default) {
            val delayTime = settings.typingDefaultInterval
            ALog.i(logTag, "Task:${task.id} delay ${delayTime}ms. think_speed:${task.typeThinkSpeed}. content_speed:${task.typeContentSpeed}.")
            delay(delayTime.toLong())
            // Each pass re-reads interrupt, pause and totalEnd, so chunks that arrive meanwhile
            // extend how far the loop types.
            while (!task.isInterrupted && !task.isPaused && task.current < task.totalEnd) {

                if (task.isThinkFinishChunk && task.current == task.thinkEnd) {
                    ALog.i(logTag, "Task:${task.id} typing think content end.")
                    post { notifyThinkingEndLoop(task) }
                }

                // Next position comes from the step mode; the sample records the position before
                // this step.
                val nextIndex = onTaskStop(task)
                task.typingTrackData.samples.add(Triple(System.currentTimeMillis(), task.current, task.totalEnd))

                // A step is thinking while it ends at or before thinkEnd. Example thinkEnd 5: from
                // 4 the step to 5 is thinking; from 5 the step to 6 is normal, and normal start
                // fires because current equals thinkEnd.
                var isThinkType = nextIndex <= task.thinkEnd
                val isThinkTypeStart = nextIndex <= task.thinkEnd && task.current == 0
                val isNormalTypeStart =
                    (task.thinkEnd > 0 && task.current == task.thinkEnd) || (task.thinkEnd == -1 && task.current == 0)
                val taskType = if (isThinkType) TypingType.THINKING else TypingType.NORMAL
                if (isThinkTypeStart) {
                    ALog.i(logTag, "Task:${task.id} typing think content start.")
                    post { notifyThinkingStartLoop(task) }
                } else if (isNormalTypeStart) {
                    ALog.i(logTag, "Task:${task.id} typing normal content start.")
                    post { notifyNormalStartLoop(task) }
                }

                // 在第一次触发回调的方式上，需要进行区分
                // 对于线上缓存任务，在第一次开始的时候触发
                if (task.current == 0 && !task.isLocalTask) {
                    tracker.report(
                        task.id,
                        TypingEvent.TYPING_START,
                        task.trackerParams
                    )
                }

                // isTypingFirst makes the first-character notice fire once per task, on whichever
                // segment it begins.
                if (!task.isTypingFirst) {
                    task.isTypingFirst = true
                    ALog.i(logTag, "Task:${task.id} typing first char ${task.current}, task type is ${if (isThinkType) "thinking" else "normal"}.")
                    post { notifyTypingFirstLoop(task, taskType) }
                }

                ALog.i(logTag, "Task:${task.id} typing ${if (isThinkType) "think" else "normal"} content update. current is ${task.current}, totalEnd:${task.totalEnd}, thinkEnd:${task.thinkEnd}, contentEnd:${task.contentEnd}.")

                // The cache records nextIndex before task.current moves to it.
                if (task.isUseInternalCache) {
                    // 本地缓存的内部逻辑都需要触发
                    getService(CommonStreamCache::class)?.cacheTyping(task.id, taskType, nextIndex)
                }
                post { notifyTypingUpdateLoop(task, taskType) }


                task.current = nextIndex

                // Step delay is typingDefaultInterval divided by the segment's speed, e.g. 40 / 2
                // gives 20 ms.
                val loopWaitingTime = onTypingStart(task, taskType)
                ALog.i(logTag, "Task:${task.id} typing once loop update current is ${task.current}, totalEnd:${task.totalEnd}, thinkEnd:${task.thinkEnd}, contentEnd:${task.contentEnd}.")

                ALog.i(logTag, "Task:${task.id} once loop end, next delay is ${loopWaitingTime}ms.")
                ALog.i(logTag, "Task:${task.id} delay ${loopWaitingTime}ms. think_speed:${task.typeThinkSpeed}. content_speed:${task.typeContentSpeed}.")

                delay(loopWaitingTime.toLong())
            }


            if (!task.isInterrupted && !task.isPaused && task.current >= task.totalEnd) {
                ALog.i(logTag, "Task:${task.id} break current >= totalEnd. current:${task.current}, totalEnd:${task.totalEnd}, thinkEnd:${task.thinkEnd}, contentEnd:${task.contentEnd}.")
            } else {
                ALog.i(logTag, "Task:${task.id} break by interrupted or pause.")
            }

            // This depends only on isContentFinishChunk, not on why the loop ended; FINISH leads
            // the completion handler to remove the whole task.
            if (task.isContentFinishChunk) {
                post { notifyNormalEndLoop(task) }
                ALog.i(logTag, "Task:${task.id} typing finish, total break rate:${task.breakRate}")
                // 线上任务缓存接收完毕标识任务完成
                task.state = TaskState.FINISH
            } else {
                // Otherwise the exit is logged and counted, and START returns to IDLE so the next
                // chunk can restart the loop; PAUSE and INTERRUPT are left as they are.
                task.typingTrackData.events.add(System.currentTimeMillis() to task.current)
                ALog.i(logTag, "Task:${task.id} return by task not finish, it may start again.")
                task.breakTime+=1
                if (task.state == TaskState.START) {
                    task.state = TaskState.IDLE
                }
            }
        }
        try {
            cacheJobMap[task.id] = job

            // Unfinished tasks drop only their job; the two-argument remove leaves any newer job
            // stored for the same id untouched.
            job.invokeOnCompletion { cause ->
                if (task.isContentFinishChunk) {
                    ALog.i(logTag, "Task:${task.id} is completion, remove task job.")
                    removeTask(task.id)
                } else {
                    ALog.i(logTag, "Task:${task.id} is completion, but task not finish, only remove job.")
                    cacheJobMap.remove(task.id, job)
                }
            }
        } catch (e: Exception) {
            ALog.e(logTag, "Task:${task.id} some error occur.", e)
        }
    }

    open fun onTypingStart(task: Task, type: TypingType): Float {
        val typingSpeed =
            if (type == TypingType.THINKING) task.typeThinkSpeed else task.typeContentSpeed

        // Returned in milliseconds and converted with toLong by the loop.
        return settings.typingDefaultInterval / typingSpeed
    }

    open fun onTaskStop(task: Task): Int {
        // PLUS_ONE types one unit per step, PLUS_ANY types typeNextConfig.any units, and FLUSH_END
        // jumps straight to totalEnd in a single step.
        return when (task.typeNextConfig.mode) {
            TypeNextMode.PLUS_ONE -> {
                ALog.i(logTag, "task:${task.id} return plus one, next index ${task.current + 1}.")
                task.current + 1
            }
            TypeNextMode.PLUS_ANY -> {
                ALog.i(logTag, "task:${task.id} return plus any, next index ${task.current + task.typeNextConfig.any}, any is ${task.typeNextConfig.any}.")
                task.current + task.typeNextConfig.any
            }
            TypeNextMode.FLUSH_END -> {
                ALog.i(logTag, "task:${task.id} return flush end, next index ${task.totalEnd}.")
                task.totalEnd
            }
        }
    }

    private fun createScope(): CoroutineScope {
        val job = SupervisorJob() + Dispatchers.Default
        // The error handler is added under the CoroutineExceptionHandler key, so uncaught
        // exceptions from coroutines launched in this scope are logged rather than rethrown.
        return CoroutineScope(job + CoroutineErrorHandler(CoroutineExceptionHandler, this))
    }

    private class CoroutineErrorHandler(key: CoroutineContext.Key<*>, private val writer: CommonTypeWriter) : AbstractCoroutineContextElement(key), CoroutineExceptionHandler {
        override fun handleException(context: CoroutineContext, exception: Throwable) {
            ALog.e(writer.logTag, "Coroutine launch error ", exception)
        }
    }

    fun post(runnable: Runnable) {
        mainHandler.post(runnable)
    }


    /**
     * Returns nothing; it only posts a compensation pass while the task is IDLE and current has
     * reached totalEnd, since no loop is running then to resync the ends.
     */
    fun getCacheChunkCount(task: Task, typingType: TypingType) {
        if (task.isIDLE && task.totalEnd <= task.current) {
            ALog.i(logTag, "task:${task.id} compensation update invoke. current:${task.current}, total end:${task.totalEnd}.")
            post {
                notifyCompensatedTyping(task, typingType)

            }
        }
    }

    /**
     * Every positive length is applied in turn, so the last positive watcher decides the end.
     */
    private fun notifyCompensatedTyping(task: Task, type: TypingType) {
        val length = watcher?.getTypingLength(task, type)
        if (length != null && length > 0) {
            task.syncTaskEndByTypingLayout(type, length)
        }
        taskWatcherMap[task.id]?.forEach {
            val length = it.getTypingLength(task, type)
            if (length != null && length > 0) {
                task.syncTaskEndByTypingLayout(type, length)
            }
        }
    }

    private fun notifyThinkingEndLoop(task: Task) {
        watcher?.onTypingStart(task, TypingType.THINKING)
        taskWatcherMap[task.id]?.forEach {
            it.onTypingStart(task, TypingType.THINKING)
        }
    }

    /**
     * At a segment's first step, the observers' getCacheChunkCount results resync that segment's
     * end before further steps.
     */
    private fun notifyThinkingStartLoop(task: Task) {
        val length = watcher?.getCacheChunkCount(task, TypingType.THINKING)

        if (length != null && length > 0) {
            task.syncTaskEndByTypingLayout(TypingType.THINKING, length)
        }
        taskWatcherMap[task.id]?.forEach {
            val length = it.getCacheChunkCount(task, TypingType.THINKING)
            if (length != null && length > 0) {
                task.syncTaskEndByTypingLayout(TypingType.THINKING, length)
            }
        }
    }

    private fun notifyNormalStartLoop(task: Task) {
        val length = watcher?.getCacheChunkCount(task, TypingType.NORMAL)
        if (length != null && length > 0) {
            task.syncTaskEndByTypingLayout(TypingType.NORMAL, length)
        }
        taskWatcherMap[task.id]?.forEach {
            val length = it.getCacheChunkCount(task, TypingType.NORMAL)
            if (length != null && length > 0) {
                task.syncTaskEndByTypingLayout(TypingType.NORMAL, length)
            }
        }
    }

    private fun notifyNormalEndLoop(task: Task) {
        ALog.i(logTag, "Task:${task.id} typing normal content end.")
        watcher?.onTypingStart(task, TypingType.NORMAL)
        taskWatcherMap[task.id]?.forEach {
            it.onTypingStart(task, TypingType.NORMAL)
        }
    }

    /**
     * Starts character tracking for the task's scene, then sends onTypingEnd to observers with the
     * first step's segment type.
     */
    private fun notifyTypingFirstLoop(task: Task, taskType: TypingType) {
        // 起始点通知，代表第一个chunk开始
        TypingTracker.startTypingCharsTracking(
            with(TypingTracker) { task.sceneFromTask() },
            TypingTracker.TypingVersion.V1,
            task.typingIndexTracker
        )
        watcher?.onTypingEnd(task, taskType)
        taskWatcherMap[task.id]?.forEach {
            it.onTypingEnd(task, taskType)
        }

    }

    /**
     * Posted after every step, so the observers' laid-out length keeps realigning the segment end
     * with what is on screen.
     */
    private fun notifyTypingUpdateLoop(task: Task, taskType: TypingType) {
        val length = watcher?.getTypingLength(task, taskType)
        if (length != null && length > 0) {
            task.syncTaskEndByTypingLayout(taskType, length)
        }
        taskWatcherMap[task.id]?.forEach {
            val length = it.getTypingLength(task, taskType)
            if (length != null && length > 0) {
                task.syncTaskEndByTypingLayout(taskType, length)
            }
        }
    }
}
