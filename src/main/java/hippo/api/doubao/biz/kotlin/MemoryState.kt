/*
 * Encodes memory as closed (1) or open (2), with 0 as unknown; Gson reads and writes the digit
 * string, and findByValue decodes an integer.
 */
package hippo.api.doubao.biz.kotlin

import com.bytedance.rpc.annotation.RpcKeep
import com.google.gson.annotations.SerializedName

@RpcKeep
enum class MemoryState(val value: Int) {
    @SerializedName("0")
    Unknown(0),
    @SerializedName("1")
    MemoryClose(1),
    @SerializedName("2")
    MemoryOpen(2);

    companion object {
        @JvmStatic
        fun findByValue(v: Int) : MemoryState? = when (v) {
            0 -> Unknown
            1 -> MemoryClose
            2 -> MemoryOpen
            else -> null
        }
    }
}
