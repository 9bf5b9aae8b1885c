/*
 * Outcome of a voice recording: whether it finished, its changeable text and its file path.
 */
package com.bytedance.edu.tutor.im.input

class VoiceRecordResult(
    val finished: Boolean,
    var text: String,
    val path: String
) {
}
