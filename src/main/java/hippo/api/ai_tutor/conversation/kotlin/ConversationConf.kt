/*
 * Holds a conversation's settings as read from JSON with Gson. Each property maps to the
 * snake_case key named in its SerializedName annotation, and nested sections are parsed into their
 * own configuration objects. It implements Serializable so an instance can be written with Java
 * object serialization.
 */
package hippo.api.ai_tutor.conversation.kotlin

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * Every property is nullable and defaults to null, so a key absent from the JSON leaves that
 * property null, and readers must treat null as unset. Properties are var, so settings can be
 * changed after parsing.
 */
data class ConversationConf(
    @SerializedName("feedback") var feedback: FeedbackConf? = null,
    @SerializedName("violation") var violation: ViolationConf? = null,
    @SerializedName("dialog") var dialog: DialogConf? = null,
    @SerializedName("chest") var chest: TreasureChestConf? = null,
    @SerializedName("personality") var personality: BotPersonalityConf? = null,
    @SerializedName("tts") var tts: TtsConf? = null,
    @SerializedName("voice_conf") var voiceConf: VoiceConf? = null,
    @SerializedName("is_underage") var isUnderage: Boolean? = null,
    @SerializedName("msg_err_feedback") var msgErrFeedback: FeedbackConf? = null,
    @SerializedName("disable_auto_fetch_history") var disableAutoFetchHistory: Boolean? = null,
    @SerializedName("guide_qa_entrance_switch") var guideQaEntranceSwitch: Boolean? = null,
    @SerializedName("guide_qa_feedback_permanent") var guideQaFeedbackPermanent: FeedbackConf? = null,
    @SerializedName("emotion_list") var emotionList: String? = null,
    @SerializedName("show_external_link_switch") var showExternalLinkSwitch: Boolean? = null,
    @SerializedName("downgrade_tts") var downgradeTts: Int? = null,
    @SerializedName("downgrade_asr") var downgradeAsr: Int? = null,
    @SerializedName("downgrade_realtime_call") var downgradeRealtimeCall: Int? = null
) : Serializable
