/*
 * Turns taps on chat cards in a photo translation detail page into outgoing IM messages, each
 * tagged with a translation scene, and seeds the chat with a cold-start card. onMessageEvent picks
 * a send helper by card type; each helper reports a PhotoTransQAScene through sceneCallback, sends
 * the message through sendMessage and records a button click. triggerColdStartMessage shows a
 * loading entry and then calls realTriggerColdStartMessageSync, which makes at most two attempts
 * and inserts the returned card locally. Assign reportLoadingTimeCallback before triggering,
 * because only the first attempt reports its outcome.
 */
package com.bytedance.edu.tutor.adapter.phototrans.viewmodel

import com.bytedance.edu.tutor.adapter.phototrans.card.PhotoTransCardItem2
import com.bytedance.edu.tutor.adapter.phototrans.enums.PhotoTransQAScene
import com.bytedance.edu.tutor.appinfo.AppInfoService
import com.bytedance.edu.tutor.framework.base.vm.viewModelApiCall
import com.bytedance.edu.tutor.im.common.card.items.ai.LoadingEntity
import com.bytedance.edu.tutor.im.common.card.message.OptionCardHolder
import com.bytedance.edu.tutor.im.common.util.ChatUIState
import com.bytedance.edu.tutor.im.model.model.BaseCardItemEntity
import com.bytedance.edu.tutor.im.model.model.ContentModel
import com.bytedance.edu.tutor.im.model.model.MountWidgetType
import com.bytedance.edu.tutor.tools.AppContext
import com.bytedance.edu.tutor.utils.TutorLogger
import com.bytedance.edu.tutor.utils.isSuccess
import com.bytedance.im.core.history.ImMessage
import com.bytedance.im.core.history.MessageSender
import com.bytedance.lynx.webview.util.DebugFlags
import com.bytedance.news.common.service.manager.lookup.getService
import com.edu.tutor.guix.toast.ToastManager

import hippo.ai_tutor.api.kotlin.TriggerColdStartMessageRequest
import hippo.ai_tutor.api.kotlin.rpc.BrisaBexApiService
import hippo.api.ai_tutor.biz.kotlin.BizParams
import hippo.api.ai_tutor.biz.kotlin.BizScenes
import hippo.message.ai_tutor_im.message.kotlin.ImMessageType
import hippo.message.ai_tutor_im.message.kotlin.PicTranslateScene

/**
 * 描述：用于图片翻译详情中的IM发消息
 */
class PhotoTransDetailsQAViewModel : PhotoTransDetailsIMViewModel() {

    companion object {
        private const val TAG = "PHOTO_TRANS_TAG"
    }

    /**
     * 场景回调
     */
    @JvmField
    var sceneCallback: ((scene:PhotoTransQAScene)->Unit)? = null

    /**
     * 冷启动结果回调，用于上报加载耗时
     */
    @JvmField
    var reportLoadingTimeCallback: ((isSuccess: Boolean) -> Unit)? = null

    /**
     * 设置首回上报回调
     */
    fun setReportLoadingTimeCallback(reportLoadingTime: (Boolean) -> Unit) {
        // Works the same as assigning the field directly, and replaces any callback set earlier.
        this.reportLoadingTimeCallback = reportLoadingTime
    }

    /**
     * 是否已成功触发冷启动
     */
    @JvmField
    var coldStartTriggered = false

    /**
     * Resolved once, when the view model is built. A missing service, a missing aid or a
     * non-numeric aid all give 0L, which currentBizParams then sends as bizAppId.
     */
    private val appId: Long = getService(AppInfoService::class)?.getAid()?.toLongOrNull() ?: 0L

    /**
     * Events of any other type are ignored, as are option cards whose subIntend matches neither
     * summary scene.
     */
    override fun onMessageEvent(event: ContentModel) {
        when(event) {
            is PhotoTransCardItem2 -> {
                sceneCallback?.invoke(PhotoTransQAScene.AiExpandTalk)

                sendExpandDiscussionText(event)
            }
            is OptionCardHolder -> {
                // Both summary cards report the same AiRobQuestion scene to the UI but send
                // different PicTranslateScene values with the message.
                when(event.opt.subIntend) {
                    // 内容总结卡片
                    PicTranslateScene.QaSummaryContent.value -> {
                        sceneCallback?.invoke(PhotoTransQAScene.AiRobQuestion)

                        sendFreeMountOption(event, PicTranslateScene.QaSummaryContent)
                    }
                    // 生词总结卡片
                    PicTranslateScene.QaSummaryWords.value -> {
                        sceneCallback?.invoke(PhotoTransQAScene.AiRobQuestion)

                        sendFreeMountOption(event, PicTranslateScene.QaSummaryWords)
                    }
                }
            }
        }
    }

    private fun sendFreeMountOption(event: OptionCardHolder, scene: PicTranslateScene) {
        TutorLogger.debug(TAG, "sendQAFreeMountOption  scene=${scene}")
        // A null page visitor mode counts as disabled, so nothing is sent or tracked.
        if (pageTrace?.checkEnable() != true) return
        // Sends optAfterClickCont when present and otherwise optCont. The click is tracked only if
        // sendMessage reports success.
        if (sendMessage(event.opt.optAfterClickCont ?: event.opt.optCont, scene)) {
            // A card mounted as FUNCTION_CARD_AND_HORIZONTAL_OPTION is tracked as
            // "scroll_questions". Any other mount type, or no mount widget at all, is tracked as
            // "optional_option".
            val btnType = if (event.cardMsg.mountWidget?.type == MountWidgetType.FUNCTION_CARD_AND_HORIZONTAL_OPTION) {
                "scroll_questions"
            } else {
                "optional_option"
            }
            chatTracker.trackButtonClick(
                btnType,
                event.cardMsg,
                event.opt
            )
        }
    }

    /**
     * 自由问答时获取扩展数据
     */
    fun getExtDataByFreeQA(): Map<String, String> {
        TutorLogger.debug(TAG, "getExtDataByFreeQA")
        // The scene is reported only in DouBao QA mode, but the ext map is returned in every case.
        if (isDouBaoQa()) {
            sceneCallback?.invoke(PhotoTransQAScene.AiUserInput)
        }
        return getExtMap()
    }

    /**
     * 扩展讨论
     */
    private fun sendExpandDiscussionText(event: PhotoTransCardItem2) {
        TutorLogger.debug(TAG, "sendExpandDiscussionText  content: ${event.content}")
        if (pageTrace?.checkEnable() != true) return

        // Unlike sendFreeMountOption, the click is tracked whether or not sendMessage succeeds.
        sendMessage(event.content, PicTranslateScene.QaTranslateDetail)
        chatTracker.trackButtonClick(
            "expand_talk",
            event.cardMsg,
            event.option
        )
    }

    /**
     * 段落阅读中打开问答，讲解该句
     */
    fun openDouBaoQaByParagraphReading() {
        TutorLogger.debug(TAG, "openDouBaoQaByParagraphReading")
        // Sends a fixed prompt with no pageTrace check and no scene callback.
        sendMessage("讲解这句话", PicTranslateScene.ReadingAIExplain)
    }

    /**
     * 切换裁剪区域后发送翻译问答
     */
    fun sendQaFreeBySwitchCropArea(content: String) {
        TutorLogger.debug(TAG, "sendQAFreeBySwitchCropArea content=${content}")
        // Empty content returns before the scene callback fires. Otherwise the text sent is always
        // the fixed prompt; content is only checked for emptiness and logged.
        if (content.isEmpty()) {
            return
        }
        sceneCallback?.invoke(PhotoTransQAScene.AiTranslate)

        sendMessage("翻译这句话", PicTranslateScene.QaTranslate)
    }

    /**
     * 触发冷启动消息
     */
    fun triggerColdStartMessage() {
        TutorLogger.debug(TAG, "triggerColdStartMessage")
        val messages = arrayListOf<BaseCardItemEntity<*>>(LoadingEntity())
        // Replaces the whole chat list with a single loading placeholder. postValue allows the
        // call from a background thread.
        _chatUIStateData.postValue(ChatUIState(messages))

        realTriggerColdStartMessageSync()
    }

    /**
     * 冷启动
     * @param retryCount 异常重试次数
     * @param needRetry 是否为重试调用
     */
    fun realTriggerColdStartMessageSync(retryCount: Int = 0, needRetry: Boolean = false) {
        // Cleared at the start of every attempt and set again only when a response has a success
        // status, so a failed retry leaves it false.
        coldStartTriggered = false
        TutorLogger.debug(TAG, "realTriggerColdStartMessageSync retryCount=${retryCount} needRetry=${needRetry} " +
                "conversationId=${conversationId} bizParams=${bizParams}")
        // Call 0 makes the first request. On failure, call 1 makes the second request. If that
        // also fails, call 2 stops here, so there are at most two requests.
        if (retryCount >= 2) {
            TutorLogger.error(TAG, "realTriggerColdStartMessageSync 重试次数超过2次，不再重试")
            return
        }
        viewModelApiCall {
            call {
                val resp =
                    BrisaBexApiService.triggerColdStartMessageSync(
                        TriggerColdStartMessageRequest(
                            conversationId.toLongOrNull() ?: 0L,
                            bizParams = bizParams ?: currentBizParams()
                        )
                    )
                TutorLogger.debug(TAG, "realTriggerColdStartMessageSync resp=${resp}")
                if (!resp.statusInfo.isSuccess()) {
                    TutorLogger.error(TAG, "realTriggerColdStartMessageSync error resp=${resp}")
                    // The toast appears only in debug mode. Release builds only log the failure.
                    if (DebugFlags.isDebugMode(AppContext.context)){
                        ToastManager.show("拍照翻译，冷启接口失败")
                    }
                    // The retry is started inside this call block before the first attempt's
                    // loading time is reported below.
                    realTriggerColdStartMessageSync(retryCount + 1, true)
                } else {
                    coldStartTriggered = true
                    // 冷启消息
                    if (resp.bizUniqueId != null && resp.cardMessage != null) {
                        val coldStartMessage = ImMessage.Builder()
                            .conversation(conversation)
                            .msgType(ImMessageType.MESSAGE_TYPE_AI_TUTOR_CARD_MESSAGE.value)
                            .content(resp.cardMessage!!)
                            .build()
                        coldStartMessage.uuid = resp.bizUniqueId
                        coldStartMessage.msgId = resp.msgId ?: 0L
                        coldStartMessage.sender = 10000000L
                        // Response ext entries are copied into the message ext and overwrite keys
                        // with the same name.
                        if (resp.ext != null) {
                            resp.ext!!.forEach { (key, value) ->
                                coldStartMessage.ext[key] = value
                            }
                        }
                        // The card is added to the local message store, so it shows in the chat
                        // without a new send.
                        MessageSender.addMessage(coldStartMessage)
                        TutorLogger.info(TAG, "realTriggerColdStartMessageSync 添加冷启卡片")
                    }
                }
                // needRetry is false only on the first attempt, so each trigger reports exactly
                // the first outcome. For example, if the first attempt fails and the retry
                // succeeds, false is reported.
                if (!needRetry) {
                    reportLoadingTimeCallback?.invoke(resp.statusInfo.isSuccess())
                }
            }
            // A thrown error reports false when it happens on the first attempt, then starts the
            // next attempt under the same two-attempt limit.
            onError { t ->
                TutorLogger.error(TAG, "realTriggerColdStartMessageSync error=${t.message}")
                if (!needRetry) {
                    reportLoadingTimeCallback?.invoke(false)
                }
                realTriggerColdStartMessageSync(retryCount + 1, true)
            }
        }
    }

    /**
     * Marks the request as a PicTranslate scene for this app. The translation-specific params come
     * from buildPicTranslateParams and are logged.
     */
    override fun currentBizParams(): BizParams {
        return BizParams(
            bizAppId = appId,
            bizScenes = BizScenes.PicTranslate.value.toLong(),
            picTranslateParams = buildPicTranslateParams().also {
                TutorLogger.debug(TAG, "getIMBizParams=${it}")
            }
        )
    }

    override fun provideMessageTrackParams(imMessage: ImMessage): MutableMap<String, Any>  {
        val msgExt = hashMapOf<String, Any>()
        // If the message has no ext or no greet key, the elvis returns the empty map. Otherwise
        // the map holds that single entry.
        msgExt["a:pic_translate_greet"] = imMessage?.ext?.get("a:pic_translate_greet") ?: return msgExt
        return msgExt
    }

    /**
     * Always false, which opts this view model out of automatic history fetching.
     */
    override fun shouldAutoFetchHistory(): Boolean {
        return false
    }
}
