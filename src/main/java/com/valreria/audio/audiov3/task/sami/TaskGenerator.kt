/*
 * Drives a SAMICore voice-assistant handle through its lifecycle: it creates the handle, opens the
 * websocket connection and starts the task, then sets ASR or TTS context parameters and starts,
 * finishes or cancels sessions, pushes audio or text into them, and finally destroys the handle.
 * Almost every operation wraps a one-element parameter array in a SAMICoreProperty and sends it
 * through SAMICoreSetProperty under the Voice_Assistant group id, with an inner id that picks the
 * action. A return of 0 means success; other codes are logged and handed back, and most methods
 * turn a null core into -1. The only shared state is activeCore, which releaseHandler sets while
 * it destroys a core so that cancelSession rejects that core in the meantime. Chat and extra
 * payloads are JSON strings assembled from the config objects with org.json.
 */
package com.valreria.audio.audiov3.task.sami

import com.valreria.audio.audiov3.AudioRegistry
import com.valreria.audio.audiov3.ConfigFlags
import com.valreria.audio.audiov3.config.BusinessTypeEnum
import com.valreria.audio.audiov3.config.task.sami.SamiRequestConfig
import com.valreria.audio.audiov3.config.task.sami.tts.SamiTtsConfig
import com.valreria.audio.audiov3.config.task.sami.asr.AsrConfig
import com.valreria.audio.audiov3.log.AudioLog
import com.valreria.audio.background.AsrPpeEnvStore
import com.valreria.audio.timing.trace.SpeechTimingRecorder
import com.alroren.audiosdk.SAMICore
import com.alroren.audiosdk.enums.SAMICoreDataType
import com.alroren.audiosdk.enums.SAMICoreIdentify
import com.alroren.audiosdk.enums.SAMICorePropertyId
import com.alroren.audiosdk.enums.SAMICoreTokenType
import com.alroren.audiosdk.structures.SAMICoreAsrContextCreateParameter
import com.alroren.audiosdk.structures.SAMICoreBlock
import com.alroren.audiosdk.structures.SAMICoreProperty
import com.alroren.audiosdk.structures.SAMICoreTraceSpanParameter
import com.alroren.audiosdk.structures.SAMICoreTtsContextCreateParameter
import com.alroren.audiosdk.structures.SAMICoreVoiceAssistantAudioData
import com.alroren.audiosdk.structures.SAMICoreVoiceAssistantContextCreateParameter
import com.alroren.audiosdk.structures.SAMICoreVoiceAssistantLoudnessStrategyParameter
import com.alroren.audiosdk.structures.SAMICoreVoiceAssistantPropertyParameter
import com.alroren.audiosdk.structures.SAMICoreVoiceAssistantTextData

import org.json.JSONException
import org.json.JSONObject

/**
 * Holds no state besides activeCore, and because it is an object every caller in the process
 * shares that one field.
 */
object TaskGenerator {

    // Core currently being released; cancelSession refuses to touch it.
    private var activeCore: SAMICore? = null

    /**
     * Runs initHandler, the optional callback, connectToNetwork and startTask in that order and
     * returns the first non-zero code. For example, if initHandler returns -1, the callback never
     * runs and no connection is attempted. It returns 0 only when all three calls succeed.
     */
    fun initTaskConnect(
        audioConfig: SamiRequestConfig?,
        samiCore: SAMICore?,
        preConnectionCallback: (() -> Unit)? = null
    ): Int {
        AudioLog.d("TaskGenerator", "initTaskConnect" + SamiDescriber.describeCore(samiCore))

        val retInit = initHandler(audioConfig, samiCore)
        if (retInit != 0) {
            return retInit
        }
        // Runs only after initHandler returned 0 and before the connect request is sent, so it
        // sees a created handle that is not yet connected.
        preConnectionCallback?.invoke()

        val retConnect = connectToNetwork(samiCore)
        if (retConnect != 0) {
            return retConnect
        }

        val retTask = startTask(samiCore)
        if (retTask != 0) {
            return retTask
        }

        return 0
    }

    /**
     * Returns the header fields as one JSON object string. On a JSONException it logs the error
     * and returns an empty string, so callers get either a complete object or "".
     */
    fun buildRequestHeaders(asyncExperiment: Boolean = false, retransmitExperiment: Boolean = false): String {
        try {
            val headerBuilder = JSONObject()

            // A non-empty PPE env adds three headers, one of them proto-version v2.
            // asyncExperiment writes the same key, so turning on both still leaves a single
            // proto-version entry.
            if (AsrPpeEnvStore.getPpeEnv().isNotEmpty()) {
                headerBuilder.put("proto-version", "v2")
                headerBuilder.put("x-use-ppe", "1")
                headerBuilder.put("x-tt-env", AsrPpeEnvStore.getPpeEnv())
            }

            if (asyncExperiment) {
                headerBuilder.put("proto-version", "v2")
            }
            if (retransmitExperiment) {
                headerBuilder.put("concurrent-session-mode", "true")
            }

            // Common params are put last, and JSONObject.put replaces existing keys, so any common
            // param that reuses a key above wins. For example, a common param named proto-version
            // replaces the v2 value.
            AudioRegistry.commonParamsProvider?.commonParams?.forEach { entry ->
                headerBuilder.put(entry.key, entry.value)
            }
            return headerBuilder.toString()
        } catch (e: JSONException) {
            AudioRegistry.logSink?.logException(e)
        }
        return ""
    }

    fun initAsrParams(
        asrConfig: AsrConfig?,
        samiRequestConfig: SamiRequestConfig?,
        samiCore: SAMICore?
    ): Int {
        // A handle of 0L is rejected along with null inputs, and -1 comes back without the core
        // being called.
        if (samiRequestConfig == null || samiCore == null || samiCore.handle == 0L) {
            AudioLog.e(
                "TaskGenerator",
                "initAsrParams failed, audioConfig: ${samiRequestConfig}, samiCore: ${SamiDescriber.describeCore(samiCore)}"
            )
            return -1
        }
        val asrTaskParam = SAMICoreAsrContextCreateParameter()
        asrTaskParam.header = samiRequestConfig.header
        asrTaskParam.url = samiRequestConfig.sessionId
        asrTaskParam.appKey = samiRequestConfig.appKey
        asrTaskParam.token = samiRequestConfig.token

        // With a null asrConfig only the four connection fields above are set, and every
        // ASR-specific field keeps the default of SAMICoreAsrContextCreateParameter.
        asrConfig?.let {
            asrTaskParam.enable_audio_cache = it.enableAudioCache
            asrTaskParam.enable_punctuation = it.enablePunctuation
            asrTaskParam.enable_remove_first_audio_data = it.enableRemoveFirstAudioData
            asrTaskParam.audio_cache_size = it.audioCacheSize
            asrTaskParam.sampleRate = it.sampleRate
            asrTaskParam.language = it.language
            asrTaskParam.format = it.format
            // An empty model string leaves the parameter's default model in place instead of
            // sending an empty one.
            if (it.model.isNotEmpty()) {
                asrTaskParam.model = it.model
            }
            // A null flag leaves the field at its default; true maps to 1 and false to 0.
            it.enableNetTransportCompress?.let { compress ->
                asrTaskParam.enable_net_transport_compress = if (compress) 1 else 0
            }
            asrTaskParam.extra = it.extraJsonConfig
            asrTaskParam.channel = it.channelCount
            asrTaskParam.audio_src = it.audioSrc
        }

        // The inner id picks the ASR-parameter action and the type tells the core how to read
        // dataObjectArray. The outer id passed to SAMICoreSetProperty stays the voice-assistant
        // group, which is the same pattern every property call in this object follows.
        val param = SAMICoreProperty()
        val parameterArray = arrayOf(asrTaskParam)
        param.id = SAMICorePropertyId.SAMICorePropertyId_Voice_Assistant_Set_Asr_Param
        param.type = SAMICoreDataType.SAMICoreDataType_WebSocket_Asr_Context_Param
        param.dataObjectArray = parameterArray
        param.dataArrayLen = parameterArray.size

        // A failure is only logged here; the raw code goes back to the caller, and startSession
        // discards it.
        val ret = samiCore.SAMICoreSetProperty(SAMICorePropertyId.SAMICorePropertyId_Voice_Assistant, param)
        if (ret != 0) {
            // The literal "null" is used only in the log text.
            val taskId = asrConfig?.taskId ?: "null"
            AudioLog.e(
                "TaskGenerator",
                "initAsrParams taskId: $taskId error, ret: $ret${SamiDescriber.describeCore(samiCore)}"
            )
        }
        return ret
    }

    /**
     * Shared sender for calls that carry a SAMICoreVoiceAssistantPropertyParameter. It records a
     * timing mark for the task id (an empty string when there is none), sends the property, and
     * turns a null core into -1.
     */
    private fun setProperty(
        id: SAMICorePropertyId,
        type: SAMICoreDataType,
        parameter: SAMICoreVoiceAssistantPropertyParameter?,
        samiCore: SAMICore?
    ): Int {
        val param = SAMICoreProperty()
        val parameterArray = arrayOf(parameter)
        param.id = id
        param.type = type
        param.dataObjectArray = parameterArray
        param.dataArrayLen = parameterArray.size
        // The mark is recorded before the call, so it is taken even when samiCore is null or the
        // call fails.
        SpeechTimingRecorder.markAsrToSami(parameter?.taskId ?: "")
        val ret = samiCore?.SAMICoreSetProperty(SAMICorePropertyId.SAMICorePropertyId_Voice_Assistant, param)
        // With a null core ret is null, and null is not 0, so this failure log also fires in that
        // case before -1 is returned.
        if (ret != 0) {
            AudioLog.e(
                "TaskGenerator",
                "setProperty failed, error code: ${ret}, id $id, type $type${SamiDescriber.describeCore(samiCore)}"
            )
        }
        return ret ?: -1
    }

    /**
     * Merges selected chat fields and app info into the TTS extra JSON and writes the merged
     * string back into ttsData.extra. It then sends the TTS context parameters built from the
     * request config.
     */
    fun initTtsParams(
        ttsData: SamiTtsConfig?,
        samiRequestConfig: SamiRequestConfig?,
        samiCore: SAMICore?
    ): Int {
        if (samiRequestConfig == null || samiCore == null || samiCore.handle == 0L) {
            AudioLog.e(
                "TaskGenerator",
                "initTtsParams failed, audioConfig: ${samiRequestConfig}, samiCore: ${SamiDescriber.describeCore(samiCore)}"
            )
            return -1
        }
        val taskId = ttsData?.taskId ?: "null"
        AudioLog.d("TaskGenerator", "initTtsParams taskId: $taskId${SamiDescriber.describeCore(samiCore)}")
        // Any exception while parsing ttsData.extra or adding keys falls back to an empty object,
        // so a malformed extra string drops all extra fields rather than failing the call. For
        // example, extra {"a":1} with section_id "s" in chatExtParams yields
        // {"a":1,"section_id":"s"}, while extra "oops" yields {}.
        val extra = runCatching {
            val jsonObject = JSONObject(ttsData?.extra ?: "{}")
            // Only these three keys are copied from chatExtParams, and each one only when it is
            // present.
            ttsData?.chatExtParams?.get("query_local_message_id")?.let { jsonObject.put("query_local_message_id", it) }
            ttsData?.chatExtParams?.get("section_id")?.let { jsonObject.put("section_id", it) }
            ttsData?.chatExtParams?.get("reply_unique_key")?.let { jsonObject.put("reply_unique_key", it) }
            AudioRegistry.appInfoProvider?.let { jsonObject.put("network_level", it.getDeviceId()) }
            jsonObject
        }.getOrElse {
            AudioLog.e("TaskGenerator", "initTtsParams, extraStr error: ${it.message}")
            JSONObject()
        }
        val extraStr = extra.toString()
        AudioLog.d("TaskGenerator", "initTtsParams extraStr: $extraStr")
        // The write-back changes the caller's config. startSession calls this method first and
        // later reads ttsData.extra, so the session's extra carries the merged string; calling the
        // two in the other order would send the unmerged value.
        ttsData?.extra = extraStr

        val ttsTaskParam = SAMICoreTtsContextCreateParameter()
        ttsTaskParam.header = samiRequestConfig.header
        ttsTaskParam.url = samiRequestConfig.sessionId
        ttsTaskParam.appKey = samiRequestConfig.appKey
        ttsTaskParam.token = samiRequestConfig.token

        // When ttsData is null only the connection fields are sent.
        if (ttsData != null) {
            ttsTaskParam.enableNetTransportCompress = ttsData.enableStreaming
            ttsTaskParam.sampleRate = ttsData.sampleRate
            ttsTaskParam.bitRate = ttsData.volume
            ttsTaskParam.sampleRate = ttsData.sampleRate
            ttsTaskParam.speaker = ttsData.styleId
            ttsTaskParam.format = ttsData.format
            ttsTaskParam.extra = extraStr
        }

        val param = SAMICoreProperty()
        val parameterArray = arrayOf(ttsTaskParam)
        param.id = SAMICorePropertyId.SAMICorePropertyId_Voice_Assistant_Set_Tts_Param
        param.type = SAMICoreDataType.SAMICoreDataType_WebSocket_Tts_Context_Param
        param.dataObjectArray = parameterArray
        param.dataArrayLen = parameterArray.size

        val ret = samiCore.SAMICoreSetProperty(SAMICorePropertyId.SAMICorePropertyId_Voice_Assistant, param)
        if (ret != 0) {
            AudioLog.e("TaskGenerator", "initTtsParams failed ret: $ret${SamiDescriber.describeCore(samiCore)}")
        }
        return ret
    }

    /**
     * Sends TTS loudness settings. It needs a usable handle, non-empty audioMetrics and a speed
     * other than 0; otherwise it logs and returns -1 without calling the core.
     */
    private fun setLoudnessStrategyParam(
        ttsData: SamiTtsConfig?,
        samiRequestConfig: SamiRequestConfig?,
        samiCore: SAMICore?
    ): Int {
        if (samiRequestConfig == null || samiCore == null || samiCore.handle == 0L) {
            AudioLog.e(
                "TaskGenerator",
                "setLoudnessStrategyParam failed, audioConfig: ${samiRequestConfig}, samiCore: ${SamiDescriber.describeCore(samiCore)}"
            )
            return -1
        }
        if (ttsData == null || ttsData.audioMetrics.isNullOrEmpty() || ttsData.speed == 0F) {
            AudioLog.e(
                "TaskGenerator",
                "setLoudnessStrategyParam failed, loudness parameter illegal, audioMetrics = ${ttsData?.audioMetrics}, targetLufs = ${ttsData?.speed}"
            )
            return -1
        }
        val audioMetrics = ttsData.audioMetrics
        val targetLufs = ttsData.speed
        AudioLog.d("Loudness", "TTS set target loudness, audioMetrics = $audioMetrics, targetLufs = $targetLufs")
        val loudnessStrategyParam = SAMICoreVoiceAssistantLoudnessStrategyParameter()
        loudnessStrategyParam.metaData = ttsData.audioMetrics
        // The value is built as a small JSON string. For example, a speed of -16.0f gives
        // {"target_lufs": -16.0}.
        loudnessStrategyParam.deviceAiData = "{\"target_lufs\": ${ttsData.speed}}"
        // This is null when no session is registered.
        loudnessStrategyParam.audioDumpPath = AudioRegistry.audioComponents?.session?.sessionId
        loudnessStrategyParam.loudNormAlgoType = ttsData.pitch

        val param = SAMICoreProperty()
        val parameterArray = arrayOf(loudnessStrategyParam)
        param.id = SAMICorePropertyId.SAMICorePropertyId_Voice_Assistant_Set_Loudness_Strategy_Param
        param.type = SAMICoreDataType.SAMICoreDataType_Voice_Assistant_LoudnessStrategy_Param
        param.dataObjectArray = parameterArray
        param.dataArrayLen = parameterArray.size

        val ret = samiCore.SAMICoreSetProperty(SAMICorePropertyId.SAMICorePropertyId_Voice_Assistant, param)
        if (ret != 0) {
            AudioLog.e(
                "TaskGenerator",
                "setLoudnessStrategyParam failed ret: $ret${SamiDescriber.describeCore(samiCore)}"
            )
        }
        return ret
    }

    /**
     * Returns -1 for a null or empty taskId, a missing or zero handle, or the core that
     * releaseHandler is destroying at that moment. Otherwise it sends Cancel_Session for that task
     * through setProperty.
     */
    fun cancelSession(taskId: String?, samiCore: SAMICore?): Int {
        if (taskId.isNullOrEmpty() || samiCore == null || samiCore.handle == 0L || samiCore == activeCore) {
            AudioLog.e(
                "TaskGenerator",
                "cancelSession01 failed, taskId: ${taskId}, samiCore: ${SamiDescriber.describeCore(samiCore)}"
            )
            return -1
        }
        val taskIdParam = SAMICoreVoiceAssistantPropertyParameter()
        taskIdParam.taskId = taskId
        AudioLog.d("TaskGenerator", "cancelSession => taskId: $taskId${SamiDescriber.describeCore(samiCore)}")

        if (samiCore.handle == 0L || samiCore == activeCore) {
            AudioLog.e(
                "TaskGenerator",
                "cancelSession02 failed, taskId: ${taskId}, samiCore: ${SamiDescriber.describeCore(samiCore)}"
            )
            return -1
        }

        return setProperty(
            SAMICorePropertyId.SAMICorePropertyId_Voice_Assistant_Cancel_Session,
            SAMICoreDataType.SAMICoreDataType_Voice_Assistant_Property_Param,
            taskIdParam,
            samiCore
        )
    }

    /**
     * Builds the context-create parameters from the request config, applies the sync-interface
     * switch, and creates the online voice-assistant handle. initTaskConnect checks this return
     * code first.
     */
    private fun initHandler(samiRequestConfig: SamiRequestConfig?, samiCore: SAMICore?): Int {
        if (samiRequestConfig == null || samiCore == null) {
            AudioLog.e("TaskGenerator", "initHandler failed, audioConfig: $samiRequestConfig, samiCore: ${SamiDescriber.describeCore(samiCore)}")
            return -1
        }

        // The optional transformer maps the app key to a connection-pool name. With no
        // transformer, or a null result, the name is empty, and an empty name also turns flow off
        // below.
        var preConnectionName = samiRequestConfig.textTransformer?.invoke(samiRequestConfig.appKey) ?: ""
        // Pooling needs both a non-empty pool name and enableFlow. For example, enableFlow true
        // with an empty name gives false, which also turns frontier off.
        val enableFlow = preConnectionName.isNotEmpty() && samiRequestConfig.enableFlow
        val taskParam = SAMICoreVoiceAssistantContextCreateParameter()
        taskParam.url = samiRequestConfig.sessionId
        // An empty header leaves the parameter's default header rather than sending an empty one.
        if (samiRequestConfig.header.isNotEmpty()) {
            taskParam.header = samiRequestConfig.header
        }
        taskParam.appKey = samiRequestConfig.appKey
        taskParam.token = samiRequestConfig.token
        taskParam.businessInfo = samiRequestConfig.businessInfo ?: "flowV2"
        taskParam.connectTimeout = samiRequestConfig.timeoutMillis
        taskParam.tokenType = SAMICoreTokenType.TOKEN_TO_B
        // When the retransmit strategy has no data, transfer retry is off, retryTimeArray is null
        // and the ping-pong timeout is 0.
        taskParam.enableTransferRetry = samiRequestConfig.retransmitStrategy.data?.enable ?: false
        taskParam.retryTimeArray = samiRequestConfig.retransmitStrategy.data?.retryInterval
        taskParam.connectPoolBusiness = preConnectionName
        // Frontier is on only when debug mode and pooling are both on.
        taskParam.enableFrontier = samiRequestConfig.debugMode && enableFlow
        taskParam.enableConnectPool = enableFlow
        taskParam.retryPingPongTimeout = samiRequestConfig.retransmitStrategy.data?.retryPingPongTimeout ?: 0
        samiRequestConfig.sequenceNumber?.let {
            taskParam.sendBufferSize = it.toInt()
        }

        AudioLog.i("TaskGenerator", "isEnableSyncAsrTts config=${samiRequestConfig.enableRetransmit}")
        AudioLog.i("TaskGenerator", "initHandler url=${taskParam.url} header=${taskParam.header} frontier=${taskParam.enableFrontier} connectPool=${taskParam.enableConnectPool} poolBusiness=${taskParam.connectPoolBusiness} retryPingPongTimeout= ${taskParam.retryPingPongTimeout}")

        // Applied to the core before the handle is created, using the same enableRetransmit value
        // that is logged above.
        samiCore.setEnableSyncInterface(samiRequestConfig.enableRetransmit)

        val ret = samiCore.SAMICoreCreateHandleByIdentify(
            SAMICoreIdentify.SAMICoreIdentify_Voice_Assistant_Online,
            taskParam
        )
        if (ret != 0) {
            AudioLog.e("TaskGenerator", "initHandler failed ret: $ret${SamiDescriber.describeCore(samiCore)}")
        } else {
            AudioLog.e("TaskGenerator", "initHandler ret: $ret${SamiDescriber.describeCore(samiCore)}")
        }
        return ret
    }

    /**
     * Second step of initTaskConnect; it asks the core to open the websocket. The data type is
     * Null, so no parameter array is attached. A null core gives -1.
     */
    private fun connectToNetwork(samiCore: SAMICore?): Int {
        AudioLog.d("TaskGenerator", "connectToNetwork${SamiDescriber.describeCore(samiCore)}")

        val param = SAMICoreProperty()
        param.id = SAMICorePropertyId.SAMICorePropertyId_Voice_Assistant_Start_Ws_Connect
        param.type = SAMICoreDataType.SAMICoreDataType_Null

        val ret = samiCore?.SAMICoreSetProperty(SAMICorePropertyId.SAMICorePropertyId_Voice_Assistant, param)
        if (ret != 0) {
            AudioLog.e("TaskGenerator", "connectToNetwork failed ret: $ret${SamiDescriber.describeCore(samiCore)}")
        }
        return ret ?: -1
    }

    /**
     * Null trace values are sent as empty strings rather than left unset. The return code follows
     * the same 0, error or -1 convention as the other setters.
     */
    fun setTraceSpanInfo(samiCore: SAMICore?, traceId: String?, traceSpanParentName: String?): Int {
        AudioLog.d(
            "TaskGenerator",
            "setTraceSpanInfo${SamiDescriber.describeCore(samiCore)} traceId=${traceId} traceSpanParentName=${traceSpanParentName}"
        )

        val traceParam = SAMICoreTraceSpanParameter()
        traceParam.traceId = traceId ?: ""
        traceParam.traceSpanParentName = traceSpanParentName ?: ""

        val param = SAMICoreProperty()
        val parameterArray = arrayOf(traceParam)
        param.id = SAMICorePropertyId.SAMICorePropertyId_Voice_Assistant_Trace_Span_Param
        param.type = SAMICoreDataType.SAMICoreDataType_Voice_Assistant_Trace_Span_Param
        param.dataObjectArray = parameterArray
        param.dataArrayLen = parameterArray.size

        val ret = samiCore?.SAMICoreSetProperty(SAMICorePropertyId.SAMICorePropertyId_Voice_Assistant, param)
        if (ret != 0) {
            AudioLog.e(
                "TaskGenerator",
                "setTraceSpanInfo failed ret: $ret${SamiDescriber.describeCore(samiCore)}"
            )
        }
        return ret ?: -1
    }

    /**
     * Sends the stop-connect property. The result is logged only at debug level, and the method
     * returns nothing.
     */
    fun stopConnectToNetwork(samiCore: SAMICore?) {
        val param = SAMICoreProperty()
        param.id = SAMICorePropertyId.SAMICorePropertyId_Voice_Assistant_Stop_Ws_Connect
        param.type = SAMICoreDataType.SAMICoreDataType_Null

        val ret = samiCore?.SAMICoreSetProperty(SAMICorePropertyId.SAMICorePropertyId_Voice_Assistant, param)
        AudioLog.d("TaskGenerator", "stopConnectToNetwork ret: $ret${SamiDescriber.describeCore(samiCore)}")
    }

    /**
     * Third step of initTaskConnect; it can also be called on its own. A null core gives -1.
     */
    fun startTask(samiCore: SAMICore?): Int {
        AudioLog.d("TaskGenerator", "startTask${SamiDescriber.describeCore(samiCore)}")

        val param = SAMICoreProperty()
        param.id = SAMICorePropertyId.SAMICorePropertyId_Voice_Assistant_Start_Task
        param.type = SAMICoreDataType.SAMICoreDataType_Null

        val ret = samiCore?.SAMICoreSetProperty(SAMICorePropertyId.SAMICorePropertyId_Voice_Assistant, param)
        if (ret != 0) {
            AudioLog.e("TaskGenerator", "startTask failed ret: $ret${SamiDescriber.describeCore(samiCore)}")
        }
        return ret ?: -1
    }

    /**
     * Sends the context parameters for the business type, builds the session property parameter
     * with chat and extra payloads, and starts the session. The return codes of all these calls
     * are discarded, so a failure shows up only in the logs.
     */
    fun startSession(
        businessType: BusinessTypeEnum,
        samiRequestConfig: SamiRequestConfig?,
        asrConfig: AsrConfig? = null,
        ttsData: SamiTtsConfig? = null,
        samiCore: SAMICore?,
        trace: String?,
        requestType: Int? = null,
        extra: JSONObject? = null
    ) {
        if (samiRequestConfig == null || samiCore == null) {
            AudioLog.e("TaskGenerator", "startSession failed, audioConfig: $samiRequestConfig, samiCore: ${SamiDescriber.describeCore(samiCore)}")
            return
        }
        AudioLog.d("TaskGenerator", "${businessType} startSession${SamiDescriber.describeCore(samiCore)}")

        // For TTS the context parameters go out before the loudness strategy, and initTtsParams
        // also rewrites ttsData.extra, which is read further down. Other business types send no
        // context parameters.
        when (businessType) {
            BusinessTypeEnum.ASR -> initAsrParams(asrConfig, samiRequestConfig, samiCore)
            BusinessTypeEnum.TTS_BY_MSG_ID, BusinessTypeEnum.TTS_BY_TEXT -> {
                initTtsParams(ttsData, samiRequestConfig, samiCore)
                setLoudnessStrategyParam(ttsData, samiRequestConfig, samiCore)
            }
            else -> {}
        }

        val taskIdParam = SAMICoreVoiceAssistantPropertyParameter()
        // Business types not listed leave taskIdParam empty except for the extra, requestType and
        // trace set below.
        when (businessType) {
            BusinessTypeEnum.ASR -> fillAsrParameter(asrConfig, samiRequestConfig, taskIdParam)
            BusinessTypeEnum.TTS_BY_MSG_ID -> fillTtsMsgParameter(ttsData, taskIdParam)
            BusinessTypeEnum.TTS_BY_TEXT -> fillTtsTextParameter(ttsData, taskIdParam)
            else -> {}
        }

        // When the caller passes an extra object, it is changed in place rather than copied.
        val extraJo: JSONObject = extra ?: JSONObject()
        extraJo.put("app_version", samiRequestConfig.appVersion)
        extraJo.put("app_version_code", samiRequestConfig.priority)
        extraJo.put("did", samiRequestConfig.did)
        extraJo.put("uid", samiRequestConfig.uid)
        extraJo.put("flow_social", ConfigFlags.flag)
        // enable_toast_reading is forwarded only for message-id TTS, and only when chatExtParams
        // holds it.
        if (businessType == BusinessTypeEnum.TTS_BY_MSG_ID) {
            ttsData?.chatExtParams?.get("enable_toast_reading")?.let { extraJo.put("enable_toast_reading", it) }
        }
        // When ttsData or its extra is null, org.json's put with a null value removes the key, so
        // "extra" is left out of the object.
        extraJo.put("extra", ttsData?.extra)
        taskIdParam.extra = extraJo.toString()
        // A non-null requestType replaces the 5 that fillTtsTextParameter sets; a null one keeps
        // whatever was there.
        requestType?.let { taskIdParam.requestType = it }
        trace?.let { taskIdParam.trace = it }

        setProperty(
            SAMICorePropertyId.SAMICorePropertyId_Voice_Assistant_Start_Session,
            SAMICoreDataType.SAMICoreDataType_Voice_Assistant_Property_Param,
            taskIdParam,
            samiCore
        )
    }

    /**
     * Fills task, conversation and chat fields for TTS by message id, and does nothing when
     * ttsData is null.
     */
    private fun fillTtsMsgParameter(ttsData: SamiTtsConfig?,taskIdParam: SAMICoreVoiceAssistantPropertyParameter?) {
        ttsData ?: return

        taskIdParam?.taskId = ttsData.taskId
        taskIdParam?.conversationId = ttsData.conversationId

        val extraObj = JSONObject()
        val chatParams = ttsData.chatExtParams
        // remove takes edu_ext_for_tts out of the caller's chatExtParams before buildChatJson
        // runs. It therefore appears only under chat.extra, never as a top-level chat key, and a
        // later call on the same config no longer finds it.
        chatParams?.remove("edu_ext_for_tts")?.let { extraObj.put("edu_ext_for_tts", it) }

        val chatJo = buildChatJson(ttsData)
        // This overwrites any "extra" key that buildChatJson copied from chatExtParams.
        chatJo.put("extra", extraObj)
        taskIdParam?.chat = chatJo.toString()
        taskIdParam?.enableTextReading = ttsData.enableSsml
    }

    /**
     * Same as fillTtsMsgParameter, but with no chat.extra and with the text request type.
     */
    private fun fillTtsTextParameter(ttsData: SamiTtsConfig?, taskIdParam: SAMICoreVoiceAssistantPropertyParameter?) {
        ttsData ?: return

        taskIdParam?.taskId = ttsData.taskId
        taskIdParam?.conversationId = ttsData.conversationId

        val chatJo = buildChatJson(ttsData)
        taskIdParam?.chat = chatJo.toString()
        taskIdParam?.enableTextReading = ttsData.enableSsml
        taskIdParam?.requestType = 5 // request type used for TTS by text
    }

    /**
     * Does nothing unless asrConfig, samiRequestConfig and taskIdParam are all non-null.
     */
    private fun fillAsrParameter(asrConfig: AsrConfig?, samiRequestConfig: SamiRequestConfig?, taskIdParam: SAMICoreVoiceAssistantPropertyParameter?) {
        if (asrConfig == null || samiRequestConfig == null || taskIdParam == null) return
        taskIdParam.taskId = asrConfig.taskId
        taskIdParam.conversationId = asrConfig.conversationId
        val chatJo = JSONObject()
        // Conversation ids that start or end with "local" are sent as "0". For example, "local_42"
        // and "42_local" become "0", while "abc" is sent as is.
        if (asrConfig.conversationId.startsWith("local") || asrConfig.conversationId.endsWith("local")) {
            chatJo.put("conversation_id", "0")
        } else {
            chatJo.put("conversation_id", asrConfig.conversationId)
        }
        // A null botId leaves bot_id out of the chat JSON.
        asrConfig.botId?.let {
            chatJo.put("bot_id", it)
        }
        chatJo.put("local_message_id", asrConfig.taskId)
        chatJo.put("new_conversation", asrConfig.newConversation)
        chatJo.put("uid", samiRequestConfig.uid)
        taskIdParam.chat = chatJo.toString()
        taskIdParam.extra = asrConfig.extraJsonConfig
        taskIdParam.enableAudioInput = asrConfig.enableAudioInput
        taskIdParam.enableUploadAudio = asrConfig.enableUploadAudio
    }

    /**
     * Wraps the text in a one-item block and pushes it through SAMICoreProcess. Without a core,
     * res stays -1 and nothing is sent.
     */
    fun sendText(taskId: String?, content: String, samiCore: SAMICore?, ttsData: SamiTtsConfig?): Int {

        val textData = SAMICoreVoiceAssistantTextData()
        textData.taskId = taskId
        textData.text = content

        val block = SAMICoreBlock()
        block.dataType = SAMICoreDataType.SAMICoreDataType_Voice_Assistant_Text_data
        block.audioData = arrayOf(textData)
        block.numberAudioData = 1
        // The timing mark is keyed by messageId, or by an empty string when ttsData is null, and
        // is recorded even when no core is present.
        SpeechTimingRecorder.markTtsToSami(ttsData?.messageId ?: "")
        var res = -1
        samiCore?.let {
            AudioLog.d("TaskGenerator", "startTextTts taskId=$taskId content=${content}${SamiDescriber.describeCore(it)}")
            res = it.SAMICoreProcess(block, null)
            if (res != 0) {
                AudioLog.e("TaskGenerator", "send text failed ${res}${SamiDescriber.describeCore(it)}")
            }
        }
        return res
    }

    /**
     * Sends the bidirectional end-TTS property with no checks or logging. A null ttsData leaves
     * taskId null in the request, and a null core returns -1.
     */
    fun endBidirectionalTts(ttsData: SamiTtsConfig?, samiCore: SAMICore?): Int {

        val taskIdParam = SAMICoreVoiceAssistantPropertyParameter()
        taskIdParam.taskId = ttsData?.taskId
        val param = SAMICoreProperty()
        val parameterArray = arrayOf(taskIdParam)
        param.id = SAMICorePropertyId.SAMICorePropertyId_Voice_Assistant_BidirectionalTTS_EndTTS
        param.type = SAMICoreDataType.SAMICoreDataType_Voice_Assistant_Property_Param
        param.dataObjectArray = parameterArray
        param.dataArrayLen = parameterArray.size

        return samiCore?.SAMICoreSetProperty(
            SAMICorePropertyId.SAMICorePropertyId_Voice_Assistant,
            param
        ) ?: -1
    }

    /**
     * Starts TTS for a task that has a usable handle and config. The chat payload is built the
     * same way as in session start.
     */
    fun startTts(ttsData: SamiTtsConfig?, samiCore: SAMICore?): Int {
        if (ttsData == null || samiCore == null || samiCore.handle == 0L) {
            AudioLog.e("TaskGenerator", "startTts failed, ttsData: $ttsData, samiCore: ${SamiDescriber.describeCore(samiCore)}")
            return -1
        }
        // The literal "null" is used only in the log line; the real taskId is sent as it is.
        val taskId = ttsData.taskId ?: "null"
        AudioLog.d("TaskGenerator", "startTts taskId: $taskId${SamiDescriber.describeCore(samiCore)}")

        val taskIdParam = SAMICoreVoiceAssistantPropertyParameter()
        taskIdParam.taskId = ttsData.taskId
        taskIdParam.chat = buildChatJson(ttsData).toString()
        SpeechTimingRecorder.markTtsToSami(ttsData.messageId)
        val param = SAMICoreProperty()
        val parameterArray = arrayOf(taskIdParam)
        param.id = SAMICorePropertyId.SAMICorePropertyId_Voice_Assistant_Start_Tts
        param.type = SAMICoreDataType.SAMICoreDataType_Voice_Assistant_Property_Param
        param.dataObjectArray = parameterArray
        param.dataArrayLen = parameterArray.size

        val ret = samiCore.SAMICoreSetProperty(
            SAMICorePropertyId.SAMICorePropertyId_Voice_Assistant,
            param
        )
        if (ret != 0) {
            AudioLog.e("TaskGenerator", "startTts failed ret: $ret${SamiDescriber.describeCore(samiCore)}")
        }
        return ret
    }

    /**
     * Chat extension params are copied first, so the five fixed keys written after them win on a
     * clash. For example, an entry conversation_id "x" is replaced by ttsData.conversationId. A
     * null value, such as a missing samiConfig for uid, removes that key instead of storing it.
     */
    private fun buildChatJson(ttsData: SamiTtsConfig): JSONObject {
        val jo = JSONObject()
        ttsData.chatExtParams?.forEach { (key, value) -> jo.put(key, value) }
        jo.put("conversation_id", ttsData.conversationId)
        jo.put("local_message_id", ttsData.taskId)
        jo.put("new_conversation", ttsData.enableMetrics)
        jo.put("message_id", ttsData.messageId)
        jo.put("uid", ttsData.samiConfig?.uid)
        return jo
    }

    /**
     * Validates the task id and handle, then sends Finish_Session for that task through
     * setProperty.
     */
    fun finishSession2(taskId: String?, samiCore: SAMICore?): Int {
        if (taskId.isNullOrEmpty() || samiCore == null || samiCore.handle == 0L) {
            AudioLog.e(
                "TaskGenerator",
                "finishSession failed, taskId: ${taskId}, samiCore: ${SamiDescriber.describeCore(samiCore)}"
            )
            return -1
        }
        AudioLog.d("TaskGenerator", "finishSession() taskId: $taskId${SamiDescriber.describeCore(samiCore)}")
        val taskIdParam = SAMICoreVoiceAssistantPropertyParameter()
        taskIdParam.taskId = taskId
        return setProperty(
            SAMICorePropertyId.SAMICorePropertyId_Voice_Assistant_Finish_Session,
            SAMICoreDataType.SAMICoreDataType_Voice_Assistant_Property_Param,
            taskIdParam, samiCore
        )
    }

    /**
     * Sets activeCore for the duration of SAMICoreDestroyHandle so that cancelSession rejects this
     * core while it is being destroyed, and clears it once the call returns. A null core gives -1.
     */
    fun releaseHandler(samiCore: SAMICore?): Int {
        AudioLog.d("TaskGenerator", "releaseHandler start${SamiDescriber.describeCore(samiCore)}")
        activeCore = samiCore

        val ret = samiCore?.SAMICoreDestroyHandle()
        if (ret != 0) {
            AudioLog.e("AudioCore", "releaseHandler failed ret: $ret${SamiDescriber.describeCore(samiCore)}")
        }
        AudioLog.d(
            "TaskGenerator",
            "releaseHandler end${SamiDescriber.describeCore(samiCore)}"
        )
        activeCore = null
        return ret ?: -1
    }

    /**
     * Validates the task id and handle, then sends End_Asr for that task through setProperty.
     */
    fun endAsr(taskId: String?, samiCore: SAMICore?): Int {
        if (taskId.isNullOrEmpty() || samiCore == null || samiCore.handle == 0L) {
            AudioLog.e(
                "TaskGenerator",
                "endAsr failed, taskId: ${taskId}, samiCore: ${SamiDescriber.describeCore(samiCore)}"
            )
            return -1
        }
        AudioLog.d("TaskGenerator", "endAsr taskId: $taskId${SamiDescriber.describeCore(samiCore)}")
        val taskIdParam = SAMICoreVoiceAssistantPropertyParameter()
        taskIdParam.taskId = taskId
        return setProperty(
            SAMICorePropertyId.SAMICorePropertyId_Voice_Assistant_End_Asr,
            SAMICoreDataType.SAMICoreDataType_Voice_Assistant_Property_Param,
            taskIdParam, samiCore
        )
    }

    /**
     * Sends one audio slice for a task through SAMICoreProcess and returns its code directly.
     */
    fun writeAudio(taskId: String, audioData: ByteArray, fromIndex: Int, toIndex: Int, samiCore: SAMICore?): Int {

        if (samiCore == null || samiCore.handle == 0L) {
            AudioLog.e(
                "TaskGenerator",
                "write failed, taskId: ${taskId}, samiCore: ${SamiDescriber.describeCore(samiCore)}"
            )
            return -1
        }
        val block = SAMICoreBlock()
        block.dataType = SAMICoreDataType.SAMICoreDataType_Voice_Assistant_Audio_data
        val voiceAssistantAudioData = SAMICoreVoiceAssistantAudioData()
        voiceAssistantAudioData.taskId = taskId
        // copyOfRange copies the half-open range [fromIndex, toIndex) into a new array. It throws
        // when toIndex exceeds the array size or fromIndex is greater than toIndex. For example,
        // 320 and 640 send 320 bytes.
        voiceAssistantAudioData.data = audioData.copyOfRange(fromIndex, toIndex)
        block.audioData = arrayOf(voiceAssistantAudioData)
        block.numberAudioData = 1
        return samiCore.SAMICoreProcess(block, null)
    }

}
