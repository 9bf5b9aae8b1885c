/*
 * Picks how a text message is rendered, as HTML, Markdown or plain text, and stores each choice as
 * an integer code from 0 to 3 that Gson handles as a quoted string.
 */
package hippo.message.ai_tutor_im.message.kotlin

import com.bytedance.rpc.annotation.RpcKeep
import com.google.gson.annotations.SerializedName

/**
 * 文本消息-渲染类型
 */
@RpcKeep
enum class TextType(val value: Int) {
    @SerializedName("0") Unknown(0),
    @SerializedName("1") Html(1),
    @SerializedName("2") Markdown(2),
    @SerializedName("3") PlainText(3)
    ;
    companion object {
        @JvmStatic
        fun findByValue(value:Int): TextType? = fromValue(value)
        /**
         * Codes above 3, and negatives, return null.
         */
        fun fromValue(value:Int): TextType? { 
            return when(value) {
                0 -> Unknown
                1 -> Html
                2 -> Markdown
                3 -> PlainText
                else -> null
            }
        }
    }
}
