/*
 * Bundles an id, a keyword, a FaqQuestion list and a phrase list, tagged by FaqBubbleType, for
 * Gson JSON mapping.
 */
package hippo.api.common.question_search_common.kotlin

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * Only id is required; both lists default to null, not to empty lists.
 */
data class FaqBubble(
    @SerializedName("id")
    var id: Long,
    @SerializedName("key_word")
    var keyWord: String? = null,
    @SerializedName("rec_faq_questions")
    var recFaqQuestions: List<FaqQuestion>? = null,
    @SerializedName("common_phrases")
    var commonPhrases: List<String>? = null,
    @SerializedName("type")
    var type: FaqBubbleType? = null
) : Serializable
