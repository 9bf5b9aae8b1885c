/*
 * Receives the callbacks of every stream task registered in StreamDataCenter, logs each one and
 * updates the owning dispatcher's shared state. State changes pause or resume the dispatcher's
 * single FPS tracer. onTypingEnd stamps the first time a task reaches it, and a later onTaskStart
 * turns that stamp into a characters-per-second speed, reported at most once per task. The
 * value-returning hooks only log and return the interface defaults.
 */
package com.bytedance.edu.tutor.stream

import com.bytedance.edu.tutor.track.apm.SceneTraceManager
import com.bytedance.edu.tutor.typing.mpc.TypingScoreCalculator
import com.bytedance.edu.tutor.typing.mpc.TypingStrategy
import com.ss.android.agilelogger.ALog

/**
 * Watches every typing task: logs its events, drives the FPS tracer and reports the typing speed.
 */
internal class TaskEventListener(private val impl: TypeWriterDispatcherImpl): TaskObserver2 {
    override fun onTaskStateChanged(task: Task, oldState: TaskState, newState: TaskState) {
        ALog.i("TypeWriterDispatcherImpl", "Task:${task.id} state changed from $oldState to $newState")
        // One tracer spans all tasks, so any task finishing pauses it and any task starting
        // resumes it.
        if (newState == TaskState.FINISH) {
            impl.fpsTracer.pauseTracing()
        }
        if (newState == TaskState.START){
            impl.fpsTracer.resumeTracing()
        }
    }

    override fun onChunkAdded(task: Task, chunk: StreamChunk, eventId: String?) {
        ALog.i("TypeWriterDispatcherImpl", "Task:${task.id} chunk update $chunk, event id:$eventId")
    }

    override fun onTextChunk(task: Task, chunkText: String, typingType: TypingType): Int? {
        ALog.i("TypeWriterDispatcherImpl", "Task:${task.id} text append $chunkText, typing type:$typingType")
        return super.onTextChunk(task, chunkText, typingType)
    }


    override fun onTextChunkTyped(task: Task, chunkText: String, typingType: TypingType): Int? {
        ALog.i("TypeWriterDispatcherImpl", "Task:${task.id} text replace $chunkText, typing type:$typingType")
        return super.onTextChunkTyped(task, chunkText, typingType)
    }

    override fun onTaskDestroy(task: Task) {
        ALog.i("TypeWriterDispatcherImpl", "Task:${task.id} type start")
    }

    override fun onTypingEnd(task: Task, typingType: TypingType) {
        ALog.i("TypeWriterDispatcherImpl", "Task:${task.id} type first char, typing type:$typingType,current:${task.current}")

        // Only the first call per task id sets the stamp, so the duration is measured from the
        // earliest one until recyclerTask clears the entry.
        if(impl.typingTaskStartTimeMap[task.id] == null) {
            impl.typingTaskStartTimeMap[task.id] = System.currentTimeMillis()
        }
    }

    override fun getCacheChunkCount(task: Task, typingType: TypingType): Int? {
        ALog.i("TypeWriterDispatcherImpl", "Task:${task.id} type content start, typing type:$typingType")
        return super.getCacheChunkCount(task, typingType)
    }

    override fun getTypingLength(task: Task, typingType: TypingType): Int? {
        ALog.i("TypeWriterDispatcherImpl", "Task:${task.id} type update, typing type:$typingType")
        return super.getTypingLength(task, typingType)
    }

    override fun onTaskStop(task: Task) {
        ALog.i("TypeWriterDispatcherImpl", "Task:${task.id} type interrupted")
    }

    override fun onTypingStart(task: Task, typingType: TypingType) {
        ALog.i("TypeWriterDispatcherImpl", "Task:${task.id} type content end, typing type:$typingType")
    }

    override fun onTaskStart(task: Task) {
        // Runs only when a stamp exists and the id is not yet in typingEndList, so each task
        // reports once until it is recycled.
        if (impl.typingTaskStartTimeMap[task.id] != null && !impl.typingEndList.contains(task.id)) {
            TypingScoreCalculator.calculate(task.typingTrackData.samples, false, TypingStrategy.UNIFORM)
            impl.typingEndList.add(task.id)
            // Elapsed milliseconds since the stamp that onTypingEnd set.
            val duration = System.currentTimeMillis() - (impl.typingTaskStartTimeMap[task.id] ?: 0L)
            // For example, task.current of 300 after 6000 ms gives 300 * 1000 / 6000 = 50 per
            // second.
            val speed = duration.let {
                task.current.toFloat() * 1000 / it
            }
            // Tasks flagged local are not reported. The scene falls back to 1, the value of
            // TypingScene.Solution, when trackerParams has no typing_scene entry.
            if (!task.isLocalTask) {
                SceneTraceManager.reportEvent(
                    "Typing_Speed", mapOf(
                        "speed" to speed,
                        "scene" to (task.trackerParams["typing_scene"] ?: 1)
                    ))
            }

        }
    }

    override fun onTaskComplete(task: Task) {
        ALog.i("TypeWriterDispatcherImpl", "Task:${task.id} type pause")
    }

}
