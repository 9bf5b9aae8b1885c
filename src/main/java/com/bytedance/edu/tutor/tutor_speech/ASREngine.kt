/*
 * Wraps a speech engine for streaming speech recognition from the microphone or from an audio
 * file, and turns its numeric callback messages into SpeechKitMessageData events for one
 * SpeechMessageListener. A start call creates and configures the engine on first use through
 * setupEngine and applyConfig, sends a sync stop, then sends a start directive. Only a zero start
 * result stores the listener that onSpeechMessage forwards to. Microphone sessions also request
 * audio focus, and focus callbacks pause, resume or stop the session. A main-looper Handler posts
 * a five-second timeout that reports a record timeout unless partial results bring new text.
 */
package com.bytedance.edu.tutor.tutor_speech

import android.content.Context
import android.media.AudioManager
import android.os.Handler
import android.os.Looper
import com.bytedance.edu.tutor.TutorEventTracker
import com.bytedance.edu.tutor.log.Logger2
import com.bytedance.edu.tutor.tools.AppContext
import com.bytedance.speech.speechengine.SpeechEngine
import com.bytedance.speech.speechengine.SpeechEngineGenerator
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import org.json.JSONException
import org.json.JSONObject
import java.io.File

class ASREngine : SpeechEngine.SpeechListener {
    private var speechEngine: SpeechEngine? = null
    private var listener: SpeechMessageListener? = null
    /**
     * Set true on the engine-start message and false on the engine-stop message; the start methods
     * themselves never change it.
     */
    var started = false
    private val logTag = "SpeechKit_ASREngine"
    /**
     * Last trimmed result text, compared with each new partial or final result to set
     * asrTextChanged; nothing in this class clears it between sessions.
     */
    private var lastText = ""

    /**
     * True only while the latest partial result brought new non-empty text; a posted timeout
     * reports only when it is false. Cleared on each successful start.
     */
    private var hasText = false
    /**
     * Main-looper handler holding pending timeouts; nulling it after removeCallbacksAndMessages
     * makes the next timeout create a fresh handler.
     */
    private var timeoutHandler: Handler? = null
    /**
     * Read only by applyConfig, so options must be set before the call that creates the engine;
     * later changes do not reach an existing engine.
     */
    private var options: SpeechKit.Options? = null

    var audioManager: AudioManager? = null

    var focusListener: AudioManager.OnAudioFocusChangeListener? = null

    var focusGranted = false

    /**
     * Starts true so the first focus gain after a request resumes the session.
     */
    private var resumeOnFocusGain = true

    @Volatile
    private var focusRequestId = 0

    /**
     * Selects the recorder data source in applyConfig: the live recorder for TALKING, the file
     * given as filePath for RECORD_FILE.
     */
    enum class AsrMode {
        TALKING,
        RECORD_FILE,
    }

    fun setOptions(options: SpeechKit.Options) {
        this.options = options
    }

    /**
     * Starts a microphone session: builds the engine if absent, sends directive 2001 and, only if
     * that returns 0, requests audio focus and sends the start directive. A failed focus request
     * is only logged, so recognition still starts without focus. Failures are reported straight to
     * the given listener, because this.listener is set only after a successful start.
     */
    fun startTalking(listener: SpeechMessageListener) {
        if (speechEngine == null) {
            if (!setupEngine()) {
                Logger2.error(logTag, "start failed")
                val data = SpeechKitMessageData()
                data.msgType = SpeechKitMessageType.SpeechKitMessageTypeError
                data.errMsg = "start failed"
                listener.onSpeechMessage(SpeechKitMessageType.SpeechKitMessageTypeError, data)
                return
            }
        }
        Logger2.debug(logTag, "startAsrTalking")
        // sync stop before starting again
        val ret = speechEngine!!.sendDirective(2001, "")
        if (ret != 0) {
            val errMsg = "send directive syncstop failed, $ret"
            Logger2.error(logTag, errMsg)
            val data = SpeechKitMessageData()
            data.msgType = SpeechKitMessageType.SpeechKitMessageTypeError
            data.errMsg = errMsg
            listener.onSpeechMessage(SpeechKitMessageType.SpeechKitMessageTypeError, data)
        } else {
            requestAudioFocus()
            if (!focusGranted) {
                Logger2.debug(logTag, "Acquire audio focus failed")
            }
            sendStartDirective(listener)
        }
    }

    /**
     * Same sequence as startTalking but without audio focus. filePath and the file data source
     * take effect only when the engine is created here; if an engine already exists, its earlier
     * data source and file are reused.
     */
    fun startRecordFile(filePath: String, listener: SpeechMessageListener) {
        if (speechEngine == null) {
            if (!setupEngine(AsrMode.RECORD_FILE, filePath)) {
                Logger2.error(logTag, "start failed")
                val data = SpeechKitMessageData()
                data.msgType = SpeechKitMessageType.SpeechKitMessageTypeError
                data.errMsg = "start failed"
                listener.onSpeechMessage(SpeechKitMessageType.SpeechKitMessageTypeError, data)
                return
            }
        }
        Logger2.debug(logTag, "startAsrTalking")
        // sync stop before starting again
        val ret = speechEngine!!.sendDirective(2001, "")
        if (ret != 0) {
            val errMsg = "send directive syncstop failed, $ret"
            Logger2.error(logTag, errMsg)
            val data = SpeechKitMessageData()
            data.msgType = SpeechKitMessageType.SpeechKitMessageTypeError
            data.errMsg = errMsg
            listener.onSpeechMessage(SpeechKitMessageType.SpeechKitMessageTypeError, data)
        } else {
            sendStartDirective(listener)
        }
    }

    // triggered by speechEngine.setListener(this)
    override fun onSpeechMessage(type: Int, data: ByteArray?, len: Int) {
        // A null payload gives a null msg, which the volume branch leaves as no volume and the
        // recorder-end branch turns into the text "null".
        val msg = if (data == null) null else String(data)
        // Types not matched below return early and are not forwarded.
        var msgType: SpeechKitMessageType = SpeechKitMessageType.SpeechKitMessageTypeStartEngine
        val messageData = SpeechKitMessageData()
        // Each matched branch sets msgType and fills messageData, and the shared tail after the
        // when forwards it to the current listener; only the engine-stop branch forwards and
        // returns by itself.
        when (type) {
            // engine start
            1001 -> {
                msgType = SpeechKitMessageType.SpeechKitMessageTypeStartEngine
                started = true
                TutorEventTracker.trackEvent("apm_asr_engine_start")
            }
            // engine stop
            1002 -> {
                Logger2.debug(logTag, "MESSAGE_TYPE_ENGINE_STOP")
                timeoutHandler?.removeCallbacksAndMessages(null)
                timeoutHandler = null
                // Focus is abandoned on the main thread, and state is reset only if focus had been
                // granted and no newer focus request was made. A session that never got focus keeps
                // its focus listener.
                val stopRequestId = focusRequestId
                // Example: a stop reads id 3; if startTalking requested focus again before this
                // coroutine ran, the id is now 4, so the new session's focus listener and state
                // are left alone.
                GlobalScope.launch(Dispatchers.Main) {
                    if (focusGranted && focusRequestId == stopRequestId) {
                        audioManager?.abandonAudioFocus(focusListener)
                        resetState()
                    }
                }
                msgType = SpeechKitMessageType.SpeechKitMessageTypeStopEngine
                messageData.msgType = msgType
                // The stop event is forwarded before listener is cleared, so the session's own
                // listener still receives it.
                listener?.onSpeechMessage(msgType, messageData)
                // After this, messages of any type reach no listener until the next successful
                // sendStartDirective.
                started = false
                listener = null
                return
            }
            // engine error
            1003 -> {
                // Cancelling pending timeouts here means no record timeout follows an error.
                timeoutHandler?.removeCallbacksAndMessages(null)
                timeoutHandler = null
                msgType = SpeechKitMessageType.SpeechKitMessageTypeError
                try {
                    // Expects err_code, err_msg and reqid; a missing key throws and stops filling
                    // at that point, but the error is still forwarded with the fields set so far.
                    val json = JSONObject(msg)
                    val err_code = json.getInt("err_code")
                    val err_msg = json.getString("err_msg")

                    val errorData =
                        JSONObject().apply {
                            put("errNo", err_code)
                            put("error", err_msg)
                        }
                    // The tracked event uses the keys errNo and error for the same code and
                    // message.
                    TutorEventTracker.trackEvent("apm_asr_engine_error", errorData)
                    messageData.errCode = err_code
                    messageData.errMsg = err_msg

                    appendRecordPath(json, messageData)
                    // Only these two codes get the NoVideo error type; any other code leaves
                    // errType at its default.
                    if (err_code == 1012 ||
                        err_code == 1013
                    ) {
                        messageData.errType = SpeechKitMessageErrorType.SpeechKitMessageErrorTypeNoVideo
                    }

                    Logger2.error(logTag, "MESSAGE_TYPE_ENGINE_ERROR errCode=$err_code errMsg=$err_msg")
                } catch (e: JSONException) {
                    Logger2.error(logTag, "MESSAGE_TYPE_ENGINE_ERROR：${e.message}")
                }
            }
            // final result
            1204 -> {
                msgType = SpeechKitMessageType.SpeechKitMessageTypeASRFinalResult
                try {
                    val json = JSONObject(msg)
                    val array = json.getJSONArray("result")
                    // Only the first entry of result is read; an empty array throws and the
                    // message is forwarded without text.
                    val resultOne = array.getJSONObject(0)
                    var newMsg = resultOne.getString("text")
                    // Strips every leading and trailing char with a code up to and including the
                    // space, so control characters go as well.
                    newMsg = newMsg.trim { it <= ' ' }
                    messageData.text = newMsg
                    // Example: partial "hello" followed by final "hello" gives asrTextChanged
                    // false on the final. The final branch leaves hasText and the timeout
                    // untouched.
                    messageData.asrTextChanged = newMsg != lastText
                    lastText = newMsg

                    appendRecordPath(json, messageData)
                    Logger2.debug(logTag, "MESSAGE_TYPE_FINAL_RESULT, text:$newMsg, path：${messageData.path} ")
                } catch (e: JSONException) {
                    Logger2.error(logTag, "MESSAGE_TYPE_FINAL_RESULT:" + e.message)
                }
            }
            // partial result
            1201 -> {
                msgType = SpeechKitMessageType.SpeechKitMessageTypeASRPartResult
                try {
                    val json = JSONObject(msg)
                    val array = json.getJSONArray("result")
                    val resultOne = array.getJSONObject(0)
                    var newMsg = resultOne.getString("text")
                    newMsg = newMsg.trim { it <= ' ' }
                    val isChanged = newMsg != lastText
                    messageData.text = newMsg
                    messageData.asrTextChanged = isChanged
                    lastText = newMsg
                    // New non-empty text cancels pending timeouts; an empty or unchanged result
                    // arms another one.
                    if (newMsg.isNotEmpty() && isChanged) {
                        hasText = true
                        timeoutHandler?.removeCallbacksAndMessages(null)
                        timeoutHandler = null
                    } else {
                        hasText = false
                        if (timeoutHandler == null) {
                            timeoutHandler = Handler(Looper.getMainLooper())
                        }
                        // Repeated unchanged partials do not push the deadline back: while the
                        // handler exists, each one adds another callback, and the first to fire
                        // reports if hasText is still false and removes the rest. Example:
                        // unchanged partials at 0 s and 2 s give a timeout at 5 s.
                        timeoutHandler?.postDelayed({
                            if (!hasText) {
                                val timeoutData = SpeechKitMessageData()
                                val timeoutType = SpeechKitMessageType.SpeechKitMessageTypeASRRecordTimeOut
                                timeoutData.msgType = timeoutType
                                // listener is read when the callback runs, so a timeout that fires
                                // after a stop goes nowhere.
                                listener?.onSpeechMessage(timeoutType, timeoutData)
                                Logger2.debug(logTag, "SpeechKitMessageTypeASRRecordTimeOut")
                            }
                            timeoutHandler?.removeCallbacksAndMessages(null)
                            timeoutHandler = null
                        }, 5000)
                    }
                } catch (e: JSONException) {
                    Logger2.error(logTag, "MESSAGE_TYPE_PARTIAL_RESULT" + e.message)
                }
            }
            // recorder begin
            1700 -> {
                msgType = SpeechKitMessageType.SpeechKitMessageTypeASRRecordBegin
                // Recorder begin arms the first timeout; it reports unless a partial result with
                // new non-empty text arrives within 5000 ms and cancels it.
                if (timeoutHandler == null) {
                    timeoutHandler = Handler(Looper.getMainLooper())
                }
                timeoutHandler?.postDelayed({
                    if (!hasText) {
                        val timeoutData = SpeechKitMessageData()
                        val timeoutType = SpeechKitMessageType.SpeechKitMessageTypeASRRecordTimeOut
                        timeoutData.msgType = timeoutType
                        listener?.onSpeechMessage(timeoutType, timeoutData)
                        Logger2.debug(logTag, "SpeechKitMessageTypeASRRecordTimeOut")
                    }
                    timeoutHandler?.removeCallbacksAndMessages(null)
                    timeoutHandler = null
                }, 5000)
            }
            // volume level
            1600 -> {
                msgType = SpeechKitMessageType.SpeechKitMessageTypeVolumeLevel
                try {
                    // The payload is parsed as a plain decimal number; a non-numeric payload
                    // throws NumberFormatException, which the broad catch logs, and the message
                    // goes out without a volume.
                    val volume = msg?.toDouble()
                    if (volume != null) {
                        messageData.volume = volume
                    }
                    Logger2.debug(logTag, "MESSAGE_TYPE_VOLUME_LEVEL:$volume")
                } catch (e: Exception) {
                    Logger2.error(logTag, "MESSAGE_TYPE_VOLUME_LEVEL" + e.message)
                }
            }
            // recorder end
            1701 -> {
                msgType = SpeechKitMessageType.SpeechKitMessageTypeASRRecordEnd
                try {
                    val uid = msg.toString()
                    // Same rec_<id>.wav naming as appendRecordPath, here with the payload itself
                    // as the id; path is set only if the file exists.
                    val path = "${SpeechSettings.getRecordDir()}/rec_$uid.wav"
                    val file = File(path)
                    if (file.exists()) {
                        messageData.path = path
                    }
                } catch (e: JSONException) {
                    Logger2.error(logTag, "MESSAGE_TYPE_RECORDER_END：" + e.message)
                }
            }
            else -> return
        }
        messageData.msgType = msgType
        listener?.onSpeechMessage(msgType, messageData)
        Logger2.debug(logTag, messageData.toString())
    }

    /**
     * Builds the recording path from the result's reqid and sets it only when that file exists. A
     * missing reqid throws JSONException to the caller's catch.
     */
    private fun appendRecordPath(
        json: JSONObject,
        messageData: SpeechKitMessageData,
    ) {
        val reqId = json.getString("reqid")
        val path = "${SpeechSettings.getRecordDir()}/rec_$reqId.wav"
        val file = File(path)
        if (file.exists()) {
            messageData.path = path
        }
    }

    /**
     * Builds the focus listener once per resetState, bumps focusRequestId, then requests lasting
     * focus on the music stream and stores the outcome. A null AudioManager or any other result
     * leaves focusGranted unchanged.
     */
    private fun requestAudioFocus() {
        if (focusListener == null) {
            focusListener =
                AudioManager.OnAudioFocusChangeListener { focusChange ->
                    when (focusChange) {
                        AudioManager.AUDIOFOCUS_GAIN -> {
                            // Resumes only on the first gain after a request or a transient loss. A full loss clears
                            // the flag, so a stopped session is never resumed by a later gain.
                            if (resumeOnFocusGain) {
                                resumeOnFocusGain = false
                                resumeTalking()
                            }
                        }
                        AudioManager.AUDIOFOCUS_LOSS -> {
                            // Clearing focusGranted before stopping means the later engine-stop
                            // coroutine skips abandonAudioFocus and resetState for this session,
                            // so the focus listener is kept for the next request.
                            focusGranted = false
                            resumeOnFocusGain = false
                            stopTalking()
                        }
                        AudioManager.AUDIOFOCUS_LOSS_TRANSIENT -> {
                            // A transient loss pauses and re-arms the flag so the next gain
                            // resumes.
                            resumeOnFocusGain = true
                            pauseTalking()
                        }
                        else -> {
                        }
                    }
                }
        }
        // Incremented before the request so a pending engine-stop coroutine from an earlier
        // session sees a changed id and leaves this session's focus alone.
        focusRequestId++
        audioManager = AppContext.getContext().getSystemService(Context.AUDIO_SERVICE) as AudioManager?
        val result =
            audioManager?.requestAudioFocus(
                focusListener,
                AudioManager.STREAM_MUSIC,
                AudioManager.AUDIOFOCUS_GAIN,
            )
        when (result) {
            AudioManager.AUDIOFOCUS_REQUEST_FAILED -> {
                focusGranted = false
            }
            AudioManager.AUDIOFOCUS_REQUEST_GRANTED -> {
                focusGranted = true
            }
            else -> {
            }
        }
    }

    /**
     * Dropping focusListener makes the next requestAudioFocus build a new one; resumeOnFocusGain
     * returns to its initial true.
     */
    fun resetState() {
        focusListener = null
        audioManager = null
        focusGranted = false
        resumeOnFocusGain = true
    }

    /**
     * Sends the start directive and only on 0 binds the listener and clears hasText. On -700, or
     * any other result including null from a missing engine, it abandons focus, resets focus state
     * and reports to the given listener.
     */
    private fun sendStartDirective(listener: SpeechMessageListener) {
        when (
            val ret =
                speechEngine?.sendDirective(
                    // start engine
                    1000,
                    "",
                )
        ) {
            // permission failed
            -700 -> {
                val errMsg = "permission failed, $ret"
                audioManager?.abandonAudioFocus(focusListener)
                resetState()
                Logger2.error(logTag, errMsg)
                val data = SpeechKitMessageData()
                data.msgType = SpeechKitMessageType.SpeechKitMessageTypePermissionError
                data.errMsg = errMsg
                listener.onSpeechMessage(
                    SpeechKitMessageType.SpeechKitMessageTypePermissionError,
                    data,
                )
            }
            0 -> {
                this.listener = listener
                hasText = false
            }
            else -> {
                val errMsg = "send directive start failed, $ret"
                audioManager?.abandonAudioFocus(focusListener)
                resetState()
                Logger2.error(logTag, errMsg)
                val data = SpeechKitMessageData()
                data.msgType = SpeechKitMessageType.SpeechKitMessageTypeError
                data.errMsg = errMsg
                listener.onSpeechMessage(SpeechKitMessageType.SpeechKitMessageTypeError, data)
            }
        }
    }

    fun stopTalking() {
        Logger2.error(logTag, "stopAsrTalking")
        // stopTalking and cancelTalking send the same directive 1100; timeout, focus and listener
        // cleanup happen only when message 1002 arrives, not here.
        speechEngine?.sendDirective(1100, "")
    }

    fun cancelTalking() {
        Logger2.error(logTag, "cancelAsrTalking")
        speechEngine?.sendDirective(1100, "")
    }

    fun pauseTalking() {
        Logger2.error(logTag, "pauseAsrTalking")
        // Called by the focus listener on a transient loss, and resumeTalking on the following
        // gain.
        speechEngine?.sendDirective(1101, "")
    }

    fun resumeTalking() {
        Logger2.error(logTag, "resumeAsrTalking")
        speechEngine?.sendDirective(1102, "")
    }

    /**
     * Creates the engine if absent, sets credentials, ids and applyConfig options, then
     * initializes. A nonzero init destroys and nulls the engine, so the next start rebuilds it.
     * Its own error reports go to this.listener, which may be null before any successful start;
     * the start methods report to their caller separately.
     */
    private fun setupEngine(
        asrMode: AsrMode = AsrMode.TALKING,
        filePath: String = "",
    ): Boolean {
        Logger2.debug(logTag, "[setupInitConfig] call mEngine=$speechEngine")
        if (speechEngine == null) {
            speechEngine = SpeechEngineGenerator.getInstance()
            speechEngine?.createEngine()
            speechEngine?.setContext(AppContext.getContext())
        }
        if (speechEngine == null) {
            val data = SpeechKitMessageData()
            data.msgType = SpeechKitMessageType.SpeechKitMessageTypeError
            data.errMsg = "SpeechEngin create failed."
            listener?.onSpeechMessage(SpeechKitMessageType.SpeechKitMessageTypeError, data)
            return false
        }

        if (SpeechSettings.isDebug()) {
            speechEngine?.setOptionString("log_level", "TRACE")
            speechEngine?.setOptionString("debug_path", SpeechSettings.getDebugPath())
        }

        speechEngine?.setOptionString(
            "appid",
            "YOUR_APP_ID",
        )
        speechEngine?.setOptionString("token", "Bearer;YOUR_TOKEN")

        speechEngine?.setOptionString("uid", SpeechSettings.getUid())

        speechEngine?.setOptionString("device_id", SpeechSettings.getDeviceId())
        speechEngine?.let { applyConfig(it, asrMode, filePath) }

        Logger2.debug(logTag, "[setupInitConfig] before init mEngine=$speechEngine")
        val initRet = speechEngine?.initEngine()
        Logger2.debug(logTag, "[setupInitConfig] after init mEngine=$speechEngine ret=$initRet")
        return if (initRet != 0) {
            val errMsg = "Init Engine Faile: $initRet"
            Logger2.error(logTag, errMsg)
            speechEngine?.destroyEngine()
            speechEngine = null
            val data = SpeechKitMessageData()
            data.msgType = SpeechKitMessageType.SpeechKitMessageTypeError
            data.errMsg = errMsg
            listener?.onSpeechMessage(SpeechKitMessageType.SpeechKitMessageTypeError, data)
            false
        } else {
            // The engine gets this object as its listener only after init succeeds.
            speechEngine?.setListener(this)
            true
        }
    }

    /**
     * Sets server, result and recorder options. Example: options.lang "en" sets asr_language to
     * english and uses the streaming English cluster; any other value, or no options at all, uses
     * the common input cluster and leaves asr_language unset.
     */
    private fun applyConfig(
        speechEngine: SpeechEngine,
        asrMode: AsrMode,
        filePath: String,
    ) {
        speechEngine.setOptionString(
            "asr_address",
            "wss://openspeech.bytedance.com",
        )
        speechEngine.setOptionString(
            "asr_uri",
            "/api/v2/asr",
        )

        // ASR 相关参数
        speechEngine.setOptionBoolean(
            "asr_enable_itn",
            true,
        )

        speechEngine.setOptionString("engine_name", "asr")

        val language = options?.lang
        val cluster =
            when (language ?: "") {
                "en" -> {
                    speechEngine.setOptionString("asr_language", "english")
                    "volcengine_streaming_en"
                }
                else -> {
                    "volcengine_input_common"
                }
            }
        speechEngine.setOptionString("asr_cluster", cluster)

        when (asrMode) {
            AsrMode.TALKING -> {
                speechEngine.setOptionString(
                    "recorder_data_source_type",
                    "Recorder",
                )
            }
            AsrMode.RECORD_FILE -> {
                speechEngine.setOptionString(
                    "recorder_data_source_type",
                    "File",
                )
                speechEngine.setOptionString("recorder_file", filePath)
            }
        }

        speechEngine.setOptionBoolean("enable_get_volume", true)
        // This is the directory that appendRecordPath and the recorder-end branch search for
        // rec_<id>.wav files.
        speechEngine.setOptionString(
            "asr_rec_path",
            SpeechSettings.getRecordDir(),
        )
        speechEngine.setOptionBoolean("asr_show_nlu_punctuation", true)
        speechEngine.setOptionBoolean("asr_enable_ddc", false)
        speechEngine.setOptionString(
            "asr_result_type",
            "full",
        )
    }

    /**
     * Nulling the engine makes the next start rebuild it with the current options; focus state,
     * pending timeouts and the listener are left as they are.
     */
    fun destroyEngine() {
        speechEngine?.destroyEngine()
        speechEngine = null
    }
}
