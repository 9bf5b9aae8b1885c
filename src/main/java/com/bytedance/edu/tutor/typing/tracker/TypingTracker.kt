/*
 * Sends analytics events for streaming and typing progress through TutorEventTracker, each with a
 * JSON payload. The stream and typing-event methods first merge optional extra fields, then set
 * task_id and the local time in milliseconds as a string, so these two keys replace any same-named
 * extras. A scene comes either from a string or from a task's tracker params, and an Unknown scene
 * makes breaking-rate and char tracking do nothing. Char tracking launches a coroutine on the
 * default dispatcher that samples an IndexTracker at fixed elapsed seconds and reports each sample
 * through trackTypingChars.
 */
package com.bytedance.edu.tutor.typing.tracker

import android.content.Context
import com.bytedance.edu.tutor.TutorEventTracker
import com.bytedance.edu.tutor.framework.base.vm.launchCoroutine
import com.bytedance.edu.tutor.json.putAll
import com.bytedance.edu.tutor.stream.StreamEvent
import com.bytedance.edu.tutor.stream.Task
import com.bytedance.edu.tutor.stream.TypingEvent
import com.bytedance.edu.tutor.tools.AppContextHolder
import com.ss.android.agilelogger.ALog
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import org.json.JSONObject

object TypingTracker {
    /**
     * Created on first use; nothing in this object cancels it, so a sampling coroutine ends only
     * when its schedule finishes or the index turns negative.
     */
    private val scope: CoroutineScope by lazy { CoroutineScope(Dispatchers.Default) }

    fun trackStreamingFirstChunk(trackId: String, auxInfo: Map<String, Any>? = null) {
        val params: JSONObject = JSONObject()
        auxInfo?.let {
            params.putAll(it)
        }
        // Written after the extras, so a task_id inside auxInfo is overwritten by trackId.
        params.put("task_id", trackId)
        params.put("local_time_ms", System.currentTimeMillis().toString())
        TutorEventTracker.trackEvent(
            StreamEvent.STREAMING_FIRST_CHUNK.event,
            params,
            context = AppContextHolder.getAppContext() as Context
        )
    }

    /**
     * Builds the same payload as the first-chunk event and differs only in the event name.
     */
    fun trackStreamingFinish(trackId: String, auxInfo: Map<String, Any>? = null) {
        val params: JSONObject = JSONObject()
        auxInfo?.let {
            params.putAll(it)
        }
        params.put("task_id", trackId)
        params.put("local_time_ms", System.currentTimeMillis().toString())
        TutorEventTracker.trackEvent(
            StreamEvent.STREAMING_FINISH.event,
            params,
            context = AppContextHolder.getAppContext() as Context
        )
    }

    fun trackTypingEvent(trackId: String, event: TypingEvent, auxInfo: Map<String, Any>? = null) {
        val params: JSONObject = JSONObject()
        auxInfo?.let {
            params.putAll(it)
        }
        params.put("task_id", trackId)
        params.put("local_time_ms", System.currentTimeMillis().toString())
        // Uses the event's own name, so one method serves every TypingEvent value.
        TutorEventTracker.trackEvent(event.event, params, context = AppContextHolder.getAppContext() as Context)
    }

    /**
     * Branches are checked in order by substring, so a string holding both "deepAnalysis" and
     * "deepThinking" yields Analysis; for example "page_deepThinking" yields DeepThink and ""
     * yields Unknown.
     */
    fun String.parseScene(): TypingScene {
        return when {
            contains("quicklyAnalysis") -> TypingScene.Analysis
            contains("deepAnalysis") -> TypingScene.Analysis
            contains("deepThinking") -> TypingScene.DeepThink
            else -> TypingScene.Unknown
        }
    }

    fun Task.sceneFromTask(): TypingScene {
        // Only the exact string values "1" and "2" select a scene; a missing key or any other
        // value gives Unknown.
        return when (trackerParams["typing_scene"]) {
            "1" -> TypingScene.Analysis
            "2" -> TypingScene.DeepThink
            else -> TypingScene.Unknown
        }
    }

    enum class TypingScene {
        Unknown,
        Analysis,
        DeepThink
    }

    enum class TypingVersion {
        V1,
        V2
    }

    fun trackBreakingRate(breakingRate: Float, scene: TypingScene, version: TypingVersion) {
        // Unknown scenes are dropped before logging, so neither a log line nor an event is
        // produced.
        if (scene == TypingScene.Unknown) return
        val params = JSONObject()
        // The rate is sent exactly as given, with no range check or rounding.
        params.put("breaking_rate", breakingRate)
        params.put("scene", scene.name)
        params.put("version", version.name)
        ALog.i(
            "TypingTracker",
            "trackBreakingRate, breakingRate: $breakingRate, scene: ${scene.name}, version: ${version.name}"
        )
        TutorEventTracker.trackEvent(
            "typing_breaking_rate",
            params,
            context = AppContextHolder.getAppContext() as Context
        )
    }

    // Samples the typing index at fixed points in time (seconds since start) and stops once the index is gone
    fun startTypingCharsTracking(scene: TypingScene, version: TypingVersion, indexTracker: IndexTracker) {
        // Also covered by the else branch below; this return just skips the when for Unknown.
        if (scene == TypingScene.Unknown) return
        when (scene) {
            TypingScene.Analysis -> {
                // The delays of 2, 3, 5 and 5 seconds add up to samples at 2, 5, 10 and 15 seconds
                // after the call, and those totals are what gets sent as duration.
                scope.launchCoroutine {
                    delay(2000L)
                    val index = indexTracker.currentIndex()
                    // A negative index, for example -1 after the getter has been collected, ends
                    // the coroutine, so no later sample is sent either.
                    if (index < 0) return@launchCoroutine
                    trackTypingChars(index, 2, scene, version)
                    delay(3000L)
                    val index2 = indexTracker.currentIndex()
                    if (index2 < 0) return@launchCoroutine
                    trackTypingChars(index2, 5, scene, version)
                    delay(5000L)
                    val index3 = indexTracker.currentIndex()
                    if (index3 < 0) return@launchCoroutine
                    trackTypingChars(index3, 10, scene, version)
                    delay(5000L)
                    val index4 = indexTracker.currentIndex()
                    if (index4 < 0) return@launchCoroutine
                    trackTypingChars(index4, 15, scene, version)
                }
            }
            TypingScene.DeepThink -> {
                scope.launchCoroutine {
                    // The delays of 5, 5, 10 and 30 seconds give samples at 5, 10, 20 and 50
                    // seconds, a longer window than the Analysis schedule.
                    delay(5000L)
                    val index = indexTracker.currentIndex()
                    if (index < 0) return@launchCoroutine
                    trackTypingChars(index, 5, scene, version)
                    delay(5000L)
                    val index2 = indexTracker.currentIndex()
                    if (index2 < 0) return@launchCoroutine
                    trackTypingChars(index2, 10, scene, version)
                    delay(10000L)
                    val index3 = indexTracker.currentIndex()
                    if (index3 < 0) return@launchCoroutine
                    trackTypingChars(index3, 20, scene, version)
                    delay(30000L)
                    val index4 = indexTracker.currentIndex()
                    if (index4 < 0) return@launchCoroutine
                    trackTypingChars(index4, 50, scene, version)
                }
            }
            else -> Unit
        }
    }

    /**
     * The duration argument is the elapsed-second label chosen by the scheduler, not a measured
     * time; the index is sent unchanged.
     */
    fun trackTypingChars(index: Int, duration: Int, scene: TypingScene, version: TypingVersion) {
        val params = JSONObject()
        params.put("index", index)
        params.put("duration", duration)
        params.put("scene", scene.name)
        params.put("version", version.name)
        ALog.i(
            "TypingTracker",
            "trackTypingChars, index: $index, duration: $duration, scene: ${scene.name}, version: ${version.name}"
        )
        TutorEventTracker.trackEvent(
            "typing_chars",
            params,
            context = AppContextHolder.getAppContext() as Context
        )
    }
}
