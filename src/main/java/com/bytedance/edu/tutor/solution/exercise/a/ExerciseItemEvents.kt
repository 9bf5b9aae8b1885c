package com.bytedance.edu.tutor.solution.exercise.a

/** An option or answer of the item at [index] was chosen. */
data class AnswerSelectedEvent(val index: Int) : ExerciseEvent()

/** The item at [index] is to be checked (corrected). */
data class CheckAction(val index: Int) : ExerciseEvent()

/** The explanation of the item at [index] is to be shown. */
data class ExplainEvent(val index: Int) : ExerciseEvent()

/** The item at [index] goes into, or out of, the wrong book. */
data class WrongBookAction(val index: Int) : ExerciseEvent()

/** Feedback (similar questions) is asked for the item at [index]. */
data class FeedbackAction(val index: Int) : ExerciseEvent()
