/*
 * Turns streamed chat replies into per-message text models that the UI and speech output consume.
 * For each message UUID, a StreamingTask is kept in streamingTasks, and a lazy coroutine is
 * started that either replays cached think and normal text (mockChunk) or collects server chunks
 * (fetchChunk then runJob). Each chunk is routed by event type to the append, overwrite or end
 * handlers. These buffer text per type key in a contentAppendMap and flush it through
 * handleStreamingCache into a SingleStreamingModel, notifying the task's StreamingCallback. The
 * task is always registered before its job starts so the job can look itself up, and a msgUUID
 * present in viewModel.cardItems is treated as an interrupt. Start, finish reason and failures are
 * reported as tracking events, and wordQueue carries held-back photo-translate speech text between
 * chunks.
 */
package com.bytedance.edu.tutor.im.common.stream

import androidx.lifecycle.viewModelScope
import com.bytedance.edu.tutor.TutorEventTracker
import com.bytedance.edu.tutor.async.AsyncRunner
import com.bytedance.edu.tutor.framework.base.vm.launchSafely
import com.bytedance.edu.tutor.framework.base.vm.safeLaunch
import com.bytedance.edu.tutor.im.common.contract.ViewModelHolder
import com.bytedance.edu.tutor.im.common.card.CardTypeMsg
import com.bytedance.edu.tutor.im.common.util.ChatTracker
import com.bytedance.edu.tutor.im.common.util.StreamStatus
import com.bytedance.edu.tutor.im.model.model.ClientMsgState
import com.bytedance.edu.tutor.im.model.model.ClientMsgStatus
import com.bytedance.edu.tutor.im.model.model.EntityItemModel
import com.bytedance.edu.tutor.im.model.model.ThinkItemModel
import com.bytedance.edu.tutor.tools.AppContextHolder
import com.bytedance.edu.tutor.tools.JsonUtils
import com.bytedance.edu.tutor.tools.context
import com.bytedance.edu.tutor.voice.IMVoicePlayUtils
import com.bytedance.im.core.history.ImMessage
import com.bytedance.ies.bullet.kit.resourceloader.utils.RichTextChecker
import com.edu.ev.latex.android.g.StreamingTTSCreator
import com.ss.android.agilelogger.ALog
import hippo.ai_tutor_stream.api.kotlin.DataType
import hippo.ai_tutor_stream.api.kotlin.GetBrisaBexStreamResponse
import hippo.ai_tutor_stream.api.kotlin.JsonDataType
import hippo.ai_tutor_stream.api.kotlin.ReasoningDataContent
import hippo.api.ai_tutor.biz.kotlin.BizScenes
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import org.json.JSONObject
import java.util.LinkedList
import java.util.concurrent.CancellationException
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.ConcurrentSkipListMap
import com.bytedance.edu.tutor.im.common.util.PhotoTtsTextMatcher
import com.bytedance.edu.tutor.questionsearch.BrisaBexStreamApi
import com.bytedance.edu.tutor.settings.PhotoTranslateTtsSettings
import com.bytedance.news.common.settings.SettingsManager
import hippo.ai_tutor_stream.api.kotlin.EventType
import hippo.ai_tutor_stream.api.kotlin.GetBrisaBexStreamRequest
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.onCompletion
import kotlinx.coroutines.flow.onStart


/**
 * Holds every active stream for one view model and is reached through the inherited viewModel
 * reference; each public entry point quietly does nothing where viewModel is null because every
 * use goes through a safe call.
 */
class FetchChunkManager : ViewModelHolder() {
    companion object {
        private const val LOG_TAG = "BaseIMViewModel_StreamEventHandler"
        /**
         * Type key for the answer text; it keys both StreamingTask.model and the pending-text map.
         * In the sorted model map it orders before the thinking key, because "k" sorts before "t"
         * after the shared "default_" prefix.
         */
        private const val TYPE_DEFAULT_KEY = "default_key"
        /**
         * Type key for reasoning text; isThinkingStream compares against it, and doAppend,
         * doOverwrite and doEnd route the think field of reasoning chunks to it.
         */
        private const val TYPE_DEFAULT_THINKING_KEY = "default_thinking_key"
        /**
         * Cancellation message that fetchChunk's completion handler matches to report
         * INTERRUPT_CANCEL; the interrupt path in runJob cancels with the same literal text.
         */
        private const val interruptReason = "interrupt"
        /**
         * Matched against the cancellation message in fetchChunk's completion handler to report
         * NON_SMOOTH_FINISH instead of PAGE_DESTROY.
         */
        private const val nonSmoothFinishReason = "non_smooth_finish" // 非正常结果中断
    }

    /**
     * The value field, not the ordinal, is sent as finish_reason by reportSseFinish, so the
     * numbers must stay stable for whoever reads the events.
     */
    enum class SSEFinishReason(val value: Int) {
        SUCCESS(0),
        BUSINESS_FAILED(1000),
        INTERRUPT_CANCEL(1001), // 流式结束，用户请求打断
        PAGE_DESTROY(1002), // 流式结束，页面销毁
        OTHER_ERROR(1003), // 流式中断与页面生命周期无关，未知错
        NON_SMOOTH_FINISH(1004), // 流式中断与页面生命周期无关，非正常结果
    }

    /**
     * One stream per message. job is attached after construction, and model maps a type key to its
     * text model in sorted key order. streamStatus turns STOP only when innerCommonEnd finds every
     * model stopped.
     */
    class StreamingTask(
        val msgUUID: String,
        var job: Job? = null,
        var model: ConcurrentSkipListMap<String, SingleStreamingModel> = ConcurrentSkipListMap(),
        @Volatile var streamingCallback: StreamingCallback? = null,
        @Volatile var streamStatus: StreamStatus = StreamStatus.STREAMING,
        val cardContent: String?
    ) {

        /**
         * Returns false for an empty model map; otherwise true as soon as any model's accumulated
         * totalText passes the checker's hasText test, so a task with only blank output counts as
         * empty.
         */
        fun hasStreamingContent(): Boolean {
            if (model.isEmpty()) return false
            return model.values.any { RichTextChecker.ResourceUrlValidator.hasText(it.totalText) }
        }
    }

    /**
     * Per-type text state. The fields are volatile because the streaming coroutine on
     * Dispatchers.Default writes them while callbacks and other threads read them.
     */
    class SingleStreamingModel {
        @Volatile
        var type: String = ""

        @Volatile
        var totalText: String = ""

        /**
         * Only the latest piece: a flushed increment during STREAMING, the replacement text during
         * OVERWRITE, or the end text once STOP; totalText holds the running total.
         */
        @Volatile
        var currentString: String = ""

        /**
         * Moved to STREAMING by each flush, to OVERWRITE by innerCommonOverwrite and to STOP by
         * innerCommonEnd; a later append sets STREAMING again.
         */
        @Volatile
        var streamStatus: StreamStatus = StreamStatus.STREAMING

        fun isStreamingEnd(): Boolean {
            return streamStatus == StreamStatus.STOP
        }

        fun isThinkingStream(): Boolean {
            return type == TYPE_DEFAULT_THINKING_KEY
        }
    }

    /**
     * Both methods fire for every flush, overwrite and end. onTaskChunk runs before totalText is
     * updated and onModelChunk after, and either may get a null model when an end or overwrite
     * arrives for a type that never received text.
     */
    interface StreamingCallback {
        // 流式过程回调
        suspend fun onTaskChunk(task: StreamingTask?, singleModel: SingleStreamingModel?)
        suspend fun onModelChunk(singleModel: SingleStreamingModel?, streamingKey: String?)
    }

    // 流式缓存
    val streamingTasks = ConcurrentHashMap<String, StreamingTask>()

    /**
     * Plain LinkedList shared by PhotoTranslateFilter and handleCompensatePunctuationEnd. Size 1
     * holds special-audio text, and size 3 holds a leading entry, the held-back text at index 1
     * and its replacement at index 2.
     */
    val wordQueue = LinkedList<String>()

    /**
     * 累积模式 拼接
     */
    suspend fun innerCommonAppend(
        type: String,
        currentString: String?,
        msgUUID: String,
        streamingTask: StreamingTask,
        contentAppendMap: ConcurrentHashMap<String, String>,
        cardStreamEventHandler: StreamingTTSCreator?,
        streamingKey: String
    ) {
        // Pending text for this type that has not yet been flushed; getOrPut makes an empty entry
        // on first use.
        val appendPreString = contentAppendMap.getOrPut(type) { "" }
        val currentContent = appendPreString + currentString
        contentAppendMap[type] = currentContent
        // Text of length 0 or 1 stays buffered. For example, "a" waits, and when "b" arrives the
        // pending "ab" has length 2 and is flushed as one piece.
        if (currentContent.length <= 1) {
            ALog.i(
                LOG_TAG,
                "$type append wait, currentContent is $currentContent length is ${currentContent.length}"
            )
        } else {
            handleStreamingCache(
                type, currentContent, msgUUID, streamingTask,
                cardStreamEventHandler, streamingKey
            )
            // Cleared only after the flush, so the next append starts from an empty buffer.
            contentAppendMap[type] = ""
        }
    }

    /**
     * 累积模式 结束
     */
    suspend fun innerCommonEnd(
        type: String,
        endString: String,
        msgUUID: String,
        streamingTask: StreamingTask,
        contentAppendMap: ConcurrentHashMap<String, String>,
        cardStreamEventHandler: StreamingTTSCreator?,
        streamingKey: String
    ) {
        // Ends one type key: it flushes leftover pending text, stops that model, possibly stops
        // the whole task, then notifies both callbacks.
        ALog.i(LOG_TAG, "end content is $endString")

        // 上传一次 当前string
        var preString = contentAppendMap[type] ?: ""
        // A single buffered character that innerCommonAppend held back is flushed here, so it is
        // not lost at the end.
        if (preString.isNotEmpty()) {
            handleStreamingCache(
                type, preString, msgUUID, streamingTask,
                cardStreamEventHandler, streamingKey
            )
            contentAppendMap[type] = ""
        }
        // 借助动画机末尾标点补偿
        handleCompensatePunctuationEnd(msgUUID)
        // 再次直接变更状态
        val singleStreamingModel = streamingTask.model[type]
        // If nothing was ever flushed for this type the model is null, nothing is changed, and the
        // callbacks below receive null.
        singleStreamingModel?.apply {
            currentString = endString
            streamStatus = StreamStatus.STOP
        }
        // all() is true on an empty map, so a task with no models at all is also marked STOP here.
        if (streamingTask.model.values.all { it.streamStatus == StreamStatus.STOP }) {
            streamingTask.streamStatus = StreamStatus.STOP
        }
        // The callback is read from streamingTasks rather than from the streamingTask argument, so
        // after reset() clears the map no callback fires.
        streamingTasks[msgUUID]?.streamingCallback?.onTaskChunk(streamingTask, singleStreamingModel)
        streamingTasks[msgUUID]?.streamingCallback?.onModelChunk(
            singleStreamingModel,
            streamingKey
        )
    }

    /**
     * 能力覆盖模式
     */
    suspend fun innerCommonOverwrite(
        type: String,
        overrideString: String,
        msgUUID: String,
        streamingTask: StreamingTask,
        contentAppendMap: ConcurrentHashMap<String, String>,
        cardStreamEventHandler: StreamingTTSCreator?,
        streamingKey: String
    ) {
        // 如果之前未结束 则触发一次当前 totalString的动画
        val preString = contentAppendMap[type]
        // Pending text is flushed first so it still reaches the callbacks and speech before the
        // model is replaced.
        if (!preString.isNullOrEmpty()) {
            handleStreamingCache(
                type, preString, msgUUID, streamingTask,
                cardStreamEventHandler, streamingKey
            )
            contentAppendMap[type] = ""
        }
        ALog.i(LOG_TAG, "overwrite content is $overrideString")
        val singleStreamingModel = streamingTask.model[type]
        // Status and currentString change before onTaskChunk, but totalText is replaced only
        // afterwards. onTaskChunk therefore sees the old total next to the new text, and
        // onModelChunk sees the new total.
        singleStreamingModel?.apply {
            streamStatus = StreamStatus.OVERWRITE
            currentString = overrideString
        }
        streamingTasks[msgUUID]?.streamingCallback?.onTaskChunk(streamingTask, singleStreamingModel)
        singleStreamingModel?.apply {
            // 就是已经最新的了
            totalText = overrideString
        }
        streamingTasks[msgUUID]?.streamingCallback?.onModelChunk(
            singleStreamingModel,
            streamingKey
        )
    }

    /**
     * 模拟首chunk模式
     */
    fun mockChunk(event: ThinkItemModel) {
        // Replays already known think and normal text through the same append and end path as live
        // chunks, so the UI animates it like a stream.
        val msgUUID = event.entity.baseCardMsg.msgUUID()
        val thinkText = event.thinkText
        val normalText = event.normalText
        if (thinkText.isEmpty() && normalText.isEmpty()) {
            ALog.i(
                LOG_TAG,
                "msg:$msgUUID mock chunk fail, think text and normal text is empty."
            )
            return
        }
        // Only the first call per msgUUID creates a task; repeated calls while a task exists are
        // ignored.
        if (streamingTasks[msgUUID] == null) {
            val task = StreamingTask(
                msgUUID = msgUUID,
                cardContent = event.entity.baseCardMsg.content
            )
            // 缓存key 分割append string
            val contentAppendMap = ConcurrentHashMap<String, String>()
            // 开始启动任务
            val job = viewModel?.viewModelScope?.launchSafely(Dispatchers.Default, start = CoroutineStart.LAZY) {
                try {
                    // Short pause before replay; the interrupt check after it uses whatever
                    // cardItems holds by then.
                    delay(100L)
                    // 通过cardItems来判断是否中断
                    val streamingTask = streamingTasks[msgUUID] ?: return@launchSafely
                    // A msgUUID already in cardItems is treated as interrupted, so the job cancels
                    // itself with interruptReason and applies no text.
                    if (viewModel?.cardItems?.containsKey(msgUUID) == true) {
                        ALog.i(LOG_TAG, "msg:$msgUUID is interrupted.")
                        streamingTasks[msgUUID]?.job?.cancel(
                            CancellationException(interruptReason)
                        )
                        return@launchSafely
                    }
                    // Thinking text is appended and ended before any normal text, so the thinking
                    // model reaches STOP first.
                    if (RichTextChecker.ResourceUrlValidator.hasText(thinkText)) {
                        ALog.i(LOG_TAG, "msg:$msgUUID try append think text:$thinkText.")
                        innerCommonAppend(
                            TYPE_DEFAULT_THINKING_KEY, thinkText, msgUUID,
                            streamingTask, contentAppendMap, null,
                            ""
                        )
                        ALog.i(LOG_TAG, "msg:$msgUUID try end think.")
                        innerCommonEnd(
                            TYPE_DEFAULT_THINKING_KEY, "", msgUUID, streamingTask,
                            contentAppendMap, null, ""
                        )
                    }

                    ALog.i(LOG_TAG, "msg:$msgUUID try append normal text:$normalText.")
                    // Normal text is appended even when empty. An empty string leaves nothing to
                    // flush, so the end call below finds no model for the default key.
                    innerCommonAppend(
                        TYPE_DEFAULT_KEY, normalText, msgUUID, streamingTask,
                        contentAppendMap, null, ""
                    )
                    ALog.i(LOG_TAG, "msg:$msgUUID try end normal.")
                    // Passes task rather than streamingTask; both refer to the stored task unless
                    // the map entry was replaced during the delay.
                    innerCommonEnd(
                        TYPE_DEFAULT_KEY, "", msgUUID, task,
                        contentAppendMap, null, ""
                    )
                } catch (e: Exception) {
                    ALog.i(
                        LOG_TAG,
                        "${event.entity.baseCardMsg.msgUUID()} \n fetchChunk rpc exception ${e.message}"
                    )
                    // Cancellation, including the interrupt above, is not turned into an
                    // OTHER_ERROR client state.
                    if (e !is kotlin.coroutines.cancellation.CancellationException) {
                        viewModel?.streamManager?.putClientState(
                            event.entity.baseCardMsg,
                            ClientMsgState(ClientMsgStatus.OTHER_ERROR)
                        )
                    }
                }
            }
            job?.invokeOnCompletion {
            }
            // The job is attached and the task stored before start(), which the lookup inside the
            // coroutine relies on.
            task.job = job
            streamingTasks[msgUUID] = task
            streamingTasks[msgUUID]?.job?.start()
            ALog.i(LOG_TAG, "msg:$msgUUID start mock job.")
        }
    }

    /**
     * 拉取chunk
     */
    fun fetchChunk(event: EntityItemModel) {
        // Messages without a stream key are ignored entirely.
        val streamKey = event.entity.baseCardMsg.transferEntity?.streamKey ?: return
        val msgUUID = event.entity.baseCardMsg.msgUUID()
        val task = event.entity.baseCardMsg.buildStreamingTask()
        // 检测是否结束
        if (task.streamStatus == StreamStatus.STOP) {
            ALog.i(LOG_TAG, "fetchChunk cache is end")
            streamingTasks[msgUUID] = task
            return
        }
        // Only one live job per msgUUID; a second fetchChunk while one is registered does nothing.
        if (streamingTasks[msgUUID] == null) {
            // One speech creator per stream; every flush with it queues incremental speech text.
            val delegate =
                StreamingTTSCreator(context())
            val createTime = System.currentTimeMillis()
            // 缓存key 分割append string
            val contentAppendMap = ConcurrentHashMap<String, String>()
            // The start event carries the same createTime that every later finish event reports.
            reportSseStart(createTime, streamKey)
            viewModel?.onConversationSettingChanged(CardTypeMsg(cardMsg = event.entity.baseCardMsg))
            // LAZY for the same reason as in mockChunk: the task must be in streamingTasks before
            // runJob reads it.
            val job = viewModel?.viewModelScope?.launch(
                Dispatchers.Default,
                start = CoroutineStart.LAZY
            ) {
                runJob(
                    this@FetchChunkManager, event, msgUUID, streamKey,
                    createTime, delegate, contentAppendMap
                )
            }
            // Maps how the job ended to a finish reason. Cancellation with "interrupt" gives
            // INTERRUPT_CANCEL plus tracking, "non_smooth_finish" gives NON_SMOOTH_FINISH, and any
            // other cancellation gives PAGE_DESTROY. A non-cancellation exception gives
            // OTHER_ERROR, and a normal completion reports nothing here.
            job?.invokeOnCompletion {
                if (it is CancellationException) {
                    ALog.i(LOG_TAG, "fetchChunk cancel ${it.message}")
                    if (it.message == interruptReason) {
                        reportSseFinish(
                            createTime,
                            streamKey,
                            SSEFinishReason.INTERRUPT_CANCEL
                        )
                        viewModel?.chatTracker?.apply {
                            trackCardEvent(
                                "streaming_interrupt",
                                event.entity.baseCardMsg
                            )
                            trackTypingEvent(
                                "typing_interrupt",
                                event.entity.baseCardMsg
                            )
                            // The completion handler cannot suspend, so the interrupt event is
                            // emitted from a new coroutine in the view model scope.
                            this.viewModel?.viewModelScope?.safeLaunch {
                                this@apply.emitStreamingEvent(
                                    ChatTracker.StreamingEvent(
                                        ChatTracker.StreamingStatus.INTERRUPT,
                                        event.entity.baseCardMsg.message ?: ImMessage()
                                    )
                                )
                            }
                        }
                    } else if (it.message == nonSmoothFinishReason) {
                        reportSseFinish(createTime, streamKey, SSEFinishReason.NON_SMOOTH_FINISH)
                    } else {
                        reportSseFinish(createTime, streamKey, SSEFinishReason.PAGE_DESTROY)
                    }
                } else if (it is Exception) {
                    onOtherFailed(event, it)
                    reportSseFinish(createTime, streamKey, SSEFinishReason.OTHER_ERROR, it.message)
                }
            }
            // Registration happens before start() so runJob's first chunk finds the task.
            task.job = job
            streamingTasks[msgUUID] = task
            streamingTasks[msgUUID]?.job?.start()
            viewModel?.chatTracker?.trackCardEvent(
                "streaming_query",
                event.entity.baseCardMsg
            )
        }
    }

    /**
     * Routes an Append chunk. Non-JSON content goes straight to the default key, and JSON is
     * handled only for the Reasoning type; other JSON types change nothing.
     */
    suspend fun doAppend(
        msgUUID: String,
        task: StreamingTask,
        chunkData: GetBrisaBexStreamResponse,
        contentAppendMap: ConcurrentHashMap<String, String>,
        streamEvent: StreamingTTSCreator?,
        streamingKey: String
    ) {
        if (chunkData.dataType != DataType.Json) {
            ALog.i(LOG_TAG, "append rich text type")
            // 富文本模式
            innerCommonAppend(
                TYPE_DEFAULT_KEY, chunkData.dataContent, msgUUID, task,
                contentAppendMap, streamEvent, streamingKey
            )
        } else {
            ALog.i(LOG_TAG, "append json type is ${chunkData.jsonDataType}")
            when (chunkData.jsonDataType) {
                JsonDataType.Reasoning -> {
                    // 1.如果未结束就追加thinking
                    val itemData = parseJson(
                        chunkData.dataContent,
                        ReasoningDataContent::class.java
                    ) ?: return
                    // While thinking is still open, only the think field is used and hint is
                    // ignored.
                    if (!itemData.thinkEnd) {
                        ALog.i(
                            LOG_TAG,
                            "append reason streaming current is thinking."
                        )
                        innerCommonAppend(
                            TYPE_DEFAULT_THINKING_KEY, itemData.think, msgUUID,
                            task, contentAppendMap, streamEvent, streamingKey
                        )
                    } else {
                        // 2.如果结束了，表面新字段到了，就一起追上
                        if (RichTextChecker.ResourceUrlValidator.hasText(itemData.think)) {
                            ALog.i(
                                LOG_TAG,
                                "append reason streaming current is thinking."
                            )
                            innerCommonAppend(
                                TYPE_DEFAULT_THINKING_KEY, itemData.think, msgUUID,
                                task, contentAppendMap, streamEvent, streamingKey
                            )
                        }
                        // 3.再次结束
                        val thinkingModel = task.model[TYPE_DEFAULT_THINKING_KEY]
                        // Thinking is closed once: it is skipped if the model is already STOP, and
                        // also if no thinking text was ever flushed and the model is null.
                        if (thinkingModel?.isStreamingEnd()?.not() == true) {
                            ALog.i(
                                LOG_TAG,
                                "append reason streaming think end."
                            )
                            innerCommonEnd(
                                TYPE_DEFAULT_THINKING_KEY, itemData.think, msgUUID,
                                task, contentAppendMap, streamEvent, streamingKey
                            )
                        }
                        // 4.最后输出结果
                        ALog.i(LOG_TAG, "append reason streaming current is hint.")
                        // Example: {thinkEnd: true, think: "ok.", hint: "Hi"} appends "ok." to
                        // thinking, stops thinking with end text "ok.", then appends "Hi" to the
                        // answer key.
                        innerCommonAppend(
                            TYPE_DEFAULT_KEY, itemData.hint, msgUUID,
                            task, contentAppendMap, streamEvent, streamingKey
                        )
                    }
                }

                else -> null
            }
        }
    }

    /**
     * Routes an Overwrite chunk: non-JSON replaces the answer text, and Reasoning JSON replaces
     * both the thinking and the answer text.
     */
    suspend fun doOverwrite(
        msgUUID: String,
        task: StreamingTask,
        chunkData: GetBrisaBexStreamResponse,
        contentAppendMap: ConcurrentHashMap<String, String>,
        cardStreamEventHandler: StreamingTTSCreator?,
        streamingKey: String
    ) {
        if (chunkData.dataType != DataType.Json) {
            ALog.i(LOG_TAG, "overwrite rich text type")
            innerCommonOverwrite(
                TYPE_DEFAULT_KEY, chunkData.dataContent, msgUUID, task,
                contentAppendMap, cardStreamEventHandler, streamingKey
            )
        } else {
            ALog.i(LOG_TAG, "overwrite json type is ${chunkData.jsonDataType}")
            when (chunkData.jsonDataType) {
                JsonDataType.Reasoning -> {
                    val itemData = parseJson(
                        chunkData.dataContent,
                        ReasoningDataContent::class.java
                    ) ?: return
                    // This reads whether the thinking model had already stopped before overwriting.
                    // innerCommonOverwrite leaves the thinking model as OVERWRITE, and in that
                    // case it is put back to STOP.
                    val thinkModel = task.model[TYPE_DEFAULT_THINKING_KEY]
                    val isNeedEnd = thinkModel?.isStreamingEnd() == true
                    innerCommonOverwrite(
                        TYPE_DEFAULT_THINKING_KEY, itemData.think, msgUUID,
                        task, contentAppendMap, cardStreamEventHandler, streamingKey
                    )
                    if (isNeedEnd) {
                        task.model[TYPE_DEFAULT_THINKING_KEY]?.streamStatus =
                            StreamStatus.STOP
                    }
                    // The answer text is overwritten after thinking, so both models end up holding
                    // the new content.
                    innerCommonOverwrite(
                        TYPE_DEFAULT_KEY, itemData.hint, msgUUID, task,
                        contentAppendMap, cardStreamEventHandler, streamingKey
                    )
                }

                else -> null
            }
        }
    }

    /**
     * Routes an End chunk. Its content becomes the final currentString of the answer model, and
     * for reasoning chunks of the thinking model too.
     */
    suspend fun doEnd(
        msgUUID: String,
        task: StreamingTask,
        chunkData: GetBrisaBexStreamResponse,
        contentAppendMap: ConcurrentHashMap<String, String>,
        cardStreamEventHandler: StreamingTTSCreator?,
        streamingKey: String
    ) {
        if (chunkData.dataType != DataType.Json) {
            ALog.i(LOG_TAG, "end rich text type")
            innerCommonEnd(
                TYPE_DEFAULT_KEY, chunkData.dataContent, msgUUID, task,
                contentAppendMap, cardStreamEventHandler, streamingKey
            )
        } else {
            ALog.i(LOG_TAG, "end json type is ${chunkData.jsonDataType}")
            when (chunkData.jsonDataType) {
                JsonDataType.Reasoning -> {
                    val itemData = parseJson(
                        chunkData.dataContent,
                        ReasoningDataContent::class.java
                    ) ?: return
                    // Thinking is ended only if it exists and is not already stopped, so a
                    // thinking end already applied by doAppend is not repeated.
                    val thinkingModel = task.model[TYPE_DEFAULT_THINKING_KEY]
                    if (thinkingModel?.isStreamingEnd()?.not() == true) {
                        ALog.i(
                            LOG_TAG,
                            "append reason streaming think end."
                        )
                        innerCommonEnd(
                            TYPE_DEFAULT_THINKING_KEY, itemData.think, msgUUID,
                            task, contentAppendMap, cardStreamEventHandler, streamingKey
                        )
                    }
                    // The answer key is always ended, which is what can move the whole task to
                    // STOP.
                    innerCommonEnd(
                        TYPE_DEFAULT_KEY, itemData.hint, msgUUID, task,
                        contentAppendMap, cardStreamEventHandler, streamingKey
                    )
                }

                else -> null
            }
        }
    }

    /**
     * 更新单条流式模型并通知回调
     */
    suspend fun handleStreamingCache(
        type: String,
        currentString: String,
        msgUUID: String,
        task: StreamingTask,
        cardStreamEventHandler: StreamingTTSCreator?,
        streamingKey: String
    ) {
        // 补偿动画机标点
        cardStreamEventHandler?.let {
            // Speech text is queued asynchronously before the model is updated, so speech and UI
            // updates are not ordered against each other.
            compensateAppend(it, currentString, msgUUID)
        }
        // putIfAbsent makes concurrent creators converge on one instance: if another model won the
        // race, that one is used.
        val singleStreamingModel =
            task.model[type] ?: SingleStreamingModel().apply {
                this.type = type
                this.streamStatus = StreamStatus.STREAMING
                this.currentString = ""
                this.totalText = ""
            }.let { task.model.putIfAbsent(type, it) ?: it }
        // 设置状态为streaming，本次供动画机消耗
        singleStreamingModel.streamStatus = StreamStatus.STREAMING
        singleStreamingModel.currentString = currentString
        streamingTasks[msgUUID]?.apply {
            streamingCallback?.onTaskChunk(task, singleStreamingModel)
        }
        // 针对total text全部更新一下
        singleStreamingModel.totalText = singleStreamingModel.totalText.plus(currentString)
        streamingTasks[msgUUID]?.apply {
            streamingCallback?.onModelChunk(
                singleStreamingModel,
                streamingKey
            )
        }
    }

    /**
     * Does nothing when there is no view model; the block runs through safeLaunch in
     * viewModelScope.
     */
    fun launchInViewModelScope(block: suspend () -> Unit) {
        viewModel?.viewModelScope?.safeLaunch {
            block()
        }
    }

    /**
     * Logs the text and returns it. Both the action and the error fallback given to runSafely
     * supply the input text.
     */
    fun filterCorrectVoiceText(imMessageId: String, text: String): String {
        ALog.i(
            LOG_TAG,
            "PHOTO_TRANS_TAG filterCorrectVoiceText voiceText <$text>  size=${text.length}"
        )
        return AsyncRunner.runSafely(
            action = { text },
            onError = { text }
        )
    }

    /**
     * Feeds the flushed increment to the speech creator in its own coroutine.
     */
    private fun compensateAppend(item: StreamingTTSCreator, currentContent: String, msgUUID: String) {
        launchInViewModelScope {
            item.generatedIncrementTTS(filterCorrectVoiceText(msgUUID, currentContent))
        }
    }

    /**
     * 异步触发标记结尾
     */
    private fun handleCompensatePunctuationEnd(imMessageId: String) {
        // In the picture-translate scene only, speaks text that was held back in the three-entry
        // queue at the stream's end, then always empties the queue. Other scenes leave the queue
        // untouched.
        launchInViewModelScope {
            if (viewModel?.bizParams?.bizScenes == BizScenes.PicTranslate.value.toLong()) {
                if (wordQueue.size == 3) {
                    val voiceText = wordQueue[1]
                    ALog.i(
                        LOG_TAG,
                        "PHOTO_TRANS_TAG \u8865\u507f\u64ad\u653e voiceText $voiceText"
                    )
                    viewModel?.ttsDelegates?.get(imMessageId)?.appendHead(voiceText)
                }
                wordQueue.clear()
            }
        }
    }

    /**
     *  chunk接收报错时, 停止语音播放
     */
    fun stopVoiceOnError(
        chunkData: GetBrisaBexStreamResponse?,
        item: EntityItemModel
    ) {
        // A missing chunk or missing status does nothing, and status 0 does nothing either.
        val code = chunkData?.statusInfo?.statusCode ?: return
        if (code != 0) {
            // 停止所有的语音播放
            IMVoicePlayUtils.stopAll()
            // After all playback stops, the message is dropped from the autoplay queue and queued
            // again only if it supports voice and autoplay is on.
            viewModel?.autoSpeechQueue?.removeAndClear(item.entity.baseCardMsg.msgUUID())
            if (item.entity.isSupportVoice() && viewModel?.isVoiceAutoplayEnabled() == true) {
                viewModel?.autoSpeechQueue?.enqueue(item.entity.baseCardMsg.msgUUID())
            }
        }
    }

    /**
     * 上报 CQC_FAILED
     */
    suspend fun reportCqcFailed(item: EntityItemModel) {
        // Emits CQC_FAILED for the message and falls back to an empty ImMessage when the card has
        // none.
        viewModel?.chatTracker?.emitStreamingEvent(
            ChatTracker.StreamingEvent(
                ChatTracker.StreamingStatus.CQC_FAILED,
                item.entity.baseCardMsg.message ?: ImMessage()
            )
        ) ?: return
    }

    /**
     * 上报 RPC异常
     */
    fun onOtherFailed(item: EntityItemModel, e: Exception) {
        // Marks the message OTHER_ERROR, emits OTHER_FAILED from a coroutine and passes the
        // exception message to the streaming error monitor.
        ALog.i(
            LOG_TAG,
            "fetchChunk other exception ${e.message}"
        )
        viewModel?.streamManager?.putClientState(
            item.entity.baseCardMsg,
            ClientMsgState(ClientMsgStatus.OTHER_ERROR)
        )
        viewModel?.viewModelScope?.safeLaunch {
            viewModel?.chatTracker?.emitStreamingEvent(
                ChatTracker.StreamingEvent(
                    ChatTracker.StreamingStatus.OTHER_FAILED,
                    item.entity.baseCardMsg.message ?: ImMessage()
                )
            ) ?: return@safeLaunch
        }
        viewModel?.chatMonitor?.reportStreamingError(item.entity.baseCardMsg.message, e.message)
    }

    override fun reset() {
        // Only forgets the tasks. A job that is still running then finds no task: its chunks are
        // skipped, and callbacks looked up through streamingTasks no longer fire.
        streamingTasks.clear()
    }


    /**
     * Synchronously records sse_start with the page name, stream key, fixed request path and
     * creation time.
     */
    private fun reportSseStart(createTime: Long, streamKey: String) {
        val startMsgParams = JSONObject()
        startMsgParams.put("page_name", viewModel?.pageName)
        startMsgParams.put("stream_key", streamKey)
        startMsgParams.put("path", "/hippo/ai_tutor/v1/stream/get")
        startMsgParams.put("create_time", createTime)
        TutorEventTracker.trackEvent(
            "sse_start",
            startMsgParams,
            context = AppContextHolder.activityListener.currentContext()
        )
    }

    fun reportSseFinish(
        createTime: Long,
        streamKey: String,
        reason: SSEFinishReason,
        errorMsg: String? = null
    ) {
        // Runs off the caller's thread. With org.json, putting a null errorMsg removes the key, so
        // error_msg is absent when no message is given.
        AsyncRunner.runAsync {
            val finishMsgParams = JSONObject()
            finishMsgParams.put("page_name", viewModel?.pageName)
            finishMsgParams.put("stream_key", streamKey)
            finishMsgParams.put("path", "/hippo/ai_tutor/v1/stream/get")
            finishMsgParams.put("create_time", createTime)
            finishMsgParams.put("finish_time", System.currentTimeMillis())
            finishMsgParams.put("finish_reason", reason.value)
            finishMsgParams.put("error_msg", errorMsg)
            TutorEventTracker.trackEvent(
                "sse_finish",
                finishMsgParams,
                context = AppContextHolder.activityListener.currentContext()
            )
        }
    }

    /**
     * Callers treat a null result as a reason to drop the chunk.
     */
    private fun <T> parseJson(json: String, clazz: Class<T>): T? =
        JsonUtils.fromJson(json, clazz)


    /**
     * fetchChunk passes the message UUID as conversationId and the stream key as requestId.
     */
    private suspend fun runJob(
        manager: FetchChunkManager,
        entity: EntityItemModel,
        conversationId: String,
        requestId: String,
        startTime: Long,
        ttsCreator: StreamingTTSCreator,
        map: ConcurrentHashMap<String, String>
    ) {
        try {
            // The request starts from the chunk after the card's recorded chunkId, clamped at 0.
            // For example, chunkId -1 gives index 0 and chunkId 4 gives index 5.
            val startIndex = kotlin.math.max(
                0,
                entity.entity.baseCardMsg.chunkId + 1
            )
            val request = GetBrisaBexStreamRequest(requestId)
            val result =
                BrisaBexStreamApi.getBrisaBexStreamSync(
                    request,
                    startIndex.toString()
                )
            // Start and completion hooks are attached to the flow before collecting; if the API
            // returns null, nothing is collected and no hook runs.
            result?.onStart(
                StartStreamingCoroutine(manager, conversationId, entity)::runSuspend
            )?.onCompletion(
                StreamCompletionCoroutine(
                    manager,
                    conversationId,
                    startTime,
                    requestId,
                    entity,
                    ttsCreator
                )::runSuspend
            )?.collect(object : FlowCollector<GetBrisaBexStreamResponse?> {
                override suspend fun emit(value: GetBrisaBexStreamResponse?) {
                    // Chunks are ignored once the task is gone from streamingTasks, for example
                    // after reset().
                    val streamingTask = manager.streamingTasks[conversationId] ?: return
                    val chatTracker = manager.viewModel?.chatTracker
                    // These tracking calls run for every collected chunk, not only the first.
                    if (chatTracker != null) {
                        val message = entity.entity.baseCardMsg.message
                        chatTracker.trackStreamingFirstChunk(message)
                        chatTracker.emitStreamingEvent(
                            ChatTracker.StreamingEvent(
                                ChatTracker.StreamingStatus.START,
                                entity.entity.baseCardMsg.message ?: ImMessage()
                            )
                        )
                    }
                    ALog.i("BaseIMViewModel_StreamEventHandler", "[collect] statusInfo=${value?.statusInfo}")
                    // Any nonzero status stops voice playback before the chunk is handled.
                    manager.stopVoiceOnError(value, entity)
                    val statusCode = value?.statusInfo?.statusCode
                    // 1010304: content check failed. Voice stops above, and the chunk is still applied.
                    if (statusCode == 1010304) {
                        ALog.i("BaseIMViewModel_StreamEventHandler", "cqc $statusCode stop all")
                        manager.reportCqcFailed(entity)
                        manager.reportSseFinish(
                            startTime,
                            requestId,
                            SSEFinishReason.BUSINESS_FAILED,
                            value?.statusInfo?.statusCode.toString()
                        )
                    } else if (statusCode != null && statusCode != 0) {

                        manager.onOtherFailed(
                            entity,
                            Exception("streaming failed $statusCode")
                        )
                        manager.reportSseFinish(
                            startTime,
                            requestId,
                            SSEFinishReason.BUSINESS_FAILED,
                            statusCode.toString()
                        )
                    }
                    // Interrupt check per chunk. The job cancels itself with "interrupt" so its
                    // completion handler reports INTERRUPT_CANCEL. Because this coroutine is being
                    // cancelled, the tail handling is launched separately, and this chunk is not
                    // applied.
                    if (manager.viewModel?.cardItems?.containsKey(conversationId) == true) {
                        val localTask = manager.streamingTasks[conversationId]
                        val job = localTask?.job
                        if (job != null) {
                            job.cancel(CancellationException("interrupt"))
                        }
                        manager.launchInViewModelScope(
                            FinishTailCoroutine(manager, conversationId)::runSuspend
                        )
                        return
                    }
                    // A null chunk or an unknown event type changes nothing. The event id, or an
                    // empty string when it is null, is passed on as the streaming key.
                    when (value?.eventType) {
                        EventType.Overwrite -> {
                            val eventId = value?.eventId
                            manager.doOverwrite(
                                conversationId,
                                streamingTask,
                                value!!,
                                map,
                                ttsCreator,
                                eventId.orEmpty()
                            )
                        }

                        EventType.Append -> {
                            val eventId = value?.eventId
                            manager.doAppend(
                                conversationId,
                                streamingTask,
                                value!!,
                                map,
                                ttsCreator,
                                eventId.orEmpty()
                            )
                        }

                        EventType.End -> {
                            val eventId = value?.eventId
                            manager.doEnd(
                                conversationId,
                                streamingTask,
                                value!!,
                                map,
                                ttsCreator,
                                eventId.orEmpty()
                            )
                        }

                        else -> {}
                    }
                }
            })
        } catch (exception: Exception) {
            ALog.i(
                "BaseIMViewModel_StreamEventHandler",
                "${entity.entity.baseCardMsg.msgUUID()} \n fetchChunk rpc exception ${exception.message}"
            )
            // Cancellation is left to fetchChunk's completion handler; other failures are reported
            // here as OTHER_ERROR.
            if (exception !is CancellationException) {
                manager.onOtherFailed(entity, exception)
                manager.reportSseFinish(
                    startTime,
                    requestId,
                    SSEFinishReason.OTHER_ERROR,
                    exception.message
                )
            }
        }
    }


    /**
     * Callable that filters one speech text for photo translation, using manager.wordQueue as
     * state that carries over between successive calls.
     */
    class PhotoTranslateFilter(
        private val text: String,
        private val manager: FetchChunkManager,
        private val conversationId: String
    ) : () -> String? {

        override fun invoke(): String? {
            return filterVoiceText()
        }

        // Holds back text ending in a configured word class so it can be replaced or replayed with the next chunk;
        // returns null while the text is held back.
        private fun filterVoiceText(): String? {
            val ttsConfig = SettingsManager.obtain(PhotoTranslateTtsSettings::class.java).getPhotoTranslateTtsConfig()
            var resultText = text

            // With the setting off, or with an empty word-class list, the text passes through
            // unchanged.
            if (ttsConfig.switch) {
                val wordList = ttsConfig.wordClass
                ALog.i("BaseIMViewModel_StreamEventHandler", "PHOTO_TRANS_TAG filterCorrectVoiceText wordClassList=$wordList")
                ALog.i(
                    "BaseIMViewModel_StreamEventHandler",
                    "PHOTO_TRANS_TAG filterCorrectVoiceText punctuationList=${ttsConfig.punctuation}"
                )

                if (wordList.isNotEmpty()) {
                    val punctuationToPurify =
                        PhotoTtsTextMatcher.findSpecialPunctuation(wordList, resultText)
                    val isSpecialAudio =
                        PhotoTtsTextMatcher.isSpecialAudioText(resultText)

                    // This branch starts a new hold. Special-audio text becomes the single queue
                    // entry and is still returned. Text with word-class punctuation fills the
                    // queue as empty marker, text and punctuation, and returns null.
                    if ((isSpecialAudio && manager.wordQueue.size != 3) || punctuationToPurify.isNotEmpty()) {
                        manager.wordQueue.clear()
                        if (isSpecialAudio) {
                            manager.wordQueue.add(resultText)
                        } else {
                            manager.wordQueue.add("")
                            manager.wordQueue.add(resultText)
                            manager.wordQueue.add(punctuationToPurify)
                            ALog.i(
                                "BaseIMViewModel_StreamEventHandler",
                                "PHOTO_TRANS_TAG filterCorrectVoiceText wordClassList finish, 找到指定词性(如_n.)，并拦截返回 finalText =$resultText needReplacePunctuationText=$punctuationToPurify"
                            )
                            return null
                        }
                    } else if (manager.wordQueue.size == 1) {
                        val replacePunctuation =
                            PhotoTtsTextMatcher.findExactPunctuation(wordList, resultText)
                        if (replacePunctuation.isNotEmpty()) {
                            manager.wordQueue.add(resultText)
                            manager.wordQueue.add(replacePunctuation)
                            ALog.i(
                                "BaseIMViewModel_StreamEventHandler",
                                "PHOTO_TRANS_TAG filterCorrectVoiceText wordClassList finish, 找到指定词性，并拦截返回 finalText =$resultText newText=$replacePunctuation"
                            )
                            return null
                        }
                        manager.wordQueue.clear()
                    } else if (manager.wordQueue.size == 3) {
                        val lastText = manager.wordQueue[1]
                        val replaceText = manager.wordQueue[2]
                        ALog.i(
                            "BaseIMViewModel_StreamEventHandler",
                            "PHOTO_TRANS_TAG filterCorrectVoiceText wordClassList finish, 尝试替换 finalText =$resultText replaceText=$replaceText"
                        )
                        if (resultText == ".") {
                            resultText = replaceText
                        } else {
                            ALog.i("BaseIMViewModel_StreamEventHandler", "PHOTO_TRANS_TAG size=3，但是不是以.结束，则补偿播放 lastText $lastText")
                            manager.viewModel?.ttsDelegates?.get(conversationId)?.appendHead(lastText)
                        }
                        manager.wordQueue.clear()
                    }
                }
            }

            ALog.i("BaseIMViewModel_StreamEventHandler", "PHOTO_TRANS_TAG filterCorrectVoiceText finalText $resultText")
            return resultText
        }
    }

    /**
     * Error callback that logs the throwable and returns the fallback text it was built with.
     */
    class FilterErrorHandler(private val fallback: String) : (Throwable) -> String {

        override fun invoke(error: Throwable): String {
            return logError(error)
        }

        private fun logError(error: Throwable): String {
            ALog.e(
                "BaseIMViewModel_StreamEventHandler",
                "PHOTO_TRANS_TAG filterCorrectVoiceText error ${error.message}"
            )
            return fallback
        }
    }
}
