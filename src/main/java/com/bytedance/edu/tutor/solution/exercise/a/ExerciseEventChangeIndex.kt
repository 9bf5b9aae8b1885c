package com.bytedance.edu.tutor.solution.exercise.a

import com.bytedance.edu.tutor.solution.exercise.util.ExerciseEventFrom

/**
 * Class: ExerciseEventChangeIndex
 * Description: Represents an exercise event that changes to the exercise at a specified index.
 */
data class ExerciseEventChangeIndex(
    val index: Int,
    val from: ExerciseEventFrom,
) : ExerciseEvent()
