package com.bytedance.edu.tutor.audio.misc

/**
 * Only taskId, ext, errorCode and errorMsg take part in equals and toString.
 */
data class TtsSession (
    override val taskId: String?,
    override val ext: Map<String, String>?=null,
    var errorCode: Int = 0,
    var errorMsg: String = ""
): AudioSession(taskId, ext)
