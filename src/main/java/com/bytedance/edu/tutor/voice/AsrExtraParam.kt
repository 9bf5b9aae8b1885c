/*
 * Mutable extra options for createRecord: asrScene (defaults to the Unknown scene's pageName),
 * conId and useAudio.
 */
package com.bytedance.edu.tutor.voice

class AsrExtraParam {
    var asrScene = com.bytedance.edu.tutor.chat.ChatScene.Unknown.pageName
    var conId = ""
    var useAudio = true
}
