/*
 * Carries an officer's accumulated question and task counts by outcome, plus an optional favorable
 * rate, as a Serializable record mapped to JSON by Gson.
 */
package hippo.api.common.ai_tutor_common.kotlin

import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * Questions count completions, timeouts, rejections and changes, while tasks count only
 * completions, timeouts and changes; the favorable rate is the only nullable field.
 */
data class AqOfficerStatistics (

    @SerializedName("accumulated_question_complete") var accumulatedQuestionComplete : Int,
    @SerializedName("accumulated_question_timeout") var accumulatedQuestionTimeout: Int,
    @SerializedName("accumulated_question_rejection") var accumulatedQuestionRejection: Int,
    @SerializedName("accumulated_question_change") var accumulatedQuestionChange: Int,
    @SerializedName("accumulated_question_favorable_rate") var accumulatedQuestionFavorableRate: Double? = null,
    @SerializedName("accumulated_task_complete") var accumulatedTaskComplete: Int,
    @SerializedName("accumulated_task_timeout") var accumulatedTaskTimeout: Int,
    @SerializedName("accumulated_task_change") var accumulatedTaskChange: Int,

) : Serializable
