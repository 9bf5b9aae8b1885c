/*
 * Session contract, identified by sessionId, for configuring, starting, feeding plain or tagged
 * audio to, and finishing tasks by task id.
 */
package com.valreria.audio.audiov3

import com.valreria.audio.audiov3.config.task.sami.tts.SamiTtsConfig

interface AsrSession2 {
    val sessionId: String

    fun configure(request: SamiTtsConfig?)

    fun finish(taskId: String?, reason: String?)

    fun sendAudio(taskId: String?, audio: ByteArray?)

    fun sendTaggedAudio(taskId: String?, tag: String?, audio: ByteArray?)

    fun start(taskId: String?)
}
