/*
 * Turns streamed text chunks into text that is revealed step by step and pushed to a
 * TypingListener. A TypingSource calls onTypeStart, then appendText, replaceText or flushText,
 * then onTypeEnd. Each chunk is added to streamText and parsed as markdown in a coroutine on the
 * Main dispatcher, and the rendered text becomes displayText. In CharByChar and MaskErasure modes
 * the TypingLooper calls onBeat, which moves typingIndex forward and pushes either a prefix or
 * just the index. Flush mode pushes the whole text at once. Call setRhythmController before
 * setDataSource, because the controller is copied into the looper only at that moment.
 */
package com.bytedance.edu.tutor.typing.service

import android.os.SystemClock
import com.bytedance.edu.tutor.framework.base.vm.safeLaunch
import com.bytedance.edu.tutor.stream.TypingEvent
import com.bytedance.edu.tutor.typing.datasource.StreamData
import com.bytedance.edu.tutor.typing.datasource.TypingSource
import com.bytedance.edu.tutor.typing.enumeration.TypingMode
import com.bytedance.edu.tutor.typing.enumeration.TypingStreamStatus
import com.bytedance.edu.tutor.typing.looper.TypingLooper
import com.bytedance.edu.tutor.typing.markdown.MarkdownParser
import com.bytedance.edu.tutor.typing.mpc.TypingScoreCalculator
import com.bytedance.edu.tutor.typing.mpc.TypingStrategy
import com.bytedance.edu.tutor.typing.rhythm.ITypingRhythmController
import com.bytedance.edu.tutor.typing.rhythm.MpcRhythmController
import com.bytedance.edu.tutor.typing.tracker.IndexTracker
import com.bytedance.edu.tutor.typing.tracker.TypingTracker
import com.bytedance.edu.tutor.typing.performance.getSamePrefixLength2
import com.valreria.business.markdown.api.model.MarkdownRenderResult
import com.ss.android.agilelogger.ALog
import io.noties.markwon.g_2
import java.util.UUID
import java.util.concurrent.CopyOnWriteArrayList
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.isActive
import kotlinx.coroutines.withContext

class TypingController: TypingService, TypingSource.TypingDataReceiver, TypingLooper.TypingCallback, IndexTracker.IndexGetter {
    companion object {
        const val TAG = "TypingService"
    }

    /**
     * Rendered text that the revealed prefix is cut from. Coroutines write it, and the looper's
     * data getter reads it.
     */
    @Volatile
    var displayText: CharSequence = ""
    var serviceName = "NormalTypingService"
    var typingMode = TypingMode.CharByCharTypingMode
    /**
     * A copy-on-write list lets dispatchStatus iterate on Dispatchers.Default while
     * setEventListener adds to it.
     */
    var listeners = CopyOnWriteArrayList<TypingStatusListener>()
    private val helperLazy = lazy { TypingLooper() }
    /**
     * The looper is built on first use. The JvmName keeps the generated getter from clashing with
     * getTypingHelper() on the JVM.
     */
    @get:JvmName("typingHelperValue") private val typingHelper: TypingLooper by helperLazy
    private val trackerLazy = lazy { IndexTracker(this) }
    @get:JvmName("trackerValue") private val tracker: IndexTracker by trackerLazy
    private var dataSource: TypingSource? = null
    /**
     * Set by start() and cleared by pause(), separately from status; pause() acts only while this
     * is true.
     */
    private var paused = false
    /**
     * Makes pause() call updateTextNow at most once after Finish or Stop; onTypeStart resets it.
     */
    private var finishTriggered = false
    /**
     * onTypeStart replaces this scope, which drops parses still pending from the previous stream;
     * stop() cancels it.
     */
    private var scope = createScope()
    /**
     * Created once per controller, so every stream it handles reports under the same id.
     */
    val traceId = UUID.randomUUID().toString()
    @Volatile
    var streamText: StringBuffer = StringBuffer(0)
    @Volatile
    var typingIndex = 0
    @Volatile
    var parsedNodes: g_2? = null
    @Volatile
    var streamFinished = false

    @Volatile
    var latestParsedTimestamp = 0L

    @Volatile
    var streamAppendCount = 0

    @Volatile
    var streamBreakCount = 0

    @Volatile
    var finishReported = false

    private var listener: TypingListener? = null
    private var markdownParser: MarkdownParser? = null
    @Volatile
    private var status: TypingStreamStatus = TypingStreamStatus.Initial
    private var rhythmController: ITypingRhythmController? = null

    /**
     * The field changes at once, but listeners hear about it later through a launched coroutine.
     */
    fun setStatus(status: TypingStreamStatus) {
        this.status = status
        dispatchStatus(status)
    }

    override fun setInputText(serviceName: String) {
        this.serviceName = serviceName
    }

    override fun setMode(typingMode: TypingMode) {
        this.typingMode = typingMode
    }

    override fun setRhythmController(controller: ITypingRhythmController) {
        rhythmController = controller
    }

    /**
     * Registers this class as receiver and looper callback. It also gives the looper live views of
     * the typing state through the getter below.
     */
    override fun setDataSource(dataSource: TypingSource) {
        this.dataSource = dataSource
        dataSource.setReceiver(this)
        getTypingHelper().also {
            it.rhythmController = rhythmController
            it.setDataGetter(object : TypingLooper.TypingDataGetter {

                // Clamped to the last character. Index 5 with a length of 3 gives 2; an empty text
                // gives -1.
                override val index: Int get() = typingIndex.coerceAtMost(displayText.length - 1)

                override val delay: Int get() = getPendingLength()

                override val count: Int get() = displayText.length

                override val status: TypingStreamStatus get() = this@TypingController.status

                override val isFinished: Boolean get() = streamFinished
            })
            it.setCallback(this)
        }
    }

    /**
     * Parses any text received before the parser was set, using the current time as its timestamp,
     * and starts typing in the per-char modes.
     */
    override fun setMarkdownParser(parser: MarkdownParser?) {
        this.markdownParser = parser
        scope.safeLaunch {
            if (streamText.isEmpty()) {
                return@safeLaunch
            }
            val result = parseMarkdown(streamText, SystemClock.elapsedRealtime()) ?: return@safeLaunch
            displayText = result.text
            parsedNodes = result.content?.nodes
            if (isPerCharMode()) startTypingAnimation()
        }
    }

    override fun getStreamStatus(): TypingStreamStatus = status

    override fun setEventListener(listener: TypingStatusListener) {
        listeners.add(listener)
    }

    /**
     * Puts a Streaming controller into Pause. A call while already paused does nothing. From
     * Initial, Stop or Finish it only sets the flag and leaves status alone.
     */
    override fun start() {
        if (status == TypingStreamStatus.Pause) {
            return
        }
        // 除了不执行任何数据处理和数据通知，其他数据依然会继续解析
        if (status == TypingStreamStatus.Initial || status == TypingStreamStatus.Stop || status == TypingStreamStatus.Finish) {
            paused = true
            return
        }
        ALog.i(TAG, "$TAG, $serviceName, pauseStream.")
        setStatus(TypingStreamStatus.Pause)
        paused = true
    }

    /**
     * Reverses start(). It returns while Streaming or when start() was not called first. Pause
     * goes back to Streaming; if the stream already reached Finish or Stop, the full state is
     * pushed once, since updates during the pause were dropped.
     */
    override fun pause() {
        if (status == TypingStreamStatus.Streaming || !paused) {
            return
        }
        if (status == TypingStreamStatus.Initial || status == TypingStreamStatus.Stop || status == TypingStreamStatus.Finish) {
            paused = false
        } else {
            ALog.i(TAG, "$TAG, $serviceName, resumeStream.")
            setStatus(TypingStreamStatus.Streaming)
            paused = false
        }
        if ((status == TypingStreamStatus.Finish || status == TypingStreamStatus.Stop) && !finishTriggered) {
            finishTriggered = true
            updateTextNow()
        }
    }

    /**
     * Halts the looper in the per-char modes and cancels the scope; status itself is left
     * unchanged.
     */
    override fun stop() {
        if (isPerCharMode()) {
            typingHelper.stopLoop()
        }
        if (scope.isActive) scope.cancel()
    }

    /**
     * Looper tick. The index moves by step but stops at the last character: length 10, index 7 and
     * step 5 give 9. Ticks that change nothing send no update.
     */
    override suspend fun onBeat(step: Int, timeInterval: Long) {
        if (displayText.isEmpty() || status == TypingStreamStatus.Finish || status == TypingStreamStatus.Stop) {
            return
        }
        val newIndex = (typingIndex + step).coerceAtMost(displayText.length - 1)
        if (newIndex == typingIndex) {
            return
        }
        typingIndex = newIndex
        if (typingMode == TypingMode.MaskErasureTypingMode) {
            updateTextWithCheck {
                ALog.i(TAG, "$TAG, $serviceName, onTyping, $typingIndex, step: $step, timeInterval: $timeInterval, thread: ${Thread.currentThread().name}.")
                listener?.onIndexUpdate(typingIndex, typingMode)
            }
        } else {
            try {
                // The end bound is exclusive, so the prefix includes the character at typingIndex.
                val text = displayText.subSequence(0, typingIndex + 1)
                updateTextWithCheck {
                    ALog.i(TAG, "$TAG, $serviceName, onTyping, $text, step: $step, timeInterval: $timeInterval, thread: ${Thread.currentThread().name}.")
                    listener?.onTextUpdate(TextContent(text, parsedNodes), typingIndex, typingMode)
                }
            } catch (ex: Throwable) {
            }

        }
    }

    /**
     * Gives -1 outside Streaming, so the tracker sees no progress while paused or finished.
     */
    override fun getTypingIndexForTracker(): Int = if (status == TypingStreamStatus.Streaming) {
        typingIndex
    } else {
        -1
    }

    override fun describe(): String {
        return serviceName
    }

    /**
     * The old scope is cancelled before any state is reset, so its coroutines cannot write into
     * the new stream.
     */
    override fun onTypeStart() {
        ALog.i(TAG, "$TAG, $serviceName, onStreamDataReceiveStart, thread: ${Thread.currentThread().name}.")
        if (scope.isActive) scope.cancel()
        scope = createScope()
        typingIndex = 0
        latestParsedTimestamp = 0L
        streamFinished = false
        finishTriggered = false
        setStatus(TypingStreamStatus.Streaming)
        streamText = StringBuffer()
        displayText = ""
        streamAppendCount = 0
        streamBreakCount = 0
        TypingTracker.trackStreamingFirstChunk(traceId)
        TypingTracker.startTypingCharsTracking(
            with(TypingTracker) { serviceName.parseScene() },
            version = TypingTracker.TypingVersion.V2,
            getTracker()
        )
    }

    /**
     * The chunk is added at once; parsing of the whole buffer happens in a coroutine. A chunk that
     * arrives when nothing is left to type counts as a break.
     */
    override fun appendText(data: StreamData) {
        streamText.append(data.text)
        streamAppendCount += 1
        if (getPendingLength() <= 0) {
            streamBreakCount += 1
        }
        // Flush mode jumps to the end and pushes the text. MaskErasure pushes the text but leaves
        // its index alone. CharByChar sends nothing here and leaves the reveal to the looper.
        scope.safeLaunch {
            val result = parseMarkdown(streamText, data.timestamp) ?: return@safeLaunch
            displayText = result.text
            if (isPerCharMode()) startTypingAnimation()
            if (typingMode == TypingMode.FlushTypingMode || typingMode == TypingMode.MaskErasureTypingMode) {
                if (typingMode == TypingMode.FlushTypingMode) {
                    // For "hello" the index becomes 4; an empty text gives 0.
                    typingIndex = (result.text.length - 1).coerceAtLeast(0)
                }
                updateTextWithCheck {
                    ALog.i(TAG, "$TAG, $serviceName, onStreamDataAppend: ${result.text}, timeStamp: ${data.timestamp}, thread: ${Thread.currentThread().name}.")
                    listener?.onTextFlush(TextContent(result.text, result.content?.nodes), status, typingMode)
                }
            }
        }
    }

    /**
     * Replaces the whole buffer. In CharByChar mode nothing is pushed; the parse's prefix check
     * rewinds the index if needed, and the looper types the rest.
     */
    override fun replaceText(data: StreamData) {
        streamText = StringBuffer(data.text)
        scope.safeLaunch {
            val result = parseMarkdown(streamText, data.timestamp) ?: return@safeLaunch
            displayText = result.text
            if (isPerCharMode()) startTypingAnimation()
            if (typingMode == TypingMode.FlushTypingMode) {
                typingIndex = (result.text.length - 1).coerceAtLeast(0)
            }
            if (typingMode == TypingMode.CharByCharTypingMode) {
                return@safeLaunch
            }
            updateTextWithCheck {
                ALog.i(TAG, "$TAG, $serviceName, onStreamDataOverwrite: ${result.text}, timeStamp: ${data.timestamp}, thread: ${Thread.currentThread().name}.")
                listener?.onTextFlush(TextContent(result.text, result.content?.nodes), status, typingMode)
            }
        }
    }

    /**
     * Scores the looper's recorded samples, using ADAPTIVE only for an MpcRhythmController.
     * streamFinished is set inside the same coroutine, after the calculate call.
     */
    override fun onTypeEnd() {
        TypingTracker.trackStreamingFinish(traceId)
        scope.safeLaunch {
            TypingScoreCalculator.calculate(
                actualData = typingHelper.history.samples,
                isNew = true,
                strategy = if (rhythmController is MpcRhythmController) TypingStrategy.ADAPTIVE else TypingStrategy.UNIFORM
            )
            ALog.i(TAG, "$TAG, $serviceName, onStreamDataReceiveFinish, thread: ${Thread.currentThread().name}.")
            streamFinished = true
        }
    }

    override fun flushText(data: StreamData) {
        streamText = StringBuffer(data.text)
        // Read before the launch, because the coroutine sets Finish and updateTextWithCheck would
        // then let the push through.
        val hasPaused = status == TypingStreamStatus.Pause
        // Final text. It stops the looper, sends break-rate metrics once, jumps the index to the
        // end and sets Finish. A push is skipped if the controller was paused, and pause() sends
        // it later.
        scope.safeLaunch {
            ALog.i(TAG, "$TAG, $serviceName, onStreamDataFlush, timeStamp: ${data.timestamp}, typingStreamStatus: $status.")
            if (isPerCharMode()) {
                typingHelper.stopLoop()
            }
            if (status == TypingStreamStatus.Streaming && streamAppendCount > 0 && !finishReported) {
                val breakRate = if (streamAppendCount > 0) streamBreakCount * 1f / streamAppendCount else 0f
                ALog.i(TAG, "$TAG, $serviceName, timeStamp: ${data.timestamp}, streamBreakCount: $streamBreakCount, streamAppendCount: $streamAppendCount, breakRate: $breakRate")
                TypingTracker.trackTypingEvent(traceId, TypingEvent.TYPING_FINISH, mapOf("text_length" to streamText.length.toString(), "break_rate" to breakRate.toString()))
                TypingTracker.trackBreakingRate(breakRate, with(TypingTracker) { serviceName.parseScene() }, TypingTracker.TypingVersion.V2)
                finishReported = true
            }
            val result = parseMarkdown(streamText, data.timestamp) ?: return@safeLaunch
            displayText = result.text
            typingIndex = (result.text.length - 1).coerceAtLeast(0)
            setStatus(TypingStreamStatus.Finish)
            if (hasPaused) {
                ALog.i(TAG, "$TAG, $serviceName, onStreamDataFlush, timeStamp: ${data.timestamp}, hasPaused.")
                return@safeLaunch
            }
            updateTextWithCheck {
                ALog.i(TAG, "$TAG, $serviceName, onStreamDataFlush: ${result.text}, timeStamp: ${data.timestamp}, thread: ${Thread.currentThread().name}.")
                listener?.onTextFlush(TextContent(result.text, result.content?.nodes), status, typingMode)
            }
        }
    }

    /**
     * Pushes the current state straight away, without the looper. The CharByChar prefix is clamped
     * to the length, so an index past the end still gives the whole text.
     */
    fun updateTextNow() {
        scope.safeLaunch {
            when (typingMode) {
                TypingMode.CharByCharTypingMode -> {
                    try {
                        val text = displayText.subSequence(0, (typingIndex + 1).coerceAtMost(displayText.length))
                        updateTextWithCheck {
                            ALog.i(TAG, "$TAG, $serviceName, updateTextNow - onTypingTextUpdate, $text.")
                            listener?.onTextUpdate(TextContent(text, parsedNodes), typingIndex, typingMode)
                        }
                    } catch (ex: Throwable) {
                    }
                }

                TypingMode.FlushTypingMode, TypingMode.MaskErasureTypingMode -> {
                    if (typingMode == TypingMode.FlushTypingMode) {
                        typingIndex = (displayText.length - 1).coerceAtLeast(0)
                    }
                    updateTextWithCheck {
                        ALog.i(TAG, "$TAG, $serviceName, updateTextNow - onTypingTextFlush: $displayText.")
                        listener?.onTextFlush(TextContent(displayText, parsedNodes), status, typingMode)
                    }
                }
            }
            // While Streaming, MaskErasure mode also gets an index update after the flush.
            if (typingMode == TypingMode.MaskErasureTypingMode && status == TypingStreamStatus.Streaming) {
                updateTextWithCheck {
                    ALog.i(TAG, "$TAG, $serviceName, updateTextNow - onTypingIndexUpdate, $typingIndex.")
                    listener?.onIndexUpdate(typingIndex, typingMode)
                }
            }
        }
    }

    fun setListener(listener: TypingListener) {
        this.listener = listener
    }

    /**
     * Both of these modes reveal text through the looper.
     */
    fun isPerCharMode() = typingMode == TypingMode.CharByCharTypingMode || typingMode == TypingMode.MaskErasureTypingMode

    fun getTypingHelper(): TypingLooper = typingHelper

    private fun getTracker(): IndexTracker = tracker

    /**
     * Characters after typingIndex. Length 10 with index 3 gives 6; an empty text gives 0, since
     * -1 is clamped.
     */
    fun getPendingLength() = (displayText.length - typingIndex - 1).coerceAtLeast(0)

    /**
     * Main dispatcher, plus a handler that logs uncaught coroutine exceptions.
     */
    private fun createScope() = CoroutineScope(Dispatchers.Main + TypingExceptionHandler())

    /**
     * Runs after every parse in the per-char modes, so startLoop and the TYPING_START event can
     * fire many times per stream.
     */
    fun startTypingAnimation() {
        if (status == TypingStreamStatus.Streaming || status == TypingStreamStatus.Pause) {
            getTypingHelper().startLoop()
            TypingTracker.trackTypingEvent(traceId, TypingEvent.TYPING_START)
        }
    }

    private fun dispatchStatus(status: TypingStreamStatus) {
        // Uses the status passed in, not the field, so a later change cannot alter what this
        // dispatch reports.
        scope.safeLaunch(Dispatchers.Default) {
            ALog.i(TAG, "$TAG, $serviceName, dispatchTypingStreamStatus: ${status}.")
            for (listener in listeners) {
                listener.onStatusChanged(status)
            }
        }
    }

    interface TypingListener {
        fun onTextUpdate(content: TextContent, index: Int, mode: TypingMode)
        fun onTextFlush(content: TextContent, status: TypingStreamStatus, mode: TypingMode)
        fun onIndexUpdate(index: Int, mode: TypingMode)
    }

    /**
     * Returns null when there is no parser, the parse fails, the coroutine was cancelled or the
     * result is stale. An accepted result updates parsedNodes and may move typingIndex back.
     */
    suspend fun parseMarkdown(text: CharSequence, timestamp: Long): MarkdownRenderResult? = coroutineScope {
        val startTime = SystemClock.elapsedRealtime()
        val parser = markdownParser ?: return@coroutineScope null
        val result = parser.parse(text, status) ?: return@coroutineScope null
        if (!isActive) return@coroutineScope null
        // A parse stamped 100 that finishes after one stamped 120 is dropped; an equal timestamp
        // is still accepted.
        if (timestamp < latestParsedTimestamp) {
            ALog.d(TAG, "$TAG, $serviceName, parseMarkdown, timestamp: $timestamp, latestParsedTimestamp: $latestParsedTimestamp.")
            return@coroutineScope null
        }
        latestParsedTimestamp = timestamp
        parsedNodes = result.content?.nodes
        // 每个文本最多只会parse一次，当前索引之后的文本必然会发生变化，只需要处理当前索引之前的文本情况即可
        if (typingMode == TypingMode.CharByCharTypingMode || typingMode == TypingMode.MaskErasureTypingMode) {
            // If the shared prefix ends before typingIndex, typing goes back to it and
            // that part is typed again.
            val se = getSamePrefixLength2(result.text, displayText)
            // For example, if the helper returns 6 while the index is 8, the index becomes 6.
            if (se < typingIndex) {
                typingIndex = se
            }
        }
        ALog.d(TAG, "$TAG, $serviceName, parseMarkdown, timestamp: $timestamp, cost: ${SystemClock.elapsedRealtime() - startTime}.")
        result
    }

    /**
     * Runs block on the main thread, where the listener's views take the text, unless paused or
     * stopped. Skipped updates are dropped, not queued.
     */
    suspend fun updateTextWithCheck(block: suspend () -> Unit) {
        // Initial, Streaming and Finish all pass; only Pause and Stop block.
        if (status == TypingStreamStatus.Pause || status == TypingStreamStatus.Stop) {
            return
        }
        withContext(Dispatchers.Main) { block.invoke() }
    }
}
