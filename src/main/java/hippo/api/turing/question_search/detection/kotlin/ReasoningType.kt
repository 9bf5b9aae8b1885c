/*
 * Maps a two-state reasoning switch between its Int code, its Gson name and the enum constant.
 */
package hippo.api.turing.question_search.detection.kotlin

import com.bytedance.rpc.annotation.RpcKeep
import com.google.gson.annotations.SerializedName

@RpcKeep
enum class ReasoningType (val value: Int){
    @SerializedName("0")
    ReasoningTypeOFF(0),
    @SerializedName("1")
    ReasoningTypeON(1);

    companion object {
        @JvmStatic
        fun findByValue(value: Int): ReasoningType? = when (value) {
            0 -> ReasoningTypeOFF
            1 -> ReasoningTypeON
            else -> null
        }
    }
}
