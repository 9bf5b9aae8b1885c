/*
 * Board kinds keyed by an integer; Gson writes each constant as its number in string form.
 */
package hippo.message.ai_tutor_rtc_protocol.kotlin

import com.bytedance.rpc.annotation.RpcKeep
import com.google.gson.annotations.SerializedName

@RpcKeep
enum class BoardType(val value: Int) {
    @SerializedName("0")
    BoardTypeOriginBoard(0), // 原始板书
    @SerializedName("1")
    BoardTypeImageSearchRes(1); // 搜图结果板书

    companion object {
        @JvmStatic
        fun findByValue(value: Int): BoardType? {
            return when (value) {
                0 -> BoardTypeOriginBoard
                1 -> BoardTypeImageSearchRes
                else -> null
            }
        }
    }
}
