/*
 * Holds the mutable settings for one voice call: identifiers, state flags and a nested group of
 * settings for each subsystem (connection, speech recognition, wakeup, speech synthesis, page
 * tracking and RTC). Most nested groups are built eagerly with defaults, so callers can set fields
 * on them at once without null checks; only rtcConfig starts as null. The common settings map
 * sceneMode to a scene name. The wakeup settings turn themselves into a JSON string through
 * toString. The retransmit classes carry Gson names so they can be read from snake_case JSON.
 */
package com.valreria.audio.call

import com.google.gson.annotations.SerializedName
import org.json.JSONObject

/**
 * Every CallConfig gets its own fresh nested config instances, so changing one call's settings
 * never touches another's. The top-level appId, sessionId and conversationId are separate fields
 * from those inside AsrConfig and TtsConfig; nothing here keeps them in step.
 */
class CallConfig {
    var appId = ""

    var sessionId = ""

    var conversationId = ""

    var commonConfig = CommonConfig()

    var asrConfig = AsrConfig()

    var wakeupConfig = WakeupConfig()

    var ttsConfig = TtsConfig()

    var extra = Extra()

    /**
     * A mutable JSONObject held by reference, so any code holding this config can add keys to it
     * directly.
     */
    var customParams = JSONObject()

    var callScene: String = "0"

    var isEnabled: Boolean = true

    var helloEnabled: Boolean = false

    var callType: Int = 0

    var callId: String? = null

    var isRealtime: Boolean = false

    var isRecording: Boolean = false

    var isInterrupted: Boolean = false

    var status: Int = 0

    /**
     * Unlike the other nested configs this one starts as null, so readers must handle an absent
     * RTC setup.
     */
    var rtcConfig: RTCConfig? = null

    // Set when the call page should go from connecting straight to listening.
    var skipWaitingState: Boolean = false

    companion object

    data class CommonConfig(
        var url: String = "",

        var appKey: String = "",

        var token: String = "",

        var header: String = "",
        // Connection timeout time
        var connectTimeout: Int = 10000,

        var uid: String = "",

        var did: String = "",

        var appVersion: String = "",

        var appVersionCode: Int = 0,

        var appUpdateVersionCode: Int = 0,

        var maxDuration: Int = 3600,

        var retransmitStrategy: AudioRetransmitStrategy = AudioRetransmitStrategy(),

        var isMockChat: Int = 0,

        var forceV1: Boolean = false,

        var business: Int = 1,

        var requestType: String = "",

        var subConvFirstMetType: String = "",

        var subConvSourceMessage: String = "",

        var doraWakeMode: Int = 0,

        var sceneMode: String = "call",
    ) {
        // Maps the scene mode to its Dora scene name, or null for any other scene.
        fun getDoraScene(): String? {
            // Example: sceneMode "radio_multi_turn_conversation" gives "dora_radio", while the
            // default "call" gives null.
            return when (sceneMode) {
                "dora_call" -> "dora_call"
                "radio_single_turn_conversation", "radio_multi_turn_conversation" -> "dora_radio"
                else -> null
            }
        }

        /**
         * Uses the same mapping as getDoraScene but falls back to "call" instead of null, so the
         * default sceneMode yields "call". A change to one of these mappings has to be made in
         * both.
         */
        fun getDoraSceneOrCall(): String {
            return when (sceneMode) {
                "dora_call" -> "dora_call"
                "radio_single_turn_conversation", "radio_multi_turn_conversation" -> "dora_radio"
                else -> "call"
            }
        }
    }

    data class AsrConfig(
        var taskId: String = "",
        var sessionId: String = "",
        var conversationId: String = "",
        // ASR language
        var language: String = "",
        // Sampling rate of the audio input
        var sampleRate: Int = 16000,
        // Number of audio channels
        var channel: Int = 1,
        var format: String = "pcm",
        var interruptType: Int = 1,
        var enablePunctuation: Int = 1,
        var enableAudioCache: Int = 1,
        var audioCacheSize: Int = 1920000,
        var enableRemoveFirstAudioData: Int = 0,
        var enablePreQuery: Boolean = false,
        var enableChatComfort: Boolean = false,
        var extra: String = "",
        var model: String = "",
        var isDoraOnboarding: Boolean = false,
        var isNewDoraOnboarding: String = "0",
        var isNewUser: String = "",
    ) {
        companion object
    }

    /**
     * The default for enableNetTransportCompress is read from FlowAVKit.settings each time a
     * TtsConfig is built without that argument. copy() passes the current value instead, so a copy
     * does not pick up later changes to that setting.
     */
    data class TtsConfig(
        var taskId: String = "",
        var sessionId: String = "",
        var conversationId: String = "",
        var styleName: String = "",
        var llModelName: String = "",
        var voiceId: String = "",
        var speakerName: String = "",
        var botId: String = "",
        var botName: String = "",
        var sampleRate: Int = 24000,
        var format: String = "pcm",
        var enableNetTransportCompress: Boolean =
            FlowAVKit.settings.enableNetTransportCompress,
        var bitRate: Int = 32000,
        var extra: String = "",
        var enableAudioInput: Boolean = false,
        var enableTextReading: Boolean = false,
        var sessionExtra: String = "",
        var newCvs: Boolean = false,
        var ext: Map<String, String>? = null,
        var audioMetrics: String = "",
        var targetLufs: Float = 0.0f,
        var loudNormAlgoType: Int = 0
    ) {
        /**
         * Declared in the class body rather than the constructor, so this field and enablePlayer
         * are left out of equals, hashCode, toString and copy. A copy() always starts them at
         * false.
         */
        var flag: Boolean = false

        var enablePlayer: Boolean = false

        companion object
    }

    data class WakeupConfig(
        var format: String = "speech_opus",
        var decoderLength: Int = 80,
        var sampleRate: Int = 16000,
        var channel: Int = 1,
        var bitrate: Int = 32000,
        // wakeup model path
        var modelPath: String? = "",
        // wakeup model md5
        var modelMd5: String? = "",
    ) {
        /**
         * Replaces the data-class toString with a JSON string. The audio fields are nested under
         * "wakeup_audio_config", and the model path and md5 sit at the top level. If modelPath or
         * modelMd5 is null, put removes that key instead of writing null, so the key is missing
         * from the output.
         */
        override fun toString(): String {
            val audioConfig = JSONObject().apply {
                put("format", format)
                put("decoderLength", decoderLength)
                put("sampleRate", sampleRate)
                put("bitrate", bitrate)
                put("channel", channel)
            }
            return JSONObject().apply {
                put("wakeup_audio_config", audioConfig)
                put("model_path", modelPath)
                put("model_md5", modelMd5)
            }.toString()
        }
    }

    data class Extra(
        var previousPage: String = "",
        var enterFrom: String = "",
        var currentPage: String = "",
        // recommend
        var recommendFromScene: String? = null,
        var recommendFromReqId: String? = null,
        var chatType: String? = null,
        // search
        var searchMobParam: SearchMobParam? = null,

        var enterMethod: String? = null,

        var endMethod: String? = null,

        var secScene: String? = null,

        var fromActivityName: String? = null,

        var fromActivityModule: String? = null,

        var isCallBot: String? = null,

        var actionBarInfo: ActionBarInfo? = null,

        var botSayHelloTextKey: String? = null,

        var isContinuousTalk: Boolean = false,

        var enableSilenceTimeout: Boolean = false,
        var silenceTimeoutMs: Long = 0L,
        var openVlmOnStart: Boolean = false,
        var directSpeechV1Entry: Boolean = false,

        var avatar: String? = null,

        var summaryId: String? = null,
        var summaryScene: String? = null,
    )

    data class ActionBarInfo(
        var actionBarItemId: String? = null,
        var actionBarRecommendRequestId: String? = null,
        var actionBarRecommendFrom: String? = null,
    )

    /**
     * A plain class rather than a data class, so two instances with the same values are still not
     * equal. Its IntArray field would also compare by identity. The default retry intervals rise
     * in steps of 300, from 300 to 1500.
     */
    class RetransmitData(
        @SerializedName("enable")
        val enabled: Boolean = true,
        /**
         * default 0
         */
        @SerializedName("retry_ping_pong_timeout")
        val retryPingPongTimeout: Int = 0,
        @SerializedName("retry_interval")
        val retryInterval: IntArray? = intArrayOf(300, 600, 900, 1200, 1500)
    )

    /**
     * Wraps RetransmitData under the JSON key "retransmit_data". The default instance has
     * retransmission enabled, a ping-pong timeout of 0 and the five default intervals.
     */
    data class AudioRetransmitStrategy(
        @SerializedName("retransmit_data")
        val data: RetransmitData? = RetransmitData()
    )

    data class SearchMobParam(
        var query: String? = null,
        var queryId: String? = null,
        var searchId: String? = null,
        var searchRequestId: String? = null,
        var searchResultId: String? = null,
        var rank: String? = null,
        var recommendFrom: String? = null,
    )

    data class RTCConfig(
        var rtcAppId: String = "",
        var rtcEngineSourceType: Int = 0,
        var rtcEngineRenderType: Int = 0,
        var channel: Int = 0,
    )
}
