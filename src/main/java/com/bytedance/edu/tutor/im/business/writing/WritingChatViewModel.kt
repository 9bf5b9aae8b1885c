/*
 * View model for the writing-guidance chat that turns a WritingChatEvent into a rich-text IM
 * message and sends it. It also supplies a ParamsReporter that tags analytics events.
 * onMessageEvent builds an extra map of serialized bizParams, a writing_guidance flag, and version
 * and intent params. It then converts the content asynchronously, and MessageHandler sends the
 * result. The reporter's three custom methods differ in the event name they report and in whether
 * they add the last message id.
 */
package com.bytedance.edu.tutor.im.business.writing

import com.bytedance.edu.tutor.TutorEventTracker
import com.bytedance.edu.tutor.appinfo.AppInfoService
import com.bytedance.edu.tutor.gson.JsonConverter
import com.bytedance.edu.tutor.im.common.BaseIMViewModel
import com.bytedance.edu.tutor.im.common.contract.ParamsReporter
import com.bytedance.edu.tutor.im.common.util.addIntentParam
import com.bytedance.edu.tutor.im.common.util.addVersionCodeParam
import com.bytedance.edu.tutor.im.message.sendMessage
import com.bytedance.edu.tutor.im.model.model.ContentModel
import com.bytedance.edu.tutor.im.model.model.RichTextModel
import com.bytedance.edu.tutor.tools.AppContextHolder
import com.bytedance.edu.tutor.tools.putIfNotEmpty
import com.bytedance.im.core.history.ImMessage
import com.bytedance.news.common.service.manager.lookup.getService
import org.json.JSONObject

class WritingChatViewModel : BaseIMViewModel() {

  var botEntity: WritingChatBotEntity? = null

  @Volatile
  private var tracker: ParamsReporter
  private var appId: Long = 0

  init {
    (getService<AppInfoService>())?.getAid()?.let {
      // An aid that does not parse as a Long leaves appId at 0.
      appId = it.toLongOrNull() ?: 0L
    }

    tracker = object : ParamsReporter {
      override fun addParams(param: JSONObject) {
        // Each custom method calls this first, before adding its own fields.
        param.put("conversation_id", conversationId)
      }

      // Reports loading_page with the caller's map plus page name, robot id and conversation id.
      override fun addCustomParams(customParam: Map<String, Any?>) {
        val params = JSONObject(customParam)
        addParams(params)
        params.putIfNotEmpty("page_name", pageName)
        params.putIfNotEmpty("robot_id", pendingConversationId)
        params.putIfNotEmpty("conversation_id", conversationId)
        TutorEventTracker.trackEvent("loading_page", params, context = AppContextHolder.getAppContext())
      }

      // Reports click_button and adds the last message id in place of re-adding the conversation
      // id.
      override fun setCustomParams(customParam: Map<String, Any?>) {
        val params = JSONObject(customParam)
        addParams(params)
        params.putIfNotEmpty("page_name", pageName)
        params.putIfNotEmpty("robot_id", pendingConversationId)
        params.putIfNotEmpty("message_id", chatUIState.value?.getLastMsgID())
        TutorEventTracker.trackEvent("click_button", params, context = AppContextHolder.getAppContext())
      }

      // Reports item_show with the same fields as setCustomParams.
      override fun putCustomParams(customParam: Map<String, Any?>) {
        val params = JSONObject(customParam)
        addParams(params)
        params.putIfNotEmpty("page_name", pageName)
        params.putIfNotEmpty("robot_id", pendingConversationId)
        params.putIfNotEmpty("message_id", chatUIState.value?.getLastMsgID())
        TutorEventTracker.trackEvent("item_show", params, context = AppContextHolder.getAppContext())
      }
    }
  }

  override fun onMessageEvent(event: ContentModel) {
    if (event is WritingChatEvent) {
      event.entry?.messageContent?.let {
        // Empty content is dropped here, and null content never enters this block.
        if (it.isEmpty()) {
          return
        }

        val extra = mutableMapOf<String, String>()
        // Without bizParams, a:biz_param is still sent, as an empty string.
        val paramsString = bizParams?.let {
          JsonConverter.toJson(it)
        } ?: ""
        extra["a:biz_param"] = paramsString
        extra["writing_guidance"] = "true"
        extra.addVersionCodeParam()
        extra.addIntentParam(this)
        // The converted message reaches MessageHandler only after the asynchronous conversion
        // finishes.
        msgUtil.convertCustomMsgToIMMsgAsync(conversationId, RichTextModel(it),
            extra = extra, callback = MessageHandler)
      }
    }
  }

  /**
   * A singleton callback, so it holds no reference to this view model.
   */
  object MessageHandler : (ImMessage) -> Unit {
    override fun invoke(message: ImMessage) {
      message.sendMessage()
    }
  }

  /**
   * Always returns the single reporter built in init.
   */
  override fun getConversationCallback(): ParamsReporter {
    return tracker
  }
}
