/*
 * Lists the operations get, create and upgrade, plus unknown, with codes 0 to 3 sent in JSON as
 * strings. findByValue returns null for any other integer, so 4 does not become Unknown.
 */
package hippo.api.turing.question_search.detection.kotlin

import com.bytedance.rpc.annotation.RpcKeep
import com.google.gson.annotations.SerializedName

@RpcKeep
enum class OperationType(val value: Int) {
    @SerializedName("0")
    Unknown(0),
    @SerializedName("1")
    Get(1),
    @SerializedName("2")
    Create(2),
    @SerializedName("3")
    Upgrade(3);

    companion object {
        @JvmStatic
        fun findByValue(value: Int): OperationType? = when (value) {
            0 -> Unknown
            1 -> Get
            2 -> Create
            3 -> Upgrade
            else -> null
        }
    }
}
