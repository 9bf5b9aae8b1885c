/*
 * Holds extra TTS options: an audio flag, a scene page name and a conversation id, each with a
 * default.
 */
package com.bytedance.edu.tutor.voice

import com.bytedance.edu.tutor.chat.ChatScene

class TtsExtraParam {
    var useAudio = false
    /**tts使用场景（ChatScene#pageName）*/
    var ttsScene: String = ChatScene.Unknown.pageName
    /**conversationId*/
    var conId: String = ""
}
