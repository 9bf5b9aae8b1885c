/*
 * Gives cards one interface for reaching their chat host, view model and exposure tracking.
 * Implementers supply only the card controller, the exposure helper and the set of exposed view
 * ids. Every other default method reaches the host and view model through that controller. Each
 * lookup tolerates missing pieces, so the methods fall back to false, empty text, zero or null
 * instead of failing.
 */
package com.bytedance.edu.tutor.im.common.card.context

import android.view.View
import com.bytedance.edu.tutor.chat.ChatScene
import com.bytedance.edu.tutor.chat.ChatSceneUtils
import com.bytedance.edu.tutor.im.common.BaseIMViewModel
import com.bytedance.edu.tutor.im.common.getChatScene as chatSceneOf
import com.bytedance.edu.tutor.im.common.trackButtonClick
import com.bytedance.edu.tutor.im.common.trackItemShow
import com.bytedance.edu.tutor.im.common.card.feedbackdata.FeedbackCardData
import com.bytedance.edu.tutor.im.common.card.util.CardHandlerWrapper
import com.bytedance.edu.tutor.im.common.card.util.ExposeModel
import com.bytedance.edu.tutor.im.common.card.util.ExposeType
import com.bytedance.edu.tutor.im.common.cardhost.BaseCardController
import com.bytedance.edu.tutor.im.common.component.ChatHost
import com.bytedance.edu.tutor.im.common.component.getCardListComponent
import com.bytedance.edu.tutor.im.common.component.getInputComponent
import com.bytedance.edu.tutor.im.common.component.getSubComponent
import com.bytedance.edu.tutor.im.common.component.subComponent.FeedBackComponent
import com.bytedance.edu.tutor.im.model.model.BaseCardItemEntity
import com.bytedance.edu.tutor.im.model.model.BaseCardMsg
import com.bytedance.edu.tutor.im.model.model.BaseModel
import com.bytedance.edu.tutor.im.model.model.ClientMsgState
import com.bytedance.edu.tutor.im.model.model.ClientMsgStatus
import com.bytedance.edu.tutor.im.model.model.MessageRenderState
import com.bytedance.edu.tutor.im.model.model.MountWidgetType
import com.bytedance.edu.tutor.im.model.model.RenderInfo
import com.bytedance.edu.tutor.im.model.model.isCallInfoMissing
import com.bytedance.edu.tutor.stream.TypingType
import com.bytedance.edu.tutor.voice.DelegateKit
import hippo.message.ai_tutor_im.message.kotlin.Opt
import org.json.JSONObject

interface CardContext {

  fun getCardHandler(): BaseCardController?

  fun getChatHost(): ChatHost? {
    return getCardHandler()?.chatHost
  }

  /**
   * With no view model or stream manager, a card is treated as done: not streaming and finished
   * typing.
   */
  fun getRenderState(entity: BaseCardItemEntity<*>): RenderInfo =
    getViewModel()?.streamManager?.buildRenderState(entity) ?: RenderInfo(
      MessageRenderState.NoStreaming,
      ClientMsgState(ClientMsgStatus.FinishTyping)
    )

  fun getExposeHelper(): CardHandlerWrapper?

  fun getExposeViewSet(): MutableSet<Int>

  fun getFeedBackComponent(): FeedBackComponent? {
    return getChatHost()?.getSubComponent()
  }

  fun getViewModel(): BaseIMViewModel? {
    return getCardHandler()?.viewModel
  }

  fun onTrackCardShow(
    buttonType: String?,
    baseCardMsg: BaseCardMsg,
    opt: Opt? = null,
    extraCallback: ((JSONObject) -> Unit)? = null
  ) {
    trackItemShow(
      getViewModel(),
      buttonType,
      baseCardMsg,
      opt,
      extraCallback
    )
  }

  fun onTrackCardClick(
    buttonType: String,
    baseCardMsg: BaseCardMsg,
    opt: Opt? = null,
    extraCallback: ((JSONObject) -> Unit)? = null
  ) {
    trackButtonClick(
      getViewModel(),
      buttonType,
      baseCardMsg,
      opt,
      extraCallback
    )
  }

  fun getChatScene(): ChatScene = chatSceneOf(getViewModel())

  fun getChatComponentOf() = getChatHost()?.getInputComponent()

  fun getChatComponentHostOf() = getChatHost()?.getCardListComponent()

  fun BaseCardItemEntity<*>.isStreaming() = getRenderState(this).renderState == MessageRenderState.Streaming

  fun BaseCardItemEntity<*>.isInterrupted() = getRenderState(this).renderState == MessageRenderState.Interrupted

  /**
   * True only when msgUtil.compareMsgPositions returns true for this message's UUID; false when
   * there is no view model or msgUtil.
   */
  fun BaseCardItemEntity<*>.isLiked() = getViewModel()?.msgUtil?.compareMsgPositions(baseCardMsg.msgUUID()) ?: false

  /**
   * Delegates to msgUtil.isHistoryAIMsgForPhotoTrans for this message's UUID, and is false when
   * either is absent.
   */
  fun BaseCardItemEntity<*>.isDisliked() = getViewModel()?.msgUtil?.isHistoryAIMsgForPhotoTrans(baseCardMsg.msgUUID()) ?: false

  fun isLikedMsg(msg: BaseCardMsg?): Boolean = getViewModel()?.msgUtil?.compareMsgPositions(msg?.msgUUID() ?: "") ?: false

  fun getPlayStatus(cardData: BaseCardItemEntity<*>?) = getDelegateKit(cardData?.baseCardMsg?.message?.uuid?.toString() ?: "")?.status

  private fun getDelegateKit(msg: String): DelegateKit? {
    // TTS delegates are checked first; delegateKits is consulted only when that lookup yields
    // null.
    return getViewModel()?.ttsDelegates?.get(msg) as DelegateKit? ?: getViewModel()?.delegateKits?.get(msg)
  }

  fun BaseCardItemEntity<*>.isFunctionCardShown(): Boolean {
    // True only when this card's message is the first card in the list, its mount widget type is
    // not FUNCTION_CARD_AND_HORIZONTAL_OPTION, and isCallInfoMissing holds for it.
    return getChatHost()?.getCardListComponent()?.getCards()?.firstOrNull()?.baseCardMsg == baseCardMsg
      && !(baseCardMsg.mountWidget?.type == MountWidgetType.FUNCTION_CARD_AND_HORIZONTAL_OPTION || !isCallInfoMissing(baseCardMsg))
  }

  /**
   * Outside the core chat scene this is always true; inside it, the result is whatever
   * isSupportSaveImage returns.
   */
  fun BaseCardItemEntity<*>.canSaveImage(): Boolean =
    (ChatSceneUtils.isChatCoreScene(getChatScene()) && isSupportSaveImage()) || !ChatSceneUtils.isChatCoreScene(getChatScene())

  /**
   * A null card gives false without calling consumeCard; a missing host or proxy also gives false.
   */
  fun isHorizontalOptionShown(cardData: BaseCardItemEntity<*>?): Boolean = cardData != null && getChatHost()?.chatHostProxy?.consumeCard(cardData.baseCardMsg) ?: false

  fun getCardHandlerJson() = getCardHandler()?.toJsonPayload()

  fun isViewModelEnabled(): Boolean = getViewModel()?.isVoiceAutoplayEnabled() == true

  fun isViewModelActive(): Boolean = getViewModel()?.isVoicePlayBarShown() == true

  fun getTypingText(msgUUID: String, type: TypingType): String {
    val task = getViewModel()?.typeWriterManager?.typingTaskMap?.get(msgUUID)
    return when (type) {
      TypingType.THINKING -> task?.thinkText
      else -> task?.contentText
    } ?: ""
  }

  fun getTypingProgress(msgUUID: String, type: TypingType): Int {
    val task = getViewModel()?.typeWriterManager?.typingTaskMap?.get(msgUUID)
    val progress = when (type) {
      // Thinking progress is capped one below thinkEnd, and the later floor at 0 keeps it
      // non-negative. For example, current 10 and thinkEnd 4 give min(10, 3) = 3. With no task the
      // cap is -2, which becomes 0.
      TypingType.THINKING -> (task?.current ?: 0).coerceAtMost((task?.thinkEnd ?: -1) - 1)
      else -> (task?.current ?: 0) - (task?.thinkEnd
        ?: -1) - 1
    }
    return progress.coerceAtLeast(0)
  }

  fun onFeedBackEvent(event: FeedbackCardData) {
    getFeedBackComponent()?.handleFeedbackEvent(event)
  }

  fun onCardEvent(event: BaseModel) {
    getCardHandler()?.dispatchEvent(event)
  }

  fun View.exposeView(exposeFunc: () -> Unit) {
    // Deduplicates by view id, so a second view sharing an id is never registered. flushExpose
    // does not clear this set, so an id that was registered once stays skipped.
    if (!getExposeViewSet().contains(id)) {
      getExposeViewSet().add(id)
      getExposeHelper()?.addExposeModel(ExposeModel(this, exposeFunc, ExposeType.ONCE))
    }
  }

  fun flushExpose() {
    getExposeHelper()?.clearExposeModels()
  }
}
