/*
 * Defines the memory-switch states as Int-coded constants that Gson writes as digit strings.
 * fromValue maps 0, 1 and 2 back to constants.
 */
package hippo.service.common.ai_tutor.kotlin

import com.bytedance.rpc.annotation.RpcKeep
import com.google.gson.annotations.SerializedName

@RpcKeep
enum class MemoryState(val value: Int) {
    /**
     * 未知
     */
    @SerializedName("0")
    Unknown(0),

    /**
     * 记忆开关关闭
     */
    @SerializedName("1")
    MemoryClose(1),

    /**
     * 记忆开关打开
     */
    @SerializedName("2")
    MemoryOpen(2);

    companion object {
        @JvmStatic
        fun findByValue(value: Int): MemoryState? = MemoryState.fromValue(value);

        /**
         * 1 means the switch is closed and 2 open. Any other code, such as 3, returns null instead
         * of falling back to Unknown.
         */
        fun fromValue(value: Int): MemoryState? {
            return when (value) {
                0 -> MemoryState.Unknown
                1 -> MemoryState.MemoryClose
                2 -> MemoryState.MemoryOpen
                else -> {
                    null
                }
            }
        }
    }
}
