/*
 * Buffers text-to-speech requests as prioritized events and feeds them to the SpeechTts engine in
 * order, so text may arrive before or after synthesis starts. The public calls post StreamData
 * events to the main thread. There, handleProduce files each event into produceQueue, and
 * handleConsumer moves events into consumeQueue as it issues the engine calls. Events are kept
 * rather than discarded, so a RESIZE folds every seen event back into produceQueue and a later
 * START replays the whole text. SpeechListener writes engine progress back into status and
 * voiceCallback.
 */
package com.bytedance.edu.tutor.voice

import androidx.annotation.MainThread
import com.bytedance.edu.tutor.tutor_speech.SpeechTts
import com.bytedance.edu.tutor.tutor_speech.SpeechVoiceEmotionType
import com.bytedance.edu.tutor.tutor_speech.SpeechVoiceType
import com.ss.android.agilelogger.ALog
import java.util.PriorityQueue

class TTSDualStreamDelegate(
    uid: String,
    voiceCallback: VoiceCallback?,
    host: IBindHost
) : DelegateKit(uid, host ) {

    var voiceCallback :VoiceCallback? = voiceCallback

    /**
     * 针对语音的语速、音高（音调）、音量等，支持调节
     */
    private var speed: Float = 1.0f // 语速，缺省值1.0

    private var volume: Float = 1.0f  // 音量，缺省值1.0

    private var tone: Float = 1.1f // 音高，缺省值1.1

    private var emotion: SpeechVoiceEmotionType = SpeechVoiceEmotionType.EmotionTypeUnknown

    private var useMath: Boolean = true

    private var speechVoiceType: SpeechVoiceType = SpeechVoiceType.SpeechVoiceTypeCanCan

    /**
     * Each APPEND gets the next value as its priority, in arrival order. Starting at 100 keeps
     * text after START (0) and before FINISH (Int.MAX_VALUE / 2). The counter is never reset, so
     * replayed text keeps its original order.
     */
    private var appendIndex = 100

    /**
     * Both queues poll the lowest priority first. produceQueue holds events not yet sent to the
     * engine; consumeQueue holds those already sent.
     */
    private var produceQueue = PriorityQueue<StreamData>(10) { o1, o2 -> o1.priority - o2.priority}

    private var consumeQueue = PriorityQueue<StreamData>(10) { o1, o2 -> o1.priority - o2.priority}

    /**
     * StreamData is a data class and only APPEND priorities are overwritten, so contains and
     * remove match any START or FINISH event by equality; this is how duplicates are suppressed.
     */
    val FINISHDATA = StreamData(EventType.FINISH)
    val STARTDATA = StreamData(EventType.START)

    var needCallback = true

    override var status: PlayStatus = PlayStatus.INIT

    private val TAGAddHash = "SpeechKit_TTSDualStreamDelegate" + uid.hashCode()

    override val TAG: String
        get() = TAGAddHash

    /**
     * These values are only stored; they take effect at the next innterStartSynthesis, not on a
     * synthesis already running.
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


    /**
     * Null messages are ignored; any other message is filed by handleProduce first, then
     * handleConsumer tries to advance the engine.
     */
    fun handleMsg(msg: StreamData?){
        msg?.let {
            ALog.i(TAG, it.toString())
            handleProduce(it)
            handleConsumer()
        }
    }

    fun handleProduce(msg: StreamData) {
        when (msg.eventType) {
            EventType.START -> {
                if (!produceQueue.contains(STARTDATA)) {
                    produceQueue.offer(msg)
                }
                ALog.i(TAG, "event start")
            }
            EventType.RESIZE -> {
                // All pending events move into consumeQueue, then the queues are swapped, so
                // produceQueue holds every sent or pending event and consumeQueue is empty. START
                // is removed so nothing replays until a fresh START arrives. Example: consume [S,
                // A100] and produce [F] become produce [A100, F] and consume [].
                while (produceQueue.peek() != null) {
                    consumeQueue.offer(produceQueue.poll())
                }
                val temp = consumeQueue
                consumeQueue = produceQueue
                produceQueue = temp
                temp.remove(STARTDATA)
                consumeQueue.remove(STARTDATA)
                ALog.i(TAG, "event resize")
            }
            EventType.STOP -> {
                innerStop()
                ALog.i(TAG, "event stop")
            }
            EventType.APPEND -> {
                msg.priority = appendIndex++
                produceQueue.offer(msg)
                ALog.i(TAG, "event append:" + msg.content)
            }
            EventType.FINISH -> {
                if (!produceQueue.contains(FINISHDATA)) {
                    produceQueue.offer(msg)
                }
                ALog.i(TAG, "event finish")
            }
        }
    }

    /**
     * Acts only when START is next in produceQueue or has already been sent, which puts START at
     * consumeQueue's head because it has the lowest priority. Until then, APPEND and FINISH events
     * wait in produceQueue, and each call otherwise handles one event.
     */
    private fun handleConsumer() {
        if (produceQueue.peek()?.eventType == EventType.START ||
            consumeQueue.peek()?.eventType == EventType.START) {
            val nextEvent = produceQueue.poll()
            when (nextEvent?.eventType) {
                EventType.START -> {
                    innterStartSynthesis()
                    if (!consumeQueue.contains(STARTDATA)) {
                        consumeQueue.offer(nextEvent)
                    }
                    val content = StringBuilder()
                    // Queued appends are joined into one engine append, and FINISH flushes the
                    // joined text first. Example: [S, A100 "Hi", A101 " there", F] gives
                    // speakSynthesis, append("Hi there"), then finishSynthesis.
                    while (produceQueue.peek()!=null) {
                        val next = produceQueue.poll()
                        when(next?.eventType){
                            EventType.APPEND -> {
                                consumeQueue.offer(next)
                                content.append(next.content ?: "")
                            }
                            EventType.FINISH -> {
                                if (content.isNotEmpty()) {
                                    innerAppendSynthesis(content.toString())
                                }
                                if (!consumeQueue.contains(FINISHDATA)) {
                                    consumeQueue.offer(next)
                                    innerFinishSynthesis()
                                }
                                content.clear()
                            }
                            else -> {}
                        }
                    }
                    if (content.isNotEmpty()) {
                        innerAppendSynthesis(content.toString())
                    }
                }
                EventType.APPEND ->{
                    consumeQueue.offer(nextEvent)
                    innerAppendSynthesis(nextEvent.content ?: "")
                }
                EventType.FINISH -> {
                    // FINISH reaches the engine at most once until a RESIZE empties consumeQueue.
                    if (!consumeQueue.contains(FINISHDATA)) {
                        consumeQueue.offer(nextEvent)
                        innerFinishSynthesis()
                    }
                }
                else -> {}
            }
        }
    }

    @MainThread
    override fun start() {
        super.start()
        ALog.i(TAG, "fake startSynthesis")
       runInMain { handleMsg(STARTDATA) }
    }


    fun appendSynthesis(text: String) {
        ALog.i(TAG, "fake appendSynthesis" + text)
        // Empty text is dropped before queueing, so it takes no appendIndex and never reaches the
        // engine.
        if (text.isEmpty()) return
        runInMain {
            handleMsg(StreamData(EventType.APPEND, text))
        }
    }


    @MainThread
    fun finishSynthesis() {
        ALog.i(TAG, "fake finishSynthesis")
        runInMain { handleMsg(FINISHDATA) }
    }


    /**
     * The engine stops at once; the posted RESIZE then folds the text back for replay, and STOP
     * resets status to INIT.
     */
    override fun stop(force: Boolean) {
        super.stop(force)
        speechKit.stop()
        runInMain {
            handleMsg(StreamData(EventType.RESIZE))
        }
        runInMain {
            handleMsg(StreamData(EventType.STOP))
        }
    }

    private fun innerStop() {
        status = PlayStatus.INIT
    }

    override fun pause() {
        super.pause()
        speechKit.pause()
    }

    override fun resume() {
        super.resume()
        speechKit.resume()
    }

    override fun getUnique(): String {
        return uuid
    }

    /**
     * voiceCallback is cleared only when it is the callback being detached, so a different bound
     * callback stays.
     */
    override fun detachCallback(callback: VoiceCallback) {
        super.detachCallback(callback)
        if(this.voiceCallback == callback){
            this.voiceCallback = null
        }
    }

    override fun bindCallback(callback: VoiceCallback) {
        super.bindCallback(callback)
        this.voiceCallback = callback
    }

    private val speechKit by lazy {
        SpeechTts
    }

    /**
     * Opens an engine session with the stored voice settings and this delegate's SpeechListener.
     * Status stays LOADING until the listener reports that playback has started.
     */
    private fun innterStartSynthesis() {
        this.speechKit.speakSynthesis(
            "",
            speechVoiceType,
            speed,
            volume,
            tone,
            emotion,
            false,
            listener
        )
        status = PlayStatus.LOADING
        ALog.i(TAG, "innterStartSynthesis")
    }

    private fun innerAppendSynthesis(text: String) {
        if (text.isNotEmpty()) {
            this.speechKit.append(text)
        }
        ALog.i(TAG, "innerAppendSynthesis $text")
    }


    private fun innerFinishSynthesis() {
        this.speechKit.finishSynthesis()
        ALog.i(TAG, "innerFinishSynthesis")
    }

    /**
     * The value is the default queue priority: START sorts first and FINISH last. RESIZE and STOP
     * act immediately and are never queued.
     */
    enum class EventType(val value: Int) {
        START(0),
        RESIZE(5),
        STOP(10),
        APPEND(50),
        FINISH(Int.MAX_VALUE / 2)
    }

    data class StreamData(val eventType : EventType, val content :String? = null, var priority : Int = eventType.value)

    /**
     * Posted form of RESIZE used by SpeechListener; going through handleMsg also runs
     * handleConsumer.
     */
    fun resizeMsg() {
        runInMain { handleMsg(StreamData(EventType.RESIZE)) }
    }

    /**
     * Created on first synthesis and reused for every later session of this delegate.
     */
    private val listener : SpeechListener by lazy {
        SpeechListener(this, host)
    }
}
