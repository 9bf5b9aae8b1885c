/*
 * Pairs record failures with a code and message; start and release have their own codes, and
 * anything else uses 10000.
 */
package com.valreria.audio.call.record

enum class AudioRecordErrorEnum(val code: Int, val massage: String) {
    START_ERROR(501, "AudioRecord start error"),
    RELEASE_ERROR(502, "AudioRecord release error"),
    UNKNOWN_ERROR(10000, "AudioRecord unknown error"),
}
