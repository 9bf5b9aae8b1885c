/*
 * Drives a QA chat screen. A QAChatEntityHolder event with question text becomes a rich-text IM
 * message with an FAQ attachment, which is then sent. triggerGreeting asks the server to push a
 * greeting for the current conversation. The ParamsReporter returned by getConversationCallback
 * turns each of its calls into a tracking report. Every report shares the entrance type and page
 * name added by addParams.
 */
package com.bytedance.edu.tutor.im.business.qaChat

import com.bytedance.edu.tutor.TutorTracker
import com.bytedance.edu.tutor.appinfo.AppInfoService
import com.bytedance.edu.tutor.framework.base.vm.viewModelApiCall
import com.bytedance.edu.tutor.gson.JsonConverter
import com.bytedance.edu.tutor.im.business.qaChat.config.QAChatEntityHolder
import com.bytedance.edu.tutor.im.common.BaseIMViewModel
import com.bytedance.edu.tutor.im.common.contract.ParamsReporter
import com.bytedance.edu.tutor.im.common.util.addIntentParam
import com.bytedance.edu.tutor.im.common.util.addVersionCodeParam
import com.bytedance.edu.tutor.im.message.sendMessage
import com.bytedance.edu.tutor.im.model.model.ContentModel
import com.bytedance.edu.tutor.im.model.model.RichTextModel
import com.bytedance.edu.tutor.tools.AppContextHolder
import com.bytedance.edu.tutor.tools.putIfNotEmpty
import com.bytedance.news.common.service.manager.lookup.getService
import hippo.ai_tutor.api.kotlin.TriggerGreetingMessageRequest
import hippo.ai_tutor.api.kotlin.service.AiTutorApiService
import hippo.message.ai_tutor_im.message.kotlin.AssociatedItem
import hippo.message.ai_tutor_im.message.kotlin.AssociatedItemType
import hippo.message.ai_tutor_im.message.kotlin.Attachment
import hippo.message.ai_tutor_im.message.kotlin.Faq
import org.json.JSONObject

class QAChatViewModel : BaseIMViewModel() {

    /**
     * Falls back to 0 when the app info service is absent or its aid is not numeric.
     */
    private val appId: Long = getService(AppInfoService::class)?.getAid()?.toLongOrNull() ?: 0L

    @Volatile
    private var eventTracker: ParamsReporter = object: ParamsReporter {
        // With org.json, putting a null entranceType removes the key instead of storing null, so
        // reports omit qa_enter_method when bizParams is missing.
        override fun addParams(param: JSONObject) {
            param.put("qa_enter_method", this@QAChatViewModel.bizParams?.qaBizParams?.entranceType)
        }

        // Reports only the shared page params; customParam is not forwarded
        override fun addCustomParams(customParam: Map<String, Any?>) {
            val json = JSONObject()
            addParams(json)
            json.putIfNotEmpty("page_name", pageName)
            json.putIfNotEmpty("robot_id", pendingConversationId)
            json.putIfNotEmpty("conversation_id", conversationId)
            TutorTracker.report("loading_page", json, context = AppContextHolder.getContext())
        }

        // The caller's map is copied into the JSON first. The fields added after it overwrite any
        // same-named keys from the caller.
        override fun setCustomParams(customParam: Map<String, Any?>) {
            val json = JSONObject(customParam)
            addParams(json)
            json.putIfNotEmpty("page_name", pageName)
            json.putIfNotEmpty("robot_id", pendingConversationId)
            json.putIfNotEmpty("message_id", chatUIState.value?.getLastMsgID())
            TutorTracker.report("click_button", json, context = AppContextHolder.getContext())
        }

        override fun putCustomParams(customParam: Map<String, Any?>) {
            val json = JSONObject(customParam)
            addParams(json)
            json.putIfNotEmpty("page_name", pageName)
            json.putIfNotEmpty("robot_id", pendingConversationId)
            json.putIfNotEmpty("message_id", chatUIState.value?.getLastMsgID())
            TutorTracker.report("item_show", json, context = AppContextHolder.getContext())
        }

        // Only the page name is added here. Conversation and message ids are not attached to
        // loading_time reports.
        override fun removeCustomParams(customParam: Map<String, Any?>) {
            val json = JSONObject(customParam)
            addParams(json)
            json.putIfNotEmpty("page_name", pageName)
            TutorTracker.report("loading_time", json, context = AppContextHolder.getContext())
        }
    }

    /**
     * Events of other types, and holders with null or empty question text, are ignored without
     * sending anything.
     */
    override fun onMessageEvent(event : ContentModel) {
        if (event is QAChatEntityHolder) {
            val questionContent = event.entity?.questionContent
            val recQuestionId = event.entity?.recQuestionId
            if (questionContent.isNullOrEmpty()) {
                return
            }
            val localParams = mutableMapOf<String, String>()
            // A null bizParams is sent as an empty string under a:biz_param.
            val bStr =  bizParams?.let { JsonConverter.toJson(it) } ?: ""
            localParams["a:biz_param"] = bStr
            localParams.addIntentParam(this)
            localParams.addVersionCodeParam()
            // Looks up the recommended FAQ whose id matches recQuestionId. If nothing matches, the
            // Faq below is built from zeros. For example, recQuestionId 42 with no entry 42 gives
            // Faq(0, 0, 0, true).
            val question = event.entity.bizParams?.qaBizParams?.recFaqQuestions?.firstOrNull { it.id == event.entity.recQuestionId }
            val faqQuestion = question?.id ?: 0L
            val faqSource = question?.questionType ?: 0
            val faqType = question?.faqSource ?: 0
            val faqJSONObject = Faq(faqQuestion, faqSource, faqType, true)
            val faqJSON = JsonConverter.toJson(faqJSONObject)
            // The attachment id is recQuestionId itself (0 when null), not the id of the matched
            // FAQ.
            val faqAssociationItem = AssociatedItem(associatedItemType = AssociatedItemType.FaqId.value, associatedItemId = recQuestionId?:0L, associatedItemInfo = faqJSON)
            val attachment = Attachment(associatedItem = faqAssociationItem)
            // Conversion runs asynchronously. The message is sent only from the callback once it
            // is ready.
            msgUtil.convertCustomMsgToIMMsgAsync(
                conversationId = conversationId,
                customMsg = RichTextModel(questionContent),
                attachment = attachment,
                extra = localParams,
            ) { msg ->
                msg.sendMessage()
            }
        }
    }

    /**
     * Does nothing when bizParams is null. A non-numeric conversationId is sent as 0. The empty
     * onError means failures are dropped silently.
     */
    fun triggerGreeting() {
        viewModelApiCall {
            request {
                if (bizParams != null) {
                    val cId = conversationId.toLongOrNull() ?: 0L
                    val req = TriggerGreetingMessageRequest(bizParams = bizParams!!, conversationId = cId)
                    AiTutorApiService.triggerGreetingMessage(req)
                }
            }
            onError {
            }
        }
    }

    /**
     * Returns the same reporter instance on every call.
     */
    override fun getConversationCallback(): ParamsReporter {
        return eventTracker
    }
}
