/*
 * Defines the callbacks a stream task sends to observers: task lifecycle and state changes, chunk
 * arrival, text chunks and typing start and end. It also lets observers answer queries about typed
 * length and cached chunk count.
 */
package com.bytedance.edu.tutor.stream

/**
 * Every callback has a default, so implementers override only what they need.
 */
interface TaskObserver2 {
    fun onTaskStart(task: Task) {}
    fun onTaskStop(task: Task) {}
    fun onTaskComplete(task: Task) {}
    fun onChunkAdded(task: Task, chunk: StreamChunk, chunkTypingType: String?) {}
    /**
     * Length and count queries default to 0, while the text-chunk callbacks below default to null.
     */
    fun getTypingLength(task: Task, typingType: TypingType): Int? = 0
    fun getCacheChunkCount(task: Task, typingType: TypingType): Int? = 0

    fun onTextChunk(task: Task, chunkText: String, typingType: TypingType): Int? = null
    fun onTextChunkTyped(task: Task, chunkText: String, typingType: TypingType): Int? = null

    fun onTypingStart(task: Task, typingType: TypingType) {}
    fun onTypingEnd(task: Task, typingType: TypingType) {}
    fun onTaskDestroy(task: Task) {}
    fun onTaskStateChanged(task: Task, oldState: TaskState, newState: TaskState) {}
}
