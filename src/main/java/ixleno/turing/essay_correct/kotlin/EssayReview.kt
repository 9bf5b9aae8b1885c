/*
 * Wraps the nullable list of review advice strings read from "review_advices".
 */
package ixleno.turing.essay_correct.kotlin

import com.google.gson.annotations.SerializedName

data class EssayReview(
    @SerializedName("review_advices")
    var reviewAdvices: List<String>? = null
)
