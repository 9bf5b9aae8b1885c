/*
 * Maps memory codes 0 to 2 to constants, where 1 means closed and 2 open, so 0 reads as neither.
 */
package hippo.api.ai_tutor.biz.kotlin

import com.bytedance.rpc.annotation.RpcKeep
import com.google.gson.annotations.SerializedName

@RpcKeep
enum class MemoryState(val value: Int) {
    //未知
    @SerializedName("0")
    Unknown(0),
    //记忆关闭
    @SerializedName("1")
    MemoryClose(1),
    //记忆打开
    @SerializedName("2")
    MemoryOpen(2);
    

    companion object {
        /**
         * Returns null for codes other than 0, 1 and 2.
         */
        @JvmStatic
        fun findByValue(value: Int): MemoryState? = when (value) {
            0 -> MemoryState.Unknown
            1 -> MemoryState.MemoryClose
            2 -> MemoryState.MemoryOpen
            else -> null
        }
    }

}
