/*
 * Names three ASR client states: idle, touch and cancel.
 */
package com.valreria.audio.call.record

enum class AsrClientStatus {
    STATE_IDLE,
    STATE_TOUCH,
    STATE_CANCEL,
}
