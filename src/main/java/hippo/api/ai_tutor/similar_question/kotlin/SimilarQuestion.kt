/*
 * Describes one similar-question entry, in which only the content and item id are required.
 */
package hippo.api.ai_tutor.similar_question.kotlin

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * The two required values come first, so positional calls supply them before the optional linked
 * ids and the new-result flag, which all default to null.
 */
data class SimilarQuestion(
    @SerializedName("item_content")
    var itemContent: String, 
    @SerializedName("item_id")
    var itemId: Long, 
    @SerializedName("similar_search_id")
    var similarSearchId: Long? = null, 
    @SerializedName("similar_detection_id")
    var similarDetectionId: Long? = null, 
    @SerializedName("similar_result_id")
    var similarResultId: Long? = null, 
    @SerializedName("similar_conversation_id")
    var similarConversationId: Long? = null, 
    @SerializedName("is_new_question_result")
    var isNewQuestionResult: Boolean? = null
): Serializable
