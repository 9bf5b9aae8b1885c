package com.bytedance.edu.tutor.solution.exercise

/**
 * Class: ExerciseState2
 * Description: A sealed class that represents the different states of an exercise.
 */
sealed class ExerciseState2 {
    /**
     * Represents the idle state of an exercise.
     */
    object Idle : ExerciseState2()

    /**
     * Class: UnansweredConfirm
     * Description: Represents the state of an exercise that asks to confirm unanswered questions.
     * @param firstUnansweredIndex The index of the first unanswered question in the exercise.
     */
    data class UnansweredConfirm(
        val firstUnansweredIndex: Int
    ) : ExerciseState2()
}
