/*
 * Drives text-to-speech playback. startTtsInternal registers a task with TtsManager and attaches a
 * callback. That callback splits incoming audio into player-sized chunks on audioChunks, while a
 * loop on a single-thread executor takes the chunks and writes them to the audio player. Playback
 * ends in one of two ways: a TTS_END or failure event sets streamEnded and the queue drains, or a
 * cancel sets cancelled, bumps cancelGeneration and offers an empty chunk to wake a blocked
 * take(). The loop runs on the executor thread, while start and cancel are synchronized on the
 * instance, and the two sides share volatile fields such as finalPlayingMsgId and
 * finalPlayingTaskId.
 */
package com.valreria.audio.flow

import com.google.gson.Gson
import com.valreria.audio.audiov3.AudioRegistry
import com.valreria.audio.audiov3.audio.AudioPlayer as DefaultAudioPlayer
import com.valreria.audio.audiov3.audio.player.AudioPlayer
import com.valreria.audio.audiov3.audio.player.AudioPlayerErrorEnum
import com.valreria.audio.audiov3.audio.player.AudioPlayerListener
import com.valreria.audio.audiov3.audio.player.AudioPlayerState
import com.valreria.audio.audiov3.config.settings.basic.BasicAudioSettings
import com.valreria.audio.audiov3.config.task.LegacyAudioTaskConfig
import com.valreria.audio.audiov3.config.task.sami.tts.SamiTtsConfig
import com.valreria.audio.audiov3.log.AudioLog
import com.valreria.audio.audiov3.reporter.lagging.PlaybackReportHelper
import com.valreria.audio.audiov3.reporter.tts.TtsStep
import com.valreria.audio.audiov3.task.TtsManager
import com.valreria.audio.audiov3.task.tts.TtsEventEnum
import com.valreria.audio.audiov3.task.tts.TtsFinishPlayingType
import com.valreria.audio.audiov3.task.tts.TtsLifeState
import com.valreria.audio.audiov3.task.tts.TtsListener
import com.valreria.audio.audiov3.task.tts.TtsState
import com.valreria.audio.audiov3.task.tts.TtsStopType
import com.valreria.audio.audiov3.task.tts.TtsStreamType
import com.valreria.audio.audiov3.task.tts.TtsType
import com.valreria.audio.audiov3.tracing.TtsTracer
import com.valreria.audio.background.AppBackgroundChecker
import com.valreria.audio.cache.TtsCacheManager
import com.valreria.audio.cache.TtsEventFlows
import com.valreria.audio.tts.lag.TtsLagTraceHelper
import com.valreria.audio.tts.reporter.TtsReporter
import com.valreria.audio.timing.trace.SpeechTimingRecorder
import com.valreria.audio.timing.trace.TracerRegistry
import com.valreria.audio.helper.AudioExecutors
import com.valreria.audio.settings.strategy.AudioPlayWatcherStrategy
import com.valreria.audio.settings.strategy.TtsTimeoutStrategy
import com.valreria.audio.tts.PlayStateEnum
import com.valreria.audio.tts.PlayStateListener
import java.util.concurrent.ConcurrentLinkedQueue
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicBoolean

/**
 * Holds the playback state of one client; subclasses can change logTag through its protected
 * setter.
 */
abstract class FlowTtsClient {
    /**
     * Receives every play-state change from changeAudioPlayState, the result when playback
     * completes in tryPlay, and the played duration when a cancel stops a started playback.
     */
    var ttsCallback: PlayStateListener? = null
    /**
     * Replaced with a new TtsReporter on each startTtsInternal, so step events always go to the
     * most recently started task; steps opened there are closed in tryPlay, stopAudioPlay and the
     * task callback.
     */
    var traceReporter: TtsReporter? = null
    /**
     * Called by interruptTts with the reason, before the cancellation runs.
     */
    var onInterruptListener: ((String) -> Unit)? = null
    /**
     * Invoked from stopAudioPlay only when the player was not already STOPPED.
     */
    var onStopListener: (() -> Unit)? = null
    /**
     * Set true by TTS_END and failure events and reset to false by startTtsInternal and
     * resetAndStop; the play loop finishes normally only when this is true, the queue is empty and
     * the player is playing.
     */
    var streamEnded = false

    @Volatile
    private var pendingText: String? = null

    /**
     * The msgId reported to ttsCallback.onTtsResult when playback completes on its own.
     */
    @Volatile
    private var playedMsgId: String? = null

    /**
     * Lets startTtsInternal ignore a second start for the same non-empty msgId; stopAudioPlay
     * clears it, so the same msgId can start again after a stop.
     */
    @Volatile
    private var curPlayingMsgId: String? = null

    /**
     * Set when the first non-empty chunk starts playing; resumeAudioPlay needs it non-empty,
     * stopAudioPlay reports a play end only when it is set, and reportPlayEnd clears it.
     */
    @Volatile
    private var finalPlayingMsgId: String? = null

    /**
     * Set together with finalPlayingMsgId and cleared with it; pause and resume use it to find the
     * task whose listener is notified.
     */
    @Volatile
    private var finalPlayingTaskId: String? = null
    /**
     * The msgId of the latest tryPlay call, compared with finalPlayingMsgId in the loop's exit
     * check and cleared by stopAudioPlay.
     */
    private var tryPlayMsgId: String? = null

    /**
     * Set by every cancel and reset only by the next startTtsInternal; while it is true, any play
     * loop stops at its next pass.
     */
    @Volatile
    private var cancelled = false

    /** Bumped by each cancel; a play loop submitted before it stops even if cancelled was reset. */
    @Volatile
    private var cancelGeneration = 0
    /**
     * Taken from streaming2 in startTtsInternal and passed to ttsCallback.onTtsResult;
     * startTtsInternal's autoPlay parameter shadows this field.
     */
    private var autoPlay = false
    /**
     * Set only by cancelTts, so an interruptTts reuses whatever value the last cancelTts left.
     */
    private var reportCancel = false
    /**
     * While false, restartTimer and onTimerTimeout return at once, so no timeout is posted or
     * handled.
     */
    private var timerEnabled = false

    var logTag = "FlowTtsClient"
        protected set
    /**
     * Sample rate passed to the player configuration built by audioBufferLazy.
     */
    val sampleRate = 24000
    /**
     * Supplies the delay for restartTimer; setTimeoutConfig replaces it only with a positive
     * duration.
     */
    private var timeoutConfig = TtsTimeoutStrategy()
    private var bufferSettings = AudioPlayWatcherStrategy()
    /**
     * Starts as the default implementation; a player passed to a start replaces it for that task
     * and for every later task that passes none.
     */
    var audioPlayer: AudioPlayer = DefaultAudioPlayer()
    /**
     * Ids of tasks started and not yet removed; a cancel of all tasks and the timeout walk this
     * queue to cancel or remove them.
     */
    private var pendingTaskIds = ConcurrentLinkedQueue<String>()
    /**
     * Extra listeners that playerListener forwards every player state change and error to.
     */
    var playerListeners = ConcurrentLinkedQueue<AudioPlayerListener>()
    /**
     * Unbounded queue filled by onAudioData and drained by the play loop; zero-length arrays are
     * wake-up markers offered by cancels and end events, and the loop writes them to the player
     * like any chunk.
     */
    val audioChunks = LinkedBlockingQueue<ByteArray>()
    /**
     * Written by changeAudioPlayState; the play loop reads it at the top of each pass to stop on
     * PAUSED.
     */
    var playState = PlayStateEnum.PLAY_STATE_STOPPED
    /**
     * Reset to false by each start; the loop's compareAndSet lets the first-play block run once
     * per start, so a loop resubmitted by resume skips it.
     */
    private val playStarted = AtomicBoolean(false)
    private var timeoutTask: Runnable? = Runnable { this.onTimerTimeout() }
    /**
     * -1 means playback has not yet started; set at the first played chunk, used by stopAudioPlay
     * to compute the played duration, and reset there.
     */
    private var playStartTime: Long = -1
    private var playDuration: Long = -1
    /**
     * Built on the first use of playerConfig, in initAudioPlayer, and then shared by every later
     * player configuration.
     */
    private val audioBufferLazy = lazy {
        AudioPlayerConfig(sampleRate, 4, 2)
    }
    private val playerConfig: BasicAudioSettings by audioBufferLazy
    /**
     * One thread with an unbounded queue: loops submitted by successive tryPlay calls run strictly
     * one after another, so a new loop starts only after the previous one has exited.
     */
    private val executor = ThreadPoolExecutor(1, 1, 0L, TimeUnit.MILLISECONDS, LinkedBlockingQueue())
    /**
     * Maps player PAUSED and STOPPED to the matching play states; other player states are only
     * logged and forwarded.
     */
    private val playerListener = object : AudioPlayerListener {
        override fun onStateChanged(state: AudioPlayerState) {
            AudioLog.d(logTag, "onAudioPlayer StateChange state:$state")
            playerListeners.forEach { listener ->
                listener.onStateChanged(state)
            }

            when (state) {
                AudioPlayerState.PAUSED -> {
                    changeAudioPlayState(PlayStateEnum.PLAY_STATE_PAUSED)
                }

                AudioPlayerState.STOPPED -> {
                    changeAudioPlayState(PlayStateEnum.PLAY_STATE_STOPPED)
                }

                else -> {}
            }
        }

        // Reports FAIL to ttsCallback (stored as STOPPED by changeAudioPlayState), fails the
        // play-time step, then forwards the error code.
        override fun onError(code: AudioPlayerErrorEnum) {
            AudioLog.d(logTag, "onAudioPlayer Failed code:$code")
            changeAudioPlayState(PlayStateEnum.PLAY_STATE_FAIL)
            traceReporter?.stepFail(
                TtsStep.STEP_TTS_PLAYER_PLAY_TIME.traceName,
                null,
                code.code,
                code.massage
            )
            playerListeners.forEach { listener ->
                listener.onError(code)
            }
        }
    }

    /**
     * Runs when no audio or chat event has restarted the timer within the timeout; cancels every
     * task and asks TtsManager to cancel each pending one.
     */
    private fun onTimerTimeout() {
        if (!timerEnabled) return
        AudioLog.d(logTag, "scheduleTimerTask tts audio data interval timeout")
        traceReporter?.event(TtsStep.STEP_TTS_TIMEOUT.traceName, null)
        interruptTts("timeout")
        pendingTaskIds.forEach { taskId ->
            TtsManager.cancelTask(taskId)
        }
    }

    /**
     * Starts a non-stream task: the config is built with streaming true, the streaming argument
     * only sets the autoPlay field, and the null stream type makes registerTask call
     * TtsManager.stopTask right after starting.
     */
    fun startTts(
        taskId: String,
        text: String? = null,
        postProcessText: String? = null,
        speakerStyleId: String?,
        player: AudioPlayer? = null,
        msgId: String? = null,
        extraInfo: String? = "",
        ext: Map<String, String>? = null,
        listener: TtsListener? = null,
        voiceType: String? = "",
        speed: Float = 0.0f,
        pitch: Int = 0,
        streaming: Boolean = false
    ) {
        startTtsInternal(
            taskId,
            text,
            msgId,
            true,
            speakerStyleId = speakerStyleId,
            modelName = null,
            autoPlay = true,
            ext = ext,
            extraInfo = extraInfo,
            player = player,
            postProcessText = postProcessText,
            ttsStreamType = null,
            listener = listener,
            voiceType = voiceType,
            speed = speed,
            pitch = pitch,
            streaming2 = streaming
        )
    }

    /**
     * START sets up a new task as startTts does; APPEND and END only pass postProcessText to the
     * existing task through TtsManager.startStream; other types are ignored.
     */
    fun startTtsStream(
        taskId: String,
        text: String? = null,
        postProcessText: String? = null,
        speakerStyleId: String?,
        ttsStreamType: TtsStreamType,
        player: AudioPlayer? = null,
        msgId: String? = null,
        extraInfo: String? = "",
        ext: Map<String, String>? = null,
        listener: TtsListener? = null
    ) {
        when (ttsStreamType) {
            TtsStreamType.START -> {
                startTtsInternal(
                    taskId,
                    text,
                    msgId,
                    true,
                    speakerStyleId = speakerStyleId,
                    modelName = null,
                    autoPlay = true,
                    ext = ext,
                    extraInfo = extraInfo,
                    player = player,
                    postProcessText = postProcessText,
                    ttsStreamType = ttsStreamType,
                    listener = listener,
                    voiceType = "",
                    speed = 0.0f,
                    pitch = 0,
                    streaming2 = false
                )
            }

            TtsStreamType.APPEND -> {
                TtsManager.startStream(taskId, ttsStreamType, postProcessText)
            }

            TtsStreamType.END -> {
                TtsManager.startStream(taskId, ttsStreamType, postProcessText)
            }

            else -> {}
        }
    }

    /**
     * Registers the task, prepares the tracer, reporter and player, resets per-task state, then
     * submits the play loop; it is synchronized with cancelTtsAndAudioPlay so a start and a cancel
     * do not interleave.
     */
    @Synchronized
    private fun startTtsInternal(
        taskId: String,
        text: String?,
        msgId: String?,
        streaming: Boolean,
        speakerStyleId: String?,
        modelName: String?,
        autoPlay: Boolean,
        ext: Map<String, String>?,
        extraInfo: String?,
        player: AudioPlayer?,
        postProcessText: String?,
        ttsStreamType: TtsStreamType?,
        listener: TtsListener?,
        voiceType: String?,
        speed: Float,
        pitch: Int,
        streaming2: Boolean
    ) {
        AudioLog.d(
            logTag,
            "[TTS] startTts taskId: $taskId, msgId: $msgId, curPlayingMsgId: $curPlayingMsgId, speakerStyleId: $speakerStyleId, ext:$ext"
        )
        // A repeated start for the message already playing is dropped without touching the current
        // task; a null or empty msgId never matches.
        if (!msgId.isNullOrEmpty() && msgId == curPlayingMsgId) {
            AudioLog.i(
                logTag,
                "[TTS][CURRENT_MSG_IS_PLAYING] startTts taskId: $taskId, curPlayingMsgId: $curPlayingMsgId"
            )
            return
        }
        TtsCacheManager.registerListener()
        curPlayingMsgId = msgId
        this.autoPlay = streaming2
        // Uses the tracer already bound to taskId; otherwise a temporary tracer is registered
        // under msgId (or "" when null) and then rebound to taskId on the next line.
        val tracer = TracerRegistry.getTracer(taskId) ?: TtsTracer.create().apply {
            isTempTracer = true
            TracerRegistry.registerTracer(msgId ?: "", this)
        }
        TracerRegistry.rebindTracer(msgId ?: "", taskId)
        tracer.setExtras(ext, extraInfo)
        tracer.setTaskInfo(
            taskId,
            text,
            msgId,
            ext?.get("bot_id"),
            speakerStyleId,
            ttsStreamType
        )
        pendingTaskIds.add(taskId)
        // Replaces the reporter of any earlier task; missing speaker, model or bot_id values
        // become empty strings.
        this.traceReporter =
            TtsReporter(taskId, speakerStyleId ?: "", modelName ?: "", msgId, ext?.get("bot_id") ?: "")
        TtsLagTraceHelper.setTaskInfo(taskId, speakerStyleId)
        traceReporter?.start(null)
        traceReporter?.stepStart(TtsStep.STEP_TTS_PRE_SUB_TO_TEXT_SHOW.traceName, null)
        traceReporter?.stepStart(TtsStep.STEP_TTS_GET_FIRST_AUDIO_DATA.traceName, null)
        traceReporter?.stepStart(TtsStep.STEP_TTS_CREATE_HANDLER.traceName, null)
        // The tracer is told whether this is a text task, i.e. whether postProcessText is
        // non-empty.
        tracer.start(!postProcessText.isNullOrEmpty())
        // The autoPlay parameter, true from both callers, is passed on as isPlayGreetingMessage.
        registerTask(
            taskId,
            text,
            msgId,
            streaming,
            speakerStyleId,
            autoPlay,
            ext,
            extraInfo,
            postProcessText,
            ttsStreamType,
            listener,
            voiceType,
            speed,
            pitch,
            tracer
        )
        traceReporter?.stepEnd(TtsStep.STEP_TTS_CREATE_HANDLER.traceName, null)
        // The player is configured and started before any chunk can reach it, since playTask below
        // is what submits the loop.
        initAudioPlayer(player, tracer)
        audioPlayer.setTracer(tracer)
        // These resets must come before playTask: a cancelled flag or streamEnded left true from
        // the previous task would make the new loop exit at once.
        playStarted.set(false)
        playedMsgId = msgId
        pendingText = text
        cancelled = false
        streamEnded = false
        playDuration = -1
        restartTimer()
        changeAudioPlayState(PlayStateEnum.PLAY_STATE_PREPARE)
        playTask(taskId, msgId)
        // Tells TtsManager the player's buffer size for this task.
        TtsManager.setVolume(taskId, audioPlayer.getBufferSize())
    }

    /**
     * Submits a play loop for taskId, remembering msgId as tryPlayMsgId and the current
     * cancelGeneration.
     */
    private fun tryPlay(taskId: String, msgId: String?) {
        AudioLog.d(logTag, "[TTS] tryPlay taskId:$taskId")
        tryPlayMsgId = msgId
        // Captured at submission, so a cancel that happens while this loop is still queued behind
        // another makes it exit on its first pass.
        val generation = cancelGeneration
        executor.submit {
            // Feeds queued chunks to the player until it is paused, cancelled or the whole stream has been played
            while (true) {
                // A pause exits the loop and leaves queued chunks in place; resumeAudioPlay
                // submits a new loop to continue from them.
                if (playState == PlayStateEnum.PLAY_STATE_PAUSED) {
                    AudioLog.d(
                        logTag,
                        "[TTS] tryPlay pause taskId=$finalPlayingTaskId msgId=$finalPlayingMsgId"
                    )
                    break
                }
                if (generation != cancelGeneration) {
                    AudioLog.d(logTag, "[TTS] tryPlay taskId:$taskId msgId=$msgId ended by a later cancel")
                    break
                }
                // Once the stream has ended and the queue is drained, or the task is cancelled (a
                // loop queued by a resume may start after the cancel's wake-up chunk was taken), the
                // loop yields null instead of calling take(), which would otherwise block forever
                // with no producer left and later play the next task's audio as this task.
                val byteArrays: ByteArray? = if (cancelled || streamEnded && audioChunks.size == 0) {
                    null
                } else {
                    audioChunks.take()
                }
                // The loop stops when cancelled, or when the lifecycle check fails and the message
                // that reached playing is not this loop's message; && binds tighter than ||. The
                // queue is cleared so stale audio is not played later.
                if (cancelled || !AppBackgroundChecker.checkTtsLifecycle(null) && finalPlayingMsgId != tryPlayMsgId) {
                    AudioLog.d(logTag, "[TTS] tryPlay taskId:$taskId msgId=$msgId needCancel=$cancelled")
                    audioChunks.clear()
                    break
                }
                // Runs once per start, on the first non-empty chunk: marks playing, records which
                // message and task reached the player, and closes the first-audio steps.
                if (byteArrays != null && byteArrays.isNotEmpty() && playStarted.compareAndSet(false, true)) {
                    // Acquired here and released only when the loop completes normally.
                    AudioRegistry.playbackGuard?.acquire("TTS_PLAY")
                    changeAudioPlayState(PlayStateEnum.PLAY_STATE_PLAYING)
                    finalPlayingMsgId = tryPlayMsgId
                    finalPlayingTaskId = taskId
                    // When the helper does not list tryPlayMsgId, the STEP_TTS_TO_AUDIO_PLAY step
                    // starts here and ends a few lines below.
                    if (!TtsMobHelper.isListed(tryPlayMsgId)) {
                        traceReporter?.stepStart(TtsStep.STEP_TTS_TO_AUDIO_PLAY.traceName, null)
                        SpeechTimingRecorder.startTts(msgId ?: "", "tryPlay")
                    }
                    TtsManager.getListener(taskId)?.onLifeStateChange(TtsLifeState.TTS_START_PLAYING, taskId)
                    // Only the first play after a stop sets the start time, because stopAudioPlay
                    // resets it to -1.
                    if (playStartTime == -1L) {
                        playStartTime = System.currentTimeMillis()
                        val tracer3 = TracerRegistry.getTracer(taskId)
                        tracer3?.markBufferStart()
                        TtsLagTraceHelper.markStart()
                    }
                    SpeechTimingRecorder.onTtsPlay(msgId ?: "")
                    traceReporter?.stepEnd(TtsStep.STEP_TTS_TO_AUDIO_PLAY.traceName, null)
                    traceReporter?.stepEnd(TtsStep.STEP_TTS_GET_FIRST_AUDIO_DATA.traceName, null)
                    AudioLog.i(
                        logTag,
                        "[TTS] reportStepSuccess STEP_TTS_TO_AUDIO_PLAY tryPlayMsgId=$tryPlayMsgId"
                    )
                    // Closes the span from the chat's first package to the first TTS package and
                    // opens the span to play finish, which reportPlayEnd closes.
                    AudioRegistry.traceReporter?.endSpanFromReceive(msgId ?: "", "tts_chat_first_pkg_to_tts_first_pkg")
                    AudioRegistry.traceReporter?.startSpan(msgId ?: "", "tts_tts_first_pkg_to_play_finish")
                    TtsMobHelper.clearAll()
                }
                // Empty wake-up chunks are written too, with a length of 0, and sent to the
                // session.
                if (byteArrays != null) {
                    audioPlayer.write(byteArrays, 0, byteArrays.size)
                    if (byteArrays.isNotEmpty()) {
                        TtsLagTraceHelper.onFinishWriteAudioData()
                    }
                    AudioRegistry.audioComponents?.session?.sendAudio(taskId, byteArrays)
                }
                // Otherwise another pass follows; once the stream has ended and the queue is
                // empty, that pass takes nothing and rechecks these conditions.
                if (!streamEnded || audioChunks.size != 0 || !audioPlayer.isPlaying()) {
                    continue
                }
                AudioLog.i(logTag, "[TTS][AUDIO_PLAY_COMPLETED] audio play completed")
                // A player already STOPPED, for example by a cancel, gets no success result or
                // tracer end.
                if (audioPlayer.getState() != AudioPlayerState.STOPPED) {
                    ttsCallback?.onTtsResult(
                        autoPlay,
                        playedMsgId,
                        taskId
                    )
                    TracerRegistry.getTracer(taskId)?.end(0)
                }
                // reportTaskEnd is false, so reportPlayEnd is called with a null error code and an
                // empty reason.
                stopAudioPlay(taskId, false)
                TtsManager.getListener(taskId)?.onLifeStateChange(
                    TtsLifeState.TTS_FINISH_PLAYING,
                    taskId,
                    mutableMapOf("scene_from" to TtsFinishPlayingType.PLAY_DONE.type)
                )
                TtsManager.getListener(taskId)?.onLifeStateChange(
                    TtsLifeState.TTS_STOP,
                    taskId,
                    mutableMapOf("scene_from" to TtsStopType.PLAY_DONE.type)
                )
                // The task leaves the pending set and TtsManager before the loop exits, so a later
                // cancel of all tasks no longer touches it.
                pendingTaskIds.remove(taskId)
                TtsManager.pauseTask(taskId)
                TtsManager.removeTask(taskId)
                AudioRegistry.playbackGuard?.release("TTS_PLAY")
                break
            }
            // Runs after every exit, whether from completion, pause, cancel or a later generation.
            cancelTimer()
            AudioRegistry.audioComponents?.session?.start(taskId)
        }
    }

    /**
     * Stops the player once; reportTaskEnd marks a cancel, which ends the tracer with 1 and
     * reports the played duration and a tts_cancel error.
     */
    private fun stopAudioPlay(taskId: String, reportTaskEnd: Boolean) {
        if (audioPlayer.getState() != AudioPlayerState.STOPPED) {
            audioPlayer.stop()
            onStopListener?.invoke()
            this.traceReporter?.stepEnd(TtsStep.STEP_TTS_PLAYER_PLAY_TIME.traceName, null)
            if (reportTaskEnd) {
                TracerRegistry.getTracer(taskId)?.end(1)
            }
            // A play end is reported only for a message that reached playing; a task stopped
            // before its first chunk has none.
            val playingMsgId = finalPlayingMsgId
            if (!playingMsgId.isNullOrEmpty()) {
                var errorCode: Int? = null
                var reason = ""
                if (reportTaskEnd) {
                    errorCode = -1
                    // For example, a playback that started at 10_000 ms and is cancelled at 13_500
                    // ms reports a duration of 3_500 ms.
                    if (playStartTime > 0) {
                        playDuration = System.currentTimeMillis() - playStartTime
                        ttsCallback?.onTtsResultWithDuration(reportCancel, finalPlayingMsgId, taskId, playDuration)
                    }
                    reason = "tts_cancel"
                }
                reportPlayEnd(errorCode, reason)
            }
            TtsLagTraceHelper.markEnd()
        }
        // Cleared even when the player was already stopped, so the same msgId may start again.
        curPlayingMsgId = null
        tryPlayMsgId = null
        playStartTime = -1
    }

    /**
     * Closes the play-finish span and the root span for the playing message, then forgets it;
     * errorCode is null when playback finished on its own.
     */
    private fun reportPlayEnd(errorCode: Int?, reason: String) {
        AudioRegistry.traceReporter?.endSpanFromReceive(finalPlayingMsgId ?: "", "tts_tts_first_pkg_to_play_finish", errorCode, reason)
        AudioRegistry.traceReporter?.endRootSpan(finalPlayingMsgId ?: "", errorCode, reason, null)
        finalPlayingMsgId = null
        finalPlayingTaskId = null
    }

    /**
     * Public entry point that submits the play loop for a task.
     */
    fun playTask(taskId: String, msgId: String?) {
        tryPlay(taskId, msgId)
    }

    /**
     * Switches to the given player if one is passed, binds the shared config and listener, and
     * starts it; the play-time step opened here ends in stopAudioPlay.
     */
    private fun initAudioPlayer(player: AudioPlayer?, tracer: TtsTracer?) {
        AudioLog.d(logTag, "initAudioPlayer")
        player?.let {
            audioPlayer = it
        }
        this.traceReporter?.stepStart(TtsStep.STEP_TTS_PLAYER_PLAY_TIME.traceName, null)
        audioPlayer.setConfig(playerConfig)
        audioPlayer.setListener(playerListener)
        audioPlayer.start()
        val audioPlayerBufferInfo = audioPlayer
        // The play watcher, which reports lag events through traceReporter, is attached only to
        // the default player implementation.
        if (audioPlayerBufferInfo is DefaultAudioPlayer) {
            audioPlayerBufferInfo.startPlayWatcher(
                bufferSettings,
                object : PlaybackReportHelper.PlaybackReporter {
                    override fun onReport(params: Map<String, Long>) {
                        traceReporter?.event(TtsStep.STEP_TTS_LAG_EVENT.traceName, params)
                    }
                }, tracer
            )
        }
    }

    /**
     * Starts the task in TtsManager by message id when postProcessText is null or empty, and by
     * text otherwise; for example, "" gives TTS_BY_MSG_ID.
     */
    private fun registerTask(
        taskId: String,
        text: String?,
        msgId: String?,
        streaming: Boolean,
        speakerStyleId: String?,
        isPlayGreetingMessage: Boolean,
        ext: Map<String, String>?,
        extraInfo: String?,
        postProcessText: String?,
        ttsStreamType: TtsStreamType?,
        listener: TtsListener?,
        voiceType: String?,
        speed: Float,
        pitch: Int,
        tracer: TtsTracer?
    ) {
        val taskConfig = buildTaskConfig(
            taskId,
            text,
            msgId,
            streaming,
            speakerStyleId,
            isPlayGreetingMessage,
            ext,
            extraInfo,
            postProcessText,
            voiceType,
            speed,
            pitch
        ) as LegacyAudioTaskConfig
        TtsManager.startTask(
            taskId,
            taskConfig,
            if (postProcessText.isNullOrEmpty()) TtsType.TTS_BY_MSG_ID else TtsType.TTS_BY_TEXT
        )
        // The wrapping callback feeds audioChunks and reacts to events before delegating to the
        // caller's listener.
        TtsManager.setListener(taskId, createCallback(listener, tracer))
        // A stream start sends its first text at once; a non-stream start calls stopTask right
        // after startTask.
        if (ttsStreamType != null) {
            TtsManager.startStream(taskId, ttsStreamType, postProcessText)
        } else {
            TtsManager.stopTask(taskId)
        }
    }

    /**
     * Cancels every task, passing an empty taskId, and notifies the interrupt listener first.
     */
    fun interruptTts(reason: String) {
        this.onInterruptListener?.invoke(reason)
        cancelTtsAndAudioPlay(true, "", reason)
    }

    /**
     * Cancels one task; reportCancel is stored for the duration report made during the stop.
     */
    fun cancelTts(taskId: String, reportCancel: Boolean = false, reason: String) {
        this.reportCancel = reportCancel
        cancelTtsAndAudioPlay(false, taskId, reason)
    }

    /**
     * Order matters: cancelled and the generation are set before resetAndStop offers the wake-up
     * chunk, so a loop woken by it sees the cancel and exits.
     */
    @Synchronized
    private fun cancelTtsAndAudioPlay(shouldCancelAll: Boolean, taskId: String, reason: String) {
        AudioLog.e(
            logTag,
            "[TTS][INTERRUPTED] cancelTtsAndAudioPlay shouldCancelAll=$shouldCancelAll, taskId:$taskId, reason:$reason"
        )
        cancelled = true
        cancelGeneration++
        reportCancelIfPlaying()
        // Stops the player as a cancel, reporting the played duration and a tts_cancel end.
        resetAndStop(taskId, true)
        // Listeners of all tasks in TtsManager, or only of the given task, get TTS_STOP with
        // USER_CANCEL.
        if (shouldCancelAll) {
            TtsManager.getAllTasks().forEach {
                val listener = it.value.getListener()
                if (listener != null) {
                    AudioLog.e(logTag, "cancelTtsAndAudioPlay cancelAll taskId:${it.key}")
                    listener.onLifeStateChange(
                        TtsLifeState.TTS_STOP,
                        it.key,
                        mutableMapOf("scene_from" to TtsStopType.USER_CANCEL.type)
                    )
                }
            }
        } else {
            TtsManager.getListener(taskId)?.onLifeStateChange(
                TtsLifeState.TTS_STOP,
                taskId,
                mutableMapOf("scene_from" to TtsStopType.USER_CANCEL.type)
            )
        }
        cancelTimer()
        // Removing items while iterating is allowed here because ConcurrentLinkedQueue iterators
        // are weakly consistent.
        if (shouldCancelAll) {
            pendingTaskIds.forEach { id ->
                TtsManager.resumeTask(id)
                TtsManager.pauseTask(id)
                TtsManager.removeTask(id)
                pendingTaskIds.remove(id)
            }
        } else {
            TtsManager.resumeTask(taskId)
            pendingTaskIds.remove(taskId)
            TtsManager.pauseTask(taskId)
            TtsManager.removeTask(taskId)
        }
        // A task cancelled before any chunk played is still in PREPARE, so it is moved to STOPPED
        // here.
        if (playState == PlayStateEnum.PLAY_STATE_PREPARE) {
            changeAudioPlayState(PlayStateEnum.PLAY_STATE_STOPPED)
        }
    }

    /**
     * Clears end-of-stream and queued audio, then leaves one empty chunk so a loop blocked in
     * take() returns.
     */
    private fun resetAndStop(taskId: String, reportTaskEnd: Boolean) {
        streamEnded = false
        audioChunks.clear()
        // An empty chunk wakes up a play loop blocked on take()
        audioChunks.offer(ByteArray(0))
        stopAudioPlay(taskId, reportTaskEnd)
    }

    /**
     * Ends the reporter with the cancel scene only when the player is started or paused.
     */
    private fun reportCancelIfPlaying() {
        if (audioPlayerState == AudioPlayerState.STARTED || audioPlayerState == AudioPlayerState.PAUSED) {
            traceReporter?.end(mapOf("success_scene" to "cancel"))
        }
    }

    /**
     * Does nothing if the player is already started or no message has reached playing; otherwise
     * it resumes the player and submits a new loop for the same task and message.
     */
    fun resumeAudioPlay() {
        if (audioPlayer.getState() == AudioPlayerState.STARTED) {
            AudioLog.i(logTag, "resumeAudioPlay already started")
        } else if (finalPlayingTaskId.isNullOrEmpty() || finalPlayingMsgId.isNullOrEmpty()) {
            AudioLog.i(logTag, "resumeAudioPlay finalPlayingTaskId=$finalPlayingTaskId finalPlayingMsgId=$finalPlayingMsgId")
        } else {
            audioPlayer.resume()
            AudioLog.d(logTag, "resumeAudioPlay")
            changeAudioPlayState(PlayStateEnum.PLAY_STATE_PLAYING)
            finalPlayingTaskId?.let { taskId ->
                if (playState == PlayStateEnum.PLAY_STATE_PLAYING) {
                    tryPlay(taskId, finalPlayingMsgId)
                    TtsManager.getListener(taskId)?.onLifeStateChange(
                        TtsLifeState.TTS_RESUME,
                        taskId
                    )
                } else {
                    AudioLog.i(logTag, "resumeAudioPlay failed audioPlayState=$playState")
                }
            }
        }
    }

    /**
     * Cancels the timeout, pauses the player and sets PAUSED, which the running loop sees at the
     * top of its next pass and exits.
     */
    fun pauseAudioPlay() {
        if (audioPlayer.getState() == AudioPlayerState.PAUSED) {
            AudioLog.i(logTag, "pauseAudioPlay already paused")
        } else {
            cancelTimer()
            audioPlayer.pause()
            AudioLog.d(logTag, "pauseAudioPlay")
            changeAudioPlayState(PlayStateEnum.PLAY_STATE_PAUSED)
            finalPlayingTaskId?.let { taskId ->
                if (playState == PlayStateEnum.PLAY_STATE_PAUSED) {
                    TtsManager.getListener(taskId)?.onLifeStateChange(
                        TtsLifeState.TTS_PAUSE,
                        taskId
                    )
                } else {
                    AudioLog.i(logTag, "pauseAudioPlay failed audioPlayState=$playState")
                }
            }
        }
    }

    /**
     * A FAIL is stored as STOPPED, so a later start is not blocked, while ttsCallback is still
     * told FAIL.
     */
    fun changeAudioPlayState(playStateEnum: PlayStateEnum) {
        AudioLog.d(logTag, "changeAudioPlayState playStateEnum:$playStateEnum")
        if (playStateEnum != PlayStateEnum.PLAY_STATE_FAIL) {
            playState = playStateEnum
        } else {
            playState = PlayStateEnum.PLAY_STATE_STOPPED
        }
        ttsCallback?.onPlayStateChanged(playStateEnum)
    }

    /**
     * Read live from whichever player is current.
     */
    val audioPlayerState: AudioPlayerState
        get() = audioPlayer.getState()

    /**
     * Removes any pending timeout before posting a new one, so the timeout counts from the latest
     * audio or chat event.
     */
    fun restartTimer() {
        if (!timerEnabled) return
        cancelTimer()
        timeoutTask?.let {
            AudioExecutors.mainHandler.postDelayed(it, timeoutConfig.timeoutDuration)
        }
    }

    /**
     * Removes the pending timeout task, if any, from the main handler.
     */
    fun cancelTimer() {
        timeoutTask?.let {
            AudioExecutors.mainHandler.removeCallbacks(it)
        }
    }

    /**
     * Ignores a null config or one with a duration of zero or less, keeping the previous one.
     */
    fun setTimeoutConfig(config: TtsTimeoutStrategy?) {
        if (config == null) return
        if (config.timeoutDuration <= 0) return
        timeoutConfig = config
    }

    /**
     * Wraps the caller's listener: each event is first handled here, feeding the queue and
     * updating timers and tracing, then forwarded.
     */
    private fun createCallback(listener: TtsListener?, tracer: TtsTracer?): TtsListener {
        return object : TtsListener {
            override fun onStateChange(state: TtsState) {
                AudioLog.d(logTag, "onStateChange on tts state change $state")
                listener?.onStateChange(state)
                // The state also goes to the shared flow; tryEmit drops it if the flow cannot take
                // it without suspending.
                TtsEventFlows.stateFlow.tryEmit(state)
            }

            override fun onLifeStateChange(
                lifeState: TtsLifeState,
                taskId: String?,
                extraMap: Map<String, String>?
            ) {
                AudioLog.d(
                    logTag,
                    "onLifeStateChange lifeState=$lifeState taskId=$taskId extraMap=${Gson().toJson(extraMap)}"
                )
                // The caller's listener is notified first, then the matching global event listener
                // for start, error, pause and stop.
                listener?.onLifeStateChange(lifeState, taskId, extraMap)
                when (lifeState) {
                    TtsLifeState.TTS_START -> {
                        AudioRegistry.ttsEventListener?.onTtsStart(taskId ?: "")
                    }

                    TtsLifeState.TTS_ERROR -> {
                        AudioRegistry.ttsEventListener?.onTtsError(taskId ?: "")
                    }

                    TtsLifeState.TTS_PAUSE -> {
                        AudioRegistry.ttsEventListener?.onTtsPause(taskId ?: "")
                    }

                    TtsLifeState.TTS_STOP -> {
                        AudioRegistry.ttsEventListener?.onTtsStop(taskId ?: "")
                    }

                    else -> {}
                }
            }

            /**
             * Queues copies of the data in chunks of at most the player's buffer size; with a
             * buffer of 0 or less nothing is queued, but the caller's listener still gets the
             * data.
             */
            override fun onAudioData(data: ByteArray, isAsr: Boolean) {
                var start: Int
                AudioLog.d(logTag, "on Audio Data size ${data.size}")
                AudioRegistry.ttsEventListener?.onTtsAudio(data)
                var dataSize = data.size
                val bufferSize = audioPlayer.getBufferSize()
                start = 0
                if (bufferSize <= 0) {
                    AudioLog.e(logTag, "onAudioData AudioPlayer MinBufferSize: $bufferSize error")
                } else {
                    // Split the data into chunks no larger than the player's buffer size
                    if (dataSize > bufferSize) {
                        while (true) {
                            val end = start + bufferSize
                            if (end >= dataSize) {
                                break
                            }
                            TtsLagTraceHelper.onAudioData()
                            audioChunks.offer(data.copyOfRange(start, end))
                            start = end
                        }
                        TtsLagTraceHelper.onAudioData()
                        audioChunks.offer(data.copyOfRange(start, dataSize))
                        restartTimer()
                    } else {
                        TtsLagTraceHelper.onAudioData()
                        audioChunks.offer(data.copyOfRange(start, dataSize))
                        restartTimer()
                    }
                }
                listener?.onAudioData(data, isAsr)
            }

            override fun onEvent(
                event: TtsEventEnum,
                customErrorMsg: String,
                code: Int,
                extraInfo: String
            ) {
                AudioLog.d(logTag, "onEvent on tts event $event, code:$code, msg:$customErrorMsg,")
                listener?.onEvent(event, customErrorMsg, code, extraInfo)
                TtsEventFlows.eventFlow.tryEmit(event)
                // The caller's listener and the event flow see every event before it is handled
                // here.
                when (event) {
                    TtsEventEnum.TTS_FIRST_PACKAGE -> {
                        // The first package and chat responses restart the timeout, so a steady
                        // stream keeps the task alive.
                        restartTimer()
                        tracer?.markFirstPackage()
                    }
                    TtsEventEnum.CHAT_RESPONSE -> {
                        restartTimer()
                    }
                    TtsEventEnum.TTS_END -> {
                        // Marks the end of data and wakes a loop blocked in take(), so it can
                        // drain the queue and finish; the mark comes first, as on failure, or a loop
                        // woken before it would block in take() again with no producer left.
                        streamEnded = true
                        audioChunks.offer(ByteArray(0))
                        cancelTimer()
                        traceReporter?.end(mapOf("success_scene" to "tts_end"))
                    }
                    // A failure sets FAIL and then ends the stream like TTS_END, so the loop
                    // drains what arrived and exits; an empty message falls back to the event's,
                    // and a code of -1 to the event's code.
                    TtsEventEnum.TTS_TASK_FAILED, TtsEventEnum.TTS_SESSION_FAILED, TtsEventEnum.TTS_NETWORK_FAILED -> {
                        changeAudioPlayState(PlayStateEnum.PLAY_STATE_FAIL)
                        val errorMsg = customErrorMsg.ifEmpty { event.massage }
                        val intCode = if (code == -1) event.code else code
                        tracer?.setError(false, errorMsg)
                        traceReporter?.fail(null, intCode, errorMsg)
                        streamEnded = true
                        audioChunks.offer(ByteArray(0))
                        cancelTimer()
                    }
                    else -> {}
                }
            }
        }
    }

    /**
     * Builds the task config from the shared common config; null strings become "" and ext is
     * copied into a new mutable map.
     */
    private fun buildTaskConfig(
        taskId: String,
        text: String?,
        msgId: String?,
        streaming: Boolean,
        speakerStyleId: String?,
        isPlayGreetingMessage: Boolean,
        ext: Map<String, String>?,
        extraInfo: String?,
        postProcessText: String?,
        voiceType: String?,
        speed: Float,
        pitch: Int
    ): SamiTtsConfig {
        return SamiTtsConfig(
            AudioRegistry.samiCommonConfig,
            taskId,
            msgId ?: "",
            text ?: "",
            speakerStyleId ?: "",
            extra = extraInfo ?: "",
            enableStreaming = streaming,
            chatExtParams = ext?.toMutableMap(),
            speed = speed,
            pitch = pitch,
            extraTag = postProcessText
        )
    }
}
