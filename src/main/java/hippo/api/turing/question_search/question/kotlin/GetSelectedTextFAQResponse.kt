/*
 * Gson-serialized response pairing a FaqBubble, read from JSON key "faq_content", with a
 * StatusInfo from "status_info".
 */
package hippo.api.turing.question_search.question.kotlin

import com.edu.k12.hippo.model.kotlin.StatusInfo
import com.google.gson.annotations.SerializedName
import hippo.api.common.question_search_common.kotlin.FaqBubble
import java.io.Serializable

/**
 * Both properties are non-nullable and have no defaults, so each must be passed at construction.
 */
data class GetSelectedTextFAQResponse(
    @SerializedName("faq_content")
    var faqContent: FaqBubble,
    @SerializedName("status_info")
    var statusInfo: StatusInfo
) : Serializable {
}
