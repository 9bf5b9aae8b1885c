/*
 * Pairs each SourceType with an Int code. Gson writes the code as the @SerializedName string, and
 * fromValue maps an Int back to a constant, so 3 or -1 yields null.
 */
package hippo.api.turing.report.kotlin

import com.bytedance.rpc.annotation.RpcKeep
import com.google.gson.annotations.SerializedName

@RpcKeep
enum class SourceType(val value: Int) {
    @SerializedName("0")
    Unknown(0),
    @SerializedName("1")
    Book(1),
    @SerializedName("2")
    TestPaper(2),
    ;
    companion object {
        fun fromValue(value: Int): SourceType? = when (value) {
            0 -> Unknown
            1 -> Book
            2 -> TestPaper
            else -> null
        }
        @JvmStatic
        fun findByValue(value: Int): SourceType? = fromValue(value)
    }
}
