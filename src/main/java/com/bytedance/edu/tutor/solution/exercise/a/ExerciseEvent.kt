package com.bytedance.edu.tutor.solution.exercise.a

/**
 * Class: ExerciseEvent
 * Description: Represents an event related to exercise changes.
 */
sealed class ExerciseEvent
