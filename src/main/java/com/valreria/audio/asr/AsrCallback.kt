/*
 * Receives ASR errors and typed results, each keyed by an id.
 */
package com.valreria.audio.asr

interface AsrCallback {
    fun onAsrError(id: String, error: String)
    fun onAsrResult(id: String, type: AsrCallBackType, message: String, messageType: String, asrStartMs: Long, uid: String)
}
