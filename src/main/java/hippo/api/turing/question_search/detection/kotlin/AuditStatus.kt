/*
 * Lists two audit outcomes with codes 1 and 2. No constant has code 0, so findByValue(0) returns
 * null, as does any other unlisted integer.
 */
package hippo.api.turing.question_search.detection.kotlin

import com.bytedance.rpc.annotation.RpcKeep
import com.google.gson.annotations.SerializedName

@RpcKeep
enum class AuditStatus(val value: Int) {
    @SerializedName("1")
    Approved(1),
    @SerializedName("2")
    Rejected(2);

    companion object {
        @JvmStatic
        fun findByValue(value: Int): AuditStatus? = when (value) {
            1 -> Approved
            2 -> Rejected
            else -> null
        }
    }
}
