/*
 * The session kind, which is the only required field of AudioSessionConfig.
 */
package com.valreria.im.service.audio

enum class AudioSessionType {
    SAMI,
    RTC,
}
