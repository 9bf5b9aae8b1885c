/*
 * Lists certification status codes 0, 1 and 2 for unknown, student and parent. Each is written to
 * JSON as its code string.
 */
package hippo.api.turing.question_search.detection.kotlin

import com.bytedance.rpc.annotation.RpcKeep
import com.google.gson.annotations.SerializedName

@RpcKeep
enum class CertifyStatusType(val value: Int) {
    @SerializedName("0")
    Unknown(0),
    @SerializedName("1")
    Student(1),
    @SerializedName("2")
    Parent(2);

    companion object {
        /**
         * Codes outside 0..2 map to null.
         */
        @JvmStatic
        fun findByValue(value: Int): CertifyStatusType? = when (value) {
            0 -> Unknown
            1 -> Student
            2 -> Parent
            else -> null
        }
    }
}
