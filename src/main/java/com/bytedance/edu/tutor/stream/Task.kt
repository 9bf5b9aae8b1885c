/*
 * Holds the mutable typing state of one streamed answer, which has a thinking part and a content
 * part, each with its own text, typed end, finish flag and speed. syncStreamTask seeds this state
 * once, while state is INIT, from a StreamTask and then moves the task to IDLE or FINISH. After
 * that, updateByChunk grows or replaces the texts chunk by chunk. A single cursor, current, runs
 * across both parts: thinking fills indices up to thinkEnd and content starts after it, and
 * thinkCurrent and contentCurrent work out each part's position from that cursor. Each assignment
 * to state reports the old and new values to the one registered listener.
 */
package com.bytedance.edu.tutor.stream

import com.bytedance.edu.tutor.typing.mpc.TypingHistory
import com.bytedance.edu.tutor.typing.tracker.IndexTracker
import com.bytedance.news.common.service.manager.lookup.getService
import kotlin.jvm.Volatile

/**
 * StreamTask的一些参数，因为实时交互以chunk为单位传来的，所以这个想到使用简单的一些状态对象来接
 *
 */
class Task(
    @Volatile
    var id: String = "",
    //卡顿时间
    @Volatile
    var breakTime: Int = 0,
    //总时间
    @Volatile
    var feedTimeTotal: Int = 0,
    @Volatile
    var isLocalTask: Boolean = false,
    @Volatile
    var typeNextConfig: TypeNextConfig = TypeNextConfig(),
    @Volatile
    var isManualFinished: Boolean = false,
    @Volatile
    var current: Int = 0,
    @Volatile
    var isTypingFirst: Boolean = false,
    @Volatile
    var isSafeChecked: Boolean = false,
    @Volatile
    var isUseInternalCache: Boolean = false,
    @Volatile
    var contentText: String = "",
    @Volatile
    var contentEnd: Int = 0,
    @Volatile
    var isContentFinishChunk: Boolean = false,
    @Volatile
    var typeContentSpeed: Float = 1f,
    @Volatile
    var isContentEndSync: Boolean = false,
    @Volatile
    var thinkText: String = "",
    @Volatile
    var thinkEnd: Int = -1,
    @Volatile
    var isThinkFinishChunk: Boolean = false,
    @Volatile
    var typeThinkSpeed: Float = 1f,
    @Volatile
    var isThinkEndSync: Boolean = false,
    @Volatile
    var typingTrackData: TypingHistory = TypingHistory(),
) : IndexTracker.IndexGetter {
    @Volatile
    var totalAppendCount = 0
    @Volatile
    var breakingCount = 0
    /**
     * Filled from the StreamTask's tracker params in syncStreamTask, which only adds entries and
     * does not clear earlier ones.
     */
    val trackerParams: MutableMap<String, Any?> = mutableMapOf()

    val totalText
        get() = thinkText + contentText
    /**
     * thinkEnd stays -1 when there is no thinking part, so it is clamped to 0 before adding; for
     * example, thinkEnd -1 and contentEnd 40 give 40.
     */
    val totalEnd
        get() = Math.max(thinkEnd, 0) + contentEnd
    /**
     * Clamps the shared cursor into the range 0 to thinkEnd, so a thinkEnd of -1 yields 0; for
     * example, current 50 and thinkEnd 30 give 30 in any state.
     */
    val thinkCurrent: Int
        get() =
            if (isIDLE) {
                if (current >= thinkEnd) {
                    Math.max(0, thinkEnd)
                } else {
                    Math.max(0,  Math.min(current, thinkEnd))
                }
            }
            else  {
                Math.max(0, Math.min(current, thinkEnd))
            }


    /**
     * True only when the cursor has reached thinkEnd, the thinking stream has sent its final
     * chunk, and thinkEnd is positive.
     */
    val isThinkTypeFinish
        get() = thinkCurrent == thinkEnd && isThinkFinishChunk && hasThinkContent

    val hasThinkContent
        get() = thinkEnd > 0
    /**
     * Content positions start one past thinkEnd, so the cursor is shifted back by thinkEnd + 1;
     * with no thinking part (thinkEnd -1) the shift is 0. For example, thinkEnd 30 and current 35
     * give 4.
     */
    val contentCurrent
        get() = if (isIDLE) {
            // In IDLE, a raw cursor at or past contentEnd reports contentEnd itself instead of the
            // shifted value.
            if (current >= contentEnd) {
                Math.max(0, contentEnd)
            } else {
                Math.max(0, current - thinkEnd - 1)
            }
        } else{
            Math.max(0, current - thinkEnd - 1)
        }


    /**
     * Created on first access, with this task as its index source.
     */
    val typingIndexTracker: IndexTracker by lazy { IndexTracker(this) }


    /**
     * Only one observer is kept, and each call to observerTaskStateChange replaces the previous
     * one.
     */
    @Volatile
    private var listener: ((Task, TaskState, TaskState) -> Unit)? = null

    @Volatile
    var state: TaskState = TaskState.INIT
        set(value) {
            val old = field
            field = value
            // Fires after the new value is stored, even when the old and new states are equal.
            listener?.invoke(this, old, field)
        }

    val isRunning
        get() = state == TaskState.START

    val isInterrupted
        get() = state == TaskState.INTERRUPT

    val isPaused
        get() = state == TaskState.PAUSE

    val isStopped
        get() = state == TaskState.FINISH

    val isIDLE
        get() = state == TaskState.IDLE

    /**
     * Returns 0.0 when no feed time was recorded, which avoids dividing by zero; for example,
     * breakTime 200 and feedTimeTotal 1000 give 0.2.
     */
    val breakRate
        get() = if (feedTimeTotal != 0) {
            breakTime.toDouble() / feedTimeTotal
        } else {
            0.0
        }

    fun syncStreamTask(task: StreamTask) {
        // Acts only in INIT; because the method ends by moving to IDLE or FINISH, repeated calls
        // do nothing.
        if (state != TaskState.INIT) {
            return
        }
        // Each chunk overwrites the text of its kind, so the last thinking chunk and the last
        // content chunk in the list decide the result.
        for (chunk in task.chunkList) {
            if (chunk.isThinkingChunk()) {
                thinkText = chunk.totalText
                // Uses the cached layout end for this id, capped at the text length, when one
                // exists; otherwise the whole text length becomes the end.
                val end = getService<CommonStreamCache>()?.typingEnd(id, TypingType.THINKING)
                if (end == null) {
                    //没拿到排版终点
                    thinkEnd = thinkText.length
                } else {
                    //真实排版终点
                    syncTaskEndByTypingLayout(TypingType.THINKING, Math.min(end, thinkText.length))
                }
                isThinkFinishChunk = chunk.isChunkEnd()
            } else {
                contentText = chunk.totalText
                val end = getService<CommonStreamCache>()?.typingEnd(id, TypingType.NORMAL)
                if (end == null) {
                    //没拿到排版终点
                    contentEnd = contentText.length
                } else {
                    //真实排版终点
                    syncTaskEndByTypingLayout(TypingType.NORMAL, Math.min(end, contentText.length))
                }
                isContentFinishChunk = chunk.isChunkEnd()
            }
        }

        typeContentSpeed = task.normalTypeSpeed
        typeThinkSpeed = task.thinkTypeSpeed
        isLocalTask = task.isLocalTask
        trackerParams.putAll(task.trackerParams)
        isUseInternalCache = task.isUseInternalCache
        task.typeNextConfig?.also {
            typeNextConfig = TypeNextConfig(it.mode, it.any)
        }
        // A remote stream that has already ended starts as FINISH, while local tasks and open
        // streams start as IDLE.
        state = if (task.isStreamEnd() && !isLocalTask) {
            TaskState.FINISH
        } else {
            TaskState.IDLE
        }
    }

    /**
     * [Global] 更新流式状态信息
     */
    fun updateByChunk(chunk: StreamChunk, realEnd:Int? = null) {
        // STREAMING appends currentString to the chunk's totalText, and OVERWRITE replaces the
        // text with currentString alone; in both cases a given realEnd overrides the text length.
        // STOP only marks that part as finished, and other statuses are ignored.
        when (chunk.streamStatus) {
            StreamStatus.STREAMING -> {
                if (chunk.isThinkingChunk()) {
                    thinkText = chunk.totalText + chunk.currentString
                    thinkEnd = realEnd ?: thinkText.length
                } else {
                    contentText = chunk.totalText + chunk.currentString
                    contentEnd = realEnd ?: contentText.length
                }
            }

            StreamStatus.OVERWRITE -> {
                if (chunk.isThinkingChunk()) {
                    thinkText = chunk.currentString
                    thinkEnd = realEnd ?: thinkText.length
                } else {
                    contentText = chunk.currentString
                    contentEnd = realEnd ?: contentText.length
                }
            }
            StreamStatus.STOP -> {
                if (chunk.isThinkingChunk()) {
                    isThinkFinishChunk = true
                } else {
                    isContentFinishChunk = true //流传输结束
                }
            }

            else -> {}
        }
    }


    /**
     * Applies a layout end at most once per part, because the flag blocks later calls; for NORMAL
     * the thinkEnd parameter is written to contentEnd. updateByChunk does not check these flags.
     */
    fun syncTaskEndByTypingLayout(typingType: TypingType, thinkEnd: Int) {
        if (typingType == TypingType.THINKING) {
            if (isThinkEndSync) {
                return
            }
            isThinkEndSync = true
            this.thinkEnd = thinkEnd
        } else {
            if (isContentEndSync) {
                return
            }
            isContentEndSync = true
            contentEnd = thinkEnd
        }
    }

    /**
     * A finished task stays finished and returns false. Any other state, including INIT, becomes
     * INTERRUPT and notifies the listener.
     */
    fun interrupt(): Boolean {
        if (state == TaskState.FINISH) {
            return false
        }
        state = TaskState.INTERRUPT
        return true
    }

    fun observerTaskStateChange(listener: (Task, TaskState, TaskState) -> Unit) {
        this.listener = listener
    }

    /**
     * Reports the cursor only while the task is running; interrupted or local tasks, and every
     * other state, yield -1.
     */
    override fun getTypingIndexForTracker(): Int{
        if (isInterrupted || isLocalTask){
            return -1
        }
        if (isRunning){//run状态上报当前的
            return current
        }

        return -1

    }



    override fun toString(): String {
        return "Task(\n" +
                "id='$id'\n" +
                "breakTime=$breakTime\n" +
                "feedTimeTotal=$feedTimeTotal\n" +
                "isLocalTask=$isLocalTask\n" +
                "typeNextConfig=$typeNextConfig\n" +
                "isManualFinished=$isManualFinished\n" +
                "current=$current\n" +
                "isTypingFirst=$isTypingFirst\n" +
                "isSafeChecked=$isSafeChecked\n" +
                "contentText='$contentText'\n" +
                "contentEnd=$contentEnd\n" +
                "isContentFinishChunk=$isContentFinishChunk\n" +
                "typeContentSpeed=$typeContentSpeed\n" +
                "isContentEndSync=$isContentEndSync\n" +
                "thinkText='$thinkText'\n" +
                "hasThinkContent=$hasThinkContent\n" +
                "isThinkTypeFinish=$isThinkTypeFinish\n" +
                "thinkEnd=$thinkEnd\n" +
                "isThinkFinishChunk=$isThinkFinishChunk\n" +
                "typeThinkSpeed=$typeThinkSpeed\n" +
                "isThinkEndSync=$isThinkEndSync\n" +
                "totalText='$totalText'\n" +
                "totalEnd=$totalEnd\n" +
                "isRunning=$isRunning\n" +
                "isInterrupted=$isInterrupted\n" +
                "isStopped=$isStopped\n" +
                "breakRate=$breakRate\n" +
                "state=$state\n" +
                ")"
    }
}
