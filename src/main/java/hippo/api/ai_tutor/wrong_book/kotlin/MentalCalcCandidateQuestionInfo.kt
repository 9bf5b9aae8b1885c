/*
 * Holds one candidate item's stem text, its item index and a flag marking it as mental
 * calculation, mapped to snake_case JSON keys by Gson.
 */
package hippo.api.ai_tutor.wrong_book.kotlin

import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class MentalCalcCandidateQuestionInfo(
    @SerializedName("is_mental_calc")
    var isMentalCalc: Boolean,
    @SerializedName("stem")
    var stem: String,
    @SerializedName("item_index")
    var itemIndex: Int
) : Serializable
