package com.bytedance.edu.tutor.im.business.funReading.viewModel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.bytedance.edu.tutor.TutorTracker
import com.bytedance.edu.tutor.framework.base.vm.viewModelApiCall
import com.bytedance.edu.tutor.im.business.funReading.FunReadingRepository
import com.bytedance.edu.tutor.im.common.BaseIMViewModel
import com.bytedance.edu.tutor.im.common.tracker.EventTracker
import com.bytedance.edu.tutor.im.model.model.MessageEvent
import com.bytedance.edu.tutor.tools.AppContextHolder
import com.bytedance.edu.tutor.tools.JsonUtils
import com.bytedance.edu.tutor.utils.ResponseUtils
import com.bytedance.frameworks.apm.trace.MethodCollector
import com.edu.tutor.guix.placeholder.LoadResult
import hippo.ai_tutor.api.kotlin.GetTipQuestionsRequest
import hippo.ai_tutor.api.kotlin.TriggerGreetingMessageRequest
import hippo.ai_tutor.api.kotlin.service.AiTutorApiService
import org.json.JSONObject

/**
 * Hint questions and load state are exposed read-only through the LiveData fields. Writers use
 * postValue, so updates may come from any thread.
 */
class FunReadingChatViewModel : BaseIMViewModel() {
    val repository = FunReadingRepository(this)
    val loadState = MutableLiveData<LoadResult>()
    val loadStateLiveData : LiveData<LoadResult> = loadState
    val hintItems = MutableLiveData<List<String>>()
    val hintItemsLiveData : LiveData<List<String>> = hintItems

    init {
        MethodCollector.i(6009)
        MethodCollector.o(6009)
    }

    /**
     * Volatile so a thread reading it through getTracker sees the current tracker.
     */
    @Volatile
    private var eventTracker: EventTracker = object : EventTracker {
        override fun fillCommonParams(param: JSONObject) {
            param.put("conversation_id", currentConversationId)
        }

        override fun reportLoadingPage(customParam: Map<String, Any?>) {
            JSONObject().apply {
                fillCommonParams(this)
                JsonUtils.putSafely(this, "page_name", pageName)
                JsonUtils.putSafely(this, "robot_id", robotId)
                JsonUtils.putSafely(this, "conversation_id", currentConversationId)
                TutorTracker.report("loading_page", this, context = AppContextHolder.getContext())
            }
        }

        override fun reportClickButton(customParam: Map<String, Any?>) {
            // Fields from customParam come first. JSONObject.put in fillCommonParams replaces any
            // conversation_id the caller supplied.
            JSONObject(customParam).apply {
                fillCommonParams(this)
                JsonUtils.putSafely(this, "page_name", pageName)
                JsonUtils.putSafely(this, "robot_id", robotId)
                // message_id is null when chatUIState has no value yet.
                JsonUtils.putSafely(this, "message_id", chatUIState.value?.lastMsgID)
                TutorTracker.report("click_button", this, context = AppContextHolder.getContext())
            }
        }

        override fun reportItemShow(customParam: Map<String, Any?>) {
            JSONObject(customParam).apply {
                fillCommonParams(this)
                JsonUtils.putSafely(this, "page_name", pageName)
                JsonUtils.putSafely(this, "robot_id", robotId)
                JsonUtils.putSafely(this, "message_id", chatUIState.value?.lastMsgID)
                TutorTracker.report("item_show", this, context = AppContextHolder.getContext())
            }
        }
    }

    override fun getTracker(): EventTracker {
        return eventTracker
    }

    override fun onMessageEvent(event: MessageEvent) {

    }

    fun getAIHintItemList(firstID: Long, lastID: Long) {
        // Keep each MethodCollector.i paired with an o of the same id.
        MethodCollector.i(6071)
        viewModelApiCall {
            onRequest {
                loadState.postValue(LoadResult.START_LOAD)
                // The request takes lastID first, then firstID.
                val response = AiTutorApiService.getTipQuestions(GetTipQuestionsRequest(lastID, firstID))
                if (ResponseUtils.isSuccess(response.statusInfo)) {
                    loadState.postValue(LoadResult.FINISH_LOAD)
                    hintItems.postValue(response.questions)
                } else {
                    loadState.postValue(LoadResult.NET_ERROR)
                }
            }
            // A thrown error shows the same NET_ERROR state as a non-success status.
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
                // With no bizParams nothing is sent, and the call finishes without error.
                bizParams?.let{ client ->
                    val conversationId = currentConversationId.toLongOrNull() ?: 0L
                    AiTutorApiService.triggerGreetingMessage(TriggerGreetingMessageRequest(client, conversationId))
                }
            }
            // Greeting failures are ignored, and no state is posted.
            onError {
            }
        }
        MethodCollector.o(6098)
    }

    fun release(){

    }
}
