/*
 * Carries one message of a call signalling protocol, converted to and from JSON by Gson through
 * the SerializedName keys and also usable with Java serialization. Each Signal holds a required
 * type, optional sequence and acknowledgement numbers, and one nullable payload slot per message
 * kind, so a reader checks type and then reads the matching payload field. The class itself never
 * links type to a payload or checks that a payload is present; that pairing is left to whoever
 * builds or reads the signal.
 */
package hippo.message.ai_tutor_rtc_protocol.kotlin

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * Only type has no default, so Signal(type = t) yields a signal whose seqId, ackSeqId and every
 * payload are null. The JSON keys come from the SerializedName strings rather than the Kotlin
 * property names: renaming a property keeps the wire format, but editing an annotation string
 * changes it. Java serialization throws NotSerializableException at write time if SignalType or
 * any non-null payload class is not Serializable. Every field is a var, and the data class equals
 * and hashCode compare all of them, so a signal changed after being put in a hash set can no
 * longer be found there.
 */
data class Signal (

    @SerializedName("type")
    var type: SignalType,

    @SerializedName("seq_id")
    var seqId: Long? = null,

    @SerializedName("ack_seq_id")
    var ackSeqId: Long? = null,

    /**
     * 结束通话的消息包
     */
    @SerializedName("end_call_msg")
    var endCallMsg: EndCallMsg? = null,

    /**
     * 用户打断AI回答的消息包
     */
    @SerializedName("user_interrupt_msg")
    var userInterruptMsg: UserInterruptMsg? = null,

    /**
     * 已经开始通话的消息包
     */
    @SerializedName("call_started_msg")
    var callStartedMsg: CallStartedMsg? = null,

    /**
     * 开始通话失败的消息包
     */
    @SerializedName("call_start_fail_msg")
    var callStartFailMsg: CallStartFailMsg? = null,

    /**
     * 用户ASR结束
     */
    @SerializedName("user_asr_end_msg")
    var userAsrEndMsg: UserAsrEndMsg? = null,

    /**
     * AI开始回答
     */
    @SerializedName("answer_start_msg")
    var answerStartMsg: AnswerStartMsg? = null,

    /**
     * AI回答结束
     */
    @SerializedName("answer_end_msg")
    var answerEndMsg: AnswerEndMsg? = null,

    /**
     * 用户ASR开始
     */
    @SerializedName("user_asr_start_msg")
    var userAsrStartMsg: UserAsrStartMsg? = null,

    /**
     * 错误消息包
     */
    @SerializedName("err_msg")
    var errMsg: ErrorMsg? = null,

    @SerializedName("clear_subtitle_msg")
    var clearSubtitleMsg: ClearSubtitleMsg? = null,

    @SerializedName("upload_data_msg")
    var uploadDataMsg: UploadDataMsg? = null,

    @SerializedName("board_message_ack_msg")
    var boardMessageAckMsg: BoardMessageAckMsg? = null,

    @SerializedName("start_control_msg")
    var startControlMsg: StartControlMsg? = null,

    /**
     * 用户ASR超时提交
     */
    @SerializedName("user_asr_timeout_submit")
    var userAsrTimeoutSubmit: UserAsrTimeoutSubimitMsg? = null,

    /**
     * 用户说话状态
     */
    @SerializedName("user_speaking_msg")
    var userSpeakingMsg: UserSpeakingMsg? = null,

    /**
     * live tutor控制消息
     */
    @SerializedName("live_tutor_client_control_msg")
    var liveTutorClientControlMsg: LiveTutorClientControlMsg? = null,

    /**
     * 修改用户设置通知
     */
    @SerializedName("modify_tutor_user_setting_msg")
    var modifyTutorUserSettingMsg: ModifyTutorUserSettingMsg? = null,

    /**
     * 固定音频播放通知
     */
    @SerializedName("fixed_audio_msg")
    var fixedAudioMsg: FixedAudioMsg? = null,

    /**
     * 交互选项消息
     */
    @SerializedName("interactive_option_msg")
    var interactiveOptionMsg: InteractiveOptionMsg? = null,

    /**
     * 用户退出agent
     */
    @SerializedName("user_exit_agent_msg")
    var userExitAgentMsg: UserExitAgentMsg? = null,

    /**
     * 字幕消息
     */
    @SerializedName("subtitle_msg")
    var subtitleMsg: SubtitleMsg? = null,

    /**
     * 板书消息
     */
    @SerializedName("board_message_msg")
    var boardMessageMsg: BoardMessageMsg? = null,

    /**
     * Loading开始消息
     */
    @SerializedName("loading_start_msg")
    var loadingStartMsg: LoadingStartMsg? = null,

    /**
     * 直播开始消息
     */
    @SerializedName("live_tutor_start_msg")
    var liveTutorStartMsg: LiveTutorStartMsg? = null,

    /**
     * 等待用户回答通知
     */
    @SerializedName("wait_user_answer_msg")
    var waitUserAnswerMsg: WaitUserAnswerMsg? = null,

    /**
     * 直播轮次结束消息
     */
    @SerializedName("live_tutor_round_end_msg")
    var liveTutorRoundEndMsg: LiveTutorRoundEndMsg? = null,

    @SerializedName("live_tutor_replay_start_msg")
    var liveTutorReplayStartMsg: LiveTutorReplayStartMsg? = null,

    @SerializedName("live_tutor_modify_tts_speed_ack_msg")
    var liveTutorModifyTtsSpeedAckMsg: LiveTutorModifyTtsSpeedAckMsg? = null,

    /** 交互卡片 */
    @SerializedName("interactive_card_msg")
    var interactiveCardMsg: InteractiveCardMsg? = null,

    /** agent 切换消息 */
    @SerializedName("agent_change_msg")
    var agentChangeMsg: AgentChangeMsg? = null,

    /** 文字提示消息 */
    @SerializedName("text_status_msg")
    var textStatusMsg: TextStatusMsg? = null,

) : Serializable
