/*
 * Backs a reading-companion chat screen: it reports tracking events tagged with the current
 * conversation, fetches suggested hint questions and asks the server to send a greeting. Network
 * work runs inside viewModelApiCall, and results reach the UI only through LiveData posts, with
 * loadState carrying the request phase and hintItems the question list. The ParamsReporter handed
 * out by getConversationCallback builds each event from the caller's map plus the page name and
 * the ids read from this view model's state.
 */
package com.bytedance.edu.tutor.im.business.funReading.viewModel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.bytedance.edu.tutor.TutorTracker
import com.bytedance.edu.tutor.framework.base.vm.viewModelApiCall
import com.bytedance.edu.tutor.im.business.funReading.FunReadingRepository
import com.bytedance.edu.tutor.im.common.BaseIMViewModel
import com.bytedance.edu.tutor.im.common.contract.ParamsReporter
import com.bytedance.edu.tutor.im.model.model.ContentModel
import com.bytedance.edu.tutor.tools.AppContextHolder
import com.bytedance.edu.tutor.tools.putIfNotEmpty
import com.bytedance.edu.tutor.utils.ResponseUtils
import com.bytedance.frameworks.apm.trace.MethodCollector
import com.edu.tutor.guix.placeholder.LoadResult
import hippo.ai_tutor.api.kotlin.GetTipQuestionsRequest
import hippo.ai_tutor.api.kotlin.TriggerGreetingMessageRequest
import hippo.ai_tutor.api.kotlin.service.AiTutorApiService
import org.json.JSONObject

class FunReadingChatViewModel : BaseIMViewModel() {
    val repository = FunReadingRepository(this)
    val loadState = MutableLiveData<LoadResult>()
    /**
     * Read-only view of loadState for observers; writes use postValue, so several posts made
     * before the main thread runs can collapse into the last one.
     */
    val loadStateLiveData : LiveData<LoadResult> = loadState
    val hintItems = MutableLiveData<List<String>>()
    val hintItemsLiveData : LiveData<List<String>> = hintItems

    init {
        MethodCollector.i(6009)
        MethodCollector.o(6009)
    }

    /**
     * Handed to the base class through getConversationCallback. Each method turns the caller's map
     * into a JSONObject, stamps conversation_id through addParams, then reports it under a fixed
     * event name: loading_page, click_button or item_show.
     */
    @Volatile
    private var eventTracker: ParamsReporter = object : ParamsReporter {
        override fun addParams(param: JSONObject) {
            param.put("conversation_id", conversationId)
        }

        override fun addCustomParams(customParam: Map<String, Any?>) {
            JSONObject(customParam).apply {
                addParams(this)
                putIfNotEmpty("page_name", pageName)
                // robot_id is filled from pendingConversationId, not from a robot field.
                putIfNotEmpty("robot_id", pendingConversationId)
                putIfNotEmpty("conversation_id", conversationId)
                TutorTracker.report("loading_page", this, context = AppContextHolder.getContext())
            }
        }

        override fun setCustomParams(customParam: Map<String, Any?>) {
            // Fields from customParam come first. JSONObject.put in addParams replaces any
            // conversation_id the caller supplied.
            JSONObject(customParam).apply {
                addParams(this)
                putIfNotEmpty("page_name", pageName)
                putIfNotEmpty("robot_id", pendingConversationId)
                // message_id is the last message id of the current chat UI state; with no state
                // value yet, null is passed.
                putIfNotEmpty("message_id", chatUIState.value?.getLastMsgID())
                TutorTracker.report("click_button", this, context = AppContextHolder.getContext())
            }
        }

        override fun putCustomParams(customParam: Map<String, Any?>) {
            JSONObject(customParam).apply {
                addParams(this)
                putIfNotEmpty("page_name", pageName)
                putIfNotEmpty("robot_id", pendingConversationId)
                putIfNotEmpty("message_id", chatUIState.value?.getLastMsgID())
                TutorTracker.report("item_show", this, context = AppContextHolder.getContext())
            }
        }
    }

    override fun getConversationCallback(): ParamsReporter? {
        return eventTracker
    }

    override fun onMessageEvent(event: ContentModel) {

    }

    /**
     * Fetches tip questions bounded by two message ids; the request takes lastID first and firstID
     * second. On a success status, FINISH_LOAD is posted before the list, so a loadState observer
     * may run before hintItems changes. On a failed status or a thrown error, NET_ERROR is posted
     * and hintItems keeps its old value.
     */
    fun getAIHintItemList(firstID: Long, lastID: Long) {
        MethodCollector.i(6071)
        viewModelApiCall {
            onRequest {
                loadState.postValue(LoadResult.START_LOAD)
                val response = AiTutorApiService.getTipQuestions(GetTipQuestionsRequest(lastID, firstID))
                if (ResponseUtils.isSuccess(response.statusInfo)) {
                    loadState.postValue(LoadResult.FINISH_LOAD)
                    hintItems.postValue(response.questions)
                } else {
                    loadState.postValue(LoadResult.NET_ERROR)
                }
            }
            onError {
                loadState.postValue(LoadResult.NET_ERROR)
            }
        }
        MethodCollector.o(6071)
    }

    fun triggerGreeting() {
        MethodCollector.i(6098)
        //有业务参数时触发AI发送问候消息
        viewModelApiCall{
            onRequest {
                // Without bizParams nothing is sent. A conversationId that is not a number, such
                // as "abc", is sent as 0.
                bizParams?.let{ client ->
                    val conversationId = conversationId.toLongOrNull() ?: 0L
                    AiTutorApiService.triggerGreetingMessage(TriggerGreetingMessageRequest(client, conversationId))
                }
            }
            // Failures are ignored and no state is posted, so the UI gets no signal that the
            // greeting did not arrive.
            onError {
            }
        }
        MethodCollector.o(6098)
    }

    /** The time spent in this chat so far, in ms: each resumed stretch, from lastUpdateTime to its pause. */
    var chatSessionDuration = 0L

    fun updateChatSessionDuration() {
        // Adds the time since lastUpdateTime; for example, lastUpdateTime 10000 and a current time
        // of 13500 add 3500 ms.
        chatSessionDuration += System.currentTimeMillis() - lastUpdateTime
    }

    /** The conversation is open: the companion greets in it. */
    fun onConversationLoaded() = triggerGreeting()

    /** The keyboard came up in the conversation with the companion: the input area's show is reported with both. */
    fun sendSceneUpdate(conversationId: Long, robotId: Long) =
        chatTracker.reportShow(mapOf("conversation_id" to conversationId, "robot_id" to robotId))

    /** The keyboard went down: the input is no longer shown as open. */
    fun onKeyboardHidden() {
        mutableIsVisible.value = false
    }

    fun release(){

    }
}
