/*
 * Holds one combined question-and-answer payload that Gson maps to and from JSON: the stem, answer
 * and analysis with their titles, plus display flags, nested options, a video segment and similar
 * questions.
 */
package hippo.message.ai_tutor_im.message.kotlin

import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * Each property is a nullable var defaulting to null, so readers must handle any field being
 * absent. Keys follow snake_case except CanReasoning, which Gson matches only as written. Java
 * serialization succeeds only when every non-null nested value is itself Serializable.
 */
data class CombinedQaContent(
    @SerializedName("stem_title")
    var stemTitle: String? = null,

    @SerializedName("stem")
    var stem: String? = null,

    @SerializedName("answer_title")
    var answerTitle: String? = null,

    @SerializedName("answer")
    var answer: String? = null,

    @SerializedName("analysis_title")
    var analysisTitle: String? = null,

    @SerializedName("analysis")
    var analysis: String? = null,

    @SerializedName("wiki")
    var wiki: List<Wiki>? = null,

    // 这个问题不对
    @SerializedName("not_this_ques")
    var notThisQues: Opt? = null,

    @SerializedName("analysis_loading")
    var analysisLoading: Int? = null,

    @SerializedName("retry_attr")
    var retryAttr: RetryAttr? = null,

    @SerializedName("allow_step_qa")
    var allowStepQa: Boolean? = null,

    @SerializedName("allow_quote_qa")
    var allowQuoteQa: Boolean? = null,

    @SerializedName("guide_qa_entrance")
    var guideQaEntrance: Opt? = null,

    @SerializedName("allow_edit_stem")
    var allowEditStem: Boolean? = null,

    @SerializedName("is_defective")
    var isDefective: Boolean? = null,

    @SerializedName("video_title")
    var videoTitle: String? = null,

    @SerializedName("video_segment")
    var videoSegment: MultiSegment? = null,

    @SerializedName("similar_ques")
    var similarQues: SimilarQues? = null,

    @SerializedName("CanReasoning")
    var canReasoning: Boolean? = null,

    @SerializedName("think")
    var think: String? = null,

    @SerializedName("answer_display_type")
    var answerDisplayType: AnswerDisplayType? = null,

    ) : Serializable
