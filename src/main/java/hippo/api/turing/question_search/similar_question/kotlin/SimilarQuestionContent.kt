/*
 * Content payload of a stream reply: a record id, an idx, and optional stem and tag parts.
 */
package hippo.api.turing.question_search.similar_question.kotlin

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * Every field is nullable with a null default, so a payload may fill in only some parts.
 */
data class SimilarQuestionContent(
        @SerializedName("similar_question_record_id") var similarQuestionRecordId: Long? = null,
        @SerializedName("idx") var idx: Long? = null,
        @SerializedName("similar_question_stem_content") var similarQuestionStemContent: SimilarQuestionStemContent? = null,
        @SerializedName("similar_question_tag_content") var similarQuestionTagContent: SimilarQuestionTagContent? = null
) : Serializable
