/*
 * Runs one speech-recognition session per task id. startAsr takes audio focus, picks the recording
 * file, and configures and starts FlowAsrClient. It then relays the engine's life-state events,
 * posted to the main handler, through handleLifeState to the caller's AsrListener. Two maps keyed
 * by task id hold each session's start time and listener until stopAsr or cancelAsr clears them.
 * ASR_STOP and ASR_ERROR release audio focus, and the focus adapter's start callback stops the
 * task. Analytics events are tracked at engine start, on a final result and on an error.
 */
package com.bytedance.edu.tutor.audio

import android.util.Log
import com.bytedance.edu.tutor.TutorEventTracker
import com.bytedance.edu.tutor.audio.callback.AsrListener
import com.bytedance.edu.tutor.audio.callback.AudioStateListener
import com.bytedance.edu.tutor.audio.misc.AsrSession
import com.bytedance.edu.tutor.audio.misc.AudioAsrConfig
import com.bytedance.edu.tutor.audio.misc.AudioFocusManager
import com.bytedance.edu.tutor.audio.misc.AudioHelper
import com.bytedance.edu.tutor.chat.ChatScene
import com.bytedance.edu.tutor.log.Logger
import com.valreria.audio.audiov3.config.task.sami.asr.AsrConfig
import com.valreria.audio.audiov3.config.task.sami.asr.AsrResultData
import com.valreria.audio.audiov3.config.task.sami.asr.ReportType
import com.valreria.audio.audiov3.task.asr.AsrEventEnum
import com.valreria.audio.audiov3.task.asr.AsrLifeState
import com.valreria.audio.audiov3.task.asr.AsrResultValue
import com.valreria.audio.audiov3.task.asr.AsrState
import com.valreria.audio.audiov3.task.asr.AsrStopType
import com.valreria.audio.audiov3.task.asr.AsrListener as IAsrListener
import com.valreria.audio.audiov3.task.asr.sami.data.SamiAsrDataBin
import com.valreria.audio.flow.FlowAsrClient
import com.valreria.audio.helper.AudioExecutors
import org.json.JSONObject
import kotlin.math.max

object AudioAsrManager {
    /**
     * Only one path is held for all tasks: each startAsr overwrites it, and handleLifeState
     * attaches the current value to every final result.
     */
    private var audioPath: String = ""
    /**
     * A single focus manager is shared by all tasks; it is created on first use.
     */
    private val helper by lazy { AudioFocusManager() }
    /**
     * Written by startAsr and read by stopAsr to measure how long the session ran; a missing entry
     * counts as a start time of 0.
     */
    private val startTimes = hashMapOf<String, Long>()
    /**
     * After stopAsr, an entry survives only when a delayed empty-content report is pending for
     * that task.
     */
    private val listeners = hashMapOf<String, AsrListener?>()

    fun startAsr(
        taskId: String,
        conversationId: String,
        audioAsrListener: AsrListener?,
        audioAsrConfig: AudioAsrConfig?,
    ) {
        // Uses the defaults "zh" and an extra JSON config that sets enable_asr_twopass to false.
        startAsr(taskId, conversationId, "zh", "{\"enable_asr_twopass\":false}", audioAsrListener, audioAsrConfig)
    }

    fun startAsr(
        taskId: String,
        conversationId: String,
        language: String,
        extraJsonConfig: String,
        audioAsrListener: AsrListener?,
        audioAsrConfig: AudioAsrConfig?,
    ) {
        Logger.d("AudioAsrManager", "[startAsr] taskId=$taskId conversationId=$conversationId language=$language " +
                "extraJsonConfig=$extraJsonConfig audioAsrConfig=$audioAsrConfig audioAsrListener=$audioAsrListener ")
        // record the time
        startTimes[taskId] = System.currentTimeMillis()
        // Both entries are stored before focus is requested, so the failure branch below must
        // remove them again.
        listeners[taskId] = audioAsrListener

        // acquire audio focus
        if (!helper.acquireAudioFocus(AudioFocusListenerAdapter(taskId))) {
            Logger.e("AudioAsrManager", "[startAsr] acquire audio focus failed")
            audioAsrListener?.onError(AsrSession(taskId = taskId, ext = null).apply {
                errorCode = -10000
                errorMsg = "acquire audio focus failed"
            })
            startTimes.remove(taskId)
            listeners.remove(taskId)
            return
        }

        // If there is a filepath pass by invoker, use it
        val localFilePath = audioAsrConfig?.filePath.orEmpty()
        // Example: a config with filePath "a.pcm" makes audioPath "a.pcm" and the flag false, so
        // the engine gets saveAudioFile=false. With no path, AudioHelper supplies one, or an empty
        // string, and the flag is true.
        val needTackEnable = when {
            localFilePath.isNotEmpty() -> {
                audioPath = localFilePath
                false
            }
            else -> {
                audioPath = AudioHelper.getAudioAsrFilePath().orEmpty()
                true
            }
        }

        // initialize asr
        FlowAsrClient.createReporter(taskId, "", language, !needTackEnable, null)
        // An empty conversationId is the only thing that marks the session as a new conversation;
        // VAD is always enabled.
        val asrConfig = AsrConfig(
            taskId = taskId,
            conversationId = conversationId,
            language = language,
            filePath = audioPath,
            enableVad = true,
            newConversation = conversationId.isEmpty(),
            saveAudioFile = needTackEnable,
            extraJsonConfig = extraJsonConfig,
        )
        // start asr
        val eventParams = JSONObject().apply {
            put("useAudio", "1")
            put("taskId", taskId)
            put("scene", audioAsrConfig?.scene ?: ChatScene.Unknown.pageName)
        }
        // The start event is tracked before FlowAsrClient.startAsr is called, so it is recorded
        // even if the engine then fails.
        TutorEventTracker.trackEvent("apm_asr_engine_start", eventParams)
        // Of the engine callbacks, only onLifeStateChange drives the caller's listener; the others
        // are just logged.
        FlowAsrClient.startAsr(taskId, asrConfig, null, object : IAsrListener {
            override fun onStateChange(asrState: AsrState) {
                Logger.d("AudioAsrManager", "[startAsr-IAsrListener] onStateChange asrState=$asrState")
            }

            override fun onEvent(event: AsrEventEnum) {
                Logger.d("AudioAsrManager", "[startAsr-IAsrListener] onEvent event=$event")
            }

            override fun onLifeStateChange(lifeState: AsrLifeState, taskId: String?, extraMap: Map<String, String>?) {
                Logger.d("AudioAsrManager", "[startAsr-IAsrListener] onLifeStateChange lifeState=$lifeState taskId=$taskId " +
                        "extraMap=$extraMap")
                // post to main thread
                AudioExecutors.mainHandler.post {
                    // Posting means every listener callback from handleLifeState runs on the main
                    // thread. The listener and config captured at start are used, not the
                    // listeners map, so events keep arriving after stopAsr removes the map entry.
                    handleLifeState(audioAsrListener, lifeState, taskId, extraMap, audioAsrConfig)
                }
            }

            override fun onResult(result: AsrResultData) {
                Logger.d("AudioAsrManager", "[startAsr-IAsrListener] onResult result=$result")
            }

            override fun onReport(result: AsrResultData, type: ReportType) {
                Logger.d("AudioAsrManager", "[startAsr-IAsrListener] onReport result=$result type=$type")
            }

            override fun onData(bin: SamiAsrDataBin?) {
                Logger.d("AudioAsrManager", "[startAsr-IAsrListener] onAsrResponse asrDataBin=$bin")
            }
        })

        // For each audio buffer a volume in dB is computed, with the length clamped to at least 1.
        // The session carries an empty audioWave, so onAudioWave gets no samples, only the volume.
        FlowAsrClient.setAudioCallback { buffer, len ->
            val volumeDB = AudioHelper.computeVolumeDb(buffer, max(1, len))
            val asrSession = AsrSession(
                taskId = taskId,
                ext = null,
                volume = volumeDB.toFloat(),
                audioWave = emptyList(),
            )
            AudioExecutors.mainHandler.post { audioAsrListener?.apply {
                onVolume(asrSession)
                onAudioWave(asrSession)
            } }
        }
    }

    /**
     * Only start does anything: it stops the task this adapter was created for. prepare and
     * release are empty.
     */
    private class AudioFocusListenerAdapter constructor(private val taskId: String): AudioStateListener {
        override fun prepare() {

        }

        override fun start() {
            Logger.e("AudioAsrManager", "[startAsr-IAudioFocusListener] onAudioFocusLoss")
            stopAsr(taskId)
        }

        override fun release() {

        }
    }


    /**
     * Maps one engine life state to listener calls, using keys from extraMap. States other than
     * start, stop, result and error are ignored. Also called directly without posting, in which
     * case it runs on the caller's thread.
     */
    fun handleLifeState(
        asrListener: AsrListener?,
        lifeState: AsrLifeState,
        taskId: String?,
        extraMap: Map<String, String>?,
        audioAsrConfig: AudioAsrConfig?,
    ) {
        when (lifeState) {
            AsrLifeState.ASR_START -> {
                asrListener?.onStart(AsrSession(taskId = taskId, ext = extraMap))
            }
            AsrLifeState.ASR_STOP -> {
                val asrSession = AsrSession(taskId = taskId, ext = extraMap)
                val sceneFrom = extraMap?.get("scene_from")
                // A stop whose scene_from matches USER_CANCEL is reported as onCancel; any other
                // value, including a missing one, goes to onStop.
                if (sceneFrom == AsrStopType.USER_CANCEL.type) {
                    asrListener?.onCancel(asrSession)
                } else {
                    asrListener?.onStop(asrSession)
                }
                // Focus is released only after the listener has been told about the stop.
                helper.releaseAudioFocus()
            }
            AsrLifeState.ASR_RESULT -> {
                val asrSession = AsrSession(taskId = taskId, ext = extraMap)
                val resultType = extraMap?.get("res_type")
                // Partial stream results go to onStream with a default of empty text, and no
                // success event is tracked for them.
                if (resultType == AsrResultValue.MIDDLE_ASR_STREAM.value) {
                    asrListener?.apply {
                        asrSession.txt = extraMap?.get("res_text") ?: ""
                        onStream(asrSession)
                    }
                } else {
                    // identify content is null or empty
                    val text = extraMap?.get("res_text") ?: ""
                    // A final result with missing or empty text becomes error 1013, the same code
                    // reportEmptyContent uses. The success event below is tracked in both cases.
                    if (text.isEmpty()) {
                        asrListener?.apply {
                            asrSession.errorCode = 1013
                            asrSession.errorMsg = "asr empty content"
                            onError(asrSession)
                        }
                    } else {
                        // path takes the shared audioPath, which may belong to a later startAsr if
                        // another session began since.
                        asrListener?.apply {
                            asrSession.txt = text
                            // set filepath
                            asrSession.path = audioPath
                            onResult(asrSession)
                        }
                    }
                    // report success
                    val eventParams = JSONObject().apply {
                        put("useAudio", "1")
                        put("taskId", taskId)
                        put("scene", audioAsrConfig?.scene ?: ChatScene.Unknown.pageName)
                    }
                    TutorEventTracker.trackEvent("apm_asr_engine_success", eventParams)
                }
            }
            AsrLifeState.ASR_ERROR -> {
                val asrSession = AsrSession(taskId = taskId, ext = extraMap)
                // A missing or non-numeric error_code becomes 0, and a missing error_msg becomes
                // an empty string.
                val errorCode = extraMap?.get("error_code")?.toIntOrNull() ?: 0
                val errorMsg = extraMap?.get("error_msg") ?: ""
                asrListener?.apply {
                    asrSession.errorCode = errorCode
                    asrSession.errorMsg = errorMsg
                    onError(asrSession)
                }

                // release audio focus
                helper.releaseAudioFocus()

                // report error
                val eventParamsError = JSONObject().apply {
                    put("errNo", errorCode)
                    put("error", errorMsg)
                    put("useAudio", "1")
                    put("taskId", taskId)
                    put("scene", audioAsrConfig?.scene ?: ChatScene.Unknown.pageName)
                }
                TutorEventTracker.trackEvent("apm_asr_engine_error", eventParamsError)
                Logger.e("AudioAsrManager", "apm_asr_engine_error errorCode=$errorCode errorMsg=$errorMsg")
            }
            else -> {
                // No-OP
            }
        }
    }

    fun stopAsr(taskId: String) {
        // The full stack trace is logged so the caller that requested the stop can be identified.
        Logger.d("AudioAsrManager", "[stopAsr] taskId：${taskId}stack:${Log.getStackTraceString(Throwable())}")
        FlowAsrClient.stopAsr2(taskId)
        val currentTime = System.currentTimeMillis()
        // Without a recorded start the interval is the current epoch time, so the delayed-report
        // branch is never taken.
        val startTime = startTimes[taskId] ?: 0L
        val interval = currentTime - startTime
        Logger.d("AudioAsrManager", "[stopAsr] taskId=$taskId interval=$interval")
        // Example: a stop 200 ms after start posts reportEmptyContent with a 300 ms delay, so the
        // listener gets error 1013 500 ms after the start. The listener is looked up now, and its
        // map entry is left for the delayed call to remove.
        if (interval < 500L) {
            // If the recognition time is less than 500ms, report empty content and remove the taskId
            val asrListener = listeners[taskId]
            AudioExecutors.mainHandler.postDelayed(
                ({
                    reportEmptyContent(taskId, asrListener)
                }), 500L - interval
            )
        } else {
            // Sessions that lasted 500 ms or more drop their listener entry right away; results
            // still arrive through the listener captured in startAsr.
            listeners.remove(taskId)
        }
        startTimes.remove(taskId)
    }

    /**
     * Runs on the main handler after the delay and sends the listener error 1013. It then removes
     * the map entry, even if a new session has since stored a listener under the same task id.
     */
    private fun reportEmptyContent(taskId: String, asrListener: AsrListener?) {
        asrListener?.onError(AsrSession(taskId = taskId, ext = null).apply {
            errorCode = 1013
            errorMsg = "asr empty content"
        })
        listeners.remove(taskId)
    }

    /**
     * Clears both maps immediately without the 500 ms rule. A delayed empty-content report that
     * stopAsr already posted still fires, because it holds its own listener reference.
     */
    fun cancelAsr(taskId: String) {
        Logger.d("AudioAsrManager", "[cancelAsr] taskId=$taskId")
        FlowAsrClient.cancelAsr(taskId)
        startTimes.remove(taskId)
        listeners.remove(taskId)
    }
}
