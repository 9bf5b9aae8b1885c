/*
 * Implements the typewriter dispatcher by forwarding each task operation to one lazily built
 * StreamDataCenter. On creation, that data center is given a TaskEventListener watching all tasks.
 * The dispatcher also owns the FPS tracer, the per-task start-time map and the reported-task list
 * that the listener reads and writes. recyclerTask drops a task from both the data center and this
 * bookkeeping. startLocalStreamTask builds a timed local task from the same add and interrupt
 * calls.
 */
package com.bytedance.edu.tutor.stream

import com.bytedance.edu.tutor.slardar.plugin.PageFpsTracker
import com.ss.android.agilelogger.ALog
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext
import org.json.JSONException

class TypeWriterDispatcherImpl: TypeWriterDispatcher {


    override fun observer(taskId: String, watcher: TaskObserver2) {
        streamDataCenter.addTaskWatcher(taskId, watcher)
    }

    override fun recyclerObserver(taskId: String, watcher: TaskObserver2) {
        streamDataCenter.removeTaskWatcher(taskId, watcher)
    }

    /**
     * Also clears the speed bookkeeping, so a reused id is stamped and reported afresh.
     */
    override fun recyclerTask(taskId: String, force: Boolean) {
        streamDataCenter.removeTask(taskId, force)
        typingTaskStartTimeMap.remove(taskId)
        typingEndList.remove(taskId)
    }

    override fun appendNewStreamTask(task: StreamTask) {
        streamDataCenter.addTask(task)
    }

    @Throws(JSONException::class)
    override suspend fun updateStreamTask(taskId: String, type: StreamType, content: String, status: StreamStatus, eventId: String) {
        streamDataCenter.append(taskId, type, content, status, eventId)
    }

    override fun finishChunkTask(taskID: String) {
        streamDataCenter.finishTask(taskID)
    }

    override suspend fun manualFinishTypeTask(taskId: String) {
        streamDataCenter.manualFinishTask(taskId)
    }

    override suspend fun startLocalStreamTask(taskId: String, thinkingText: String, normalText: String, normalTypeSpeed: Float, thinkTypeSpeed: Float, delayMs: Long, callback: (Boolean)->Unit) {
        // Refuses an id the data center already holds, or a delay of zero or less, and answers
        // false on the main thread without creating a task.
        if (!contains(taskId) && delayMs > 0) {
            ALog.i("TypeWriterDispatcherImpl", "task id:$taskId try start local stream.")
            withContext(Dispatchers.Default) {
                val task = StreamTaskBuilder(taskId)
                    .withTexts(normalText, thinkingText)
                    .withNormalTypeSpeed(normalTypeSpeed)
                    .withThinkTypeSpeed(thinkTypeSpeed)
                    .build()
                appendNewStreamTask(task)
                try {
                    ALog.i("TypeWriterDispatcherImpl", "task id:$taskId start delay duration:$delayMs")
                    // The local task lives only for delayMs; if the calling coroutine is
                    // cancelled, that surfaces here as an exception.
                    delay(delayMs)
                } catch (e: Exception) {
                    ALog.e("TypeWriterDispatcherImpl", "task id:$taskId start local stream error: ${e.message}")
                    interruptTask(taskId, force = true)
                    // NonCancellable lets the failure callback still run on Main while the
                    // coroutine is being cancelled. Rethrowing afterwards keeps the cancellation
                    // propagating to the caller.
                    withContext(NonCancellable + Dispatchers.Main) {
                        callback(false)
                    }
                    throw e
                }
                ALog.i("TypeWriterDispatcherImpl", "task id:$taskId start local stream finish.")
                // Once the wait ends, the task is force-interrupted, so a local stream always
                // stops when delayMs runs out.
                interruptTask(taskId, force = true)
                withContext(Dispatchers.Main) {
                    callback(true)
                }
            }
        } else {
            ALog.i("TypeWriterDispatcherImpl", "task id:$taskId start local stream error, because task is already exist or $delayMs <= 0.")
            withContext(Dispatchers.Main) {
                callback(false)
            }
        }
    }

    override fun isTaskThinkChunkEnd(taskId: String): Boolean {
        return streamDataCenter.isTaskThinkEnd(taskId)
    }

    override fun isTaskHasContent(taskId: String): Boolean {
        return streamDataCenter.hasTaskContent(taskId)
    }

    override fun contains(taskId: String): Boolean {
        return streamDataCenter.containsTask(taskId)
    }

    override fun interruptTask(taskID: String, force: Boolean) {
        streamDataCenter.interruptTask(taskID, force)
    }

    override fun pauseTask(taskID: String) {
        streamDataCenter.pauseTask(taskID)
    }

    override fun resumeTask(taskID: String) {
        streamDataCenter.resumeTask(taskID)
    }

    override fun isTaskInterrupted(taskID: String): Boolean {
        return streamDataCenter.isTaskInterrupted(taskID)
    }

    /**
     * Built on first use, after construction, so the listener given this already sees fpsTracer
     * and the bookkeeping collections initialised, even though they are declared later.
     */
    private val streamDataCenter: StreamDataCenter by lazy {
        StreamDataCenter().also {
            it.addWholeTaskWatcher(TaskEventListener(this))
        }
    }

    companion object {
    }

    val fpsTracer: PageFpsTracker = PageFpsTracker("Solution_Typing_FPS")
    @JvmField val typingTaskStartTimeMap = ConcurrentHashMap<String, Long>()
    @JvmField val typingEndList = CopyOnWriteArrayList<String>()

}
