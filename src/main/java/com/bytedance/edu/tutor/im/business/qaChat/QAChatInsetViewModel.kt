/*
 * Backs an inset question-and-answer chat screen on top of the shared IM view model. Each incoming
 * batch of cards goes through processMessageList, which stamps the current question, answer and
 * result images onto the cards, updates the interaction helper's correction entrance and solution
 * params, and then reorders the combined and avatar cards. Conversation settings feed a
 * placeholder LiveData and a per-conversation can-input map, and changes in that map are published
 * through both flagPairData and inputStateFlow. An inner ParamsReporter adds entrance, page and
 * conversation ids to tracking events, and feedback is fetched on the IO dispatcher and posted to
 * feedBackLiveData.
 */
package com.bytedance.edu.tutor.im.business.qaChat

import android.content.Context
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.bytedance.edu.tutor.appinfo.AppInfoService
import com.bytedance.edu.tutor.chat.ChatScene
import com.bytedance.edu.tutor.chat.ChatSceneUtils
import com.bytedance.edu.tutor.feedback.FeedBackEntity
import com.bytedance.edu.tutor.feedback.FeedbackReq
import com.bytedance.edu.tutor.im.business.qaChat.config.QaChatConfig
import com.bytedance.edu.tutor.im.common.BaseIMViewModel
import com.bytedance.edu.tutor.im.common.getChatScene
import com.bytedance.edu.tutor.im.common.card.items.ai.AIQuestionResultInfo
import com.bytedance.edu.tutor.im.common.card.items.ai.CardItem
import com.bytedance.edu.tutor.im.common.card.items.ai.CorrectCardItem
import com.bytedance.edu.tutor.im.common.contract.ParamsReporter
import com.bytedance.edu.tutor.im.common.event.FeedBackHost
import com.bytedance.edu.tutor.im.common.listeners.MsgOperateType
import com.bytedance.edu.tutor.im.common.util.ChatUIState
import com.bytedance.edu.tutor.im.common.util.ConversationDisplayInfo
import com.bytedance.edu.tutor.im.common.util.MsgUtil
import com.bytedance.edu.tutor.voice.input.PlaceholderOption
import com.bytedance.edu.tutor.im.model.model.ContentModel
import com.bytedance.edu.tutor.im.model.model.BaseCardItemEntity
import com.bytedance.edu.tutor.im.model.model.CardCorrectWrapper
import com.bytedance.edu.tutor.solution.widget.SolutionWidgetParams
import com.bytedance.edu.tutor.TutorTracker
import com.bytedance.edu.tutor.utils.TutorLogger
import com.bytedance.edu.tutor.tools.AppContextHolder
import com.bytedance.edu.tutor.tools.putIfNotEmpty
import com.bytedance.edu.tutor.gson.JsonConverter
import com.bytedance.edu.tutor.framework.base.vm.launchSafely
import com.bytedance.im.core.model.Message
import com.bytedance.rpc.model.kotlin.FeedbackType
import com.bytedance.rpc.model.kotlin.ResourceType
import com.edu.k12.hippo.model.kotlin.Image
import com.ss.android.agilelogger.ALog
import com.bytedance.news.common.service.manager.lookup.getService
import hippo.ai_tutor.api.kotlin.OpenConversationRequest
import hippo.api.ai_tutor.biz.kotlin.BizParams
import hippo.api.ai_tutor.biz.kotlin.BizScenes
import hippo.api.ai_tutor.biz.kotlin.QABizParams
import hippo.api.turing.question_search.detection.kotlin.DetectionType
import hippo.api.turing.question_search.detection.kotlin.OperationType
import hippo.api.turing.question_search.detection.kotlin.ReasoningType
import hippo.message.ai_tutor_im.conversation.kotlin.ShowInPlaceholder
import hippo.message.ai_tutor_im.message.kotlin.CorrectReason
import hippo.message.ai_tutor_im.message.kotlin.CorrectResult
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.launch
import org.json.JSONObject
import java.util.concurrent.ConcurrentHashMap

/**
 * Serves as the FeedBackHost by handing out feedBackLiveData, which getFeedBack fills.
 */
class QAChatInsetViewModel : BaseIMViewModel(), FeedBackHost {

  /**
   * Set only by attachContext; while it is null, getReasoningType returns ReasoningTypeOFF.
   */
  private var configProvider: QaChatConfig? = null

  /**
   * getFeedBack reads searchId and resId from here, and it sends no request unless both are
   * non-null.
   */
  var qaBizParams: QABizParams? = null
  /**
   * Copied key by key into any report built through setParams, such as the one from
   * reportInputAreaShow.
   */
  var extraParams: Map<String, Any?>? = null
  /**
   * These four images are copied onto every CardItem each time processMessageList runs, so a
   * change reaches only the cards of later batches.
   */
  var questionImage: Image? = null
  var answerImage: Image? = null
  var resultInfo: AIQuestionResultInfo? = null
  var resultImage: Image? = null
  /** The photo of the question as it was taken: the cards' question image. */
  var originImage: Image?
    get() = questionImage
    set(value) { questionImage = value }
  /** The question's image with the handwriting taken out: the cards' result image. */
  var removeWritingImage: Image?
    get() = resultImage
    set(value) { resultImage = value }
  var entranceType: Int? = null
  /**
   * The helper is built on first use, whether that comes from processMessageList, observeEntrance
   * or a report call.
   */
  private val interactionLazy = lazy { InteractionHelper(this) }
  private val interactionHelper: InteractionHelper by interactionLazy
  /**
   * Falls back to 0 when the service is missing or its id is not numeric; retryConversation uses
   * this value to build its default BizParams.
   */
  private var appId: Long = getService(AppInfoService::class)?.getAid()?.toLongOrNull() ?: 0L
  var detectionType: DetectionType? = null
  /**
   * operationType must be Create and isCreateFlow must be true before canShowQuestionEntrance can
   * return true.
   */
  var operationType: OperationType? = null
  var isCreateFlow: Boolean = false

  /**
   * The extra buffer lets emit return without suspending while fewer than 20 values are waiting
   * for slow collectors; with no collector at all, emitted values are dropped.
   */
  val inputStateFlow = MutableSharedFlow<Pair<String, Boolean>>(extraBufferCapacity = 20)
  @JvmField val feedBackLiveData = MutableLiveData<FeedBackEntity>()
  var placeholderLiveData = MutableLiveData<ShowInPlaceholder>()
  /**
   * Emits only once both sources hold a value: a placeholder that arrives before any chat UI state
   * is held back until the first state comes in. Because postValue is used, several quick changes
   * may reach observers as a single pair.
   */
  var combinedLiveData = MediatorLiveData<Pair<ShowInPlaceholder, ChatUIState?>>().apply {
    addSource(placeholderLiveData) { placeholderValue ->
      chatUIState.value?.let { uiState ->
        postValue(Pair(placeholderValue, uiState))
      }
    }
    addSource(chatUIState) { uiStateValue ->
      placeholderLiveData.value?.let { placeholder ->
        postValue(Pair(placeholder, uiStateValue))
      }
    }
  }
  /**
   * Holds the last can-input value published for each conversation, so repeated settings with the
   * same value produce no new emission.
   */
  private val inputStateMap = ConcurrentHashMap<String, Boolean>()

  /**
   * A null showInPlaceholder keeps the previous placeholder, and the input state is skipped when
   * the conversation id is null or empty.
   */
  override fun onConversationSettingChanged(cvsSetting: ConversationDisplayInfo) {
    super.onConversationSettingChanged(cvsSetting)
    cvsSetting.showInPlaceholder?.let {
      placeholderLiveData.value = it
    }
    ALog.i(TAG, "updateConversationSetting setting=${JsonConverter.toJson(cvsSetting.showInPlaceholder)}")
    setUserCanInputState(conversation?.conversationId, cvsSetting.userCanInput)
  }

  /**
   * Works on a mutable copy of the list, so the caller's list is left unchanged and only the
   * returned list carries the reordering.
   */
  override fun processMessageList(
      operateType: MsgOperateType,
      cardMsgs: List<BaseCardItemEntity<*>>
  ): List<BaseCardItemEntity<*>> {
    val baseCardMsgs = cardMsgs.toMutableList()
    // For query loads, auto scroll is turned off for 500 ms so the list does not jump while older
    // messages are inserted.
    if (operateType == MsgOperateType.QUERY_MSG) {
      ALog.i(TAG,"interceptParseMsgs operateType=$operateType disable auto scroll.")
      disableAutoScrollFor500ms()
    }
      baseCardMsgs.forEach {
        if (it is CardItem) it.questionImage = questionImage
        if (it is CardItem) it.answerImage = answerImage
        if (it is CardItem) it.resultInfo = resultInfo
        if (it is CardItem) it.resultImage = resultImage
        // Each CorrectCardItem resets the entrance flag, so the last such card in the batch
        // decides it. The flag is false in the wrong-notebook scene or while the card is
        // unfinished.
        if (it is CorrectCardItem) {
          interactionHelper.setCorrectEntranceEnabled(
            ChatSceneUtils.sceneFromPageName(pageName) != ChatScene.WrongNoteBook &&
              it.isFinished()
          )
        }
        // As with the entrance flag, the last solution card in the batch decides which
        // similar-question params the helper holds.
        if (it is CardItem && it.isSolutionCard()) {
          interactionHelper.updateSolutionParams(SolutionWidgetParams(
            it.content?.similarQues,
            conversationId = conversationId
          ))
        }
      }
    // 调整卡片消息顺序
    resortIfNeed(baseCardMsgs)
    // Runs after resortIfNeed, so a correction card that the reorder removed does not re-enable
    // input.
    if (baseCardMsgs.firstOrNull { it is CorrectCardItem } != null) {
      setUserCanInputState(conversationId, true)
    }
    return baseCardMsgs
  }

  /**
   * Null or empty ids are ignored. A conversation not yet in the map reads as null, so its first
   * call always publishes, whichever value it carries.
   */
  private fun setUserCanInputState(conversationId: String?, can: Boolean) {
    if (!conversationId.isNullOrEmpty()) {
      if (inputStateMap[conversationId] != can) {
        TutorLogger.info(TAG, "setUserCanInputState conId=$conversationId can=$can this=$this")
        inputStateMap[conversationId] = can
        // Launched in viewModelScope because emit is a suspend call; the same pair also goes to
        // flagPairData through postValue.
        viewModelScope.launch {
          val state = Pair(conversationId, can)
          flagPairData.postValue(state)
          inputStateFlow.emit(state)
        }
      }
    }
  }


  /**
   * Any context that does not implement `QaChatConfig` clears the config, so reasoning falls back
   * to off.
   */
  fun attachContext(context: Context?) {
    this.configProvider = context as? QaChatConfig
  }

  /**
   * Returned by getConversationCallback; each of its report methods calls addParams first and then
   * adds page and conversation fields.
   */
  @Volatile
  private var eventTracker: ParamsReporter? = object : ParamsReporter {
    override fun addParams(param: JSONObject) {
      // org.json removes the key when the value is null, so qa_enter_method is left out when
      // bizParams has no QA entrance type.
      param.put(
        "qa_enter_method",
        bizParams?.qaBizParams?.entranceType
      )
    }

    override fun setParams(param: JSONObject) {
      extraParams?.forEach { entry ->
        param.put(entry.key, entry.value)
      }
    }

    // Reports loading_page with the conversation id. The click_button and item_show reports below
    // use the last message id from chatUIState instead.
    override fun addCustomParams(customParam: Map<String, Any?>) {
      TutorTracker.report(
        event = "loading_page", params = JSONObject(customParam).apply {
          addParams(this)
          putIfNotEmpty("page_name", pageName)
          putIfNotEmpty("robot_id", pendingConversationId)
          putIfNotEmpty("conversation_id", conversationId)
        }, context = AppContextHolder.getContext()
      )
    }

    override fun setCustomParams(customParam: Map<String, Any?>) {
      TutorTracker.report(
        event = "click_button", params = JSONObject(customParam).apply {
          addParams(this)
          putIfNotEmpty("page_name", pageName)
          putIfNotEmpty("robot_id", pendingConversationId)
          putIfNotEmpty("message_id", chatUIState.value?.getLastMsgID())
        }, context = AppContextHolder.getContext()
      )
    }

    override fun putCustomParams(customParam: Map<String, Any?>) {
      TutorTracker.report(
        event = "item_show", params = JSONObject(customParam).apply {
          addParams(this)
          putIfNotEmpty("page_name", pageName)
          putIfNotEmpty("robot_id", pendingConversationId)
          putIfNotEmpty("message_id", chatUIState.value?.getLastMsgID())
        }, context = AppContextHolder.getContext()
      )
    }

    // loading_time carries only the entrance type and the page name, with no robot, conversation
    // or message id.
    override fun removeCustomParams(customParam: Map<String, Any?>) {
      TutorTracker.report(
        event = "loading_time",
        params = JSONObject(customParam).apply {
          addParams(this)
          putIfNotEmpty("page_name", pageName)
        },
        context = AppContextHolder.getContext()
      )
    }
  }

  override fun getConversationCallback(): ParamsReporter? {
    return eventTracker
  }

  /**
   * The ids are read before the coroutine starts. If either is null the coroutine does nothing,
   * and feedBackLiveData keeps its old value.
   */
  fun getFeedBack(type: FeedbackType, resourceType: ResourceType) {
    val searchId = qaBizParams?.searchId
    val resId = qaBizParams?.resId
    viewModelScope.launchSafely(Dispatchers.IO) {
      if (searchId != null && resId != null) {
        val entity = FeedbackReq.getFeedback(type, searchId, resId, resourceType)
        feedBackLiveData.postValue(entity)
      }
    }
  }

  override fun getFeedBackLiveData(): MutableLiveData<FeedBackEntity> {
    return feedBackLiveData
  }

  /**
   * show_state is "disable" only when a setting is known and forbids input; a null setting reports
   * "enable". The shown position is one-based, so originOptId 0 is sent as "1".
   */
  fun reportInputAreaShow(inputArea: PlaceholderOption?, context: Context?) {
    TutorTracker.report(
      event = "item_show", params = JSONObject().apply {
        getConversationCallback()?.setParams(this)
        put("item_type", "input_area")
        val setting = conversationSettingData.value
        put("show_state", if (setting != null && !setting.userCanInput) "disable" else "enable")
        if (inputArea != null) {
          put("input_area_show_type", "recommend_questions_text")
          put("input_area_show_position", (inputArea.originOptId + 1).toString())
          put("input_area_show_text", inputArea.opt.optCont)
        } else {
          put("input_area_show_type", "ask_text")
        }
      }, context = context
    )
  }

  /**
   * Both the correct-reason and correct-result ext entries are parsed and wrapped together under
   * the single key server_correct_reason.
   */
  override fun buildCorrectExtras(message: Message?): Map<String, Any> {
    return HashMap<String, Any>().apply {
      put(
        "server_correct_reason", CardCorrectWrapper(
          MsgUtil.tryGetCardContent<CorrectReason>(message?.ext?.get("a:correct_reason") ?: ""),
          MsgUtil.tryGetCardContent<CorrectResult>(message?.ext?.get("a:correct_result") ?: "")
        )
      )
    }
  }

  /** Opens a conversation again after opening failed, with the chat's request params or this app's QA scene. */
  fun retryConversation() {
    openConversation(OpenConversationRequest(bizParams ?: BizParams(bizAppId = appId, bizScenes = BizScenes.MiddleSchoolQA.value.toLong())))
  }

  /** The typing frame rate is measured while the chat is shown, and stops when it is paused. */
  fun startDurationTracking() = chatTracker.typingFpsMonitor.resumeTracing()

  fun stopDurationTracking() = chatTracker.stopTypingFps()

  /**
   * Falls back to ReasoningTypeOFF both when no config is attached and when the config returns
   * null for this resId.
   */
  fun getReasoningType(resId: Long) = configProvider?.getReasoningType(resId)
    ?: ReasoningType.ReasoningTypeOFF

  /**
   * The three entrance callbacks are always replaced, while the solution provider is replaced only
   * when one is passed.
   */
  fun observeEntrance(
    steadyObserver: suspend (EntranceInfo) -> Unit,
    entranceExpose: suspend (EntranceInfo) -> Unit,
    entranceClick: suspend (EntranceInfo) -> Unit,
    solutionDataProvider: (suspend (SolutionWidgetParams) -> Unit)? = null
  ) {
    interactionHelper.setSteadyObserver(steadyObserver)
    interactionHelper.setEntranceExposeListener(entranceExpose)
    interactionHelper.setEntranceClickListener(entranceClick)
    solutionDataProvider?.let { interactionHelper.setSolutionDataProvider(solutionDataProvider) }
  }

  fun isSteadyObserving() = interactionHelper.isSteadyObserving

  fun isEntranceEnabled() = interactionHelper.isEntranceEnabled


  /**
   * The strategy name is matched case-insensitively against EntranceStrategy values; a name that
   * matches none is passed on as null.
   */
  fun reportItemShowStrategy(strategy: String, subTitle: String) {
    interactionHelper.reportEntranceEvent(
      "item_show",
      subTitle,
      EntranceStrategy.values().firstOrNull {
      it.value.equals(strategy, true)
    })
  }

  fun reportClickStrategy(strategy: String, subTitle: String) {
    interactionHelper.reportEntranceEvent(
      "click_button",
      subTitle,
      EntranceStrategy.values().firstOrNull {
        it.value.equals(strategy, true)
      })
  }

  /**
   * Message events are deliberately ignored by this view model.
   */
  override fun onMessageEvent(event: ContentModel) {}

  /**
   * getChatScene is evaluated once per scene check; one of the three search or correction scenes
   * must hold, along with the create flow.
   */
  override fun canShowQuestionEntrance(): Boolean {
    return (ChatSceneUtils.isSinglePageSearchScene(getChatScene(this)) ||
      ChatSceneUtils.isWholePageSearchScene(getChatScene(this)) ||
      ChatSceneUtils.isCorrectionScene(getChatScene(this))) &&
      operationType == OperationType.Create && isCreateFlow
  }


  /**
   * Type 18 is the combined card, 19 the avatar card and 20 a blank card, as the inline notes say.
   * For example, [19, 5, 18, 20] loses the blank card to give [19, 5, 18]; the swap then gives
   * [18, 5, 19], and the final move gives [18, 19, 5].
   */
  private fun resortIfNeed(rvItems: MutableList<BaseCardItemEntity<*>>) {
    TutorLogger.info("BaseIMViewModel", "resortIfNeed call rvItems.size=${rvItems.size} rvItems=${rvItems}")
    if(rvItems.isEmpty()) {
      return
    }
    var combinedIndex = rvItems.indexOfFirst { it.baseCardMsg.type == 18 }
   // 处理多轮抄题卡片消息顺序
    if (combinedIndex > -1 && rvItems[combinedIndex].baseCardMsg.isMockStreaming) {
      // 组合卡片为流式消息时，只保留组合卡片
      rvItems.removeAll { it.baseCardMsg.type != 18 }
      return
    }
    // 过滤空白卡片项
    rvItems.removeAll { it.baseCardMsg.type == 20 }
    // The indices are found again because removing the blank cards can shift positions.
    combinedIndex = rvItems.indexOfFirst { it.baseCardMsg.type == 18 }
    val avatarIndex = rvItems.indexOfFirst { it.baseCardMsg.type == 19 }
    TutorLogger.info("BaseIMViewModel", "resortIfNeed remove blank=${rvItems.size} rvItems=${rvItems.map { it.baseCardMsg.type }}")

    TutorLogger.info(TAG, "resortIfNeed combinedIndex=$combinedIndex avatarIndex=$avatarIndex")
    if (avatarIndex > -1 && combinedIndex == -1) {
      // 只有头像卡片、没有组合卡片时清空列表
      TutorLogger.info(TAG, "resortIfNeed rvItems.clear")
      rvItems.clear()
      return
    }

    // Only the first card of each type takes part in the swap and the move.
    if (combinedIndex > -1 && avatarIndex > -1 && combinedIndex > avatarIndex) {
        // 交换位置，让头像卡片排在组合卡片之后
        rvItems[avatarIndex] = rvItems[combinedIndex].also {
          rvItems[combinedIndex] = rvItems[avatarIndex]
        }
    }
    // 手动更新一次索引值
    val combinedNewIndex = rvItems.indexOfFirst { it.baseCardMsg.type == 18 }
    val avatarNewIndex = rvItems.indexOfFirst { it.baseCardMsg.type == 19 }

    TutorLogger.info(TAG, "resortIfNeed combinedNewIndex=$combinedNewIndex avatarNewIndex=$avatarNewIndex")
    if (combinedNewIndex > -1
      && avatarNewIndex > -1 && (avatarNewIndex - combinedNewIndex) > 1) {
        // removeAt runs before add. Since the avatar sits after the combined card, removing it
        // leaves combinedNewIndex valid, so the avatar lands directly after the combined card.
        rvItems.add(index = combinedNewIndex + 1, element = rvItems.removeAt(avatarNewIndex))
    }
    TutorLogger.info("BaseIMViewModel", "resortIfNeed post之前 rvItems.size=${rvItems.size} rvItems=${rvItems.map { it.baseCardMsg.type }}")
  }

  companion object {
    private const val TAG = "QAChatInsetViewModel"
  }
}
