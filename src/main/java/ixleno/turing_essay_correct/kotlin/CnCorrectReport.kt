/*
 * Gathers the parts of an essay correction report: correction results, review advice, a polished
 * essay, topic analysis, and a score with its scale and display flag.
 */
package ixleno.turing_essay_correct.kotlin

import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * Every field defaults to null, so a report can be built with no arguments and any part can be
 * left out; correct_result and en_correct_result are separate slots.
 */
data class CnCorrectReport(@SerializedName("correct_result") var correctResult: CnCorrectResult? = null,
                           @SerializedName("review_advice") var reviewAdvice: EssayReview? = null,
                           @SerializedName("polished_essay") var polishedEssay: PolishedEssay? = null,
                           @SerializedName("topic_analysis") var topicAnalysis: CnTopicAnalysis? = null,
                           @SerializedName("score") var score: Double? = null,
                           @SerializedName("score_scale") var scoreScale: String? = null,
                           @SerializedName("score_displayed") var scoreDisplayed: Boolean? = null,
                           @SerializedName("en_correct_result") var enCorrectResult: EnCorrectResult? = null) : Serializable
