/*
 * Maps text-to-speech voice codes to named voices. Unlike the other enums here, the codes are
 * sparse, and there is no zero or Unknown constant to fall back on.
 */
package hippo.message.ai_tutor_im.message.kotlin

import com.bytedance.rpc.annotation.RpcKeep
import com.google.gson.annotations.SerializedName

@RpcKeep
enum class TtsSpeechVoiceType(val value: Int) {
    /**
     * Declaration order is not numeric order, and ordinal follows this list, so ordinal must never
     * stand in for value.
     */
    @SerializedName("158") WiseElder(158),               // 温柔学姐
    @SerializedName("700") CanCan_V2(700),               // 灿灿2.0
    @SerializedName("701") QingCang(701),                // 青苍
    @SerializedName("123") SunnyYouth(123),              // 阳光青年
    @SerializedName("61") GeniusChild(61),               // 天籁学生
    @SerializedName("102") ElegantYouth(102),            // 优雅小哥
    @SerializedName("159") DandyYouth(159),             // 阳光哥哥
    @SerializedName("408") DubbingFilmGuy(408),          // 配音大男孩
    @SerializedName("4") CheerfulYouth(4),               // 元气少女
    @SerializedName("107") DomineeringUncle(107)         // 霸气叔叔
    ;

    companion object {
        @JvmStatic
        fun findByValue(value:Int): TtsSpeechVoiceType? = fromValue(value)
        /**
         * Branches match value by equality, so their order does not matter; 159 after 408 is
         * harmless. Any unlisted code, including 0, returns null.
         */
        fun fromValue(value:Int): TtsSpeechVoiceType? {
            return when(value) {
                4 -> CheerfulYouth
                61 -> GeniusChild
                102 -> ElegantYouth
                107 -> DomineeringUncle
                123 -> SunnyYouth
                158 -> WiseElder
                408 -> DubbingFilmGuy
                159 -> DandyYouth
                700 -> CanCan_V2
                701 -> QingCang
                else -> null
            }
        }
    }
}
