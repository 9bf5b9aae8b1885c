/*
 * Lists model locations, EndModel and CloudModel plus ErrorFallback and Unknown, with codes 0 to 3
 * sent in JSON as strings. findByValue returns null for any other code.
 */
package hippo.api.turing.question_search.detection.kotlin

import com.bytedance.rpc.annotation.RpcKeep
import com.google.gson.annotations.SerializedName

@RpcKeep
enum class ModelLocation(val value: Int) {
    @SerializedName("0")
    Unknown(0),
    @SerializedName("1")
    EndModel(1),
    @SerializedName("2")
    CloudModel(2),
    @SerializedName("3")
    ErrorFallback(3);

    companion object {
        @JvmStatic
        fun findByValue(value: Int): ModelLocation? = when (value) {
            0 -> Unknown
            1 -> EndModel
            2 -> CloudModel
            3 -> ErrorFallback
            else -> null
        }
    }
}
