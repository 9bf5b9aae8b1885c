/*
 * Field-free ExerciseEvent subtype whose instances compare by identity, not value.
 */
package com.bytedance.edu.tutor.solution.exercise.a

class ExerciseEventDefault : ExerciseEvent()
