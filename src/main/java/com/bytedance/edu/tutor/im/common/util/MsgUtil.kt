/*
 * Turns IM messages into the ordered list of chat cards a screen shows, and keeps that list, a
 * copy of its messages and some view-model streaming fields in step. applyOperation is the entry
 * point: for each operation kind it converts messages with convertToCardEntity, merges them by
 * UUID and version, and inserts local cards around them, such as day dividers, cold-start tips,
 * avatars and loading placeholders. After each change it rebuilds messages from the cards and runs
 * updateStreamingState, which launches real or mock streaming on the view model's scope. viewModel
 * supplies the context for conversion and must be set for any streaming work. Other methods build
 * outgoing card messages and answer position questions against messages.
 */
package com.bytedance.edu.tutor.im.common.util

import androidx.lifecycle.viewModelScope
import com.bytedance.edu.tutor.account.EditService
import com.bytedance.edu.tutor.appinfo.AppInfoService
import com.bytedance.edu.tutor.async.AsyncRunner
import com.bytedance.edu.tutor.chat.ChatSceneUtils
import com.bytedance.edu.tutor.framework.base.vm.safeLaunch
import com.bytedance.edu.tutor.im.common.BaseIMViewModel
import com.bytedance.edu.tutor.im.common.buildCardEntity
import com.bytedance.edu.tutor.im.common.getHitCardType
import com.bytedance.edu.tutor.im.common.listeners.MsgOperateType
import com.bytedance.edu.tutor.im.common.message.EmptyMessage
import com.bytedance.edu.tutor.im.message.MessageUtils
import com.bytedance.edu.tutor.im.model.card.FallbackCardItem
import com.bytedance.edu.tutor.im.model.card.IntegerCardItem
import com.bytedance.edu.tutor.im.model.card.SystemMessageCard
import com.bytedance.edu.tutor.im.model.card.SystemMsgType
import com.bytedance.edu.tutor.im.model.model.BaseCardItemEntity
import com.bytedance.edu.tutor.im.model.model.BaseCardMsg
import com.bytedance.edu.tutor.im.model.model.BaseCustomMsgModel
import com.bytedance.edu.tutor.im.model.model.CardExt
import com.bytedance.edu.tutor.im.model.model.FeedBackIconState
import com.bytedance.edu.tutor.im.model.model.ItemModel
import com.bytedance.edu.tutor.im.model.model.MountWidget
import com.bytedance.edu.tutor.im.model.model.MountWidgetType
import com.bytedance.edu.tutor.im.model.model.OptStatus
import com.bytedance.edu.tutor.im.model.model.TransferEntity
import com.bytedance.edu.tutor.im.model.model.isServerMsgId
import com.bytedance.edu.tutor.utils.TutorLogger
import com.bytedance.im.core.history.ConversationManager
import com.bytedance.im.core.history.ImMessage
import com.bytedance.ies.bullet.kit.resourceloader.common.util.isValidUrl
import com.bytedance.news.common.service.manager.lookup.getService
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.ss.android.agilelogger.ALog
import hippo.api.ai_tutor.biz.kotlin.BizParams
import hippo.api.ai_tutor.conversation.kotlin.TuringCommonMessageEvaluateLabelIdType
import hippo.message.ai_tutor_im.message.kotlin.AfterClickType
import hippo.message.ai_tutor_im.message.kotlin.AssociatedItemType
import hippo.message.ai_tutor_im.message.kotlin.Attachment
import hippo.message.ai_tutor_im.message.kotlin.CardMessage
import hippo.message.ai_tutor_im.message.kotlin.CardType
import hippo.message.ai_tutor_im.message.kotlin.ChannelMessage
import hippo.message.ai_tutor_im.message.kotlin.ChannelType
import hippo.message.ai_tutor_im.message.kotlin.ColdStartInfo
import hippo.message.ai_tutor_im.message.kotlin.Emotion
import hippo.message.ai_tutor_im.message.kotlin.ImMessageType
import hippo.message.ai_tutor_im.message.kotlin.Intention
import hippo.message.ai_tutor_im.message.kotlin.MountType
import hippo.message.ai_tutor_im.message.kotlin.Opt
import hippo.message.ai_tutor_im.message.kotlin.SystemContent
import hippo.message.ai_tutor_im.message.kotlin.TextType
import hippo.message.ai_tutor_im.message.kotlin.TransferType
import hippo.message.ai_tutor_im.message.kotlin.TtsParam
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import java.util.UUID
import com.bytedance.edu.tutor.im.common.card.CardItemMsg
import com.bytedance.edu.tutor.im.model.model.ClientMsgState
import com.bytedance.edu.tutor.im.model.model.ClientMsgStatus
import com.bytedance.edu.tutor.im.model.model.EntityItemModel
import com.bytedance.edu.tutor.im.model.model.ThinkItemModel
import com.bytedance.edu.tutor.im.model.model.TypingCardMsgModel
import com.bytedance.im.core.internal.db.IMMsgDao
import java.util.concurrent.CancellationException
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext


/**
 * Each instance owns one display list in cardEntities and one cache of generated UUIDs; of its
 * fields, only messages is marked volatile.
 */
class MsgUtil {

    /**
     * Members here are shared by all instances: parsing helpers, the streaming extension
     * functions, and the filter, error-handler and TypeToken objects.
     */
    companion object {
        /**
         * Parses a message body into CardMessage with Gson; any exception is logged and turned
         * into null, which convertToCardEntity treats as no card.
         */
        fun parseCardMessage(content: String): CardMessage? {
            return try {
                Gson().fromJson(content, CardMessage::class.java)
            } catch (e: Exception) {
                ALog.e("MsgUtil", "tryGetCardMessage 失败 ${e.message}")
                null
            }
        }

        /** A card's content JSON as its content type; null (logged) when it is missing or malformed. */
        inline fun <reified T> tryGetCardContent(content: String?): T? {
            return try {
                Gson().fromJson<T>(content ?: return null, object : TypeToken<T>() {}.type)
            } catch (e: Exception) {
                ALog.e("MsgUtil", "tryGetCardContent 失败 ${e.message}")
                null
            }
        }


  /** View model whose streaming and typing tasks are stopped when a mock stream finishes. */
  var currentViewModel: BaseIMViewModel? = null

  /** Cards looked up by message UUID when a mock stream finishes. */
  var cardList: List<BaseCardItemEntity<*>> = emptyList()

  /**
   * Starts display of a message that arrives as a real stream. When the view model enables mock
   * streaming, the stored message's local ext first gets is_local_mock_streamed=1 on the IO
   * dispatcher, and parseCardExt later reads that flag back as CardExt.isMockStreamed. It then
   * posts the entity and a typing event whose callback returns null. updateStreamingState launches
   * it for Streaming cards that are not mock streaming.
   */
  suspend fun BaseIMViewModel.bindNewMsgState(item: BaseCardItemEntity<*>) {
    if (isMockStreamEnabled()) {
      // Mark the stored message as already mock-streamed.
      withContext(Dispatchers.IO) {
        val localExt = IMMsgDao.getMsgByUuid(item.baseCardMsg.msgUUID())?.localExt?.toMutableMap()
        localExt?.put("is_local_mock_streamed", "1")
        IMMsgDao.updateLocalExt(item.baseCardMsg.msgUUID(), localExt)
      }
    }
    onEvent(EntityItemModel(item))
    onEvent(TypingCardMsgModel(item.baseCardMsg) { _, _ -> null })
  }

  /**
   * Plays a canned stream for a stored message and then settles it. The flag write and the think
   * and typing events come first. The coroutine then waits delayMillis, truncated to whole
   * milliseconds (1500.7f waits 1500 ms), and only afterwards ends the mock stream.
   * updateStreamingState passes the config's streamingSpeed as typingRatio and its streaming time
   * as delayMillis.
   */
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
    viewModel.onEvent(ThinkItemModel(this, text, normalText))
    viewModel.onEvent(TypingCardMsgModel(baseCardMsg, typingRatio, true) { _, _ -> null })
    // Cancellation is passed on. Any other exception from the delay is only logged, and the finish
    // steps below still run.
    try {
      delay(delayMillis.toLong())
    } catch (e: CancellationException) {
      throw e
    } catch (e: Exception) {
      ALog.e("MsgUtil", "mock stream delay error: " + e.message)
    }
    ALog.i("MsgUtil", "item: $msgUuid mock stream finish.")
    // The finish looks in the companion cardList, not at this receiver, so it acts on whatever
    // entity there carries the UUID; with no match, or with isMockStreaming already false, the
    // finish steps are skipped.
    val entity = cardList.firstOrNull { it.baseCardMsg.msgUUID() == msgUuid }
    if (entity != null && entity.baseCardMsg.isMockStreaming) {
      entity.baseCardMsg.isMockStreaming = false
      // With isMockStreaming cleared and the type set to NonStreaming, a later
      // updateStreamingState pass no longer forces this card to Streaming or binds it as a live
      // stream.
      entity.baseCardMsg.transferEntity = TransferEntity(TransferType.NonStreaming, null)
      // The job is cancelled with a CancellationException whose message is mock_stream.
      // currentViewModel may differ from the viewModel argument; when it is null the cancel and
      // interrupt are skipped, but the client state is still written.
      currentViewModel?.fetchChunkManager?.streamingTasks?.get(entity.baseCardMsg.msgUUID())?.job
        ?.cancel(CancellationException("mock_stream"))
      currentViewModel?.typeWriterManager?.interruptTyping(entity.baseCardMsg.msgUUID())
      viewModel.streamManager
        .putClientState(entity.baseCardMsg, ClientMsgState(ClientMsgStatus.FinishTyping, isTyping = true))
    }
  }

  /**
   * Wraps the entity in a CardItemMsg event. updateStreamingState uses it for the last card when
   * that card is a system-sender message matching vm.lastConversationId.
   */
  suspend fun BaseIMViewModel.postCard(card: BaseCardItemEntity<*>) {
    onEvent(CardItemMsg(entity = card))
  }

  /**
   * Matches the LOAD_HISTORY_MSG_TIP card that addColdStartTip inserts; a LOAD_OLDER insert into a
   * non-empty list removes all of them.
   */
  object LoadHistoryTipFilter : (BaseCardItemEntity<*>) -> Boolean {
    override fun invoke(item: BaseCardItemEntity<*>): Boolean {
      return item is SystemMessageCard && item.msgType == SystemMsgType.LOAD_HISTORY_MSG_TIP
    }
  }

  /**
   * Matches every FallbackCardItem, which includes the type-9000001 loading placeholders this
   * class appends; GET_MSG and UPDATE_MSG inserts clear them all.
   */
  object CardItemFilter : (BaseCardItemEntity<*>) -> Boolean {
    override fun invoke(item: BaseCardItemEntity<*>): Boolean {
      return item is FallbackCardItem
    }
  }

  /**
   * True for any card whose type is not 3000001, so removeAll with it keeps only type-3000001
   * cards, the same type insertHeadLocalEntity admits at the head.
   */
  object NotSystemMsgFilter : (BaseCardItemEntity<*>) -> Boolean {
    override fun invoke(item: BaseCardItemEntity<*>): Boolean {
      return item.baseCardMsg.type != 3000001
    }
  }

  /**
   * Passed as onError to AsyncRunner.runSafely by isHistoryAIMsgForPhotoTrans; it logs and returns
   * false.
   */
  object HistoryAiMsgErrorHandler : (Throwable) -> Boolean {
    override fun invoke(error: Throwable): Boolean {
      ALog.e(
        "MsgUtil",
        "PHOTO_TRANS_TAG checkIsHistoryAIMsg4PhotoTrans error ${error.message}"
      )
      return false
    }
  }

  /**
   * Passed as onError alongside DisplayableCardSupplier in isAiMessage; it logs and returns true.
   */
  object HistoryTypeErrorHandler : (Throwable) -> Boolean {
    override fun invoke(error: Throwable): Boolean {
      ALog.e(
        "MsgUtil",
        "PHOTO_TRANS_TAG checkTypeForHistory error ${error.message}"
      )
      return true
    }
  }

  /**
   * Decides whether a message's card is displayable by parsing its content into an untyped map.
   * Gson reads JSON numbers in such a map as Double, hence the cast before toInt. A missing or
   * non-numeric card_type gives true, and so does any type other than Unknown, System and Blank.
   * Malformed JSON makes fromJson throw.
   */
  class DisplayableCardSupplier(val message: ImMessage) : () -> Boolean {
    override fun invoke(): Boolean {
      val ext: Map<*, *> = Gson().fromJson(message.content, Map::class.java)
      val cardType = (ext["card_type"] as? Double)?.toInt()
      return cardType == null || (cardType != CardType.Unknown.value && cardType != CardType.System.value && cardType != CardType.Blank.value)
    }
  }

  class EmotionTypeToken : TypeToken<Emotion>()

  class BizParamsTypeToken : TypeToken<BizParams>()

  /**
   * Subclassing TypeToken keeps the full generic type, such as List<Int>, at runtime, which Gson
   * needs to build typed elements; a class literal alone would lose the type argument.
   */
  class IntListTypeToken : TypeToken<List<Int>>()

  class IntentionTypeToken : TypeToken<Intention>()

  class ColdStartInfoTypeToken : TypeToken<ColdStartInfo>()

  class TtsParamTypeToken : TypeToken<TtsParam>()

  class StringMapTypeToken : TypeToken<Map<String, String>>()
    }

    /**
     * Conversion context: getHitCardType, buildCardEntity, track params and the input panel all
     * read it. updateStreamingState does nothing while it is null.
     */
    var viewModel: BaseIMViewModel? = null
    /**
     * Rebuilt by every applyOperation call from the cards' messages in display order, including
     * the local ImMessages made for divider, tip, avatar and placeholder cards. The volatile write
     * lets readers on other threads, such as isHistoryAIMsgForPhotoTrans, see the newest list.
     */
    @Volatile
    var messages: List<ImMessage>? = null

    /**
     * Caches one generated UUID per anchor message UUID, so local cards rebuilt for the same
     * anchor keep the same identity across calls.
     */
    private val anchorUuidMap = mutableMapOf<String, String>()

    /**
     * The display list, oldest first. applyOperation and insertHeadLocalEntity change it in place,
     * while callers of applyOperation get a copy.
     */
    val cardEntities: MutableList<BaseCardItemEntity<*>> = mutableListOf()

    /**
     * Applies one operation to the display list and returns a snapshot of it. SEND, ADD, GET,
     * UPDATE, LOAD_OLDER and LOAD_NEWER merge messages by UUID. QUERY_MSG and JUMP_TO_HISTORY_MSG
     * rebuild the list around the type-3000001 cards. DELETE_MSG and RECALL_MSG remove cards, and
     * CLEAR_MSG empties the list. Other types change nothing but still run the refresh at the end.
     * A null messages list counts as empty.
     */
    fun applyOperation(
        type: MsgOperateType,
        messages: List<ImMessage>?
    ): List<BaseCardItemEntity<*>> {
        // This local refers to the same list as the field, so every change below lands in the
        // field.
        val cardEntities = cardEntities
        when (type) {
            MsgOperateType.SEND_MSG,
            MsgOperateType.ADD_MSG,
            MsgOperateType.GET_MSG,
            MsgOperateType.UPDATE_MSG,
            MsgOperateType.LOAD_OLDER,
            MsgOperateType.LOAD_NEWER -> {
                for (message in messages ?: emptyList()) {
                    if (message.isDeleted) {
                        ALog.e("MsgUtil", "message is deleted ${message.uuid} return")
                        continue
                    }
                    val entity = convertToCardEntity(message)
                    val uuid = entity?.baseCardMsg?.msgUUID() ?: ""
                    // Cards the view model already holds in cardItems are not merged again, except
                    // on LOAD_OLDER, where the message is processed as usual.
                    if (viewModel?.cardItems?.containsKey(uuid) == true &&
                        type != MsgOperateType.LOAD_OLDER
                    ) {
                        ALog.e("MsgUtil", "streamingInterruptMap containsKey ${entity?.baseCardMsg?.msgUUID()} return")
                        continue
                    }
                    if (entity == null) continue
                    val index = cardEntities.indexOfFirst { e ->
                        e.baseCardMsg.msgUUID() == entity.baseCardMsg.msgUUID()
                    }
                    // An existing card is replaced only when the incoming version is at least as
                    // new, and a missing version counts as 0. Example: stored version 5 with
                    // incoming 4 keeps the stored card, while incoming 5 or 6 replaces it. The
                    // replacement inherits both streaming flags, so updateStreamingState sees the
                    // same flags as before the update.
                    if (index != -1) {
                        val currentVersion = cardEntities[index].baseCardMsg.message?.version ?: 0L
                        val newVersion = entity.baseCardMsg.message?.version ?: 0L
                        if (currentVersion <= newVersion) {
                            entity.baseCardMsg.isCurrentStreamed =
                                cardEntities[index].baseCardMsg.isCurrentStreamed
                            entity.baseCardMsg.isMockStreaming =
                                cardEntities[index].baseCardMsg.isMockStreaming
                            updateEntityAt(index, entity)
                            // updateEntityAt may append or remove cards before this write; the
                            // size check keeps the write in range.
                            if (index < cardEntities.size) {
                                cardEntities[index] = entity
                            }
                        }
                    } else {
                        // A UUID not yet shown goes through insertEntity, which also adds the
                        // local cards around it.
                        insertEntity(cardEntities, entity, type)
                    }
                }
            }
            MsgOperateType.QUERY_MSG, MsgOperateType.JUMP_TO_HISTORY_MSG -> {
                // Keeps only the type-3000001 cards, then appends each converted message in the
                // given order and skips those that fail to convert. toList iterates over a
                // snapshot of the argument.
                cardEntities.removeAll(NotSystemMsgFilter)
                messages?.toList()?.forEach { message ->
                    val entity = convertToCardEntity(message) ?: return@forEach
                    insertEntity(cardEntities, entity, type)
                }
            }
            MsgOperateType.DELETE_MSG, MsgOperateType.RECALL_MSG -> {
                for (message in messages ?: emptyList()) {
                    // The last card with the UUID is the one removed.
                    val index = cardEntities.indexOfLast {
                        it.baseCardMsg.msgUUID() == message.uuid
                    }
                    if (index != -1) {
                        val prevIndex = index - 1
                        // When the removed card is the final one and a LOCAL_TIME divider sits
                        // right before it, the divider goes too. index is removed first, so
                        // prevIndex still points at the divider; removing prevIndex first would
                        // shift the card down to prevIndex.
                        if (index == cardEntities.size - 1
                            && prevIndex >= 0
                            && (cardEntities[prevIndex] as? SystemMessageCard)?.msgType == SystemMsgType.LOCAL_TIME
                        ) {
                            cardEntities.removeAt(index)
                            cardEntities.removeAt(prevIndex)
                        }else {
                            cardEntities.removeAt(index)
                        }

                    }
                }
            }
            MsgOperateType.CLEAR_MSG -> {
                cardEntities.clear()
            }
            else -> {}
        }
        // Synthetic cards carry an ImMessage too, so they appear in messages.
        val imMessages = cardEntities.mapNotNull { entity ->
            entity.baseCardMsg.message
        }.toList()
        this.messages = imMessages

        // Only cards for which isServerMsgId(type) is false go through the streaming refresh.
        val tmp = cardEntities.filter {
            !isServerMsgId(it.baseCardMsg.type)
        }
        updateStreamingState(tmp)

        // Returns a copy, so later changes to the field do not reach the caller's list.
        return cardEntities.toList()
    }

    /**
     * 插入头部本地消息
     */
    fun insertHeadLocalEntity(entity: BaseCardItemEntity<*>?): List<BaseCardItemEntity<*>> {
        val cardEntities = cardEntities
        // Only a non-null card of type 3000001 goes to index 0; anything else is logged and
        // ignored. The returned list is the live field, not a copy as in applyOperation.
        if (entity != null && entity.baseCardMsg.type == 3000001) {
            cardEntities.add(0, entity)
        } else {
            ALog.e("MsgUtil", "insertHeadLocalContainer 类型错误")
        }
        return cardEntities
    }

    /**
     * Runs before the card at index is replaced. When a stored type-1000004 card is being replaced
     * by a type-1000002 card, a loading placeholder anchored to the new message is appended at the
     * end of the list. When the stored message's msgStatus is not 3 and the new one's is 3, the
     * last FallbackCardItem in the list is removed, whatever it is anchored to.
     */
    private fun updateEntityAt(index: Int, entity: BaseCardItemEntity<*>?) {
        val cardEntities = cardEntities
        if (cardEntities[index].baseCardMsg.type == 1000004) {
            if (entity != null && entity.baseCardMsg.type == 1000002) {
                val loadingCardItem = FallbackCardItem()
                val msg = ImMessage()
                msg.uuid = mapAnchorUuid(entity.baseCardMsg.message?.uuid ?: "")
                val baseCardMsg = BaseCardMsg(
                    type = 9000001,
                    message = msg
                )
                loadingCardItem.baseCardMsg = baseCardMsg
                cardEntities.add(loadingCardItem)
            }
        }

        if (cardEntities[index].baseCardMsg.message?.msgStatus != 3) {
            if (entity?.baseCardMsg?.message?.msgStatus == 3) {
                val item = cardEntities.lastOrNull { card -> card is FallbackCardItem }
                if (item != null) {
                    cardEntities.remove(item)
                }
            }
        }
    }

    /**
     * Returns the cached UUID for this anchor, or makes a random one and caches it; two calls with
     * the same anchor yield the same string.
     */
    fun mapAnchorUuid(anchorUuid: String): String {
        val cachedMap = anchorUuidMap[anchorUuid]
        if (cachedMap != null) {
            return cachedMap
        }
        val uuid = UUID.randomUUID().toString()
        anchorUuidMap[anchorUuid] = uuid
        return uuid
    }

    /**
     * Called before the entity is added, and only when at least two cards exist and both
     * timestamps are non-zero. Most types compare the new entity with the current last card;
     * LOAD_OLDER compares the current first card with the older entity. A gap of at least 24 hours
     * (86,400,000 ms) adds a LOCAL_TIME card showing previousItem's time. Example: last card at
     * 1,000,000 ms and new at 90,000,000 ms give 89,000,000, so the divider is appended and the
     * entity lands after it.
     */
    private fun addDayDivider(
        cardEntities: MutableList<BaseCardItemEntity<*>>,
        type: MsgOperateType,
        entity: BaseCardItemEntity<*>
    ) {
        if (cardEntities.size > 1) {
            val previousItem = if (type == MsgOperateType.LOAD_OLDER) {
                cardEntities.first()
            } else {
                entity
            }
            val currentItem = if (type == MsgOperateType.LOAD_OLDER) {
                entity
            } else {
                cardEntities.last()
            }
            val previousTime = previousItem.baseCardMsg.message?.createdAt ?: 0L
            val currentTime = currentItem.baseCardMsg.message?.createdAt ?: 0L
            if (previousTime != 0L && currentTime != 0L) {
                val timeDiff = previousTime - currentTime
                val diffThreshold = 24 * 60 * 60 * 1000
                if (timeDiff >= diffThreshold) {
                    val dividerEntity = SystemMessageCard()
                    val localMsg = ImMessage()
                    localMsg.uuid = mapAnchorUuid(previousItem.baseCardMsg.message?.uuid ?: "")
                    val localTimeCard = BaseCardMsg(
                        type = 9000004,
                        message = localMsg
                    )
                    dividerEntity.baseCardMsg = localTimeCard
                    dividerEntity.content = SystemContent(
                        MessageTimeFormatter.formatMessageTime(
                            previousItem.baseCardMsg.message?.createdAt ?: 0L
                        )
                    )
                    dividerEntity.msgType = SystemMsgType.LOCAL_TIME
                    // For LOAD_OLDER the divider goes to index 0 and the entity is then put at 0
                    // too, so the older entity ends up above the divider.
                    if (type == MsgOperateType.LOAD_OLDER) {
                        cardEntities.add(0, dividerEntity)
                    } else {
                        cardEntities.add(dividerEntity)
                    }
                }
            }
        }
    }

    /**
     * Only the first card added to an empty list can add the tip: if it carries cold-start info
     * whose isFirstTrigger is not true, a LOAD_HISTORY_MSG_TIP card goes to index 0, before the
     * entity. Once the list has cards, a LOAD_OLDER insert removes every such tip.
     */
    private fun addColdStartTip(
        cardEntities: MutableList<BaseCardItemEntity<*>>,
        entity: BaseCardItemEntity<*>,
        type: MsgOperateType
    ) {
        if (cardEntities.size == 0) {
            val coldStart = entity.baseCardMsg.cardExt?.coldStart
            if (coldStart != null) {
                val isFirstTrigger = entity.baseCardMsg.cardExt?.coldStart?.isFirstTrigger == true
                if (!isFirstTrigger) {
                    val dividerEntity = SystemMessageCard()
                    val localMsg = ImMessage()
                    localMsg.uuid = mapAnchorUuid(entity.baseCardMsg.message?.uuid ?: "")
                    val localTimeCard = BaseCardMsg(
                        type = 9000005,
                        message = localMsg
                    )
                    dividerEntity.baseCardMsg = localTimeCard
                    dividerEntity.content = SystemContent("下拉查看历史")
                    dividerEntity.msgType = SystemMsgType.LOAD_HISTORY_MSG_TIP
                    cardEntities.add(0, dividerEntity)
                }
            }
        } else {
            if (type == MsgOperateType.LOAD_OLDER) {
                cardEntities.removeAll(LoadHistoryTipFilter)
            }
        }
    }

    /**
     * Runs right after the entity is added. The avatar card is added only when the message ext has
     * a:show_avator set to 1 and the view model's page is an oral-evaluation page. Index 0 for
     * LOAD_OLDER and size - 1 otherwise both equal the entity's own position, so in each case the
     * avatar lands just before the entity.
     */
    private fun addAvatarCard(
        entity: BaseCardItemEntity<*>,
        cardEntities: MutableList<BaseCardItemEntity<*>>,
        type: MsgOperateType
    ) {
        val isShowAvatar = entity.baseCardMsg.message?.ext?.get("a:show_avator") == "1"
        if (isShowAvatar) {

            var isOralEvalPage = false
            val pageName = viewModel?.pageName
            if (pageName != null) {
                isOralEvalPage = ChatSceneUtils.isOralEvaluationPage(pageName)
            }
            if (isOralEvalPage){
                val index = if (type == MsgOperateType.LOAD_OLDER) {
                    0
                } else {
                    cardEntities.size - 1
                }
                val avatarEntity = IntegerCardItem()
                val localMsg = ImMessage()
                localMsg.uuid = mapAnchorUuid(entity.baseCardMsg.message?.uuid ?: "")
                // No type is passed here, so the card gets BaseCardMsg's default type.
                val avatarCard = BaseCardMsg(
                    message = localMsg
                )
                avatarEntity.baseCardMsg = avatarCard
                cardEntities.add(index, avatarEntity)
            }

        }
    }

    /**
     * For SEND_MSG and ADD_MSG, a user-sent card whose type is not 1000004 and whose msgStatus is
     * not 3 gets a type-9000001 FallbackCardItem placeholder appended right after it. For GET_MSG
     * and UPDATE_MSG every FallbackCardItem is removed, including placeholders added for earlier
     * sends.
     */
    private fun addLoadingPlaceholder(
        type: MsgOperateType,
        entity: BaseCardItemEntity<*>,
        cardEntities: MutableList<BaseCardItemEntity<*>>
    ) {
        when (type) {
            MsgOperateType.SEND_MSG, MsgOperateType.ADD_MSG -> {
                if (entity.baseCardMsg.isSendByUser() &&
                    entity.baseCardMsg.type != 1000004 &&
                    entity.baseCardMsg.message?.msgStatus != 3){
                    val loadingCardItem = FallbackCardItem()
                    val msg = ImMessage()
                    msg.uuid = mapAnchorUuid(entity.baseCardMsg.message?.uuid ?: "")
                    val baseCardMsg = BaseCardMsg(
                        type = 9000001,
                        message = msg
                    )
                    loadingCardItem.baseCardMsg = baseCardMsg
                    cardEntities.add(loadingCardItem)
                }
            }
            MsgOperateType.GET_MSG, MsgOperateType.UPDATE_MSG -> {
                cardEntities.removeAll(CardItemFilter)
            }
            else -> {}
        }
    }

    /**
     * Order matters. The divider and cold-start steps look at the list before the entity is added.
     * The avatar and placeholder steps rely on the entity already being at the end, or at index 0
     * for LOAD_OLDER.
     */
    private fun insertEntity(
        cardEntities: MutableList<BaseCardItemEntity<*>>,
        entity: BaseCardItemEntity<*>,
        type: MsgOperateType
    ) {
        addDayDivider(cardEntities, type, entity)

        addColdStartTip(cardEntities, entity, type)

        if (type == MsgOperateType.LOAD_OLDER) {
            cardEntities.add(0, entity)
        } else {
            cardEntities.add(entity)
        }

        // a:show_avator;头像
        addAvatarCard(entity, cardEntities, type)

        addLoadingPlaceholder(type, entity, cardEntities)
    }

    /**
     * Walks the cards in order. For those whose UUID passes isValidUrl it records the last
     * system-sender UUID as lastRequestId, the last other one as pendingId and the last of either
     * as lastQuery; if none qualifies, all three become null. It also launches streaming work per
     * card. If the last card is a system-sender message whose UUID equals lastConversationId, it
     * posts that card as an event.
     */
    private fun updateStreamingState(cardEntities: List<BaseCardItemEntity<*>>) {
        val vm = viewModel ?: return
        var newLastQuery: String? = null
        var newLastRefer: String? = null
        var newLastPendingId: String? = null

        cardEntities.forEach { item ->
            val uuid = item.baseCardMsg.msgUUID()
            if (uuid.isValidUrl()) {
                if (MessageUtils.isSystemSender(item.baseCardMsg.message)) {
                    newLastRefer = uuid
                } else {
                    newLastPendingId = uuid
                }
                newLastQuery = uuid
            }
            // A card already mock streaming is forced back to Streaming because a fresh conversion
            // sets the transfer type from the server data; its mock flag keeps it out of
            // bindNewMsgState below.
            if (item.baseCardMsg.isMockStreaming) {
                ALog.i("MsgUtil", "item: ${item.baseCardMsg.msgUUID()} is in mock streaming, adjust transferType to streaming.")
                item.baseCardMsg.transferEntity = TransferEntity(TransferType.Streaming, null)
            }
            val isStreaming = item.baseCardMsg.transferEntity?.transferType == TransferType.Streaming
            // For real streams, each pass that sees a Streaming card not in mock mode marks it
            // current and launches bindNewMsgState on the view model scope.
            if (isStreaming && !item.baseCardMsg.isMockStreaming) {
                item.baseCardMsg.isCurrentStreamed = true
                vm.viewModelScope.safeLaunch {
                    vm.bindNewMsgState(item)
                }
            }else if (vm.isReadOnly()) {
                val condition = item.mockStreamConfig()?.conditionFunc?.invoke() ?: false
                if (condition) {
                    val thinkingText = item.mockStreamConfig()?.thinkTextFunc?.invoke() ?: ""
                    val normalText = item.mockStreamConfig()?.normalTextFunc?.invoke() ?: ""
                    val duration = item.mockStreamConfig()?.streamingTimeMsFunc?.invoke() ?: 0f
                    // The config is rejected when both texts are empty or the duration is not
                    // positive. Example: empty think text, some normal text and duration 0 is
                    // rejected; the same with 1200 gives a 1200 ms mock stream.
                    if (thinkingText.isEmpty() && normalText.isEmpty() || duration <= 0f) {
                        ALog.e("MsgUtil", "mock stream config invalid params. think text is $thinkingText, normal text is $normalText, streaming time is $duration.")
                    } else {
                        ALog.i("MsgUtil", "send mock stream event. think text is $thinkingText, normal text is $normalText, streaming time is $duration.")
                        // The flags are set before launching, so passes that run before
                        // mockStreamFinish ends already see the card as mock streaming.
                        item.baseCardMsg.isCurrentStreamed = true
                        item.baseCardMsg.isMockStreaming = true
                        // speed defaults to 0 when the config gives none, and it becomes
                        // mockStreamFinish's typingRatio.
                        val speed = item.mockStreamConfig()?.streamingSpeed?.invoke() ?: 0f
                        item.baseCardMsg.transferEntity = TransferEntity(TransferType.Streaming, null)
                        vm.viewModelScope.safeLaunch {
                            item.mockStreamFinish(vm, thinkingText, normalText, speed, duration)
                        }
                    }
                }
            }
        }

        val lastItem = cardEntities.lastOrNull()
        if (lastItem != null && MessageUtils.isSystemSender(lastItem.baseCardMsg.message)) {
            if (vm.lastConversationId == lastItem.baseCardMsg.msgUUID()) {
                ALog.i("MsgUtil", "[bindNewMsgState] lastNewAIMsgId: ${vm.lastConversationId}, lastItem: ${lastItem.baseCardMsg.msgUUID()}")
                vm.viewModelScope.launch {
                    vm.postCard(lastItem)
                }
            }
        }

        vm.lastQuery = newLastQuery
        vm.lastRequestId = newLastRefer
        vm.pendingId = newLastPendingId
    }

    /**
     * Builds one card entity from an IM message and returns null when the content is not a
     * CardMessage. The card type comes from getHitCardType, while the server cardType is kept as
     * serverCardType. A feedback label list containing the Like id wins over Dislike. Type -1 is
     * reported to the chat monitor as unsupported, and buildCardEntity is still called with it.
     * buildMountWidget runs for every conversion and can post input-panel status or clear the view
     * model's refer content.
     */
    fun convertToCardEntity(message: ImMessage): BaseCardItemEntity<*>? {
        ALog.i("MsgUtil", "transMsgToCardEntity: $message")
        val content = message.content
        val cardMessage = Companion.parseCardMessage(content) ?: return null
        val type = getHitCardType(viewModel, message, cardMessage)
        ALog.i("MsgUtil", "check condition return type: $type, service Type=${CardType.findByValue(cardMessage.cardType)}")
        val cardExt = parseCardExt(message)
        val state = when {
            cardExt.feedbackLabel?.contains(TuringCommonMessageEvaluateLabelIdType.Like.value) == true -> FeedBackIconState.LIKE
            cardExt.feedbackLabel?.contains(TuringCommonMessageEvaluateLabelIdType.Dislike.value) == true -> FeedBackIconState.DISLIKE
            else -> FeedBackIconState.None
        }
        val widget = buildMountWidget(message, cardMessage, cardExt)
        val baseCardMsg = BaseCardMsg(
            content = cardMessage.content,
            type = type,
            mountWidget = widget,
            message = message,
            feedBackIconState = state,
            cardExt = cardExt,
            serverCardType = cardMessage.cardType,
            transferEntity = TransferEntity(
                TransferType.fromValue(cardMessage.transferType) ?: TransferType.Unknown,
                cardMessage.streamKey
            ),
            textRenderType = cardMessage.textType ?: TextType.Unknown,
            attachment = cardMessage.attachment
        )
        if (type == -1) {
            baseCardMsg.message?.let {
                viewModel?.chatMonitor?.reportUnsupportedMessage(it)
            }
        }
        return buildCardEntity(viewModel,type, cardMessage.content, baseCardMsg)
    }

    /**
     * Only the first mount unit picks the widget kind. Loading gives LOADING. Opt gathers every
     * unit's opt and adds loading when the last unit is Loading. When any option is chosen, the
     * status comes from the first option's afterClickType: Notchange gives NORMAL, Disapper gives
     * DISAPPEAR, anything else GRAY. Example: units [Opt a chosen, Opt b, Loading], with a's type
     * neither value, give OPTION_AND_LOADING in GRAY. HorizontalOpt and FunctionCard gather
     * options without a status. Any other first-unit type returns null.
     */
    fun buildMountWidget(
        message: ImMessage,
        cardMessage: CardMessage,
        cardExt: CardExt
    ): MountWidget? {
        val mountUnit = cardMessage.mountUnit?.firstOrNull()
        if (mountUnit != null) {
            if (mountUnit.mountType == MountType.Loading.value) {
                return MountWidget(type = MountWidgetType.LOADING)
            } else if (mountUnit.mountType == MountType.Opt.value) {
                val options = mutableListOf<Opt>()
                cardMessage.mountUnit?.forEach { unit ->
                    unit.opt?.let {
                        options.add(it)
                    }
                }
                val loading =
                    cardMessage.mountUnit?.lastOrNull()?.mountType == MountType.Loading.value

                val hasChoosen = options.firstOrNull { it.hasChoosen } != null
                val optionStatus = if (hasChoosen) {
                    when {
                        options.firstOrNull()?.afterClickType == AfterClickType.Notchange.value -> {
                            OptStatus.NORMAL
                        }
                        options.firstOrNull()?.afterClickType == AfterClickType.Disapper.value -> {
                            OptStatus.DISAPPEAR
                        }
                        else -> {
                            OptStatus.GRAY
                        }
                    }
                } else {
                    OptStatus.NORMAL
                }

                return if (loading) {
                    MountWidget(
                        type = MountWidgetType.OPTION_AND_LOADING,
                        options = options,
                        optStatus = optionStatus
                    )
                } else {
                    MountWidget(
                        type = MountWidgetType.OPTION,
                        options = options,
                        optStatus = optionStatus
                    )
                }
            } else if (mountUnit.mountType == MountType.HorizontalOpt.value ||
                mountUnit.mountType == MountType.FunctionCard.value) {
                val options = mutableListOf<Opt>()
                cardMessage.mountUnit?.forEach { unit ->
                    unit.opt?.let {
                        options.add(it)
                    }
                }
                return MountWidget(
                    type = MountWidgetType.FUNCTION_CARD_AND_HORIZONTAL_OPTION,
                    options = options
                )
            }
        } else {
            // Without mount units, three checks run in order and the first that applies returns:
            // the set-name prompt, a quoted message from biz params, then a picture-translation
            // quote.
            val isSetName = cardMessage.attachment?.associatedItem?.associatedItemType == AssociatedItemType.SetName.value
            if (isSetName) {
                val editService = getService<EditService>()
                // When the user name has not been edited, the input panel is disabled with a
                // prompt and the NICK_NAME widget is returned. Otherwise the panel is re-enabled
                // only if this message is the newest system-sender message, and the checks go on.
                if (editService != null && !editService.isEditedUserName()) {
                    viewModel?.inputPanelStatusData?.postValue(InputPanelStatusInfo(InputPanelStatus.FORBID, "请先设置昵称"))
                    return MountWidget(
                        type = MountWidgetType.NICK_NAME,
                    )
                } else {
                    // messages is the cached display list, so this is the last system-sender
                    // message in it.
                    val lastAIMsgUUID = messages?.lastOrNull { MessageUtils.isSystemSender(it) }?.uuid
                    if (lastAIMsgUUID == message.uuid) {
                        viewModel?.inputPanelStatusData?.postValue(InputPanelStatusInfo(InputPanelStatus.NORMAL))
                    }
                }
            }
            val quoteMsg = cardExt.bizParams?.qaBizParams?.referContent
            if (quoteMsg != null && quoteMsg.isNotEmpty()) {
                // Building the quote also clears the view model's own referContent; the widget
                // uses the value parsed from this message's ext.
                viewModel?.bizParams?.qaBizParams?.referContent = null
                return MountWidget(
                    type = MountWidgetType.QUOTE_MESSAGE,
                    quoteMsgContent = quoteMsg
                )
            }
            try {
                // The translate info is parsed as an untyped map, so its scene number arrives as a
                // Double and is compared with 1.0 and 5.0; the refer content must also pass
                // isValidUrl. Parse errors are logged, and the method falls through to null.
                val translateInfo = message.ext["a:pic_translate_info"]
                if (translateInfo != null && translateInfo.isNotEmpty()) {
                    val entityMap: Map<*, *> =
                        Gson().fromJson(translateInfo, Map::class.java) as Map<*, *>
                    val scene = entityMap["pic_translate_scene"] as? Double
                    val referContent = entityMap["refer_content"] as? String
                    if (referContent.isValidUrl() && (scene == 1.0 || scene == 5.0)) {
                        return MountWidget(
                            type = MountWidgetType.QUOTE_MESSAGE,
                            quoteMsgContent = referContent
                        )
                    }
                }
            } catch (e: Exception) {
                TutorLogger.e("PHOTO_TRANS_TAG", "AkeyPicTranslateInfo error:${e.message}")
            }
        }
        return null
    }

    /**
     * Collects the message's ext and localExt entries into a CardExt. Each JSON field is parsed on
     * its own, with a missing key read as an empty string, and any failure is logged and left
     * null, so one bad field does not drop the others. is_complete and version_code are passed on
     * as raw strings, and local_msg_height becomes null when it is not an integer.
     */
    private fun parseCardExt(message: ImMessage): CardExt {
        val emotionInfo = message.ext["a:emotion"] ?: ""
        val bizParams = message.ext["a:biz_param"] ?: ""
        val feedbackLabel = message.ext["a:feedback_label"] ?: ""
        val intent = message.ext["a:intend"] ?: ""
        val coldStart = message.ext["a:cold_start"] ?: ""
        val ttsParam = message.ext["a:tts_param"] ?: ""
        val isComplete = message.ext["a:is_complete"]
        val eventTrackingMap = message.ext?.get("a:event_tracking") ?: ""
        val localHeight = message.localExt?.get("local_msg_height")?.toIntOrNull()
        val versionCode = message.ext?.get("a:version_code") ?: ""
        // Only the value 1, written by the mock-stream routines, marks the message as mock
        // streamed; absent or non-numeric values count as 0.
        val localMockStreamFlag = message.localExt?.get("is_local_mock_streamed")?.toIntOrNull() ?: 0
        val isLocalMockStreamed = localMockStreamFlag == 1

        val emotion: Emotion? = try {
            Gson().fromJson<Emotion>(emotionInfo, object : TypeToken<Emotion>() {}.type)
        } catch (e: Exception) {
            ALog.e("MsgUtil", "tryGetCardContent 失败 ${e.message}")
            null
        }

        val biz: BizParams? = try {
            Gson().fromJson<BizParams>(bizParams, object : TypeToken<BizParams>() {}.type)
        } catch (e: Exception) {
            ALog.e("MsgUtil", "tryGetCardContent 失败 ${e.message}")
            null
        }

        val labels: List<Int>? = try {
            Gson().fromJson<List<Int>>(feedbackLabel, object : TypeToken<List<Int>>() {}.type)
        } catch (e: Exception) {
            ALog.e("MsgUtil", "tryGetCardContent 失败 ${e.message}")
            null
        }

        val intentionInfo: Intention? = try {
            Gson().fromJson<Intention>(intent, object : TypeToken<Intention>() {}.type)
        } catch (e: Exception) {
            ALog.e("MsgUtil", "tryGetCardContent 失败 ${e.message}")
            null
        }

        val coldStartInfo: ColdStartInfo? = try {
            Gson().fromJson<ColdStartInfo>(coldStart, object : TypeToken<ColdStartInfo>() {}.type)
        } catch (e: Exception) {
            ALog.e("MsgUtil", "tryGetCardContent 失败 ${e.message}")
            null
        }

        val ttsParamInfo: TtsParam? = try {
            Gson().fromJson<TtsParam>(ttsParam, object : TypeToken<TtsParam>() {}.type)
        } catch (e: Exception) {
            ALog.e("MsgUtil", "tryGetCardContent 失败 ${e.message}")
            null
        }

        val eventTrackingInfo: Map<String, String>? = try {
            Gson().fromJson<Map<String, String>>(eventTrackingMap, object : TypeToken<Map<String, String>>() {}.type)
        } catch (e: Exception) {
            ALog.e("MsgUtil", "tryGetCardContent 失败 ${e.message}")
            null
        }
        // Tracking params from the view model are copied into a fresh map; with no view model the
        // map stays empty.
        val localPvtExt: HashMap<String, Any> = HashMap()
        viewModel?.getMessageTrackParams(message)?.let {
            localPvtExt.putAll(it)
        }
        return CardExt(
            emotion = emotion,
            bizParams = biz,
            feedbackLabel = labels,
            intention = intentionInfo,
            coldStart = coldStartInfo,
            ttsParam = ttsParamInfo,
            isMsgComplete = isComplete,
            itemHeight = localHeight,
            isMockStreamed = isLocalMockStreamed,
            eventTrackingServer = eventTrackingInfo,
            extraExt = localPvtExt,
            msgVersionCode = versionCode
        )
    }

    /**
     * Follows the same pattern as parseCardMessage, for channel messages: Gson parse, exception
     * logged, null returned.
     */
    fun parseChannelMessage(content: String): ChannelMessage? {
        return try {
            Gson().fromJson(content, ChannelMessage::class.java)
        } catch (e: Exception) {
            ALog.e("MsgUtil", "tryGetChannelMessage 失败 ${e.message}")
            null
        }
    }

    /**
     * Wraps a custom model in a non-streaming CardMessage, with serverContent serialised to JSON
     * as the card content, and builds an IM card message for the conversation. If the conversation
     * lookup returns null, the builder gets no conversation. The ext gets the extra entries and
     * a:device_id.
     */
    fun buildCustomMsg(
        conversationId: String,
        customMsg: BaseCustomMsgModel,
        attachment: Attachment? = null,
        extra: Map<String, String>? = null,
        sourceMsg: ImMessage? = null
    ): ImMessage {
        val conversation = ConversationManager.getInstance().getConversation(conversationId)
        val cardMsg = CardMessage(
            cardType = customMsg.serverCardType.value,
            content = Gson().toJson(customMsg.serverContent),
            transferType = TransferType.NonStreaming.value,
            streamKey = "",
            attachment = attachment
        )
        val ext: MutableMap<String, String> = mutableMapOf()
        extra?.let {
            ext.putAll(it)
        }

        val appInfoService = getService<AppInfoService>()
        ext["a:device_id"] = appInfoService?.getDeviceId().toString()
        val message = ImMessage.Builder().apply {
            conversation?.let {
                this.setConversation(it)
            }
        }.setMessageType(ImMessageType.MESSAGE_TYPE_AI_TUTOR_CARD_MESSAGE.value)
            .setContent(Gson().toJson(cardMsg))
            .build()
        // With a source message, its uuid, ext and localExt are taken over, and putExt runs
        // afterwards, so the extra and device-id entries go onto that ext.
        sourceMsg?.run {
            message.uuid = this.uuid
            message.ext = this.ext
            message.localExt = this.localExt
        }
        message.putExt(ext)
        return message
    }

    /**
     * Runs buildCustomMsg on the IO dispatcher in the view model scope and calls callback on that
     * coroutine, not on the main thread. With no view model, nothing runs and callback is never
     * called.
     */
    fun convertCustomMsgToIMMsgAsync(
        conversationId: String,
        customMsg: BaseCustomMsgModel,
        attachment: Attachment? = null,
        extra: Map<String, String>? = null,
        sourceMsg: ImMessage? = null,
        callback: (ImMessage) -> Unit
    ) {
        viewModel?.viewModelScope?.safeLaunch(context = Dispatchers.IO) {
            val message = buildCustomMsg(conversationId, customMsg, attachment, extra, sourceMsg)
            callback(message)
        }
    }

    /**
     * Serialises new content under the card's existing server card type and attachment as a
     * non-streaming CardMessage with an empty stream key.
     */
    fun buildCustomMsgContent(
        msg: BaseCardMsg,
        content: String
    ): String {
        val cardMsg = CardMessage(
            cardType = msg.serverCardType,
            content = content,
            transferType = TransferType.NonStreaming.value,
            streamKey = "",
            attachment = msg.attachment
        )
        return Gson().toJson(cardMsg)
    }

    /**
     * Only a channel message of type CleanScreen becomes an EmptyMessage item; unparseable content
     * and other channel types give null.
     */
    fun createCleanScreenEntity(message: ImMessage): ItemModel? {
        val content = message.content
        val channelMessage = parseChannelMessage(content) ?: return null
        return if (channelMessage.channelType == ChannelType.CleanScreen.value) {
            EmptyMessage()
        } else {
            null
        }
    }

    /**
     * AI消息位于最近发送的消息或冷启动消息之后时返回 true
     */
    fun compareMsgPositions(
        aiMsgUUID: String
    ): Boolean {
        // Positions come from messages, oldest first. The pending send is found by
        // viewModel.pendingId, and the cold-start message by viewModel.lastRequestId plus an
        // a:cold_start ext entry. Example: messages [Q, A], with Q the pending send and A the AI
        // message, give indexes 0 and 1, so the result is true; an AI message absent from messages
        // gives false.
        val aiMsgIndex = messages?.indexOfFirst { it.uuid == aiMsgUUID } ?: -1
        val sendMsgIndex = messages?.indexOfFirst { it.uuid == viewModel?.pendingId } ?: -1
        val coldInfoMsgIndex = messages?.indexOfFirst {
            it.uuid == viewModel?.lastRequestId && it.ext?.get("a:cold_start") != null
        } ?: -1
        return (aiMsgIndex != -1 && sendMsgIndex != -1 && aiMsgIndex > sendMsgIndex) ||
                (aiMsgIndex != -1 && coldInfoMsgIndex != -1 && aiMsgIndex > coldInfoMsgIndex)
    }

    /**
     * 该AI消息在AI消息列表中不是第一条时返回 true
     */
    fun isHistoryAIMsgForPhotoTrans(aiMsgUUID: String): Boolean {
        // Example: AI messages A, B, C, oldest to newest, are read as C, B, A, so B gives index 1
        // and true while C gives 0 and false.
        ALog.i("MsgUtil", "PHOTO_TRANS_TAG checkIsHistoryAIMsg4PhotoTrans")
        // messages is read once into a local, so a concurrent reassignment cannot change the list
        // mid-check. messages keeps the display order, oldest first, so the AI message list is
        // read newest first. Index 0 (the newest AI message) and absent messages both return false.
        return AsyncRunner.runSafely(action = {
            val messages = messages
            val aiMessages: List<ImMessage>? = messages?.asReversed()?.filter { isAiMessage(it) }?.toList()
            if ((aiMessages == null || aiMessages.isEmpty())) return@runSafely false
            val indexOfAIMsg = aiMessages.indexOfFirst { it.uuid == aiMsgUUID }
            ALog.i("MsgUtil", "PHOTO_TRANS_TAG checkIsHistoryAIMsg4PhotoTrans indexOfAIMsg=${indexOfAIMsg}")

            indexOfAIMsg > 0
        }, onError = HistoryAiMsgErrorHandler) as Boolean
    }

    /**
     * 是否是AI消息
     */
    fun isAiMessage(message: ImMessage): Boolean {
        // The sender check runs first and short-circuits, so content is parsed only for
        // system-sender messages; those count as AI messages by DisplayableCardSupplier's answer,
        // with HistoryTypeErrorHandler, which returns true, passed as onError.
        return MessageUtils.isSystemSender(message) && AsyncRunner.runSafely(
            action = DisplayableCardSupplier(message),
            onError = HistoryTypeErrorHandler
        ) as Boolean
    }
}
