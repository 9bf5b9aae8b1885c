/*
 * Field-free ExerciseEvent subtype, and as a plain class no two instances are equal.
 */
package com.bytedance.edu.tutor.solution.exercise.a

class ExerciseEventOther : ExerciseEvent()
