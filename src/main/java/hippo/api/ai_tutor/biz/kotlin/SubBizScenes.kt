/*
 * Maps sub-scene codes 0 to 2, Reading and Qa, to constants through Gson digit names or
 * findByValue.
 */
package hippo.api.ai_tutor.biz.kotlin

import com.bytedance.rpc.annotation.RpcKeep
import com.google.gson.annotations.SerializedName

@RpcKeep
enum class SubBizScenes(val value: Int) {
    @SerializedName("0")
    Unknown(0),
    //阅读分支
    @SerializedName("1")
    Reading(1),
    //智能问答分支
    @SerializedName("2")
    Qa(2);
    

    companion object {
        /**
         * Returns null for codes other than 0 to 2.
         */
        @JvmStatic
        fun findByValue(value: Int): SubBizScenes? = when (value) {
            0 -> SubBizScenes.Unknown
            1 -> SubBizScenes.Reading
            2 -> SubBizScenes.Qa
            else -> null
        }
    }

}
