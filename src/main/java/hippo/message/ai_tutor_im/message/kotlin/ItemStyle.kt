/*
 * Names item styles by code 0 to 2, which Gson writes as the code's text. findByValue returns null
 * for every other code.
 */
package hippo.message.ai_tutor_im.message.kotlin

import com.bytedance.rpc.annotation.RpcKeep
import com.google.gson.annotations.SerializedName

@RpcKeep
enum class ItemStyle(val value: Int) {

    @SerializedName("0")
    Unknown(0),

    @SerializedName("1")
    Bold(1),

    @SerializedName("2")
    Hint(2),
    ;
    companion object {
        @JvmStatic
        fun findByValue(value: Int): ItemStyle? = when(value) {
            0 -> Unknown
            1 -> Bold
            2 -> Hint
            else -> null
        }
    }
}
