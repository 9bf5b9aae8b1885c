package com.bytedance.edu.tutor.solution.exercise.a

import com.bytedance.edu.tutor.solution.exercise.util.ExerciseEventFrom

/**
 * Class: ExerciseEventExitMain
 * Description: Represents an exercise event for exiting main, with its source.
 */
data class ExerciseEventExitMain(
    val from: ExerciseEventFrom,
) : ExerciseEvent()
