/*
 * Turns voice-assistant commands into SAMICore property requests on a core the caller passes in,
 * and returns the core's status code or a Boolean made from it. Nearly every method follows one
 * path: fill a parameter object, wrap it as the single element of a SAMICoreProperty, send it with
 * SAMICoreSetProperty under the Voice_Assistant id, then pass the code and payload to logResult.
 * Audio chunks go through SAMICoreProcess instead. Status 0 counts as success wherever the code
 * checks it. The only shared state is one log throttle; nothing here records which calls already
 * ran, so call order is left to the caller.
 */
package com.valreria.im.internal.network.link.impl.sami

import android.util.Base64
import com.valreria.im.internal.serialize.json.GsonHolder
import com.valreria.im.internal.delegate.FlowEnvironment
import com.valreria.im.internal.network.link.impl.sami.model.SessionWakeupParam
import com.valreria.im.internal.network.link.service.FlowLinkLogger
import com.valreria.im.internal.network.link.service.sami.SAMIAsrConfig
import com.valreria.im.internal.network.link.service.sami.SAMIConnectConfig
import com.valreria.im.internal.network.link.service.sami.SAMISessionConfig
import com.valreria.im.internal.network.link.service.sami.SAMITtsConfig
import com.valreria.im.internal.util.isNonEmpty
import com.alroren.audiosdk.SAMICore
import com.alroren.audiosdk.SAMICoreCallBackListener
import com.alroren.audiosdk.enums.SAMICoreDataType
import com.alroren.audiosdk.enums.SAMICoreIdentify
import com.alroren.audiosdk.enums.SAMICorePropertyId
import com.alroren.audiosdk.enums.SAMICoreTokenType
import com.alroren.audiosdk.structures.SAMICoreAsrContextCreateParameter
import com.alroren.audiosdk.structures.SAMICoreBlock
import com.alroren.audiosdk.structures.SAMICoreFirstWakeupProperty
import com.alroren.audiosdk.structures.SAMICoreIntResult
import com.alroren.audiosdk.structures.SAMICoreProperty
import com.alroren.audiosdk.structures.SAMICoreTraceSpanParameter
import com.alroren.audiosdk.structures.SAMICoreTtsContextCreateParameter
import com.alroren.audiosdk.structures.SAMICoreVoiceAssistantAudioData
import com.alroren.audiosdk.structures.SAMICoreVoiceAssistantContextCreateParameter
import com.alroren.audiosdk.structures.SAMICoreVoiceAssistantLoudnessStrategyParameter
import com.alroren.audiosdk.structures.SAMICoreVoiceAssistantPropertyParameter
import org.json.JSONException
import org.json.JSONObject

/**
 * Holds no per-core state, so one object serves any number of SAMICore instances; each method acts
 * only on the core passed to it.
 */
object SamiCoreManager {
    /**
     * One runner instance is shared by sendAudioData and sendVadInfo, so the throttling of their
     * result logs is pooled across both paths and across every core. The 1000L argument is passed
     * to ThrottledRunner as it stands.
     */
    private val logThrottle = ThrottledRunner(1000L)

    /**
     * Hands the listener straight to the core. This object keeps no reference to it, so replacing
     * the listener means calling this again with the new one.
     */
    fun setCallBackListener(core: SAMICore, listener: SAMICoreCallBackListener) {
        core.setListener(listener)
        return
    }

    /**
     * Creates the online voice-assistant handle from connectConfig and returns the SDK code
     * unchanged. The sync flag is written onto the core before the handle is created. Connect pool
     * and frontier both depend on connectPoolBusiness. With an empty business string, both are
     * false whatever frontierQuicEnabled says. With "x" and frontierQuicEnabled = true, both
     * become true.
     */
    fun createHandle(core: SAMICore, connectConfig: SAMIConnectConfig) : Int {
        core.enableSyncInterface = connectConfig.syncRealtimeCallEnabled
        val poolBusiness = connectConfig.connectPoolBusiness
        val connectPoolEnabled = poolBusiness.isNotEmpty()

        val reConnectConfig = connectConfig.audioRetransmitData
        val samiCoreVoiceAssistantContextCreateParameter =
            SAMICoreVoiceAssistantContextCreateParameter().apply {
                url = connectConfig.connectUrl
                header = connectConfig.connectHeader
                appKey = connectConfig.appKey
                // The token is always sent empty with the fixed TOKEN_TO_B type. Only url, header,
                // appKey, business info and timeout vary with the config.
                token = ""
                businessInfo = connectConfig.opusBusinessInfo
                connectTimeout = connectConfig.connectTimeout
                tokenType = SAMICoreTokenType.TOKEN_TO_B
                // Without audioRetransmitData, transfer retry stays on (true), retryTimeArray is
                // null and retryPingPongTimeout is 0. With it, the three values come from enabled,
                // backoffIntervals and maxRetries as they stand.
                enableTransferRetry = reConnectConfig?.enabled ?: true
                retryTimeArray = reConnectConfig?.backoffIntervals
                retryPingPongTimeout = reConnectConfig?.maxRetries ?: 0
                connectPoolBusiness = poolBusiness
                enableFrontier = connectPoolEnabled && connectConfig.frontierQuicEnabled
                enableConnectPool = connectPoolEnabled
            }
        // Logs url and header at debug level on every call, whether or not FlowEnvironment is
        // enabled.
        FlowLinkLogger.logDebug(
            "SAMICoreManager",
            "createSamiHandler url=${samiCoreVoiceAssistantContextCreateParameter.url}" +
                    " header=${samiCoreVoiceAssistantContextCreateParameter.header} frontier=" +
                    "${samiCoreVoiceAssistantContextCreateParameter.enableFrontier} connectPool=" +
                    "${samiCoreVoiceAssistantContextCreateParameter.enableConnectPool}" +
                    " poolBusiness=${samiCoreVoiceAssistantContextCreateParameter.connectPoolBusiness}" +
                    " retryPingPong ${samiCoreVoiceAssistantContextCreateParameter.retryPingPongTimeout}"
        )
        val result = core.SAMICoreCreateHandleByIdentify(
            SAMICoreIdentify.SAMICoreIdentify_Voice_Assistant_Online,
            samiCoreVoiceAssistantContextCreateParameter
        )
        // logResult serializes the whole create parameter, header included, only when
        // FlowEnvironment.isEnabled(). The returned code is not altered.
        logResult("createHandler", result, samiCoreVoiceAssistantContextCreateParameter)
        return result
    }

    /**
     * Attaches a trace id and parent span name to the voice-assistant context. Null inputs become
     * empty strings, so a call with both null still sends the property. Returns true only for
     * status 0. Any other status is logged twice: once by logResult, and once with the core
     * handle.
     */
    fun setTraceSpanInfo(
        core: SAMICore,
        traceId: String?,
        traceSpanParentName: String?,
    ) : Boolean {
        FlowLinkLogger.logInfo(
            "SAMICoreManager",
            "setTraceSpanInfo${describeCore(core)} traceId=$traceId traceSpanParentName=$traceSpanParentName"
        )
        val traceSpanParam = SAMICoreTraceSpanParameter().apply {
            this.traceId = traceId ?: ""
            this.traceSpanParentName = traceSpanParentName ?: ""
        }
        val samiCoreProperty = SAMICoreProperty().apply {
            this.id = SAMICorePropertyId.SAMICorePropertyId_Voice_Assistant_Trace_Span_Param
            this.type = SAMICoreDataType.SAMICoreDataType_Voice_Assistant_Trace_Span_Param
            this.dataObjectArray = arrayOf(traceSpanParam)
            // dataArrayLen is kept equal to the size of dataObjectArray. Every property in this
            // object that carries data carries exactly one element.
            this.dataArrayLen = 1
        }
        val result = core.SAMICoreSetProperty(
            SAMICorePropertyId.SAMICorePropertyId_Voice_Assistant,
            samiCoreProperty
        )
        logResult("setTraceSpanInfo", result, samiCoreProperty)
        if (result != 0) {
            FlowLinkLogger.logError(
                "SAMICoreManager",
                "setTraceSpanInfo failed ret: $result${describeCore(core)}"
            )
        }
        return result == 0
    }

    /**
     * Asks the core to start its WebSocket connection with realtime voice call enabled. Only that
     * flag is set on the parameter, so task and session ids keep their defaults. Returns the raw
     * code.
     */
    fun connectToNetwork(core: SAMICore): Int {
        val samiCoreVoiceAssistantPropertyParameter =
            SAMICoreVoiceAssistantPropertyParameter().apply {
                enableRealtimeVoiceCall = true
            }
        val connectProperty = SAMICoreProperty().apply {
            id =
                SAMICorePropertyId.SAMICorePropertyId_Voice_Assistant_Start_Ws_Connect
            type =
                SAMICoreDataType.SAMICoreDataType_Voice_Assistant_Property_Param
            dataObjectArray = arrayOf(samiCoreVoiceAssistantPropertyParameter)
            dataArrayLen = 1
        }
        val result = core.SAMICoreSetProperty(
            SAMICorePropertyId.SAMICorePropertyId_Voice_Assistant,
            connectProperty
        )
        logResult("connectToNetwork", result, connectProperty)
        return result
    }

    /**
     * The stop request carries no payload: SAMICoreDataType_Null and no data array. The outcome is
     * reduced to a Boolean, so a specific nonzero code is visible only in the log.
     */
    fun closeConnection(core: SAMICore): Boolean {
        val finishProperty = SAMICoreProperty().apply {
            id =
                SAMICorePropertyId.SAMICorePropertyId_Voice_Assistant_Stop_Ws_Connect
            type = SAMICoreDataType.SAMICoreDataType_Null
        }
        val result = core.SAMICoreSetProperty(
            SAMICorePropertyId.SAMICorePropertyId_Voice_Assistant,
            finishProperty
        )
        logResult("closeConnection", result, finishProperty)
        return result == 0
    }

    /**
     * Releases the core's handle. logResult gets no data, so the log line shows only the code
     * followed by null. Nothing in this object blocks later calls on the same core after destroy.
     */
    fun destroyHandle(core: SAMICore): Int {
        val destroy = core.SAMICoreDestroyHandle()
        logResult("destroyHandle", destroy)
        return destroy
    }

    /**
     * Sends a reconnect request with the task id, the caller's reconnectStatus and the question
     * id. The session id is attached only when non-empty. Returns the raw code, and on a nonzero
     * code also logs the status and question id.
     */
    fun reconnectCall(
        core: SAMICore,
        taskId: String,
        sessionId: String,
        reconnectStatus: Int,
        questionId: String,
    ): Int {
        val samiCoreVoiceAssistantPropertyParameter =
            SAMICoreVoiceAssistantPropertyParameter()
        samiCoreVoiceAssistantPropertyParameter.taskId = taskId
        samiCoreVoiceAssistantPropertyParameter.reconnectQuestionId = ""
        samiCoreVoiceAssistantPropertyParameter.reconnectStatus = reconnectStatus
        samiCoreVoiceAssistantPropertyParameter.reconnectQuestionId = questionId
        attachSessionId(sessionId, samiCoreVoiceAssistantPropertyParameter)

        val reConnectProperty = SAMICoreProperty().apply {
            id =
                SAMICorePropertyId.SAMICore_PropertyId_Voice_Assistant_Reconnect_Call
            type =
                SAMICoreDataType.SAMICoreDataType_Voice_Assistant_Property_Param
            dataObjectArray = arrayOf(samiCoreVoiceAssistantPropertyParameter)
            dataArrayLen = 1
        }
        val result = core.SAMICoreSetProperty(
                SAMICorePropertyId.SAMICorePropertyId_Voice_Assistant, reConnectProperty)
        logResult("reconnectCall", result, reConnectProperty)
        if (result != 0) {
            FlowLinkLogger.logError("SAMICoreManager", "Reconnect failed. state: $reconnectStatus, questionId: $questionId")
        }
        return result
    }

    /**
     * Builds an ASR context from the connection settings plus asrConfig and installs it on the
     * voice-assistant handle. Only format, language and extra come from asrConfig. Audio caching
     * and punctuation are forced on, the first audio data is kept, and the stream is fixed at
     * 16000 Hz with one channel.
     */
    fun setAsrParamProperty(
        core: SAMICore,
        connectConfig: SAMIConnectConfig,
        asrConfig: SAMIAsrConfig
    ): Int {
        val asrCtx = SAMICoreAsrContextCreateParameter()
        asrCtx.header = connectConfig.connectHeader
        asrCtx.url = connectConfig.connectUrl
        asrCtx.appKey = connectConfig.appKey
        asrCtx.token = ""
        asrCtx.enable_audio_cache = true
        asrCtx.enable_punctuation = true
        asrCtx.enable_remove_first_audio_data = false
        // The cache size is the literal product 19200*2*50 = 1,920,000. It does not depend on
        // asrConfig, and changing sampleRate or channel does not rescale it.
        asrCtx.audio_cache_size = 19200*2*50
        asrCtx.sampleRate = 16000
        asrCtx.format = asrConfig.format
        asrCtx.channel = 1
        asrCtx.language = asrConfig.language
        asrCtx.extra = asrConfig.extra

        val property = SAMICoreProperty().apply {
            id = SAMICorePropertyId.SAMICorePropertyId_Voice_Assistant_Set_Asr_Param
            type = SAMICoreDataType.SAMICoreDataType_WebSocket_Asr_Context_Param
            dataObjectArray = arrayOf(asrCtx)
            dataArrayLen = 1
        }
        val setRet =
            core.SAMICoreSetProperty(SAMICorePropertyId.SAMICorePropertyId_Voice_Assistant, property)
        logResult("setAsrParamProperty", setRet, property)
        return setRet
    }

    /**
     * Mirrors setAsrParamProperty for TTS. url, header and appKey come from connectConfig with an
     * empty token, and every audio setting comes from ttsConfig. ttsConfig.styleName goes into the
     * speaker field. The log tag is spelled setTTSParamProperty, which matters when searching
     * logs.
     */
    fun setTtsParamProperty(
        core: SAMICore,
        connectConfig: SAMIConnectConfig,
        ttsConfig: SAMITtsConfig
    ): Int {
        val ttsCtx = SAMICoreTtsContextCreateParameter()
        ttsCtx.header = connectConfig.connectHeader
        ttsCtx.url = connectConfig.connectUrl
        ttsCtx.appKey = connectConfig.appKey
        ttsCtx.token = ""
        ttsCtx.enableNetTransportCompress = ttsConfig.enableNetTransportCompress
        ttsCtx.bitRate = ttsConfig.bitRate
        ttsCtx.sampleRate = ttsConfig.sampleRate
        ttsCtx.format = ttsConfig.format
        ttsCtx.speaker = ttsConfig.styleName
        ttsCtx.extra = ttsConfig.extra

        val property = SAMICoreProperty().apply {
            id = SAMICorePropertyId.SAMICorePropertyId_Voice_Assistant_Set_Tts_Param
            type = SAMICoreDataType.SAMICoreDataType_WebSocket_Tts_Context_Param
            dataObjectArray = arrayOf(ttsCtx)
            dataArrayLen = 1
        }
        val setRet =
            core.SAMICoreSetProperty(SAMICorePropertyId.SAMICorePropertyId_Voice_Assistant, property)
        logResult("setTTSParamProperty", setRet, property)
        return setRet
    }

    /**
     * Starts a task with no payload and returns the raw code. No task id is passed here, unlike
     * the session-level calls, which each carry one.
     */
    fun startTask(core: SAMICore): Int {
        val samiCoreProperty = SAMICoreProperty().apply {
            id = SAMICorePropertyId.SAMICorePropertyId_Voice_Assistant_Start_Task
            type = SAMICoreDataType.SAMICoreDataType_Null
        }
        val result = core.SAMICoreSetProperty(
            SAMICorePropertyId.SAMICorePropertyId_Voice_Assistant,
            samiCoreProperty
        )
        logResult("startTask", result, samiCoreProperty)
        return result
    }

    /**
     * Installs the loudness strategy from ttsConfig. It returns false without touching the core
     * when audioMetrics is null or empty, or when targetLufs is exactly 0f; for example,
     * audioMetrics = "" fails even with targetLufs = -16f. Otherwise audioMetrics, deviceAIData,
     * the dump path and the algorithm type are passed as they stand, and true means status 0.
     */
    fun setLoudnessStrategyParam(core: SAMICore, ttsConfig: SAMITtsConfig): Boolean {
        if (ttsConfig.audioMetrics.isNullOrEmpty() || ttsConfig.targetLufs == 0f) {
            FlowLinkLogger.logError(
                "SAMICoreManager",
                "setLoudnessStrategyParam failed, loudness parameter illegal, audioMetrics = " +
                        "${ttsConfig.audioMetrics}, deviceAIData = ${ttsConfig.deviceAIData}"
            )
            return false
        }
        FlowLinkLogger.logDebug(
            "SAMICoreManager",
            "RealtimeCall set target loudness, audioMetrics = ${ttsConfig.audioMetrics}, " +
                    "deviceAIData = ${ttsConfig.deviceAIData}"
        )
        val samiCoreLoudnessStrategyParam =
            SAMICoreVoiceAssistantLoudnessStrategyParameter().apply {
                metaData = ttsConfig.audioMetrics
                deviceAiData = ttsConfig.deviceAIData
                audioDumpPath = ttsConfig.loudnessAudioDumpPath
                loudNormAlgoType = ttsConfig.loudNormAlgoType
            }

        val samiCoreProperty = SAMICoreProperty().apply {
            id =
                SAMICorePropertyId.SAMICorePropertyId_Voice_Assistant_Set_Loudness_Strategy_Param
            type =
                SAMICoreDataType.SAMICoreDataType_Voice_Assistant_LoudnessStrategy_Param
            dataObjectArray = arrayOf(samiCoreLoudnessStrategyParam)
            dataArrayLen = 1
        }
        val result = core.SAMICoreSetProperty(
            SAMICorePropertyId.SAMICorePropertyId_Voice_Assistant,
            samiCoreProperty
        )
        logResult("setLoudnessStrategyParam", result, samiCoreProperty)
        if (result != 0) {
            // The handle is appended directly after the code with no separator, so ret 5 on handle
            // 12 prints as "ret:512".
            FlowLinkLogger.logError("SAMICoreManager", "setLoudnessStrategyParam failed ret:${result}${core.handle}")
        }
        return result == 0
    }

    /**
     * Sends a trigger-bot event carrying the task id, trigger type, scene type and extra. A null
     * extra is passed through as null. The session id is attached only when non-empty. Returns the
     * raw code.
     */
    fun sendTriggerEvent(
        core: SAMICore,
        taskId: String,
        sessionId: String,
        triggerType: Int,
        sceneType: String,
        extra: String?
    ): Int {
        FlowLinkLogger.logDebug("SAMICoreManager", "TriggerBotType: $triggerType， $extra")
        val samiCoreVoiceAssistantPropertyParameter =
            SAMICoreVoiceAssistantPropertyParameter().apply {
                this.taskId = taskId
                this.triggerType = triggerType
                this.extra = extra
                this.sceneType = sceneType
            }
        attachSessionId(sessionId, samiCoreVoiceAssistantPropertyParameter)
        val property = SAMICoreProperty().apply {
            id = SAMICorePropertyId.SAMICorePropertyId_Voice_Assistant_Trigger_Bot
            type = SAMICoreDataType.SAMICoreDataType_Voice_Assistant_Property_Param
            dataObjectArray = arrayOf(samiCoreVoiceAssistantPropertyParameter)
            dataArrayLen = 1
        }
        val result = core.SAMICoreSetProperty(
            SAMICorePropertyId.SAMICorePropertyId_Voice_Assistant,
            property
        )
        logResult("sendTriggerEvent", result, property)
        return result
    }

    /**
     * Starts a session on the task. Audio input, realtime call and text reading are always on, and
     * the player follows enablePlayer. Returns true only when the core answers 0.
     */
    fun startSession(
        core: SAMICore,
        taskId: String,
        connectConfig: SAMIConnectConfig,
        sessionConfig: SAMISessionConfig,
        needCreateSection: Boolean,
        sessionId: String,
        enablePlayer: Boolean
    ): Boolean {
        // The trace field carries a small JSON object; for example, spanHeader "abc" gives
        // {"span_header":"abc"}. JSONObject.put removes the key when the value is null, which
        // leaves {}.
        val segmentHeader = JSONObject().apply {
            put("span_header", connectConfig.spanHeader)
        }
        val voiceAssistantStartSession = segmentHeader.toString()
        val samiCoreStartSessionParam = SAMICoreVoiceAssistantPropertyParameter().apply {
            this.taskId = taskId
            this.enableAudioInput = true
            this.enableRealtimeVoiceCall = true
            this.enableTextReading = true
            this.enablePlayer = enablePlayer
            this.requestType = sessionConfig.requestType
            this.business = sessionConfig.business
            // An unset interruptType defaults to 1.
            this.interruptType = sessionConfig.interruptType ?: 1
            this.sceneType = sessionConfig.scene.key
            // The three keys are written into the caller's sessionConfig.extra object itself. They
            // stay there after this call and are overwritten on the next one. When extra is null,
            // nothing is added.
            sessionConfig.extra?.apply {
                put("listen_waiting_time", sessionConfig.scene.listenWaitingTime)
                put("is_specified_speaker", sessionConfig.scene.speakerId.isNotEmpty())
                put("need_create_section", needCreateSection)
            }
            // Calling toString on a null extra yields the text "null", so the core then receives
            // that string. Otherwise it receives the JSON text, including the three keys above.
            this.extra = sessionConfig.extra.toString()
            this.chat = sessionConfig.chat
            this.wakeupId = sessionConfig.vuiId
            this.vuiQueryMode = sessionConfig.doraWakeMode
            this.trace = voiceAssistantStartSession
        }
        attachSessionId(sessionId, samiCoreStartSessionParam)
        val startSessionProperty = SAMICoreProperty().apply {
            id = SAMICorePropertyId.SAMICorePropertyId_Voice_Assistant_Start_Session
            type =
                SAMICoreDataType.SAMICoreDataType_Voice_Assistant_Property_Param
            dataObjectArray = arrayOf(samiCoreStartSessionParam)
            dataArrayLen = 1
        }
        val result = core.SAMICoreSetProperty(
            SAMICorePropertyId.SAMICorePropertyId_Voice_Assistant,
            startSessionProperty
        )
        logResult("startSession", result, startSessionProperty)
        return result == 0
    }

    /**
     * Sends the task id, plus the session id when non-empty, under the Finish_Session id. Returns
     * true only for status 0.
     */
    fun finishSession(core: SAMICore, taskId: String, sessionId: String): Boolean {
        val samiCoreVoiceAssistantPropertyParameter =
            SAMICoreVoiceAssistantPropertyParameter().apply {
                this.taskId = taskId
            }
        attachSessionId(sessionId, samiCoreVoiceAssistantPropertyParameter)
        val finishSessionProperty = SAMICoreProperty().apply {
            id =
                SAMICorePropertyId.SAMICorePropertyId_Voice_Assistant_Finish_Session
            type =
                SAMICoreDataType.SAMICoreDataType_Voice_Assistant_Property_Param
            dataObjectArray = arrayOf(samiCoreVoiceAssistantPropertyParameter)
            dataArrayLen = 1
        }
        val result = core.SAMICoreSetProperty(
            SAMICorePropertyId.SAMICorePropertyId_Voice_Assistant,
            finishSessionProperty
        )
        logResult("finishSession", result, finishSessionProperty)
        return result == 0
    }

    /**
     * Ends the task with no payload, mirroring startTask. Returns true only for status 0.
     */
    fun finishTask(core: SAMICore): Boolean {
        val finishSessionProperty = SAMICoreProperty().apply {
            id = SAMICorePropertyId.SAMICorePropertyId_Voice_Assistant_Finish_Task
            type = SAMICoreDataType.SAMICoreDataType_Null
        }
        val result = core.SAMICoreSetProperty(
            SAMICorePropertyId.SAMICorePropertyId_Voice_Assistant,
            finishSessionProperty
        )
        logResult("finishTask", result, finishSessionProperty)
        return result == 0
    }

    /**
     * Pushes one audio chunk through SAMICoreProcess with a null second argument, not through
     * SAMICoreSetProperty. The same array is used as both data and refData, so the core receives
     * identical primary and reference audio. extra is set only when non-null; otherwise the field
     * keeps its default.
     */
    fun sendAudioData(core: SAMICore, taskId: String, audioData: ByteArray, extra: String?): Int {
        val audioTable = SAMICoreVoiceAssistantAudioData().apply {
            this.taskId = taskId
            this.data = audioData
            this.refData = audioData
            if (extra != null) {
                this.extra = extra
            }
        }
        val samiCoreBlock = SAMICoreBlock().apply {
            dataType = SAMICoreDataType.SAMICoreDataType_Voice_Assistant_Audio_data
            this.audioData = arrayOf(audioTable)
            numberAudioData = 1
        }
        val ret = core.SAMICoreProcess(samiCoreBlock, null)
        // Logging goes through the shared throttle. The logged object is a fresh copy holding only
        // taskId and extra, so the audio bytes never reach the log, even when FlowEnvironment is
        // enabled.
        logThrottle.runThrottled {
            val printAudioTable = SAMICoreVoiceAssistantAudioData().apply {
                this.taskId = taskId
                this.extra = extra?.toString()
            }
            logResult("sendAudioData", ret, printAudioTable)
        }
        return ret
    }

    /**
     * Sets sessionId only when isNonEmpty(sessionId) holds and the parameter is non-null.
     * Otherwise the parameter keeps whatever sessionId it already had, so an empty id is never
     * written over it.
     */
    private fun attachSessionId(
        sessionId: String?,
        samiCoreVoiceAssistantPropertyParameter: SAMICoreVoiceAssistantPropertyParameter?
    ) {
        if (sessionId.isNonEmpty() && samiCoreVoiceAssistantPropertyParameter != null)
            samiCoreVoiceAssistantPropertyParameter.sessionId = sessionId
    }

    /**
     * Sends an Interrupt_Call request with the task id and, when non-empty, the session id.
     * Returns the raw code.
     */
    fun sendInterrupt(core: SAMICore, taskId: String, sessionId: String): Int {
        val samiCoreVoiceAssistantPropertyParameter =
            SAMICoreVoiceAssistantPropertyParameter().apply {
                this.taskId = taskId
            }
        attachSessionId(sessionId, samiCoreVoiceAssistantPropertyParameter)
        val interruptProperty = SAMICoreProperty().apply {
            id = SAMICorePropertyId.SAMICorePropertyId_Voice_Assistant_Interrupt_Call
            type =
                SAMICoreDataType.SAMICoreDataType_Voice_Assistant_Property_Param
            dataObjectArray = arrayOf(samiCoreVoiceAssistantPropertyParameter)
            dataArrayLen = 1
        }
        val result = core.SAMICoreSetProperty(
            SAMICorePropertyId.SAMICorePropertyId_Voice_Assistant, interruptProperty
        )
        logResult("sendInterrupt", result, interruptProperty)
        return result
    }


    /**
     * One method serves both directions: mute selects Mute_Call, otherwise Unmute_Call. The
     * payload is the same task and session parameter either way.
     */
    fun sendMuteEvent(core: SAMICore, taskId: String, sessionId: String, mute: Boolean): Int {
        val muteCtx = SAMICoreVoiceAssistantPropertyParameter().apply {
            this.taskId = taskId
        }
        attachSessionId(sessionId, muteCtx)
        val property = SAMICoreProperty().apply {
            id = if (mute)
                SAMICorePropertyId.SAMICorePropertyId_Voice_Assistant_Mute_Call
            else
                SAMICorePropertyId.SAMICorePropertyId_Voice_Assistant_Unmute_Call
            type =
                SAMICoreDataType.SAMICoreDataType_Voice_Assistant_Property_Param
            dataObjectArray = arrayOf(muteCtx)
            dataArrayLen = 1
        }
        val result = core.SAMICoreSetProperty(
            SAMICorePropertyId.SAMICorePropertyId_Voice_Assistant,
            property
        )
        logResult("sendMuteEvent", result, property)
        return result
    }

    /**
     * sendPauseEvent and sendContinueEvent build identical parameters and differ only in the
     * property id.
     */
    fun sendPauseEvent(core: SAMICore, taskId: String, sessionId: String): Int {
        val pauseCtx = SAMICoreVoiceAssistantPropertyParameter().apply {
            this.taskId = taskId
        }
        attachSessionId(sessionId, pauseCtx)
        val property = SAMICoreProperty().apply {
            id = SAMICorePropertyId.SAMICorePropertyId_Voice_Assistant_Pause_Call
            type =
                SAMICoreDataType.SAMICoreDataType_Voice_Assistant_Property_Param
            dataObjectArray = arrayOf(pauseCtx)
            dataArrayLen = 1
        }
        val pauseRet =
            core.SAMICoreSetProperty(SAMICorePropertyId.SAMICorePropertyId_Voice_Assistant, property)
        logResult("sendPauseEvent", pauseRet, property)
        return pauseRet
    }

    fun sendContinueEvent(core: SAMICore, taskId: String, sessionId: String): Int {
        val continueCtx = SAMICoreVoiceAssistantPropertyParameter().apply {
            this.taskId = taskId
        }
        attachSessionId(sessionId, continueCtx)
        val property = SAMICoreProperty().apply {
            id = SAMICorePropertyId.SAMICorePropertyId_Voice_Assistant_Continue_Call
            type =
                SAMICoreDataType.SAMICoreDataType_Voice_Assistant_Property_Param
            dataObjectArray = arrayOf(continueCtx)
            dataArrayLen = 1
        }
        //继续
        val pauseRet =
            core.SAMICoreSetProperty(SAMICorePropertyId.SAMICorePropertyId_Voice_Assistant, property)
        logResult("sendContinueEvent", pauseRet, property)
        return pauseRet
    }

    /**
     * Sends a UI context update. The payload string is passed through untouched and may be null.
     */
    fun sendUpdateUIContext(
        core: SAMICore,
        taskId: String,
        sessionId: String,
        updateUIContextPayload: String?
    ): Int {
        val propertyContext = SAMICoreVoiceAssistantPropertyParameter().apply {
            this.updateUIContextPayload = updateUIContextPayload
            this.taskId = taskId
        }
        attachSessionId(sessionId, propertyContext)
        val updateUIContextProperty = SAMICoreProperty().apply {
            id = SAMICorePropertyId.SAMICorePropertyId_Voice_Assistant_Update_UI_Context
            type =
                SAMICoreDataType.SAMICoreDataType_Voice_Assistant_Property_Param
            dataObjectArray = arrayOf(propertyContext)
            dataArrayLen = 1
        }
        val result = core.SAMICoreSetProperty(
            SAMICorePropertyId.SAMICorePropertyId_Voice_Assistant,
            updateUIContextProperty
        )
        logResult("sendUpdateUIContext", result, updateUIContextProperty)
        return result
    }

    /**
     * Runs a two-step wakeup check. First it writes the wakeup details as a KWS First_Wakeup_Info
     * property, then it reads LP_KWS_Result back and parses it as JSON. A failed write returns its
     * code at once, without calling logResult. The other results are: the read's own nonzero code;
     * 3 for a non-string or empty result; 2 for unparsable JSON; and 0, with the keywords as
     * message and the boolean "result" as data.
     */
    fun doWakeupOnSession(core: SAMICore, param: SessionWakeupParam): SamiResult {
        FlowLinkLogger.logDebug("SAMICoreManager", "doWakeupOnSession. samiCore: ${describeCore(core)}, param: $param")

        val coreProperty = SAMICoreProperty()
        // Most fields copy across by name. The renamed ones are cred to type, bg to background,
        // conf to confidence, kw to keywords, trace to traceback, and info_endoffset to time.
        var eventData = SAMICoreFirstWakeupProperty()
        eventData.type = param.cred
        eventData.background = param.bg
        eventData.sn = param.sn
        eventData.version = param.version
        eventData.confidence = param.conf
        eventData.threshold = param.threshold
        eventData.keywords = param.kw
        eventData.traceback = param.trace
        eventData.time = param.info_endoffset
        eventData.fallback_threshold = param.fallback_threshold
        eventData.did = param.did
        eventData.engine_version = param.engine_version
        coreProperty.id = SAMICorePropertyId.SAMICorePropertyId_First_Wakeup_Info
        coreProperty.type = SAMICoreDataType.SAMICoreDataType_KWS
        coreProperty.dataObjectArray = arrayOf(eventData)
        coreProperty.dataArrayLen = 1
        val setRet =
            core.SAMICoreSetProperty(SAMICorePropertyId.SAMICorePropertyId_Voice_Assistant, coreProperty)
        if (setRet != 0) {
            return SamiResult(code = setRet, message = "SAMICoreSetProperty error")
        }
        var wakeupResult: SamiResult
        // The read fills this empty property in place. Its type and array are only examined when
        // getRet is 0.
        val getKwsResult = SAMICoreProperty()
        val getRet = core.SAMICoreGetPropertyById(
                SAMICorePropertyId.SAMICorePropertyId_LP_KWS_Result, getKwsResult
        )

        if (getRet != 0) {
            wakeupResult =
                SamiResult(code = getRet, message = "SAMICoreGetPropertyById error")
        } else {
            // The checks run in order. A wrong type wins over an empty array, and both return code
            // 3 before any parsing.
            wakeupResult = if (getKwsResult.type != SAMICoreDataType.SAMICoreDataType_String) {
                val errMsg = "get wakeupResult type: ${getKwsResult.type} not vaild"
                SamiResult(code = 3, message = errMsg)
            } else if (getKwsResult.dataArrayLen < 1) {
                FlowLinkLogger.logError(
                    "SAMICoreManager",
                    "stop coreProperty.dataArrayLen ${getKwsResult.dataArrayLen} < 1"
                )
                val errMsg = "coreProperty.dataArrayLen: ${getKwsResult}.dataArrayLen < 1"
                SamiResult(code = 3, message = errMsg)
            } else {
                // Only the first element is read, through toString; any further elements are
                // ignored.
                val result = getKwsResult.dataObjectArray[0].toString()
                FlowLinkLogger.logInfo("SAMICoreManager", "SAMICoreGetPropertyById result $result")
                try {
                    // Example: the text {"result":true,"keywords":"abc"} yields SamiResult(0,
                    // "abc", true). A missing keywords key gives an empty message through
                    // optString. A missing or non-boolean result makes getBoolean throw
                    // JSONException, which leads to the code-2 branch.
                    val samiResultJson = JSONObject(result)
                    val result = samiResultJson.getBoolean(
                        "result"
                    )
                    FlowLinkLogger.logDebug(
                        "SAMICoreManager", "get wakeupResult $result"
                    )
                    val keywords = samiResultJson.optString("keywords")
                    SamiResult(code = 0, message = keywords, data = result)
                } catch (e: JSONException) {
                    FlowLinkLogger.logException("SAMICoreManager", "get wakeupResult exception", e)
                    SamiResult(code = 2, message = "get wakeupResult exception: $e")
                }
            }
        }
        // The log level follows getRet, not wakeupResult.code. A type or parse failure with getRet
        // 0 is therefore logged at info level, though the serialized SamiResult still shows its
        // real code.
        logResult("doWakeupOnSession", getRet, wakeupResult)
        return wakeupResult
    }

    /**
     * The three player controls each send a payload-free property and return the raw code.
     * startPlay, pausePlay and stopPlay differ only in the id.
     */
    fun startPlay(core: SAMICore): Int {
        val property = SAMICoreProperty().apply {
            id = SAMICorePropertyId.SAMICorePropertyId_Voice_Assistant_AudioPlayer_Start
            type = SAMICoreDataType.SAMICoreDataType_Null
        }
        val result = core.SAMICoreSetProperty(
            SAMICorePropertyId.SAMICorePropertyId_Voice_Assistant,
            property
        )
        logResult("startPlay", result, property)
        return result
    }

    fun pausePlay(core: SAMICore): Int {
        val property = SAMICoreProperty().apply {
            id =
                SAMICorePropertyId.SAMICorePropertyId_Voice_Assistant_AudioPlayer_Pause
            type = SAMICoreDataType.SAMICoreDataType_Null
        }
        val stopRet =
            core.SAMICoreSetProperty(SAMICorePropertyId.SAMICorePropertyId_Voice_Assistant, property)
        logResult("pausePlay", stopRet, property)
        return stopRet
    }

    fun stopPlay(core: SAMICore): Int {
        val property = SAMICoreProperty().apply {
            id =
                SAMICorePropertyId.SAMICorePropertyId_Voice_Assistant_AudioPlayer_Stop
            type = SAMICoreDataType.SAMICoreDataType_Null
        }
        val stopRet =
            core.SAMICoreSetProperty(SAMICorePropertyId.SAMICorePropertyId_Voice_Assistant, property)
        logResult("stopPlay", stopRet, property)
        return stopRet
    }

    /**
     * Sends a chat request carrying the task id and the message unchanged. Unlike the other
     * task-level calls, it attaches no session id.
     */
    fun requestChat(core: SAMICore, taskId: String, chatMessage: String): Int {
        val chat = SAMICoreVoiceAssistantPropertyParameter().apply {
            this.taskId = taskId
            this.chat = chatMessage  // 原始消息
        }
        val property = SAMICoreProperty().apply {
            id = SAMICorePropertyId.SAMICorePropertyId_Voice_Assistant_Request_Chat
            type =
                SAMICoreDataType.SAMICoreDataType_Voice_Assistant_Property_Param
            dataObjectArray = arrayOf(chat)
            dataArrayLen = 1
        }
        val setRet =
            core.SAMICoreSetProperty(SAMICorePropertyId.SAMICorePropertyId_Voice_Assistant, property)
        logResult("requestChat", setRet, property)
        return setRet
    }

    /**
     * Sends End_Asr with the task id and, when non-empty, the session id. Returns the raw code.
     */
    fun sendEndAsr(core: SAMICore, taskId: String, sessionId: String): Int {
        val endAsr = SAMICoreVoiceAssistantPropertyParameter().apply {
            this.taskId = taskId
        }
        attachSessionId(sessionId, endAsr)
        val property = SAMICoreProperty().apply {
            id = SAMICorePropertyId.SAMICorePropertyId_Voice_Assistant_End_Asr
            type =
                SAMICoreDataType.SAMICoreDataType_Voice_Assistant_Property_Param
            dataObjectArray = arrayOf(endAsr)
            dataArrayLen = 1
        }
        val result = core.SAMICoreSetProperty(
            SAMICorePropertyId.SAMICorePropertyId_Voice_Assistant,
            property
        )
        logResult("sendEndAsr", result, property)
        return result
    }

    /**
     * Sends VAD data packed into the extra JSON: engine_version as given, and vad_info as Base64
     * with NO_WRAP, so no line breaks enter the string. For example, bytes 0x01 0x02 become
     * "AQI=". Logging is throttled and tagged sendVadData.
     */
    fun sendVadInfo(core: SAMICore, taskId: String, engineVersion: String, vad: ByteArray): Int {
        val vadInfo = SAMICoreVoiceAssistantPropertyParameter().apply {
            this.taskId = taskId
            this.extra = JSONObject().apply {
                put("engine_version", engineVersion)
                put("vad_info", Base64.encodeToString(vad, Base64.NO_WRAP))
            }.toString()
        }
        val property = SAMICoreProperty().apply {
            id = SAMICorePropertyId.SAMICorePropertyId_Voice_Assistant_Set_VAD_Info
            type =
                SAMICoreDataType.SAMICoreDataType_Voice_Assistant_Property_Param
            dataObjectArray = arrayOf(vadInfo)
            dataArrayLen = 1
        }

        val ret =
            core.SAMICoreSetProperty(SAMICorePropertyId.SAMICorePropertyId_Voice_Assistant, property)
        logThrottle.runThrottled {
            logResult("sendVadData", ret, property)
        }
        return ret
    }

    /**
     * Makes two writes in order: the app status first, then the query type only if the first
     * returned 0. The result is the first nonzero code, or else setQueryType's code. For example,
     * a status write returning 5 returns 5, and the query type is never sent. Both values travel
     * in a SAMICoreIntResult typed as SAMICoreDataType_Float, as written.
     */
    fun setAppStatusAndQueryType(core: SAMICore, value: Int, queryType: Int): Int {
        val property = SAMICoreIntResult().apply {
            this.value = value
        }
        val coreProperty = SAMICoreProperty().apply {
            id = SAMICorePropertyId.SAMICorePropertyId_LP_KWS_App_Status
            type = SAMICoreDataType.SAMICoreDataType_Float
            dataObjectArray = arrayOf(property)
            dataArrayLen = 1
        }
        val ret = core.SAMICoreSetProperty(
            SAMICorePropertyId.SAMICorePropertyId_Voice_Assistant,
            coreProperty
        )
        logResult("setAppStatusAndQueryType", ret, coreProperty)

        if (ret == 0) {
            return setQueryType(core, queryType)
        }
        return ret
    }

    /**
     * Uses the same wrapping as the app-status write and can be called on its own. Returns the raw
     * code.
     */
    fun setQueryType(core: SAMICore, value: Int): Int {
        val property = SAMICoreIntResult().apply {
            this.value = value
        }
        val coreProperty = SAMICoreProperty().apply {
            id = SAMICorePropertyId.SAMICorePropertyId_LP_KWS_Query_Type
            type = SAMICoreDataType.SAMICoreDataType_Float
            dataObjectArray = arrayOf(property)
            dataArrayLen = 1
        }
        val ret =
            core.SAMICoreSetProperty(SAMICorePropertyId.SAMICorePropertyId_Voice_Assistant, coreProperty)
        logResult("setQueryType", ret, coreProperty)
        return ret
    }

    /**
     * The parameter carries only the volume, with no task or session id. The float is passed on
     * without any range check here.
     */
    fun setVolume(core: SAMICore, volume: Float): Int {
        val param = SAMICoreVoiceAssistantPropertyParameter().apply {
            this.volume = volume
        }
        val property = SAMICoreProperty().apply {
            id = SAMICorePropertyId.SAMICorePropertyId_Voice_Assistant_AudioPlayer_SetVolume
            type =
                SAMICoreDataType.SAMICoreDataType_Voice_Assistant_Property_Param
            dataObjectArray = arrayOf(param)
            dataArrayLen = 1
        }
        val setRet =
            core.SAMICoreSetProperty(SAMICorePropertyId.SAMICorePropertyId_Voice_Assistant, property)
        logResult("setVolume", setRet, property)
        return setRet
    }

    /**
     * Passes the wakeup init text as a raw string element rather than a parameter object, which is
     * why the type is SAMICoreDataType_String.
     */
    fun setWakeupInfo(core: SAMICore, wakeupInfo: String): Int {
        val property = SAMICoreProperty().apply {
            type = SAMICoreDataType.SAMICoreDataType_String
            id = SAMICorePropertyId.SAMICorePropertyId_Voice_Assistant_Set_Wakeup_Init_Info
            dataObjectArray = arrayOf(wakeupInfo)
            dataArrayLen = 1
        }
        val ret =
            core.SAMICoreSetProperty(SAMICorePropertyId.SAMICorePropertyId_Voice_Assistant, property)
        logResult("setWakeupInfo", ret, property)
        return ret
    }

    /**
     * Reports a player status for the task. The value comes from playerStatus as given; nothing
     * here fixes it to a particular status.
     */
    fun setPlayerStopped(core: SAMICore, taskId: String, playerStatus: Int): Int {
        val param = SAMICoreVoiceAssistantPropertyParameter().apply {
            this.playerStatus = playerStatus
            this.taskId = taskId
        }
        val property = SAMICoreProperty().apply {
            id = SAMICorePropertyId.SAMICorePropertyId_Voice_Assistant_Set_Player_Status
            type =
                SAMICoreDataType.SAMICoreDataType_Voice_Assistant_Property_Param
            dataObjectArray = arrayOf(param)
            dataArrayLen = 1
        }
        val result = core.SAMICoreSetProperty(
            SAMICorePropertyId.SAMICorePropertyId_Voice_Assistant,
            property
        )
        logResult("setPlayerStopped", result, property)
        return result
    }

    /**
     * Produces a comma-led suffix for log text; for example, a core with handle 42 gives ",
     * SAMICore: 42". A null core gives ", SAMICore: null", though every caller here passes a
     * non-null core.
     */
    private fun describeCore(core: SAMICore?): String {
        return if (core == null) {
            ", SAMICore: null"
        } else {
            ", SAMICore: ${core.handle}"
        }
    }

    /**
     * Shared result logger: a nonzero ret goes to logError, a zero ret to logInfo. data is
     * serialized with GsonHolder only when FlowEnvironment.isEnabled(); otherwise the message ends
     * in null, as in "startTask ret->0, null". It is public, so code outside this object can log
     * through it as well.
     */
    fun logResult(operation: String, ret: Int, data: Any? = null) {
        val logText = if (FlowEnvironment.isEnabled()) {
            GsonHolder.toJson(data)
        } else {
            null
        }
        if (ret != 0) {
            FlowLinkLogger.logError("SAMICoreManager", "$operation ret->$ret, $logText")
        } else {
            FlowLinkLogger.logInfo("SAMICoreManager", "$operation ret->$ret, $logText")
        }
    }
}
