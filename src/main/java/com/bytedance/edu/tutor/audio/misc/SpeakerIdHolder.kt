/*
 * Process-wide mutable default speaker id that AudioHelper.getSpeakerId uses for voice types
 * missing from its table.
 */
package com.bytedance.edu.tutor.audio.misc

object SpeakerIdHolder {
    var speakerId = "zh_female_wenroutaozi_v2_mars_bigtts"
}
