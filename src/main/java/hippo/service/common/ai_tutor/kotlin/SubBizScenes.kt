/*
 * Defines the sub-scenes within a request as Int-coded constants that Gson serializes as their
 * digit strings. fromValue resolves a raw code back to a constant.
 */
package hippo.service.common.ai_tutor.kotlin

import com.bytedance.rpc.annotation.RpcKeep
import com.google.gson.annotations.SerializedName

/**
 *请求下的类型：用以区分往回包中调用不同的回调接口
 */
@RpcKeep
enum class SubBizScenes(val value: Int) {
    /**
     *未知
     */
    @SerializedName("0")
    Unknown(0),

    /**
     *朗读
     */
    @SerializedName("1")
    Reading(1),

    /**
     *精准问答
     */
    @SerializedName("2")
    Qa(2);

    companion object {
        @JvmStatic
        fun findByValue(value: Int): SubBizScenes? = SubBizScenes.fromValue(value);

        /**
         * 1 returns Reading and 2 returns Qa. Any other number gives null, so the caller decides
         * the fallback.
         */
        fun fromValue(value: Int): SubBizScenes? {
            return when (value) {
                0 -> SubBizScenes.Unknown
                1 -> SubBizScenes.Reading
                2 -> SubBizScenes.Qa
                else -> {
                    null
                }
            }
        }
    }
}
