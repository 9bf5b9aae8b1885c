/*
 * Turns a SessionConfig's keyed settings into typed SAMI config objects, with one extension
 * function per object. Each builder reads fixed keys through the receiver's getString, getInt,
 * getBoolean, getFloat and getIntArray lookups and passes the values by name to a data class
 * constructor. The builders share no state and can be called in any order, and each call
 * constructs a new object. Two accessors return single ints, and duplexModeName maps a mode code
 * without reading any config.
 */
package com.valreria.im.internal.network.link.service.sami

import org.json.JSONObject

/**
 * packageType is never passed, so it keeps its null default.
 */
fun SessionConfig.buildCommonConfig(): SAMICommonConfig {
    return SAMICommonConfig(
        userId = getUserId(),
        deviceId = getDeviceId(),
        appVersion = this.getVersionName(),
        updateVersionCode = this.getUpdateVersionCode(),
        conversationId = this.getConversationId(),
        botId = this.getBotId()
    )
}

/**
 * The nested ReconnectConfig is always built, so audioRetransmitData is never null from here. Its
 * enabled and maxRetries lookups are the only ones in these builders given a second argument, true
 * and 0.
 */
fun SessionConfig.buildConnectConfig(): SAMIConnectConfig {
    return SAMIConnectConfig(
        syncRealtimeCallEnabled = this.getBoolean("sami_sync_realtime_call_enabled"),
        appKey = this.getString("sami_auth_app_key"),
        connectPoolBusiness = this.getString("sami_connect_pool_business"),
        opusBusinessInfo = this.getString("sami_business_info"),
        connectUrl = this.getString("sami_url_with_queries"),
        connectHeader = this.getString("sami_header"),
        spanHeader = this.getString("sami_span_header"),
        flowTraceContext = this.getString("sami_flow_trace_context"),
        connectTimeout = this.getInt("sami_reconnect_timeout"),
        frontierQuicEnabled = this.getBoolean("sami_frontier_quic_enabled"),
        audioRetransmitData = ReconnectConfig(
            enabled = this.getBoolean("sami_enable_transfer_retry", true),
            maxRetries = this.getInt("sami_retry_ping_pong_timeout", 0),
            backoffIntervals = this.getIntArray("sami_retry_time_array")
        )
    )
}

/**
 * JSONObject parses the string under sami_session_extra, so text that is not a JSON object makes
 * this throw JSONException. The nested SAMIScene reads three more keys in the same call.
 */
fun SessionConfig.buildSessionConfig(): SAMISessionConfig {
    return SAMISessionConfig(
        business = this.getInt("sami_business"),
        extra = JSONObject(this.getString("sami_session_extra")),
        interruptType = this.getInt("sami_interrupt_type"),
        requestType = this.getInt("sami_request_type"),
        enablePreQuery = this.getBoolean("sami_enable_pre_query"),
        subConvFirstMetType = getString("sami_sub_conv_first_met_type"),
        subConvSourceMessage = getString("sami_sub_conv_source_msg"),
        scene = SAMIScene(
            key = this.getString("sami_scene_type"),
            speakerId = this.getString("sami_scene_speaker_id"),
            listenWaitingTime = this.getInt("sami_listening_waiting_time"),
        ),
        chat = getString("sami_session_chat"),
        vuiId = getString("sami_session_vui_id"),
        doraWakeMode = getInt("sami_session_dora_wake_mode")
    )
}

/**
 * Every field is passed explicitly, so the pcm default of SAMIAsrConfig does not apply here.
 */
fun SessionConfig.buildAsrConfig(): SAMIAsrConfig {
    return SAMIAsrConfig(
        format = this.getString("sami_asr_audio_format"),
        language = this.getString("sami_asr_language"),
        extra = this.getString("sami_asr_extra")
    )
}

/**
 * Combines format and rate settings with loudness settings; targetLufs is the only value in these
 * builders read with getFloat.
 */
fun SessionConfig.buildTtsConfig(): SAMITtsConfig {
    return SAMITtsConfig(
        format = this.getString("sami_tts_audio_format"),
        styleName = this.getString("sami_tts_speaker"),
        enableNetTransportCompress = getBoolean("sami_tts_enable_compress"),
        bitRate = this.getInt("sami_tts_bit_rate"),
        sampleRate = this.getInt("sami_tts_sample_rate"),
        audioMetrics = getString("sami_loudness_meta_data"),
        targetLufs = getFloat("sami_tts_target_lufs"),
        deviceAIData = getString("sami_loudness_device_ai_data"),
        loudNormAlgoType = getInt("sami_loudness_loud_norm_algo_type"),
        loudnessAudioDumpPath = getString("sami_tts_loudness_audio_dump_path"),
        extra = this.getString("sami_tts_extra"),
        enablePlayer = getBoolean("sami_enable_player")
    )
}

fun SessionConfig.buildSceneModeConfig(): SAMISceneModeConfig {
    return SAMISceneModeConfig(
        enableNoInputHangUp = getBoolean("sami_scene_enable_no_input_hangup"),
        noInputHangUpTimeSecond = getInt("sami_scene_no_input_hangup_time_second"),
        enableSceneMode = getBoolean("sami_scene_enable_scene_mode"),
        enableSceneModeGuide = getBoolean("sami_scene_enable_scene_mode_guide")
    )
}

/**
 * Copies the wakeup format, decoder, audio and model settings one key per field.
 */
fun SessionConfig.buildWakeupConfig(): SAMIWakeupConfig {
    return SAMIWakeupConfig(
        enableWakeup = getBoolean("sami_wakeup_enable"),
        format = getString("sami_wakeup_format"),
        decoderLength = getInt("sami_wakeup_decoder_length"),
        sampleRate = getInt("sami_wakeup_sample_rate"),
        channel = getInt("sami_wakeup_channel_num"),
        bitrate = getInt("sami_wakeup_bit_rate"),
        modelPath = getString("sami_wakeup_model_path"),
        modelFileMd5 = getString("sami_wakeup_model_file_md5")
    )
}

/**
 * Returns the stored int directly instead of wrapping it in a config object.
 */
fun SessionConfig.getAppStatus(): Int {
    return getInt("sami_app_status")
}

fun SessionConfig.getQueryType(): Int {
    return getInt("sami_query_type")
}

// Maps a mode code to its duplex name; other codes have none.
fun duplexModeName(mode: Int): String? {
    // For example, 1 gives dora_full_duplex, 12 gives dora_half_duplex, and 0 or 2 give null.
    return when (mode) {
        1 -> "dora_full_duplex"
        12 -> "dora_half_duplex"
        else -> return null
    }
}
