/*
 * Holds two optional Int parameters that Gson maps to the snake_case keys shown; each stays null
 * unless it is set or present in the JSON.
 */
package hippo.api.turing.question_search.algorithm_detection.kotlin

import com.bytedance.rpc.annotation.RpcKeep
import com.google.gson.annotations.SerializedName

import java.io.Serializable

@RpcKeep
data class WrongBookContentTypeParam(
    @SerializedName("wrong_question_content_type")
    var wrongQuestionContentType: Int? = null,

    @SerializedName("intention_subject")
    var intentionSubject: Int? = null,
) :Serializable
