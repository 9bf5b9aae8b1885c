/*
 * Declares the reporting contract for stream tasks: typing and stream events sent per task ID, a
 * one-time first-chunk event, and clearing a task's reporting state.
 */
package com.bytedance.edu.tutor.stream

import org.json.JSONException

interface StreamReporter {

    fun report(taskID: String, event: TypingEvent, params: Map<String, Any?>?)

    fun report(taskID: String, event: StreamEvent, params: Map<String, Any?>?)

    @Throws(JSONException::class)
    fun reportFirstChunk(taskID: String, params: Map<String, Any?>?)

    fun clearTask(taskID: String)
}
