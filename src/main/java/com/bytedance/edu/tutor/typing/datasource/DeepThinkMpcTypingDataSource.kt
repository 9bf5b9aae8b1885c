/*
 * Routes streamed model output to two typing receivers, one for the thinking chain and one for the
 * answer, and buffers chunks so they are released at a throttled pace. setReceiver fills the two
 * slots. onChunkWithThink starts a slot's typing on its first non-STOP chunk and passes each chunk
 * to dispatchChunk, which appends, replaces or ends text. onFlushWithThink sends whole text
 * straight to a slot. Each slot has its own buffer and update mode, but the last-flush time and
 * the first-flush flag are shared, so starting one slot resets throttling for both. Chunks for a
 * slot whose receiver is unset are dropped.
 */
package com.bytedance.edu.tutor.typing.datasource

import android.os.SystemClock
import com.bytedance.edu.tutor.stream.StreamStatus
import com.bytedance.edu.tutor.typing.rhythm.MpcRhythmController
import com.ss.android.agilelogger.ALog

/**
 * Only chunks on the deep-analysis branch have their length reported to mpcRhythmController;
 * chunks on the thinking branch are never reported.
 */
class DeepThinkMpcTypingDataSource(
    private val mpcRhythmController: MpcRhythmController
) : DeepThinkTypingDataSource {

    companion object {
        private const val TAG = "DeepThinkMpcTypingDataSource"
    }

    /**
     * Holds the receiver whose describe() contains "deepThinking". While it is null, thinking
     * chunks are dropped and not buffered.
     */
    private var deepThinkReceiver: TypingSource.TypingDataReceiver? = null

    private var typingReceiver: TypingSource.TypingDataReceiver? = null

    /**
     * Shared by both slots. A start sets it to 0, and elapsedRealtime counts from boot, so the
     * elapsed-time test passes at once after a start.
     */
    private var lastFlushTime: Long = 0L

    /**
     * Moves from Create to Update only once. Nothing here sets it back, so onTypeStart fires at
     * most once per slot for each instance.
     */
    private var deepThinkUpdateMode: DataSourceUpdateMode = DataSourceUpdateMode.Create

    private var updateMode: DataSourceUpdateMode = DataSourceUpdateMode.Create

    private var deepThinkPendingChunk: StringBuilder = StringBuilder()

    /**
     * Collects text bound for typingReceiver, both from normal chunks and from thinking chunks
     * that a deepAnalysis receiver routes here.
     */
    private var deepAnalysisPendingChunk: StringBuilder = StringBuilder()

    /**
     * Shared by both slots. While true, the next STREAMING chunk on either branch is flushed
     * immediately.
     */
    private var isFirstFlush: Boolean = true

    /**
     * Matching is by substring of describe(). A later receiver of the same kind replaces the
     * earlier one.
     */
    override fun setReceiver(receiver: TypingSource.TypingDataReceiver) {
        if (receiver.describe().contains("deepThinking")) {
            deepThinkReceiver = receiver
        } else {
            typingReceiver = receiver
        }
    }

    override fun onChunkWithThink(chunk: String, streamStatus: StreamStatus, isThink: Boolean) {
        ALog.i(
            TAG,
            "receiveChunk: $chunk, streamStatus: ${streamStatus.name}," +
                    " isThink: $isThink, typingDataReceiver: ${typingReceiver?.describe()}, deepThinkTypingDataReceiver: ${deepThinkReceiver?.describe()}"
        )
        // STOP never triggers onTypeStart. A stream that sends only STOP still reaches
        // dispatchChunk, which ends the receiver without a start.
        if (isThink) {
            // 处理思考链消息
            if (hasDeepThinkReceiver() && deepThinkUpdateMode == DataSourceUpdateMode.Create && streamStatus != StreamStatus.STOP) {
                deepThinkReceiver?.onTypeStart()
                ALog.i(TAG, "$TAG, ${deepThinkReceiver?.describe()}, onTypeStart.")
                deepThinkUpdateMode = DataSourceUpdateMode.Update
                // Resetting the throttle here sends each slot's first chunk on its own, even if
                // the other slot has already flushed.
                lastFlushTime = 0
                isFirstFlush = true
            }
            // For thinking chunks the branch taken in dispatchChunk depends on the receiver's
            // describe() containing "deepAnalysis". A thinking-slot receiver with that text sends
            // its output to typingReceiver. Normal chunks always take the deep-analysis branch.
            deepThinkReceiver?.let { deepThinkReceiver ->
                dispatchChunk(
                    chunk = chunk,
                    streamStatus = streamStatus,
                    receiver = deepThinkReceiver,
                    isDeepAnalysis = deepThinkReceiver.describe().contains("deepAnalysis")
                )
            }
        } else {
            // 处理正常消息
            if (hasTypingReceiver() && updateMode == DataSourceUpdateMode.Create && streamStatus != StreamStatus.STOP) {
                typingReceiver?.onTypeStart()
                ALog.i(TAG, "$TAG, ${typingReceiver?.describe()}, onTypeStart.")
                updateMode = DataSourceUpdateMode.Update
                lastFlushTime = 0
                isFirstFlush = true
            }
            // Dropped when no typing receiver is set, so nothing is kept for a receiver set later.
            typingReceiver?.let { typingReceiver ->
                dispatchChunk(
                    chunk = chunk,
                    streamStatus = streamStatus,
                    receiver = typingReceiver,
                    isDeepAnalysis = true
                )
            }
        }
    }

    /**
     * receiver is the slot that got the chunk and is used only for logging and STOP. Appended and
     * replaced text goes to the slot chosen by isDeepAnalysis.
     */
    private fun dispatchChunk(
        chunk: String,
        streamStatus: StreamStatus,
        receiver: TypingSource.TypingDataReceiver,
        isDeepAnalysis: Boolean
    ) {
        when (streamStatus) {
            StreamStatus.STREAMING -> {
                if (isDeepAnalysis) {
                    deepAnalysisPendingChunk.append(chunk)
                    // Reported before the flush check, so the controller sees every chunk on this
                    // branch even when nothing is emitted.
                    mpcRhythmController.recordChunkArrival(chunk.length)
                    // Example: after a start, isFirstFlush is true, so a chunk "Hi" goes out
                    // alone. Later chunks pile up until the buffer is longer than
                    // TypingSource.charBuffer and more than TypingSource.timeInterval has passed
                    // since the last flush, both strictly. The whole buffer is then sent as one
                    // append. With no typing receiver, text only accumulates.
                    val shouldFlush = hasTypingReceiver() && (isFirstFlush ||
                            (deepAnalysisPendingChunk.length > TypingSource.charBuffer &&
                                    SystemClock.elapsedRealtime() - lastFlushTime > TypingSource.timeInterval))

                    if (shouldFlush) {
                        val timeStamp = SystemClock.elapsedRealtime()
                        // Logs only the latest chunk, while the appended text is the whole buffer.
                        ALog.i(
                            TAG,
                            "$TAG, ${receiver.describe()}, onTextAppend, chunkText: $chunk, timeStamp: $timeStamp"
                        )
                        typingReceiver?.let { typingReceiver ->
                            val text = deepAnalysisPendingChunk.toString()
                            // The clock is read again here, so this timestamp can be slightly
                            // later than the lastFlushTime stored below.
                            val streamData = StreamData(text, timestamp = SystemClock.elapsedRealtime())
                            typingReceiver.appendText(streamData)
                        }
                        lastFlushTime = timeStamp
                        isFirstFlush = false
                        // The buffer is cleared after sending, so each append carries only new
                        // text, not the running total.
                        deepAnalysisPendingChunk.clear()
                    }
                } else {
                    deepThinkPendingChunk.append(chunk)
                    // Same rule as the deep-analysis branch, but it needs deepThinkReceiver and
                    // uses its own buffer.
                    val shouldFlush = hasDeepThinkReceiver() && (isFirstFlush ||
                            (deepThinkPendingChunk.length > TypingSource.charBuffer &&
                                    SystemClock.elapsedRealtime() - lastFlushTime > TypingSource.timeInterval))

                    if (shouldFlush) {
                        val timeStamp = SystemClock.elapsedRealtime()
                        ALog.i(
                            TAG,
                            "$TAG, ${receiver.describe()}, onTextAppend, chunkText: $chunk, timeStamp: $timeStamp"
                        )
                        val text = deepThinkPendingChunk.toString()
                        val streamData = StreamData(text, timestamp = timeStamp)
                        deepThinkReceiver?.appendText(streamData)
                        lastFlushTime = timeStamp
                        isFirstFlush = false
                        deepThinkPendingChunk.clear()
                    }
                }
            }

            // Replacement text is sent at once without throttling, and neither pending buffer is
            // touched when a receiver exists.
            StreamStatus.OVERWRITE -> {
                if (isDeepAnalysis) {
                    if (hasTypingReceiver()) {
                        val timeStamp = SystemClock.elapsedRealtime()
                        ALog.i(
                            TAG,
                            "$TAG, ${receiver.describe()}, onTextReplace, chunkText: $chunk, timeStamp: $timeStamp"
                        )
                        val streamData = StreamData(chunk, timestamp = timeStamp)
                        typingReceiver?.replaceText(streamData)
                    } else {
                        // With no receiver, the buffer becomes just the overwrite text, so a flush
                        // after a receiver is set starts from it.
                        deepAnalysisPendingChunk = StringBuilder(chunk)
                    }
                } else {
                    if (hasDeepThinkReceiver()) {
                        val timeStamp = SystemClock.elapsedRealtime()
                        ALog.i(
                            TAG,
                            "$TAG, ${receiver.describe()}, onTextReplace, chunkText: $chunk, timeStamp: $timeStamp"
                        )
                        val streamData = StreamData(chunk, timestamp = timeStamp)
                        deepThinkReceiver?.replaceText(streamData)
                    } else {
                        deepThinkPendingChunk = StringBuilder(chunk)
                    }
                }
            }

            // STOP neither flushes nor clears either buffer. The slot receiver is ended first when
            // it differs from the dispatching receiver, and then the dispatching receiver is ended
            // unconditionally, so each receiver gets onTypeEnd() once.
            StreamStatus.STOP -> {
                if (isDeepAnalysis) {
                    if (hasTypingReceiver() && typingReceiver !== receiver) {
                        typingReceiver?.onTypeEnd()
                    }
                } else {
                    if (hasDeepThinkReceiver() && deepThinkReceiver !== receiver) {
                        deepThinkReceiver?.onTypeEnd()
                    }
                }
                receiver.onTypeEnd()
                ALog.i(TAG, "$TAG, ${receiver.describe()}, onTypeEnd.")
            }

            else -> {

            }
        }
    }

    /**
     * Bypasses both buffers and the start and end calls, and uses Long.MAX_VALUE instead of clock
     * time as the timestamp. Pending buffered text is neither sent nor cleared.
     */
    override fun onFlushWithThink(text: String, isThink: Boolean) {
        ALog.i(
            TAG,
            "flush: $text, isThink: $isThink, typingDataReceiver: ${typingReceiver?.describe()}, deepThinkTypingDataReceiver: ${deepThinkReceiver?.describe()}"
        )
        val timeStamp = Long.MAX_VALUE
        if (isThink) {
            ALog.i(
                TAG,
                "$TAG, ${deepThinkReceiver?.describe()}, onStreamDataFlush, timeStamp: $timeStamp."
            )
            deepThinkReceiver?.flushText(StreamData(text, timeStamp))
        } else {
            ALog.i(
                TAG,
                "$TAG, ${typingReceiver?.describe()}, onStreamDataFlush, timeStamp: $timeStamp."
            )
            typingReceiver?.flushText(StreamData(text, timeStamp))
        }
    }

    // No-op; chunks arrive through onChunkWithThink.
    override fun receiveChunk(chunk: String, streamStatus: StreamStatus) {

    }

    // No-op; text arrives through onFlushWithThink.
    override fun setText(text: String) {

    }

    private fun hasDeepThinkReceiver(): Boolean {
        return deepThinkReceiver != null
    }

    private fun hasTypingReceiver(): Boolean {
        return typingReceiver != null
    }
}
