/*
 * Enumerates how far a position includes what lies before and after it, each case tied to an
 * integer code that Gson uses as its wire form. findByValue maps a raw Int back and gives null
 * outside 0 to 5.
 */
package hippo.api.ai_tutor.faq.kotlin

import com.bytedance.rpc.annotation.RpcKeep
import com.google.gson.annotations.SerializedName

// 位置包含关系
@RpcKeep
enum class FAQPositionStatus(val value: Int) {
    /**
     * The JSON form of every constant comes from its annotation, not its Kotlin name, so renaming
     * a constant changes calling code but not the wire text.
     */
    @SerializedName("0") Unknow(0),                  // 未知
    @SerializedName("1") AllInclude(1),              // 前后都包括
    @SerializedName("2") PreInclude(2),              // 仅包括前向
    @SerializedName("3") PostInclude(3),             // 仅包括后向
    @SerializedName("4") PreNotInclude(4),           // 前向都不包括
    @SerializedName("5") PostNotInclude(5);          // 后向都不包括

    companion object {
        @JvmStatic
        fun findByValue(value: Int): FAQPositionStatus? = when(value) {
            0 -> Unknow
            1 -> AllInclude
            2 -> PreInclude
            3 -> PostInclude
            4 -> PreNotInclude
            5 -> PostNotInclude
            else -> null
        }
    }
}
