/*
 * Four hang-up stages, declared in order from IDLE to FINISH.
 */
package com.valreria.audio.call

enum class HangUpState {
    IDLE,
    WAIT_LAST_AUDIO,
    SEND_EVENT,
    FINISH
}
