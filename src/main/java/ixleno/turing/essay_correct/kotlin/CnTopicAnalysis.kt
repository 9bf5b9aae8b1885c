/*
 * Carries a topic check's boolean conception result, its reason text, and lists of correct and
 * wrong conceptions.
 */
package ixleno.turing.essay_correct.kotlin

import com.google.gson.annotations.SerializedName

/**
 * A null conceptionResult differs from false, and either list may be null.
 */
data class CnTopicAnalysis(
    @SerializedName("conception_result")
    var conceptionResult: Boolean? = null,
    var reason:String? = null,

    @SerializedName("correct_conception")
    var correctConception: List<String>? = null ,

    @SerializedName("wrong_conception")
    var wrongConception: List<String>? = null
){

}
