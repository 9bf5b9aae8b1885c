package com.valreria.audio.audiov3.task.asr.sami.data

/**
 * One ASR response of the speech SDK, read with Gson from the event's text: its recognized
 * segments, each with its text and whether it is interim and whether the streamed result ended.
 */
data class SamiAsrDataBin(val results: List<Segment>? = null) {
    data class Segment(
        val text: String = "",
        val isInterim: Boolean = false,
        val streamFinished: Boolean = false,
    )
}
