/*
 * Groups one correction report's sections under snake_case JSON keys: the correction result,
 * review advice, polished essay, topic analysis and an overall score.
 */
package ixleno.turing.essay_correct.kotlin

import com.google.gson.annotations.SerializedName

/**
 * Every property defaults to null, so callers must null-check each section before using it.
 */
data class CnCorrectReport(
    @SerializedName("correct_result")
    var correctResult  : CnCorrectResult? = null,
    @SerializedName("review_advice")
    var reviewAdvice: EssayReview? = null,
    @SerializedName("polished_essay")
    var polishedEssay: PolishedEssay? = null,

    @SerializedName("topic_analysis")
    var topicAnalysis: CnTopicAnalysis? = null,
    var score: Double? = null
) {

}
