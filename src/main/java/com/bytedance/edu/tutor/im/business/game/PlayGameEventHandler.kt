/*
 * Turns chat game events from a ChatCoreViewModel into shared view-model state and outgoing IM
 * messages. handleEvent splits its input into AI-side stage objects and user actions. Cards that
 * arrive or are restored go through handleGameState, which maps the card's game state to a new
 * stage object and feeds it back into handleEvent. handleAiEvent then posts it to
 * gameStateLiveData, skipping repeats of the current stage. User actions either send a text
 * message with game parameters, fetch the game list into gameListLiveData, or switch
 * inputPanelStatusData between forbidden and normal based on the card's game state.
 */
package com.bytedance.edu.tutor.im.business.game

import androidx.lifecycle.MutableLiveData
import com.bytedance.edu.tutor.framework.base.vm.viewModelApiCall
import com.bytedance.edu.tutor.gson.JsonConverter
import com.bytedance.edu.tutor.im.business.chatTab.viewmodel.ChatCoreViewModel
import com.bytedance.edu.tutor.im.common.util.InputPanelStatus
import com.bytedance.edu.tutor.im.common.util.InputPanelStatusInfo
import com.bytedance.edu.tutor.im.common.util.addIntentParam
import com.bytedance.edu.tutor.im.common.util.addVersionCodeParam
import com.bytedance.edu.tutor.im.message.sendMessage
import com.bytedance.edu.tutor.im.model.cardext.gameScriptName
import com.bytedance.edu.tutor.im.model.cardext.gameScriptNameAsLong
import com.bytedance.edu.tutor.im.model.cardext.gameState
import com.bytedance.edu.tutor.im.model.cardext.gameType
import com.bytedance.edu.tutor.im.model.model.BaseCardMsg
import com.bytedance.edu.tutor.im.model.model.ContentModel
import com.bytedance.edu.tutor.im.model.model.RichTextModel
import com.ss.android.agilelogger.ALog
import hippo.ai_tutor.api.kotlin.GetGameListRequest
import hippo.ai_tutor.api.kotlin.rpc.BrisaBexApiService
import hippo.message.ai_tutor_im.message.kotlin.GameOperationType
import hippo.message.ai_tutor_im.message.kotlin.GameState
import hippo.message.ai_tutor_im.message.kotlin.GameType
import hippo.message.ai_tutor_im.message.kotlin.Intention
import hippo.message.ai_tutor_im.message.kotlin.TransferType

/**
 * Keeps no state of its own apart from the log tag. Every read and write goes through the view
 * model's LiveData fields, its bizParams and its message utility.
 */
class PlayGameEventHandler(val viewModel: ChatCoreViewModel) {
    private val logTag = "PlayGameEventHandler"

    /**
     * Events that are neither GameStage nor GameEvent fall through both branches and are ignored.
     */
    fun handleEvent(event: ContentModel) {
        when (event) {
            is GameStage -> {
                handleAiEvent(event)
            }

            is GameEvent -> {
                handleUserEvent(event)
            }
        }
    }
    /**
     * Reads the current stage once, before the branch, and compares the incoming stage against it.
     * A stage that has not changed is not posted again, so observers are not re-triggered.
     */
    private fun handleAiEvent(event: ContentModel) {
        ALog.i(logTag, "handleGameAiEvent")
        val state = viewModel.gameStateLiveData.value
        when (event) {
            is CardUnknownState -> {
                ALog.i(logTag, "GameNewMsgComingEvent type= ${event.card.type}_content${event.card.content}_gamestatus${event.card.cardExt?.let { it.gameState }}")
                handleNewMsg(event.card)
                handleGameState(event.card)
            }

            is CardState -> {
                ALog.i(logTag, "GameInitLastMsgEvent type= ${event.card.type}_content${event.card.content}_gamestatus${event.card.cardExt?.let { it.gameState }}")
                // isInit = true lets handleGameState process type-3 cards and forbid input for a
                // restored in-progress game. Live new messages skip both.
                handleGameState(event.card, true)
            }

            is StartState -> {
                ALog.i(logTag, "GameBeginAIEvent")
                // StartState carries no compared fields, so any current StartState counts as a
                // duplicate and nothing is posted.
                if(state !is StartState)
                    (viewModel.gameStateLiveData as MutableLiveData<GameStage>).postValue(event)
            }
            is DefaultSelectState -> {
                ALog.i(logTag, "GameSelectAIEvent")
                if(state !is DefaultSelectState)
                    (viewModel.gameStateLiveData as MutableLiveData<GameStage>).postValue(event)
            }
            is PrepareState -> {
                ALog.i(logTag, "GamePrepareAIEvent_type=${event.gameType}_scriptname${event.hint}_scriptType${event.deadline}")
                // Two PrepareState values count as the same stage only if gameType and deadline
                // both match. Differences in the other fields alone do not cause a new post.
                if(state is PrepareState){
                    if(state.gameType!=event.gameType||state.deadline!= event.deadline)
                        (viewModel.gameStateLiveData as MutableLiveData<GameStage>).postValue(event)
                }else{
                    (viewModel.gameStateLiveData as MutableLiveData<GameStage>).postValue(event)
                }
            }
            is InProgressState -> {
                ALog.i(logTag, "GameInProgressAIEvent_type=${event.gameType}_scriptname${event.sessionId}_scriptType${event.timestamp}")
                if(state is InProgressState){
                    // Besides gameType, a change in timestamp or restarted is enough to post a new
                    // InProgressState. If all three match, the update is dropped.
                    if(state.gameType!=event.gameType||state.timestamp!= event.timestamp || state.restarted != event.restarted)
                        (viewModel.gameStateLiveData as MutableLiveData<GameStage>).postValue(event)
                }else{
                    (viewModel.gameStateLiveData as MutableLiveData<GameStage>).postValue(event)
                }
            }
            is RoundEndState -> {
                ALog.i(logTag, "GameRoundEndAIEvent_type=${event.gameType}_scriptname${event.summary}_scriptType${event.roundTime}")
                // Only gameType and roundTime are compared. Any other difference between two
                // RoundEndState values is not reposted.
                if(state is RoundEndState){
                    if(state.gameType!=event.gameType||state.roundTime!= event.roundTime)
                        (viewModel.gameStateLiveData as MutableLiveData<GameStage>).postValue(event)
                }else{
                    (viewModel.gameStateLiveData as MutableLiveData<GameStage>).postValue(event)
                }
            }
            is ExitState -> {
                // Exit and unknown stages skip the duplicate check and are posted every time.
                ALog.i(logTag, "GameExitAIEvent")
                (viewModel.gameStateLiveData as MutableLiveData<GameStage>).postValue(event)
            }

            is UnknownState -> {
                ALog.i(logTag, "GameUnknowAIEvent")
                (viewModel.gameStateLiveData as MutableLiveData<GameStage>).postValue(event)
            }

            is SelectState -> {
                ALog.i(logTag, "GameCardShowAIEvent=${event.selectContent?.lastGameType}_subgame${event.selectContent?.selectSubGame}")
                // A null selectContent does nothing. Otherwise a missing or unknown lastGameType
                // means the game list must be fetched and shown. A known one can only set the
                // selection.
                event.selectContent?.let {
                    if (it.lastGameType == null || it.lastGameType == GameType.GameType_Unknown) {
                        requestGameConfig(true)
                    } else {
                        // The selection is moved only when selectSubGame is exactly true. For
                        // example, a lastGameType whose value is 2 posts 2 to selectedIndex. A
                        // null value falls back to 0.
                        if (it.lastGameType != null && it.selectSubGame == true) {
                            viewModel.selectedIndex.postValue(it.lastGameType?.value?: 0)
                        }
                    }
                }
            }
        }
    }
    /**
     * Each user action either sends a message, fetches the game list, or changes the input panel.
     * None of them writes gameStateLiveData directly; stage changes come back later as AI-side
     * cards.
     */
    private fun handleUserEvent(event: ContentModel){
        ALog.i(logTag, "handleGameUserEvent"+event::class.simpleName)
        when (event) {
            is TextEvent -> {
                ALog.i(logTag, "GameIgnoreChooseUserEvent")
                // Null or empty text returns early and sends nothing.
                val item = event.text?:return
                if(item.isEmpty()){
                    return
                }
                val innerBizParams = mutableMapOf<String, String>().apply {
                    // If bizParams is null, the key is still added, with an empty string.
                    put("a:biz_param", viewModel.bizParams?.let { JsonConverter.toJson(it) } ?: "")
                    put("a:message_from", "selection_card")
                    put(
                        "a:game_operation_type",
                        GameOperationType.GameOperationType_ExitGame.value.toString()
                    )
                }
                innerBizParams.addVersionCodeParam()
                innerBizParams.addIntentParam(viewModel)
                // The conversion is asynchronous, and the message is sent only from the callback,
                // once the IM message exists.
                viewModel.msgUtil.convertCustomMsgToIMMsgAsync(
                    viewModel.conversationId,
                    RichTextModel(textContent = item),
                    extra = innerBizParams,
                    callback = { it.sendMessage() }
                )
            }
            is ExitGameEvent -> {
                // Sends a fixed text as if the user had typed it, tagged with the exit-game
                // operation type.
                ALog.i(logTag, "GameExitUserEvent")
                val innerBizParams = mutableMapOf<String, String>().apply {
                    put("a:biz_param", viewModel.bizParams?.let { JsonConverter.toJson(it) } ?: "")
                    put("a:message_from", "selection_card")
                    put(
                        "a:game_operation_type",
                        GameOperationType.GameOperationType_ExitGame.value.toString()
                    )
                }
                innerBizParams.addVersionCodeParam()
                innerBizParams.addIntentParam(viewModel)
                viewModel.msgUtil.convertCustomMsgToIMMsgAsync(
                    viewModel.conversationId,
                    RichTextModel(textContent = "退出挑战"),
                    extra = innerBizParams,
                    callback = { it.sendMessage() }
                )
            }
            is StartGameEvent -> {
                ALog.i(logTag, "GamePrepareUserEvent" + event.game.gameType + "_scripttype" + event.script?.scriptType)

                // The script keys are added only when a script was chosen. A null scriptName is
                // sent as an empty string.
                val innerBizParams = mutableMapOf<String, String>().apply {
                    put("a:biz_param", viewModel.bizParams?.let { JsonConverter.toJson(it) } ?: "")
                    put("a:message_from", "selection_card")
                    put(
                        "a:game_operation_type",
                        GameOperationType.GameOperationType_PrepareGame.value.toString()
                    )
                    put("a:game_type", event.game.gameType.value.toString())
                    event.script?.let {
                        put("a:game_script_type", it.scriptType.toString())
                        put("a:game_script_name", it.scriptName ?: "")
                    }
                }
                innerBizParams.addVersionCodeParam()
                innerBizParams.addIntentParam(viewModel)

                // The message text is the game's display name, followed by a dash and the script's
                // display name if one exists. For example, game "A" with script "B" sends "A-B",
                // and game "A" without a script sends "A".
                val scriptName = event.script?.let { "-${it.scriptDisplayedName}" } ?: ""
                viewModel.msgUtil.convertCustomMsgToIMMsgAsync(
                    viewModel.conversationId,
                    RichTextModel(textContent = event.game.gameDisplayedName.toString() + scriptName),
                    extra = innerBizParams,
                    callback = { it.sendMessage() }
                )
            }
            is PrepareGameEvent -> {
                ALog.i(logTag, "GamePrepareUserEvent")
                // Passes showCard = false, unlike the select-card path, so observers of
                // gameListLiveData can tell the two requests apart.
                requestGameConfig(false)
            }
            is CardHideEvent -> {
                ALog.i(logTag, "GameStreamStartEvent")
                // Input is forbidden only for cards with Game intention. updateInputForbid itself
                // does not check intention.
                if(event.card.cardExt?.intention == Intention.Game){
                    updateInputForbid(event.card)
                }
            }
            is CardShowEvent -> {
                ALog.i(logTag, "GameStreamFinishEvent")
                // The intention check happens inside updateInputAllow, so any card can be passed
                // in here.
                updateInputAllow(event.card)
            }
        }

    }
    /**
     * Runs the fetch through viewModelApiCall. The result goes to gameListLiveData as a pair of
     * showCard and the response.
     */
    private fun requestGameConfig(showCard: Boolean) {
        viewModel.viewModelApiCall {
            request {
                val request = GetGameListRequest()
                val listResponse = BrisaBexApiService.getGameListSync(request)
                // A null response is only logged, and gameListLiveData keeps its previous value.
                if (listResponse != null) {
                    viewModel.gameListLiveData.postValue(showCard to listResponse)
                } else {
                    ALog.i("BaseIMViewModel", "requestGameConfig listResponse=null")
                }
            }
            // Failures are logged and not rethrown, so a failed fetch leaves the UI state
            // unchanged.
            onError {
                ALog.i("BaseIMViewModel", "requestGameConfig" + it.message)
            }
        }
    }
    /**
     * Restores the normal input panel only for Game-intention cards whose state is InProgress or
     * Exit. A card without cardExt counts as Unknown and changes nothing.
     */
    private fun updateInputAllow(msg: BaseCardMsg) {
        if (msg.cardExt?.intention == Intention.Game) {
            val gameState = msg.cardExt?.let { it.gameState } ?: GameState.GameState_Unknown
            if (gameState == GameState.GameState_InProgress || gameState == GameState.GameState_Exit) {
                ALog.i(logTag, "game inputAllow")
                viewModel.inputPanelStatusData.postValue(InputPanelStatusInfo(InputPanelStatus.NORMAL))
            }
        }
    }

    /**
     * Forbids input, with a fixed hint text, when the card's state is InProgress or Prepare. Other
     * states, including a missing cardExt, leave the panel as it is.
     */
    private fun updateInputForbid(msg: BaseCardMsg) {
        val gameState = msg.cardExt?.let { it.gameState } ?: GameState.GameState_Unknown
        if (gameState == GameState.GameState_InProgress || gameState == GameState.GameState_Prepare) {
            ALog.i(logTag, "game inputForbid")
            viewModel.inputPanelStatusData.postValue(
                InputPanelStatusInfo(
                    InputPanelStatus.FORBID,
                    "豆包正在回答，耐心等一下吧"
                )
            )
        }
    }
    /**
     * Type-3 cards forbid input. Streaming cards are left alone here, and input is restored only
     * once the CardShowEvent arrives. All other cards may allow input at once.
     */
    private fun handleNewMsg(msg: BaseCardMsg) {
        if (msg.type == 3) {
            ALog.i(logTag, "game loading")
            updateInputForbid(msg)
        } else if (msg.transferEntity?.transferType !== TransferType.Streaming) {
            ALog.i(logTag, "game new msg input allow")
            updateInputAllow(msg)
        }
    }
    /**
     * isInit is true only for CardState, and false for new messages, which have already had their
     * input handled by handleNewMsg.
     */
    private fun handleGameState(msg: BaseCardMsg, isInit: Boolean = false){
        // Live type-3 cards are skipped, so they never change the game stage. On init they are
        // processed so that a restored game gets its stage.
        if(!isInit&&msg.type==3){
            return
        }
        // Cards sent by the user never change the stage. Only received cards drive it.
        if(msg.isSendByUser())
            return
        // Missing cardExt values fall back to Unknown for state and type, and to null for the
        // script fields.
        val isStreaming = msg.transferEntity?.transferType == TransferType.Streaming
        val gameState = msg.cardExt?.let { it.gameState } ?: GameState.GameState_Unknown
        val gameType = msg.cardExt?.let { it.gameType } ?: GameType.GameType_Unknown
        val scriptName = msg.cardExt?.let { it.gameScriptName }
        val scriptType = msg.cardExt?.let { it.gameScriptNameAsLong }
        ALog.i(logTag, "handleGameState_$gameState" + "_type" + "$gameType" + "_scripttype" + scriptType + "_scriptname" + scriptName)
        // Each branch builds a fresh stage object and passes it through handleEvent, so the
        // duplicate checks in handleAiEvent decide whether it reaches gameStateLiveData.
        when (gameState) {
            GameState.GameState_Start -> {
                ALog.i(logTag, "dispatchIMEvent GameBeginAIEvent")
                handleEvent(StartState())
            }
            GameState.GameState_Select -> {
                ALog.i(logTag, "dispatchIMEvent GameSelectAIEvent")
                handleEvent(DefaultSelectState())
            }
            GameState.GameState_Prepare -> {
                ALog.i(logTag, "dispatchIMEvent GamePrepareAIEvent")
                handleEvent(
                    PrepareState(
                        gameType,
                        scriptName,
                        scriptType
                    )
                )
            }
            // On init, an in-progress game whose last card is type 3 or still streaming has its
            // input forbidden. No live stream event will arrive to do this for a restored card.
            GameState.GameState_InProgress -> {
                ALog.i(logTag, "dispatchIMEvent GameInProgressAIEvent")
                handleEvent(
                    InProgressState(
                        gameType,
                        isStreaming,
                        scriptName,
                        scriptType
                    )
                )
                //init场景
                if (isInit&&(msg.type == 3 || msg.transferEntity?.transferType== TransferType.Streaming)){
                    ALog.i(logTag, "isInit game inputForbid")
                    viewModel.inputPanelStatusData.postValue(
                        InputPanelStatusInfo(
                            InputPanelStatus.FORBID,
                            "豆包正在回答，耐心等一下吧"
                        )
                    )
                }
            }
            GameState.GameState_RoundEnd -> {
                ALog.i(logTag, "dispatchIMEvent GameRoundEndAIEvent")
                handleEvent(
                    RoundEndState(
                        gameType,
                        scriptName,
                        scriptType
                    )
                )
            }
            GameState.GameState_Exit -> {
                ALog.i(logTag, "dispatchIMEvent GameExitAIEvent")
                handleEvent(ExitState())

            }
            else -> {
                // Every state not listed above, including GameState_Unknown, becomes UnknownState,
                // which is always posted.
                ALog.i(logTag, "dispatchIMEvent GameUnknowAIEvent")
                handleEvent(UnknownState())
            }
        }
    }
}
