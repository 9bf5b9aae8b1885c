/*
 * Mutable TTS request settings; the speaker default is read from SpeakerIdHolder each time an
 * instance is built.
 */
package com.bytedance.edu.tutor.audio.misc

import com.bytedance.edu.tutor.chat.ChatScene

data class AudioTtsConfig(
    var speakerId: String = SpeakerIdHolder.speakerId,
    var speed: Float = 1.0f,
    var pitch: Float = 0f,
    var scene: String = ChatScene.Unknown.pageName,
)
