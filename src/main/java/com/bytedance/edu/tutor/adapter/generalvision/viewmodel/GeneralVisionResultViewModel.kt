/*
 * Drives the result screen of an image-based search. It opens a conversation that carries one
 * image and sends the first image-and-prompt message at most once. It routes a retake request
 * either to the camera entry or to a plain enter-method update, and it reports typing timings.
 * requestImageAnalysis stamps startTime and opens the conversation, and the open result stores
 * generalVisionId; recordTypingState later measures against that startTime. The schemeModel given
 * to the constructor feeds the tracker, the option-card extras, the retake routing and the first
 * message.
 */
package com.bytedance.edu.tutor.adapter.generalvision.viewmodel

import android.os.SystemClock
import androidx.lifecycle.MutableLiveData
import com.bytedance.edu.tutor.adapter.generalvision.model.GeneralVisionItemModel
import com.bytedance.edu.tutor.adapter.generalvision.tracker.GeneralVisionTracker
import com.bytedance.edu.tutor.appinfo.AppInfoService
import com.bytedance.edu.tutor.gson.GsonFactory
import com.bytedance.edu.tutor.gson.JsonConverter
import com.bytedance.edu.tutor.im.common.BaseIMViewModel
import com.bytedance.edu.tutor.im.common.card.message.OptionMapCardMsg
import com.bytedance.edu.tutor.im.common.contract.ParamsReporter
import com.bytedance.edu.tutor.im.common.stream.TypeWriterManager
import com.bytedance.edu.tutor.im.common.util.ChatSp
import com.bytedance.edu.tutor.im.common.util.addIntentParam
import com.bytedance.edu.tutor.im.common.util.addVersionCodeParam
import com.bytedance.edu.tutor.im.message.MessageUtils
import com.bytedance.edu.tutor.im.model.cardext.GeneralVisionIntentResolver
import com.bytedance.edu.tutor.im.model.model.BaseModel
import com.bytedance.edu.tutor.im.model.model.ContentModel
import com.bytedance.edu.tutor.im.model.model.TextAndImageModel
import com.bytedance.edu.tutor.libra.FeatureLibraService
import com.bytedance.edu.tutor.photosearch.PhotoSearchService
import com.bytedance.edu.tutor.roma.EnterFrom
import com.bytedance.edu.tutor.roma.EnterMethod
import com.bytedance.edu.tutor.roma.EnterType
import com.bytedance.edu.tutor.roma.GeneralVisionResultSchemeModel
import com.bytedance.edu.tutor.roma.HomeSchemeModel
import com.bytedance.edu.tutor.roma.ImageTransitionInfo
import com.bytedance.edu.tutor.roma.PhotoSchemeModel
import com.bytedance.edu.tutor.router.SchemeRouter
import com.bytedance.edu.tutor.tab.TabManager
import com.bytedance.edu.tutor.tabs.TabType
import com.bytedance.edu.tutor.utils.TutorLogger
import com.bytedance.im.core.history.ImMessage
import com.bytedance.news.common.service.manager.lookup.getService
import com.ixlaren.photo.model.SearchMode
import hippo.ai_tutor.api.kotlin.OpenConversationRequest
import hippo.ai_tutor.api.kotlin.OpenConversationResponse
import hippo.api.ai_tutor.biz.kotlin.BizParams
import hippo.api.ai_tutor.biz.kotlin.BizScenes
import hippo.api.ai_tutor.biz.kotlin.GeneralVisionParams
import hippo.message.ai_tutor_im.message.kotlin.ImageContent

class GeneralVisionResultViewModel(private val schemeModel: GeneralVisionResultSchemeModel?) : BaseIMViewModel() {
    /**
     * Holds the GeneralVisionTracker built in init. getConversationCallback returns it, and it
     * receives the custom params from the retake and typing reports.
     */
    private var conversationHelper: ParamsReporter?
    var startTime: Long = 0
    /**
     * Stamped when typing starts and used only for the first_type_show loading_time.
     */
    private var firstTypeShowTime = 0L
    /**
     * Each requestImageAnalysis call overwrites this. The typing reports send it as "1" or "0".
     */
    var isRetry = false
    var generalVisionId: Long? = null // 看图搜题 id
    var fromLearningRecord = false

    // 整段文字是否打完
    private var typingFinished = false

    // 重新拍照事件
    val retakeEvent = MutableLiveData<Any>()

    // 声音开关
    val voiceEnabled = MutableLiveData<Boolean>()

    // 首条提示消息是否已发送
    private var promptSent = false

    init {
        // The tracker is built here rather than in the field initializer so it can take this view
        // model.
        conversationHelper = GeneralVisionTracker(schemeModel, this@GeneralVisionResultViewModel)
        isInitialLoad = false
    }

    override fun getConversationCallback() = conversationHelper

    /**
     * Stamps startTime before opening, so both typing reports measure from this call. If
     * AppInfoService is missing or its aid is not numeric, bizAppId is sent as 0.
     */
    fun requestImageAnalysis(imageUri: String, isRetry: Boolean = false) {
        this.isRetry = isRetry
        startTime = SystemClock.elapsedRealtime()
        openConversation(
            OpenConversationRequest(
                BizParams(
                    bizAppId = getService<AppInfoService>()?.getAid()?.toLongOrNull() ?: 0,
                    bizScenes = BizScenes.GeneralVision.value.toLong(),
                    generalVisionParams = GeneralVisionParams(listOf(imageUri))
                ),
                0L
            )
        )
    }

    /**
     * Both overloads store generalVisionId. A response without generalVisionInfo sets it back to
     * null.
     */
    override fun onOpenConversationResult(result: OpenConversationResponse, isFirstLogin: Boolean) {
        super.onOpenConversationResult(result, isFirstLogin)
        generalVisionId = result.generalVisionInfo?.generalVisionId
    }

    override fun onOpenConversationResult(result: OpenConversationResponse) {
        super.onOpenConversationResult(result)
        generalVisionId = result.generalVisionInfo?.generalVisionId
    }

    /**
     * For option map cards, this copies the extras into a mutable map (a new empty one if they
     * were null) and adds the image url when the scheme has one. It writes the map back before
     * super runs, so super sees the added key. Other events pass through unchanged.
     */
    override fun onConversationSettingChanged(event: BaseModel) {
        if (event is OptionMapCardMsg) {
            val extras = event.extras?.toMutableMap() ?: mutableMapOf()
            schemeModel?.url?.let { extras["a:general_vision_image_url"] = it }
            event.extras = extras
        }
        super.onConversationSettingChanged(event)
    }

    override fun onMessageEvent(event: ContentModel) {
        super.onMessageEvent(event)
        // Only GeneralVisionItemModel events lead to a retake, and only after super has handled
        // the event.
        when (event) {
            is GeneralVisionItemModel -> {
                handleRetakePhoto()
            }

        }
    }

    /**
     * Tags the tracker with button_type search_again before routing. The camera is opened only
     * when the screen was entered from a learning record and fromLearningRecord is false. It opens
     * the home photo tab if that tab is shown, otherwise the photo scheme directly. Every other
     * case only updates the photo enter method.
     */
    private fun handleRetakePhoto() {
        TutorLogger.debug("general_vision_tag", "[handleRetakePhoto] click retake photo button")
        conversationHelper?.setCustomParams(mapOf("button_type" to "search_again"))
        if (schemeModel?.enterFrom == EnterFrom.LearningRecord && !fromLearningRecord) {// 从学习记录过来的相册，重新拍照跳到“首页-拍照”拍照
            if (TabManager.isShowPhotoTab) {// 拍照 TAB 存在，跳转拍照 TAB
                SchemeRouter.openRoma(
                    HomeSchemeModel(
                        TabType.PhotoTab.id.toInt(),
                        schemaExtraParams = mapOf(
                            "camera_select_mode" to SearchMode.GENERAL_CAMERA.value,
                            "camera_enter_method" to EnterMethod.GeneralSearchAgain.value.orEmpty(),
                        )
                    )
                )
            } else {
                SchemeRouter.openRoma(
                    PhotoSchemeModel(
                        enterType = EnterType.QaHomeVlm,
                        enterFrom = EnterFrom.GeneralCameraResult,
                        enterMethod = EnterMethod.GeneralSearchAgain.value
                    )
                )
            }
        } else {// 其他情况，只更新拍照入口方式
            getService<PhotoSearchService>()?.updatePhotoEnterMethod(EnterMethod.GeneralSearchAgain)
        }
        // Runs on every path, so observers get a retake signal whichever branch was taken.
        // Assigning value this way must happen on the main thread.
        retakeEvent.value = Any()
    }

    /**
     * Applies the speech flag to this screen and persists it through ChatSp. Playing voice is
     * stopped and the queue cleared only when voice is turned off.
     */
    fun handleTtsIconCheckedChange(isVoiceEnabled: Boolean) {
        TutorLogger.debug("general_vision_tag", "[handleTtsIconCheckedChange] isVoiceEnabled = $isVoiceEnabled")
        setSpeechEnabled(isVoiceEnabled)
        ChatSp.setAutoSpeechGeneralVision(isVoiceEnabled)
        if (!isVoiceEnabled) stopVoiceAndClearAutoSpeechQueue()
    }

    fun sendFirstPromptMessage() {
        // promptSent is set before the message is built, so a second call returns even if the
        // first send never completes.
        if (promptSent) {
            return
        }
        promptSent = true
        TutorLogger.debug("general_vision_tag", "[sendFirstPromptMessage] imageUrl = ${schemeModel?.url} prompt = ${schemeModel?.prompt}")
        val extras = mutableMapOf<String, String>()
        // Falls back to an empty string when the feature service is missing.
        extras["a:general_vision_expt_group"] = getService<FeatureLibraService>()?.getGeneralVisionGroup() ?: ""
        extras["a:general_vision_scene"] = "2"
        // bizParams is sent as JSON, or as an empty string while it is null.
        extras["a:biz_param"] = bizParams?.let { JsonConverter.toJson(it) } ?: ""
        extras["a:message_from"] = "general_vision"
        // The intent key is added only when a scheme model exists.
        schemeModel?.let {
            extras["a:intend"] = GeneralVisionIntentResolver.resolveGeneralVisionIntention(
                schemeModel
            )
        }
        extras.addVersionCodeParam()
        extras.addIntentParam(this)

        // The image height and width come from the transition info JSON that travels with the
        // scheme. They are passed as null when that parse yields nothing.
        val imageTransitionInfo =
            GsonFactory.fromJson<ImageTransitionInfo>(schemeModel?.imageTransitionInfo, ImageTransitionInfo::class.java)

        // Conversion runs asynchronously. The converted message is sent only through
        // FirstPromptMessageCallback.
        msgUtil.convertCustomMsgToIMMsgAsync(
            conversationId, TextAndImageModel(
                listOf(
                    ImageContent(
                        uri = schemeModel?.uri ?: "",
                        url = schemeModel?.url ?: "",
                        height = imageTransitionInfo?.imageHeight,
                        width = imageTransitionInfo?.imageWidth
                    )
                ),
                schemeModel?.prompt
            ),
            null,
            extras,
            null,
            FirstPromptMessageCallback
        )
    }

    /**
     * A stateless singleton, so every first-prompt conversion shares one callback that hands the
     * built message to MessageUtils.sendMessage.
     */
    object FirstPromptMessageCallback : (ImMessage) -> Unit {
        override fun invoke(p1: ImMessage) {
            MessageUtils.sendMessage(p1)
        }
    }

    fun recordTypingState(typingState: TypeWriterManager.TypingState) {
        // Both reports measure from startTime. If requestImageAnalysis was never called, startTime
        // stays 0 and loading_time becomes time since boot.
        if (!typingFinished) {
            TutorLogger.debug("general_vision_tag", "[recordTypingState] state = $typingState")
            when (typingState) {
                TypeWriterManager.TypingState.Start -> {
                    firstTypeShowTime = SystemClock.elapsedRealtime()

                    // 单次耗时打点
                    conversationHelper?.removeCustomParams(
                        mapOf(
                            "loading_type" to "first_type_show",
                            "is_retry" to if (isRetry) "1" else "0",
                            "loading_time" to firstTypeShowTime - startTime,
                            "loading_result" to "success"
                        )
                    )
                }
                // character_num is the length of the task's full text, or null when the state
                // carries no task.
                TypeWriterManager.TypingState.End -> {
                    // 单次耗时打点
                    conversationHelper?.removeCustomParams(
                        mapOf(
                            "loading_type" to "type_finish_loading",
                            "is_retry" to if (isRetry) "1" else "0",
                            "loading_time" to SystemClock.elapsedRealtime() - startTime,
                            "loading_result" to "success",
                            "character_num" to typingState.typingTask?.totalText?.length
                        )
                    )
                    // Set only after the finish report, which makes that report happen at most
                    // once per view model.
                    typingFinished = true
                }
                else -> {}
            }
        }
    }
}
