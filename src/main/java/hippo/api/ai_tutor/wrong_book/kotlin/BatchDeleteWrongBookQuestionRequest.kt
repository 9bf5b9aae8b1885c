/*
 * Batch delete request where search_ids lists the questions to remove and mental_list is optional,
 * defaulting to null.
 */
package hippo.api.ai_tutor.wrong_book.kotlin

import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class BatchDeleteWrongBookQuestionRequest(
    @SerializedName("search_ids")
    var searchIds: MutableList<Long>,
    @SerializedName("mental_list")
    var mentalList: MutableList<MentalCalculationQuestionDetail>? = null
) : Serializable
