/*
 * Carries review advice read from JSON: a list of advice strings and a separate advice string.
 */
package ixleno.turing_essay_correct.kotlin

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class EssayReview(

    @SerializedName("review_advices")
    var reviewAdvices: MutableList<String>? = null,

    @SerializedName("review_advice_str")
    var reviewAdviceStr: String? = null

) : Serializable
