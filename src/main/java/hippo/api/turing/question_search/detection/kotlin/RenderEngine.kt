/*
 * Pairs each render engine with an Int code that also serves as its Gson name.
 */
package hippo.api.turing.question_search.detection.kotlin

import com.bytedance.rpc.annotation.RpcKeep
import com.google.gson.annotations.SerializedName

@RpcKeep
enum class RenderEngine (val value: Int){
    @SerializedName("1")
    Html(1),
    @SerializedName("2")
    Markdown(2);

    companion object {
        @JvmStatic
        fun findByValue(value: Int): RenderEngine? = when (value) {
            1 -> Html
            2 -> Markdown
            else -> null
        }
    }
}
