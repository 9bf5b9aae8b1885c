/*
 * Holds one piece of a question-search result as a set of optional content sections, each filled
 * from a snake_case JSON key through Gson's @SerializedName mapping. Any section may be absent, so
 * callers must null-check each one before use.
 */
package hippo.api.turing.question_search.detection.kotlin

import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * Every parameter defaults to null, so Kotlin also generates a no-argument constructor, and JSON
 * keys that are missing leave their field null. The live tutor entrance key reuses the
 * GuideQaEntranceContent type. Java serialization of an instance succeeds only if each non-null
 * nested content object is itself serializable.
 */
data class QuestionPieceResultContent(
    @SerializedName("base_content")
    var baseContent: BaseContent? = null,
    @SerializedName("think_content")
    var thinkContent: ThinkContent? = null,
    @SerializedName("analysis_content")
    var analysisContent: AnalysisContent? = null,
    @SerializedName("faq_content")
    var faqContent: FaqContent? = null,
    @SerializedName("similar_question_content")
    var similarQuestionContent: SimilarQuestionContent? = null,
    @SerializedName("guide_qa_entrance_content")
    var guideQaEntranceContent: GuideQaEntranceContent? = null,
    @SerializedName("video_segment_content")
    var videoSegmentContent: VideoSegmentContent? = null,
    @SerializedName("wiki_content")
    var wikiContent: WikiContent? = null,
    @SerializedName("answer_content")
    var answerContent: AnswerContent? = null,
    @SerializedName("stem_content")
    var stemContent: StemContent? = null,
    @SerializedName("similar_question_entrance_content")
    var similarQuestionEntranceContent: SimilarQuestionEntranceContent? = null,
    @SerializedName("wrong_question_content")
    var wrongQuestionContent: WrongQuestionContent? = null,
    @SerializedName("error_reason_content")
    var errorReasonContent: ErrorReasonContent? = null,
    @SerializedName("live_tutor_entrance_content")
    var liveTutorEntranceContent: GuideQaEntranceContent? = null,
    @SerializedName("action_bar_content")
    var actionBarContent: ActionbarContent? = null,
    @SerializedName("other_gain_content")
    var otherGainContent: OtherGainContent? = null,
    @SerializedName("ai_question_detail_content")
    var aiQuestionDetailContent: AiQuestionDetailContent? = null,
    @SerializedName("exercise_item_detail_content")
    var exerciseItemDetailContent: ExerciseItemDetailContent? = null
): Serializable
