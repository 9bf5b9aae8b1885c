package hippo.message.ai_tutor_rtc_protocol.kotlin

import com.bytedance.rpc.annotation.RpcKeep
import com.google.gson.annotations.SerializedName

// 客户端执行课堂播放控制的操作
@RpcKeep
enum class AiLessonControlAction(val value: Int) {
    /**
     * Gson reads and writes these entries by name, so Pause travels as the string "1". Keep each
     * name matching its value.
     */
    @SerializedName("0")
    Unknown(0),

    @SerializedName("1")
    Pause(1),

    @SerializedName("2")
    Resume(2),

    @SerializedName("3")
    JumpSection(3),

    @SerializedName("4")
    ReplaySection(4),

    // 等待点击互动按钮继续播放
    @SerializedName("5")
    WaitPauseContinue(5),
    ;

    companion object {
        /**
         * Find the enum by its numeric value, or returns `null` if nothing's found.
         *
         * @param value Search
         * @return Enum entry or `null`
         */
        @JvmStatic
        fun findByValue(value: Int): AiLessonControlAction? = when (value) {
            // Any number outside 0 to 5 returns null.
            0 -> Unknown
            1 -> Pause
            2 -> Resume
            3 -> JumpSection
            4 -> ReplaySection
            5 -> WaitPauseContinue
            else -> null
        }
    }
}
