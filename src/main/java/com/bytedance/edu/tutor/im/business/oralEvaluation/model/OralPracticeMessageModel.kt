/*
 * Handles oral-practice card events for a conversation. It sends the user's chosen practice text
 * as a custom message, rewrites a practicing card with a translation, and reacts to evaluation
 * stream and text events. Each outgoing path builds the same "a:"-prefixed ext map from the view
 * model's biz params, the card ext's type, topic and cycle ids, a fixed step "4" and the grade,
 * then adds a version-code param. Shared state lives on the inherited view model. isCardRequested,
 * lastCardMsg, pendingUuids and userTextMap decide whether an evaluation result goes to
 * onResultCallback or ends the cycle through a backend request.
 */
package com.bytedance.edu.tutor.im.business.oralEvaluation.model

import com.bytedance.edu.tutor.account.AccountService
import com.bytedance.edu.tutor.framework.base.vm.viewModelApiCall
import com.bytedance.edu.tutor.gson.JsonConverter
import com.bytedance.edu.tutor.im.business.oralEvaluation.card.CardContentMsg
import com.bytedance.edu.tutor.im.business.oralEvaluation.viewModel.OralEvaluationViewModel
import com.bytedance.edu.tutor.im.common.card.context.CardExtKeys
import com.bytedance.edu.tutor.im.common.card.message.FlagCardMsg
import com.bytedance.edu.tutor.im.common.card.message.PracticingCardMsg
import com.bytedance.edu.tutor.im.common.card.message.TextMessageCardMsg
import com.bytedance.edu.tutor.im.common.util.MsgUtil
import com.bytedance.edu.tutor.im.common.util.addVersionCodeParam
import com.bytedance.edu.tutor.im.model.model.RichTextModel
import com.bytedance.edu.tutor.tools.AppContext
import com.bytedance.edu.tutor.utils.TutorLogger
import com.bytedance.edu.tutor.utils.isSuccess
import com.bytedance.im.core.history.MessageSender
import com.bytedance.lynx.webview.util.DebugFlags
import com.bytedance.news.common.service.manager.lookup.getService
import com.edu.k12.hippo.model.kotlin.Grade
import com.edu.tutor.guix.toast.ToastManager
import hippo.ai_tutor.api.kotlin.TriggerSpokenEnglishCycleEndRequest
import hippo.ai_tutor.api.kotlin.rpc.BrisaBexApiService
import hippo.message.ai_tutor_im.message.kotlin.Attachment

/** OralPracticeMessageModel 口语评测消息事件处理 */
class OralPracticeMessageModel(oralViewModel: OralEvaluationViewModel) :
  OralEvaluationBaseModel(oralViewModel) {

  /**
   * 发送点击练习按钮消息
   */
  fun sendPracticeCardMessage(event: CardContentMsg) {
    // Nothing is built or sent unless the page trace exists and reports enabled; a null pageTrace
    // is not equal to true, so the whole send is skipped.
    if (viewModel.pageTrace?.checkEnable() == true) {
      val map = mutableMapOf<String, String>()
      // Missing values become empty strings, so every key is always present in the ext map.
      map["a:biz_param"] = viewModel.bizParams?.let { JsonConverter.toJson(it) } ?: ""
      map["a:spoken_english_type"] = event.cardMsg.cardExt?.let { CardExtKeys.getSpokenEnglishType(it) } ?: ""
      map["a:spoken_english_topic_id"] = event.cardMsg.cardExt?.let { CardExtKeys.getSpokenEnglishTopicId(it) } ?: ""
      map["a:spoken_english_step"] = "4"
      map["a:grade"] = getGrade()
      map["a:spoken_english_cycle_id"] = event.cardMsg.cardExt?.let { CardExtKeys.getSpokenEnglishCycleId(it) } ?: ""
      addVersionCodeParam(map)
      // The empty-content check comes after the map is built, so an empty event only discards that
      // work and sends nothing.
      if (event.content.isEmpty()) {
        return
      }
      val roleModelMessage = RichTextModel(event.content)
      MsgUtil.buildCustomMsg(
        cardConverter = viewModel.cardConverter,
        conversationId = viewModel.conversationId,
        model = roleModelMessage,
        attachment = Attachment(),
        ext = map,
        action = { MessageSender.sendMessage(it) }
      )
    }
  }

  /**
   * 更新用户练习翻译消息
   */
  fun updatePracticeTranslateInfo(event: PracticingCardMsg, result: String) {
    TutorLogger.error("ORAL_EVALUATION_TAG", "updatePracticeTranslateInfo  result is $result.")
    var map: MutableMap<String, String> = mutableMapOf()
    map["a:biz_param"] = viewModel.bizParams?.let { JsonConverter.toJson(it) } ?: ""
    map["a:spoken_english_type"] = event.cardMsg.cardExt?.let { CardExtKeys.getSpokenEnglishType(it) } ?: ""
    map["a:spoken_english_topic_id"] = event.cardMsg.cardExt?.let { CardExtKeys.getSpokenEnglishTopicId(it) } ?: ""
    map["a:spoken_english_step"] = "4"
    // Unlike the other two paths, the grade here comes straight from AccountService. If the
    // service is missing, it falls back to the Unknown grade's numeric value as a string.
    map["a:grade"] = getService<AccountService>()?.grade ?: Grade.Unknown.value.toString()
    map["a:spoken_english_cycle_id"] =
      event.cardMsg.cardExt?.let { CardExtKeys.getSpokenEnglishCycleId(it) } ?: ""
    addVersionCodeParam(map)
    // The practicing content is serialized again with translate set to result. A null corpus is
    // replaced by an empty list, and content is copied unchanged.
    val updateContent = JsonConverter.toJson(
      event.practicingContent.copy(content = event.practicingContent.content, corpus = event.practicingContent.corpus ?: listOf(), translate = result)
    )
    TutorLogger.debug(
      "AiOralEvaluationView", "updatePracticeTranslateInfo updateContent=$updateContent"
    )
    // 消息原有的 ext 在前，本次参数覆盖同名键
    event.cardMsg.message?.ext?.toMutableMap()?.let {
      it.putAll(map)
      // map now refers to the merged copy. If the message or its ext is null, only the new
      // parameters are sent.
      map = it
    }

    // The update targets the card's own message UUID, so the existing bubble is rewritten rather
    // than a new message being sent.
    MessageSender.updateMessage(
      event.cardMsg.msgUUID(),
      viewModel.cardConverter.buildCardContent(event.cardMsg, updateContent),
      map,
      null
    )
  }

  /**
   * 语音评测结果请求
   */
  fun onUserEvaluationStreamInfo(event: FlagCardMsg) {
    TutorLogger.debug("ORAL_EVALUATION_TAG", "UserEvaluationStreamInfoEvent isNeedFinishCurrentPractice=${viewModel.isCardRequested}")
    // Before the card has been requested, every flag event is forwarded to the callback with its
    // border and header flags and the message UUID.
    if (!viewModel.isCardRequested) {
      viewModel.onResultCallback?.invoke(event.showBorder, event.showHeader, event.cardMsg.msgUUID())
    }
    // After the request, only an event with showBorder whose UUID matches lastCardMsg ends the
    // cycle; events for other cards do nothing.
    if (viewModel.isCardRequested && event.showBorder) {
      if (viewModel.lastCardMsg?.msgUUID() == event.cardMsg.msgUUID()) {
        requestFinishMsg()
      }
    }
  }

  /**
   * 请求结束本轮口语练习
   */
  private fun requestFinishMsg() {
    TutorLogger.debug("ORAL_EVALUATION_TAG", "requestFinishMsg")
    // With no pending UUID, nothing is requested. Only the first pending entry is used, and it is
    // not removed here.
    if (viewModel.pendingUuids.isNotEmpty()) {
      val currentUuidInfo = viewModel.pendingUuids.first()
      TutorLogger.debug("ORAL_EVALUATION_TAG", "requestFinishMsg uuid=$currentUuidInfo  practiceReplyIdMap=${viewModel.userTextMap}")
      viewModel.viewModelApiCall {
        call {
          val map = mutableMapOf<String, String>()
          map["a:biz_param"] = viewModel.bizParams?.let { JsonConverter.toJson(it) } ?: ""
          // Ext values come from lastCardMsg rather than the triggering event;
          // onUserEvaluationStreamInfo has already checked that both share the same UUID.
          map["a:spoken_english_type"] = viewModel.lastCardMsg?.cardExt?.let { CardExtKeys.getSpokenEnglishType(it) } ?: ""
          map["a:spoken_english_topic_id"] = viewModel.lastCardMsg?.cardExt?.let { CardExtKeys.getSpokenEnglishTopicId(it) } ?: ""
          map["a:spoken_english_step"] = "4"
          map["a:grade"] = getGrade()
          map["a:spoken_english_cycle_id"] = viewModel.lastCardMsg?.cardExt?.let { CardExtKeys.getSpokenEnglishCycleId(it) } ?: ""
          addVersionCodeParam(map)
          val data = TriggerSpokenEnglishCycleEndRequest(
            extParams = map,
            conversationId = viewModel.conversationId.toLong(),
            msgId = viewModel.userTextMap[currentUuidInfo]?.msgId?.toLong() ?: 0
          )
          TutorLogger.debug(
            "ORAL_EVALUATION_TAG", "requestFinishMsg data msg:${JsonConverter.toJson(data)}"
          )
          val response = BrisaBexApiService.triggerSpokenEnglishCycleEnd(data)
          // A failure status is logged, and a toast is shown only when debug flags are enabled;
          // the request is not retried.
          if (!isSuccess(response.statusInfo)) {
            if (DebugFlags.isDebugEnabled(AppContext.context)) {
              ToastManager.showToast("finish接口失败，错误信息：${response.statusInfo.statusMsg}")
            }
            TutorLogger.error(
              "ORAL_EVALUATION_TAG",
              "requestFinishMsg error! info:\n code:${response.statusInfo.statusCode}\n msg:${response.statusInfo.statusMsg}"
            )
          } else {
            TutorLogger.info("ORAL_EVALUATION_TAG", "requestFinishMsg success currentUserUuidInfo=$currentUuidInfo")
          }
        }
        // Exceptions thrown inside call, such as from the network request, end up here and are
        // only logged.
        onError { throwable ->
          TutorLogger.error(
            "ORAL_EVALUATION_TAG", "requestFinishMsg error! msg:${throwable.message}"
          )
        }
      }
    }
  }

  /**
   * 语音评测
   */
  fun onUserEvaluationTextInfo(event: TextMessageCardMsg) {
    // The message's text content is stored as the view model's session id, which the log below
    // reads back.
    viewModel.setSessionId(
      event.content
    )
    TutorLogger.debug(
      "ORAL_EVALUATION_TAG", "UserEvaluationTextInfoEvent pronunciationScriptText=${viewModel.sessionId}"
    )
  }
}
