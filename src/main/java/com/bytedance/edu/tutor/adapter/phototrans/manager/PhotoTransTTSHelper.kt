/*
 * Reads a paragraph aloud one sentence at a time through a single TTS delegate, choosing per
 * sentence between oriContent and content according to the selected read action and the source
 * language. Each entry point (updateAndPlay, readSentence, playFromStart, playNext, resumePending)
 * first sets sentenceState and then calls continueRead, which starts the delegate on that
 * sentence's text. The delegate's callbacks update playStatus, and finishPlayStatus calls
 * playNext, so playback chains by itself until no text is left and the status becomes End.
 * bindViewModel wires speed, read-action and paragraph LiveData into the update methods, and the
 * lifecycle events stop or release the delegate.
 */
package com.bytedance.edu.tutor.adapter.phototrans.manager

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import com.bytedance.edu.tutor.adapter.phototrans.enums.ParagraphItemReadState
import com.bytedance.edu.tutor.adapter.phototrans.enums.ParagraphReadAction
import com.bytedance.edu.tutor.adapter.phototrans.enums.ParagraphSpeedActions
import com.bytedance.edu.tutor.adapter.phototrans.enums.PhotoTransParagraphPlayStatus
import com.bytedance.edu.tutor.adapter.phototrans.model.ParagraphReadModelWrapper
import com.bytedance.edu.tutor.adapter.phototrans.viewmodel.PhotoTransDetailsViewModel
import com.bytedance.edu.tutor.log.Logger2
import com.bytedance.edu.tutor.tutor_speech.SpeechVoiceType
import com.bytedance.edu.tutor.utils.TutorLogger
import com.bytedance.edu.tutor.voice.IMVoicePlayUtils
import com.bytedance.edu.tutor.voice.TTSPlayDelegate
import com.bytedance.edu.tutor.voice.TtsExtraParam
import com.bytedance.edu.tutor.voice.VoiceCallback
import com.bytedance.frameworks.apm.trace.MethodCollector
import hippo.api.ai_tutor.pic_translate.kotlin.TextTranslateResult
import hippo.api.ai_tutor.pic_translate.kotlin.TranslateLanguage
import java.util.UUID

/**
 * 拍照翻译 TTS 播放控制器。
 *
 * 播放控制：播放/暂停/切换朗读类型/速度变更/手动选句/自动续播。
 */
class PhotoTransTTSHelper : LifecycleObserver {

    /**
     * Created once in init and reused for every sentence; each new sentence is started by
     * replacing speechText and calling start.
     */
    private val ttsDelegate: TTSPlayDelegate

    var listener: PhotoTransTTSListener? = null

    private var viewModel: PhotoTransDetailsViewModel? = null
    
    /**
     * Decides which read states playNext steps through; ReadBl reads each sentence twice, first as
     * ReadOri and then as ReadRes.
     */
    private var readAction: ParagraphReadAction = ParagraphReadAction.ReadBl
    private var speed: Float = ParagraphSpeedActions.findDefaultSpeedAction().getSpeed()

    // 源文句子翻译结果列表
    private var sentenceResults: List<TextTranslateResult> = emptyList()
        
    /**
     * Pairs a sentence index with the text to read for it. The setter is private and tells the
     * listener on every assignment, even when the value is unchanged; index -1 with UnRead means
     * nothing has been chosen yet.
     */
    var sentenceState: Pair<Int, ParagraphItemReadState> = -1 to ParagraphItemReadState.UnRead
        private set(value) {
            field = value
            listener?.onSentenceStateChanged(value)
        }

    /**
     * Only compared with TranslateLanguage_En: for an English source ReadEn maps to ReadOri, and
     * for any other source ReadEn maps to ReadRes.
     */
    private var sourceLanguel: TranslateLanguage = TranslateLanguage.TranslateLanguage_En


    /**
     * 播放状态，设置时通知回调。
     */
    var playStatus = PhotoTransParagraphPlayStatus.Init
        set(value) {
            field = value
            listener?.onPlayStatusChanged(value)
        }

    /**
     * Holds the state picked by updateReadLanguage while nothing is playing. It is applied on the
     * next togglePlay from Init or Error, and updateAndPlay and readSentence clear it.
     */
    private var pendingSentenceState: Pair<Int, ParagraphItemReadState>? = null

    /**
     * Turns delegate events into playStatus changes. Only finishPlayStatus moves on to another
     * sentence.
     */
    private val callback = object : VoiceCallback {
        override fun loadStatus(uuid: String) {
            TutorLogger.debug("PHOTO_TRANS_TAG", "[PhotoTransTTSHelper] loadStatus")
            playStatus = PhotoTransParagraphPlayStatus.Loading
        }
        
        override fun startStatus(uuid: String) {
            TutorLogger.debug("PHOTO_TRANS_TAG", "[PhotoTransTTSHelper] startStatus")
            playStatus = PhotoTransParagraphPlayStatus.Play
        }
        
        // Natural end of a sentence moves to the next state, which either starts another utterance
        // or ends with End.
        override fun finishPlayStatus(path: String, uuid: String) {
            TutorLogger.debug("PHOTO_TRANS_TAG", " [PhotoTransTTSHelper] finishPlayStatus: current state = $sentenceState")
            playNext()
        }
        
        // Leaves playStatus unchanged; every method here that stops the delegate sets the status
        // itself.
        override fun stopStatus(path: String, uuid: String) {
            TutorLogger.debug("PHOTO_TRANS_TAG", "[PhotoTransTTSHelper] stopStatus: current state = $sentenceState")
        }
        
        override fun pause(uuid: String) {
            playStatus = PhotoTransParagraphPlayStatus.Pause
        }
        
        override fun resume(uuid: String) {
            playStatus = PhotoTransParagraphPlayStatus.Play
        }
        
        // Both failure paths end in Error, and togglePlay from Error retries the current or
        // pending sentence.
        override fun err(msg: String?, code: Int?, uuid: String, path: String) {
            TutorLogger.error("PHOTO_TRANS_TAG", "[PhotoTransTTSHelper] code = $code, err = $msg")
            handleError(code, msg)
        }
        
        override fun playBroken(uuid: String) {
            TutorLogger.error("PHOTO_TRANS_TAG", "[PhotoTransTTSHelper] playBroken: ")
            handleError()
        }
    }

    init {
        MethodCollector.i(7593)
        // Uses a fresh random id for each helper, so separate helper instances never share an id.
        ttsDelegate = IMVoicePlayUtils.createTTS(UUID.randomUUID().toString(), "", callback, TtsExtraParam().apply {
            ttsScene = "read_paragraph"
            useAudio = true
        })
        ttsDelegate.setTTSConfig(speed, 1.0f, 0.0f, speechVoiceType = SpeechVoiceType.SpeechVoiceTypeCanCanV2)
        MethodCollector.o(7593)
    }
    
    /**
     * 绑定 ViewModel 参数
     */
    fun bindViewModel(vm: PhotoTransDetailsViewModel) {
        MethodCollector.i(7810)
        this.viewModel = vm
        observeViewModel(vm)
        MethodCollector.o(7810)
    }

    fun updateAndPlay(paragraph: ParagraphReadModelWrapper) {
        MethodCollector.i(7877)
        // List equality compares contents, so a re-emitted wrapper with the same sentences does
        // not restart playback.
        if (this.sentenceResults == paragraph.sentenceResults) {
            MethodCollector.o(7877)
            return
        }
        TutorLogger.debug("PHOTO_TRANS_TAG", "[PhotoTransTTSHelper] updateAndPlay: new paragraph = $paragraph")
        this.sourceLanguel = paragraph.paragraphResult.sourceLanguage
        this.sentenceResults = paragraph.sentenceResults
        pendingSentenceState = null
        readSentence(0)
        MethodCollector.o(7877)
    }

    /**
     * A changed read action stops the current utterance. If audio was playing or loading, the same
     * sentence is restarted in the new read state; otherwise the new state is kept as pending.
     */
    fun updateReadLanguage(newLang: ParagraphReadAction) {
        MethodCollector.i(7882)
        if (newLang == readAction) {
            MethodCollector.o(7882)
            return
        }
        TutorLogger.debug("PHOTO_TRANS_TAG", "[PhotoTransTTSHelper] updateReadLanguage: current language = $readAction, new language = $newLang")
        readAction = newLang
        ttsDelegate.stop(false)
        if (playStatus in listOf(PhotoTransParagraphPlayStatus.Play, PhotoTransParagraphPlayStatus.Loading)) {
            sentenceState = sentenceState.first to newLang.mapToReadState(sourceLanguel)
            continueRead()
        } else {
            // A stopped delegate cannot resume, so Pause becomes Init and the next togglePlay
            // starts the pending state. End and Error are kept as they are.
            playStatus = playStatus.takeIf { it != PhotoTransParagraphPlayStatus.Pause } ?: PhotoTransParagraphPlayStatus.Init
            pendingSentenceState = sentenceState.first to newLang.mapToReadState(sourceLanguel)
        }
        MethodCollector.o(7882)
    }

    fun updateSpeed(newSpeed: Float) {
        MethodCollector.i(7943)
        if (newSpeed == speed) {
            MethodCollector.o(7943)
            return
        }
        TutorLogger.debug("PHOTO_TRANS_TAG", "[PhotoTransTTSHelper] updateSpeed: current speed = $speed, new speed = $newSpeed")
        speed = newSpeed
        ttsDelegate.stop(false)
        // The new speed is applied after stopping, so the restarted sentence, or the next start,
        // uses it.
        ttsDelegate.setTTSConfig(newSpeed, 1.0f, 0.0f, speechVoiceType = SpeechVoiceType.SpeechVoiceTypeCanCanV2)
        if (playStatus in listOf(PhotoTransParagraphPlayStatus.Play, PhotoTransParagraphPlayStatus.Loading)) {
            continueRead()
        } else {
            playStatus = playStatus.takeIf { it != PhotoTransParagraphPlayStatus.Pause } ?: PhotoTransParagraphPlayStatus.Init
        }
        MethodCollector.o(7943)
    }

    private fun observeViewModel(vm: PhotoTransDetailsViewModel) {
        MethodCollector.i(8005)
        val lifecycleOwner = vm.getLifecycleOwner()
        // Without a lifecycle owner no LiveData is observed and no lifecycle observer is added, so
        // onPause and onDestroy then have to be called by hand.
        if (lifecycleOwner == null) {
            MethodCollector.o(8005)
            return
        }
        
        // LiveData delivers its current value on registration, so binding can call the update
        // methods right away.
        vm.readSpeedAction.observe(lifecycleOwner) {
            updateSpeed(it.getSpeed())
        }
        
        vm.paragraphReadAction.observe(lifecycleOwner) {
            updateReadLanguage(it)
        }
        
        vm.currentWrapper.observe(lifecycleOwner) {
            updateAndPlay(it)
        }
        
        // 注册生命周期观察者
        lifecycleOwner.lifecycle.addObserver(this)
        MethodCollector.o(8005)
    }

    /**
     * 朗读指定句子。
     *
     * @param index 句子索引
     */
    fun readSentence(index: Int) {
        MethodCollector.i(8077)
        Logger2.debug("PhotoTransTTSHelper", "readTargetSentence")
        // An out-of-range index returns without stopping playback or changing any state.
        if (index !in sentenceResults.indices) {
            MethodCollector.o(8077)
            return
        }

        ttsDelegate.stop(false)
        pendingSentenceState = null
        sentenceState = index to readAction.mapToReadState(sourceLanguel)
        continueRead()
        MethodCollector.o(8077)
    }

    /**
     * 切换播放/暂停状态。
     */
    fun togglePlay() {
        MethodCollector.i(8157)
        TutorLogger.debug("PHOTO_TRANS_TAG", "[PhotoTransTTSHelper] togglePlay: current status = $playStatus")
        when (this.playStatus) {
            // Pause and resume only ask the delegate; playStatus changes when the callback
            // answers. Loading and any other status are ignored.
            PhotoTransParagraphPlayStatus.Play -> ttsDelegate.pause()
            PhotoTransParagraphPlayStatus.Pause -> ttsDelegate.resume()
            PhotoTransParagraphPlayStatus.Init, PhotoTransParagraphPlayStatus.Error -> resumePending()
            // After End, playback starts again at sentence 0 in the current read action.
            PhotoTransParagraphPlayStatus.End -> playFromStart()
            else -> Unit
        }
        MethodCollector.o(8157)
    }

    /**
     * 从头开始播放。
     */
    private fun playFromStart() {
        MethodCollector.i(8225)
        sentenceState = 0 to readAction.mapToReadState(sourceLanguel)
        continueRead()
        MethodCollector.o(8225)
    }
    
    /**
     * 自动播放下一个句子。
     *
     * 生命周期：续播，由 TTS 回调触发链式调用。
     */
    fun playNext() {
        MethodCollector.i(8284)
        val cur = sentenceState
        // Example for ReadBl: (2, ReadOri) keeps index 2 and moves to ReadRes, while (2, ReadRes)
        // moves to (3, ReadOri). For ReadEn with an English source, (2, ReadOri) moves to (3,
        // ReadOri). UnRead never advances the index.
        var nextIndex = cur.first
        
        // 根据朗读类型决定下一句的位置和状态
        if (cur.second != ParagraphItemReadState.UnRead &&
            ((cur.second != ParagraphItemReadState.ReadOri) || readAction != ParagraphReadAction.ReadBl)) {
            nextIndex++
        }
        // Any read action not listed here gives UnRead, which continueRead treats as having no
        // text, so playback ends.
        val nextState = when (readAction) {
            ParagraphReadAction.ReadEn -> if (sourceLanguel == TranslateLanguage.TranslateLanguage_En) ParagraphItemReadState.ReadOri else ParagraphItemReadState.ReadRes
            ParagraphReadAction.ReadCn -> if (sourceLanguel == TranslateLanguage.TranslateLanguage_En) ParagraphItemReadState.ReadRes else ParagraphItemReadState.ReadOri
            ParagraphReadAction.ReadBl -> if (cur.second == ParagraphItemReadState.ReadOri) ParagraphItemReadState.ReadRes else ParagraphItemReadState.ReadOri
            else -> ParagraphItemReadState.UnRead
        }
        
        sentenceState = nextIndex to nextState
        continueRead()
        MethodCollector.o(8284)
    }

    private fun resumePending() {
        MethodCollector.i(8337)
        pendingSentenceState?.let {
            sentenceState = it
            pendingSentenceState = null
        }
        continueRead()
        MethodCollector.o(8337)
    }

    /**
     * 继续朗读当前句子。
     */
    private fun continueRead() {
        MethodCollector.i(8404)
        val text = currentSpeechText()
        TutorLogger.debug("PHOTO_TRANS_TAG", "[PhotoTransTTSHelper] continueRead: sentenceReadState = $sentenceState, speechText = $text")
        // Running past the last sentence makes getOrNull return null, and empty text also counts
        // as none, so either one ends the chain with End.
        if (text.isNullOrEmpty()) {
            playStatus = PhotoTransParagraphPlayStatus.End
            MethodCollector.o(8404)
            return
        }
        // Set before start so togglePlay ignores taps until startStatus reports Play.
        playStatus = PhotoTransParagraphPlayStatus.Loading
        ttsDelegate.speechText = text
        ttsDelegate.start()
        MethodCollector.o(8404)
    }
    
    /**
     * 获取当前待朗读的文本内容
     */
    private fun currentSpeechText(): String? {
        MethodCollector.i(8472)
        val cur = sentenceState
        // The index may be -1 or past the end; getOrNull then returns null and no text is read.
        val sen = sentenceResults.getOrNull(cur.first)
        val content = sen?.let {
            when(cur.second) {
                ParagraphItemReadState.ReadOri -> it.oriContent
                ParagraphItemReadState.UnRead -> null
                ParagraphItemReadState.ReadRes -> it.content
            }
        }
        MethodCollector.o(8472)
        return content
    }

    fun stopPlayback() {
        MethodCollector.i(8473)
        ttsDelegate.stop(false)
        // Init makes the next togglePlay replay the current sentence, or the pending one if set.
        playStatus = PhotoTransParagraphPlayStatus.Init
        MethodCollector.o(8473)
    }

    /**
     * 生命周期销毁时释放播放器资源。
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun onDestroy() {
        MethodCollector.i(8543)
        Logger2.debug("PhotoTransTTSHelper", "onDestroy")
        // Clearing voiceCallback keeps any late delegate events from changing state or calling the
        // listener after release.
        ttsDelegate.stop(true)
        IMVoicePlayUtils.release(ttsDelegate)
        ttsDelegate.voiceCallback = null
        viewModel?.getLifecycleOwner()?.lifecycle?.removeObserver(this)
        viewModel = null
        MethodCollector.o(8543)
    }

    /**
     * 当前是否正在播放。
     *
     * @return 正在播放返回 true
     */
    fun isPlaying(): Boolean {
        return playStatus == PhotoTransParagraphPlayStatus.Play
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    fun onPause() {
        // Leaving the screen stops playback and sets Init, so the next togglePlay replays the
        // current sentence from its start. End is kept so the next togglePlay restarts at sentence 0.
        if (playStatus != PhotoTransParagraphPlayStatus.End) {
            stopPlayback()
        }
    }
    
    /**
     * 处理 TTS 错误
     */
    fun handleError(code: Int? = null, msg: String? = null) {
        TutorLogger.error("PHOTO_TRANS_TAG", "[PhotoTransTTSHelper] tts play err code = $code, msg = $msg")
        // Stops first so no half-played audio continues once Error is shown.
        ttsDelegate.stop(false)
        playStatus = PhotoTransParagraphPlayStatus.Error
    }
    
    /** 获取当前 TTS uuid */
    fun getTtsUuid(): String = ttsDelegate.uuid
}
