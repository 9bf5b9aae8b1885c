/*
 * Enumerates the signal codes of the AI tutor RTC protocol. Each constant carries its integer code
 * in value and the same code as a string in its Gson SerializedName, so JSON reads and writes the
 * code rather than the constant name. Codes fall into the blocks 11–12, 201–208, 501–510,
 * 1001–1011, 2001–2008 and 2501–2511. The companion's fromValue turns a raw integer back into a
 * constant, and findByValue exposes the same lookup to Java as a static method. Adding a signal
 * means changing three places that must agree: the constructor argument, the SerializedName string
 * and the branch in fromValue.
 */
package hippo.message.ai_tutor_rtc_protocol.kotlin

import com.bytedance.rpc.annotation.RpcKeep
import com.google.gson.annotations.SerializedName

/**
 * Every code is unique across the constants. For any one constant, value, the SerializedName
 * string and the fromValue branch must hold the same number, or JSON and integer lookups will
 * disagree.
 */
@RpcKeep
enum class SignalType(val value: Int) {
    @SerializedName(value = "11") EndCall(11),
    @SerializedName(value = "12") UserInterrupt(12), // 用户打断
    @SerializedName(value = "201") CallStarted(201),
    @SerializedName(value = "202") CallStartFail(202),
    @SerializedName(value = "203") UserAsrEnd(203),
    @SerializedName(value = "204") AnswerStart(204),
    @SerializedName(value = "205") AnswerEnd(205),
    @SerializedName(value = "206") UserAsrStart(206),
    @SerializedName(value = "207") Error(207),
    @SerializedName(value = "208") ClearSubtitle(208),
    @SerializedName(value = "501") UploadData(501),
    @SerializedName(value = "502") BoardMessageAck(502),
    @SerializedName(value = "503") StartControl(503),
    /**
     * The constant name is used as it stands. Renaming it leaves its JSON form "504" unchanged,
     * because Gson uses the SerializedName, but it breaks code that refers to the constant or
     * calls valueOf with its name.
     */
    @SerializedName(value = "504") UserAsrTimeoutSubimit(504),
    @SerializedName(value = "505") UserSpeaking(505),
    @SerializedName(value = "506") LiveTutorClientControlMsg(506),
    @SerializedName(value = "507") ModifyTutorUserSettingMsg(507),
    @SerializedName(value = "508") FixedAudioMsg(508),  // 播放固定音频
    @SerializedName(value = "509") InteractiveOptionMsg(509),   // 交互式卡片点击
    @SerializedName(value = "510") UserExitAgentMsg(510),   // 用户退出agent

    @SerializedName(value = "1001") Subtitle(1001),
    @SerializedName(value = "1002") BoardMessage(1002),
    @SerializedName(value = "1003") LoadingStart(1003),
    @SerializedName(value = "1004") LiveTutorStart(1004),
    @SerializedName(value = "1005") WaitUserAnswer(1005),
    @SerializedName(value = "1006") LiveTutorRoundEnd(1006),
    @SerializedName(value = "1007") LiveTutorReplayStart(1007),
    @SerializedName(value = "1008") LiveTutorModifyTtsSpeedAck(1008),
    @SerializedName(value = "1009") InteractiveCardMsg(1009),  // 交互式卡片下行
    @SerializedName(value = "1010") AgentChangeMsg(1010),
    @SerializedName(value = "1011") TextStatusMsg(1011),       // 返回文本的状态

    @SerializedName(value = "2001") StartAiLesson(2001),
    @SerializedName(value = "2002") AiLessonVideoStatus(2002),
    @SerializedName(value = "2003") AiLessonUserSpeaking(2003),
    @SerializedName(value = "2004") AiLessonUploadData(2004),
    @SerializedName(value = "2005") AiLessonControl(2005),
    @SerializedName(value = "2006") AiLessonModifySetting(2006),
    @SerializedName(value = "2007") AiLessonClientTts(2007),
    @SerializedName(value = "2008") AiLessonInteractBehavior(2008), // 点击和选择行为

    @SerializedName(value = "2501") AiLessonPlayStart(2501),
    @SerializedName(value = "2502") AiLessonUserAsrEnd(2502),
    @SerializedName(value = "2503") AiLessonBoard(2503),
    @SerializedName(value = "2504") AiLessonSubtitles(2504),
    @SerializedName(value = "2505") AiLessonVideo(2505),
    @SerializedName(value = "2506") AiLessonWait(2506),
    @SerializedName(value = "2507") AiLessonSectionStart(2507),
    @SerializedName(value = "2508") AiLessonSectionEnd(2508),
    @SerializedName(value = "2509") AiLessonClientTtsFinish(2509),  // tts生成完成
    @SerializedName(value = "2510") AiLessonModifyStatus(2510),
    @SerializedName(value = "2511") AiLessonClearSubtitles(2511);

    companion object {
        /**
         * Marked JvmStatic so Java callers can write SignalType.findByValue(code), and it returns
         * the same nullable result as fromValue.
         */
        @JvmStatic
        fun findByValue(value: Int) = fromValue(value)
        /**
         * Maps a raw code through an explicit when, with one branch per constant, and returns null
         * for any code not listed, so callers must handle null. For example, fromValue(2509) gives
         * AiLessonClientTtsFinish, while fromValue(13) or fromValue(0) gives null.
         */
        fun fromValue(value: Int) = when (value) {
            11 -> EndCall
            12 -> UserInterrupt
            201 -> CallStarted
            202 -> CallStartFail
            203 -> UserAsrEnd
            204 -> AnswerStart
            205 -> AnswerEnd
            206 -> UserAsrStart
            207 -> Error
            208 -> ClearSubtitle
            501 -> UploadData
            502 -> BoardMessageAck
            503 -> StartControl
            504 -> UserAsrTimeoutSubimit
            505 -> UserSpeaking
            506 -> LiveTutorClientControlMsg
            507 -> ModifyTutorUserSettingMsg
            508 -> FixedAudioMsg
            509 -> InteractiveOptionMsg
            510 -> UserExitAgentMsg
            1001 -> Subtitle
            1002 -> BoardMessage
            1003 -> LoadingStart
            1004 -> LiveTutorStart
            1005 -> WaitUserAnswer
            1006 -> LiveTutorRoundEnd
            1007 -> LiveTutorReplayStart
            1008 -> LiveTutorModifyTtsSpeedAck
            1009 -> InteractiveCardMsg
            1010 -> AgentChangeMsg
            1011 -> TextStatusMsg
            2001 -> StartAiLesson
            2002 -> AiLessonVideoStatus
            2003 -> AiLessonUserSpeaking
            2004 -> AiLessonUploadData
            2005 -> AiLessonControl
            2006 -> AiLessonModifySetting
            2007 -> AiLessonClientTts
            2008 -> AiLessonInteractBehavior
            // Codes jump from 2008 to 2501, so any value in between, such as 2100, falls through
            // to null.
            2501 -> AiLessonPlayStart
            2502 -> AiLessonUserAsrEnd
            2503 -> AiLessonBoard
            2504 -> AiLessonSubtitles
            2505 -> AiLessonVideo
            2506 -> AiLessonWait
            2507 -> AiLessonSectionStart
            2508 -> AiLessonSectionEnd
            2509 -> AiLessonClientTtsFinish
            2510 -> AiLessonModifyStatus
            2511 -> AiLessonClearSubtitles
            else -> null
        }
    }
}
