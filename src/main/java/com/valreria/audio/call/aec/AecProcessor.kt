/*
 * Aligns playback (reference) audio with microphone audio in time and hands each mic frame, paired
 * with a matching reference slice, to AecEngine. cacheRefData stamps each playback chunk with a
 * wall-clock start and end and queues it. onMicData gives each mic frame a time window, copies the
 * reference bytes falling inside it into a zero-filled buffer, and queues the pair for the engine.
 * pendingFrame carries a partly used or future reference frame between mic frames, and pause,
 * resume, unMute, clear and onFirstFrame re-anchor or re-stamp this timeline.
 */
package com.valreria.audio.call.aec

import android.media.AudioFormat
import android.media.AudioRecord
import com.valreria.audio.call.FlowAVKit
import com.valreria.audio.call.log.LoggerProxy
import com.valreria.im.internal.util.launchInScope
import com.alroren.audiosdk.structures.SAMICoreVoiceAssistantAudioData
import java.util.concurrent.ConcurrentLinkedQueue

class AecProcessor : AecProcessor2 {
    val engine = AecEngine()

    private var sessionId = ""
    private val recordConfig = FlowAVKit.createRecordConfig(true)
    private val playConfig = FlowAVKit.createPlayConfig(true)
    private val tag = "AecProcessor" + hashCode()

    private var initialized = false

    private var hasWritten = false

    private var skipAec = false

    private val refQueue = ConcurrentLinkedQueue<RefDataFrame>()

    /**
     * End of the last mic window in ms; -1 makes the next mic frame anchor to the current wall
     * clock.
     */
    private var lastEndTime = -1L
    private var lastTimestamp = -1L
    private var lastDataLength = -1
    private var channelCount = 1
    private var bufferTimeMs: Int = 0
    private var refDataSize: Int = 0

    private val micQueue = ConcurrentLinkedQueue<SAMICoreVoiceAssistantAudioData>()

    private val optConfig = FlowAVKit.depend.debugConfig

    private var firstFrameTime: Long = -1L
    /**
     * When positive, frames queued before the resume marker are re-stamped to play back to back
     * from this time.
     */
    private var resumeTime: Long = -1L
    private var nextStartTime = -1L

    private var pendingFrame : RefDataFrame? = null

    private val reporter : AecConsumeTracker? = if (optConfig.isLogEnable) AecConsumeTracker(
        optConfig.audioPlayDelayOpt
    ) else null

    init {
        LoggerProxy.info(tag, "<init> optConfig: $optConfig")
    }

    override fun init(onAudioDataReceived: (ByteArray?) -> Unit) {
        if (initialized) {
            LoggerProxy.info(tag, "[init] return, already init")
            return
        }
        engine.start(onAudioDataReceived)
        initialized = true
        val audioBufferSize = recordConfig.let {
            AudioRecord.getMinBufferSize(it.sampleRate, it.channel, it.format)
        }
        val unitSize = if (recordConfig.format == AudioFormat.ENCODING_PCM_16BIT) 2 else 1
        channelCount = if (recordConfig.channel == AudioFormat.CHANNEL_IN_STEREO) 2 else 1
        // Example: a 3840-byte minimum buffer at 16000 Hz, 16-bit stereo gives 3840*1000/16000/2/2
        // = 60 ms, and at 24000 Hz playback refDataSize is 60*24000*2/1000 = 2880.
        bufferTimeMs = audioBufferSize * 1000 / recordConfig.sampleRate / unitSize / channelCount
        refDataSize = bufferTimeMs * playConfig.sampleRate * unitSize / 1000
        LoggerProxy.info(tag, "[init] audioBufferSize:$audioBufferSize, totalTimeInMs$bufferTimeMs, refDataSize$refDataSize")
    }

    @Synchronized
    override fun cacheRefData(originData: ByteArray) {
        if (!initialized || !engine.ready) {
            LoggerProxy.info(tag, "[RefData] return, init:$initialized")
            return
        }
        var nowTime = System.currentTimeMillis()
        val durationTime = refDurationMs(originData)
        // Chunks arriving faster than real time are laid end to end: a 100 ms chunk at 1000 gets
        // [1000,1100], one arriving at 1020 gets [1100,1200], and one arriving at 1300 gets
        // [1300,1400].
        if (nextStartTime == -1L) {
            nextStartTime = nowTime + durationTime
        } else {
            if (nowTime < nextStartTime) {
                nowTime = nextStartTime
            }
            nextStartTime = nowTime + durationTime
        }
        val frameData = RefDataFrame(
            startTimeMs = nowTime,
            endTimeMs = nowTime + durationTime,
            data = originData,
        )
        reporter?.enqueueTtsData(frameData)
        refQueue.offer(frameData)
    }

    override fun onMicData(data: ByteArray) {
        val scaData = calculateRefData(data)
        if (scaData == null) {
            return
        }
        micQueue.offer(scaData)
        engine.triggerProcess()
    }

    fun calculateRefData(data: ByteArray): SAMICoreVoiceAssistantAudioData? {
        if (!initialized || skipAec || !engine.ready) {
            LoggerProxy.info(tag, "[calculateRefData] return, init:$initialized, skipAec: $skipAec, model is init: ${engine.ready}")
            return null
        }
        val nowTime = System.currentTimeMillis()
        val micDuration = micDurationMs(data)
        if (micDuration <= 0) return null

        // align the start time to the mic frame duration
        var start = 0L
        if (lastEndTime == -1L) {
            start = nowTime

            LoggerProxy.info(tag, "[calculateRefData] lastEndTime:$lastEndTime")
        } else if (!FlowAVKit.depend.debugConfig.isNewAecPlanEnable) {
            val diff = nowTime - start
            val timeDiff = micDuration.toLong()
            start = (start + diff / timeDiff * timeDiff + if (diff % timeDiff > micDuration / 2) timeDiff else 0L)
        } else {
            val timeDiff = micDuration.toLong()
            if (start < lastEndTime + timeDiff) {
                start = lastEndTime + timeDiff
            }
        }
        lastEndTime = start
        lastTimestamp = nowTime
        lastDataLength = micDuration
        // start is passed as the window end, so the window is [start - micDuration, start], for
        // example [1020,1040] for a 20 ms frame at 1040.
        val ref = consumeRefData(data, start, micDuration)
        val audioData = SAMICoreVoiceAssistantAudioData()
        audioData.data = data
        audioData.refData = ref
        return audioData
    }


    private fun consumeRefData(data: ByteArray, targetEndTime: Long, micDurationMs: Int): ByteArray {
        // Scaled from the mic size by the rate ratio and mic channel count: 640 bytes of 16000 Hz
        // stereo mic at 24000 Hz playback gives 640*24000/16000/2 = 480 bytes; unfilled positions
        // stay zero.
        val refDataLength = refFrameSize(data)
        val refArray = ByteArray(refDataLength) { 0 }
        val refData = RefDataFrame(0L, 0L, refArray)
        val targetStartTime = targetEndTime - micDurationMs
        var hasConsumeData = false
        var currentFrame: RefDataFrame? = if (pendingFrame != null) pendingFrame else {
            pollRefFrame() ?: run {
                reporter?.onMicData(targetStartTime, targetEndTime, AecConsumeResult.EMPTY_QUEUE)
                return refData.data
            }
        }
        currentFrame = shiftForResume(currentFrame)
        // Frames ending by the window end are written whole at their time offset; copyInto stops
        // at the buffer end and any excess bytes are dropped, not carried over.
        while (currentFrame != null && targetEndTime >= currentFrame.endTimeMs) { //consume sentence
            val pos = calcOffset(currentFrame.startTimeMs, targetStartTime, refDataLength, micDurationMs)
            copyInto(refArray, pos, currentFrame.data)
            hasConsumeData = true
            currentFrame = shiftForResume(pollRefFrame())
        }
        if (currentFrame == null) { //this sentence end
            pendingFrame = null
            reporter?.onMicData(targetStartTime, targetEndTime, if (hasConsumeData) AecConsumeResult.SENTENCE_END else AecConsumeResult.SENTENCE_END_NOVALID)
        } else if (targetEndTime > currentFrame.startTimeMs) { //frame part consume
            val pos = calcOffset(currentFrame.startTimeMs, targetStartTime, refDataLength, micDurationMs)
            val offset = copyInto(refArray, pos, currentFrame.data)
            pendingFrame = RefDataFrame(targetEndTime, currentFrame.endTimeMs, sliceBytes(currentFrame.data, offset), currentFrame.isSentenceEnd)
            reporter?.onMicData(targetStartTime, targetEndTime, AecConsumeResult.SENTENCE_PART)
        } else { // frame lies ahead of the target range
            reporter?.onMicData(targetStartTime, targetEndTime, if (hasConsumeData) AecConsumeResult.SENTENCE_END_MORE_SENTENCE else AecConsumeResult.AHEAD_OF_SENTENCE)
            pendingFrame = currentFrame
        }
        return refData.data
    }

    private fun pollRefFrame(): RefDataFrame? {
        // With audioPlayDelayOpt, reference data is held back until onFirstFrame has re-stamped
        // the queue to the actual playback start.
        if (firstFrameTime == -1L && optConfig.audioPlayDelayOpt) {
            return null
        }
        var frame = refQueue.poll()
        if (frame != null) {
            // a (-1, -1) frame is the resume marker
            if (frame.startTimeMs == -1L && frame.endTimeMs == -1L) {
                resumeTime = -1L
                frame = refQueue.poll()
            }
        }
        return frame
    }

    private fun shiftForResume(frame: RefDataFrame?): RefDataFrame? {
        if (frame == null) return null
        // isSentenceEnd is set on every re-stamped copy and serves as the already-shifted flag.
        // Example: resumeTime 5000 and frame [1000,1100] give [5000,5100], and resumeTime moves to
        // 5100.
        if (resumeTime <= 0 || frame.isSentenceEnd) return frame
        val newFrame = frame.copy(startTimeMs = resumeTime, endTimeMs = resumeTime + (frame.endTimeMs - frame.startTimeMs), isSentenceEnd = true)
        resumeTime += (frame.endTimeMs - frame.startTimeMs)
        return newFrame
    }

    private fun sliceBytes(data: ByteArray, from: Int): ByteArray {
        return data.copyOfRange(from.coerceAtMost(data.size), data.size)
    }

    private fun copyInto(target: ByteArray, targetOffset: Int, data: ByteArray): Int {
        var offsetEnd = 0
        for (rangeIndex in targetOffset .. target.size - 1) {
            if (offsetEnd >= data.size) break
            if (!hasWritten) {
                hasWritten = true
            }
            target[rangeIndex] = data[offsetEnd]
            offsetEnd++
        }
        return offsetEnd
    }

    private fun calcOffset(startTime1: Long, startTime2: Long, len: Int, durationMs: Int): Int {
        // Frames starting at or before the window start go to offset 0; otherwise the delay is
        // scaled to bytes, so 5 ms into a 10 ms window of 480 bytes gives 240.
        return if (startTime1 == startTime2 || startTime1 <= startTime2) 0 else ((startTime1 - startTime2) * len / durationMs).toInt()
    }


    private fun micDurationMs(data: ByteArray): Int {
        // Assumes 2 bytes per sample: 640 bytes at 16000 Hz stereo gives 10 ms, and integer
        // division truncates, so frames under 1 ms give 0 and are dropped by the caller.
        val micDurationMs = data.size * 1000 / recordConfig.sampleRate / 2 / channelCount
        return micDurationMs
    }

    private fun refDurationMs(data: ByteArray): Long {
        val refDurationMs = (data.size * 1000 / playConfig.sampleRate / 2).toLong()
        return refDurationMs
    }

    private fun refFrameSize(mic: ByteArray): Int {
        val refDataSize = mic.size * playConfig.sampleRate / recordConfig.sampleRate / channelCount
        return refDataSize
    }

    override fun release(destroyEngine: Boolean) {
        LoggerProxy.info(tag, "[release]")
        initialized = false
        clear("release")
        if (destroyEngine) {
            launchInScope { engine.destroy() }
        } else {
            engine.destroy()
        }
    }

    override fun clear(caller: String, fromAsr: Boolean) {
        LoggerProxy.info(tag, "[clear] [$caller] fromAsr=$fromAsr")
        refQueue.clear()
        micQueue.clear()
        engine.cancelPending()
        pendingFrame = null
        nextStartTime = -1
        // Calls from ASR keep lastEndTime, so the mic timeline continues from the previous window.
        if (!fromAsr) {
            lastEndTime = -1L
        }
        resumeTime = -1L
    }

    override fun unMute() {
        LoggerProxy.info(tag, "[unMute]")
        lastEndTime = -1L
        // Keeps only the part of the pending frame still in the future; if none remains, queued
        // frames that have already ended are discarded until one with time left is found.
        pendingFrame = takeRemaining(pendingFrame)
        if (pendingFrame == null && refQueue.size > 0) {
            var newFrame: RefDataFrame?
            do {
                if (refQueue.size <= 0) {
                    return
                }
                newFrame  = takeRemaining(refQueue.poll())
            } while(newFrame  == null)
            pendingFrame = newFrame
        }
    }

    private fun takeRemaining(frame: RefDataFrame?): RefDataFrame? {
        val offset = System.currentTimeMillis()
        if (frame == null || frame.endTimeMs <= offset) {
            return null
        }
        if (offset > frame.startTimeMs) {
            // Removes the elapsed fraction: frame [1000,1100] of 4800 bytes at now 1025 gives
            // 0.25, so 1200 bytes are dropped and the copy starts at 1025.
            val start = (offset - frame.startTimeMs).toFloat() / (frame.endTimeMs - frame.startTimeMs)
            return frame.copy(startTimeMs = offset, data = sliceBytes(frame.data, (start * frame.data.size).toInt()))
        }
        return frame
    }

    override fun pause(caller: String) {
        LoggerProxy.info(tag, "[pause]:$caller")
        // While set, calculateRefData returns null so mic frames are neither queued nor processed;
        // the reset times re-anchor the next reference chunk and mic window to the clock.
        skipAec = true
        nextStartTime = -1L
        lastEndTime = -1L
        reporter?.onPause()
    }

    override fun resume(caller: String) {
        LoggerProxy.info(tag, "[resume][$caller] sessionId: $sessionId, pendingData is null:${pendingFrame == null}")
        // Leftover reference audio is re-stamped to start now through shiftForResume; the (-1,-1)
        // marker at the tail ends that re-stamping once pollRefFrame reaches it.
        if (refQueue.size > 0 || pendingFrame != null) {
            resumeTime = System.currentTimeMillis()
            refQueue.offer(RefDataFrame(-1L, -1L, ByteArray(1) {0}))
            reporter?.onResume(resumeTime)
        }
        // The engine receives the mic queue only here, so before the first resume its processQueue
        // runs find nothing to poll.
        engine.setAudioQueue(micQueue)
        skipAec = false
    }

    override fun onPlaybackStart() {
        reporter?.reset()
    }

    override fun onPlaybackStop() {
        reporter?.onTtsEnd()
    }

    @Synchronized
    override fun onFirstFrame() {
        LoggerProxy.info(tag, "FirstFrame")
        if (!optConfig.audioPlayDelayOpt) {
            return
        }
        val nowTime = System.currentTimeMillis()
        reporter?.onTtsFirstFrame(nowTime)
        val size = refQueue.size
        var offset = -1L
        // Cycles each queued frame through the queue once, shifting all of them by one offset so
        // order and spacing are kept: [1000,1100],[1100,1200] at now 1350 become
        // [1350,1450],[1450,1550].
        for (i in 0 until size) {
            val data = refQueue.poll()!!
            if (offset == -1L) {
                offset = nowTime - data.startTimeMs
            }
            val newData = data.copy(startTimeMs = data.startTimeMs + offset, endTimeMs = data.endTimeMs + offset)
            refQueue.offer(newData)
        }
        // nextStartTime moves with the queue so the next cached chunk follows the last shifted
        // one; setting firstFrameTime lets pollRefFrame release frames.
        nextStartTime += offset
        firstFrameTime = nowTime
    }
}
