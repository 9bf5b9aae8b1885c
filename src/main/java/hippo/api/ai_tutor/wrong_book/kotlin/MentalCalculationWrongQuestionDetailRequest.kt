/*
 * Asks for one mental-calculation wrong question by searchId; mentalIdx defaults to null, and
 * Gson's default settings then leave it out of JSON.
 */
package hippo.api.ai_tutor.wrong_book.kotlin

import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class MentalCalculationWrongQuestionDetailRequest(
    @SerializedName("search_id")
    var searchId: Long,
    @SerializedName("mental_idx")
    var mentalIdx: Long? = null
) : Serializable
