/*
 * Holds one question entry of the kind listed in FaqBubble, mapped to JSON by Gson.
 */
package hippo.api.common.question_search_common.kotlin

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * Only recQuestion must be given; id, faqSource and questionType default to null.
 */
data class FaqQuestion(
    @SerializedName("id")
    var id: Long? = null,
    @SerializedName("rec_question")
    var recQuestion: String,
    @SerializedName("faq_source")
    var faqSource: Int? = null,
    @SerializedName("question_type")
    var questionType: Int? = null
) : Serializable
