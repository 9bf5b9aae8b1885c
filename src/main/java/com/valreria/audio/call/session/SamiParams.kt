/*
 * Builds the flat string-to-string parameter map for a SAMI call session from a CallConfig, a
 * tracing span and the global FlowAVKit settings. buildParams creates one mutable map and passes
 * it, in a fixed order, through put extensions that each write their own group of keys. Later
 * writers win on shared keys, so the extras group, which runs last when includeExtras is true,
 * replaces the session extra, session chat and scene-mode values written earlier. Nested values
 * such as session extras, session chat and retry intervals are stored as JSON text built with
 * org.json or Gson. Every function brackets its body with MethodCollector.i and .o calls that
 * share one id.
 */
package com.valreria.audio.call.session

import com.bytedance.frameworks.apm.trace.MethodCollector
import com.google.gson.Gson
import com.valreria.audio.call.CallConfig
import com.valreria.audio.call.FlowAVKit
import com.valreria.audio.call.tracer.TracerInfo
import com.valreria.im.FlowSdk
import com.valreria.im.internal.util.isNonEmpty
import com.alroren.audiosdk.enums.SAMICoreTokenType
import org.json.JSONObject

/**
 * Starts from an empty map on each call and returns it after all steps have run. The order of the
 * steps matters: putSessionChatParams overwrites sami_session_extra, sami_session_chat and
 * sami_scene_enable_scene_mode from putSessionParams, and putSyncRealtimeParams rewrites the
 * "false" that putConnectionParams already set.
 */
fun CallConfig.buildParams(traceSpan: TracerInfo, includeExtras: Boolean): Map<String, String> {
    MethodCollector.i(37429)
    val params = mutableMapOf<String, String>()

    params.putBaseParams(this)
    // RTC parameters are only added for this call status
    if (this.status == 1) {
        params.putRtcParams(this)
    }
    params.putConnectionParams(this, traceSpan)
    params.putSessionParams(this)
    params.putAsrParams(this)
    params.putTtsParams(this)

    // With includeExtras false, the map holds only the base, connection, session, ASR and TTS
    // groups, plus RTC when status is 1; the wake-up, player and session-chat keys are then
    // absent.
    if (includeExtras) {
        params.putWakeupParams(this)
        params.putSyncRealtimeParams(this)
        params.putSessionChatParams(this)
        params.putPlayerParams(this)
    }

    MethodCollector.o(37429)
    return params
}

/**
 * uid and user_id both take commonConfig.uid. Numeric fields are written as their decimal text
 * because the map holds only strings. The receiver is returned for chaining, but buildParams
 * ignores that result.
 */
fun MutableMap<String, String>.putBaseParams(
    param: CallConfig
): Map<String, String> {
    MethodCollector.i(37540)
    this["common_network_param"] = getCommonParamsJson()
    this["uid"] = param.commonConfig.uid
    this["user_id"] = param.commonConfig.uid
    this["device_id"] = param.commonConfig.did
    this["version_name"] = param.commonConfig.appVersion
    this["version_code"] = param.commonConfig.appVersionCode.toString()
    this["update_version_code"] = param.commonConfig.appUpdateVersionCode.toString()
    this["bot_id"] = param.ttsConfig.botId
    this["conversation_id"] = param.ttsConfig.conversationId
    this["ppe_info"] = FlowAVKit.depend.getNetworkParam("ppe_info", "")
    this["audio_download_sample_rate"] = param.ttsConfig.sampleRate.toString()
    this["audio_upload_channel"] = param.asrConfig.channel.toString()
    this["audio_upload_sample_rate"] = param.asrConfig.sampleRate.toString()
    this["audio_scene"] = param.commonConfig.sceneMode
    MethodCollector.o(37540)
    return this
}

/**
 * The engine keys are written only when rtcConfig is non-null. rtc_user_id is written in either
 * case and takes the device id, not the uid.
 */
fun MutableMap<String, String>.putRtcParams(
    param: CallConfig
): Map<String, String> {
    MethodCollector.i(37608)
    val rtcConfig = param.rtcConfig
    if (rtcConfig != null) {
        // When isNonEmpty fails, rtc_app_id is left out of the map rather than stored as an empty
        // value.
        if (rtcConfig.rtcAppId.isNonEmpty()) {
            this["rtc_app_id"] = rtcConfig.rtcAppId
        }
        this["rtc_engine_source_type"] = rtcConfig.rtcEngineSourceType.toString()
        this["rtc_engine_render_type"] = rtcConfig.rtcEngineRenderType.toString()
        this["audio_download_channel"] = rtcConfig.channel.toString()
    }
    this["rtc_user_id"] = param.commonConfig.did
    MethodCollector.o(37608)
    return this
}

fun MutableMap<String, String>.putConnectionParams(
    param: CallConfig,
    traceSpan: TracerInfo
): Map<String, String> {
    MethodCollector.i(37631)
    // Both headers come from the same depend lookup keyed by the span's name and differ only in
    // the second argument. The "call" header feeds sami_span_header and sami_trace_info, and the
    // "create_call" header feeds sami_flow_trace_context.
    val callSpanHeader: String = FlowAVKit.depend.getNetworkParam(traceSpan.name(), "call")
    val createCallSpanHeader: String = FlowAVKit.depend.getNetworkParam(traceSpan.name(), "create_call")
    // The two listed app keys always get "dora_flowV2", whatever the settings say. Any other key
    // gets "flowV2" only when enableSamiProcessor is on, and an empty string otherwise.
    val businessInfo = when (param.commonConfig.appKey) {
        "YOUR_SAMI_APP_KEY_1", "YOUR_SAMI_APP_KEY_2" -> "dora_flowV2"
        else -> if (FlowAVKit.settings.enableSamiProcessor) "flowV2" else ""
    }
    // A null or empty callId gives an empty pool business and sami_enable_connect_pool "false". A
    // callId of "abc" gives "true" and a pool business of "abc".
    val connectPoolBusiness = param.callId ?: ""
    val asyncConn = connectPoolBusiness.isNotEmpty()

    this["sami_sync_realtime_call_enabled"] = "false"
    this["sami_auth_app_key"] = param.commonConfig.appKey
    this["sami_token"] = param.commonConfig.token
    this["sami_token_type"] = SAMICoreTokenType.TOKEN_TO_B.value.toString()
    this["sami_business_info"] = businessInfo
    this["sami_url_with_queries"] = param.commonConfig.url
    this["sami_header"] = param.commonConfig.header
    this["sami_span_header"] = callSpanHeader
    this["sami_flow_trace_context"] = createCallSpanHeader
    this["sami_reconnect_timeout"] = param.commonConfig.connectTimeout.toString()
    this["sami_frontier_quic_enabled"] = FlowAVKit.settings.samiFrontierQuicEnable
    this["sami_enable_connect_pool"] = asyncConn.toString()

    this["sami_connect_pool_business"] = connectPoolBusiness

    // 重传策略
    this["sami_enable_transfer_retry"] = param.commonConfig.retransmitStrategy.data?.enabled?.toString() ?: "true"
    this["sami_retry_ping_pong_timeout"] = param.commonConfig.retransmitStrategy.data?.retryPingPongTimeout.toString()
    val retryIntervalArrayStr = Gson().toJson(param.commonConfig.retransmitStrategy.data?.retryInterval)
    this["sami_retry_time_array"] = retryIntervalArrayStr

    this["sami_trace_id"] = traceSpan.name()
    this["sami_trace_span_parent_name"] = traceSpan.value()
    // The call span header is stored under two keys in one small JSON object, which is serialized
    // into a single map value.
    val traceInfoJson = JSONObject().apply {
        put("span_header", callSpanHeader)
        put("x-flow-trace", callSpanHeader)
    }
    this["sami_trace_info"] = traceInfoJson.toString()

    // These repeat the values of sami_trace_id and sami_trace_span_parent_name under unprefixed
    // keys.
    this["trace_id"] = traceSpan.name()
    this["trace_tag"] = traceSpan.value()

    MethodCollector.o(37631)
    return this
}

/**
 * Unlike the other put functions, this returns Unit, so it cannot be chained. Its param is unused,
 * which is why the warning is suppressed.
 */
@Suppress("UNUSED_PARAMETER")
fun MutableMap<String, String>.putSyncRealtimeParams(param: CallConfig) {
    MethodCollector.i(37632)
    this["sami_sync_realtime_call_enabled"] = "false"
    MethodCollector.o(37632)
}

fun MutableMap<String, String>.putSessionParams(
    param: CallConfig
): Map<String, String> {
    MethodCollector.i(37694)
    // A requestType of "dora_half_duplex" gives type 12, which also sets sami_dora_radio_talk to
    // "true". Any other value, null included, gives 1 and "false".
    val sessionType = if (param.commonConfig.requestType == "dora_half_duplex") 12 else 1
    // Parsing the string form builds a separate JSONObject, so the keys added here do not go into
    // param.customParams.
    val sessionExtra = JSONObject(param.customParams.toString()).apply {
        this.put("os", "Android")
        this.put("uid", FlowSdk.getDependencies().accountProvider.userId)
        this.put("did", FlowSdk.getDependencies().hostEnvironment.deviceId)
        this.put("app_version", param.commonConfig.appVersion)
        this.put("enable_pre_query", param.asrConfig.enablePreQuery)
        this.put("sub_conv_firstmet_type", param.commonConfig.subConvFirstMetType)
        this.put("sub_conv_source_message", param.commonConfig.subConvSourceMessage)
        this.put("enable_semantic_seg", param.isRealtime)
        // When the flag is off, the silence keys are absent rather than written as false.
        if (param.extra.enableSilenceTimeout) {
            this.put("enable_silence_timeout", true)
            this.put("silence_timeout_ms", param.extra.silenceTimeoutMs)
        }
        if (param.extra.directSpeechV1Entry) {
            this.put("direct_speech_v1_entry", "1")
        }
    }.toString()
    this["sami_request_type"] = sessionType.toString()
    this["sami_business"] = param.commonConfig.business.toString()
    this["sami_session_extra"] = sessionExtra
    this["sami_interrupt_type"] = param.asrConfig.interruptType.toString()
    this["sami_enable_pre_query"] = param.asrConfig.enablePreQuery.toString()
    this["sami_sub_conv_first_met_type"] = param.commonConfig.subConvFirstMetType
    this["sami_sub_conv_source_msg"] = param.commonConfig.subConvSourceMessage
    this["sami_enable_realtime_voice_call"] = "true"
    this["sami_enable_asr"] = "true"
    this["sami_enable_tts"] = "true"
    this["sami_enable_text_uploading"] = "false"
    this["sami_dora_radio_talk"] = if (sessionType == 12) "true" else "false"
    this["sami_record_minutes"] = "false"
    this["sami_enable_audio_input"] = "true"
    this["sami_enable_text_reading"] = "true"
    // This value comes from appId, not callId, and a null becomes an empty string.
    this["sami_call_id"] = param.appId ?: ""

    // On Android, JSONObject.put with a null value removes the key, so local_call_id is left out
    // when appId is null. interrupt_type is stored as a string here and as a raw value in
    // putSessionChatParams.
    val sessionChat = JSONObject().apply {
        this.put("conversation_id", param.ttsConfig.conversationId)
        this.put("local_call_id", param.appId)
        this.put("uid", param.commonConfig.uid)
        this.put("bot_id", param.ttsConfig.botId)
        this.put("interrupt_type", param.asrConfig.interruptType.toString())
        // This is an empty object unless debug account info is configured.
        this.put("extra", appendAccountExtras(JSONObject()))
    }.toString()
    this["sami_session_chat"] = sessionChat
    this["sami_session_id"] = param.ttsConfig.sessionId

    // A null sessionConfig gives empty scene and speaker strings, but a listening time of "null",
    // because of the nullable toString.
    this["sami_scene_type"] = FlowAVKit.depend.sessionConfig?.key ?: ""
    this["sami_scene_speaker_id"] = FlowAVKit.depend.sessionConfig?.speakerId ?: ""
    this["sami_listening_waiting_time"] = FlowAVKit.depend.sessionConfig?.listenWaitingTime.toString()
    this["sami_scene_enable_scene_mode"] = param.isInterrupted.toString()

    MethodCollector.o(37694)
    return this
}

/**
 * This runs only with extras and rewrites the session extra and chat JSON from putSessionParams.
 * The final values therefore carry only what this function builds, plus whatever customParams
 * already held, and lose keys such as enable_semantic_seg and the silence timeout.
 */
fun MutableMap<String, String>.putSessionChatParams(
    param: CallConfig
): Map<String, String> {
    MethodCollector.i(37695)
    val sessionExtra = param.customParams.apply {
        this.put("os", "Android")
        this.put("uid", FlowSdk.getDependencies().accountProvider.userId)
        this.put("did", FlowSdk.getDependencies().hostEnvironment.deviceId)
        this.put("app_version", param.commonConfig.appVersion)
        this.put("enable_pre_query", param.asrConfig.enablePreQuery)
    }.toString()

    this["sami_session_extra"] = sessionExtra
    val sessionChat = JSONObject().apply {
        // A non-empty sessionId is sent as the wake word, without conversation or bot ids.
        // Otherwise the conversation id is taken from asrConfig, not ttsConfig.
        if (param.sessionId.isNotEmpty()) {
            this.put("wake_word", param.sessionId)
            this.put("is_conf_fetched", true)
        } else {
            this.put("conversation_id", param.asrConfig.conversationId)
            this.put("bot_id", param.ttsConfig.botId)
        }
        this.put("local_call_id", param.appId)
        this.put("uid", param.commonConfig.uid)
        this.put("interrupt_type", param.asrConfig.interruptType)
        this.put("extra", appendAccountExtras(JSONObject()))
        // The second put of "extra" replaces the account extras put above, so onboarding sessions
        // carry only these fields under extra.
        if (param.asrConfig.isDoraOnboarding) {
            this.put("is_dora_onboarding", param.asrConfig.isDoraOnboarding)
            val extraObj = JSONObject().apply {
                this.put("is_new_user", param.asrConfig.isNewUser)
                this.put("dora_sn", FlowAVKit.settings.doraSn)
                this.put("rtos_version_code", FlowAVKit.settings.rtosVersionCode)
                this.put("new_dora_onboarding", param.asrConfig.isNewDoraOnboarding)
                this.put("dora_scene", param.commonConfig.getDoraScene())
            }
            this.put("extra", extraObj)
        }
    }.toString()
    this["sami_session_chat"] = sessionChat

    this["sami_session_vui_id"] = param.callType.toString()
    this["sami_session_dora_wake_mode"] = param.commonConfig.doraWakeMode.toString()
    // This always overrides the isInterrupted value that putSessionParams wrote.
    this["sami_scene_enable_scene_mode"] = false.toString()
    MethodCollector.o(37695)
    return this
}
/**
 * Copies the three ASR fields unchanged; no defaults are applied here.
 */
fun MutableMap<String, String>.putAsrParams(
    param: CallConfig
): Map<String, String> {
    MethodCollector.i(37810)
    this["sami_asr_audio_format"] = param.asrConfig.format
    this["sami_asr_language"] = param.asrConfig.language
    this["sami_asr_extra"] = param.asrConfig.extra
    MethodCollector.o(37810)
    return this
}

fun MutableMap<String, String>.putTtsParams(
    param: CallConfig
): Map<String, String> {
    MethodCollector.i(37840)
    this["sami_tts_audio_format"] = param.ttsConfig.format
    this["sami_tts_speaker"] = param.ttsConfig.styleName
    this["sami_tts_enable_compress"] = param.ttsConfig.enableNetTransportCompress.toString()
    this["sami_tts_bit_rate"] = param.ttsConfig.bitRate.toString()
    this["sami_tts_sample_rate"] = param.ttsConfig.sampleRate.toString()
    this["sami_loudness_meta_data"] = param.ttsConfig.audioMetrics
    this["sami_tts_target_lufs"] = param.ttsConfig.targetLufs.toString()
    this["sami_loudness_loud_norm_algo_type"] = param.ttsConfig.loudNormAlgoType.toString()
    // The raw targetLufs value is spliced into the text without escaping, so the string is valid
    // JSON only if it prints as a number.
    this["sami_loudness_device_ai_data"] = "{\"target_lufs\": ${param.ttsConfig.targetLufs}}"
    this["sami_tts_loudness_audio_dump_path"] =
        FlowAVKit.settings.dumpConfig.loudnessDumpPath
    this["sami_tts_extra"] = param.ttsConfig.extra
    MethodCollector.o(37840)
    return this
}

fun MutableMap<String, String>.putPlayerParams(
    param: CallConfig
): Map<String, String> {
    MethodCollector.i(37959)
    this["sami_enable_player"] = param.ttsConfig.enablePlayer.toString()
    MethodCollector.o(37959)
    return this
}

/**
 * Wake-up is marked enabled whenever this runs. A null model path or MD5 becomes an empty string.
 */
fun MutableMap<String, String>.putWakeupParams(
    param: CallConfig
): Map<String, String> {
    MethodCollector.i(38041)
    this["sami_wakeup_enable"] = "true"
    this["sami_wakeup_format"] = param.wakeupConfig.format
    this["sami_wakeup_bit_rate"] = param.wakeupConfig.bitrate.toString()
    this["sami_wakeup_sample_rate"] = param.wakeupConfig.sampleRate.toString()
    this["sami_wakeup_channel_num"] = param.wakeupConfig.channel.toString()
    this["sami_wakeup_decoder_length"] = param.wakeupConfig.decoderLength.toString()
    this["sami_wakeup_model_path"] = param.wakeupConfig.modelPath ?: ""
    this["sami_wakeup_model_file_md5"] = param.wakeupConfig.modelMd5 ?: ""
    // This is "1" when dumpConfig reports no user auth and "3" otherwise.
    this["sami_app_status"] =
        if (!FlowAVKit.depend.dumpConfig.isUserAuth()) "1" else "3"
    this["sami_query_type"] = "2"
    MethodCollector.o(38041)
    return this
}

/**
 * Adds keys to the given object and returns that same object. putOpt skips null values, so missing
 * token or mode fields add no keys.
 */
private fun appendAccountExtras(json: JSONObject): JSONObject {
    MethodCollector.i(38070)
    val accountConfig = FlowAVKit.settings.debugInfo
    if (accountConfig == null) {
        // Calls the exit marker before the early return, so the enter call is matched on both
        // paths, and the object comes back unchanged.
        MethodCollector.o(38070)
        return json
    }
    json.apply {
        putOpt("lark_sso_token", accountConfig.larkSSOToken)
        putOpt("luna_vip_mode", accountConfig.lunaVipMode)
    }
    MethodCollector.o(38070)
    return json
}

/**
 * Serializes the settings' commonNetworkParams with a new Gson instance each call; a null value
 * serializes as the text "null".
 */
fun getCommonParamsJson(): String {
    MethodCollector.i(38140)
    val params = FlowAVKit.settings.commonNetworkParams
    val json = Gson().toJson(params)
    MethodCollector.o(38140)
    return json
}
