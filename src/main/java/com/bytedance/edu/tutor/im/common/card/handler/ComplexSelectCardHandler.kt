/*
 * Turns user actions on a selection card into chat traffic and analytics. handleEvent dispatches
 * on the event type. A chosen option marks the card, builds a rich-text message with an option
 * attachment, sends it and logs a click. An option index only logs an item impression. A retry
 * asks the backend on the IO dispatcher to regenerate the card's options, and pendingJobs holds
 * the running job per card UUID so repeated taps don't start a second request.
 */
package com.bytedance.edu.tutor.im.common.card.handler

import androidx.lifecycle.viewModelScope
import com.bytedance.edu.tutor.TutorEventTracker
import com.bytedance.edu.tutor.appinfo.AppInfoService
import com.bytedance.edu.tutor.gson.JsonConverter
import com.bytedance.edu.tutor.im.common.cardhost.BaseCardController
import com.bytedance.edu.tutor.im.common.card.message.ComplexSelectCardMsg
import com.bytedance.edu.tutor.im.common.card.message.OptIndexCardMsg
import com.bytedance.edu.tutor.im.common.card.message.RetryCardMsg
import com.bytedance.edu.tutor.im.common.util.addVersionCodeParam
import com.bytedance.edu.tutor.im.message.sendMessage
import com.bytedance.edu.tutor.im.model.model.BaseCardMsg
import com.bytedance.edu.tutor.im.model.model.BaseModel
import com.bytedance.edu.tutor.im.model.model.RichTextModel
import com.bytedance.edu.tutor.libra.FeatureLibraService
import com.bytedance.edu.tutor.tools.AppContextHolder
import com.bytedance.edu.tutor.utils.isSuccess
import com.bytedance.news.common.service.manager.lookup.getService
import com.edu.tutor.guix.toast.ToastManager
import com.google.gson.Gson
import hippo.ai_tutor.api.kotlin.RetryScene
import hippo.ai_tutor.api.kotlin.TriggerMessageRetryRequest
import hippo.ai_tutor.api.kotlin.rpc.BrisaBexApiService
import hippo.api.ai_tutor.biz.kotlin.BizParams
import hippo.api.ai_tutor.biz.kotlin.BizScenes
import hippo.message.ai_tutor_im.message.kotlin.Attachment
import hippo.message.ai_tutor_im.message.kotlin.ComplexSelectContent
import hippo.message.ai_tutor_im.message.kotlin.FeedRecQues
import hippo.message.ai_tutor_im.message.kotlin.Opt
import hippo.message.ai_tutor_im.message.kotlin.OptRes
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONObject
import java.util.Collections

/**
 * 处理选择结果并发送消息
 */

class ComplexSelectCardHandler : BaseCardController() {

    /**
     * Keyed by the card's msgUUID. It is synchronized because the IO coroutine removes entries
     * while handleEvent reads and writes them.
     */
    @JvmField
    val pendingJobs: MutableMap<String, Job> = Collections.synchronizedMap(mutableMapOf())

    init {
        visibleIds.add(11)
    }

    override fun handleEvent(event: BaseModel) {
        when (event) {
            is ComplexSelectCardMsg -> {
                // Only an explicit false stops handling; a null viewModel or pageTrace lets the
                // event through.
                if (viewModel?.pageTrace?.checkEnable() == false) {
                    return
                }
                // Marking runs before the empty-content check below, so the card records the
                // choice even when no message is sent.
                markChosenOption(
                    event.opt, event.complexSelectContent, event.cardMsg
                )
                // Extension fields sent with the outgoing message; a missing bizParams becomes an
                // empty string, not a missing key.
                val localExt = mutableMapOf<String, String>().apply {
                    put("a:biz_param", viewModel?.bizParams?.let {
                        JsonConverter.toJson(it)
                    } ?: "")
                    put("a:message_from", "scroll_questions")
                    // A null or malformed associatedItemInfo yields null here, and that makes
                    // allow_internet_search "false".
                    val associatedItem = try {
                        Gson().fromJson(
                            event.opt.associatedItem?.associatedItemInfo, FeedRecQues::class.java
                        )
                    } catch (e: Exception) {
                        null
                    }
                    put("a:allow_internet_search", if (associatedItem?.needSearch == true) "true" else "false")
                    val visionService = getService<FeatureLibraService>()
                    put("a:general_vision_expt_group", visionService?.getGeneralVisionGroup().orEmpty())
                    addVersionCodeParam()

                }

                // Text prepared for after the click takes priority; the option's plain text is
                // only the fallback.
                val cont = event.opt.optAfterClickCont ?: event.opt.optCont
                if (cont.isNullOrEmpty()) {
                    return
                }
                val sendMsg = RichTextModel(cont)
                // The attachment ties the reply to the source card's msgId, or 0 when the card has
                // no message.
                val cmd = Attachment(OptRes(event.opt, event.cardMsg.message?.msgId ?: 0L))
                viewModel?.msgUtil?.convertCustomMsgToIMMsgAsync(
                    viewModel?.conversationId ?: "", sendMsg, cmd, localExt
                ) {
                    it.sendMessage()
                }

                reportItemEvent(
                    "click_button", event.opt, event.optionIndex
                ) {
                    it.put("button_type", "scroll_questions")
                }
            }
            is OptIndexCardMsg -> {
                reportItemEvent(
                    "item_show", event.option, event.index
                )
            }
            is RetryCardMsg -> {
                // 网络请求中了
                val job = pendingJobs[event.cardMsg.msgUUID()]
                // A tap while the previous request is still active is ignored, including the click
                // tracking. A finished or missing job lets it proceed.
                if (job?.isActive == true) return
                viewModel?.chatTracker?.trackButtonClick(
                    "change_option",
                    event.cardMsg
                )
                viewModel?.apply {
                    // The network call is scoped to the view model, so leaving the page cancels
                    // it.
                    val job = viewModelScope.launch(Dispatchers.IO) {
                        try {
                            // Without page bizParams, the request falls back to the app aid (0 if
                            // unparsable) and the IntegratedChat scene.
                            val response = BrisaBexApiService.triggerMessageRetrySync(
                                TriggerMessageRetryRequest(
                                    bizParams = viewModel?.bizParams
                                        ?: BizParams(
                                            getService<AppInfoService>()?.getAid()?.toLongOrNull() ?: 0L,
                                            BizScenes.IntegratedChat.value.toLong()
                                        ),
                                    conversationId = viewModel?.conversationId?.toLongOrNull() ?: 0L,
                                    retryMsgId = event.cardMsg.message?.msgId ?: 0L,
                                    retryScene = RetryScene.ChangeRecQues.value
                                )
                            )
                            // A non-success status is handled like an exception: a toast, then
                            // onFailed on the main thread so the card can reset its UI.
                            if (!response.statusInfo.isSuccess()) {
                                ToastManager.show("网络错误，请稍后重试")
                                withContext(Dispatchers.Main) {
                                    event.onFailed()
                                }
                            }else{
                                viewModel?.disableAutoScrollFor500ms(1000L)
                            }
                            // Clearing the entry on every path means a later tap is never blocked
                            // by a stale job.
                            pendingJobs.remove(event.cardMsg.msgUUID())
                        } catch (e: Exception) {
                            ToastManager.show("网络错误，请稍后重试")
                            withContext(Dispatchers.Main) {
                                event.onFailed()
                            }
                            pendingJobs.remove(event.cardMsg.msgUUID())
                        }
                    }
                    // Registered after launch, from the handleEvent caller's thread.
                    pendingJobs[event.cardMsg.msgUUID()] = job
                }
            }
            else -> {}
        }
    }

    /**
     * Fixed keys are written after extraParams runs, so they overwrite any matching key it set.
     * org.json drops a key whose value is null.
     */
    private fun reportItemEvent(
        event: String, opt: Opt?, index: Int, extraParams: ((JSONObject) -> Unit)? = null
    ) {
        val params = JSONObject().also { extraParams?.invoke(it) }.apply {
            put("page_name", viewModel?.pageName)
            put("robot_id", viewModel?.pendingConversationId)
            // message_id comes from the last entity in the chat list, not from the card that holds
            // the option.
            put("message_id", viewModel?.chatUIState?.value?.chatEntityList?.lastOrNull()?.baseCardMsg?.message?.msgId)
            put("item_type", "scroll_questions")
            put("button_text", opt?.optCont)
            put("recommend_id", opt?.associatedItem?.associatedItemId)
            // Rank is one-based: option index 0 is reported as rank 1.
            put("treasure_chest_item_rank", index + 1)
        }
        TutorEventTracker.trackEvent(
            event, params, context = AppContextHolder.getContext()
        )
    }

    private fun markChosenOption(
        opt: Opt, complexSelectContent: ComplexSelectContent?, cardMsg: BaseCardMsg
    ) {
        // The result is -1 when the option is not among the buttons, and 0 when there is no
        // content. For example, the third button is stored as "2".
        val position = complexSelectContent?.buttons?.indexOf(opt) ?: 0
        cardMsg.message?.localExt?.put("local_has_choose", position.toString())
        // The refresh redraws only this card so it can read the new local_has_choose value.
        viewModel?.refreshItemByUUID(cardMsg.message?.uuid)
    }

}
