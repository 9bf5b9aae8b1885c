/*
 * Runs microphone-fed speech recognition on top of AsrManager, with one shared recorder and one
 * shared outer listener. startAsr registers the task and its metrics, attaches a FlowAsrListener,
 * starts the task and opens an AudioRecorder. A background thread on that recorder writes PCM to
 * AsrManager and to the optional audio callback. stopAsr2 closes the recorder so the task can
 * still deliver its final result, while cancelAsr also drops the task's bookkeeping at once.
 * FlowAsrListener records timing, cleans up on SUCCESS or FAIL and forwards callbacks to the outer
 * listener. A delayed main-thread check releases a recorder left open when no task is running.
 */
package com.valreria.audio.flow

import android.os.Handler
import android.os.Looper
import com.google.gson.Gson
import com.valreria.audio.asr.config.SamiAsrConfig
import com.valreria.audio.audiov3.AudioRegistry
import com.valreria.audio.audiov3.audio.AudioRecorder
import com.valreria.audio.audiov3.config.task.sami.asr.AsrConfig
import com.valreria.audio.audiov3.task.AsrManager
import com.valreria.audio.audiov3.config.task.sami.asr.AsrResultData
import com.valreria.audio.audiov3.config.task.sami.asr.AsrResultState
import com.valreria.audio.audiov3.config.task.sami.asr.ReportType
import com.valreria.audio.audiov3.log.AudioLog
import com.valreria.audio.audiov3.reporter.asr.AsrStep
import com.valreria.audio.audiov3.task.asr.AsrEventEnum
import com.valreria.audio.audiov3.task.asr.AsrLifeState
import com.valreria.audio.audiov3.task.asr.AsrListener
import com.valreria.audio.audiov3.task.asr.AsrState
import com.valreria.audio.audiov3.task.asr.sami.data.SamiAsrDataBin
import com.valreria.audio.asr.reporter.AsrSessionMetrics
import com.valreria.audio.asr.reporter.AsrTaskReporter
import com.valreria.audio.timing.trace.SpeechTimingRecorder
import com.valreria.audio.helper.normalizeEnd
import com.valreria.audio.helper.normalizeStart
import java.util.LinkedList
import java.util.concurrent.ConcurrentHashMap

object FlowAsrClient {

    private const val LOG_TAG = "FlowAsrClient"

    private val asrDetectionReporter by lazy {
        AsrTaskReporter("asrDetectionReporter", "", "", "14.77.1-ocean", 0)
    }

    /**
     * Holds metrics by task id. It is filled only when startAsr gets non-null metrics, and
     * finishTask removes the entry.
     */
    val activeCallback by lazy {
        ConcurrentHashMap<String, AsrSessionMetrics>()
    }

    /**
     * Task ids started and not yet finished; the leak check releases the recorder only when none
     * of them is running in AsrManager.
     */
    private val taskIdList: MutableList<String> by lazy {
        mutableListOf()
    }

    private val audioSettingsEnabled by lazy {
        AudioRegistry.featureFlags?.isAsrEnabled() == true
    }

    /**
     * Recording settings applied to every AudioRecorder that startRecord creates.
     */
    private val asrConfig by lazy {
        SamiAsrConfig(16000, 16, 2, 1)
    }

    /**
     * Bound to the main looper and used only to post and cancel the leak check.
     */
    private val mainHandler by lazy {
        Handler(Looper.getMainLooper())
    }

    // 检查录音是否泄漏并释放
    private val leakCheckRunnable by lazy {
        Runnable {
            AudioLog.d(LOG_TAG, "onRunnable checkLeakAndReleaseAudioRecord")
            checkLeakAndReleaseAudioRecord()
        }
    }

    private val taskIdQueue by lazy {
        LinkedList<String>()
    }

    /** Outer listener of the running task; FlowAsrListener forwards every callback to it. */
    private var asrTaskListener: AsrListener? = null

    /**
     * Reporters come from createReporter, and every report call uses ?., so a task started without
     * createReporter reports nothing.
     */
    private val asrReporters = ConcurrentHashMap<String, AsrTaskReporter>()

    /**
     * Receives each chunk from the record thread along with its valid length. The same buffer is
     * refilled on the next read, so the callback must copy whatever it keeps.
     */
    private var audioCallback: ((ByteArray, Int) -> Unit)? = null

    /**
     * The record thread loops only while this still points to its own recorder, so clearing or
     * replacing it ends that thread; volatile makes the change visible to the thread.
     */
    @Volatile
    private var recorder: AudioRecorder? = null

    /**
     * Call this before startAsr for the same taskId, because startAsr reports success and opens
     * the upload step right away. A second call replaces the reporter, and isAudioMessage is sent
     * as 1 or 0.
     */
    fun createReporter(taskId: String, model: String?, language: String?, isAudioMessage: Boolean, botId: String?) {
        asrReporters[taskId] = AsrTaskReporter(taskId, model, language, "14.77.1-ocean", if (isAudioMessage) 1 else 0, botId ?: "")
    }

    fun setAudioCallback(callback: (ByteArray, Int) -> Unit) {
        audioCallback = callback
    }

    fun startAsr(taskId: String, config: AsrConfig, metrics: AsrSessionMetrics?, listener: AsrListener?) {
        AudioLog.d(LOG_TAG, "startAsr taskId=$taskId")
        // The listener is shared, so a later startAsr redirects callbacks from every earlier
        // FlowAsrListener to this one.
        asrTaskListener = listener
        metrics?.let { activeCallback[taskId] = it }
        taskIdList.add(taskId)
        taskIdQueue.offer(taskId)
        AsrManager.addTask(taskId, config, metrics)
        AsrManager.setListener(taskId, FlowAsrListener())
        AsrManager.startTask(taskId)
        // Opens the upload step, which onReport closes on UPLOAD_AUDIO_ENDED.
        asrReporters[taskId]?.reportSuccess(null)
        asrReporters[taskId]?.reportStep(AsrStep.ASR_AUDIO_UPLOAD.traceName, null)
        // Drops a leak check still pending from an earlier session, so that at most one check, the
        // one startRecord posts, is pending.
        mainHandler.removeCallbacks(leakCheckRunnable)
        startRecord(taskId)
    }

    /** Stops the recorder and ends the task's audio; the last results still arrive. */
    fun stopAsr2(taskId: String) {
        AudioLog.d(LOG_TAG, "stopAsr2 taskId=$taskId")
        stopRecord()
        // Opens the recognition-delay step, which onReport closes on ASR_STREAM or ASR_ENDED.
        asrReporters[taskId]?.reportStep(AsrStep.ASR_RECOGNITION_DELAY.traceName, null)
        AsrManager.stopTask(taskId)
    }

    /**
     * Unlike stopAsr2, this clears the task's ids, metrics and reporter at once, so later
     * callbacks for this id find no reporter or metrics.
     */
    fun cancelAsr(taskId: String) {
        AudioLog.d(LOG_TAG, "cancelAsr taskId=$taskId")
        stopRecord()
        AsrManager.cancelTask(taskId)
        finishTask(taskId)
    }

    private fun startRecord(taskId: String) {
        val audioRecorder = AudioRecorder()
        audioRecorder.setConfig(asrConfig)
        audioRecorder.start()
        // Assigned before the thread starts, so the thread's identity check passes from its first
        // iteration.
        recorder = audioRecorder
        Thread({
            // The buffer is getRecordedLength() bytes but never below 640; for example, a reported
            // 0 gives 640.
            val size = maxOf(audioRecorder.getRecordedLength(), 640)
            val buffer = ByteArray(size)
            // The loop ends when stopRecord clears recorder, when a new startRecord replaces it,
            // or when read returns 0 or less.
            while (recorder === audioRecorder) {
                val len = audioRecorder.read(buffer, 0, size)
                if (len <= 0) break
                // Audio goes to the taskId captured when recording started, not to any later task.
                AsrManager.writeAudio(taskId, buffer, 0, len)
                audioCallback?.invoke(buffer, len)
            }
        }, "FlowAsrRecord").start()
        // A recorder still open after a minute is released.
        mainHandler.postDelayed(leakCheckRunnable, 60_000L)
    }

    private fun stopRecord() {
        // Returns at once when no recorder is open, so repeated calls from stopAsr2, cancelAsr, a
        // FAIL result or the leak check do nothing.
        val audioRecorder = recorder ?: return
        // Cleared before stop so the read thread's identity check ends its loop.
        recorder = null
        audioRecorder.stop()
        audioRecorder.release()
    }

    private fun checkLeakAndReleaseAudioRecord() {
        // With an empty taskIdList, none() is true, so an open recorder is released.
        if (recorder != null && taskIdList.none { AsrManager.isRunning(it) }) {
            stopRecord()
        }
    }

    /**
     * Leaves the recorder alone: after onAsrResult, stopAsr2 closes it, while handleAsrFail stops
     * it itself.
     */
    private fun finishTask(taskId: String) {
        taskIdList.remove(taskId)
        taskIdQueue.remove(taskId)
        activeCallback.remove(taskId)
        asrReporters.remove(taskId)
    }

    private fun onAsrStream(result: AsrResultData) {
        asrReporters[result.taskId]?.reportEvent("asr_stream", null)
    }

    /**
     * Completes the session with result_length, 0 when the text is null, before finishTask removes
     * the reporter; in the other order, the report would find no reporter.
     */
    private fun onAsrResult(result: AsrResultData) {
        asrReporters[result.taskId]?.completeSession(mapOf("result_length" to (result.resultText?.length ?: 0)))
        finishTask(result.taskId)
    }

    /**
     * A null errorCode is reported as -1 and a null message as an empty string.
     */
    private fun handleAsrFail(result: AsrResultData, errorCode: Int?, errorMessage: String?) {
        asrReporters[result.taskId]?.reportFailure(null, errorCode ?: -1, errorMessage ?: "")
        stopRecord()
        finishTask(result.taskId)
    }

    /**
     * Holds no state of its own and reads the shared asrTaskListener at each call.
     */
    private class FlowAsrListener : AsrListener {

        override fun onResult(result: AsrResultData) {
            AudioLog.d(LOG_TAG, "onResult audioState:${result.resultState}, errCode:${result.statusCode}, errorMessage:${result.statusInfo}, result:${normalizeStart(result.resultText)} ")
            // Bookkeeping runs before forwarding, so on SUCCESS or FAIL the task's reporter and
            // metrics are already gone when the outer listener gets the result; other states are
            // only forwarded.
            when (result.resultState) {
                AsrResultState.SUCCESS -> {
                    onAsrResult(result)
                }
                AsrResultState.FAIL -> {
                    handleAsrFail(result, result.statusCode, result.statusInfo)
                }
                AsrResultState.STREAM -> {
                    onAsrStream(result)
                }
                else -> {

                }
            }
            asrTaskListener?.onResult(result)
        }

        /**
         * Unlike the other callbacks, this is not forwarded to asrTaskListener; it only records
         * timing.
         */
        override fun onReport(result: AsrResultData, type: ReportType) {
            when (type) {
                // Closes the recognition-delay step and the stream-to-final step, which an earlier
                // ASR_STREAM report opened.
                ReportType.ASR_ENDED -> {
                    // 长尾时延：触控 -> 最后一个包返回
                    activeCallback[result.taskId]?.markPackageReceived(false)
                    asrReporters[result.taskId]?.reportStepEnd(AsrStep.ASR_RECOGNITION_DELAY.traceName, null)
                    SpeechTimingRecorder.onAsrEnd(result)
                    asrReporters[result.taskId]?.reportStepEnd(AsrStep.ASR_STREAM_TO_FINAL.traceName, null)
                    AudioRegistry.traceReporter?.endSpanFromSend(result.taskId,"asr_touch_up_to_recognize_last_pkg")
                    AudioRegistry.traceReporter?.endSpanFromSend(result.taskId,"asr_stream_pkg_to_last_pkg")
                }
                ReportType.UPLOAD_AUDIO_ENDED -> {
                    // 音频上传时间差：触控 -> 任务端推流结束
                    asrReporters[result.taskId]?.reportStepEnd(AsrStep.ASR_AUDIO_UPLOAD.traceName, null)
                }
                // Closes the delay step flagged as a stream result and opens stream-to-final for
                // ASR_ENDED to close.
                ReportType.ASR_STREAM -> {
                    // 触控 -> 流式包返回
                    activeCallback[result.taskId]?.markPackageReceived(true)
                    asrReporters[result.taskId]?.reportStepEnd(AsrStep.ASR_RECOGNITION_DELAY.traceName, mapOf("is_stream_result" to "1"))
                    asrReporters[result.taskId]?.reportStep(AsrStep.ASR_STREAM_TO_FINAL.traceName, null)
                    SpeechTimingRecorder.onAsrEnd(result)

                    AudioRegistry.traceReporter?.endSpanFromSend(result.taskId,"asr_touch_up_to_stream_pkg")
                    AudioRegistry.traceReporter?.endSpanFromReceive(result.taskId,"asr_stream_pkg_to_last_pkg")
                }
                else -> {

                }
            }
        }

        override fun onStateChange(asrState: AsrState) {
            asrTaskListener?.onStateChange(asrState)
        }

        override fun onLifeStateChange(
            lifeState: AsrLifeState, taskId: String?, extraMap: Map<String, String>?
        ) {
            // Builds a Gson per call just for this log line; a null extraMap logs as null.
            AudioLog.d(LOG_TAG, "onLifeStateChange lifeState=$lifeState taskId=$taskId extraMap=${normalizeEnd(Gson().toJson(extraMap))}")
            asrTaskListener?.onLifeStateChange(lifeState, taskId, extraMap)
        }

        override fun onEvent(event: AsrEventEnum) {
            asrTaskListener?.onEvent(event)
        }

        override fun onData(bin: SamiAsrDataBin?) {
            asrTaskListener?.onData(bin)
        }
    }
}
