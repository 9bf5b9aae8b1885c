package com.bytedance.edu.tutor.typing.datasource

import android.os.SystemClock
import com.bytedance.edu.tutor.stream.StreamStatus
import com.ss.android.agilelogger.ALog

/**
 * Default implementation of TypingSource for handling typing data streams.
 *
 * Streamed chunks are buffered and forwarded to the receiver on the first chunk,
 * or once both the character-count and time thresholds are exceeded.
 * Overwrite chunks replace the text, and a stop status ends typing.
 */
open class DefaultTypingDataSource : TypingSource {

    companion object {
        private const val TAG = "DefaultTypingDataSource"
    }

    /**
     * Update mode used by this data source.
     */
    enum class DataSourceUpdateMode {
        /**
         * Inside this class, this nested enum shadows the package-level DataSourceUpdateMode of
         * the same name.
         */
        Create,
        Update
    }

    /**
     * Receiver for typing data updates. Can be null if no receiver is set.
     */
    var typingDataReceiver: TypingSource.TypingDataReceiver? = null

    /**
     * Timestamp of the last flush operation (in milliseconds).
     * Used to evaluate the time threshold.
     */
    var lastFlushTime: Long = 0L

    /**
     * Current update mode of this data source.
     */
    var updateMode: DataSourceUpdateMode = DataSourceUpdateMode.Create
        protected set // Writable only from subclasses

    /**
     * Flag indicating whether this is the first flush operation.
     * The first chunk is flushed immediately.
     */
    var isFirstFlush: Boolean = true

    /**
     * Buffer for pending text chunks.
     * Maintained between calls until the next flush.
     */
    var pendingChunk: StringBuilder = StringBuilder()
        protected set // Writable only from subclasses

    /**
     * Process streaming text data.
     *
     * Handles the different streaming states:
     * - STREAMING: Accumulate text and flush it when the thresholds allow
     * - OVERWRITE: Replace the text
     * - STOP: End typing
     */
    override fun receiveChunk(chunk: String, streamStatus: StreamStatus) {
        ALog.i(
            TAG,
            "receiveChunk: $chunk, streamStatus: ${streamStatus.name}, typingDataReceiver: ${typingDataReceiver?.describe()}"
        )
        // 检查 receiver 是否有效
        if (hasReceiver() && updateMode == DataSourceUpdateMode.Create && streamStatus != StreamStatus.STOP) {
            // Runs once per session. updateMode becomes Update here, and only reset() sets it back
            // to Create. A STOP arriving before any other status never starts typing.
            typingDataReceiver?.onTypeStart()
            ALog.i(TAG, "$TAG, ${typingDataReceiver?.describe()}, onTypeStart.")
            updateMode = DataSourceUpdateMode.Update
            lastFlushTime = 0
            isFirstFlush = true
        }
        when (streamStatus) {
            StreamStatus.STREAMING -> {
                pendingChunk.append(chunk)
                // The first chunk after start is sent at once. Later chunks wait until the buffer
                // holds more than charThreshold characters and more than timeThreshold ms have
                // passed since the last flush. For instance, with thresholds 10 and 50, 12
                // buffered characters 30 ms after a flush stay pending. Without a receiver, text
                // keeps accumulating.
                val shouldFlush = hasReceiver() && (
                    isFirstFlush ||
                    (pendingChunk.length > TypingSource.charBuffer &&
                            SystemClock.elapsedRealtime() - lastFlushTime > TypingSource.timeInterval)
                    )
                if (shouldFlush) {
                    val streamData = StreamData(pendingChunk.toString(), timestamp = SystemClock.elapsedRealtime())
                    ALog.i(
                        TAG,
                        "$TAG, ${typingDataReceiver?.describe()}, onTextAppend, chunkText: $pendingChunk, timeStamp: ${streamData.timestamp}"
                    )
                    typingDataReceiver?.appendText(streamData)
                    // Read after appendText returns, so the next interval starts once the receiver
                    // has finished.
                    lastFlushTime = SystemClock.elapsedRealtime()
                    isFirstFlush = false
                    // streamData already holds its own String from toString(), so clearing the
                    // builder does not change what was sent.
                    pendingChunk.clear()
                }
            }

            StreamStatus.OVERWRITE -> {
                if (hasReceiver()) {
                    val streamData = StreamData(chunk, timestamp = SystemClock.elapsedRealtime())
                    ALog.i(
                        TAG,
                        "$TAG, ${typingDataReceiver?.describe()}, onTextReplace, chunkText: $chunk, timeStamp: ${streamData.timestamp}"
                    )
                    typingDataReceiver?.replaceText(streamData)
                } else {
                    // Without a receiver, the overwrite becomes the buffered text, and later
                    // STREAMING chunks append to it.
                    pendingChunk = StringBuilder(chunk)
                }
            }

            // STOP sends no buffered text. Anything left in pendingChunk stays there until
            // reset().
            StreamStatus.STOP -> {
                if (hasReceiver()) {
                    typingDataReceiver?.onTypeEnd()
                    ALog.i(TAG, "$TAG, ${typingDataReceiver?.describe()}, onTypeEnd.")
                } else {
                    ALog.i(TAG, "$TAG, ${typingDataReceiver?.describe()}, onTypeEnd.")
                }
            }

            else -> {

            }
        }
    }

    /**
     * Process non-streaming text data.
     * Flushes the whole text to the receiver with timestamp Long.MAX_VALUE.
     *
     * @param text The non-streaming text data to process
     */
    override fun setText(text: String) {
        ALog.i(TAG, "flush: $text, typingDataReceiver: ${typingDataReceiver?.describe()}")
        // Long.MAX_VALUE is later than any elapsedRealtime() stamp given to streamed chunks.
        val timeStamp = Long.MAX_VALUE
        ALog.i(TAG, "$TAG, ${typingDataReceiver?.describe()}, onStreamDataFlush: $text, timeStamp: $timeStamp.")
        typingDataReceiver?.flushText(StreamData(text, timeStamp))
    }

    /**
     * Reset the data source state for a new typing session.
     *
     * Clears the buffer and resets timing state to initial values.
     */
    open fun reset() {
        // The receiver is kept, so the next chunk starts a new session on the same receiver.
        updateMode = DataSourceUpdateMode.Create
        isFirstFlush = true
        pendingChunk.clear()
        lastFlushTime = 0
    }

    /**
     * Set the receiver for processed streaming data.
     * Can be called multiple times to change the receiver target.
     *
     * @param receiver The target receiver for processed data
     */
    override fun setReceiver(receiver: TypingSource.TypingDataReceiver) {
        typingDataReceiver = receiver
    }

    protected fun hasReceiver(): Boolean {
        return typingDataReceiver != null
    }
}
