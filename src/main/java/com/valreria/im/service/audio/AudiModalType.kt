/*
 * The kinds of media a session can carry. AudioSessionConfig defaults to AUDIO.
 */
package com.valreria.im.service.audio

enum class AudiModalType {
    NONE,
    AUDIO,
    VIDEO,
}
