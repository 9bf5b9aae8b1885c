/*
 * Names how an option is rendered, from drop-down to entry point, as integer codes 0 to 5 that
 * Gson writes as quoted strings.
 */
package hippo.message.ai_tutor_im.message.kotlin

import com.bytedance.rpc.annotation.RpcKeep
import com.google.gson.annotations.SerializedName

@RpcKeep
enum class OptType(val value: Int) {
    // 兜底值
    @SerializedName("0") Unknown(0),
    
    // 下拉
    @SerializedName("1") DropDown(1),
    
    // 按钮
    @SerializedName("2") Button(2),
    
    // 文本链接
    @SerializedName("3") TextLink(3),
    
    // 模块折叠
    @SerializedName("4") FunctionCard(4),

    // 模块入口
    @SerializedName("5") Entrance(5)
    ;

    companion object {
        @JvmStatic
        fun findByValue(value:Int): OptType? = fromValue(value)

        /**
         * FunctionCard is code 4 here, but MountType.FunctionCard is code 3, so the two codes must
         * not be mixed. Codes above 5 return null.
         */
        fun fromValue(value:Int): OptType? { 
            return when(value) {
                0 -> Unknown
                1 -> DropDown
                2 -> Button
                3 -> TextLink
                4 -> FunctionCard
                5 -> Entrance
                else -> null
            }
        }
    }
}
