/*
 * Keeps stream tasks in a map keyed by task ID and hands their text chunks to one shared
 * CommonTypeWriter, which also holds the watchers. append routes each chunk: a task with a
 * positive cacheChunkSize buffers text per stream type and releases it when the buffer outgrows
 * that size or on STOP or OVERWRITE, while any other task goes straight to notifyTypeTaskUpdate.
 * Normal text that arrives before thinking has ended first closes thinking with an empty STOP
 * chunk. Query, finish and interrupt reports are skipped for local tasks, and an interrupted task
 * drops all later updates.
 */
package com.bytedance.edu.tutor.stream

import com.bytedance.edu.tutor.stream.StreamEvent.STREAMING_FINISH
import com.bytedance.edu.tutor.stream.StreamEvent.STREAMING_INTERRUPT
import com.bytedance.edu.tutor.stream.StreamEvent.STREAMING_QUERY
import com.bytedance.edu.tutor.stream.StreamStatus.OVERWRITE
import com.bytedance.edu.tutor.stream.StreamStatus.STOP
import com.bytedance.edu.tutor.stream.StreamStatus.STREAMING
import com.bytedance.edu.tutor.stream.StreamType.NORMAL
import com.bytedance.edu.tutor.stream.StreamType.THINKING
import com.ss.android.agilelogger.ALog
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList
import kotlinx.coroutines.CoroutineScope
import org.json.JSONException

/**
 * scope and tracker go to the writer when it is first built; the tracker is also called directly
 * here for reports.
 */
class StreamDataCenter constructor(
    scope: CoroutineScope? = null,
    @JvmField val tracker: StreamReporter = StreamReporterImpl()
) {

    /**
     * The hash code in the tag tells the log lines of separate instances apart.
     */
    private val logTag = "StreamDataCenter${hashCode()}"

    /**
     * The methods below create an empty StreamTask through getOrPut when an ID is unknown, so a
     * late chunk for a removed task adds a new entry.
     */
    private val taskMap = ConcurrentHashMap<String, StreamTask>()

    /**
     * The writer is built and started only on the first call that needs it, which can be a watcher
     * or removal call as well as a chunk.
     */
    private val scheduler = lazy { CommonTypeWriter(scope, tracker).apply { start() } }

    private fun getScheduler() = scheduler.value

    fun containsTask(taskID: String) = taskMap.containsKey(taskID)

    fun hasTaskContent(taskID: String) = taskMap[taskID]?.hasContent() ?: false

    fun isTaskThinkEnd(taskID: String) = taskMap[taskID]?.isThinkEnd() ?:false

    /**
     * A duplicate ID is only logged: the stored task is kept, nothing is reported and the
     * scheduler is not called again.
     */
    fun addTask(task: StreamTask) {
        if (!taskMap.containsKey(task.taskID)) {
            ALog.i(logTag, "append new stream task, task id:${task.taskID}.")
            if (!task.isLocalTask) tracker.report(task.taskID, STREAMING_QUERY, task.trackerParams)
            taskMap[task.taskID] = task
            val list = CopyOnWriteArrayList<StreamTask>().apply {
                add(task)
            }
            getScheduler().start(list)
            return
        }
        ALog.i(logTag, "task id:${task.taskID} is already exist.")
    }

    @Throws(JSONException::class)
    suspend fun append(taskID: String, type: StreamType, text: String, status: StreamStatus, eventId: String) {
        // Runs on every append; the params are null when the task is unknown.
        tracker.reportFirstChunk(taskID, taskMap[taskID]?.trackerParams)
        // A missing task or a cacheChunkSize of 0 skips buffering, so the chunk is pushed with its
        // status unchanged.
        if ((taskMap[taskID]?.cacheChunkSize ?: 0) > 0) {
            dispatchByStatus(taskID, type, text, status, eventId)
        } else {
            notifyTypeTaskUpdate(taskID, type, text, status,eventId)
        }
    }

    suspend fun dispatchByStatus(
        taskID: String,
        type: StreamType,
        text: String,
        status: StreamStatus,
        eventId: String
    ) {
        // In the buffered path a status other than these three is dropped.
        when (status) {
            STREAMING -> doAppend(taskID, type, text, status, eventId)
            STOP -> innerEnd(taskID, type, text, status, eventId)
            OVERWRITE -> doOverwrite(taskID, type, text, status, eventId)
            else -> {}
        }
    }

    /**
     * DEALY: 延迟打印的情况
     */
    suspend fun doAppend(
        taskID: String,
        type: StreamType,
        text: String,
        status: StreamStatus,
        eventId: String
    ) {
        val task = taskMap.getOrPut(taskID) { StreamTask(taskID) }
        if (type == THINKING) {
            task?.let {
                ALog.i(logTag, "Task:${it.taskID} append streaming current is thinking.")
                innerAppend(taskID, THINKING, text, status, eventId, false)
            }
        } else {
            task?.let {
                // Closing thinking through innerEnd first flushes any buffered thinking text, then
                // sends an empty STOP thinking chunk, so normal text never starts before thinking
                // is closed.
                if (!it.isThinkEnd()) {
                    ALog.i(logTag, "Task:${it.taskID} " + "current is streaming normal but think is not end, try think end first.")
                    innerEnd(taskID, THINKING, "", STOP, eventId)
                }
                ALog.i(logTag, "Task:${it.taskID} append streaming current is normal.")
                innerAppend(taskID, NORMAL, text, status, eventId, false)
            }
        }
    }

    /**
     * Buffers text per type until it exceeds the task's cacheChunkSize or [force] is set.
     */
    suspend fun innerAppend(
        taskID: String,
        type: StreamType,
        text: String,
        status: StreamStatus,
        eventId: String,
        force: Boolean,
    ) {
        // Example with cacheChunkSize 5: "abc" then "de" gives "abcde", length 5, which waits; a
        // further "f" gives "abcdef", length 6, which is sent and the buffer reset.
        val task = taskMap.getOrPut(taskID) { StreamTask(taskID) }
        task?.let {
            val hashMap = it.cacheMap
            val currentString = hashMap?.getOrPut(type) { "" } + text
            hashMap?.put(type, currentString)
            if (currentString.length <= it.cacheChunkSize && !force) {
                ALog.i(logTag, "Task:${it.taskID} stream:$type append wait, currentContent is ${currentString} length is ${currentString.length}")
                return
            }
            notifyTypeTaskUpdate(taskID, type, currentString, status, eventId)
            // Resetting after the send keeps the same text from going out twice.
            it.cacheMap?.put(type, "")
        }
    }

    /**
     * OVERWRITE 延迟打印的情况
     */
    suspend fun doOverwrite(
        taskID: String,
        type: StreamType,
        text: String,
        status: StreamStatus,
        eventId: String
    ) {
        val task = taskMap.getOrPut(taskID) { StreamTask(taskID) }
        // Any type other than THINKING is overwritten as NORMAL.
        if (type != THINKING) {
            ALog.i(logTag, "Task:${task.taskID} overwrite streaming current is normal.")
            innerOverwrite(taskID, NORMAL, text, status, eventId)
        } else {
            // Read before the overwrite, because the overwrite's own status can replace the
            // thinking chunk's status.
            val isThinkEnd = task.isThinkEnd()
            ALog.i(logTag, "Task:${task.taskID} overwrite streaming current is thinking, current is think end: ${isThinkEnd}.")
            innerOverwrite(taskID, THINKING, text, status, eventId)
            if (isThinkEnd) {
                ALog.i(logTag, "Task:${task.taskID} recover think end status.")
                // Only the first thinking chunk is set back to STOP, so thinking that had ended
                // stays ended.
                task.chunkList.firstOrNull { it.isThinkingChunk() }?.streamStatus = STOP
            }
        }
    }

    /**
     * Pending buffered text is sent first as its own STREAMING update, so it is not lost behind
     * the overwrite text.
     */
    suspend fun innerOverwrite(
        taskID: String,
        type: StreamType,
        text: String,
        status: StreamStatus,
        eventId: String
    ) {
        val task = taskMap.getOrPut(taskID) { StreamTask(taskID) }
        val currentString = task.cacheMap?.get(type) ?:""
        if (currentString.isNotEmpty()) {
            innerAppend(taskID, type, "", STREAMING, eventId, true)
        }
        ALog.i(logTag, "${"Task"}:${task.taskID} overwrite content is $currentString")
        notifyTypeTaskUpdate(taskID, type, text, status, eventId)
    }

    /**
     * Same flush as innerOverwrite, then the final text goes out with the given status, normally
     * STOP.
     */
    suspend fun innerEnd(
        taskID: String,
        type: StreamType,
        text: String,
        status: StreamStatus,
        eventId: String
    ) {
        val task = taskMap.getOrPut(taskID) { StreamTask(taskID) }
        val currentString = task.cacheMap?.get(type) ?:""
        if (currentString.isNotEmpty()) {
            innerAppend(taskID, type, "", STREAMING, eventId, true)
        }
        ALog.i(logTag, "${"Task"}:${task.taskID} end content is $currentString")
        notifyTypeTaskUpdate(taskID, type, text, status, eventId)
    }

    /**
     * The task's chunks are updated and passed to the scheduler, then a compacted chunk for the
     * type is flushed with the event ID; the second step reads the state the first one leaves.
     */
    suspend fun notifyTypeTaskUpdate(taskID: String, type: StreamType, text: String, status: StreamStatus, eventId: String) {
        val task = taskMap.getOrPut(taskID) { StreamTask(taskID) }
        if (task.isInterrupted) {
            ALog.i(logTag, "Task:$taskID stream task is interrupted, ignore update.")
            return
        }
        ALog.i(logTag, "Task:$taskID update stream task " + "type:$type, current string:$text, stream status:$status, event id:$eventId")
        val chunks = task.updateStreamChunk(type, text, status)
        getScheduler().updateByTask(task, chunks)
        val compactChunk = task.flushStreamChunk(type)
        getScheduler().flushByTask(task, compactChunk, eventId)
    }

    fun finishTask(taskID: String) {
        if (!taskMap.containsKey(taskID)) return
        // Returns when the task is local or the flag is null, so only known non-local tasks are
        // finished.
        if (taskMap[taskID]?.isLocalTask != false) return
        ALog.i(logTag, "Task:$taskID finish stream task.")
        // Buffered text is discarded here, not sent.
        taskMap[taskID]?.cacheMap?.clear()
        tracker.report(taskID, STREAMING_FINISH, taskMap[taskID]?.trackerParams)
    }

    fun addTaskWatcher(taskId: String, watcher: TaskObserver2) {
        ALog.i(logTag, "Task:$taskId monitor one task.")
        getScheduler().addWatcher(taskId, watcher)
    }

    fun removeTaskWatcher(taskID: String, watcher: TaskObserver2) {
        ALog.i(logTag, "Task:$taskID remove task watcher.")
        getScheduler().removeWatcher(taskID, watcher)
    }

    /**
     * The scheduler always drops the task; the map entry goes only when removeStreamTask is set.
     */
    fun removeTask(taskID: String, removeStreamTask: Boolean) {
        ALog.i(logTag, "Task:$taskID remove task. need to remove stream task $removeStreamTask.")
        getScheduler().removeTask(taskID)
        if (removeStreamTask) {
            // Called before the map removal so the finish report can still read the task's params.
            finishTask(taskID)
            taskMap.remove(taskID)
            tracker.clearTask(taskID)
        }
    }

    fun interruptTask(taskID: String, averageClear: Boolean) {
        ALog.i(logTag, "Task:$taskID is interrupted.")
        // The interrupt report is limited to known non-local tasks.
        if (taskMap.containsKey(taskID) && taskMap[taskID]?.isLocalTask == false) {
            tracker.report(taskID, STREAMING_INTERRUPT, taskMap[taskID]?.trackerParams)
        }
        // Set before the scheduler call so notifyTypeTaskUpdate ignores any chunk that arrives
        // from now on; unknown IDs get no flag.
        taskMap[taskID]?.isInterrupted = true
        getScheduler().interrupt(taskID, averageClear)
    }

    fun pauseTask(taskID: String) {
        ALog.i(logTag, "Task:$taskID is pause.")
        getScheduler().pause(taskID)
    }

    fun resumeTask(taskID: String) {
        ALog.i(logTag, "Task:$taskID is resume.")
        getScheduler().resume(taskID)
    }

    fun manualFinishTask(taskID: String) {
        ALog.i(logTag, "Task:$taskID is manual finish.")
        getScheduler().finishManually(taskID)
    }
    /**
     * False for an unknown task.
     */
    fun isTaskInterrupted(taskID: String) = taskMap[taskID]?.isInterrupted == true

    fun addWholeTaskWatcher(watcher: TaskObserver2) {
        ALog.i(logTag, "set whole task watcher")
        getScheduler().setWatcher(watcher)
    }
}
