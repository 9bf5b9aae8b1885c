/*
 * Turns the launch Bundle of a realtime call into a holder of typed values. create reads each key
 * once and falls back to a default when the key or the whole bundle is missing.
 * RealtimeRuntimeData.create takes the result to build the call parameters. Every field is a plain
 * var, so later code may overwrite what create read.
 */
package com.bytedance.edu.tutor.call.params

import android.os.Bundle
import android.os.SystemClock
import com.bytedance.edu.tutor.call.config.HippoCallLogger

/**
 * chat参数
 */
class RealtimeArgumentData {
    var openTimestamp = 0L

    var botType = -1
    var botName = ""
    var botId = ""
    var botAvatar = ""

    var conversationId = ""
    var conversationIdAlias = ""
    var enterMethod = ""
    var openVlm = false
    var triggerHello = false
    var styleName = ""
    var speakerName = ""
    var voiceId = ""

    var previousPage = ""
    var enterFrom = ""
    var currentPage = ""
    var chatType = ""
    var ttsExtra = ""
    var secScene = ""
    var fromActivityName = ""
    var fromActivityModuleName = ""
    var subConvFirstMetType = ""
    var subConvSourceMessage = ""
    var audioMetrics = ""
    var targetLufs = 0f
    var loudNormAlgoType = 0


    var isCallBot = "0"
    var botSayHelloText = ""
    var botLlmModel = ""
    var actionBarItemId = ""
    var reqId = ""
    var actionBarRecommendFrom = ""

    var targetScene = -1


    companion object {

        fun create(bundle: Bundle?): RealtimeArgumentData {
            val obj = RealtimeArgumentData()

            // Both fallbacks read SystemClock.elapsedRealtime, so a missing key or a null bundle
            // stamps the moment create runs. The value counts from device boot, not wall-clock
            // time.
            obj.openTimestamp = bundle?.getLong(
                "open_timestamp",
                SystemClock.elapsedRealtime()
            ) ?: SystemClock.elapsedRealtime()
            // Bundle.getInt gives 0 for an absent key, so -1 results only when the bundle itself
            // is null. target_scene below passes -1 explicitly and gets -1 in both cases.
            obj.botType = bundle?.getInt("bot_type") ?: -1
            obj.botName = bundle?.getString("bot_name") ?: ""
            obj.botId = bundle?.getString("bot_id", "") ?: ""
            obj.botAvatar = bundle?.getString("bot_avatar") ?: ""

            obj.conversationId = bundle?.getString("conversation_id", "") ?: ""
            // Copied once here, so the alias keeps this initial id even if conversationId is
            // reassigned later.
            obj.conversationIdAlias = obj.conversationId

            obj.enterMethod = bundle?.getString("enter_method") ?: ""
            // Only the exact string "1" turns this on; "true", a missing key or a null bundle all
            // give false. trigger_hello on the next line instead needs exactly "true".
            obj.openVlm = bundle?.getString("open_vlm") == "1"
            obj.triggerHello = bundle?.getString("trigger_hello", "") == "true"
            obj.styleName = bundle?.getString("style_name") ?: ""
            obj.speakerName = bundle?.getString("speaker_name") ?: ""
            obj.voiceId = bundle?.getString("voice_id") ?: ""

            obj.previousPage = bundle?.getString("previous_page") ?: ""
            obj.enterFrom = bundle?.getString("enter_from") ?: ""
            obj.currentPage = bundle?.getString("current_page") ?: ""
            obj.chatType = bundle?.getString("chat_type") ?: ""
            obj.ttsExtra = bundle?.getString("tts_extra") ?: ""
            obj.secScene = bundle?.getString("sec_scene") ?: ""
            obj.fromActivityName = bundle?.getString("from_activity_name") ?: ""
            obj.fromActivityModuleName = bundle?.getString("from_activity_module_name") ?: ""
            obj.subConvFirstMetType = bundle?.getString("sub_conv_firstmet_type") ?: ""
            obj.subConvSourceMessage = bundle?.getString("sub_conv_source_message") ?: ""
            obj.audioMetrics = bundle?.getString("audio_metrics") ?: ""
            obj.targetLufs = bundle?.getFloat("target_lufs") ?: 0f
            obj.loudNormAlgoType = bundle?.getInt("loud_norm_algo_type") ?: 0
            obj.isCallBot = bundle?.getString("is_call_bot") ?: "0"
            obj.botSayHelloText = bundle?.getString("bot_say_hello_text_key", "") ?: ""
            obj.botLlmModel = bundle?.getString("bot_llm_model") ?: ""
            obj.actionBarItemId = bundle?.getString("actionbar_item_id") ?: ""
            obj.reqId = bundle?.getString("req_id") ?: ""
            obj.actionBarRecommendFrom = bundle?.getString("action_bar_recommend_from") ?: ""
            obj.targetScene = bundle?.getInt("target_scene", -1) ?: -1
            // Logs the bundle's toString, so every key and value passed in reaches the debug log.
            HippoCallLogger.instance.debug("RealtimeArgumentData", "create realtime arguments:$bundle")
            return obj
        }
    }
}
