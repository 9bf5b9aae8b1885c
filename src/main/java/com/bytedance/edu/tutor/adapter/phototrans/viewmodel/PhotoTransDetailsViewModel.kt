/*
 * Drives the paragraph-reading detail page of a photo translation. It fetches per-paragraph
 * sentence translations from the network, caches them by paragraph index, exposes the current
 * paragraph and the highlighted sentence through LiveData, and passes play, pause, speed, previous
 * and next actions to a text-to-speech helper. doRefresh starts a load, and the result ends in
 * onParagraphReadLoaded or onRequestParagraphFail, which set the page refresh status; TTS listener
 * callbacks then move the highlight and the play status. A nested QA view model, wired in init,
 * serves the AI explanation mode and the feedback-tag requests share configModel. trackerHelper is
 * lateinit and must be assigned before any reporting path runs, including the QA loading-time
 * callback.
 */
package com.bytedance.edu.tutor.adapter.phototrans.viewmodel

import android.os.SystemClock
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.bytedance.common.utility.clipboard.ClipboardHelper
import com.bytedance.edu.tutor.adapter.phototrans.enums.ParagraphItemClickType
import com.bytedance.edu.tutor.adapter.phototrans.enums.ParagraphItemReadState
import com.bytedance.edu.tutor.adapter.phototrans.enums.ParagraphReadAction
import com.bytedance.edu.tutor.adapter.phototrans.enums.ParagraphSpeedActions
import com.bytedance.edu.tutor.adapter.phototrans.enums.PhotoTransDialogState
import com.bytedance.edu.tutor.adapter.phototrans.enums.PhotoTransParagraphPlayStatus
import com.bytedance.edu.tutor.adapter.phototrans.enums.PhotoTransQAScene
import com.bytedance.edu.tutor.adapter.phototrans.isResultComplete
import com.bytedance.edu.tutor.adapter.phototrans.manager.PhotoTransTTSHelper
import com.bytedance.edu.tutor.adapter.phototrans.manager.PhotoTransTTSListener
import com.bytedance.edu.tutor.adapter.phototrans.manager.PhotoTransTracker
import com.bytedance.edu.tutor.adapter.phototrans.model.ParagraphReadModelWrapper
import com.bytedance.edu.tutor.adapter.phototrans.model.PhotoTransStateConfigModel
import com.bytedance.edu.tutor.adapter.phototrans.PhotoTransResultRepo
import com.bytedance.edu.tutor.feedback.CommonLabel
import com.bytedance.edu.tutor.framework.base.page.ITutorRefresh
import com.bytedance.edu.tutor.framework.base.vm.LifecyclePageStateViewModel
import com.bytedance.edu.tutor.framework.base.vm.PageStateViewModel
import com.bytedance.edu.tutor.framework.base.vm.viewModelApiCall
import com.bytedance.edu.tutor.gson.JsonConverter
import com.bytedance.edu.tutor.im.common.util.ChatSp
import com.bytedance.edu.tutor.im.model.model.TitleBarButtonType
import com.bytedance.edu.tutor.tools.ActivityUtils
import com.bytedance.edu.tutor.utils.TutorLogger
import com.bytedance.edu.tutor.utils.isSuccess
import com.bytedance.edu.tutor.voice.IMVoicePlayUtils
import com.bytedance.ies.bullet.kit.resourceloader.utils.RichTextChecker
import com.edu.tutor.guix.toast.ToastManager
import hippo.ai_tutor.api.kotlin.rpc.BrisaBexApiService
import hippo.api.ai_tutor.pic_translate.kotlin.GetPicTranslateFBRequest
import hippo.api.ai_tutor.pic_translate.kotlin.PicTranslateFBScene
import hippo.api.ai_tutor.pic_translate.kotlin.TextTranslateRequest
import hippo.api.ai_tutor.pic_translate.kotlin.TranslateLanguage
import kotlinx.coroutines.flow.MutableStateFlow

/**
 * 拍图翻译详情页 viewmodel
 */
class PhotoTransDetailsViewModel(private val dataId: Long) :
    LifecyclePageStateViewModel<Int>() {

    // 埋点
    lateinit var trackerHelper: PhotoTransTracker

    // 页面统计埋点
    var initConversationLoadingTime = 0L
    /**
     * doRefresh falls back to this index when no dataT is given; requestParagraphReading
     * overwrites it, and onRequestParagraphFail reports it one-based.
     */
    var paragraphIndex: Int = 0 // 需要播报的段落

    // 请求事件段落开始时间（段落）
    private var requestStartTime: Long = 0

    /**
     * This view model owns the nested one: init wires its providers and onCleared forwards to it.
     */
    val qaViewModel = PhotoTransDetailsQAViewModel()
    /**
     * Read once from the repo at construction; clearCache drops the repo entry, but this field
     * still holds the object it got.
     */
    val configModel: PhotoTransStateConfigModel =
        PhotoTransResultRepo.getStateConfig(dataId)

    // 当前是否是ai精讲模式
    var aiExplanationMode = MutableLiveData(false)

    // 段落维度的的播放/暂停
    val paragraphReadAction = MutableLiveData<ParagraphReadAction>(ParagraphReadAction.ReadBl)
    // 段落维度的语速设置
    val readSpeedAction =
        MutableLiveData<ParagraphReadAction>(ParagraphSpeedActions.findDefaultSpeedAction())

    // 段落数据缓存
    val wrapperCache = mutableMapOf<Int, ParagraphReadModelWrapper>()

    // 当前段落的数据锁存器
    val currentWrapper = MutableLiveData<ParagraphReadModelWrapper>()

    // ui层暴露高亮状态
    private val mutableSentenceState =
        MutableLiveData<Pair<Int, ParagraphItemReadState>>(Pair(0, ParagraphItemReadState.UnRead))
    /**
     * Writers use postValue on the load path and setValue from clicks and TTS callbacks, and
     * LiveData only accepts setValue on the main thread.
     */
    val sentenceState: LiveData<Pair<Int, ParagraphItemReadState>> = mutableSentenceState
    /**
     * -1 means no sentence of the current paragraph has been tracked yet, so sentence 0 still
     * counts as new; requestParagraphReading resets it for each paragraph.
     */
    var currentSentenceIndex = -1

    // 播放状态
    val playStatusFlow = MutableStateFlow(PhotoTransParagraphPlayStatus.Init)

    // 暴露出去的段落index
    val paragraphIndexData = MutableLiveData<Int>()

    // 上一次问答的场景
    var qaScene = PhotoTransQAScene.UnKnown

    // dialog状态
    private val dialogState =
        MutableLiveData<PhotoTransDialogState>(PhotoTransDialogState.DIALOG_OTHER_STATE)

    // 可否显示播放功能
    var readEnabled = true

    // Whether the page's bottom sheet rests open (expanded, half-expanded or collapsed); the page sets it
    var isBottomSheetExpanded = false

    // 告诉豆包做什么，开始精讲/图片选区问答等
    var quoteText = ""

    /**
     * Providers are lambdas, so the QA view model always reads the current configModel, quoteText
     * and scene instead of copies taken here.
     */
    init {
        qaViewModel.modelProvider = { configModel }
        qaViewModel.referContentProvider = { quoteText }
        qaViewModel.sceneCallback = { qaScene = it }
        // The flag picks the loading type: true reports ai_explanation_loading_success and false
        // reports ai_explanation_loading_fail, both measured from initConversationLoadingTime,
        // which the page must set beforehand.
        qaViewModel.setReportLoadingTimeCallback { state ->
            TutorLogger.d("PHOTO_TRANS_TAG", "setReportLoadingTime state=$state initConversationLoadingTime=$initConversationLoadingTime")
            trackerHelper.reportLoadingTime(
                startTime = initConversationLoadingTime,
                pageName = getReadType(),
                language = configModel.inputLanguage,
                loadingType = if (state) "ai_explanation_loading_success" else "ai_explanation_loading_fail"
            )
        }
    }

    /**
     * quoteText is a public var, so its generated JVM setter is also setQuoteText(String); String?
     * erases to the same signature, and the explicit JVM name avoids the clash.
     */
    @JvmName("setQuoteTextIfValid")
    private fun setQuoteText(quote: String?) {
        // When the check fails, quoteText keeps its previous value; the null test also smart-casts
        // quote to String for the assignment.
        if (RichTextChecker.isValidUrl(quote) && quote != null) {
            this.quoteText = quote
            TutorLogger.d("PHOTO_TRANS_TAG", "setQuoteText quoteText: $quoteText")
        }
    }

    /**
     * Besides the LiveData, mirrors into the QA extras a flag that is true only for
     * DIALOG_EXPANDED_STATE.
     */
    fun updateDialogState(state: PhotoTransDialogState) {
        dialogState.value = state
        qaViewModel.extras["PHOTO_TRANS_DIALOG_STATE_EXPANDED"] =
            state == PhotoTransDialogState.DIALOG_EXPANDED_STATE
    }

    /**
     * Each refresh goes through the base class first and then rebinds the TTS helper to this view
     * model.
     */
    override fun refreshWithProvider(
        strategy: ITutorRefresh.RefreshStrategy,
        dataT: Int?,
        lifecycleOwnerProvider: (() -> LifecycleOwner)?
    ) {
        super.refreshWithProvider(strategy, dataT, lifecycleOwnerProvider)
        ttsHelper.bindViewModel(this)
    }


    /**
     * 监听标题栏按钮
     */
    fun observeTitleBarButtons() {
        // Without a lifecycle owner the elvis returns and no observer is registered.
        qaViewModel.showTitleBarButtonData.observe(getLifecycleOwner() ?: return) { titleButton ->
            TutorLogger.d("PHOTO_TRANS_TAG", "clickTitleBarButton type=$titleButton")
            // Leaving AI explanation mode makes getReadType report read_paragraph again in
            // paragraph-reading mode.
            if (titleButton == TitleBarButtonType.Return) {
                aiExplanationMode.value = false
            }
        }
    }

    fun initClickObserve(owner: LifecycleOwner) {
        // Only the two volume buttons are reported, each emission producing one item-show and one
        // click event.
        qaViewModel.showTitleBarButtonData.observe(owner) { titleButton ->
            TutorLogger.d("PHOTO_TRANS_TAG", "initClickObserve type=$titleButton")
            if (titleButton == TitleBarButtonType.VolumeControlOpen || titleButton == TitleBarButtonType.VolumeControlClose) {
                trackerHelper.reportItemShow(
                    itemType = "change_sound_status",
                    pageName = getReadType(),
                    language = configModel.inputLanguage,
                    sound_status = (titleButton == TitleBarButtonType.VolumeControlOpen).toOpenCloseState(),
                )

                // VolumeControlOpen yields sound_open and VolumeControlClose yields sound_close,
                // used as both item and button type.
                val eleType =
                    if (titleButton == TitleBarButtonType.VolumeControlOpen) "sound_open" else "sound_close"
                trackerHelper.reportClickButton(
                    itemType = eleType,
                    buttonType = eleType,
                    pageName = getReadType(),
                    language = configModel.inputLanguage
                )
            }
        }
    }


    /**
     * Playback is stopped first so audio of the old paragraph does not continue into a reload;
     * outside paragraph-reading mode nothing is requested.
     */
    override fun doRefresh(strategy: ITutorRefresh.RefreshStrategy, dataT: Int?) {
        TutorLogger.d("PHOTO_TRANS_TAG", "startRefreshData=$strategy dataT=$dataT isParagraphReading=${configModel.isParagraphReading()}")
        stopAllPlayback()
        // 加载段落模式
        if (configModel.isParagraphReading()) {
            // Example: a refresh with dataT = 2 requests paragraph 2 and sets paragraphIndex to 2;
            // dataT = null reloads the current paragraphIndex.
            requestParagraphReading(dataT ?: paragraphIndex)
        }
    }

    /**
     * The QA view model is cleared before the base class clears this one.
     */
    override fun onCleared() {
        qaViewModel.onCleared()
        super.onCleared()
    }

    override fun logInfo(msg: String) {
        TutorLogger.d("PHOTO_TRANS_TAG", msg)
    }


    fun clearCache() {
        PhotoTransResultRepo.removeStateConfig(dataId)
    }

    /**
     * 请求段落播报结果
     */
    private fun requestParagraphReading(index: Int) {
        val logHeader = "requestParagraphReadingResult"
        TutorLogger.d("PHOTO_TRANS_TAG", logHeader)
        // Set before the cache check, so a cache hit also updates the index and resets sentence
        // tracking.
        this.paragraphIndex = index
        this.currentSentenceIndex = -1

        // A cache hit skips the loading status and the network and passes true, so no loading time
        // is reported.
        wrapperCache[index]?.let {
            TutorLogger.d("PHOTO_TRANS_TAG", "loadParagraphReadResult from cache index = $index, result = ${wrapperCache[index]}")
            onParagraphReadLoaded(it, true)

            return
        }

        // Read by onParagraphReadLoaded to report the network loading time.
        requestStartTime = SystemClock.elapsedRealtime()
        updateRefreshStatus(PageStateViewModel.RefreshStatus.LOADING)

        viewModelApiCall {
            apiCall {
                // A missing paragraph gives an empty sentence list here.
                val sentences =
                    configModel.paragraphResult?.getOrNull(index)?.splitOriContent ?: emptyList()
                val originText = configModel.paragraphResult?.get(index)?.oriContent ?: ""
                val request = TextTranslateRequest(
                    splitOriContent = sentences.toMutableList(),
                    targetLanguage = configModel.targetLanguage,
                    sourceLanguage = configModel.inputLanguage,
                    oriContent = originText,
                    picTranslateId = configModel.translationId
                )
                TutorLogger.d("PHOTO_TRANS_TAG", "textTranslateSync: $request")
                // Synchronous call made inside the apiCall block.
                val result = BrisaBexApiService.textTranslateSync(request)

                TutorLogger.d("PHOTO_TRANS_TAG", "$logHeader result=$result")

                // A result is accepted only when the status is success, the paragraph exists and
                // isResultComplete, and the returned sentence list is non-empty; only accepted
                // results are cached, so a failed paragraph is requested again on the next
                // refresh.
                if (result.statusInfo.isSuccess()) {
                    val translateResult = configModel.paragraphResult?.getOrNull(index)
                    if (translateResult != null && translateResult.isResultComplete() && !result.result.isNullOrEmpty()) {
                        val model = ParagraphReadModelWrapper(index, translateResult, result.result.toMutableList())
                        TutorLogger.d("PHOTO_TRANS_TAG", "loadParagraphReadResult from network index = $index, result = ${model}}")
                        wrapperCache[index] = model
                        onParagraphReadLoaded(model, false)
                    } else {
                        onRequestParagraphFail("translateResult is null or invalid: translateResult = $translateResult, result = ${result.result}")
                    }
                } else {
                    onRequestParagraphFail("result statusInfo is fail: ${result.statusInfo}")
                }
            }
            // Exceptions from the call end in the same failure path as a bad response.
            onError {
                onRequestParagraphFail("error: ${it.message}")
            }
        }
    }

    fun onParagraphReadLoaded(result: ParagraphReadModelWrapper, loadInCache: Boolean) {
        // postValue lets this run from the network callback as well as from the cache path,
        // delivering values on the main thread.
        updateRefreshStatus(PageStateViewModel.RefreshStatus.SUCCESS)
        currentWrapper.postValue(result)
        val action = paragraphReadAction.value
        val defaultState =
            action?.mapToReadState(configModel.inputLanguage) ?: ParagraphItemReadState.UnRead
        // The highlight resets to sentence 0 with the state derived from the current read action,
        // or UnRead when there is none.
        mutableSentenceState.postValue(Pair(0, defaultState))
        // Only network loads report loading time, measured from requestStartTime.
        if (!loadInCache) {

            trackerHelper.reportLoadingTime(
                startTime = requestStartTime,
                pageName = getReadType(),
                language = configModel.inputLanguage,
                itemType = "paragraph${result.index + 1}",
                loadingType = "read_paragraph_loading_success"
            )
        }
    }

    /**
     * 句子开始播放时上报按钮曝光埋点
     */
    fun trackSentenceActions(sentenceStatus: Pair<Int, ParagraphItemReadState>) {
        // Wrapper index 0 becomes paragraph1; null when no paragraph is loaded.
        val pageType = currentWrapper.value?.index?.plus(1)?.let { "paragraph$it" }
        val element = currentWrapper.value?.sentenceResults?.let { JsonConverter.toJson(it) }
        // 当前句的翻译结果
        val currentSentence = currentWrapper.value?.sentenceResults?.get(sentenceStatus.first)?.let {
            JsonConverter.toJson(it)
        }

        val transState = paragraphReadAction.value?.mapToTransStateStr(configModel.inputLanguage)
        // copy is always reported and ai_explanation only for English input, one item-show event
        // per button.
        mutableListOf<Pair<String, String?>>(Pair("copy", null)).also { btnList ->
            if (configModel.inputLanguage == TranslateLanguage.TranslateLanguage_En) {
                btnList.add(Pair("ai_explanation", "AI精讲"))
            }
        }.forEach { (type, content) ->
            trackerHelper.reportItemShow(
                itemType = type,
                pageName = getReadType(),
                language = configModel.inputLanguage,
                subPageName = pageType,
                button_text = content,
                paragraph_text = element,
                sentence_no = sentenceStatus.first + 1,
                sentence_content = currentSentence,
                read_language = transState,
                read_speed = readSpeedAction.value?.getTrackerButtonText(),
                read_language_text = paragraphReadAction.value?.value
            )
        }
    }

    /**
     * The item type uses paragraphIndex, already set to the requested index when the request
     * began; no start time is passed.
     */
    fun onRequestParagraphFail(msg: String) {
        updateRefreshStatus(PageStateViewModel.RefreshStatus.API_ERROR)
        TutorLogger.e("PHOTO_TRANS_TAG", "requestParagraphSentenceFail: $msg")
        trackerHelper.reportLoadingTime(
            pageName = getReadType(),
            language = configModel.inputLanguage,
            itemType = "paragraph${paragraphIndex + 1}",
            loadingType = "read_paragraph_loading_fail"
        )
    }

    // -------------------------------------------------------------------------
    // 段落翻译播放相关API接口

    fun onParagraphReadClick(click: ParagraphItemClickType, position: Int) {
        TutorLogger.d("PHOTO_TRANS_TAG", "onParagraphReadClick: $click, $position")
        val result = currentWrapper.value
        var trackButtonType: String? = null
        var trackContent: String? = null
        when (click) {
            ParagraphItemClickType.Copy -> {
                // Copies original and translation joined by a newline, with null parts as empty
                // strings, so a missing translation yields the original text followed by a
                // newline.
                ClipboardHelper.copyText(
                    ActivityUtils.getAppContext(),
                    "",
                    "${result?.sentenceResults?.get(position)?.oriContent ?: ""}\n${
                        result?.sentenceResults?.get(position)?.content ?: ""
                    }"
                )
                showToastAndReport("已复制", "copy")
                trackButtonType = "copy"
            }

            // Playback stops even when the QA page trace is disabled, and the click is still
            // reported either way.
            ParagraphItemClickType.DouBaoQa -> {
                TutorLogger.d("PHOTO_TRANS_TAG", "onParagraphReadClick start open douBao qa")
                // 弹出豆包精讲时，结束播放
                stopAllPlayback()

                // Only with the trace enabled does the page switch to AI mode, set the quote and
                // open the QA.
                if (this.qaViewModel.pageTrace?.checkEnable() == true) {
                    this.aiExplanationMode.value = true
                    setQuoteText(result?.sentenceResults?.get(position)?.oriContent ?: "")
                    openDouBaoQa()
                }

                trackContent = "AI精讲"
                trackButtonType = "ai_explanation"
            }

            else -> {
                // 播放
                ttsHelper.readSentence(position)

                // The highlight is set at once to the clicked sentence rather than waiting for the
                // TTS listener.
                val action = paragraphReadAction.value
                val defaultState = action?.mapToReadState(configModel.inputLanguage)
                    ?: ParagraphItemReadState.UnRead
                mutableSentenceState.value = Pair(position, defaultState)
            }
        }
        // Computed for every click but reported only when trackButtonType was set, that is for
        // Copy and DouBaoQa; play clicks report nothing here.
        val sentenceAtIndex = currentWrapper.value?.sentenceResults?.get(position)
        val currentSentence = JsonConverter.toJson(sentenceAtIndex)
        trackButtonType?.let {
            trackerHelper.reportClickButton(
                itemType = it,
                pageName = getReadType(),
                language = configModel.inputLanguage,
                subPageName = "paragraph${(currentWrapper.value?.index ?: 0) + 1}",
                buttonText = trackContent,
                sentenceNo = position + 1,
                sentenceContent = currentSentence,
                paragraphText = currentSentence,
                readLanguage = paragraphReadAction.value?.mapToTransStateStr(configModel.inputLanguage),
                readSpeed = readSpeedAction.value?.getTrackerButtonText(),
                readLanguageText = paragraphReadAction.value?.value,
            )
        }
    }

    /**
     * Thin delegate so the page opens the QA through this view model.
     */
    fun openDouBaoQa() {
        qaViewModel.openDouBaoQaByParagraphReading()
    }

    fun onReadActionChanged(action: ParagraphReadAction) {

        // Without a current highlight the action is dropped, with no state change and no report.
        val (playIndex, _) = sentenceState.value ?: return

        var index = playIndex
        // Read and speed actions only update their LiveData here; the remaining branches drive the
        // TTS helper directly.
        if (action.typeRead()) {
            // 播放/暂停
            paragraphReadAction.value = action
        } else if (action.typeSpeed()) {
            // 设置读取速度状态
            readSpeedAction.value = action
        } else if (action == ParagraphReadAction.OperationLast) {
            // 播放上一句
            index--
            ttsHelper.readSentence(index)
            // 更新状态
            val newAction = paragraphReadAction.value
            // Example: with sentence 3 highlighted, OperationLast reads sentence 2 and highlights
            // 2; OperationNext reads and highlights 4.
            val defaultState = newAction?.mapToReadState(configModel.inputLanguage)
                ?: ParagraphItemReadState.UnRead
            mutableSentenceState.value = Pair(index, defaultState)
        } else if (action == ParagraphReadAction.OperationNext) {
            // 播放下一句
            index++
            ttsHelper.readSentence(index)
            // 更新状态
            val newAction = paragraphReadAction.value
            val defaultState = newAction?.mapToReadState(configModel.inputLanguage)
                ?: ParagraphItemReadState.UnRead
            mutableSentenceState.value = Pair(index, defaultState)
        } else if (action == ParagraphReadAction.OperationPlay) {
            // 播放或暂停
            ttsHelper.togglePlay()
        }
        // 埋点
        val value = if (action == ParagraphReadAction.OperationPlay) {
            // Checked after togglePlay, so the value reflects the state after the toggle: playing
            // reports put_off, otherwise put_on.
            if (ttsHelper.isPlaying()) {
                "put_off"
            } else {
                "put_on"
            }
        } else {
            null
        }
        // When the helper has reached End, the sentence number and content are left null;
        // otherwise the one-based index after any Last/Next shift is used.
        val element: String?
        val index2: Int?
        if (ttsHelper.playStatus == PhotoTransParagraphPlayStatus.End) {
            element = null
            index2 = null
        } else {
            // 当前句的翻译结果
            element = currentWrapper.value?.sentenceResults?.getOrNull(index)?.let {
                JsonConverter.toJson(it)
            }
            index2 = index + 1
        }
        // One click event per action, whichever branch ran above.
        trackerHelper.reportClickButton(
            itemType = action.itemType,
            buttonType = value,
            pageName = getReadType(),
            language = configModel.inputLanguage,
            subPageName = "paragraph${(currentWrapper.value?.index ?: 0) + 1}",
            paragraphText = currentWrapper.value?.sentenceResults?.let {
                JsonConverter.toJson(
                    it
                )
            },
            readLanguage = paragraphReadAction.value?.mapToTransStateStr(configModel.inputLanguage),
            readSpeed = readSpeedAction.value?.getTrackerButtonText(),
            readLanguageText = paragraphReadAction.value?.value,
            sentenceNo = index2,
            sentenceContent = element
        )
    }

    fun switchCropArea(position: Int) {
        TutorLogger.d("PHOTO_TRANS_TAG", "switchCropArea: index=$position")
        // Unlike the DouBaoQa click, quoteText is assigned directly without the check in
        // setQuoteText, and the whole paragraph's original text is sent as a free question.
        val originText = configModel.paragraphResult?.get(position)?.oriContent ?: ""
        quoteText = originText
        qaViewModel.sendQaFreeBySwitchCropArea((originText))
    }

    fun getTrackerScene(): String {
        // Paragraph-reading mode gives read_ai_explanation or read_paragraph by AI mode; other
        // modes use the scene of the last QA.
        return if (configModel.isParagraphReading()) {
            if (aiExplanationMode.value == true) "read_ai_explanation" else "read_paragraph"
        } else {
            qaScene.sceneName
        }
    }

    fun getReadType(): String {
        // read_paragraph only in paragraph-reading mode outside AI mode; every other case,
        // including non-paragraph mode, gives ai_explanation.
        return if (configModel.isParagraphReading() && aiExplanationMode.value != true) {
            "read_paragraph"
        } else {
            "ai_explanation"
        }
    }

    fun getLanguageTag(): String {
        // Maps the stored auto-speech setting to open or close.
        return ChatSp.isAutoSpeechPhotoTrans().toOpenCloseState()
    }

    // 埋点工具函数
    fun getPageType(): String {
        // read_paragraph only when paragraph-reading and AI mode are both on; otherwise
        // photo_translation_result.
        return if (configModel.isParagraphReading() && aiExplanationMode.value == true) {
            "read_paragraph"
        } else {
            "photo_translation_result"
        }
    }

    // 弹出提示并上报埋点
    fun showToastAndReport(toastString: String, eleType: String) {
        ToastManager.show(toastString)
        // paragraph_text here carries the highlighted sentence, falling back to sentence 0, not
        // the whole paragraph.
        trackerHelper.reportItemShow(
            itemType = eleType,
            pageName = getReadType(),
            language = configModel.inputLanguage,
            subPageName = "paragraph${(currentWrapper.value?.index ?: 0) + 1}",
            button_text = null,
            toast_text = toastString,
            paragraph_text = JsonConverter.toJson(
                currentWrapper.value?.sentenceResults?.get(sentenceState.value?.first ?: 0)
            )
        )
    }

    // -------------------------------------------------------------------------

    // 请求反馈标签列表
    fun requestFeedbackData() {
        // Requests in paragraph-reading mode always; in result mode only when no default tags are
        // present yet.
        if (configModel.isParagraphReading()
            || configModel.defaultFeedbackTags.isNullOrEmpty()
        ) {
            // The scene picks which config list gets filled, the reading tags or the default tags.
            val (scene, list) = if (configModel.isParagraphReading()) {
                PicTranslateFBScene.ReadingFB to configModel.readingFeedbackTags
            } else {
                PicTranslateFBScene.ResultFB to configModel.defaultFeedbackTags
            }
            TutorLogger.i("PHOTO_TRANS_TAG", "requestFeedbackData start: scene = $scene")
            viewModelApiCall {
                apiCall {
                    val data = BrisaBexApiService.getPicTranslateFBSync(
                        GetPicTranslateFBRequest(
                            scene = scene
                        )
                    )
                    // An empty server list becomes null so the fallback below applies.
                    val feedbackList: List<String>? = data.feedbackList.ifEmpty { null }
                    // Labels are numbered from 0 in server order and start unselected.
                    val tagList = feedbackList?.mapIndexed { index, s -> CommonLabel(index, s, false) }
                        ?: run {
                            TutorLogger.e("PHOTO_TRANS_TAG", "requestFeedbackData empty use default")
                            configModel.defaultFeedbackTags
                        }
                    list.clear()
                    list.addAll(tagList)
                    TutorLogger.i("PHOTO_TRANS_TAG", "requestFeedbackData success: ${tagList.joinToString()}")
                }
                onError {
                    TutorLogger.e("PHOTO_TRANS_TAG", "requestFeedbackData fail: ${it.message}")
                }
            }
        }
    }

    fun stopAllPlayback() {
        // Stops the helper and any voice playback registered under the helper's TTS uuid.
        ttsHelper.stopPlayback()
        IMVoicePlayUtils.stopAll(ttsHelper.getTtsUuid())
    }

    /**
     * Turns a flag into the open or close string that the tracking events expect.
     */
    fun Boolean.toOpenCloseState(): String {
        return if (this) "open" else "close"
    }

    /**
     * Declared after init, and Kotlin runs initializers in textual order, so this is created after
     * the init block, which does not use it.
     */
    private val ttsHelper = PhotoTransTTSHelper().also {
        it.listener = object : PhotoTransTTSListener {
            override fun onSentenceStateChanged(curSentence: Pair<Int, ParagraphItemReadState>) {
                TutorLogger.d("PHOTO_TRANS_TAG", "tts start: $curSentence")
                mutableSentenceState.value = curSentence
                // Each sentence is tracked once per paragraph: a repeated index or one at or
                // beyond the sentence count is skipped; for example, with 4 sentences, a state for
                // index 4 updates the highlight but reports nothing.
                if (curSentence.first != currentSentenceIndex && (curSentence.first) < (currentWrapper.value?.sentenceResults?.size
                        ?: 0)
                ) {
                    trackSentenceActions(curSentence)
                    currentSentenceIndex = curSentence.first
                }
            }

            override fun onPlayStatusChanged(playStatus: PhotoTransParagraphPlayStatus) {
                TutorLogger.d("PHOTO_TRANS_TAG", "tts playStatus changed: $playStatus")
                // Mirrors every helper status into the flow, before the status-specific handling
                // below.
                playStatusFlow.value = playStatus

                when (playStatus) {
                    PhotoTransParagraphPlayStatus.End -> {
                        TutorLogger.d("PHOTO_TRANS_TAG", "tts end")
                        // 此处仅状态管理，不在做埋点相关了
                        currentWrapper.value?.sentenceResults?.size?.let {
                            // On End the highlight rests on the last sentence as UnRead; with 5
                            // sentences that is Pair(4, UnRead), and an empty list gives index -1.
                            mutableSentenceState.value = Pair(it - 1, ParagraphItemReadState.UnRead)
                        }
                    }
                    PhotoTransParagraphPlayStatus.Error -> {
                        // A playback error shows a toast and reports read_fail for the current
                        // paragraph.
                        showToastAndReport("网络出问题了，请稍后重试", "read_fail")
                    }
                    else -> {}
                }
            }
        }
    }
}
