package com.bytedance.edu.tutor.im.common.util

import com.bytedance.edu.tutor.im.common.BaseIMViewModel
import com.bytedance.edu.tutor.im.common.card.CardItemMsg
import com.bytedance.edu.tutor.im.model.card.FallbackCardItem
import com.bytedance.edu.tutor.im.model.card.SystemMessageCard
import com.bytedance.edu.tutor.im.model.card.SystemMsgType
import com.bytedance.edu.tutor.im.model.model.BaseCardItemEntity
import com.bytedance.edu.tutor.im.model.model.ClientMsgState
import com.bytedance.edu.tutor.im.model.model.ClientMsgStatus
import com.bytedance.edu.tutor.im.model.model.EntityItemModel
import com.bytedance.edu.tutor.im.model.model.ThinkItemModel
import com.bytedance.edu.tutor.im.model.model.TransferEntity
import com.bytedance.edu.tutor.im.model.model.TypingCardMsgModel
import com.bytedance.im.core.history.ImMessage
import com.bytedance.im.core.internal.db.IMMsgDao
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.ss.android.agilelogger.ALog
import hippo.api.ai_tutor.biz.kotlin.BizParams
import hippo.message.ai_tutor_im.message.kotlin.CardType
import hippo.message.ai_tutor_im.message.kotlin.ColdStartInfo
import hippo.message.ai_tutor_im.message.kotlin.Emotion
import hippo.message.ai_tutor_im.message.kotlin.Intention
import hippo.message.ai_tutor_im.message.kotlin.TransferType
import hippo.message.ai_tutor_im.message.kotlin.TtsParam
import java.util.concurrent.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext

object MsgUtil {

  /** View model whose streaming and typing tasks are stopped when a mock stream finishes. */
  var currentViewModel: BaseIMViewModel? = null

  /** Cards looked up by message UUID when a mock stream finishes. */
  var cardList: List<BaseCardItemEntity<*>> = emptyList()

  suspend fun BaseIMViewModel.bindNewMsgState(item: BaseCardItemEntity<*>) {
    if (isMockStreamEnabled()) {
      // Mark the stored message as already mock-streamed.
      withContext(Dispatchers.IO) {
        val localExt = IMMsgDao.getMsgByUuid(item.baseCardMsg.msgUUID())?.localExt?.toMutableMap()
        localExt?.put("is_local_mock_streamed", "1")
        IMMsgDao.updateLocalExt(item.baseCardMsg.msgUUID(), localExt)
      }
    }
    postEvent(EntityItemModel(item))
    postEvent(TypingCardMsgModel(item.baseCardMsg) { _, _ -> null })
  }

  suspend fun BaseCardItemEntity<*>.mockStreamFinish(
    viewModel: BaseIMViewModel, text: String,
    normalText: String, typingRatio: Float, delayMillis: Float
  ) {
    val msgUuid = baseCardMsg.msgUUID()
    // Mark the stored message as already mock-streamed.
    withContext(Dispatchers.IO) {
      val localExt = IMMsgDao.getMsgByUuid(baseCardMsg.msgUUID())?.localExt?.toMutableMap()
      localExt?.put("is_local_mock_streamed", "1")
      IMMsgDao.updateLocalExt(baseCardMsg.msgUUID(), localExt)
    }
    viewModel.postEvent(ThinkItemModel(this, text, normalText))
    viewModel.postEvent(TypingCardMsgModel(baseCardMsg, typingRatio, true) { _, _ -> null })
    // Any exception from the delay, cancellation included, is only logged, and the finish steps
    // below still run.
    try {
      delay(delayMillis.toLong())
    } catch (e: Exception) {
      ALog.e("MsgUtil", "mock stream delay error: " + e.message)
    }
    ALog.i("MsgUtil", "item: $msgUuid mock stream finish.")
    // The card is found by UUID in cardList. If it is not there, the stream is neither cancelled
    // nor marked finished.
    val entity = cardList.firstOrNull { it.baseCardMsg.msgUUID() == msgUuid }
    // Acts only while the card is still flagged as mock streaming, and clears the flag first, so a
    // second finish for the same UUID does nothing.
    if (entity != null && entity.baseCardMsg.isMockStreaming) {
      entity.baseCardMsg.isMockStreaming = false
      entity.baseCardMsg.transferEntity = TransferEntity(TransferType.NonStreaming, null)
      // The job and typewriter are reached through currentViewModel, while the state update goes
      // to the viewModel argument. A null currentViewModel skips both stops.
      currentViewModel?.fetchChunkManager()?.streamingTasks?.get(entity.baseCardMsg.msgUUID())?.job
        ?.cancel(CancellationException("mock_stream"))
      currentViewModel?.typeWriterManager()?.stopTyping(entity.baseCardMsg.msgUUID())
      viewModel.msgStateManager()
        .updateMsgState(entity.baseCardMsg, ClientMsgState(ClientMsgStatus.FinishTyping, isMockStream = true))
    }
  }

  suspend fun BaseIMViewModel.postCard(card: BaseCardItemEntity<*>) {
    postEvent(CardItemMsg(card = card))
  }

  object LoadHistoryTipFilter : (BaseCardItemEntity<*>) -> Boolean {
    override fun invoke(item: BaseCardItemEntity<*>): Boolean {
      return item is SystemMessageCard && item.msgType == SystemMsgType.LOAD_HISTORY_MSG_TIP
    }
  }

  object CardItemFilter : (BaseCardItemEntity<*>) -> Boolean {
    override fun invoke(item: BaseCardItemEntity<*>): Boolean {
      return item is FallbackCardItem
    }
  }

  object NotSystemMsgFilter : (BaseCardItemEntity<*>) -> Boolean {
    override fun invoke(item: BaseCardItemEntity<*>): Boolean {
      return item.baseCardMsg.type != 3000001
    }
  }

  object HistoryAiMsgErrorHandler : (Throwable) -> Boolean {
    override fun invoke(error: Throwable): Boolean {
      ALog.e(
        "MsgUtil",
        "PHOTO_TRANS_TAG checkIsHistoryAIMsg4PhotoTrans error ${error.message}"
      )
      // A failed AI-message check counts as "not an AI message".
      return false
    }
  }

  object HistoryTypeErrorHandler : (Throwable) -> Boolean {
    override fun invoke(error: Throwable): Boolean {
      ALog.e(
        "MsgUtil",
        "PHOTO_TRANS_TAG checkTypeForHistory error ${error.message}"
      )
      // A failed type check counts as a pass, so the message is kept.
      return true
    }
  }

  class DisplayableCardSupplier(val message: ImMessage) : () -> Boolean {
    override fun invoke(): Boolean {
      // Gson reads untyped JSON numbers into a Map as Double, hence the Double cast before toInt.
      val ext: Map<*, *> = Gson().fromJson(message.content, Map::class.java)
      val cardType = (ext["card_type"] as? Double)?.toInt()
      // A missing or non-numeric card_type counts as displayable. Only Unknown, System and Blank
      // are hidden.
      return cardType == null || (cardType != CardType.Unknown.value && cardType != CardType.System.value && cardType != CardType.Blank.value)
    }
  }

  /**
   * Each subclass keeps its full generic type at runtime, which Gson needs for types like
   * List<Int>.
   */
  class EmotionTypeToken : TypeToken<Emotion>()

  class BizParamsTypeToken : TypeToken<BizParams>()

  class IntListTypeToken : TypeToken<List<Int>>()

  class IntentionTypeToken : TypeToken<Intention>()

  class ColdStartInfoTypeToken : TypeToken<ColdStartInfo>()

  class TtsParamTypeToken : TypeToken<TtsParam>()

  class StringMapTypeToken : TypeToken<Map<String, String>>()
}
