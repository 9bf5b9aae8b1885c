/*
 * Turns call events from the wrapped CallControl into a subtitle list and a stream of UI actions.
 * TTS chunks arrive through onEvent, are queued in pendingData on a private worker thread, and are
 * released when a section starts playing: either the one chunk matching that section, or, for isV3
 * data, the whole queue one chunk every 200 ms via a lazy coroutine. ASR results, state changes
 * and thinking placeholders all go through postUpdate, which edits subtitleList on the main thread
 * and emits SubtitleActionWrapper values on actions. Call register to receive events and destroy
 * to stop the worker thread.
 */
package com.bytedance.edu.tutor.im.business.call.subtitle

import android.os.Handler
import android.os.HandlerThread
import android.os.Looper
import androidx.collection.LruCache
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.bytedance.edu.tutor.call.a.CallControl
import com.bytedance.edu.tutor.call.a.CallListener
import com.bytedance.edu.tutor.log.Logger2
import com.valreria.audio.call.mgr.MajorState
import com.valreria.audio.call.subtitle.DisplayType
import com.valreria.audio.call.subtitle.SubtitleAction
import com.valreria.audio.call.subtitle.TtsSubtitleData
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow

/**
 * Acts both as a listener for the controller's events and as a CallControl that forwards calls to
 * that controller.
 */
class RealtimeCallSubtitleViewModel(callController: CallControl) : ViewModel(), CallListener, CallControl {
    private var workerHandler: Handler? = null
    /**
     * Set by onReleased; while set, onEvent drops chunks whose ttsTaskId equals lastUpdateKey, and
     * the first accepted chunk clears it.
     */
    private var interrupted: Boolean = false
    /**
     * ttsTaskId of the last accepted chunk, or an empty string when that chunk had isFromHello ==
     * 1.
     */
    private var lastUpdateKey: String? = null
    /**
     * Label of the last ASR result, used to tell a new utterance from a revision of the current
     * one.
     */
    private var lastAsrKey: String? = null
    private val controller: CallControl = callController
    val TAG: String = "RealtimeCallSubtitleViewModel"
    private val indexFlow: MutableStateFlow<Int> = MutableStateFlow(-1)
    val indexState: Flow<Int> = indexFlow
    /**
     * replay = 1 so a collector that subscribes late still receives the most recent event.
     */
    private val modEventFlow = MutableSharedFlow<ModEvent>(replay = 1)
    val modEvents: Flow<ModEvent> = modEventFlow
    /**
     * Touched from the worker thread, the update coroutine on Dispatchers.Default and destroy's
     * caller, which is why a copy-on-write list is used.
     */
    val pendingData = CopyOnWriteArrayList<TtsSubtitleData>()
    private val actionFlow = MutableSharedFlow<SubtitleActionWrapper>(replay = 1)
    val actions: SharedFlow<SubtitleActionWrapper> = actionFlow
    private var ready: Boolean = true
    private val workerThread: HandlerThread = HandlerThread("realtime_call_subtitle")
    /**
     * Rows on screen; the indexes carried by emitted actions refer to positions in this list.
     */
    val subtitleList = ArrayList<DisplaySubtitleData>()

    private val mainHandler = Handler(Looper.getMainLooper())
    private var lastEventType: Int = -1

    /**
     * Posted 100 ms after onMuteToggled and removed by onSectionSelected and reset, so the
     * placeholder appears only if playback has not begun by then.
     */
    private val thinkingRunnable = Runnable { postUpdate("thinking", null, null, null) }

    var job: Job? = null
    /**
     * When true, ensureUpdateJob starts no job and a running job cancels itself.
     */
    val stopped = AtomicBoolean(false)
    /**
     * Lets onSectionSelected emit BOT_FIRST_CHUNK only once per distinct section id.
     */
    private var lastSectionId: String = ""

    init {
        startWorker()
    }

    /**
     * reset runs on the main thread 300 ms later; destroy drops it if it has not yet run.
     */
    fun scheduleReset() {
        mainHandler.postDelayed({ reset () }, 300)
    }

    /**
     * Holds the last three ttsTaskIds seen by postTtsSubtitle; a fourth id evicts the oldest, so a
     * later chunk of the evicted id counts as new again. A null chunk maps to the key "".
     */
    private val ttsKeyCache = LruCache<String, String>(3)

    enum class ModEvent {
        MESSAGE_BEGIN,
        MESSAGE_SEND,
        BOT_FIRST_CHUNK,
        BOT_FINISH
    }

    /**
     * Maps state codes to actions: 2 gives WAIT, 3 gives LISTENING, 14 gives OTHER unless
     * remapped, and any other code emits nothing. lastEventType keeps the raw code, not the
     * remapped one.
     */
    private fun dispatchState(prevState: Int, state: Int) {
        var currState = state
        lastEventType = state
        // Going from state 3 to state 14 is shown as waiting
        if (state == 14 && prevState == 3) {
            currState = 2
        }
        when (currState) {
            2 -> {
                actionFlow.tryEmit(SubtitleActionWrapper(SubtitleAction.WAIT))
            }

            3 -> {
                actionFlow.tryEmit(SubtitleActionWrapper(SubtitleAction.LISTENING))
            }

            14 -> {
                actionFlow.tryEmit(SubtitleActionWrapper(SubtitleAction.OTHER))
            }
        }
    }

    /**
     * Subscribes this object through the controller's listener overload of onEvent.
     */
    fun register() {
        controller.onEvent(this@RealtimeCallSubtitleViewModel)
    }

    private fun startWorker() {
        workerThread.start()
        // The Handler must be created after start, since the thread's looper exists only once the
        // thread runs.
        workerHandler = Handler(workerThread.looper)
    }

    override fun onEvent(data: TtsSubtitleData) {
        Logger2.info(TAG, "[onUpdateSubtitleData] data:$data, isInterrupt:${interrupted}, last:${lastUpdateKey}")

        // Flush current show subtitle
        if (data.needReplace) {
            // reset runs first on the calling thread and queues its pendingData.clear on the
            // worker before the add below is queued, so the new chunk is not wiped by that clear.
            reset()
        }

        workerHandler?.post {
            // Example: after onReleased with lastUpdateKey "t1", further "t1" chunks are dropped,
            // while the first "t2" chunk is accepted and clears interrupted.
            if (!interrupted || data.ttsTaskId != lastUpdateKey) {
                pendingData.add(data)
                lastUpdateKey = if (data.isFromHello == 1) "" else data.ttsTaskId
                interrupted = false
            } else {
                // 被打断，并且时中断的id, 不接受数据
            }
        }
    }

    override fun onTextReceived(text: String?) {
        Logger2.debug(TAG, "[onASRInfo] asrTaskId=${text}")
        // Emits MESSAGE_BEGIN on every call, whatever the text.
        modEventFlow.tryEmit(ModEvent.MESSAGE_BEGIN)
    }

    override fun onAsrResult(
        preferFirst: Boolean,
        asrFirstTextResponse: String?,
        asrTextResponse: String?,
        asrTaskId: String
    ) {
        // With preferFirst true, asrTextResponse is used and an empty value becomes null;
        // otherwise asrFirstTextResponse is used.
        val asrText = if (preferFirst){
            asrTextResponse?.ifEmpty { null }
        } else {
            asrFirstTextResponse
        }

        // Null or empty text is ignored, so no blank query row is added.
        if (asrText.isNullOrEmpty()) {
            return
        }

        // The suffix keeps ASR row labels distinct from TTS rows labelled with the bare task id.
        val genAsrTaskId = "${asrTaskId}_asr"
        // Example: the first result for task "a" gives asr_new and adds a query row labelled
        // "a_asr"; later results for "a" give asr_rewrite and replace that row's text.
        val listInfo = if (lastAsrKey != genAsrTaskId) {
            "asr_new"
        } else {
            "asr_rewrite"
        }
        lastAsrKey = genAsrTaskId

        Logger2.debug(TAG, "[onASRResponse] asrTaskID=${genAsrTaskId} type=${listInfo} asrText=${asrText}")
        postUpdate(listInfo, asrText, asrTaskId = genAsrTaskId)
    }

    override fun onSectionSelected(sectionId: String) {
        Logger2.info(TAG, "[onTTSPlayStart] sectionId=$sectionId lastSectionId=$lastSectionId")
        if (lastSectionId != sectionId) {
            modEventFlow.tryEmit(ModEvent.BOT_FIRST_CHUNK)
        }
        lastSectionId = sectionId
        // Playback has started, so the pending thinking placeholder is cancelled.
        mainHandler.removeCallbacks(thinkingRunnable)
        // Runs on the worker thread after 50 ms, behind any onEvent additions already queued
        // there.
        workerHandler?.postDelayed({
            try {
                // The first queued chunk decides the mode: non-V3 posts only the first chunk whose
                // sectionId matches and leaves the rest queued, while V3 drains the whole queue.
                val isV3 = pendingData.getOrNull(0)?.isV3 == true
                Logger2.info(TAG, "[onTTSPlayStart] sectionId:$sectionId,size:${pendingData.size},isV3:$isV3")
                if (!isV3) {
                    val curSubtitle = pendingData.firstOrNull { it.sectionId == sectionId }
                    curSubtitle?.let {
                        pendingData.remove(it)
                        postTtsSubtitle(it)
                    }
                } else {
                    ensureUpdateJob()
                }
            } catch (e: Throwable) {
                Logger2.error(TAG, "onTTSPlayStart failed:$e")
            }
        }, 50)
    }

    /**
     * Starts a new drain only when none is active and the queue is non-empty; cancelling an
     * already finished job has no effect.
     */
    private fun ensureUpdateJob() {
        try {
            if (!stopped.get() && pendingData.size > 0 && job?.isActive != true) {
                job?.cancel()
                job = generateUpdateJob()
                job?.start()
            }
        } catch (e: Throwable) {
            Logger2.error(TAG, "startUpdateJobIfNeed failed:$e")
        }
    }

    private fun generateUpdateJob(): Job {
        // LAZY so the job is stored in job before ensureUpdateJob starts it; it runs on
        // Dispatchers.Default, and postUpdate moves the list edits to the main thread.
        return viewModelScope.launch(Dispatchers.Default, CoroutineStart.LAZY) {
            try {
                Logger2.info(TAG, "generateUpdateJob, size:${pendingData.size}")
                // Example: three queued chunks are posted at about 0, 200 and 400 ms, with no
                // delay after the last one.
                while (pendingData.isNotEmpty()) {
                    if (!isActive) {
                        return@launch
                    }
                    if (!stopped.get()) {
                        val item = pendingData.removeAt(0)
                        postTtsSubtitle(item)
                        if (pendingData.isNotEmpty()) {
                            delay(200)
                        }
                    } else {
                        // After this cancel the next isActive check returns, which ends the loop.
                        job?.cancel()
                    }
                }
            } catch (e: Throwable) {
                Logger2.error(TAG, "generateUpdateJob failed:$e")
            }
        }
    }

    /**
     * Picks the update kind from the chunk's ttsTaskId and labels the row with that id through the
     * asrTaskId argument.
     */
    fun postTtsSubtitle(data: TtsSubtitleData?) {
        val key = data?.ttsTaskId ?: ""
        val listInfo = if (ttsKeyCache.get(key) == null) {
            ttsKeyCache.put(key, "")
            "tts_new"
        } else {
            // Example: the first chunk "Hel" of id t1 gives tts_new; a next chunk "lo" gives
            // tts_append, making "Hello", unless it has needReplace set, which gives tts_rewrite.
            if (data?.needReplace == true) {
                "tts_rewrite"
            } else {
                "tts_append"
            }
        }

        postUpdate(listInfo, data?.text, asrTaskId = data?.ttsTaskId)
    }

    override fun onMajorStateChanged(prev: MajorState, current: MajorState) {
        Logger2.debug(TAG, "[onStateChanged] current.state=${current.code} current=${current} prev=$prev")
        dispatchState(prev.code, current.code)
    }

    /**
     * The first onMuteToggled call emits no MESSAGE_SEND; each later call does.
     */
    private var firstAsrPending = true

    override fun onMuteToggled(){
        Logger2.info(TAG, "[onASREnd]")
        if (!firstAsrPending) {
            modEventFlow.tryEmit(ModEvent.MESSAGE_SEND)
        }
        firstAsrPending = false
        // Show a thinking placeholder shortly afterwards
        mainHandler.postDelayed(thinkingRunnable, 100)
    }

    /**
     * Emits BOT_FINISH, then clears the placeholder and the queue.
     */
    override fun onRetry() {
        Logger2.info(TAG, "[onTTSEnd]")
        modEventFlow.tryEmit(ModEvent.BOT_FINISH)
        reset()
    }

    override fun onInterrupted() {
        Logger2.info(TAG, "[onRelease]")
        reset()
    }

    /**
     * interrupted is set on the calling thread after reset, and onEvent's worker tasks read it
     * later.
     */
    override fun onReleased(){
        Logger2.info(TAG, "[onInterrupt]")
        reset()
        interrupted = true
    }

    /**
     * Cancels the drain and the pending placeholder, removes the waiting row on the main thread,
     * and clears the queue on the worker so the clear is ordered after earlier onEvent posts.
     */
    private fun reset() {
        job?.cancel()
        mainHandler.removeCallbacks(thinkingRunnable)
        postUpdate("tts_delete", null)
        workerHandler?.post {
            pendingData.clear()
        }
    }

    /**
     * Drops every pending main and worker task, then quits the worker looper; after that, posts to
     * workerHandler are not run.
     */
    fun destroy() {
        Logger2.info(TAG, "[destroy]")
        // 移除所有post
        job?.cancel()
        mainHandler.removeCallbacksAndMessages(null)
        pendingData.clear()
        subtitleList.clear()

        workerHandler?.removeCallbacksAndMessages(null)
        workerThread.quitSafely()
        // Quit Looper Of WorkThread
    }

    /**
     * Forwards listener registration to the wrapped controller.
     */
    override fun onEvent(listener: CallListener) {
        controller.onEvent(listener)
    }

    override val isMuted: Boolean
        get() = controller.isMuted

    /**
     * Forwards removal to the wrapped controller.
     */
    override fun removeListener(listener: CallListener) {
        controller.removeListener(listener)
    }

    /**
     * Every branch runs on the main thread, so subtitleList is edited there; a state string
     * matching no branch does nothing, and every branch except tts_delete, thinking and
     * scene_mode_change stops on null text.
     */
    private fun postUpdate(state: String, text: String?, oldData: DisplaySubtitleData? = null, asrTaskId: String? = null) {
        mainHandler.post {
            Logger2.info(TAG, "[updateList] type=${state} text=${text} updateKey=${asrTaskId} oldData=${oldData}")
            when (state) {
                "tts_new" -> {
                    text ?: return@post
                    // If a TTS_WAITING row exists, the last one is replaced in place and UPDATE is
                    // emitted for its index; otherwise a new row is appended.
                    val latestIndex = subtitleList.indexOfLast {
                        it.displayType == DisplayType.TTS_WAITING
                    }
                    if (latestIndex >= 0 && subtitleList[latestIndex].displayType == DisplayType.TTS_WAITING) {
                        Logger2.info(TAG, "[updateList] latest is waiting")
                        subtitleList[latestIndex] = DisplaySubtitleData(text).apply {
                            label = asrTaskId
                        }
                        actionFlow.tryEmit(
                            SubtitleActionWrapper(
                                SubtitleAction.UPDATE, latestIndex, latestIndex
                            )
                        )
                        return@post
                    }
                    val index = latestIndex
                    val data = DisplaySubtitleData(text).apply {
                        label = asrTaskId
                    }
                    subtitleList.add(data)
                    actionFlow.tryEmit(SubtitleActionWrapper(SubtitleAction.NEW, index, index))
                }

                "asr_new" -> {
                    text ?: return@post
                    val data = DisplaySubtitleData(text, displayType = DisplayType.QUERY).apply {
                        label = asrTaskId
                    }
                    subtitleList.add(data)
                    // An empty text gives PLACEHOLDER instead of NEW.
                    val action = if (text.isEmpty()) {
                        SubtitleAction.PLACEHOLDER
                    } else {
                        SubtitleAction.NEW
                    }
                    actionFlow.tryEmit(SubtitleActionWrapper(action))
                }

                "tts_append" -> {
                    text ?: return@post
                    // Appends to the last row with the same label; if none exists, nothing changes
                    // and no action is emitted.
                    val index = subtitleList.indexOfLast {
                        it.label == asrTaskId
                    }
                    if (index >= 0) {
                        val oldData = subtitleList[index]
                        var content = oldData.data
                        Logger2.info(TAG, "[updateList] before content=$content index=$index")
                        content += text
                        Logger2.info(TAG, "[updateList] after content=$content")
                        val data = oldData.copy(data = content).apply {
                            label = asrTaskId
                        }
                        subtitleList[index] = data
                        actionFlow.tryEmit(SubtitleActionWrapper(SubtitleAction.UPDATE, index, index))
                    }
                }

                "tts_rewrite", "asr_rewrite" -> {
                    text ?: return@post
                    // Replaces the whole text of the last row with the same label; with no such
                    // row nothing happens.
                    val oldData = subtitleList.findLast {
                        it.label == asrTaskId
                    }
                    val index = if (oldData == null) -1 else subtitleList.indexOf(oldData)
                    if (index >= 0) {
                        var data = subtitleList[index].copy(data = text).apply {
                            label = asrTaskId
                        }
                        subtitleList[index] = data
                        actionFlow.tryEmit(SubtitleActionWrapper(SubtitleAction.UPDATE, index, index))
                    }
                }

                "tts_delete" -> {
                    // Only the last waiting placeholder is removed, then REFRESH is emitted.
                    val index = subtitleList.indexOfLast {
                        it.displayType == DisplayType.TTS_WAITING
                    }
                    if (index < 0) return@post
                    subtitleList.removeAt(index)
                    actionFlow.tryEmit(SubtitleActionWrapper(SubtitleAction.REFRESH))
                }

                "thinking" -> {
                    // Example: [query "hi"] gets a waiting row and NEW; [query ""] loses that row,
                    // gains a waiting row and emits REFRESH; a list ending in a waiting row is
                    // unchanged; an empty list does nothing.
                    val index = subtitleList.size - 1
                    if (index < 0) {
                        return@post
                    }
                    val data = subtitleList[index]
                    var action : SubtitleAction? = null
                    if (data.displayType == DisplayType.QUERY && data.data.isEmpty()) {
                        subtitleList.removeAt(index)
                        action = SubtitleAction.REFRESH
                    }
                    if (data.displayType != DisplayType.TTS_WAITING) {
                        subtitleList.add(
                            DisplaySubtitleData(displayType = DisplayType.TTS_WAITING))
                        if (action == null) {
                            action = SubtitleAction.NEW
                        }
                    }
                    if (action != null) {
                        actionFlow.tryEmit(SubtitleActionWrapper(action))
                    }
                }

                "scene_mode_change" -> {
                    // Emits NEW without changing subtitleList.
                    actionFlow.tryEmit(SubtitleActionWrapper(SubtitleAction.NEW))
                }

                else -> {
                }
            }
        }
    }
}
