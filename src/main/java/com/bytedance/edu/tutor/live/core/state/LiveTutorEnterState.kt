/*
 * Named entry modes for the live tutor, each with a string tag.
 */
package com.bytedance.edu.tutor.live.core.state

enum class LiveTutorEnterState(val info: String) {

    BEGIN_LEARN("begin_learn"),
    AGAIN_LEARN("again_learn"),
    CONTINUE_LEARN("continue_learn"),
    CLICK_RETRY("click_retry"),
    UNKNOWN("");
}
