/*
 * Finishes the head of one message's TTS delegate; a null view model or missing delegate skips it.
 */
package com.bytedance.edu.tutor.im.common.stream

/**
 * 结束头协程
 */
internal class FinishHeadCoroutine(private val manager: FetchChunkManager, private val uuid: String) {

    /**
     * 结束 tts 头部
     */
    internal suspend fun runSuspend() {
        manager.viewModel?.ttsDelegates?.get(uuid)?.finishHead()
    }

}
