/*
 * Backs the story question-and-answer chat. It supplies tracking params for that page and turns a
 * preset story question into an outgoing IM message. qaEntity is read on each tracker call, so
 * events reflect whatever entity is set at that moment; while it is null, the story fields are put
 * as null. The tracker adds story, session, question and conversation ids to its events and sends
 * loading_page, click_button or item_show through TutorEventTracker. getConversationCallback hands
 * it to the base class. onMessageEvent reacts only to a StoryChatQAEvent with non-empty question
 * text, and sends that text with biz params and the story intention as extras.
 */
package com.bytedance.edu.tutor.im.business.story

import android.content.Context
import com.bytedance.edu.tutor.TutorEventTracker
import com.bytedance.edu.tutor.appinfo.AppInfoService
import com.bytedance.edu.tutor.gson.JsonConverter
import com.bytedance.edu.tutor.im.common.BaseIMViewModel
import com.bytedance.edu.tutor.im.common.contract.ParamsReporter
import com.bytedance.edu.tutor.im.common.util.addVersionCodeParam
import com.bytedance.edu.tutor.im.message.sendMessage
import com.bytedance.edu.tutor.im.model.model.ContentModel
import com.bytedance.edu.tutor.im.model.model.RichTextModel
import com.bytedance.edu.tutor.tools.AppContextHolder
import com.bytedance.edu.tutor.tools.putIfNotEmpty
import com.bytedance.news.common.service.manager.lookup.getService
import hippo.message.ai_tutor_im.message.kotlin.Intention
import org.json.JSONObject

class StoryChatViewModel : BaseIMViewModel() {
    private var appId = getService(AppInfoService::class)?.getAid()?.toLongOrNull() ?: 0L
    var qaEntity: StoryChatQAEntity? = null

    // 故事问答页的埋点参数与上报
    @Volatile
    private var eventTracker: ParamsReporter? = object : ParamsReporter {
        override fun addParams(param: JSONObject) {
            param.put("story_id", qaEntity?.storyId)
            param.put("story_session_id", qaEntity?.bizParams?.storyPediaBizParams?.storySessionId)
            param.put("question_id", qaEntity?.bizParams?.storyPediaBizParams?.clickQuestionId)
            param.put("conversation_id", conversationId)
            // The value is "preset_question" only when hasQuestion is true. A null entity also
            // counts as "free_question".
            param.put("qa_enter_method", if (qaEntity?.hasQuestion == true) "preset_question" else "free_question")
        }

        // The passed map is not copied here. The loading_page event carries only the shared
        // fields, page name, robot id and conversation id.
        override fun addCustomParams(param: Map<String, Any?>) {
            val json = JSONObject()
            addParams(json)
            json.putIfNotEmpty("page_name", pageName)
            json.putIfNotEmpty("robot_id", pendingConversationId)
            json.putIfNotEmpty("conversation_id", conversationId)
            TutorEventTracker.trackEvent("loading_page", json, context = AppContextHolder.listenerRegistry.currentContext() as Context?)
        }

        override fun setCustomParams(param: Map<String, Any?>) {
            // Starts from the caller's map, so keys written afterwards by addParams or
            // putIfNotEmpty replace caller keys of the same name.
            val json = JSONObject(param)
            addParams(json)
            json.putIfNotEmpty("page_name", pageName)
            json.putIfNotEmpty("robot_id", pendingConversationId)
            // This is the id of the latest message in the chat state at the time of the click.
            json.putIfNotEmpty("message_id", chatUIState.value?.getLastMsgID())
            TutorEventTracker.trackEvent("click_button", json, context = AppContextHolder.listenerRegistry.currentContext() as Context?)
        }

        override fun putCustomParams(param: Map<String, Any?>) {
            // Built the same way as click_button, but sent as an item_show event.
            val json = JSONObject(param)
            addParams(json)
            json.putIfNotEmpty("page_name", pageName)
            json.putIfNotEmpty("robot_id", pendingConversationId)
            json.putIfNotEmpty("message_id", chatUIState.value?.getLastMsgID())
            TutorEventTracker.trackEvent("item_show", json, context = AppContextHolder.listenerRegistry.currentContext() as Context?)
        }
    }

    override fun onMessageEvent(event: ContentModel) {
        if (event is StoryChatQAEvent) {
            val questionContent = event.qaEntity?.bizParams?.storyPediaBizParams?.clickQuestionContent
            // An event without question text sends nothing, for example one opened for a free
            // question.
            if (questionContent.isNullOrEmpty()) return
            val extra = mutableMapOf<String, String>()
            // Uses the view model's own bizParams, not the ones carried in the event. They are
            // serialized to JSON, or sent as "" when absent.
            val bisParams = bizParams?.let { params ->
                JsonConverter.toJson(params)
            } ?: ""
            extra["a:biz_param"] = bisParams
            extra["a:intend"] = Intention.StoryPedia.value.toString()
            extra.addVersionCodeParam()
            // Conversion runs asynchronously, and the message is sent from the callback once it
            // has been built.
            msgUtil.convertCustomMsgToIMMsgAsync(
                conversationId,
                RichTextModel(questionContent ?: ""),
                extra = extra,
            ) { message ->
                message.sendMessage()
            }
        }
    }

    /**
     * The base class gets the story tracker through this, so every event it reports carries the
     * story fields.
     */
    override fun getConversationCallback(): ParamsReporter? {
        return eventTracker
    }
}
