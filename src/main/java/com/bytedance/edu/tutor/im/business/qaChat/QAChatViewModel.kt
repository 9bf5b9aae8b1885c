package com.bytedance.edu.tutor.im.business.qaChat

import com.bytedance.edu.tutor.TutorTracker
import com.bytedance.edu.tutor.appinfo.AppInfoService
import com.bytedance.edu.tutor.framework.base.vm.viewModelApiCall
import com.bytedance.edu.tutor.gson.GsonUtils
import com.bytedance.edu.tutor.im.business.qaChat.config.QAChatEvent
import com.bytedance.edu.tutor.im.common.BaseIMViewModel
import com.bytedance.edu.tutor.im.common.tracker.EventTracker
import com.bytedance.edu.tutor.im.common.util.addBaseParams
import com.bytedance.edu.tutor.im.common.util.addCommonParams
import com.bytedance.edu.tutor.im.common.util.send
import com.bytedance.edu.tutor.im.driver.sendMessage
import com.bytedance.edu.tutor.im.model.model.IMEvent
import com.bytedance.edu.tutor.im.model.model.QuestionMsgModel
import com.bytedance.edu.tutor.tools.AppContextHolder
import com.bytedance.edu.tutor.tools.JsonUtils
import com.bytedance.news.common.service.manager.ext.ServiceLocator
import hippo.ai_tutor.api.kotlin.TriggerGreetingMessageRequest
import hippo.ai_tutor.api.kotlin.service.AiTutorApi
import hippo.message.ai_tutor_im.message.kotlin.AssociatedItem
import hippo.message.ai_tutor_im.message.kotlin.AssociatedItemType
import hippo.message.ai_tutor_im.message.kotlin.Attachment
import hippo.message.ai_tutor_im.message.kotlin.Faq
import org.json.JSONObject

class QAChatViewModel : BaseIMViewModel() {

    /**
     * Falls back to 0 when the service is absent or the aid is not numeric.
     */
    private val appId: Long = ServiceLocator.get(AppInfoService::class)?.getAid()?.toLongOrNull() ?: 0L

    @Volatile
    private var eventTracker: EventTracker = object: EventTracker {
        override fun appendParams(param: JSONObject) {
            // With org.json, putting a null entranceType removes the key rather than storing null.
            param.put("qa_enter_method", this@QAChatViewModel.bizParams?.qaBizParams?.entranceType)
        }

        // Reports only the shared page params; customParam is not forwarded
        override fun trackLoadingPage(customParam: Map<String, Any?>) {
            val json = JSONObject()
            appendParams(json)
            JsonUtils.put(json, "page_name", pageName)
            JsonUtils.put(json, "robot_id", robotId)
            JsonUtils.put(json, "conversation_id", conversationId)
            TutorTracker.report("loading_page", json, context = AppContextHolder.getContext())
        }

        override fun trackClickButton(customParam: Map<String, Any?>) {
            // The caller's params are copied first, so shared keys added after them override any
            // caller keys with the same name.
            val json = JSONObject(customParam)
            appendParams(json)
            JsonUtils.put(json, "page_name", pageName)
            JsonUtils.put(json, "robot_id", robotId)
            // This is the last message id at the moment of reporting and may be null.
            JsonUtils.put(json, "message_id", chatUiState.value?.lastMsgID)
            TutorTracker.report("click_button", json, context = AppContextHolder.getContext())
        }

        override fun trackItemShow(customParam: Map<String, Any?>) {
            val json = JSONObject(customParam)
            appendParams(json)
            JsonUtils.put(json, "page_name", pageName)
            JsonUtils.put(json, "robot_id", robotId)
            JsonUtils.put(json, "message_id", chatUiState.value?.lastMsgID)
            TutorTracker.report("item_show", json, context = AppContextHolder.getContext())
        }

        override fun trackLoadingTime(customParam: Map<String, Any?>) {
            val json = JSONObject(customParam)
            appendParams(json)
            JsonUtils.put(json, "page_name", pageName)
            TutorTracker.report("loading_time", json, context = AppContextHolder.getContext())
        }
    }

    override fun handleEvent(event : IMEvent) {
        if (event is QAChatEvent) {
            val questionContent = event.entity?.questionContent
            val recQuestionId = event.entity?.recQuestionId
            // A null or empty question sends nothing.
            if (questionContent.isNullOrEmpty()) {
                return
            }
            val localParams = mutableMapOf<String, String>()
            // An empty string is sent when there are no biz params.
            val bStr =  bizParams?.let { GsonUtils.toJson(it) } ?: ""
            localParams["a:biz_param"] = bStr
            localParams.addBaseParams(this)
            localParams.addCommonParams()
            // The FAQ is looked up in the event entity's biz params, not this view model's. If no
            // id matches recQuestionId, every Faq field below falls back to 0.
            val question = event.entity.bizParams?.qaBizParams?.recFaqQuestions?.firstOrNull { it.id == event.entity.recQuestionId }
            val faqQuestion = question?.id ?: 0L
            val faqSource = question?.questionType ?: 0
            val faqType = question?.faqSource ?: 0
            val faqJSONObject = Faq(faqQuestion, faqSource, faqType, true)
            val faqJSON = GsonUtils.toJson(faqJSONObject)
            // A missing recQuestionId is sent as record id 0.
            val faqAssociationItem = AssociatedItem(type = AssociatedItemType.FaqId.value, associated_record_id = recQuestionId?:0L, content = faqJSON)
            val attachment = Attachment(associated_items = faqAssociationItem)
            conversationContext().send(
                conversationId = conversationId,
                msgModel = QuestionMsgModel(questionContent),
                attachment = attachment,
                localExt = localParams,
            ) { msg ->
                msg.sendMessage()
            }
        }
    }

    fun triggerGreeting() {
        viewModelApiCall {
            request {
                // Without biz params no greeting request is made.
                if (bizParams != null) {
                    // A conversation id that is not numeric is sent as 0.
                    val cId = conversationId.toLongOrNull() ?: 0L
                    val req = TriggerGreetingMessageRequest(biz_param = bizParams!!, conversation_id = cId)
                    AiTutorApi.triggerGreetingMessage(req)
                }
            }
            // Greeting failures are dropped with no state change.
            onError {
            }
        }
    }

    override fun provideEventTracker(): EventTracker {
        return eventTracker
    }
}
