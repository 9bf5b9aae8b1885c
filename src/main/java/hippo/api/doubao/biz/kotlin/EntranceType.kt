/*
 * Lists entrance kinds under integer codes 0 to 8. Each constant's Gson name is its code as a
 * string, and findByValue maps a code back to its constant.
 */
package hippo.api.doubao.biz.kotlin

import com.bytedance.rpc.annotation.RpcKeep
import com.google.gson.annotations.SerializedName

@RpcKeep
enum class EntranceType(val value: Int) {
    @SerializedName("0")
    Unknown(0),
    @SerializedName("1")
    SearchFixed(1),
    @SerializedName("2")
    SearchWithRefer(2),
    @SerializedName("3")
    WikiFixed(3),
    @SerializedName("4")
    PptFixed(4),
    @SerializedName("5")
    SearchWithModule(5),
    @SerializedName("6")
    SearchWithLine(6),
    @SerializedName("7")
    OuterRecQues(7),
    @SerializedName("8")
    QaV3(8);

    companion object {
        /**
         * A constant added to the enum but not to this when would never be returned; today
         * findByValue(9) gives null.
         */
        @JvmStatic
        fun findByValue(v: Int) : EntranceType? = when (v) {
            0 -> Unknown
            1 -> SearchFixed
            2 -> SearchWithRefer
            3 -> WikiFixed
            4 -> PptFixed
            5 -> SearchWithModule
            6 -> SearchWithLine
            7 -> OuterRecQues
            8 -> QaV3
            else -> null
        }
    }
}
