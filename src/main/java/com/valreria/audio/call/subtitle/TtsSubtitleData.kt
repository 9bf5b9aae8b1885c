/*
 * Carries one piece of TTS subtitle text together with its section and task ids; the flags default
 * to zero or false.
 */
package com.valreria.audio.call.subtitle

data class TtsSubtitleData(
    val sectionId: String?,
    val text: String?,
    val ttsTaskId: String?,
    val isFromHello: Int = 0,
    val needReplace: Boolean = false,
    val isV3: Boolean = false
) {
    /**
     * The printed prefix is "TTSSubtitleData", not the class name, so log searches must use that
     * spelling.
     */
    override fun toString(): String {
        return "TTSSubtitleData(sectionId=$sectionId, " +
            "text=$text, " +
            "ttsTaskId=$ttsTaskId, " +
            "isFromHello=$isFromHello, " +
            "needReplace=$needReplace, " +
            "isV3=$isV3)"
    }
}
