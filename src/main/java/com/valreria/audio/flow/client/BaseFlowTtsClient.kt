/*
 * Plays text-to-speech audio for tasks run by TtsTaskManager. A start call creates and registers a
 * task, prepares the AudioPlayer, arms a data timeout and submits a drain loop to a single-thread
 * executor. The task listener cuts each incoming audio packet into pieces no longer than the
 * player's minimum buffer size and queues them on audioBuffer; the drain loop takes them and
 * writes them to the player. The drain loop ends when TTS has finished and the queue is empty, and
 * it also ends on cancel, pause or a later cancel generation. Caller threads, listener callbacks,
 * the executor and the handler timer share the volatile flags, the playing ids and the queue.
 */
package com.valreria.audio.flow.client

import com.google.gson.Gson
import com.valreria.audio.audiov3.AudioServiceRegistry
import com.valreria.audio.audiov3.audio.AudioPlayerImpl
import com.valreria.audio.audiov3.audio.player.AudioPlayer
import com.valreria.audio.audiov3.audio.player.AudioPlayerErrorEnum
import com.valreria.audio.audiov3.audio.player.AudioPlayerListener
import com.valreria.audio.audiov3.audio.player.AudioPlayerState
import com.valreria.audio.audiov3.config.task.sami.model.SamiTaskConfig
import com.valreria.audio.audiov3.log.AudioLog
import com.valreria.audio.audiov3.reporter.lag.AudioLagDetector
import com.valreria.audio.audiov3.reporter.tts.TtsStep
import com.valreria.audio.audiov3.task.TtsTaskManager
import com.valreria.audio.audiov3.task.tts.TtsEventEnum
import com.valreria.audio.audiov3.task.tts.TtsFinishPlayingType
import com.valreria.audio.audiov3.task.tts.TtsLifeState
import com.valreria.audio.audiov3.task.tts.TtsListener
import com.valreria.audio.audiov3.task.tts.TtsState
import com.valreria.audio.audiov3.task.tts.TtsStopType
import com.valreria.audio.audiov3.task.tts.TtsStreamType
import com.valreria.audio.audiov3.task.tts.TtsType
import com.valreria.audio.flow.client.reporter.FlowTtsReporter
import com.valreria.audio.handler.AudioHandlerHolder
import com.valreria.audio.settings.config.AudioConfig
import com.valreria.audio.settings.config.TtsConfig
import com.valreria.audio.tts.PlayStateEnum
import com.valreria.audio.tts.PlayStateListener
import java.util.LinkedHashMap
import java.util.concurrent.ConcurrentLinkedQueue
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicBoolean

/**
 * Subclasses may change tag, which prefixes every log line written from here, including those from
 * listener callbacks and the timeout.
 */
abstract class BaseFlowTtsClient {
    protected var tag = "FlowTtsClient"

    /**
     * Fixed rate handed to FlowAudioPlayerConfig when samiConfig is first read.
     */
    val sampleRate: Int = 24000
    private var ttsConfig = TtsConfig()
    /**
     * Read only when attaching a lag reporter to an AudioPlayerImpl.
     */
    private var audioConfig = AudioConfig()
    var reporter: FlowTtsReporter? = null

    /**
     * Replaced by initAudioPlayer whenever a start passes a player, and that player stays in use
     * for later starts that pass none.
     */
    protected var audioPlayer: AudioPlayer = AudioPlayerImpl()
    /**
     * Ids of tasks started here and not yet finished or cancelled; the timeout and cancel-all act
     * on exactly these entries.
     */
    private var taskQueue = ConcurrentLinkedQueue<String>()
    /**
     * External listeners that receive every state change and error from the internal
     * playerListener.
     */
    var playerListeners = ConcurrentLinkedQueue<AudioPlayerListener>()

    /**
     * Invoked only when stopAudioPlay actually stops a player that was not already STOPPED.
     */
    var onStop: (() -> Unit)? = null

    /**
     * Filled by onAudioData and drained by the executor loop; an empty array is also offered on
     * cancel, TTS_END and failure so a loop blocked in take() wakes up.
     */
    val audioBuffer = LinkedBlockingQueue<ByteArray>()

    /**
     * Written only through changeAudioPlayState, so it never holds PLAY_STATE_FAIL.
     */
    var playState = PlayStateEnum.PLAY_STATE_STOPPED
    var playStateListener: PlayStateListener? = null

    /**
     * Set by every cancel and cleared by bindTtsTask; the drain loop checks it right after each
     * take().
     */
    @Volatile
    private var needCancel: Boolean = false

    // Bumped on every cancel; a drain loop submitted before the cancel exits once it sees the change.
    @Volatile
    private var cancelGeneration: Int = 0

    /**
     * Called only by cancelAllTts, before any cancel work runs.
     */
    var onCancel:(() -> Unit)? = null

    /**
     * Reset for each bindTtsTask, so first-packet reporting and the PLAYING transition happen once
     * per start.
     */
    private val playStarted = AtomicBoolean(false)

    /**
     * True after TTS_END or a task, session or network failure; the drain loop then finishes as
     * soon as the queue is empty after a write.
     */
    @Volatile
    protected var ttsFinished: Boolean = false

    @Volatile
    private var lastExtMsgId: String? = null

    @Volatile
    private var lastMsgId: String? = null

    /**
     * Lets bindTtsTask ignore a repeated start for the message already current; stopAudioPlay
     * clears it.
     */
    @Volatile
    private var curPlayingMsgId: String? = null

    /**
     * Message id of the most recent tryPlay; it is copied into playingMsgId at the first non-empty
     * buffer.
     */
    private var tryPlayMsgId: String? = null

    /**
     * Set together with playingTaskId at the first non-empty buffer and cleared by
     * reportPlayFinished; resumeAudioPlay needs both ids to be non-empty.
     */
    @Volatile
    private var playingMsgId: String? = null

    @Volatile
    private var playingTaskId: String? = null

    // Fires when no audio data arrived within the configured interval
    private var timeoutTask: Runnable? = Runnable {
        AudioLog.d(tag, "scheduleTimerTask tts audio data interval timeout")
        reporter?.reportEvent(TtsStep.STEP_TTS_TIMEOUT.traceName)
        // Snapshot taken first because cancelAllTts empties taskQueue, and onTaskTimeout still
        // needs every id that timed out.
        val timedOutTasks = taskQueue.toList()
        cancelAllTts()
        timedOutTasks.forEach {
            TtsTaskManager.onTaskTimeout(it)
        }
    }

    /**
     * Built once, on the first initAudioPlayer, and reused for every later player.
     */
    private val lazyConfig = lazy {
        FlowAudioPlayerConfig(sampleRate, 4, 2)
    }
    private val samiConfig
            get() = lazyConfig.value

    /**
     * One worker thread with an unbounded queue means drain loops run strictly one after another.
     * A new loop waits until any earlier loop blocked in take() exits, which is why cancel offers
     * an empty array and bumps cancelGeneration.
     */
    private val executor = ThreadPoolExecutor(
        1, 1, 0, TimeUnit.MILLISECONDS, LinkedBlockingQueue()
    )

    enum class FlowTtsState {
        STARTED,
        STOPPED
    }

    /**
     * Set to STARTED at the end of bindTtsTask and to STOPPED at the end of cancelTtsAndAudioPlay.
     */
    @Volatile
    private var state: FlowTtsState = FlowTtsState.STOPPED

    /**
     * Non-streaming start with the pre-connect and enabled flags set and no emotion ratio; because
     * no stream type is passed, doStartTts calls startTask.
     */
    fun startTts(
        taskId: String,
        extMsgId: String? = null,
        text: String? = null,
        speakerStyleId: String?,
        audioPlayer: AudioPlayer? = null,
        msgId: String? = null,
        scene: String? = "",
        extra: Map<String, String>? = null,
        listener: TtsListener? = null
    ) {
        bindTtsTask(
            taskId, extMsgId, msgId, true, speakerStyleId, null, true, extra, scene, audioPlayer, text, listener = listener
        )
    }

    fun startTtsStream(
        taskId: String,
        extMsgId: String? = null,
        text: String? = null,
        speakerStyleId: String?,
        ttsStreamType: TtsStreamType,
        audioPlayer: AudioPlayer? = null,
        msgId: String? = null,
        scene: String? = "",
        extra: Map<String, String>? = null,
        listener: TtsListener? = null
    ) {
        // START binds a new task and sends its first text through handleStream. APPEND and END
        // only forward text to an existing task and leave the player, timer and flags alone. Any
        // other type is ignored.
        when (ttsStreamType) {
            TtsStreamType.START -> {
                bindTtsTask(
                    taskId, extMsgId, msgId, true, speakerStyleId, null, true, extra, scene, audioPlayer, text, ttsStreamType, listener
                )
            }
            TtsStreamType.APPEND -> {
                TtsTaskManager.handleStream(taskId, ttsStreamType, text)
            }
            TtsStreamType.END -> {
                TtsTaskManager.handleStream(taskId, ttsStreamType, text)
            }
            else -> {
            }
        }
    }

    /**
     * Synchronized with cancelTtsAndAudioPlay, so a start and a cancel cannot interleave their
     * resets of needCancel, the timer and the reporter.
     */
    @Synchronized
    private fun bindTtsTask(
        taskId: String,
        extMsgId: String?,
        msgId: String?,
        isEnabled: Boolean,
        speakerStyleId: String?,
        emoRatio: String?,
        usePreConnect: Boolean,
        extra: Map<String, String>?,
        scene: String? = "",
        audioPlayer: AudioPlayer? = null,
        text: String? = null,
        streamType: TtsStreamType?= null,
        listener: TtsListener? = null
    ) {
        AudioLog.d(
            tag,
            "startTts taskId: $taskId, msgId: $msgId, curPlayingMsgId: $curPlayingMsgId, speakerStyleId: $speakerStyleId, ext:$extra"
        )
        // For example, a second start with msgId "m1" while "m1" is still current returns without
        // creating a task; a null or empty msgId never matches, so such starts always go through.
        if (!msgId.isNullOrEmpty() && msgId == curPlayingMsgId) {
            return
        }
        curPlayingMsgId = msgId
        taskQueue.add(taskId)
        // Replaced on every start; the timeout, lag and player callbacks read this field when they
        // fire, so they report to the newest task.
        reporter = FlowTtsReporter(taskId, speakerStyleId ?: "", emoRatio ?: "", msgId)
        reporter?.report()

        reporter?.reportStepStart(TtsStep.STEP_TTS_PRE_SUB_TO_TEXT_SHOW.traceName)
        reporter?.reportStepStart(TtsStep.STEP_TTS_GET_FIRST_AUDIO_DATA.traceName)
        reporter?.reportStepStart(TtsStep.STEP_TTS_CREATE_HANDLER.traceName)

        doStartTts(
            taskId, extMsgId, msgId, isEnabled, speakerStyleId, usePreConnect,
            extra, scene, text, streamType, listener
        )
        reporter?.reportStepSuccess(TtsStep.STEP_TTS_CREATE_HANDLER.traceName)
        initAudioPlayer(audioPlayer)
        playStarted.set(false)
        lastMsgId = msgId
        lastExtMsgId = extMsgId
        // Must be cleared before playTts submits the new loop; if the previous cancel had left it
        // true, that loop would clear the queue and exit at its first take().
        needCancel = false
        ttsFinished = false
        scheduleTimer()
        playTts(taskId, msgId)
        state = FlowTtsState.STARTED
        changeAudioPlayState(PlayStateEnum.PLAY_STATE_PREPARE)
    }

    /**
     * Captures cancelGeneration and whether this is a resume at submit time. The loop may start
     * much later, after the loop ahead of it on the executor exits.
     */
    private fun tryPlay(taskId: String, msgId: String?) {
        AudioLog.d(tag,
            "tryPlay taskId:${taskId}")
        tryPlayMsgId = msgId
        val generation = cancelGeneration
        // True when resumeAudioPlay calls this for the task that is currently playing.
        val isResume = taskId == playingTaskId
        executor.submit {
            // A loop submitted by resumeAudioPlay is not needed once its task has stopped playing.
            if (isResume && taskId != playingTaskId) {
                return@submit
            }
            while (true) {
                // Checked only at the top of each pass, so a pause ends the loop on its next pass;
                // resumeAudioPlay later submits a fresh loop.
                if (playState == PlayStateEnum.PLAY_STATE_PAUSED) {
                    AudioLog.d(tag, "tryPlay pause taskId=$playingTaskId msgId=$playingMsgId")
                    break
                }
                // A cancel between submit and this check, or during the previous pass, makes the
                // captured value stale and ends this loop.
                if (generation != cancelGeneration) {
                    AudioLog.d(tag, "tryPlay taskId:${taskId} msgId=$msgId ended by a later cancel")
                    break
                }

                // Blocks until real audio or an empty wake-up array arrives.
                val buffer = audioBuffer.take()
                // Drops all queued audio on cancel. While the app is in the background it also
                // stops unless the message being tried is already the one playing. For example,
                // with playingMsgId null (nothing started yet) and tryPlayMsgId "m2", a new
                // message never starts playing in the background.
                if (needCancel || (AudioServiceRegistry.appState()?.isAppBackground() == true && playingMsgId != tryPlayMsgId)) {
                    AudioLog.d(tag,
                        "tryPlay taskId:${taskId} msgId=$msgId needCancel=$needCancel isAppBackground=${AudioServiceRegistry.appState()?.isAppBackground()}")
                    audioBuffer.clear()
                    break
                }
                // Empty wake-up arrays skip the first-packet block, so only real audio starts
                // playback and sets the playing ids.
                if (buffer.isNotEmpty()) {
                    if (playStarted.compareAndSet(false, true)) {
                        changeAudioPlayState(PlayStateEnum.PLAY_STATE_PLAYING)
                        playingMsgId = tryPlayMsgId; playingTaskId = taskId
                        // Only the start of STEP_TTS_TO_AUDIO_PLAY is skipped for a recorded
                        // message; its success is still reported below.
                        if(!TtsPlayRecorder.isRecorded(tryPlayMsgId)){
                            reporter?.reportStepStart(TtsStep.STEP_TTS_TO_AUDIO_PLAY.traceName)
                        }
                        TtsTaskManager.getListener(taskId)?.onLifeStateChange(
                            TtsLifeState.TTS_START_PLAYING, taskId
                        )
                        reporter?.reportStepSuccess(TtsStep.STEP_TTS_TO_AUDIO_PLAY.traceName)
                        reporter?.reportStepSuccess(TtsStep.STEP_TTS_GET_FIRST_AUDIO_DATA.traceName)
                        AudioLog.i(tag, "reportStepSuccess STEP_TTS_TO_AUDIO_PLAY tryPlayMsgId=$tryPlayMsgId")
                        AudioServiceRegistry.stageTracker()?.endStage(msgId, "tts_chat_first_pkg_to_tts_first_pkg")
                        AudioServiceRegistry.stageTracker()?.startStage(msgId, "tts_tts_first_pkg_to_play_finish")
                        TtsPlayRecorder.clear()
                    }
                }
                // Empty arrays are written too, with length 0.
                audioPlayer.write(buffer, 0, buffer.size)
                AudioServiceRegistry.audioObserverProvider()?.getObserver()?.onAudioData(taskId, buffer)
                // Finish path example: TTS_END queues an empty array behind the last chunk. Taking
                // that chunk leaves size 1, so the loop goes on; taking the empty array leaves
                // size 0, so playback stops. Stop callbacks fire before the listener is
                // unregistered, so they still reach it.
                if (ttsFinished && audioBuffer.size == 0) {
                    stopAudioPlay()
                    TtsTaskManager.getListener(taskId)
                        ?.onLifeStateChange(TtsLifeState.TTS_FINISH_PLAYING, taskId, LinkedHashMap<String, String>().apply {
                            put("scene_from", TtsFinishPlayingType.PLAY_DONE.type)
                        })
                    TtsTaskManager.getListener(taskId)
                        ?.onLifeStateChange(TtsLifeState.TTS_STOP, taskId, LinkedHashMap<String, String>().apply {
                            put("scene_from", TtsStopType.PLAY_DONE.type)
                        })
                    taskQueue.remove(taskId)
                    TtsTaskManager.unregisterListener(taskId)
                    TtsTaskManager.releaseTask(taskId)
                    break
                }
            }
            // Runs however the loop ended, so no timeout fires after the loop exits.
            cancelTimer()
            AudioServiceRegistry.audioObserverProvider()?.getObserver()?.onAudioEnd(taskId)
        }
    }

    /**
     * Does nothing to the player when it is already STOPPED. On cancel, a message that reached the
     * first packet is reported with code -1 and "tts_cancel"; otherwise the code is null and the
     * message empty. The two message ids are always cleared, so the same msgId can be started
     * again.
     */
    private fun stopAudioPlay(isCancel: Boolean = false) {
        if (audioPlayer.getState() != AudioPlayerState.STOPPED) {
            audioPlayer.stop()
            onStop?.invoke()
            reporter?.reportStepSuccess(TtsStep.STEP_TTS_PLAYER_PLAY_TIME.traceName)
            if (!playingMsgId.isNullOrEmpty()) {
                var errorCode: Int? = null
                var msg: String = ""
                if (isCancel) {
                    errorCode = -1
                    msg = "tts_cancel"
                }
                reportPlayFinished(errorCode, msg)
            }
        }
        curPlayingMsgId = null
        tryPlayMsgId = null
    }

    /**
     * Clearing the playing ids here means a later resumeAudioPlay finds nothing to resume.
     */
    private fun reportPlayFinished(errorCode: Int?, msg: String) {
        AudioServiceRegistry.stageTracker()?.endStage(playingMsgId, "tts_tts_first_pkg_to_play_finish", errorCode, msg)
        AudioServiceRegistry.stageTracker()?.reportFinish(playingMsgId, errorCode, msg)
        playingMsgId = null
        playingTaskId = null
    }

    public fun playTts(taskId: String, msgId: String?) {
        tryPlay(taskId, msgId)
    }

    /**
     * The player's config, listener, prepare call and lag reporter are applied on every start,
     * whether the player is new or reused.
     */
    private fun initAudioPlayer(audioPlayer: AudioPlayer?) {
        AudioLog.d(tag, "initAudioPlayer")
        audioPlayer?.let {
            this.audioPlayer = it
        }
        reporter?.reportStepStart(TtsStep.STEP_TTS_PLAYER_PLAY_TIME.traceName)
        this.audioPlayer.setConfig(samiConfig)
        // playerListener is a property initializer and has already run by the time any method can
        // be called.
        playerListener?.let {
            this.audioPlayer.setListener(it)
        }
        this.audioPlayer.prepare()
        (this.audioPlayer as? AudioPlayerImpl)?.setLagReporter(audioConfig, object : AudioLagDetector.LagReporter {
            // Reads the reporter field when a lag fires, so lags go to the task started most
            // recently.
            override fun onLag(params: Map<String, Long>) {
                reporter?.reportEvent(TtsStep.STEP_TTS_LAG_EVENT.traceName, params)
            }
        })
    }

    /**
     * A null or empty text makes a task driven by message id; any other text makes a text task.
     * The listener is registered before the task starts so its earliest events are seen.
     */
    private fun doStartTts(
        taskId: String,
        extMsgId: String?,
        msgId: String?,
        isEnabled: Boolean,
        speakerStyleId: String?,
        usePreConnect: Boolean,
        extra: Map<String, String>?,
        scene: String?,
        text: String?,
        streamType: TtsStreamType?,
        listener: TtsListener?
    ) {
        val config = buildTaskConfig(
            taskId, extMsgId, msgId, isEnabled, speakerStyleId, usePreConnect, extra, scene, text
        )

        TtsTaskManager.createTask(taskId, config, if (text.isNullOrEmpty()) TtsType.TTS_BY_MSG_ID else TtsType.TTS_BY_TEXT)
        TtsTaskManager.registerListener(
            taskId,
            createTtsListener(listener)
        )
        // With a stream type, the first text goes through handleStream and startTask is not called
        // here.
        streamType?.let {
            TtsTaskManager.handleStream(taskId, it, text)
        }?: run{
            TtsTaskManager.startTask(taskId)
        }
    }

    fun cancelAllTts() {
        onCancel?.invoke()
        cancelTtsAndAudioPlay(true, "")
    }

    // 单个taskId 取消播放
    fun cancelTts(taskId: String) {
        cancelTtsAndAudioPlay(false, taskId)
    }

    /**
     * Order matters: flags and generation change first, then stopPlayback wakes a blocked loop
     * with an empty array, listeners are told USER_CANCEL, and only then are the tasks cancelled
     * and released.
     */
    @Synchronized
    private fun cancelTtsAndAudioPlay(
        shouldCancelAll: Boolean,
        taskId: String
    ) {
        AudioLog.e(
            tag,
            "cancelTtsAndAudioPlay shouldCancelAll=$shouldCancelAll taskId:${taskId}"
        )
        needCancel = true
        // Suppose a loop captured 3 and the cancel makes it 4. Even if a new bindTtsTask clears
        // needCancel before that loop wakes, the loop exits at its next generation check.
        cancelGeneration++
        cancelTimerIfPlaying()
        stopPlayback(true)
        if (shouldCancelAll) {
            // Every task TtsTaskManager holds is notified, but only ids in this client's taskQueue
            // are cancelled and released below.
            TtsTaskManager.getTasks().forEach { (key, value) ->
                value.getListener()?.run {
                    AudioLog.e(
                        tag,
                        "cancelTtsAndAudioPlay cancelAll taskId:${key}"
                    )
                    onLifeStateChange(TtsLifeState.TTS_STOP, key, LinkedHashMap<String, String>().apply {
                        put("scene_from", TtsStopType.USER_CANCEL.type)
                    })
                }
            }
        } else {
            TtsTaskManager.getListener(taskId)?.onLifeStateChange(TtsLifeState.TTS_STOP, taskId, LinkedHashMap<String, String>().apply {
                put("scene_from", TtsStopType.USER_CANCEL.type)
            })
        }
        cancelTimer()
        if (shouldCancelAll) {
            // Removing entries while iterating is allowed because ConcurrentLinkedQueue iterators
            // are weakly consistent.
            taskQueue.forEach {
                TtsTaskManager.cancelTask(it)
                TtsTaskManager.unregisterListener(it)
                TtsTaskManager.releaseTask(it)
                taskQueue.remove(it)
            }
        } else {
            TtsTaskManager.cancelTask(taskId)
            taskQueue.remove(taskId)
            TtsTaskManager.unregisterListener(taskId)
            TtsTaskManager.releaseTask(taskId)
        }
        state = FlowTtsState.STOPPED
        // Only a state still in PREPARE is moved to STOPPED here; other states are left to the
        // player's own state callbacks.
        if (playState == PlayStateEnum.PLAY_STATE_PREPARE) {
            changeAudioPlayState(PlayStateEnum.PLAY_STATE_STOPPED)
        }
    }

    /**
     * Clearing before offering leaves exactly one empty array queued, so a blocked take() returns
     * without replaying old audio.
     */
    private fun stopPlayback(isCancel: Boolean) {
        ttsFinished = false
        audioBuffer.clear()
        audioBuffer.offer(ByteArray(0))
        stopAudioPlay(isCancel)
    }

    /**
     * No timer is touched here; it ends the current reporter's trace only when the player is
     * started or paused.
     */
    private fun cancelTimerIfPlaying() {
        if (getPlayerState() == AudioPlayerState.STARTED
            || getPlayerState() == AudioPlayerState.PAUSED
        ) {
            reporter?.reportEnd()
        }
    }

    /**
     * Requires a player that is not STARTED and a message that reached its first packet. It
     * resumes the player and submits a new drain loop, because the earlier loop left at the pause.
     */
    fun resumeAudioPlay() {
        if (audioPlayer.getState() == AudioPlayerState.STARTED) {
            AudioLog.i(tag, "resumeAudioPlay already started")
            return
        }
        if (playingTaskId.isNullOrEmpty() || playingMsgId.isNullOrEmpty()) {
            AudioLog.i(
                tag,
                "resumeAudioPlay finalPlayingTaskId=$playingTaskId finalPlayingMsgId=$playingMsgId"
            )
            return
        }
        audioPlayer.resume()
        AudioLog.d(tag, "resumeAudioPlay")
        changeAudioPlayState(PlayStateEnum.PLAY_STATE_PLAYING)
        playingTaskId?.let {
            // Only a state that is still PLAYING gets a new loop and a TTS_RESUME event.
            if (playState == PlayStateEnum.PLAY_STATE_PLAYING) {
                tryPlay(it, playingMsgId)
                TtsTaskManager.getListener(it)
                    ?.onLifeStateChange(TtsLifeState.TTS_RESUME, it)
            } else {
                AudioLog.i(tag, "resumeAudioPlay failed audioPlayState=$playState")
            }
        }
    }

    /**
     * The timeout is cancelled so silence while paused does not cancel every task; the next
     * scheduleTimer, from new audio or a start, re-arms it.
     */
    fun pauseAudioPlay() {
        if (audioPlayer.getState() == AudioPlayerState.PAUSED) {
            AudioLog.i(tag, "pauseAudioPlay already paused")
            return
        }
        cancelTimer()
        audioPlayer.pause()
        AudioLog.d(tag, "pauseAudioPlay")
        changeAudioPlayState(PlayStateEnum.PLAY_STATE_PAUSED)
        playingTaskId?.let {
            if (playState == PlayStateEnum.PLAY_STATE_PAUSED) {
                TtsTaskManager.getListener(it)?.onLifeStateChange(TtsLifeState.TTS_PAUSE, it)
            } else {
                AudioLog.i(tag, "pauseAudioPlay failed audioPlayState=$playState")
            }
        }
    }

    /**
     * PLAY_STATE_FAIL is stored as STOPPED, but the listener still receives FAIL, so it can tell a
     * failure from a normal stop.
     */
    fun changeAudioPlayState(playStateEnum: PlayStateEnum) {
        AudioLog.d(tag, "changeAudioPlayState playStateEnum:$playStateEnum")
        playState = if (playStateEnum == PlayStateEnum.PLAY_STATE_FAIL) {
            PlayStateEnum.PLAY_STATE_STOPPED
        } else {
            playStateEnum

        }
        playStateListener?.onPlayStateChange(playStateEnum)
    }

    public fun getPlayerState(): AudioPlayerState {
        return audioPlayer.getState()
    }

    /**
     * Cancelling before posting keeps at most one pending timeout, so each call moves the deadline
     * to ttsConfig.timeoutMillis from now.
     */
    fun scheduleTimer() {
        cancelTimer()
        timeoutTask?.let {
            AudioHandlerHolder.getHandler().postDelayed(it, ttsConfig.timeoutMillis)
        }
    }

    fun cancelTimer() {
        timeoutTask?.let { AudioHandlerHolder.getHandler().removeCallbacks(it) }
    }

    /**
     * Forwards to external listeners first, then mirrors the player's PAUSED and STOPPED states
     * into playState.
     */
    private var playerListener: AudioPlayerListener? = object : AudioPlayerListener {
        override fun onStateChange(state: AudioPlayerState) {
            AudioLog.d(tag, "onAudioPlayer StateChange state:$state")
            // 触发外部回调
            this@BaseFlowTtsClient.playerListeners.forEach {
                it.onStateChange(state)
            }

            when (state) {
                AudioPlayerState.PAUSED -> changeAudioPlayState(PlayStateEnum.PLAY_STATE_PAUSED)
                AudioPlayerState.STOPPED -> changeAudioPlayState(PlayStateEnum.PLAY_STATE_STOPPED)
                else -> {}
            }
        }

        // The state callback receives FAIL while playState becomes STOPPED, and the player step is
        // reported as failed with the player's own code.
        override fun onError(code: AudioPlayerErrorEnum) {
            AudioLog.d(tag, "onAudioPlayer Failed code:$code")
            changeAudioPlayState(PlayStateEnum.PLAY_STATE_FAIL)
            reporter?.reportStepFail(TtsStep.STEP_TTS_PLAYER_PLAY_TIME.traceName, null, code.code, code.massage)

            // 触发外部回调
            this@BaseFlowTtsClient.playerListeners.forEach{
                it.onError(code)
            }
        }
    }

    /**
     * A null config or a timeout of zero or less is ignored and the previous config kept; a new
     * timeout takes effect at the next scheduleTimer.
     */
    fun setTtsConfig(config: TtsConfig?) {
        if (config == null) {
            return
        }
        if (config.timeoutMillis <= 0) {
            return
        }
        ttsConfig = config
    }

    private fun createTtsListener(
        listener: TtsListener?
    ): TtsListener {
        // Wraps the caller's listener, so each event is logged and handled here as well as
        // forwarded.
        return object : TtsListener {
            override fun onStateChange(state: TtsState) {
                AudioLog.d(tag, "onStateChange on tts state change $state")
                listener?.onStateChange(state)
            }

            override fun onLifeStateChange(state: TtsLifeState, taskId: String?, extra: Map<String, String>?) {
                AudioLog.d(tag,"onLifeStateChange lifeState=$state taskId=$taskId extraMap=${Gson().toJson(extra)}")
                listener?.onLifeStateChange(state,taskId,extra)
            }

            /**
             * Chunking example: with a minimum of 1000 and 2500 bytes, the pieces are 0–1000,
             * 1000–2000 and a 500-byte remainder. Exactly 2000 bytes gives two 1000-byte pieces
             * and no empty one. A minimum of zero or less drops the packet and leaves the timer
             * alone, but the caller still receives the data.
             */
            override fun onAudioData(data: ByteArray) {
                val bufferSize = data.size
                val minBufferSize = audioPlayer.getMinBufferSize()
                if (minBufferSize > 0) {
                    if (bufferSize > minBufferSize) {
                        var start = 0
                        while (start + minBufferSize < bufferSize) {
                            val end = start + minBufferSize
                            val splitData = data.copyOfRange(start, end)
                            audioBuffer.offer(splitData)
                            start += minBufferSize
                        }
                        val remainingData = data.copyOfRange(start, bufferSize)
                        audioBuffer.offer(remainingData)
                    } else {
                        // copyOfRange makes a new array, so the queued audio does not depend on
                        // the caller's array; an empty packet is queued as an empty array, which
                        // the drain loop handles like a wake-up array.
                        audioBuffer.offer(data.copyOfRange(0, bufferSize))
                    }
                    scheduleTimer()
                } else {
                    AudioLog.e(tag, "onAudioData AudioPlayer MinBufferSize: $minBufferSize error")
                }
                listener?.onAudioData(data)
            }

            override fun onEvent(event: TtsEventEnum, customMsg: String, customCode: Int) {
                AudioLog.d(tag, "onEvent on tts event $event")
                listener?.onEvent(event, customMsg, customCode)
                when (event) {
                    // The flag is set before the empty array is offered, so the loop that wakes
                    // sees that TTS has finished once the queue is empty.
                    TtsEventEnum.TTS_END -> {
                        ttsFinished = true
                        audioBuffer.offer(ByteArray(0))
                        cancelTimer()
                        reporter?.reportEnd()
                    }
                    // The timeout counts from the last sign of progress.
                    TtsEventEnum.TTS_FIRST_PACKAGE -> {
                        scheduleTimer()
                    }
                    TtsEventEnum.CHAT_RESPONSE -> {
                        scheduleTimer()
                    }
                    // A custom code of -1 means the event's own code is used, and an empty custom
                    // message means the event's message is used. The failure then finishes TTS
                    // like TTS_END, so audio already queued still plays out and ends through the
                    // normal PLAY_DONE path.
                    TtsEventEnum.TTS_TASK_FAILED,
                    TtsEventEnum.TTS_SESSION_FAILED,
                    TtsEventEnum.TTS_NETWORK_FAILED -> {
                        changeAudioPlayState(PlayStateEnum.PLAY_STATE_FAIL)
                        val messageCode = if (customCode == -1) event.code else customCode
                        val messageDesc: String =
                            customMsg.ifEmpty { event.massage }
                        reporter?.reportFail(null, messageCode, messageDesc)
                        ttsFinished = true
                        audioBuffer.offer(ByteArray(0))
                        cancelTimer()
                    }
                    else -> {

                    }
                }
            }
        }
    }

    /**
     * Null ids, speaker and scene become empty strings, while text and extra stay nullable;
     * caching is always off.
     */
    private fun buildTaskConfig(
        taskId: String,
        extMsgId: String?,
        msgId: String?,
        isEnabled: Boolean,
        speakerStyleId: String?,
        usePreConnect: Boolean,
        extra: Map<String, String>?,
        scene: String?,
        text: String?
    ) = SamiTaskConfig(
        ttsTestConfigCallback = AudioServiceRegistry.ttsTestConfigCallback(),
        taskId = taskId,
        msgId = msgId ?: "",
        extMsgId = extMsgId ?: "",
        speakerStyleId = speakerStyleId ?: "",
        scene = scene ?: "",
        useCache = false,
        usePreConnect = usePreConnect,
        isEnabled = isEnabled,
        extra = extra,
        text = text
    )
}
