/*
 * The view model behind the inset QA chat. The caller sets the business, custom and detection
 * fields. The base chat view model obtains the analytics reporter through getConversationCallback,
 * and the reporter turns page, robot, conversation and message data into tracker events. Message
 * lists are stripped of QA summary and avatar cards before display. Feedback is fetched on the IO
 * dispatcher and delivered through feedBackLiveData.
 */
package com.bytedance.edu.tutor.solution.v3.detail

import android.content.Context
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.bytedance.edu.tutor.TutorEventTracker
import com.bytedance.edu.tutor.account.AccountService
import com.bytedance.edu.tutor.appinfo.AppInfoService
import com.bytedance.edu.tutor.feedback.FeedBackEntity
import com.bytedance.edu.tutor.feedback.FeedbackReq
import com.bytedance.edu.tutor.framework.base.vm.safeLaunch
import com.bytedance.edu.tutor.im.common.BaseIMViewModel
import com.bytedance.edu.tutor.im.common.card.items.ai.AvatarCardEntity
import com.bytedance.edu.tutor.im.common.card.items.ai.CombinedQaCardItem
import com.bytedance.edu.tutor.im.common.contract.ParamsReporter
import com.bytedance.edu.tutor.im.common.listeners.MsgOperateType
import com.bytedance.edu.tutor.im.model.model.BaseCardItemEntity
import com.bytedance.edu.tutor.tools.AppContextHolder
import com.bytedance.edu.tutor.tools.putIfNotEmpty
import com.bytedance.edu.tutor.voice.input.PlaceholderOption
import com.bytedance.news.common.service.manager.lookup.getService
import com.bytedance.rpc.model.kotlin.FeedbackType
import com.bytedance.rpc.model.kotlin.ResourceType
import hippo.api.ai_tutor.biz.kotlin.QABizParams
import hippo.api.turing.question_search.detection.kotlin.DetectionType
import hippo.api.turing.question_search.detection.kotlin.OperationType
import kotlinx.coroutines.Dispatchers
import org.json.JSONObject

class QAChatInsetV3VM: BaseIMViewModel() {
    var qaBizParams: QABizParams? = null
    var customParams: Map<String, Any?>? = null
    var entranceType: Int? = null
    var detectionType: DetectionType? = null
    var operationType: OperationType? = null

    /**
     * Returns the same reporter instance every time, so every callback shares the custom params
     * held by this view model.
     */
    override fun getConversationCallback(): ParamsReporter? {
        return eventReporter
    }

    /**
     * Falls back to 0 when the app info service is absent or its aid is not numeric, for example
     * "abc".
     */
    private val appId = let {
        val appInfoService = getService(AppInfoService::class)
        appInfoService?.getAid()?.toLongOrNull() ?: 0L
    }

    /**
     * Marked volatile so that a reporter assigned on one thread is seen by reporters running on
     * others.
     */
    @Volatile
    private var eventReporter: ParamsReporter = object : ParamsReporter {
        override fun addParams(param: JSONObject) {
            // This reads the entrance type from the inherited bizParams, not from this class's
            // qaBizParams. With org.json, putting a null value removes the key instead of storing
            // null.
            param.put("qa_enter_method", bizParams?.qaBizParams?.entranceType)
        }

        override fun setParams(param: JSONObject) {
            // Copies the caller's customParams as they stand. Entries whose value is null end up
            // absent from the JSON.
            customParams?.forEach {
                param.put(it.key, it.value)
            }
        }

        // Builds the loading_page payload only from addParams and this view model's page, robot
        // and conversation ids. The passed map does not feed into it.
        override fun addCustomParams(customParam: Map<String, Any?>) {
            val paramsJson = JSONObject().also {
                this.addParams(it)
                it.putIfNotEmpty("page_name", this@QAChatInsetV3VM.pageName)
                it.putIfNotEmpty("robot_id", this@QAChatInsetV3VM.pendingConversationId)
                it.putIfNotEmpty("conversation_id", this@QAChatInsetV3VM.conversationId)
            }

            val appContext =
                (AppContextHolder.getContext() as Context)
            TutorEventTracker.trackEvent(
                "loading_page",
                paramsJson,
                context = appContext
            )
        }

        // Sends click_button. It starts from a copy of customParam, so the caller's keys survive
        // unless a later put reuses the same key. The message id comes from the last message in
        // the current UI state.
        override fun setCustomParams(customParam: Map<String, Any?>) {
            val appContext =
                (AppContextHolder.getContext() as Context)
            val paramsJson = JSONObject(customParam).also {
                this.addParams(it)
                it.putIfNotEmpty("page_name", this@QAChatInsetV3VM.pageName)
                it.putIfNotEmpty("robot_id", this@QAChatInsetV3VM.pendingConversationId)

                val uiState = chatUIState.value
                it.putIfNotEmpty("message_id", uiState?.getLastMsgID())
            }

            TutorEventTracker.trackEvent(
                "click_button",
                paramsJson,
                context = appContext
            )
        }

        // Fills the same fields as setCustomParams but is reported under the item_show event.
        override fun putCustomParams(customParam: Map<String, Any?>) {
            // 该过程为 item_show 的上报
            val appContext =
                (AppContextHolder.getContext() as Context)
            val paramsJson = JSONObject(customParam).also {
                this.addParams(it)

                it.putIfNotEmpty("page_name", this@QAChatInsetV3VM.pageName)
                it.putIfNotEmpty("robot_id", this@QAChatInsetV3VM.pendingConversationId)
                val uiState = chatUIState.value
                it.putIfNotEmpty("message_id", uiState?.getLastMsgID())
            }

            TutorEventTracker.trackEvent(
                "item_show",
                paramsJson,
                context = appContext
            )
        }

        // Sends loading_time with only the caller's map, the entrance type and the page name.
        override fun removeCustomParams(customParam: Map<String, Any?>) {
            val paramsJson = JSONObject(customParam).also {
                this.addParams(it)
                it.putIfNotEmpty("page_name", this@QAChatInsetV3VM.pageName)
            }

            val appContext =
                (AppContextHolder.getContext() as Context)
            TutorEventTracker.trackEvent(
                "loading_time",
                paramsJson,
                context = appContext
            )
        }
    }

    /** Only a logged-in account gets the chat: its layout is preloaded then. */
    fun validAccount(): Boolean = getService(AccountService::class)?.isLogin() == true

    /** The page went to the background: the typing frame rate is no longer measured. */
    fun onPagePause() = chatTracker.stopTypingFps()

    /**
     * Written only by getFeedBack, using postValue because the request runs off the main thread.
     */
    val feedBackLiveData = MutableLiveData<FeedBackEntity>()
    var enabled: Boolean = false

    fun reportInputAreaShow(selectedOption: PlaceholderOption?, context: Context?) {
        val itemShowExtra = JSONObject().also {
            // Uses setParams, so the event carries customParams but not qa_enter_method.
            getConversationCallback()?.setParams(it)
        }
        itemShowExtra.put(
            "item_type", "input_area"
        )

        // Treated as enabled while conversation settings have not arrived yet.
        val isUserCanInput = conversationSettingData.value?.userCanInput ?: true

        itemShowExtra.put(
            "show_state", if (isUserCanInput) {
                "enable"
            } else {
                "disable"
            }
        )

        if (selectedOption != null) {
            itemShowExtra.put("input_area_show_type", "recommend_questions_text")
            // The position is 1-based: originOptId 0 is reported as "1".
            itemShowExtra.put("input_area_show_position", (selectedOption.originOptId + 1).toString())
            itemShowExtra.put("input_area_show_text", selectedOption.opt.optCont)
        } else {
            itemShowExtra.put("input_area_show_type", "ask_text")
        }

        TutorEventTracker.trackEvent(
            "item_show",
            itemShowExtra,
            context = context
        )
    }

    override fun processMessageList(
        operateType: MsgOperateType,
        baseCardMsgs: List<BaseCardItemEntity<*>>,
    ): List<BaseCardItemEntity<*>> {
        // The operation type is not consulted; every type drops the same two card kinds. For
        // example, [text, avatar, combined] becomes [text].
        return operateType.run {
            baseCardMsgs.filter {
                !(it is CombinedQaCardItem
                        || it is AvatarCardEntity
                        )
            }.toMutableList()
        }
    }

    fun getFeedBack(
        type: FeedbackType,
        resourceType: ResourceType,
        messageId: Long?,
        targetId: Long?
    ) {
        viewModelScope.safeLaunch(Dispatchers.IO) {
            // With a missing id no request is made and nothing is posted, so observers keep the
            // previous feedback.
            if (messageId == null || targetId == null) return@safeLaunch
            val feedBackData = FeedbackReq.getFeedback(
                type,
                messageId,
                targetId,
                resourceType
            )
            feedBackLiveData.postValue(feedBackData)
        }
    }

    companion object
}
