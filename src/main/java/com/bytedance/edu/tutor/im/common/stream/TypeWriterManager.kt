/*
 * Reveals a streamed chat message a few characters at a time, like a typewriter. Each message UUID
 * gets one TypingTask, which holds the thinking text and the content text and one cursor over
 * both, with thinking first. startTyping builds the task from the fetch manager's streaming task,
 * replays the events for text already shown, and hooks a streaming callback. Incoming chunks
 * update the task on the main thread and call loopV2. loopV2 advances the cursor in a coroutine on
 * Dispatchers.Default and posts every listener call through mainHandler. reset detaches the
 * listeners and drops all tasks and pending posts.
 */
package com.bytedance.edu.tutor.im.common.stream

import android.os.Handler
import android.os.Looper
import androidx.lifecycle.viewModelScope
import com.bytedance.crash.f_2
import com.bytedance.edu.tutor.abtest.experiments.ImRenderOptExperiment
import com.bytedance.edu.tutor.abtest.experiments.TypingMode
import com.bytedance.edu.tutor.appinfo.AppInfoService
import com.bytedance.edu.tutor.chat.ChatSceneUtils
import com.bytedance.edu.tutor.framework.base.vm.safeLaunch
import com.bytedance.edu.tutor.im.common.BaseIMViewModel
import com.bytedance.edu.tutor.im.common.getChatScene
import com.bytedance.edu.tutor.im.common.contract.ViewModelHolder
import com.bytedance.edu.tutor.im.common.stream.FetchChunkManager.SingleStreamingModel
import com.bytedance.edu.tutor.im.common.stream.FetchChunkManager.StreamingTask
import com.bytedance.edu.tutor.im.common.util.StreamStatus
import com.bytedance.edu.tutor.im.model.model.BaseCardMsg
import com.bytedance.edu.tutor.im.model.model.ClientMsgState
import com.bytedance.edu.tutor.im.model.model.ClientMsgStatus
import com.bytedance.edu.tutor.im.model.model.TransferEntity
import com.bytedance.edu.tutor.libra.FeatureLibraService
import com.bytedance.edu.tutor.log.Logger
import com.bytedance.edu.tutor.stream.TypingType
import com.bytedance.edu.tutor.typing.enumeration.TypingStreamStatus
import com.bytedance.edu.tutor.typing.rhythm.ITypingRhythmController
import com.bytedance.edu.tutor.typing.rhythm.MpcRhythmController
import com.bytedance.news.common.service.manager.IService
import com.bytedance.news.common.service.manager.d
import com.bytedance.news.common.service.manager.lookup.a_2
import com.bytedance.news.common.settings.f
import com.edu.tutor.guix.settings.StreamingConfigSettingsData
import com.edu.tutor.guix.settings.TutorStreamingSettings
import com.ss.android.agilelogger.ALog
import hippo.message.ai_tutor_im.message.kotlin.TransferType
import java.util.concurrent.ConcurrentHashMap
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext

/**
 * Relies on the viewModel from ViewModelHolder for the fetch and stream managers, the tracker and
 * the coroutine scope; where viewModel is null those steps are skipped through the safe calls.
 */
class TypeWriterManager : ViewModelHolder() {

    /** 正在进行的打字机任务 */
    @Volatile
    var typingTaskMap = ConcurrentHashMap<String, TypingTask>()

    /**
     * 打字机配置
     */
    val settings: StreamingConfigSettingsData =
        f.a(TutorStreamingSettings::class.java).settingsData ?: StreamingConfigSettingsData()
    /**
     * Resolved once; false when the lookup yields null. The flush checks apply it only to messages
     * without a thinking stream (thinkEnd == -1).
     */
    private val isFastStreamFlushStrategy =
        (a_2.a(FeatureLibraService::class) as FeatureLibraService?)?.isFastStreamFlushStrategy() ?: false
    /**
     * Resolved once; false when the lookup yields null. The flush checks apply it only to messages
     * that have a thinking stream (thinkEnd != -1).
     */
    private val isDeepStreamFlushStrategy =
        (a_2.a(FeatureLibraService::class) as FeatureLibraService?)?.isDeepStreamFlushStrategy() ?: false
    /**
     * Every listener call goes through this handler so it runs on the main thread; reset clears
     * its queue.
     */
    private val mainHandler = Handler(Looper.getMainLooper())

    /**
     * Enum constants are single shared instances, so the mutable typingTask on a constant is
     * shared by everyone who uses that constant.
     */
    enum class TypingState(var typingTask: TypingTask? = null) {
        Start,
        Update,
        End,
        Append,
        Replace
    }

    /**
     * Int? results are new end indexes for the given type. The streaming callback uses any
     * non-null result as the end, falling back to the text length. loopV2 applies a result only
     * when it is above zero and treats null as -1.
     */
    interface TypingListener {
        fun onStart(text: String, task: TypingTask, type: TypingType): Int?
        fun onStart(task: TypingTask, type: TypingType): Int?
        fun onUpdate(text: String, task: TypingTask, type: TypingType): Int?
        fun onUpdate(task: TypingTask, type: TypingType): Int?
        fun onEnd(task: TypingTask, type: TypingType)
    }

    class TypingTask(
        @Volatile var baseCardMsg: BaseCardMsg,
        @Volatile var breakTime: Int = 0,
        @Volatile var feedTimeTotal: Int = 0,
        @Volatile var isUpdateCurrent: Boolean = false,
        @Volatile var typeSpeed: Float = 1.0f, // 打字机速度
        @Volatile var isMockStream: Boolean = false,
        @Volatile var current: Int = 0,
        @Volatile var isRunning: Boolean = false,
        @Volatile var isInterrupt: Boolean = false,
        @Volatile var typingListener: TypingListener? = null,
        @Volatile var contentText: String = "",
        @Volatile var contentEnd: Int = 0,
        @Volatile var isFinishChunk: Boolean = false,
        @Volatile var thinkText: String = "",
        @Volatile var thinkEnd: Int = -1,
        @Volatile var isThinkFinishChunk: Boolean = false,
        @Volatile var mpcRhythmController: MpcRhythmController = MpcRhythmController()
    ) {
        /**
         * Same order as the cursor: thinking first, then content.
         */
        val totalText: String
            get() = thinkText + contentText
        /**
         * maxOf drops a thinkEnd of -1: thinkEnd 40 and contentEnd 100 give 140, while thinkEnd -1
         * and contentEnd 100 give 100.
         */
        val totalEnd: Int
            get() = contentEnd + maxOf(thinkEnd, 0)

        /**
         * Copies each stream model's text into the thinking or content slot. The ends come from
         * the card's getTypingEnd for that type rather than from the text length. Without a
         * thinking model, thinkText and thinkEnd keep their defaults "" and -1.
         */
        fun syncStreamingTask(streamingTask: StreamingTask) {
            // A stopped task marks both streams finished, whatever each model's own status is.
            val isStopStatus = streamingTask.streamStatus == StreamStatus.STOP
            streamingTask.model.entries.forEach {
                val model = it.value
                if (model.isThinkingStream()) {
                    thinkText = model.totalText
                    thinkEnd = baseCardMsg.getTypingEnd(TypingType.THINKING)
                    isThinkFinishChunk = isStopStatus || model.streamStatus == StreamStatus.STOP
                } else {
                    contentText = model.totalText
                    contentEnd = baseCardMsg.getTypingEnd(TypingType.NORMAL)
                    isFinishChunk = isStopStatus || model.streamStatus == StreamStatus.STOP
                }
            }
        }

        /**
         * Runs once per task because isUpdateCurrent guards it. It moves the cursor to totalEnd,
         * so text the card already shows is not typed again, then replays start and end events so
         * the listener matches that position. Example: thinkEnd 30, contentEnd 0, thinking
         * finished gives current 30, thinking start and end, normal start, and no normal end.
         */
        fun updateCurrentAndPostInitEvent(handler: Handler, model: BaseIMViewModel?) {
            if (isUpdateCurrent) {
                return
            }
            isUpdateCurrent = true
            current = totalEnd
            var thinkFinishEvent = false
            var thinkStartEvent = false
            var normalStartEvent = false
            var normalFinishEvent = false
            // Thinking counts as started once some of it is already on screen.
            if (thinkEnd > 0 && current > 0) {
                thinkStartEvent = true
            }
            // Thinking is over when the cursor has reached its end and its stream stopped, so the
            // content phase starts here.
            if (current >= thinkEnd && isThinkFinishChunk && thinkEnd > 0) {
                thinkFinishEvent = true
                normalStartEvent = true
            }
            // Without a thinking stream, any text already shown means the content phase has begun.
            if (thinkEnd == -1 && current > 0) {
                normalStartEvent = true
            }
            // current was just set to totalEnd, so the first test always holds; the result depends
            // on isFinishChunk and on contentEnd being above zero.
            if (current >= contentEnd + maxOf(0, thinkEnd) && isFinishChunk && contentEnd > 0 && current > 0) {
                normalFinishEvent = true
            }
            // Posted as one block so the listener gets the events in phase order: thinking start,
            // thinking end, normal start, normal end.
            handler.post {
                if (thinkStartEvent) {
                    typingListener?.onStart(this, TypingType.THINKING)
                }
                if (thinkFinishEvent) {
                    typingListener?.onEnd(this, TypingType.THINKING)
                }
                if (normalStartEvent) {
                    typingListener?.onStart(this, TypingType.NORMAL)
                }
                if (normalFinishEvent) {
                    typingListener?.onEnd(this, TypingType.NORMAL)
                }
            }

            // Sent directly on the calling thread, not posted. typing_start is sent here only when
            // text is already shown; loopV2 sends it when typing begins at cursor 0.
            if (current > 0 && !isMockStream) {
                model?.chatTracker?.trackTypingEvent("typing_start", baseCardMsg)
            }
            if (normalFinishEvent && !isMockStream) {
                model?.chatTracker?.trackTypingEvent("typing_finish", baseCardMsg)
            }
        }
    }

    /**
     * @param baseCardMsg 消息
     */
    fun startTyping(
        baseCardMsg: BaseCardMsg,
        callback: ((TypingType, String) -> Int?),
        typeSpeed: Float,
        isMockStream: Boolean,
    ) {
        // One task per message UUID, the same key the fetch manager uses for its streaming tasks.
        val key = baseCardMsg.msgUUID()
        // Without a streaming task for this key no typing task is created; control falls to the
        // else branch.
        val chunkTask = viewModel?.fetchChunkManager?.streamingTasks?.get(key)
        ALog.i(TAG, "$key startTyping speed:$typeSpeed, isMockStream:$isMockStream")
        // Creates a task only when a stream exists and no task is stored yet; repeat calls for a
        // stored key take the else branch.
        if (chunkTask != null && !typingTaskMap.containsKey(key)) {
            ALog.i(TAG, "$key create task ${typingTaskMap}, chunk model=${chunkTask.model.entries}, is stop=${chunkTask.streamStatus == StreamStatus.STOP}")
            // Marks the message as Typing before any text is revealed; the loop's end posts
            // FinishTyping.
            viewModel?.streamManager?.putClientState(baseCardMsg,
                ClientMsgState(
                    status = ClientMsgStatus.Typing,
                )
            )
            val typingTask = TypingTask(baseCardMsg, typeSpeed = typeSpeed, isMockStream = isMockStream)
            // Stored before syncing so interruptTyping and repeat startTyping calls can find the
            // task immediately.
            typingTaskMap[key] = typingTask
            viewModel?.typingTaskData?.value = typingTask
            // Must run before updateCurrentAndPostInitEvent, which sets current from the ends
            // synced here.
            typingTask.syncStreamingTask(chunkTask)
            typingTask.updateCurrentAndPostInitEvent(mainHandler, viewModel)
            // A stopped stream already holds all its text, so no callback is hooked and the loop
            // below just types out the rest.
            if (chunkTask.streamStatus != StreamStatus.STOP) {
                chunkTask.streamingCallback = object : FetchChunkManager.StreamingCallback {
                    // Runs its work on Main, so field writes happen there while loopV2 reads them
                    // on Default.
                    override suspend fun onTaskChunk(streamingTask: StreamingTask?, streamingModel: SingleStreamingModel?) {
                        if (streamingModel == null) {
                            ALog.e(TAG, "onStreamingUpdate $key streamingModel is null")
                            return
                        }
                        withContext(Dispatchers.Main) {
                            ALog.i(
                                TAG,
                                "status:${streamingModel.streamStatus} key=${streamingModel.type} collect${streamingModel.currentString} total ${streamingModel.totalText} "
                            )
                            // The visible text is rebuilt as totalText plus the new chunk. The
                            // listener's onStart with the chunk returns the end to use; with no
                            // listener the end is the whole text length.
                            if (streamingModel.streamStatus == StreamStatus.STREAMING) {
                                // 记录 chunk 到达事件，用于 MPC 节奏控制
                                typingTask.mpcRhythmController.recordChunkArrival(streamingModel.currentString.length)
                                if (streamingModel.isThinkingStream()) {
                                    typingTask.thinkText = streamingModel.totalText + streamingModel.currentString
                                    typingTask.thinkEnd =
                                        typingTask.typingListener?.onStart(streamingModel.currentString, typingTask, TypingType.THINKING)
                                            ?: typingTask.thinkText.length
                                } else {
                                    typingTask.contentText = streamingModel.totalText + streamingModel.currentString
                                    typingTask.contentEnd =
                                        typingTask.typingListener?.onStart(streamingModel.currentString, typingTask, TypingType.NORMAL)
                                            ?: typingTask.contentText.length
                                }

                            } else if (streamingModel.streamStatus == StreamStatus.OVERWRITE) {
                                if (streamingModel.isThinkingStream()) {
                                    typingTask.thinkText = streamingModel.currentString
                                    typingTask.thinkEnd =
                                        typingTask.typingListener?.onUpdate(streamingModel.currentString, typingTask, TypingType.THINKING)
                                            ?: typingTask.thinkText.length
                                } else {
                                    typingTask.contentText = streamingModel.currentString
                                    typingTask.contentEnd =
                                        typingTask.typingListener?.onUpdate(streamingModel.currentString, typingTask, TypingType.NORMAL)
                                            ?: typingTask.contentText.length
                                }

                            } else if (streamingModel.streamStatus == StreamStatus.STOP) {
                                if (streamingModel.isThinkingStream()) {
                                    typingTask.isThinkFinishChunk = true
                                } else {
                                    typingTask.isFinishChunk = true
                                }
                                ALog.i(TAG, "chunk stop")
                            }
                            // Called for every chunk. If a loop is running this only counts the
                            // feed; otherwise it restarts a loop that had caught up and exited.
                            loopV2(typingTask)
                        }
                    }

                    // Hands the raw chunk to the card; a null chunk is passed as an empty string.
                    override suspend fun onModelChunk(streamingModel: SingleStreamingModel?, chunk: String?) {
                        if (streamingModel == null) {
                            ALog.e(TAG, "onStreamingUpdated $key streamingModel is null")
                            return
                        }
                        baseCardMsg.updateStreamingChunk(streamingModel, chunk.orEmpty())
                    }
                }
            }
            // Starts typing right away, whether or not the stream is still open.
            loopV2(typingTask)
        } else {
            ALog.i(TAG, "$key startTyping update msg return")
            // Does nothing when no task is stored, for example when startTyping ran before the
            // stream existed.
            typingTaskMap[key]?.apply {
                this.baseCardMsg = baseCardMsg
                this.typeSpeed = typeSpeed
            }
        }
    }

    /**
     * Only sets the flag. The loop exits at its next check and skips the onEnd and FinishTyping
     * posts. The shown code never clears the flag, so later loopV2 calls for this task stop at
     * once. An unknown UUID is ignored.
     */
    fun interruptTyping(msgUUID: String) {
        val task = typingTaskMap.get(msgUUID) ?: return
        task.isInterrupt = true
    }

    /**
     * 通过异步接口回调，返回当前index
     */
    private fun loopV2(typingTask: TypingTask) {
        // Each call counts as one feed. While a loop is running, the call only adds to
        // feedTimeTotal; otherwise it marks the task running and launches a new loop.
        ALog.i(TAG, "go loop start current is ${typingTask.current}, total is ${typingTask.totalEnd}")
        typingTask.feedTimeTotal++
        if (typingTask.isRunning) {
            ALog.i(TAG, "go loop return running")
            return
        }
        typingTask.isRunning = true
        // 计算当前 task 打字机推进的速度
        viewModel?.viewModelScope?.safeLaunch(Dispatchers.Default) {
            // The first step waits one default interval; lastStep 1 seeds the MPC controller's
            // previous beat.
            var nextDelay = settings.typingDefaultInterval
            var lastStep = 1
            delay(nextDelay.toLong())
            // Exits when the task is interrupted or the cursor has caught up with totalEnd. Chunks
            // raise totalEnd later, and loopV2 then starts a new loop.
            while (true) {
                // 打字机被阻断
                if (typingTask.isInterrupt) {
                    ALog.i(TAG, "go loop break interrupt")
                    break
                }
                // 打字机任务已经消费完毕
                if (typingTask.current >= typingTask.totalEnd) {
                    ALog.i(TAG, "go loop break end cursor")
                    break
                }

                // 思考结束
                if (typingTask.isThinkFinishChunk && typingTask.current == typingTask.thinkEnd) {
                    // Fires only on the iteration that starts exactly at thinkEnd after the
                    // thinking stream stopped. A step that jumps past thinkEnd skips this event.
                    ALog.i(TAG, "typing think content end.")
                    mainHandler.post {
                        typingTask.typingListener?.onEnd(typingTask, TypingType.THINKING)
                    }
                }


                // 计算下一个游标位置（MPC 模式由节奏控制器决定步长）
                val nextCurrent: Int
                var isTypingThinkMode: Boolean
                var isTypingNormalStart: Boolean
                var isMpcMode = false
                var mpcTime = 0f

                // MPC mode needs both the setting and the experiment. Its stream status follows
                // only the content finish flag, not the thinking one.
                if (settings.enableMpcTyping && ImRenderOptExperiment.getImRenderMode() == TypingMode.MPC) {
                    // MPC 节奏控制模式：由节奏控制器决定步长与间隔
                    val streamStatus = if (typingTask.isFinishChunk) {
                        TypingStreamStatus.Stop
                    } else {
                        TypingStreamStatus.Streaming
                    }
                    // Passes the previous step and delay so the controller can pace the next beat
                    // from them.
                    val lastBeat = ITypingRhythmController.Beat(lastStep, nextDelay.toLong())
                    val beat = typingTask.mpcRhythmController.nextBeat(
                        current = typingTask.current,
                        end = typingTask.totalEnd,
                        lastBeat = lastBeat,
                        streamStatus = streamStatus
                    )

                    var step = beat.step
                    mpcTime = beat.time.toFloat()
                    isMpcMode = true

                    // flush 逻辑：在特定场景下一次性输出全部内容
                    val chatScene = viewModel?.let { getChatScene(it) }
                    val isFlushCheckChatScene = chatScene != null && (
                        ChatSceneUtils.isCorrectionScene(chatScene) ||
                        ChatSceneUtils.isWholePageSearchScene(chatScene) ||
                        ChatSceneUtils.isSinglePageSearchScene(chatScene)
                    )
                    // Same flush rule as nextCursor: in correction and page-search scenes, for
                    // real streams with flush enabled, the whole remainder is shown in one step.
                    if (isFlushCheckChatScene && !typingTask.isMockStream && settings.flushEnable
                        && ((typingTask.thinkEnd == -1 && isFastStreamFlushStrategy)
                                || (typingTask.thinkEnd != -1 && isDeepStreamFlushStrategy))
                    ) {
                        step = typingTask.totalEnd - typingTask.current
                    }
                    // Clamped to totalEnd, and lastStep records the real advance: current 95, step
                    // 10 and totalEnd 100 give nextCurrent 100 and lastStep 5.
                    nextCurrent = minOf(typingTask.current + step, typingTask.totalEnd)
                    lastStep = nextCurrent - typingTask.current
                    // With thinkEnd 40, nextCurrent 40 is still thinking and 41 is content. With
                    // thinkEnd -1, this is false for any cursor of 0 or more.
                    isTypingThinkMode = nextCurrent <= typingTask.thinkEnd
                    // Content begins at the thinking boundary, or at cursor 0 when there is no
                    // thinking stream.
                    isTypingNormalStart = (typingTask.thinkEnd > 0 && typingTask.current == typingTask.thinkEnd)
                                        || (typingTask.thinkEnd == -1 && typingTask.current == 0)
                } else {
                    // 非 MPC 模式：由 nextCursor 计算下一个游标
                    nextCurrent = nextCursor(typingTask)
                    // nextCurrent never passes totalEnd; see nextCursor.
                    lastStep = nextCurrent - typingTask.current
                    isTypingThinkMode = nextCurrent <= typingTask.thinkEnd
                    isTypingNormalStart =
                        (typingTask.thinkEnd > 0 && typingTask.current == typingTask.thinkEnd)
                                || (typingTask.thinkEnd == -1 && typingTask.current == 0)
                }

                // 思考阶段开始标记
                if (isTypingThinkMode && typingTask.current == 0) {
                    // Thinking start is signalled only from cursor 0. A positive return revises
                    // thinkEnd on the main thread, so the loop sees the new value in a later
                    // iteration.
                    ALog.i(TAG, "typing think content start.")
                    mainHandler.post {
                        val thinkStartIndex = typingTask.typingListener?.onStart(typingTask, TypingType.THINKING) ?: -1
                        if (thinkStartIndex > 0) {
                            typingTask.thinkEnd = thinkStartIndex
                        }
                    }
                } else if (isTypingNormalStart) {
                    // A positive return revises contentEnd, and the loop sees it in a later
                    // iteration.
                    ALog.i(TAG, "typing normal content start.")
                    mainHandler.post {
                        val normalStartIndex = typingTask.typingListener?.onStart(typingTask, TypingType.NORMAL) ?: -1
                        if (normalStartIndex > 0) {
                            typingTask.contentEnd = normalStartIndex
                        }
                    }
                }

                // 首字打印事件
                if (typingTask.current == 0 && !typingTask.isMockStream) {
                    // Covers tasks that start from nothing; updateCurrentAndPostInitEvent covers
                    // tasks that resume from a shown position.
                    viewModel?.chatTracker?.trackTypingEvent("typing_start", typingTask.baseCardMsg)
                }

                ALog.i(TAG, "typing ${if (isTypingThinkMode) "think" else "normal"} content update.")
                // 提交 UI 回传事件
                val typingInterval: Float
                // The phase decides both which listener update is posted and which fixed interval
                // is used when no other pacing applies.
                if (isTypingThinkMode) {
                    // 思考
                    mainHandler.post {
                        // Posted before current moves to nextCurrent below; the listener reads the
                        // task fields at the moment the post runs on the main thread.
                        val thinkIndex = typingTask.typingListener?.onUpdate(typingTask, TypingType.THINKING) ?: -1
                        if (thinkIndex > 0) {
                            typingTask.thinkEnd = thinkIndex
                        }
                    }
                    typingInterval = settings.typingThinkInterval
                } else {
                    // 普通
                    mainHandler.post {
                        val normalIndex = typingTask.typingListener?.onUpdate(typingTask, TypingType.NORMAL) ?: -1
                        if (normalIndex > 0) {
                            typingTask.contentEnd = normalIndex
                        }
                    }
                    typingInterval = settings.typingDefaultInterval
                }
                // Only the loop moves the cursor, apart from the one-time jump in
                // updateCurrentAndPostInitEvent.
                typingTask.current = nextCurrent

                // 调试日志
                val service: IService? = d.a(AppInfoService::class.java)
                if (service == null) {
                    val errorMessage = "Fail to get service: " + AppInfoService::class.java.name
                    Logger.e("ServiceManagerWrapper", errorMessage)
                    f_2.a(errorMessage)
                }
                val appInfoService = service as AppInfoService?
                if (appInfoService != null && (appInfoService.isApkDebuggable() || appInfoService.isLocal())) {
                    Logger.debug(TAG, "current cursor ${nextCurrent}. task is ${typingTask.hashCode()}")
                }

                // 计算下一次任务执行的间隔
                if (isMpcMode) {
                    // MPC 模式：使用节奏控制器返回的时间
                    ALog.d(TAG, "mpc time is $mpcTime, speed is ${typingTask.typeSpeed}")
                    // The delay comes from the rhythm controller's beat time.
                    nextDelay = mpcTime
                } else if (typingTask.typeSpeed != 1.0f) {
                    // 速度不为 1 时按剩余长度调整间隔
                    nextDelay = calculateNextDelay(typingTask.current, typingTask.totalEnd, nextDelay, typingTask.isFinishChunk, typingTask.typeSpeed)
                    // Uses the cursor that was just advanced, so the remaining count excludes the
                    // characters typed in this step.
                    ALog.d(TAG, "nextDelay1 is $nextDelay, speed is ${typingTask.typeSpeed}")
                } else {
                    ALog.d(TAG, "nextDelay2 is $typingInterval, speed is ${typingTask.typeSpeed}")
                    // At speed 1 outside MPC the delay is the fixed interval for the current
                    // phase, thinking or normal.
                    nextDelay = typingInterval
                }

                // 通过协程设置定时
                delay(nextDelay.toLong())
            }
            // Cleared so the next loopV2 call can launch a new loop.
            typingTask.isRunning = false
            // The loop stopped with the stream still open, because it caught up, and waits for
            // the next chunk; an interrupted task never finishes, its card keeps the interrupt.
            if (!typingTask.isFinishChunk || typingTask.isInterrupt) {
                ALog.i(TAG, "go loop return unfinish")
                // Interrupted exits also add to breakTime, though such a task never reaches the
                // finish below.
                typingTask.breakTime++
                return@safeLaunch
            }
            // feedTimeTotal is at least 1 here, because loopV2 counts the call before launching.
            // For example, 3 stalls over 12 feeds give 0.25.
            val rate = (typingTask.breakTime.toFloat() / typingTask.feedTimeTotal)
            ALog.i(TAG, "go loop finish ${typingTask.breakTime.toFloat() / typingTask.feedTimeTotal}")
            // 所有流回传完毕，执行被阻断的打字机
            mainHandler.post {
                // Runs only after the content stream finished and the cursor reached totalEnd.
                ALog.i(TAG, "typing normal content end.")
                typingTask.typingListener?.onEnd(typingTask, TypingType.NORMAL)
                // Captured before the flag is cleared, so FinishTyping still reports whether the
                // card was mock streaming.
                val isMockStreaming = typingTask.baseCardMsg.isMockStreaming
                if (typingTask.baseCardMsg.isMockStreaming) {
                    typingTask.baseCardMsg.isMockStreaming = false
                    typingTask.baseCardMsg.transferEntity = TransferEntity(TransferType.NonStreaming, null)
                }
                // Mock streams send no typing_finish; real ones send the total text length and the
                // stall rate.
                if (!typingTask.isMockStream) {
                    viewModel?.chatTracker?.trackTypingEvent("typing_finish", typingTask.baseCardMsg, typingTask.totalText.length, false, rate)
                }
                viewModel?.streamManager?.putClientState(typingTask.baseCardMsg,
                    ClientMsgState(
                        status = ClientMsgStatus.FinishTyping,
                        isTyping = isMockStreaming
                    )
                )
            }
        }
    }

    /**
     * 通过消息接收速度
     * typingTask 任务的当前信息
     */
    fun calculateNextDelay(current: Int, totalEnd: Int, lastDelayTime: Float, isFinishChunk: Boolean, typeSpeed: Float): Float {
        // 默认值
        var nextDelay = settings.typingDefaultInterval
        // Counts characters after the next one: current 10 and totalEnd 50 give 39.
        val remaining = totalEnd - (current + 1)  // 剩余待打字数量

        // A finished stream or a cursor at the end uses the default interval divided by speed: 50
        // at speed 2 gives 25.
        if (remaining < 0 || isFinishChunk) {
            ALog.d(TAG, "nextDelay end return default")
            return nextDelay / typeSpeed
        }

        // Only the lower bound is scaled by typeSpeed; the upper bound stays as configured.
        val maxInterval = settings.typingMaxInterval
        val minInterval = settings.typingMinInterval / typeSpeed

        // 配置参数
        val b = settings.typingBalanceDistance     // 追赶控制参数
        // b is the backlog at which the delay stays the same; a scales how strongly the distance
        // from b changes it.
        val a = settings.typingAcceleration      // 加速泛函参数

        // 计算本步加速度（算子 a(n)）
        val acceleration = a * (remaining - b)
        // 根据动力学方程更新 delay：delay' = delay / (1 + a * delay^2)
        var updatedDelay = lastDelayTime / (1 + acceleration * lastDelayTime * lastDelayTime)
        // A backlog above b shortens the delay. With a 0.0001, b 20, remaining 70 and a last delay
        // of 40: acceleration is 0.005, the denominator is 1 + 0.005·1600 = 9, and the delay is
        // about 4.44. A backlog below b lengthens it. A zero denominator gives an infinite float,
        // which the clamp limits to the maximum.
        ALog.d(TAG, "acceleration is $acceleration result is $updatedDelay")

        // 异常检测：若 updatedDelay 为负，则取最大间隔
        if (updatedDelay < 0) {
            // The result turns negative when the denominator does: with remaining 10 instead,
            // acceleration is -0.001, the denominator is 1 - 1.6 = -0.6, and the delay is about
            // -66.7, so the maximum is used.
            updatedDelay = maxInterval
        }

        // 限制 delay 在预设的上下限内
        updatedDelay = updatedDelay.coerceAtLeast(minInterval).coerceAtMost(maxInterval)

        // The lower bound is applied first, so if the scaled minimum exceeds the maximum the
        // result is the maximum.
        nextDelay = updatedDelay

        return nextDelay
    }

    override fun reset() {
        // A view model cleared before its conversation opened never set this holder's view model.
        runCatching { viewModel }.getOrNull()?.chatTracker?.stopTypingFps()
        // Listeners are detached first, so any loop still running calls a null listener and does
        // nothing.
        typingTaskMap.entries.forEach {
            it.value.typingListener = null
        }
        // After this, startTyping creates a fresh task for every message again.
        typingTaskMap.clear()
        // Drops queued listener posts, including pending end events and FinishTyping updates.
        mainHandler.removeCallbacksAndMessages(null)
    }

    companion object {
        private const val TAG = "BaseIMViewModel_TypeWriterManager"
    }

    /**
     * Gives the non-MPC next cursor. In correction and page-search scenes it jumps to the end when
     * flush applies and otherwise moves one character; elsewhere it moves two characters.
     */
    private fun nextCursor(
        task: TypingTask,
    ): Int {
        // 特定场景下命中 flush 时一次性上屏
        val chatScene = viewModel?.let { chatScene -> getChatScene(chatScene) }
        return if (chatScene != null && (
                ChatSceneUtils.isCorrectionScene(chatScene) || ChatSceneUtils.isWholePageSearchScene(
                    chatScene
                ) || ChatSceneUtils.isSinglePageSearchScene(chatScene)
            )
        ) {
            // The fast strategy applies to messages without thinking, the deep strategy to
            // messages with thinking; mock streams are never flushed.
            if (!task.isMockStream && settings.flushEnable && ((task.thinkEnd == -1 && isFastStreamFlushStrategy) ||
                        (task.thinkEnd != -1 && isDeepStreamFlushStrategy))) {
                ALog.e(
                    TAG,
                    "命中flush,isMock:${task.isMockStream},chatScene:${ chatScene }"
                            +",isFastStreamFlushStrategy:${isFastStreamFlushStrategy},isDeepStreamFlushStrategy:${isDeepStreamFlushStrategy}"
                )
                // Shows everything received so far in one step.
                task.totalEnd
            } else {
                ALog.e(
                    TAG,
                    "未命中flush,isMock:${task.isMockStream},chatScene:${ chatScene }"
                            +",isFastStreamFlushStrategy:${isFastStreamFlushStrategy},isDeepStreamFlushStrategy:${isDeepStreamFlushStrategy}"
                )
                // Needs no clamp: the loop calls this only while current < totalEnd, so current +
                // 1 never passes totalEnd.
                task.current + 1
            }
        } else {
            // Clamped because two characters can overshoot: current 99 and totalEnd 100 give 100.
            minOf(task.current + 2, task.totalEnd)
        }
    }

}
