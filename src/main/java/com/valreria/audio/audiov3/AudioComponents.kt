/*
 * Bundles the session, audio stream and debug dump switches that one implementation supplies.
 */
package com.valreria.audio.audiov3

import com.valreria.audio.audiov3.autodump.AudioDebugAutoDumpConfig

interface AudioComponents {
    val session: AsrSession2

    val stream: AudioStream

    val switches: AudioDebugAutoDumpConfig
}
