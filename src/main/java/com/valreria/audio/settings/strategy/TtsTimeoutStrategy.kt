/*
 * Holds a single mutable timeout value defaulting to 60000.
 */
package com.valreria.audio.settings.strategy

data class TtsTimeoutStrategy(
    var timeoutDuration: Long = 1000 * 60
)
