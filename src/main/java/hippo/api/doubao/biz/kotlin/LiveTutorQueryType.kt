/*
 * Classifies query kinds by integer codes 0 to 3; the code doubles as the Gson name and as the key
 * for findByValue.
 */
package hippo.api.doubao.biz.kotlin

import com.bytedance.rpc.annotation.RpcKeep
import com.google.gson.annotations.SerializedName

@RpcKeep
enum class LiveTutorQueryType(val value: Int) {
    @SerializedName("0")
    Unknown(0),
    @SerializedName("1")
    Text(1),
    @SerializedName("2")
    FixedQuery(2),
    @SerializedName("3")
    Image(3);

    companion object {
        /**
         * Unknown codes give null, not the Unknown constant.
         */
        @JvmStatic
        fun findByValue(v: Int) : LiveTutorQueryType? = when (v) {
            0 -> Unknown
            1 -> Text
            2 -> FixedQuery
            3 -> Image
            else -> null
        }
    }
}
