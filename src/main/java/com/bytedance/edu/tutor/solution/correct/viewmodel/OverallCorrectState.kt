/*
 * Five mutually exclusive states that an overall correction status can take.
 */
package com.bytedance.edu.tutor.solution.correct.viewmodel

enum class OverallCorrectState {
    Correcting, Finish, NoAnswer, Net_Error, Correct_Disable
}
