/*
 * Lists what can be mounted on a message, each with an integer code from 0 to 4 that value, the
 * Gson name and fromValue share.
 */
package hippo.message.ai_tutor_im.message.kotlin

import com.bytedance.rpc.annotation.RpcKeep
import com.google.gson.annotations.SerializedName

@RpcKeep
enum class MountType(val value: Int) {
    // 未知，兜底值
    @SerializedName("0")
    Unknown(0),
    
    // 选项
    @SerializedName("1")
    Opt(1),
    
    // loading
    @SerializedName("2")
    Loading(2),
    
    // 卡片
    @SerializedName("3")
    FunctionCard(3),
    
    // 切题结果的浮层选项
    @SerializedName("4")
    HorizontalOpt(4);

    companion object {
        @JvmStatic
        fun findByValue(value:Int): MountType? = fromValue(value)

        /**
         * Unknown is the declared fallback for 0, but unlisted codes such as 5 give null, not
         * Unknown, so callers must choose their own default.
         */
        fun fromValue(value:Int): MountType? { 
            return when(value) {
                0 -> Unknown
                1 -> Opt
                2 -> Loading
                3 -> FunctionCard
                4 -> HorizontalOpt
                else -> null
            }
        }
    }
}
