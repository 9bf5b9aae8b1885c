package com.bytedance.edu.tutor.pitaya

/**
 * The hand (left or right) the OHR model last predicted; value is what getResultValue hands on.
 */
enum class OHRResultState(val value: Int) {
    Unknown(0),
    LEFT(1),
    RIGHT(2)
}
