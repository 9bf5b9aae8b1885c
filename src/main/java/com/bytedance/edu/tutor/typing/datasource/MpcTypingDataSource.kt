/*
 * Buffers streamed text chunks and forwards them to the attached receiver. The first non-STOP
 * chunk after creation fires onTypeStart and switches to update mode. STREAMING chunks accumulate
 * and are flushed in batches, OVERWRITE replaces the shown text, and STOP ends typing. The length
 * of every streaming chunk is also reported to the rhythm controller.
 */
package com.bytedance.edu.tutor.typing.datasource

import android.os.SystemClock
import com.bytedance.edu.tutor.stream.StreamStatus
import com.bytedance.edu.tutor.typing.rhythm.MpcRhythmController
import com.ss.android.agilelogger.ALog

class MpcTypingDataSource(private val mpcRhythmController: MpcRhythmController) : DefaultTypingDataSource() {

    companion object {
        private const val TAG = "MPCTypingDataSourceImpl"
    }

    override fun receiveChunk(chunk: String, streamStatus: StreamStatus) {
        ALog.i(TAG, "receiveChunk: $chunk, streamStatus: ${streamStatus.name}, typingDataReceiver: ${typingDataReceiver?.describe()}")
        // 视图第一次创建, 通知视图初始化成功, 更新当前更新模式为更新模式
        if (hasReceiver() && updateMode == DefaultTypingDataSource.DataSourceUpdateMode.Create && streamStatus != StreamStatus.STOP) {
            // This block runs only while in Create mode with a receiver, so it runs once per
            // creation. Resetting lastFlushTime and isFirstFlush makes the next STREAMING chunk
            // flush at once, whatever its size.
            typingDataReceiver?.onTypeStart()
            ALog.i(TAG, "$TAG, ${typingDataReceiver?.describe()}, onTypeStart.")
            updateMode = DefaultTypingDataSource.DataSourceUpdateMode.Update
            lastFlushTime = 0L
            isFirstFlush = true
        }

        when (streamStatus) {
            StreamStatus.STREAMING -> {
                pendingChunk.append(chunk)
                // The chunk length is recorded even when no receiver is attached and nothing gets
                // flushed.
                mpcRhythmController.recordChunkArrival(chunk.length)
                // A flush happens on the first flush, or when the buffer holds more than
                // charBuffer characters and more than timeInterval ms have passed since the last
                // flush. With the defaults 10 and 120, an 11-char buffer 150 ms after the last
                // flush is sent, while a 9-char buffer waits.
                if (hasReceiver() && (isFirstFlush || (
                                pendingChunk.length > TypingSource.charBuffer &&
                                        SystemClock.elapsedRealtime() - lastFlushTime > TypingSource.timeInterval
                                ))
                ) {
                    val timeStamp = SystemClock.elapsedRealtime()
                    ALog.i(TAG, "$TAG, ${typingDataReceiver?.describe()}, onTextAppend, chunkText: $chunk, timeStamp: $timeStamp")
                    typingDataReceiver?.appendText(StreamData(pendingChunk.toString(), timeStamp))
                    lastFlushTime = SystemClock.elapsedRealtime()
                    isFirstFlush = false
                    // Clearing after the append keeps the same text from being sent twice.
                    pendingChunk.clear()
                }
            }

            StreamStatus.OVERWRITE -> {
                if (hasReceiver()) {
                    val timeStamp = SystemClock.elapsedRealtime()
                    ALog.i(TAG, "$TAG, ${typingDataReceiver?.describe()}, onTextReplace, chunkText: $chunk, timeStamp: $timeStamp")
                    typingDataReceiver?.replaceText(StreamData(chunk, timeStamp))
                } else {
                    // With no receiver, the buffer is reset to hold only the replacement text.
                    pendingChunk = StringBuilder(chunk)
                }
            }

            StreamStatus.STOP -> {
                if (hasReceiver()) {
                    typingDataReceiver?.onTypeEnd()
                }
                ALog.i(TAG, "$TAG, ${typingDataReceiver?.describe()}, onTypeEnd.")
            }

            else -> {}
        }
    }


}
