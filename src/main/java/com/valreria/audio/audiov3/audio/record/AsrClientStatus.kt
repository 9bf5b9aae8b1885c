/*
 * Enumerates three client statuses: idle, touch and cancel, with no extra data.
 */
package com.valreria.audio.audiov3.audio.record

enum class AsrClientStatus {
    STATE_IDLE,
    STATE_TOUCH,
    STATE_CANCEL,
}
