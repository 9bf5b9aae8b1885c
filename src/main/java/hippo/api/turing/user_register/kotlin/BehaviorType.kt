/*
 * Pairs each BehaviorType with an Int code that Gson writes as the @SerializedName string and that
 * fromValue maps back, returning null for codes with no constant.
 */
package hippo.api.turing.user_register.kotlin

import com.bytedance.rpc.annotation.RpcKeep
import com.google.gson.annotations.SerializedName

@RpcKeep
enum class BehaviorType(val value: Int) {
    @SerializedName("0")
    Unknown(0),
    /**
     * 进入问答
     */
    @SerializedName("1")
    LauchQATab(1),
    /**
     * Codes 2 through 10 have no constant, so fromValue(2) returns null, and the Leave constants
     * run from 11 to 14.
     */
    @SerializedName("11")
    StreamingQATabLeave(11),
    /**
     * 离开qa搜题页
     */
    @SerializedName("12")
    StreamingSearchQALeave(12),
    @SerializedName("13")
    StreamingEssayCorrectLeave(13),
    @SerializedName("14")
    StreamingPaipiLeave(14),
    ;
    companion object {
        fun fromValue(value: Int): BehaviorType? = when (value) {
            0 -> Unknown
            1 -> LauchQATab
            11 -> StreamingQATabLeave
            12 -> StreamingSearchQALeave
            13 -> StreamingEssayCorrectLeave
            14 -> StreamingPaipiLeave
            else -> null
        }
        @JvmStatic
        fun findByValue(value: Int): BehaviorType? = fromValue(value)
    }
}
