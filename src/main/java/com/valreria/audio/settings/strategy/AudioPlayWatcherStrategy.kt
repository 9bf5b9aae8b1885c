/*
 * Holds three integer settings, each with a default value.
 */
package com.valreria.audio.settings.strategy

data class AudioPlayWatcherStrategy(
    val ameInterval: Int = 2400,
    val minerReportDuration: Int = 200,
    val largeReportDuration: Int = 500
) {
    companion object {

    }
}
