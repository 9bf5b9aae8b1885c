/*
 * Maps query codes 0–3 to constants whose serialized names equal each value; lookup goes through
 * fromValue, which returns null for codes it does not list, and findByValue merely delegates
 * there.
 */
package hippo.api.doubao.live_tutor.kotlin

import com.bytedance.rpc.annotation.RpcKeep
import com.google.gson.annotations.SerializedName

@RpcKeep
enum class QueryType(val value: Int) {
    @SerializedName("0") Unknown(0),
    @SerializedName("1") Text(1),
    @SerializedName("2") Image(2),
    @SerializedName("3") ImageOnly(3);
    companion object {
        @JvmStatic
        fun findByValue(value: Int): QueryType? = QueryType.fromValue(value)
        fun fromValue(value: Int) = when (value) {
            0 -> Unknown
            1 -> Text
            2 -> Image
            3 -> ImageOnly
            else -> null
        }
    }
}
