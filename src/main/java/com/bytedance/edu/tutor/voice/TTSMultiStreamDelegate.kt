/*
 * Runs one streaming text-to-speech session whose text comes in two segments, head and tail, and
 * always speaks the head before any tail text. Public calls post StreamData events to the main
 * thread. There handleMsg runs handleProduce to file each event into a priority queue, then
 * handleConsumer to move ready items into the consume queue and push their text to the engine. The
 * engine is AudioTtsManager when useAudioSdk() holds, and SpeechTts otherwise; each engine has its
 * own listener that turns its events into status changes and VoiceCallback calls. On finish, stop,
 * cancel or error, a Resize event moves consumed items back into the produce queues and drops
 * Start, so a later start() sends the same text again.
 */
package com.bytedance.edu.tutor.voice

import com.bytedance.edu.tutor.audio.AudioTtsManager
import com.bytedance.edu.tutor.audio.callback.AudioTtsAdapter
import com.bytedance.edu.tutor.audio.misc.AudioHelper
import com.bytedance.edu.tutor.audio.misc.AudioTtsConfig
import com.bytedance.edu.tutor.audio.misc.TtsSession
import com.bytedance.edu.tutor.log.Logger2
import com.bytedance.edu.tutor.tutor_speech.SpeechKitMessageData
import com.bytedance.edu.tutor.tutor_speech.SpeechKitMessageType
import com.bytedance.edu.tutor.tutor_speech.SpeechMessageListener
import com.bytedance.edu.tutor.tutor_speech.SpeechTts
import com.bytedance.edu.tutor.tutor_speech.SpeechVoiceEmotionType
import com.bytedance.edu.tutor.tutor_speech.SpeechVoiceType
import com.ss.android.agilelogger.ALog
import java.util.PriorityQueue

/**
 * Each instance keeps its own three queues, keyed by StreamData priority. Equality is by value
 * (event type, content, priority), so the shared start and finish instances match any equal event
 * in contains and remove checks.
 */
class TTSMultiStreamDelegate(
    uid: String,
    private var voiceCallback: VoiceCallback?,
    host: IBindHost,
    // 流式合成的扩展参数
    private val ttsExtraParam: TtsExtraParam = TtsExtraParam()
): DelegateKit(uid, host) {
    // 合成参数
    private var speed = 1.0f
    /**
     * Volume, emotion and useMath reach only the SpeechTts call. The AudioTtsManager config takes
     * speed, tone (as pitch), the scene, and a speaker id derived from speechVoiceType.
     */
    private var volume = 1.0f
    private var tone = 1.1f
    private var emotion = SpeechVoiceEmotionType.EmotionTypeUnknown
    private var useMath = true
    private var speechVoiceType = SpeechVoiceType.SpeechVoiceTypeCanCan

    // Head 优先级
    private var appendHeadIndex = EventType.AppendHead.value
    // AppendTail 优先级
    private var appendTailIndex = EventType.AppendTail.value
    // 生产队列 - Head
    private var produceHeadQueue = PriorityQueue<StreamData>(10) { value1, value2 ->
        value1.priority - value2.priority
    }
    // 生产队列 - Tail
    private var produceTailQueue = PriorityQueue<StreamData>(10) { value1, value2 ->
        value1.priority - value2.priority
    }
    // 消费队列
    private var consumeQueue = PriorityQueue<StreamData>(10) { value1, value2 ->
        value1.priority - value2.priority
    }
    // start消息
    private val startEvent = StreamData(EventType.Start)
    // finishhead消息
    private val finishHeadEvent = StreamData(EventType.FinishHead)
    // finishtail消息
    private val finishTailEvent = StreamData(EventType.FinishTail)
    /**
     * Lazy alias for the SpeechTts object, used whenever useAudioSdk() is false.
     */
    private val speechKit by lazy { SpeechTts }
    // 是否需要回调
    private var needCallback = true
    // 播放状态
    override var status: PlayStatus = PlayStatus.INIT

    // 是否使用Audio SDK
    private fun useAudioSdk(): Boolean {
        // This is re-evaluated on every call, so the choice of engine is made separately at start,
        // append, finish, pause, resume and stop.
        return AudioHelper.isAudioEnabled() && ttsExtraParam.useAudio
    }

    /**
     * These values are read only in innterStartSynthesis, so a change takes effect at the next
     * start, not in a stream already running.
     */
    fun setTTSConfig(
        speed: Float = 1.0f,
        volume: Float = 1.0f,
        tone: Float = 1.1f,
        emotion: SpeechVoiceEmotionType = SpeechVoiceEmotionType.EmotionTypeUnknown,
        useMath: Boolean = true,
        speechVoiceType: SpeechVoiceType = SpeechVoiceType.SpeechVoiceTypeCanCan
    ) {
        this.speed = speed
        this.volume = volume
        this.tone = tone
        this.emotion = emotion
        this.useMath = useMath
        this.speechVoiceType = speechVoiceType
    }

    // tts listener
    private val ttsListener by lazy {
        // Callbacks from AudioTtsManager for the stream started in innterStartSynthesis. The
        // listener methods for stop, cancel, error and finish all reset status to INIT and release
        // this delegate from the host.
        object: AudioTtsAdapter() {
            override fun onStart(ttsSession: TtsSession) {
                super.onStart(ttsSession)
            }

            override fun onCancel(ttsSession: TtsSession) {
                super.onCancel(ttsSession)
                val oldStatus = status
                status = PlayStatus.INIT
                // stopStatus fires only if callbacks are wanted and the session was not already
                // INIT. A cancel after playback has already finished therefore reports nothing.
                if(needCallback && oldStatus != status) {
                    voiceCallback?.stopStatus("", uuid)
                }
                // 主动调用host，会解除绑定的
                host.release(this@TTSMultiStreamDelegate)
                // Posts a Resize so consumed text goes back into the produce queues and the
                // consumer stays idle until the next start().
                resizeMsg()
            }

            override fun onStop(ttsSession: TtsSession) {
                super.onStop(ttsSession)
                val oldStatus = status
                status = PlayStatus.INIT
                if(needCallback && oldStatus != status) {
                    voiceCallback?.stopStatus("", uuid)
                }
                // 主动调用host，会解除绑定的
                host.release(this@TTSMultiStreamDelegate)
                resizeMsg()
            }

            override fun onError(ttsSession: TtsSession) {
                super.onError(ttsSession)
                status = PlayStatus.INIT
                // Errors are reported whether or not needCallback is set, unlike stop and finish.
                voiceCallback?.err(ttsSession.errorMsg, ttsSession.errorCode, uuid, "")
                // 主动调用host，会解除绑定的
                host.release(this@TTSMultiStreamDelegate)
                resizeMsg()
            }

            override fun onPause(ttsSession: TtsSession) {
                super.onPause(ttsSession)
                status = PlayStatus.PAUSE
                voiceCallback?.pause(uuid)
            }

            override fun onResume(ttsSession: TtsSession) {
                super.onResume(ttsSession)
                status = PlayStatus.RESUME
                voiceCallback?.resume(uuid)
            }

            override fun onStartPlay(ttsSession: TtsSession) {
                super.onStartPlay(ttsSession)
                status = PlayStatus.PLAYING
                voiceCallback?.startStatus(uuid)
            }

            /**
             * Playback of the whole stream ended normally. finishPlayStatus is sent only when
             * needCallback is true.
             */
            override fun onFinishPlay(ttsSession: TtsSession) {
                super.onFinishPlay(ttsSession)
                status = PlayStatus.INIT
                if(needCallback) {
                    voiceCallback?.finishPlayStatus("", uuid)
                }
                // 主动调用host，会解除绑定的
                host.release(this@TTSMultiStreamDelegate)
                // Calls handleProduce directly, not through handleMsg, so the Resize requeues data
                // without running the consumer. With Start removed, the consumer would do nothing
                // anyway.
                handleProduce(StreamData(EventType.Resize))
            }
        }
    }

    // 合成状态监听
    private val listener by lazy {
        // Callbacks from SpeechTts, used when the Audio SDK path is off. Each handled message
        // switches to the main thread before it touches status or the queues.
        object : SpeechMessageListener {
            override fun onSpeechMessage(type: SpeechKitMessageType, data: SpeechKitMessageData) {
                Logger2.debug("TTS-JSB", "TTSMultiStreamDelegate：$type")
                log("onSpeechMessage call=$uuid  data=$data")
                when (type) {
                    SpeechKitMessageType.SpeechKitMessageTypeTTSPause -> runInMain {
                        status = PlayStatus.PAUSE
                        voiceCallback?.pause(uuid)
                    }
                    SpeechKitMessageType.SpeechKitMessageTypeTTSResume -> runInMain {
                        status = PlayStatus.RESUME
                        voiceCallback?.resume(uuid)
                    }
                    SpeechKitMessageType.SpeechKitMessageTypeTTSStartPlaying -> runInMain {
                        status = PlayStatus.PLAYING
                        voiceCallback?.startStatus(uuid)
                    }
                    SpeechKitMessageType.SpeechKitMessageTypeTTSStreamingFinishPlaying -> runInMain {
                        status = PlayStatus.INIT
                        if(needCallback) {
                            voiceCallback?.finishPlayStatus("", uuid)
                        }
                        // 主动调用host，会解除绑定的
                        host.release(this@TTSMultiStreamDelegate)
                        handleProduce(StreamData(EventType.Resize))
                    }
                    // A stop reported by the engine is handled like the Audio SDK onStop: notify
                    // only on a real state change, release from the host, then resize.
                    SpeechKitMessageType.SpeechKitMessageTypeStopEngine -> runInMain {
                        val oldStatus = status
                        status = PlayStatus.INIT
                        if(needCallback && oldStatus != status) {
                            voiceCallback?.stopStatus("", uuid)
                        }
                        // 主动调用host，会解除绑定的
                        host.release(this@TTSMultiStreamDelegate)
                        resizeMsg()
                    }
                    // Permission and general engine errors are handled the same way: reset status,
                    // report the code and message, release, and requeue.
                    SpeechKitMessageType.SpeechKitMessageTypePermissionError -> runInMain {
                        status = PlayStatus.INIT
                        voiceCallback?.err(data.errMsg, data.errCode, uuid, "")
                        // 主动调用host，会解除绑定的
                        host.release(this@TTSMultiStreamDelegate)
                        resizeMsg()
                    }
                    SpeechKitMessageType.SpeechKitMessageTypeError -> runInMain {
                        status = PlayStatus.INIT
                        voiceCallback?.err(data.errMsg, data.errCode, uuid, "")
                        // 主动调用host，会解除绑定的
                        host.release(this@TTSMultiStreamDelegate)
                        resizeMsg()
                    }
                    else -> {
                    }
                }
            }
        }
    }

    // 合成处理Event
    enum class EventType(val value: Int) {
        // 起始消息
        Start(0),
        // 重新选择
        Resize(5),
        // 中断消息
        Stop(10),
        // Head追加处理
        AppendHead(50),
        // 结束 Head Event
        FinishHead(99999),
        // Tail追加处理
        AppendTail(100000),
        // 结束 Tail Event
        FinishTail(1073741823)
    }

    // 生产数据结构
    data class StreamData(val eventType: EventType,
                          val content: String? = null,
                          var priority: Int = eventType.value)

    /**
     * Appending the uid hash keeps log lines from different delegate instances apart.
     */
    private val TAGAddHash: String = "SpeechKit_TTSMultiStreamDelegate" + uid.hashCode()

    override val TAG: String
        get() = TAGAddHash

    /**
     * 重新调整入队
     */
    fun resizeMsg() {
        // Resize goes through handleMsg, so handleConsumer runs afterward. Because Resize removes
        // Start, that consumer pass does nothing.
        runInMain {
            handleMsg(StreamData(EventType.Resize))
        }
    }


    /**
     * Start has priority 0, the lowest value, so it sorts ahead of every queued head item. Its
     * arrival lets handleConsumer begin work.
     */
    override fun start() {
        super.start()
        ALog.i(TAG, "start startSynthesis")
        runInMain {
            handleMsg(startEvent)
        }
    }

    /**
     * Empty text is dropped here before it is posted. Text that arrives after finishHead is
     * dropped later, in handleProduce.
     */
    fun appendHead(text: String) {
        ALog.i(TAG, "appendHead appendSynthesis text=$text")
        if (text.isEmpty()) {
            return
        }
        runInMain {
            handleMsg(StreamData(EventType.AppendHead, text))
        }
    }

    /**
     * Tail text waits in produceTailQueue until the head has been finished and consumed, so it is
     * never spoken before the head.
     */
    fun appendTail(text: String) {
        ALog.i(TAG, "appendTail appendSynthesis text=$text")
        if (text.isEmpty()) {
            return
        }
        runInMain {
            handleMsg(StreamData(EventType.AppendTail, text))
        }
    }

    /**
     * finishHeadEvent is a shared instance. Duplicate finish calls are filtered by contains checks
     * in handleProduce and handleConsumer.
     */
    fun finishHead() {
        ALog.i(TAG, "finishHead call")
        runInMain {
            handleMsg(finishHeadEvent)
        }
    }

    fun finishTail() {
        ALog.i(TAG, "finishTail call")
        runInMain {
            handleMsg(finishTailEvent)
        }
    }

    /**
     * The engine is stopped first, then two main-thread tasks are posted: Resize requeues consumed
     * text, and Stop resets status to INIT.
     */
    override fun stop(needCallback: Boolean) {
        super.stop(needCallback)
        // needCallback changes only on the Audio SDK path. On the SpeechTts path, stop(false)
        // still leaves earlier callbacks enabled.
        if (useAudioSdk()) this.needCallback = needCallback
        if (useAudioSdk()) {
            AudioTtsManager.cancelTts(uuid)
        } else {
            speechKit.stop()
        }
        runInMain {
            handleMsg(StreamData(EventType.Resize))
        }
        runInMain {
            handleMsg(StreamData(EventType.Stop))
        }
    }

    /**
     * This only resets status; it does not touch the queues or the engine.
     */
    private fun innerStop() {
        status = PlayStatus.INIT
    }

    /**
     * Pause and resume go straight to the engine. Status changes only when the engine's listener
     * reports PAUSE or RESUME.
     */
    override fun pause() {
        super.pause()
        if (useAudioSdk()) {
            AudioTtsManager.pauseTts()
        } else {
            speechKit.pause()
        }
    }


    override fun resume() {
        super.resume()
        if (useAudioSdk()) {
            AudioTtsManager.resumeTts()
        } else {
            speechKit.resume()
        }
    }


    override fun getUnique(): String {
        return uuid
    }

    /**
     * The callback is cleared only when the one passed in is the one attached, so detaching an
     * older callback leaves a newer binding in place.
     */
    override fun detachCallback(callback: VoiceCallback) {
        super.detachCallback(callback)
        if (this.voiceCallback == callback) {
            this.voiceCallback = null
        }
    }

    override fun bindCallback(callback: VoiceCallback) {
        super.bindCallback(callback)
        this.voiceCallback = callback
    }

    /**
     * 处理收到的消息
     */
    fun handleMsg(data: StreamData?) {
        // Null input is ignored. Otherwise each event is filed first, and then one consumer pass
        // runs right away.
        data?.let {
            ALog.i(TAG, "handleMsg data=$it")
            handleProduce(it)
            handleConsumer()
        }
    }

    /**
     * 处理拼接策略
     */
    fun handleProduce(data: StreamData) {
        // Each append takes the next number from a counter. Head priorities start at 50 and tail
        // priorities at 100000, which keeps items in arrival order within each queue. The finish
        // events sort after all the appends in their queue.
        when (data.eventType) {
            EventType.Start -> {
                // Start is queued only once, however many times start() is called before it is
                // consumed.
                if (!produceHeadQueue.contains(startEvent)) {
                    produceHeadQueue.offer(data)
                }
                ALog.i(TAG, "handleProduce event start")
            }
            EventType.AppendHead -> {
                // Once FinishHead is queued or consumed, any later head text is dropped.
                if (!produceHeadQueue.contains(finishHeadEvent) && !consumeQueue.contains(finishHeadEvent)) {
                    // For example, the first three appendHead calls get priorities 50, 51 and 52.
                    // A second start() does not reset the counter.
                    data.priority = appendHeadIndex++
                    produceHeadQueue.offer(data)
                }
                ALog.i(TAG, "handleProduce event APPENDHEAD:${data.content}")
            }
            EventType.FinishHead -> {
                if (!produceHeadQueue.contains(finishHeadEvent) && !consumeQueue.contains(finishHeadEvent)) {
                    produceHeadQueue.offer(data)
                }
                ALog.i(TAG, "handleProduce event FINISHHEAD")
            }
            EventType.AppendTail -> {
                if (!produceTailQueue.contains(finishTailEvent) && !consumeQueue.contains(finishTailEvent)) {
                    // Tail items get 100000, 100001 and so on, and all of them sort before
                    // FinishTail.
                    data.priority = appendTailIndex++
                    produceTailQueue.offer(data)
                }
                ALog.i(TAG, "handleProduce event APPENDTAIL:${data.content}")
            }
            EventType.FinishTail -> {
                if (!produceTailQueue.contains(finishTailEvent) && !consumeQueue.contains(finishTailEvent)) {
                    produceTailQueue.offer(data)
                }
                ALog.i(TAG, "handleProduce event FINISHTAIL")
            }
            EventType.Stop -> {
                innerStop()
                ALog.i(TAG, "handleProduce event stop")
            }
            // Returns every consumed item to its produce queue with the priority it already had,
            // so a replay keeps the original order. Start, Stop and Resize items are discarded.
            EventType.Resize -> {
                while (consumeQueue.peek() != null) {
                    val data = consumeQueue.poll()
                    when (data.eventType) {
                        EventType.FinishHead -> {
                            if (!produceHeadQueue.contains(finishHeadEvent)) {
                                produceHeadQueue.offer(finishHeadEvent)
                            }
                        }
                        EventType.AppendHead -> {
                            produceHeadQueue.offer(data)
                        }
                        EventType.FinishTail -> {
                            if (!produceTailQueue.contains(finishTailEvent)) {
                                produceTailQueue.offer(finishTailEvent)
                            }
                        }
                        EventType.AppendTail -> {
                            produceTailQueue.offer(data)
                        }
                        else -> {
                        }
                    }
                }
                // Removing Start from both queues closes the gate in handleConsumer until start()
                // queues it again.
                produceHeadQueue.remove(startEvent)
                consumeQueue.remove(startEvent)
                ALog.i(TAG, "handleProduce event resize")
            }
        }
    }

    /**
     * 处理消费策略
     */
    private fun handleConsumer() {
        // Work proceeds only if Start waits at the head of produceHeadQueue or has already been
        // consumed. Because Start sorts first, peek finds it whenever it is present.
        if (produceHeadQueue.peek()?.eventType == EventType.Start || consumeQueue.peek()?.eventType == EventType.Start) {
            // Only one head item is taken here. The Start branch below drains the rest of the head
            // queue itself.
            val data = produceHeadQueue.poll()
            when (data?.eventType) {
                EventType.AppendHead -> {
                    consumeQueue.offer(data)
                    innerAppendSynthesis(data.content ?: "")
                }
                EventType.FinishHead -> {
                    if (!consumeQueue.contains(finishHeadEvent)) {
                        consumeQueue.offer(data)
                    }
                }
                // After the engine starts, all queued head text is merged into a single append
                // call. For example, "a" and "b" become one append of "ab".
                EventType.Start -> {
                    innterStartSynthesis()
                    if (!consumeQueue.contains(startEvent)) {
                        consumeQueue.offer(data)
                    }
                    // 立即消费所有Head消息
                    val stringBuidler = StringBuilder()
                    // This loop takes FinishHead too, so text before it and the finish marker are
                    // consumed in the same pass.
                    while (produceHeadQueue.peek() != null) {
                        val d = produceHeadQueue.poll()
                        when (d?.eventType) {
                            EventType.AppendHead -> {
                                consumeQueue.offer(d)
                                stringBuidler.append(d.content ?: "")
                            }
                            EventType.FinishHead -> {
                                if (!consumeQueue.contains(finishHeadEvent)) {
                                    consumeQueue.offer(d)
                                }
                            }
                            else -> {
                            }
                        }
                    }
                    if (stringBuidler.isNotEmpty()) {
                        innerAppendSynthesis(stringBuidler.toString())
                    }
                }
                else -> {
                }
            }
            // Tail text is released only after FinishHead has been consumed. Until then it builds
            // up in produceTailQueue.
            if (consumeQueue.contains(finishHeadEvent)) {
                // 立即消费所有tail消息
                val popBuilder = StringBuilder()
                // Tail text before FinishTail is merged into one append and then the stream is
                // finished. FinishTail sorts last, so all earlier tail text is flushed before the
                // finish.
                while (produceTailQueue.peek() != null) {
                    val d = produceTailQueue.poll()
                    when (d.eventType) {
                        EventType.AppendTail -> {
                            consumeQueue.offer(d)
                            popBuilder.append(d.content ?: "")
                        }
                        // The stream is finished at most once, because finishTailEvent already in
                        // the consume queue blocks a second call.
                        EventType.FinishTail -> {
                            if (!consumeQueue.contains(finishTailEvent)) {
                                consumeQueue.offer(finishTailEvent)
                                if (popBuilder.isNotEmpty()) {
                                    innerAppendSynthesis(popBuilder.toString())
                                }
                                innerFinishSynthesis()
                                popBuilder.clear()
                            }
                        }
                        else -> {
                        }
                    }
                }
                // Tail text that arrived without FinishTail is still sent, leaving the stream open
                // for more.
                if (popBuilder.isNotEmpty()) {
                    innerAppendSynthesis(popBuilder.toString())
                }
            }
        }
    }

    /**
     * Re-enables callbacks on the Audio SDK path so that an earlier stop(false) does not mute this
     * run. The Audio SDK stream starts with a single space as its initial text.
     */
    private fun innterStartSynthesis() {
        if (useAudioSdk()) needCallback = true
        if (useAudioSdk()) {
            AudioTtsManager.startTtsStream(uuid, " ", ttsExtraParam.conId, ttsListener, audioTtsConfig = AudioTtsConfig(
                speakerId = AudioHelper.getSpeakerId(speechVoiceType),
                speed = speed, pitch = tone, scene = ttsExtraParam.ttsScene
            ))
        } else {
            speechKit.speakSynthesis("", speechVoiceType, speed, volume, tone, emotion, useMath, listener)
        }
        // LOADING is set here, and the listener changes it to PLAYING when playback starts.
        status = PlayStatus.LOADING
        ALog.i(TAG, "innterStartSynthesis")
    }

    /**
     * Empty text is skipped for both engines, which covers empty merged builders and null content.
     */
    private fun innerAppendSynthesis(text: String) {
        if (useAudioSdk()) {
            if (text.isNotEmpty()) {
                AudioTtsManager.appendTtsStream(uuid, text)
            }
        } else {
            if (text.isNotEmpty()) {
                speechKit.append(text)
            }
        }
        ALog.i(TAG, "innerAppendSynthesis text=$text")
    }

    /**
     * Closes the engine's input, after which the engine's finish callback ends the session.
     */
    private fun innerFinishSynthesis() {
        if (useAudioSdk()) {
            AudioTtsManager.finishTtsStream(uuid)
        } else {
            speechKit.finishSynthesis()
        }
        ALog.i(TAG, "innerFinishSynthesis")
    }
}
