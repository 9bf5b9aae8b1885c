/*
 * Tracks the timing of the current TTS sentence against incoming mic chunks and only logs how they
 * line up. reset opens a sentence, enqueueTtsData sets its start and end from each part and
 * records gaps, onTtsFirstFrame shifts it to the real first frame, and onPause/onResume push its
 * end back by the paused time. onMicData checks each chunk against the previous one and logs the
 * sentence timeline when the consume result changes. Times are compared with
 * System.currentTimeMillis, so all of them share the epoch-millisecond base.
 */
package com.valreria.audio.call.aec

import com.valreria.audio.call.log.LoggerProxy
import java.util.concurrent.CopyOnWriteArrayList

/**
 * Aec Consume Tracker
 */
class AecConsumeTracker(private val enabled: Boolean) {
    companion object {
        const val TAG = "Aec_Consume"
    }

    // rt
    private var pauseStartMs: Long? = null
    private var resumeMs: Long? = null
    /**
     * Starts true, so enqueueTtsData refuses parts until reset clears it.
     */
    private var ttsEnded: Boolean = true

    // saved tts data
    private var sentenceStartMs: Long? = null   // if start.ms > 0 , means sentence started, opposite is not
    private var sentenceEndMs: Long? = null  // if end.ms != null , means sentence ended, opposite is not
    /**
     * Each pair is (sentence end, next part start) for a part that began after a silent stretch.
     */
    private var gaps = CopyOnWriteArrayList<Pair<Long, Long>>()
    /**
     * -1 until onTtsFirstFrame; while a sentence has started and this is <= 0, onMicData skips its
     * checks.
     */
    private var firstFrameMs: Long = -1

    // last audio
    private var lastAudioStartMs: Long = 0
    /**
     * Bounds of the last mic chunk onMicData stored; 0 means none yet.
     */
    private var lastAudioEndMs: Long = 0
    /**
     * Compared by reference, so a new object with the same message still counts as a change.
     */
    private var lastResult: AecConsumeResult? = null


    /**
     * TTS 事件
     */

    // tts data

    fun reset() {
        // reset
        sentenceStartMs = 0
        // Start 0, not null, makes the next enqueueTtsData take the first-part branch; pause and
        // last-audio state are kept, and enabled is not checked here.
        sentenceEndMs = null
        ttsEnded = false
        gaps.clear()
        firstFrameMs = -1

        // log
        LoggerProxy.i(TAG, "[Ref] TTS Start")
    }

    /**
     * Keeps the sentence length but moves it to real playback: start 1000, end 3000 and a first
     * frame at 1200 give duration 200, so start becomes 1200 and end 3200. firstFrameMs is set
     * before the checks, so onMicData stops skipping even if nothing is shifted.
     */
    fun onTtsFirstFrame(ms: Long) {
        if (!enabled) return
        firstFrameMs = ms
        val start = sentenceStartMs
        val end = sentenceEndMs
        if (start == null || start <= 0) {
            LoggerProxy.e(TAG, "[Ref][ERROR] TTS First Frame; but no sentence")
            return
        }

        val duration = ms - start
        // A first frame at or before the queued start changes nothing.
        if (duration <= 0) {
            LoggerProxy.e(TAG, "[Ref][ERROR] TTS First Frame; ahead of start")
            return
        }
        // refine start
        sentenceStartMs = ms
        // update end
        if (end != null) {
            sentenceEndMs = end + duration
        }

        LoggerProxy.i(TAG, "[Ref] First Frame[${TimeFormatter.format(ms)}], gap:$duration")
    }

    /**
     * Closes the sentence: enqueueTtsData refuses parts until the next reset, while start and end
     * stay for the timeline logs.
     */
    fun onTtsEnd() {
        // rt
        val start = sentenceStartMs
        val end = sentenceEndMs
        ttsEnded = true
        if (start != null && end != null) {
            // log
            LoggerProxy.i(TAG, "[Ref] TTS End[${TimeFormatter.format(start)} - " +
                    "${TimeFormatter.format(end)}][${end - start}]")
        } else {
            LoggerProxy.e(TAG, "[Ref][ERROR] TTS End; but no sentence")
        }
    }

    /**
     * Each later part moves the end to its own end; a part beginning after the end adds a gap,
     * e.g. end 3000 and part 3500–4000 add (3000, 3500) and set end 4000.
     */
    fun enqueueTtsData(data: RefDataFrame) {
        val start = sentenceStartMs
        val end = sentenceEndMs

        if (start == null || ttsEnded) {
            LoggerProxy.e(TAG, "[ERROR][Ref][enqueueTtsData] but no start sentence")
            return
        }

        // Start 0 or a null end means reset has run but no part has arrived, so this part opens
        // the sentence.
        if (start == 0L || end == null) {
            // start sentence
            sentenceStartMs = data.startTimeMs
            sentenceEndMs = data.endTimeMs

            // log
            LoggerProxy.i(TAG, "[Ref][SentenceStart]" +
                    "[${TimeFormatter.format(data.startTimeMs)} - ${TimeFormatter.format(data.endTimeMs)}][${data.endTimeMs - data.startTimeMs}]")

            // ahead audio end
            if (data.startTimeMs < lastAudioEndMs) {
                // A first part starting before the last mic chunk ended is only logged; its times
                // are still used.
                val message = formatRanges(
                    listOf(
                        "[last-audio-start:${TimeFormatter.format(lastAudioStartMs)}" to lastAudioStartMs,
                        "last-audio-end:${TimeFormatter.format(lastAudioEndMs)}]" to lastAudioEndMs,
                        "[sentence-start:${TimeFormatter.format(data.startTimeMs)}" to data.startTimeMs,
                        "sentence-end:${TimeFormatter.format(data.endTimeMs)}]" to data.endTimeMs
                    )
                )
                LoggerProxy.e(TAG, "[Ref][ERROR][START][TTS DELAY], $message")

            }
        } else {
            // delay begin
            if (data.startTimeMs < lastAudioEndMs) {
                // delay pair
                val message = formatRanges(
                    listOf(
                        "[last-audio-start:${TimeFormatter.format(lastAudioStartMs)}" to lastAudioStartMs,
                        "last-audio-end:${TimeFormatter.format(lastAudioEndMs)}]" to lastAudioEndMs,
                        "[sentence-start:${TimeFormatter.format(start)}" to start,
                        "sentence-end:${TimeFormatter.format(end)}]" to end,
                        "[new-part-start:${TimeFormatter.format(data.startTimeMs)}" to data.startTimeMs,
                        "new-part-end:${TimeFormatter.format(data.endTimeMs)}]" to data.endTimeMs
                    )
                )
                // The delay case is tested first, so a part that also leaves a gap after the
                // sentence end records no gap.
                LoggerProxy.e(TAG, "[Ref][ERROR][CONTINUE][TTS DELAY], $message")

            } else if (end < data.startTimeMs) {
                // if this part not-started yet, gap it
                gaps.add(end to data.startTimeMs)
                // log
                val message = formatRanges(
                    listOf(
                        "[last-audio-start:${TimeFormatter.format(lastAudioStartMs)}" to lastAudioStartMs,
                        "last-audio-end:${TimeFormatter.format(lastAudioEndMs)}]" to lastAudioEndMs,
                        "[sentence-start:${TimeFormatter.format(start)}" to start,
                        "sentence-end:${TimeFormatter.format(end)}]" to end,
                        "[new-part-start:${TimeFormatter.format(data.startTimeMs)}" to data.startTimeMs,
                        "new-part-end:${TimeFormatter.format(data.endTimeMs)}]" to data.endTimeMs
                    )
                )
                LoggerProxy.e(TAG, "[Ref][ERROR][CONTINUE][TTS GAP], $message")
            } else {
                // Contiguous or overlapping part. The end below always becomes data.endTimeMs, so an
                // overlapping part ending earlier shortens the sentence.
                val message = formatRanges(
                    listOf(
                        "[last-audio-start:${TimeFormatter.format(lastAudioStartMs)}" to lastAudioStartMs,
                        "last-audio-end:${TimeFormatter.format(lastAudioEndMs)}]" to lastAudioEndMs,
                        "[sentence-start:${TimeFormatter.format(start)}" to start,
                        "sentence-end:${TimeFormatter.format(end)}]" to end,
                        "[new-part-start:${TimeFormatter.format(data.startTimeMs)}" to data.startTimeMs,
                        "new-part-end:${TimeFormatter.format(data.endTimeMs)}]" to data.endTimeMs
                    )
                )
                LoggerProxy.i(TAG, "[Ref][CONTINUE], $message")
            }

            // update sentence end
            sentenceEndMs = data.endTimeMs
        }
    }

    /**
     * Mic 事件
     */

    // mic data
    fun onMicData(audioStart: Long, audioEnd: Long, result: AecConsumeResult) {
        // Chunks between sentence start and first frame are only warned about and return before
        // lastAudio and lastResult are updated.
        if (enabled && (sentenceStartMs ?: 0) > 0 && firstFrameMs <= 0) {
            val message =
                formatRanges(
                    listOf(
                        "[audio-start:${TimeFormatter.format(audioStart)}" to audioStart,
                        "audio-end:${TimeFormatter.format(audioEnd)}]" to audioEnd,
                    )
                )
            LoggerProxy.w(
                TAG,
                "[Mic][aheadFirstFrame]【${result.message}】$message"
            )
            return
        }
        // log consume result if state changed
        if (lastAudioEndMs > audioStart) {
            // A chunk starting before the previous one ended, e.g. 110–130 after 100–120, is
            // logged yet still replaces the stored chunk below.
            LoggerProxy.e(
                TAG,
                "[Mic][WRONG SCOPE], LAST[${TimeFormatter.format(lastAudioStartMs)} - " +
                        "${TimeFormatter.format(lastAudioEndMs)}]【${lastResult?.message}】, " +
                        "NEW[${TimeFormatter.format(audioStart)} - ${
                            TimeFormatter.format(audioEnd)
                        }]【${result.message}】"
            )
        } else {
            // Otherwise the full timeline is logged only when the result object changes.
            if (lastResult !== result) {
                val message = formatRanges(
                    buildTimeline() + listOf(
                        "[audio-start:${TimeFormatter.format(audioStart)}" to audioStart,
                        "audio-end:${TimeFormatter.format(audioEnd)}]" to audioEnd,
                    )
                )
                LoggerProxy.i(
                    TAG,
                    "[Mic]【${result.message}】$message "
                )
            }
        }
        lastAudioStartMs = audioStart
        lastAudioEndMs = audioEnd
        lastResult = result
    }

    /**
     * RT
     */

    // Pause
    fun onPause() {
        // if end.ms == null , means ai speaking is over
        val now = System.currentTimeMillis()
        // The wall-clock stamp is compared with sentenceEndMs, so sentence times must be epoch
        // milliseconds.
        if (now >= (sentenceEndMs ?: 0)) return
        pauseStartMs = now
        val message = formatRanges(buildTimeline() + listOf("[pause:${TimeFormatter.format(now)}]" to now))
        LoggerProxy.i(TAG, "[Pause] $message")
    }

    // Resume, shifts the sentence end by the paused duration
    fun onResume(ms: Long) {
        if (pauseStartMs != null) {
            val start = pauseStartMs ?: return
            val end = sentenceEndMs ?: return
            if (start >= end) return
            resumeMs = ms
            // Pause at 2000, end 5000 and resume at 2600 give end 5600; a pause at or after the
            // end shifts nothing.
            sentenceEndMs = end + (ms - start)
            val message = formatRanges(
                buildTimeline() +
                        listOf(
                            "[pause:${TimeFormatter.format(start)}]" to start,
                            "[resume:${TimeFormatter.format(ms)}]" to ms
                        )
            )
            LoggerProxy.i(TAG, "[Resume] $message")
        }
    }

    private fun formatRanges(list: List<Pair<String, Long>>): String {
        // sortedBy is stable, so labels with equal times keep their passed order, keeping a start
        // label before its end.
        return list.sortedBy { it.second }.joinToString(" - ") { it.first }
    }

    /**
     * 构建时间线
     */
    private fun buildTimeline(): List<Pair<String, Long>> {
        // Gathers the sentence points when both ends are set, each gap in raw milliseconds, and
        // the last mic chunk once its start is above 0; callers append their own points for
        // formatRanges.
        val start = sentenceStartMs
        val end = sentenceEndMs
        val curSentence = if (start != null && end != null) {
            listOf(
                "[sentence-start:${TimeFormatter.format(start)}" to start,
                "sentence-end:${TimeFormatter.format(end)}]" to end
            )
        } else emptyList()
        val gaps = mutableListOf<Pair<String, Long>>()
        this.gaps.forEach {
            val list = listOf(
                "[gap-start:${it.first}" to it.first,
                "gap-end:${it.second}]" to it.second
            )
            gaps.addAll(list)
        }
        val pre = curSentence + gaps
        val last = if (lastAudioStartMs > 0) {
            pre.plus(
                listOf(
                    "[last-audio-start:${TimeFormatter.format(lastAudioStartMs)}" to lastAudioStartMs,
                    "last-audio-end:${TimeFormatter.format(lastAudioEndMs)}]" to lastAudioEndMs,
                )
            )
        } else pre
        return last
    }

}
