/*
 * Turns stream and typing events into tracker events, each a JSON object built from the caller's
 * params, the task ID, the local time in milliseconds and any subclass extras. Two sets of task
 * IDs limit the first-chunk event and the finish event to one report per task. clearTask resets
 * both limits for a task ID, so a reused ID can report them again.
 */
package com.bytedance.edu.tutor.stream

import com.bytedance.edu.tutor.TutorEventTracker
import com.bytedance.edu.tutor.json.putAll
import com.bytedance.edu.tutor.tools.AppContextHolder
import org.json.JSONException
import org.json.JSONObject

open class StreamReporterImpl : StreamReporter {

    // Tasks whose first chunk has already been reported
    private val startedTaskIds = mutableSetOf<String>()

    // Tasks whose finish event has already been reported
    private val finishedTaskIds = mutableSetOf<String>()

    override fun report(taskID: String, event: TypingEvent, params: Map<String, Any?>?) {
        JSONObject().apply {
            params?.let { putAll(it) }
            // JSONObject.put replaces any task_id or local_time_ms key that params already
            // carried.
            put("task_id", taskID)
            put("local_time_ms", System.currentTimeMillis().toString())
            // Extras are added last, after the caller's params and the fixed keys.
            putAll(getExtraParams())
        }.let { TutorEventTracker.trackEvent(event.event, it, context = AppContextHolder.context) }
    }

    @Throws(JSONException::class)
    override fun reportFirstChunk(taskID: String, params: Map<String, Any?>?) {
        // The ID is marked before sending, so a second call for the same task returns early even
        // if this one throws.
        if (startedTaskIds.contains(taskID)) return
        startedTaskIds.add(taskID)
        JSONObject().apply {
            params?.let { putAll(it) }
            put("task_id", taskID)
            put("local_time_ms", System.currentTimeMillis().toString())
            putAll(getExtraParams())
        }.let {
            TutorEventTracker.trackEvent(
                StreamEvent.STREAMING_FIRST_CHUNK.event,
                it,
                context = AppContextHolder.context
            )
        }
    }

    override fun report(taskID: String, event: StreamEvent, params: Map<String, Any?>?) {
        // Only STREAMING_FINISH is limited to one report per task; every other StreamEvent is sent
        // each time.
        if (event == StreamEvent.STREAMING_FINISH) {
            if (finishedTaskIds.contains(taskID)) return
            finishedTaskIds.add(taskID)
        }
        JSONObject().apply {
            params?.let { putAll(it) }
            put("task_id", taskID)
            put("local_time_ms", System.currentTimeMillis().toString())
            putAll(getExtraParams())
        }.let { TutorEventTracker.trackEvent(event.event, it, context = AppContextHolder.context) }
    }

    /**
     * Empty by default; a subclass overrides this to add the same extra keys to every event this
     * class sends.
     */
    open fun getExtraParams(): Map<String, Any> {
        return emptyMap()
    }

    /**
     * Both limits are lifted, so the next first-chunk and finish reports for this ID are sent
     * again.
     */
    override fun clearTask(taskID: String) {
        finishedTaskIds.remove(taskID)
        startedTaskIds.remove(taskID)
    }

    companion object
}
