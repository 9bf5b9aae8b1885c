/*
 * Describes one exercise item as Gson reads it: its stem, option list, item type, answer type and
 * result status, plus an optional stored answer, similar-question key, wrong-book flag and tag.
 * Required properties come first with no defaults, and the optional ones follow with null
 * defaults.
 */
package hippo.model.model_exercise.kotlin

import com.google.gson.annotations.SerializedName
import hippo.consts.exercise_consts.kotlin.AnswerType
import hippo.consts.exercise_consts.kotlin.ExerciseItemResultStatus
import hippo.consts.exercise_consts.kotlin.ExerciseItemType

/**
 * With no defaults on the first seven properties there is no no-argument constructor, so Gson
 * allocates the instance without running Kotlin's null checks, and a missing required key leaves
 * that property null.
 */
data class ExerciseItemInfo(
        @SerializedName("exercise_item_id")
        var exerciseItemId : Long,
        @SerializedName("item_source_id")
        var itemSourceId: String,
        @SerializedName("exercise_item_type")
        var exerciseItemType: ExerciseItemType,
        @SerializedName("stem")
        var stem: String,
        @SerializedName("options")
        var options: List<ExerciseOptionItem>,
        @SerializedName("result_status")
        var resultStatus :ExerciseItemResultStatus,
        @SerializedName("answer_type")
        var answerType: AnswerType,
        @SerializedName("answer_content")
        var answerContent: AnswerContent? = null,
        @SerializedName("similar_question_record_key")
        var similarQuestionRecordKey: SimilarQuestionRecordKey? = null,
        @SerializedName("in_wrong_book")
        var inWrongBook: Boolean? = null,
        @SerializedName("tag_name")
        var tagName: String? = null
):java.io.Serializable{
        override fun toString(): String {
                return "ExerciseItemInfo(exerciseItemId=$exerciseItemId, itemSourceId=$itemSourceId, exerciseItemType=$exerciseItemType, stem=$stem, options=$options, resultStatus=$resultStatus, answerType=$answerType, answerContent=$answerContent, similarQuestionRecordKey=$similarQuestionRecordKey, inWrongBook=$inWrongBook, tagName=$tagName)"
        }
}
