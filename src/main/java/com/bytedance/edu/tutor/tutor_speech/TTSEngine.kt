/*
 * Drives a streaming text-to-speech engine from the speech SDK: it creates and configures the
 * engine, takes audio focus, turns caller text into engine directives and relays the engine's
 * callbacks to a SpeechMessageListener. Text of at most 900 bytes reaching startTTS is sent whole
 * in the normal scenario. Longer or incrementally supplied text runs in the novel scenario. There,
 * appendSynthesis cuts the text into sentences and sendSynthesisIfNeeded sends batches kept near
 * 900 bytes, while the engine-start, synthesis-end and finish-playing callbacks schedule the next
 * batch on the main dispatcher. The queue, pending tail, in-flight text, retry counters and finish
 * flags are shared by all these paths; resetSynthesisState clears them at each start and the
 * engine-stop callback clears more of them. A session starts with startTTS or startTTSSynthesis,
 * is fed by appendSynthesis and is closed by finishSynthesis.
 */
package com.bytedance.edu.tutor.tutor_speech

import android.content.Context
import android.media.AudioManager
import android.media.AudioManager.OnAudioFocusChangeListener
import com.bytedance.edu.tutor.TutorEventTracker
import com.bytedance.edu.tutor.log.Logger2
import com.bytedance.edu.tutor.tools.AppContext
import com.bytedance.speech.speechengine.SpeechEngine
import com.bytedance.speech.speechengine.SpeechEngineGenerator
import java.nio.charset.Charset
import kotlin.math.ln
import kotlin.math.roundToInt
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import org.json.JSONException
import org.json.JSONObject

/**
 * Implements the SDK listener so the engine reports back through onSpeechMessage; initEngine
 * registers this instance only after engine initialization returns 0.
 */
class TTSEngine : SpeechEngine.SpeechListener {
    /**
     * Receives forwarded messages; startEngine stores it only when the start directive returns 0,
     * and the engine-stop handler sets it to null after forwarding the stop, so later callbacks
     * reach no listener.
     */
    var listener: SpeechMessageListener? = null

    /**
     * True once finishSynthesis said no more text follows; appendSynthesis then ignores input, and
     * sendSynthesisIfNeeded may attach the pending tail to the final batch.
     */
    private var synthesisFinished: Boolean = false
    /**
     * Set by startTTS when content over 900 bytes was split; the finish-playing handler then keeps
     * intermediate finish events internal and only schedules the next batch.
     */
    private var splitSynthesis: Boolean = false
    /**
     * True when the batch just sent emptied both the queue and lastText after finishSynthesis;
     * together with lastSentenceId it identifies the final finish-playing event.
     */
    private var lastSentence: Boolean = false
    /**
     * Set by the finish-playing message and cleared by start-playing, so finishSynthesis can tell
     * whether audio already ended when nothing is left to send.
     */
    private var playbackFinished: Boolean = false
    /**
     * Set by the engine-start message and cleared by engine-stop; sendSynthesisIfNeeded does
     * nothing until it is true, and a transient focus loss copies it to decide on a later resume.
     */
    var engineStarted: Boolean = false
    /**
     * Selects the incremental novel scenario; startEngine sets it and every batch send and
     * finish-playing branch checks it.
     */
    var novelType: Boolean = false
    /**
     * Data of the latest synthesis-begin message, compared with finish-playing data to recognize
     * the batch that ends the session.
     */
    private var lastSentenceId: String? = null

    var audioFocusListener: OnAudioFocusChangeListener? = null
    var audioManager: AudioManager? = null
    var audioFocusGranted = false

    /**
     * Incremented by each requestAudioFocus; the engine-stop handler snapshots it so its delayed
     * release can detect that a newer session asked for focus in between.
     */
    @Volatile
    private var audioFocusRequestCount = 0

    /**
     * True while a failed batch is resent: sendSynthesisIfNeeded then resends synthesisText and
     * leaves the queue and tail untouched. Synthesis-end and engine-stop clear it.
     */
    private var retrying = false

    /**
     * Resends of the current batch; network errors retry only while it is below 3, so one batch is
     * sent at most four times. Synthesis-end and engine-stop reset it.
     */
    private var retryCount = 0

    /**
     * Complete sentences awaiting sending, in order; after each accepted batch it is replaced by
     * the sentences that batch left behind.
     */
    private var sentenceQueue: MutableList<String> = arrayListOf()
    /**
     * Unfinished trailing text from appendSynthesis, held back until more input completes it or
     * finishSynthesis lets it go with the last batch.
     */
    private var lastText: String = ""
    /**
     * Text of the batch the engine last accepted, kept so a network error can resend it; empty
     * means no batch is in flight.
     */
    private var synthesisText: String = ""

    var engine: SpeechEngine? = null

    /**
     * Whether regaining focus should resume playback; starts true, is copied from engineStarted on
     * a transient loss and is reset to true by releaseAudioFocus.
     */
    private var resumeOnFocusGain = true

    /**
     * Starts a session for a complete text. For example, 2000 bytes of plain ASCII split into
     * pieces of 900, 900 and 200 bytes: the first starts a novel-scenario session through
     * startTTSSynthesis, the other two are appended, and finishSynthesis closes the input. Shorter
     * content is sent at once in the normal scenario.
     */
    fun startTTS(
        ttsContent: String,
        voiceType: SpeechVoiceType,
        speed: Float,
        volume: Float,
        pitch: Float,
        emotion: SpeechVoiceEmotionType,
        useMath: Boolean,
        listener: SpeechMessageListener,
    ) {
        Logger2.debug(TAG, "startTTS，text：$ttsContent,useMath:$useMath")
        // initEngine reports its own failure to the stored listener, so the caller's listener is
        // told here only when it is a different object, which avoids a duplicate report.
        if (engine == null) {
            if (!initEngine(voiceType, speed, volume, pitch, emotion)) {
                if (this.listener !== listener) {
                    reportError(listener, "startTTS init engine failed")
                }
                return
            }
        }
        // Voice parameters are applied on every start, so values passed here replace those set
        // when the engine was created.
        applyVoiceParams(speed, volume, pitch, voiceType, emotion)
        // Format the content for speech, with math handling when requested.
        val text = when (useMath) {
            true -> SpeechTextFormatter.instance.formatForDisplay(ttsContent)
            false -> SpeechTextFormatter.instance.formatForSpeech(ttsContent)
        }
        // Stop any running session before starting a new one.
        engine!!.sendDirective(2001, "").let {
            if (it != 0) {
                reportError(listener, "startTTS STOP_ENGINE failed, $it")
                return
            }
        }
        // requestAudioFocus sets audioFocusGranted from the request result before returning, so
        // the check right after it sees this request's outcome.
        requestAudioFocus()
        if (!audioFocusGranted) {
            reportError(listener, "startTTS Acquire audio focus failed")
            return
        }
        // Runs only after the stop directive and focus request succeeded; it does not touch
        // splitSynthesis, which each branch below sets itself.
        resetSynthesisState()

        // Size is measured as UTF-8 bytes of the content; 900 is also the piece size splitByBytes
        // uses.
        if (ttsContent.toByteArray().size > 900) {
            val splitString = splitByBytes(text)
            // splitByBytes returns an empty list only for empty input, and then no engine start is
            // sent.
            if (splitString.isEmpty()) {
                return
            }
            val first = splitString.first()
            // Set before startTTSSynthesis, whose reset leaves this flag alone, so the
            // finish-playing handler treats the session as split.
            splitSynthesis = true
            startTTSSynthesis(
                first,
                voiceType,
                speed,
                volume,
                pitch,
                emotion,
                useMath,
                listener
            )
            // The other pieces are only queued here; they are sent once the engine-start message
            // sets engineStarted, because sendSynthesisIfNeeded waits for it.
            for (i in 1..splitString.lastIndex) {
                val splitStr = splitString[i]
                Logger2.debug(TAG, "splitStr:$splitStr")
                appendSynthesis(splitStr, useMath)
            }
            // Closes the input so the last partial sentence can travel with the final batch.
            finishSynthesis()
        } else {
            splitSynthesis = false
            startEngine(text, false, listener)
        }
    }

    /**
     * Starts an incremental novel-scenario session with text as the first input; further input
     * arrives through appendSynthesis and the end through finishSynthesis.
     */
    fun startTTSSynthesis(
        text: String,
        voiceType: SpeechVoiceType,
        speed: Float,
        volume: Float,
        pitch: Float,
        emotion: SpeechVoiceEmotionType,
        useMath: Boolean,
        listener: SpeechMessageListener,
    ) {
        Logger2.debug(TAG, "startTTSSynthesis, isEnginStarted: $engineStarted，useMath:$useMath")
        // Starting while a novel session still accepts text is reported as an error, but the new
        // start proceeds anyway.
        if (engineStarted && !synthesisFinished) {
            if (novelType) {
                reportError(listener, "error to start before finish")
            }
        }
        if (engine == null) {
            if (!initEngine(voiceType, speed, volume, pitch, emotion)) {
                if (this.listener !== listener) {
                    reportError(listener, "startTTSSynthesis init engine failed")
                }
                return
            }
        }
        applyVoiceParams(speed, volume, pitch, voiceType, emotion)
        // Format the content for speech, with math handling when requested.
        val parsedText = when (useMath) {
            true -> SpeechTextFormatter.instance.formatForDisplay(text)
            false -> SpeechTextFormatter.instance.formatForSpeech(text)
        }
        // Stop any running session before starting a new one.
        engine!!.sendDirective(2001, "")
            .let {
                if (it != 0) {
                    reportError(listener, "startTTSSynthesis STOP_ENGINE failed, $it")
                    return
                }
            }
        requestAudioFocus()
        // Unlike startTTS, a focus refusal here is only logged; the listener gets no error
        // message.
        if (!audioFocusGranted) {
            Logger2.debug(TAG, "Acquire audio focus failed")
            return
        }
        resetSynthesisState()
        // In the novel scenario the start directive carries no text; the text is queued by
        // appendSynthesis and sent by sendSynthesisIfNeeded once engineStarted is true.
        startEngine(parsedText, true, listener)
        appendSynthesis(text, useMath)
    }

    fun appendSynthesis(text: String, useMath: Boolean = false) {
        if (synthesisFinished) {
            return
        }
        Logger2.debug(TAG, "appendSynthesis，text：$text")
        // Format the content for speech, with math handling when requested.
        val parsedText = when (useMath) {
            true -> SpeechTextFormatter.instance.formatForDisplay(text)
            false -> SpeechTextFormatter.instance.formatForSpeech(text)
        }
        lastText += parsedText
        // Splitting the whole of lastText, not only the new input, joins a sentence cut across two
        // calls. If the split yields three pieces, the first two are queued and the third stays as
        // the tail; a single piece is retried with comma splitting so a long clause can leave
        // earlier.
        var mId: List<String> = SpeechTextFormatter.instance.splitSentences(lastText)
        if (mId.size == 1) {
            mId = SpeechTextFormatter.instance.splitCommas(lastText)
        }
        if (mId.size > 1) {
            sentenceQueue.addAll(mId.subList(0, mId.size - 1))
        }
        lastText = mId.last()
        Logger2.debug(TAG, "appendSynthesis，lastString：$lastText")
        // Before the engine-start message this returns at once and the queue keeps waiting.
        sendSynthesisIfNeeded()
    }

    fun finishSynthesis() {
        Logger2.debug(TAG, "finishSynthesis")
        synthesisFinished = true
        // With nothing pending, the batch already sent was the final one, so lastSentence is set
        // here rather than in sendSynthesisIfNeeded.
        if (sentenceQueue.isEmpty() && lastText.isEmpty()) {
            lastSentence = true
            // If playback already ended, no further finish-playing message will report the end, so
            // the streaming-finish message is sent directly.
            if (playbackFinished) {
                val data = SpeechKitMessageData(SpeechKitMessageType.SpeechKitMessageTypeTTSStreamingFinishPlaying)
                listener?.onSpeechMessage(
                    SpeechKitMessageType.SpeechKitMessageTypeTTSStreamingFinishPlaying,
                    data
                )
                Logger2.debug(
                    TAG,
                    "SpeechKitMessageTypeTTSStreamingFinishPlaying"
                )
            }
        } else {
            // Otherwise the pending text is pushed; because synthesisFinished is now true, the
            // tail may join the final batch.
            sendSynthesisIfNeeded()
        }
    }

    /**
     * @param str: A long speech text.
     * @return split speech by 900 bytes.
     */
    private fun splitByBytes(str: String): MutableList<String> {
        val bytes: ByteArray = str.toByteArray()
        val limit = 900
        var start = 0
        var end = limit
        val ans: MutableList<String> = mutableListOf()
        // Cuts UTF-8 bytes into pieces of at most 900. Example: one ASCII character followed by
        // three-byte characters puts byte 900 inside the character starting at 898; bytes 900 and
        // 899 are continuation bytes, so the first piece ends at 898 and is 898 bytes.
        while (start < bytes.size) {
            if (end >= bytes.size) {
                end = bytes.size
            } else {
                // Step back over UTF-8 continuation bytes so no character is cut.
                while ((end > start) && ((bytes[end].toInt() and 0x3F.inv()).toByte() == 0x80.toByte())) {
                    end--
                }
            }
            val currentPiece = bytes.copyOfRange(start, end)
            ans.add(String(currentPiece, Charset.forName("UTF-8")))
            start = end
            // The next limit is counted from the adjusted end, so a piece after a step-back is
            // still at most 900 bytes.
            end += limit
        }

        return ans
    }

    /**
     * Sends the next batch in the novel scenario. It is called from appendSynthesis and
     * finishSynthesis, and by coroutines that engine callbacks launch on the main dispatcher. It
     * needs both novelType and engineStarted.
     */
    fun sendSynthesisIfNeeded() {
        Logger2.debug(TAG, "sendSynthesisIfNeeded，isNovelType: $novelType，isEnginStarted：$engineStarted")
        if (!novelType || !engineStarted) {
            return
        }
        Logger2.debug(TAG, "sendSynthesisIfNeeded worked!")
        try {
            var tempText: String
            val tempSentenceArray = mutableListOf<String>()
            val tempLastText =
                if (synthesisText.isNotEmpty() && retrying) {
                    tempText = synthesisText
                    Logger2.debug(TAG, "sendSynthesisIfNeeded RetrySynthesis, synthesisString:$synthesisText")
                    ""
                } else {
                    tempText = ""
                    tempSentenceArray.addAll(sentenceQueue)
                    val lastString = String(lastText.toCharArray())
                    Logger2.debug(TAG, "sendSynthesisIfNeeded tempSentenceArray: $tempSentenceArray, tempLastText: $lastString")
                    // Text used to measure the byte size including the next pending sentence.
                    var measuredText = "" + tempSentenceArray.firstOrNull()
                    var measuredLength = measuredText.toByteArray().size
                    // measuredText holds the sentences already taken plus the next pending one, so
                    // taking stops before a batch would reach 900 bytes. Example with 400-byte
                    // sentences A, B, C: A is taken (A alone is 400 bytes), then B (A+B is 800),
                    // then A+B+C measures 1200 and the batch is A+B. A single sentence over 900
                    // bytes is still taken alone because tempText is empty.
                    while ((measuredLength < 900 || tempText.isEmpty()) && tempSentenceArray.isNotEmpty()) {
                        tempText += tempSentenceArray.first()
                        tempSentenceArray.removeAt(0)
                        if (tempSentenceArray.isNotEmpty()) {
                            measuredText += tempSentenceArray.first()
                            measuredLength = measuredText.toByteArray().size
                        }
                    }
                    Logger2.debug(TAG, "sendSynthesisIfNeeded tempSentenceArray: $tempSentenceArray, tempText: $measuredText")

                    // The tail rides along only after finishSynthesis has taken every queued
                    // sentence. It must also fit: with a 300-byte batch and a 200-byte tail, 500
                    // is under 900, so they join and lastText becomes empty. If the batch would
                    // otherwise be empty, the tail goes regardless of size.
                    val shouldFinishSynthesis = synthesisFinished && tempSentenceArray.isEmpty()
                    val isLast = "$measuredText$lastString"
                    val isTextLengthShort = isLast.toByteArray().size < 900
                    val tempLastString =
                        if (shouldFinishSynthesis && (isTextLengthShort || tempText.isEmpty())) {
                            tempText += lastString
                            ""
                        } else {
                            lastString
                        }
                    Logger2.debug(
                        TAG,
                        "sendSynthesisIfNeeded shouldFinishSynthesis: $synthesisFinished,sentenceArray: $tempSentenceArray, lastString: $tempLastString"
                    )
                    tempLastString
                }
            // If nothing is pending, nothing is taken and the call returns here.
            if (tempText.isEmpty()) {
                Logger2.debug(TAG, "sendSynthesisIfNeeded text is empty")
                return
            }
            Logger2.debug(TAG, "sendSynthesisIfNeeded text is：$tempText")
            // The batch is wrapped in a speak element for the SSML text type and also passed as
            // the directive's data.
            engine?.setOptionString("tts_text_type", "ssml")
            engine?.setOptionString("tts_text", "<speak>" + tempText + "</speak>")
            // synthesisText is set before sending and restored on any non-zero result, so a retry
            // always resends the batch the engine last accepted.
            val previousSynthesisText = synthesisText
            synthesisText = tempText
            val ret =
                engine?.sendDirective(1400, (tempText))
            // Busy results are only logged; because the queue and tail are not replaced, the same
            // sentences are taken again at the next trigger, such as a synthesis-end or
            // finish-playing message.
            if (ret == -902 || ret == -901) {
                synthesisText = previousSynthesisText
                Logger2.debug(TAG, "DIRECTIVE_SYNTHESIS  ERR_SYNTHESIS_PLAYER_IS_BUSY")
            } else if (ret != 0) {
                synthesisText = previousSynthesisText
                reportError(listener, "send directive start failed, $ret")
                return
            } else {
                // On success the working copies become the state; during a retry they were never
                // computed from the queue, so the state stays as it was.
                if (!retrying) {
                    sentenceQueue = tempSentenceArray
                    lastText = tempLastText
                    lastSentence = synthesisFinished && tempSentenceArray.isEmpty() && lastText.isEmpty()
                }
                Logger2.debug(
                    TAG,
                    "DIRECTIVE_SYNTHESIS  succeed. isLastSentence: $lastSentence, sentenceArray: $sentenceQueue, lastString: $lastText，synthesisString：$synthesisText"
                )
            }
        } catch (e: Exception) {
            // Exceptions are logged and not rethrown, so callers, including coroutines launched
            // from engine callbacks, keep running.
            Logger2.error(TAG, "sendSynthesisIfNeeded:${e.message}")
        }
    }

    private fun startEngine(text: String, isNovelType: Boolean, listener: SpeechMessageListener) {
        // The normal scenario puts the whole text into tts_text before starting; the novel
        // scenario starts without text and feeds batches afterwards.
        novelType = isNovelType
        engine?.setOptionString("tts_text_type", "ssml")
        if (isNovelType) {
            engine?.setOptionString("tts_scenario", "novel")
        } else {
            engine?.setOptionString("tts_scenario", "normal")
            engine?.setOptionString("tts_text", "<speak>" + text + "</speak>")
        }

        engine?.sendDirective(1000, "")
            .let {
                // Every non-zero result abandons and forgets audio focus; -700 is reported as a
                // permission error type, other codes as a generic error.
                when (it) {
                    -700 -> {
                        val errMsg = "permission failed, $it"
                        audioManager?.abandonAudioFocus(audioFocusListener)
                        releaseAudioFocus()
                        Logger2.error(TAG, errMsg)
                        val data = SpeechKitMessageData(
                            SpeechKitMessageType.SpeechKitMessageTypePermissionError,
                            errMsg = errMsg
                        )
                        listener.onSpeechMessage(
                            SpeechKitMessageType.SpeechKitMessageTypePermissionError,
                            data
                        )
                    }
                    0 -> {
                        // The listener is adopted only on success, so a failed start reports to
                        // the caller's listener without replacing the stored one.
                        this.listener = listener
                        Logger2.debug(TAG, "startEngine succeed, isNovelType:$isNovelType， text：$text")
                    }
                    else -> {
                        audioManager?.abandonAudioFocus(audioFocusListener)
                        releaseAudioFocus()
                        reportError(listener, "send directive start failed, $it")
                    }
                }
            }
    }

    /**
     * Logs the text and sends it as an Error message; a null listener means only the log entry
     * remains.
     */
    private fun reportError(listener: SpeechMessageListener?, errMsg: String) {
        Logger2.error(TAG, errMsg)
        val data = SpeechKitMessageData(SpeechKitMessageType.SpeechKitMessageTypeError, errMsg = errMsg)
        listener?.onSpeechMessage(SpeechKitMessageType.SpeechKitMessageTypeError, data)
    }

    /**
     * Leaves synthesisText, the retry counters, splitSynthesis and engineStarted alone; the
     * engine-stop handler resets those.
     */
    private fun resetSynthesisState() {
        sentenceQueue.clear()
        lastText = ""
        lastSentence = false
        synthesisFinished = false
        playbackFinished = false
    }

    /**
     * Only forgets the focus objects and flags; the callers shown call abandonAudioFocus on the
     * manager first.
     */
    fun releaseAudioFocus() {
        audioFocusListener = null
        audioManager = null
        audioFocusGranted = false
        resumeOnFocusGain = true
    }

    private fun requestAudioFocus() {
        // Listener and manager are created once and reused until releaseAudioFocus clears them.
        audioFocusRequestCount++
        if (audioFocusListener == null) {
            audioFocusListener = OnAudioFocusChangeListener { focusChange ->
                handleAudioFocusChange(focusChange)
            }
        }
        if (audioManager == null) {
            val app = AppContext.getContext()
            audioManager = app.getSystemService(Context.AUDIO_SERVICE) as AudioManager?
        }

        val result = audioManager?.requestAudioFocus(
            audioFocusListener,
            AudioManager.STREAM_MUSIC,
            AudioManager.AUDIOFOCUS_GAIN
        )
        // A null manager gives a null result, which counts as not granted.
        audioFocusGranted = result == AudioManager.AUDIOFOCUS_REQUEST_GRANTED
    }

    private fun handleAudioFocusChange(focusChange: Int) {
        // A transient loss pauses and remembers whether the engine was running; a later gain
        // resumes once, only if it was. A permanent loss is reported as play broken without
        // pausing, and other focus changes are ignored.
        when (focusChange) {
            AudioManager.AUDIOFOCUS_LOSS_TRANSIENT -> {
                resumeOnFocusGain = engineStarted
                pause()
            }
            AudioManager.AUDIOFOCUS_LOSS -> listener?.onSpeechMessage(
                SpeechKitMessageType.SpeechKitMessageTypeTTSPlayBroken,
                SpeechKitMessageData()
            )
            AudioManager.AUDIOFOCUS_GAIN -> {
                if (resumeOnFocusGain) {
                    resumeOnFocusGain = false
                    resume()
                }
            }
        }
    }

    fun pause() {
        Logger2.debug(TAG, "pauseTTS")
        // Result 0 is reported as a pause; any other result, including null when no engine exists,
        // becomes an error message. resume below follows the same pattern.
        val ret = engine?.sendDirective(1500, "")

        if (ret == 0) {
            val msg = SpeechKitMessageData(SpeechKitMessageType.SpeechKitMessageTypeTTSPause)
            listener?.onSpeechMessage(SpeechKitMessageType.SpeechKitMessageTypeTTSPause, msg)
        } else {
            reportError(listener, "pauseTTS pause failed, $ret")
        }
    }

    fun resume() {
        Logger2.debug(TAG, "resumeTTS")
        val ret = engine?.sendDirective(1501, "")
        if (ret == 0) {
            val msg = SpeechKitMessageData(SpeechKitMessageType.SpeechKitMessageTypeTTSResume)
            listener?.onSpeechMessage(SpeechKitMessageType.SpeechKitMessageTypeTTSResume, msg)
        } else {
            reportError(listener, "resumeTTS Resume failed, $ret")
        }
    }

    fun stop() {
        Logger2.debug(TAG, "stopTTS")
        // Drops pending text so no later batch is sent; the finish flags wait for the engine-stop
        // handler and the next start.
        engine?.sendDirective(2001, "")
        sentenceQueue.clear()
        lastText = ""
    }

    override fun onSpeechMessage(type: Int, data: ByteArray?, len: Int) {
        // Maps each engine message type to a SpeechKitMessageType, updates session state and
        // forwards the result at the end. Engine-stop, error 3011 and held-back finish-playing
        // events return early, and null data drops the message. Types not listed are forwarded as
        // StartEngine, the initial value.
        var messageType = SpeechKitMessageType.SpeechKitMessageTypeStartEngine

        if (data == null) {
            Logger2.error(TAG, "onSpeechMessage  data is null")
            return
        }

        // Decoded with the platform default charset; the text serves as error JSON and as the
        // batch id.
        val messageData = String(data)

        val message = SpeechKitMessageData()

        when (type) {
            1001 -> {
                Logger2.debug(TAG, "onSpeechMessage MESSAGE_TYPE_ENGINE_START，messageData: $messageData")
                TutorEventTracker.trackEvent("apm_tts_engine_start")
                engineStarted = true
                messageType = SpeechKitMessageType.SpeechKitMessageTypeStartEngine
                // Sends the batches queued before the engine started; the send runs in a
                // main-dispatcher coroutine rather than inside the callback.
                if (novelType) {
                    GlobalScope.launch(Dispatchers.Main) {
                        sendSynthesisIfNeeded()
                    }
                }
            }
            1002 -> {
                Logger2.debug(TAG, "onSpeechMessage MESSAGE_TYPE_ENGINE_STOP")
                engineStarted = false
                splitSynthesis = false
                retrying = false
                synthesisText = ""
                retryCount = 0
                // The release runs later on the main dispatcher; if a new session requested focus
                // meanwhile, the count differs and that session keeps its focus.
                val focusRequest = audioFocusRequestCount
                GlobalScope.launch(Dispatchers.Main) {
                    if (audioFocusGranted && focusRequest == audioFocusRequestCount) {
                        audioManager?.abandonAudioFocus(audioFocusListener)
                        releaseAudioFocus()
                    }
                }
                message.msgType = SpeechKitMessageType.SpeechKitMessageTypeStopEngine
                listener?.onSpeechMessage(SpeechKitMessageType.SpeechKitMessageTypeStopEngine, message)
                // Cleared after forwarding, so the next start must supply a listener again through
                // startEngine.
                listener = null
                return
            }
            1003 -> {
                Logger2.debug(TAG, "onSpeechMessage MESSAGE_TYPE_ENGINE_ERROR")
                messageType = SpeechKitMessageType.SpeechKitMessageTypeError
                try {
                    val dataJson = JSONObject(messageData)
                    val errorCode = dataJson.getInt("err_code")
                    val errMsg = dataJson.getString("err_msg")
                    TutorEventTracker.trackEvent("apm_tts_engine_error", JSONObject().apply {
                        put("errNo", errorCode)
                        put("error", errMsg)
                    })
                    message.errCode = errorCode
                    message.errMsg = errMsg
                    when (errorCode) {
                        3011 -> {
                            // This error is only logged and not forwarded to the listener.
                            Logger2.debug(
                                TAG,
                                "MESSAGE_TYPE_ENGINE_ERROR，errorCode: $errorCode，err_msg：$errMsg。data: $dataJson"
                            )
                            return
                        }
                        4010 -> {
                            // For error 4010 directive 1001 is sent on the main dispatcher, and
                            // the error is still forwarded.
                            GlobalScope.launch(Dispatchers.Main) {
                                engine?.sendDirective(1001, "")
                            }
                        }
                        in 4000..4004 -> {
                            // Errors 4000 to 4004 resend the in-flight batch while retryCount is
                            // below 3: errors seen at counts 0, 1 and 2 retry as TTSNetRetry
                            // messages, and a fourth becomes a network error.
                            if (synthesisText.isNotEmpty() && retryCount < 3) {
                                retryCount++
                                retrying = true
                                messageType = SpeechKitMessageType.SpeechKitMessageTypeTTSNetRetry
                                GlobalScope.launch(Dispatchers.Main) {
                                    sendSynthesisIfNeeded()
                                }
                                Logger2.debug(
                                    TAG,
                                    "SpeechKitMessageTypeTTSNetRetry, retryTimes:$retryCount"
                                )
                            } else {
                                // With retries used up, the in-flight text is dropped and
                                // synthesisFinished is cleared, so appendSynthesis accepts input
                                // again.
                                synthesisFinished = false
                                synthesisText = ""
                                message.errType = SpeechKitMessageErrorType.SpeechKitMessageErrorTypeNetError
                                Logger2.debug(
                                    TAG,
                                    "SpeechKitMessageErrorTypeNetError, retryTimes:$retryCount"
                                )
                            }
                        }
                    }
                    Logger2.debug(
                        TAG,
                        "MESSAGE_TYPE_ENGINE_ERROR，errorCode: $errorCode，err_msg：$errMsg。data: $dataJson"
                    )
                } catch (e: JSONException) {
                    Logger2.error(TAG, "onSpeechMessage:ENGINE_ERROR,${e.message}")
                }
            }
            1401 -> {
                messageType = SpeechKitMessageType.SpeechKitMessageTypeTTSStartPlaying
                playbackFinished = false
            }
            1402 -> {
                Logger2.debug(
                    TAG,
                    "MESSAGE_TYPE_TTS_FINISH_PLAYING, isLastSentence: $lastSentence, lastSentenceId: $lastSentenceId, messageData: $messageData"
                )
                playbackFinished = true
                messageType = SpeechKitMessageType.SpeechKitMessageTypeTTSFinishPlaying
                // In a split session every finish-playing event except the last batch's is kept
                // from the listener and only schedules the next batch. Only when lastSentence is
                // set and the data matches lastSentenceId does it reach the listener.
                if (novelType) {
                    if (splitSynthesis) {
                        if (!lastSentence || lastSentenceId != messageData) {
                            GlobalScope.launch(Dispatchers.Main) {
                                sendSynthesisIfNeeded()
                            }
                            Logger2.debug(TAG, "MESSAGE_TYPE_TTS_FINISH_PLAYING, sendSynthesisIfNeeded")
                            return
                        }
                        Logger2.debug(TAG, "MESSAGE_TYPE_TTS_FINISH_PLAYING, messageData: $messageData")
                    } else {
                        // Without splitting, the finish of the final batch is upgraded to the
                        // streaming-finish type; other finishes are forwarded unchanged.
                        if (lastSentence && lastSentenceId == messageData) {
                            messageType = SpeechKitMessageType.SpeechKitMessageTypeTTSStreamingFinishPlaying
                            Logger2.debug(TAG, "MESSAGE_TYPE_TTS_FINISH_PLAYING, update messageType")
                        } else {
                            Logger2.debug(TAG, "MESSAGE_TYPE_TTS_FINISH_PLAYING, nothing todo")
                        }
                    }
                }
                Logger2.debug(TAG, "MESSAGE_TYPE_TTS_FINISH_PLAYING, isNovelType:$novelType")
                // Each forwarded finish in the novel scenario also schedules a send, so pending
                // text keeps flowing.
                GlobalScope.launch(Dispatchers.Main) {
                    if (novelType) {
                        sendSynthesisIfNeeded()
                    }
                    Logger2.debug(TAG, "MESSAGE_TYPE_TTS_FINISH_PLAYING, sendSynthesisIfNeeded:$novelType")
                }
            }
            1403 -> {
                Logger2.debug(TAG, "onSpeechMessage MESSAGE_TYPE_TTS_SYNTHESIS_BEGIN, messageData: $messageData")
                messageType = SpeechKitMessageType.SpeechKitMessageTypeTTSSynthesisBegin
                // Stored as the id of the batch being synthesized, for the finish-playing
                // comparison.
                lastSentenceId = messageData
            }
            1404 -> {
                Logger2.debug(TAG, "onSpeechMessage MESSAGE_TYPE_TTS_SYNTHESIS_END, messageData: $messageData")
                messageType = SpeechKitMessageType.SpeechKitMessageTypeTTSSynthesisEnd
                // A finished synthesis clears the in-flight text and retry state, then schedules
                // the next batch, so batches go out one after another as each finishes
                // synthesizing.
                synthesisText = ""
                retrying = false
                retryCount = 0
                GlobalScope.launch(Dispatchers.Main) {
                    sendSynthesisIfNeeded()
                }
            }
            1400 -> {
                messageType = SpeechKitMessageType.SpeechKitMessageTypeTTSAudioData
            }
            1407 -> {
                messageType = SpeechKitMessageType.SpeechKitMessageTypeTTSPlayProgress
            }
        }

        message.msgType = messageType
        Logger2.debug(TAG, "listener.onSpeechMessage, speechKitMessageType: $messageType，message：$message")
        listener?.onSpeechMessage(messageType, message)
    }

    /**
     * The engine is created once through the generator, configured and initialized. On a non-zero
     * result it is destroyed and set to null so the next start tries again, and this instance
     * becomes its listener only on success.
     */
    private fun initEngine(
        voiceType: SpeechVoiceType,
        speed: Float,
        volume: Float,
        pitch: Float,
        emotion: SpeechVoiceEmotionType
    ): Boolean {
        Logger2.debug(TAG, "[initTTSEngine] call mEngine=$engine")
        if (engine == null) {
            engine = SpeechEngineGenerator.getInstance()
            engine?.createEngine()
        }
        if (engine == null) {
            reportError(listener, "SpeechEngin create failed.")
            return false
        }
        if (SpeechSettings.getDebugEnabled()) {
            engine?.setOptionString("log_level", "TRACE")
            engine?.setOptionString("debug_path", SpeechSettings.getDebugPath())
        }

        engine?.setOptionString("appid", "YOUR_APP_ID")
        engine?.setOptionString("token", "Bearer;YOUR_ACCESS_TOKEN")
        engine?.setOptionString("uid", SpeechSettings.getUid())
        engine?.setOptionString("device_id", SpeechSettings.getDeviceId())

        setEngineOptions(voiceType, speed, volume, pitch, emotion)

        Logger2.debug(TAG, "[initTTSEngine] before init mEngine=$engine ")
        val ret = engine?.initEngine()
        Logger2.debug(TAG, "[initTTSEngine] after init mEngine=$engine ret=$ret")
        return if (ret != 0) {
            reportError(listener, "初始化引擎失败，code: $ret")
            engine?.destroyEngine()
            engine = null
            false
        } else {
            engine?.setListener(this)
            true
        }
    }

    /**
     * Sets connection, player and audio options once per engine creation, then the voice
     * parameters, which later starts overwrite through applyVoiceParams.
     */
    private fun setEngineOptions(
        voiceType: SpeechVoiceType,
        speed: Float,
        volume: Float,
        pitch: Float,
        emotion: SpeechVoiceEmotionType
    ) {
        engine?.setOptionString("engine_name", "tts")
        engine?.setOptionString("tts_address", "wss://openspeech.bytedance.com")
        engine?.setOptionString("tts_uri", "/api/v1/tts/ws_binary")
        engine?.setOptionString("tts_cluster", "volcano_tts")
        engine?.setOptionBoolean("tts_enable_player", true)
        engine?.setOptionString("tts_audio_path", SpeechSettings.getTTSAudioPath())
        engine?.setOptionBoolean("tts_enable_dump", true)
        engine?.setOptionInt("tts_compression_rate", 10)
        engine?.setOptionString("tts_voice_online", "other")
        engine?.setOptionInt(
            "sample_rate",
            16000
        )

        applyVoiceParams(speed, volume, pitch, voiceType, emotion)
        engine?.setOptionInt("tts_silence_duration", 500)
    }

    /**
     * Converts caller values to integer engine options: speed, volume and pitch of 1.0 each give
     * 10.
     */
    private fun applyVoiceParams(
        speed: Float,
        volume: Float,
        pitch: Float,
        voiceType: SpeechVoiceType,
        emotion: SpeechVoiceEmotionType
    ) {
        val speedValue = toSpeedOption(speed)
        val volumeValue = toVolumeOption(volume)
        val pitchValue = toPitchOption(pitch)

        engine?.setOptionInt(
            "tts_speed",
            speedValue
        )
        engine?.setOptionInt(
            "tts_volume",
            volumeValue
        )

        engine?.setOptionInt(
            "tts_pitch",
            pitchValue
        )

        engine?.setOptionString(
            "tts_voice_type_online",
            convertVoiceType(voiceType)
        )
        val emotionType = convertEmotion(emotion)
        engine?.setOptionString(
            "tts_emotion",
            emotionType
        )
    }

    /**
     * Return speaker type online.
     */
    private fun convertVoiceType(voiceType: SpeechVoiceType): String {
        // Each listed voice type maps to its own speaker string; any other value gets the fallback
        // in the else branch.
        Logger2.info(TAG, "convertTTSVoiceType=${voiceType.value}")
        return when (voiceType) {
            // 通用女
            SpeechVoiceType.SpeechVoiceTypeTongYongGirl -> {
                "BV001_streaming"
            }
            // 通用男
            SpeechVoiceType.SpeechVoiceTypeTongYongBoy -> {
                "BV002_streaming"
            }
            // 活泼女
            SpeechVoiceType.SpeechVoiceTypeHuoPoGirl -> {
                "BV005_streaming"
            }
            SpeechVoiceType.SpeechVoiceTypeQinqieGirl -> {
                "BV007_streaming"
            }
            SpeechVoiceType.SpeechVoiceTypeChongQingBoy -> {
                "BV019_streaming"
            }
            SpeechVoiceType.SpeechVoiceTypeDongBeiLaoTie -> {
                "BV021_streaming"
            }
            SpeechVoiceType.SpeechVoiceTypeWENROUXIAOGE -> {
                "BV033_streaming"
            }
            SpeechVoiceType.SpeechVoiceTypeSister -> {
                "BV034_streaming"
            }
            SpeechVoiceType.SpeechVoiceTypeNaiQICuteBaby -> {
                "BV051_streaming"
            }
            // 阳光男
            SpeechVoiceType.SpeechVoiceTypeSunshineBoy -> {
                "BV056_streaming"
            }
            SpeechVoiceType.SpeechVoiceTypeGeniusChild -> {
                "BV061_streaming"
            }
            SpeechVoiceType.SpeechVoiceTypeElegantYouth -> {
                "BV102_streaming"
            }
            SpeechVoiceType.SpeechVoiceTypeDomineeringUncle -> {
                "BV107_streaming"
            }
            // 甜宠少御
            SpeechVoiceType.SpeechVoiceTypeTianChongShaoYu -> {
                "BV113_streaming"
            }
            SpeechVoiceType.SpeechVoiceTypeGuFengShaoYu -> {
                "BV115_streaming"
            }
            SpeechVoiceType.SpeechVoiceTypeCommonZhuixu -> {
                "BV119_streaming"
            }
            SpeechVoiceType.SpeechVoiceTypeCIXIANGLAOLAO -> {
                "BV157_streaming"
            }
            // 智者长辈
            SpeechVoiceType.SpeechVoiceTypeWiseElder -> {
                "BV158_streaming"
            }
            // 风度少年
            SpeechVoiceType.SpeechVoiceTypeDandyYouth -> {
                "BV159_streaming"
            }
            SpeechVoiceType.SpeechVoiceTypeJITANGNVSHENG -> {
                "BV403_streaming"
            }
            SpeechVoiceType.SpeechVoiceTypeDubbingFilmGuy -> {
                "BV408_streaming"
            }
            SpeechVoiceType.SpeechVoiceTypeHuoLiGirl -> {
                "BV503_streaming"
            }
            SpeechVoiceType.SpeechVoiceTypeHuoLiBoy -> {
                "BV504_streaming"
            }
            SpeechVoiceType.SpeechVoiceTypeCanCan -> {
                "BV700_streaming"
            }
            SpeechVoiceType.SpeechVoiceTypeQingCang -> {
                "BV701_streaming"
            }
            else -> "BV700_V2_streaming"
        }
    }

    /**
     * Maps pitch to 12 steps per doubling on a log scale, offset by 10.
     */
    private fun toPitchOption(pitch: Float): Int {
        // 0.69314 approximates ln 2, giving 12 steps per doubling: pitch 2.0 gives 22, 1.0 gives
        // 10, 0.5 gives -2. Pitch must be positive; a negative value gives NaN, and roundToInt
        // throws on NaN.
        return (ln(pitch) * 12 / 0.69314 + 10).roundToInt()
    }

    private fun convertEmotion(emotion: SpeechVoiceEmotionType): String {
        // The seven listed emotions all map to the same option string; every other value sends an
        // empty string.
        return when (emotion) {
            SpeechVoiceEmotionType.EmotionTypeSorry,
            SpeechVoiceEmotionType.EmotionTypeThink,
            SpeechVoiceEmotionType.EmotionTypeTeach,
            SpeechVoiceEmotionType.EmotionTypeNeutral,
            SpeechVoiceEmotionType.EmotionTypeGoodbye,
            SpeechVoiceEmotionType.EmotionTypeSad,
            SpeechVoiceEmotionType.EmotionTypeSympathy -> "sorry"
            else -> ""
        }
    }

    /**
     * Maps speed linearly: speed * 20 - 10.
     */
    private fun toSpeedOption(speed: Float) = (speed * 20 - 10).toInt()

    /**
     * Maps volume linearly: volume * 10.
     */
    private fun toVolumeOption(volume: Float) = (volume * 10).toInt()

    companion object {
        private const val TAG = "TTS-Engine"
    }
}
