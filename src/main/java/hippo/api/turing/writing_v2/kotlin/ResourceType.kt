/*
 * Numbers three resource kinds 1 to 3, both for Gson and for findByValue, which maps an int back
 * to its constant.
 */
package hippo.api.turing.writing_v2.kotlin

import com.bytedance.rpc.annotation.RpcKeep
import com.google.gson.annotations.SerializedName

@RpcKeep
enum class ResourceType(val value: Int) {
    @SerializedName("1")
    CnAIWritingModel(1),
    @SerializedName("2")
    CnSyncEssayModel(2),
    @SerializedName("3")
    CnMaterial(3);
    companion object {
        /**
         * No constant has code 0, so findByValue(0) gives null.
         */
        @JvmStatic
        fun findByValue(value: Int): ResourceType? = when(value) {
            1 -> CnAIWritingModel
            2 -> CnSyncEssayModel
            3 -> CnMaterial
            else -> null
        }
    }
}
