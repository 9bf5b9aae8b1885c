/*
 * Fills in TTS for one message from its full speech text. It finds the chat entity whose message
 * UUID matches, turns that text into an incremental TTS string, and appends it to the head of the
 * message's delegate.
 */
package com.bytedance.edu.tutor.im.common.stream

import com.edu.ev.latex.android.g.StreamingTTSCreator
import com.ss.android.agilelogger.ALog

/**
 * 结束语音协程
 */
internal class FinishSpeechCoroutine(
    private val manager: FetchChunkManager,
    private val tts: StreamingTTSCreator,
    private val uuid: String
) {

    /**
     * 用消息的朗读文本补齐 tts
     */
    internal suspend fun runSuspend() {
        // If no entity matches, an empty string still goes through the TTS creator and is
        // appended.
        val speechText =
            manager.viewModel?.chatUIState?.value?.chatEntityList?.firstOrNull { it.baseCardMsg.msgUUID() == uuid }?.getSpeechText()
                ?: ""
        val s = tts.generatedIncrementTTS(speechText)
        ALog.i("BaseIMViewModel_StreamEventHandler", "finish 异常 speechText=$speechText")
        manager.viewModel?.ttsDelegates?.get(uuid)?.appendHead(s)

    }

}
