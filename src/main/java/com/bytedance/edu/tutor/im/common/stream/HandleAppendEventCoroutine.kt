/*
 * Turns a streamed text state into an incremental TTS token and appends it to the TTS delegate
 * stored under the message UUID. In the PicTranslate scene the token first goes through
 * filterCorrectVoiceText, and a null result drops it.
 */
package com.bytedance.edu.tutor.im.common.stream

import com.edu.ev.latex.android.g.StreamingTTSCreator
import com.ss.android.agilelogger.ALog
import hippo.api.ai_tutor.biz.kotlin.BizScenes

private suspend fun handleAppendEvent(tts: StreamingTTSCreator, state: String, chunkManager: FetchChunkManager, msgUUID: String) {
    val token = tts.generatedIncrementTTS(state)
    ALog.i("BaseIMViewModel_StreamEventHandler", "append $state")

    // If bizParams or its scene is null, the when falls to the else branch, so the raw token is
    // appended.
    when (chunkManager.viewModel?.bizParams?.bizScenes) {
        BizScenes.PicTranslate.value.toLong() -> {
            chunkManager.filterCorrectVoiceText(msgUUID, token)?.let {
                chunkManager.viewModel?.ttsDelegates?.get(msgUUID)?.appendHead(it)
            }
        }
        else -> {
            chunkManager.viewModel?.ttsDelegates?.get(msgUUID)?.appendHead(token)
        }
    }
}
