/*
 * Records where a sent message came from as integer codes 0 to 9. Each constant holds its code in
 * value and, through @SerializedName, as the quoted string Gson writes and reads. fromValue
 * reverses the mapping for raw codes.
 */
package hippo.message.ai_tutor_im.message.kotlin

import com.bytedance.rpc.annotation.RpcKeep
import com.google.gson.annotations.SerializedName

@RpcKeep
enum class MessageFrom(val value: Int) {
    @SerializedName("0") Unknown(0),
    // 选项
    @SerializedName("1") OptionalOption(1),
    // 重要
    @SerializedName("2") ForcedOption(2),
    // 建议
    @SerializedName("3") SuggestOption(3),
    // 宝箱详情点击内容
    @SerializedName("4") TreasureChestItem(4),
    // 输入区域
    @SerializedName("5") InputArea(5),
    // 结构化选择题卡片
    @SerializedName("6") SelectionCard(6),
    // 灯，推荐问题
    @SerializedName("7") LampKnowledgeRecommendedQuestions(7),
    @SerializedName("8") LampAsrRing(8),
    // 拍照搜题 - 输入框上方&选项区
    @SerializedName("9") InputAreaSuggest(9),
    /**
     * The comma after InputAreaSuggest before the semicolon is legal Kotlin, so a new constant can
     * be added above this line.
     */
    ;

    companion object {
        @JvmStatic
        fun findByValue(value:Int): MessageFrom? = fromValue(value)

        /**
         * For example, 9 returns InputAreaSuggest, while 10 or -1 returns null, so callers must
         * handle null.
         */
        fun fromValue(value:Int): MessageFrom? { 
            return when(value) {
                0 -> Unknown
                1 -> OptionalOption
                2 -> ForcedOption
                3 -> SuggestOption
                4 -> TreasureChestItem
                5 -> InputArea
                6 -> SelectionCard
                7 -> LampKnowledgeRecommendedQuestions
                8 -> LampAsrRing
                9 -> InputAreaSuggest
                else -> null
            }
        }
    }
}
