package com.bytedance.edu.tutor.audio.misc

/**
 * Only taskId, extraMap (the session's ext), errorCode and errorMsg take part in equals and toString.
 */
data class TtsSession (
    override val taskId: String?,
    val extraMap: Map<String, String>?=null,
    var errorCode: Int = 0,
    var errorMsg: String = ""
): AudioSession(taskId, extraMap)
