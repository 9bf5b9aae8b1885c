/*
 * Tags each kind of result page with an Int code that is both its Gson serialized name and the key
 * findByValue looks up.
 */
package hippo.api.turing.question_search.detection.kotlin

import com.bytedance.rpc.annotation.RpcKeep
import com.google.gson.annotations.SerializedName

@RpcKeep
enum class ResultPageType (val value: Int){
    @SerializedName("0")
    Unknown(0),
    @SerializedName("1")
    QuestionSearch(1),
    @SerializedName("2")
    Conversation(2);

    companion object {
        @JvmStatic
        fun findByValue(value: Int): ResultPageType? = when (value) {
            0 -> Unknown
            1 -> QuestionSearch
            2 -> Conversation
            else -> null
        }
    }
}
