/*
 * Holds a correction's revise items together with typo, sick-sentence and highlight-sentence
 * counts read from snake_case JSON keys.
 */
package ixleno.turing.essay_correct.kotlin

import com.google.gson.annotations.SerializedName

/**
 * The counts are separate fields, not computed from reviseItems, so they need not match its size.
 */
data class CnCorrectResult(
    @SerializedName("revise_items")
    var reviseItems : List<EssayReviseItem>? = null ,
    @SerializedName("typo_count")
    var typoCount: Int? = null ,
    @SerializedName("sick_sentences_count")
    var sickSentencesCount : Int? = null,
    @SerializedName("highlight_sentences_count")
    var highlightSentencesCount : Int? = null

) {

}
