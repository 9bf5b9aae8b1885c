package com.bytedance.edu.tutor.solution.exercise

import hippo.model.model_exercise.kotlin.QuestionSourceType

/**
 * Class: ExerciseFeedbackParams
 * Description: Represents parameters for exercise feedback.
 *
 * @property searchId The ID of the search associated with the feedback.
 * @property resourceId The ID of the resource associated with the feedback.
 * @property itemType The type of the feedback item (default is "online_practice_feedback").
 * @property questionSourceType The source type of the question associated with the feedback.
 */
data class ExerciseFeedbackParams(
    val searchId: Long?,
    val resourceId: Long,
    val itemType: String = "online_practice_feedback",
    val questionSourceType: QuestionSourceType
)
