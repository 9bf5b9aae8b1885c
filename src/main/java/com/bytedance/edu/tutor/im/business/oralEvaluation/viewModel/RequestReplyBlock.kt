/*
 * Sends the pronunciation reply for one pending user reply, stored in
 * OralEvaluationManager.userReplies under a key, inside a ViewModelApiScope. The call block reads
 * the stored parameters, fills in a default evaluation when none exists and parses the
 * conversation id. It then copies the ext map and evaluation into a new request and sends it. A
 * non-success status is logged and not retried. An error passed to onError asks the view model for
 * the reply again with a higher retry count.
 */
package com.bytedance.edu.tutor.im.business.oralEvaluation.viewModel

import com.bytedance.edu.tutor.async.AsyncRunner
import com.bytedance.edu.tutor.framework.base.vm.ViewModelApiScope
import com.bytedance.edu.tutor.im.business.oralEvaluation.manager.OralEvaluationManager
import com.bytedance.edu.tutor.tools.AppContext
import com.bytedance.edu.tutor.utils.TutorLogger
import com.bytedance.edu.tutor.utils.isSuccess
import com.bytedance.lynx.webview.util.DebugFlags
import com.edu.tutor.guix.toast.ToastManager
import hippo.ai_tutor.api.kotlin.PronunciationEval
import hippo.ai_tutor.api.kotlin.TriggerSpokenEnglishPronunciationReplyRequest
import hippo.ai_tutor.api.kotlin.rpc.BrisaBexApiService

/**
 * 请求回复块
 * 
 * @param key UUID
 * @param retryCount 重试次数
 * @param viewModel ViewModel
 */
internal class RequestReplyBlock(
    private val key: String,
    private val retryCount: Int,
    private val viewModel: OralEvaluationViewModel
) {

    operator fun invoke(apiScope: ViewModelApiScope) {
        apiScope.call {
            // A key with no stored reply ends the call silently, so nothing is sent for it.
            val reqParam = OralEvaluationManager.userReplies[key] ?: return@call
            // 没有评分时使用默认分值
            if (reqParam.pronunciationEval == null) {
                // The default is written back into the stored parameters, so a later retry under
                // the same key reuses it.
                reqParam.pronunciationEval = OralEvaluationManager.createPronunciationEval()
            }
            TutorLogger.debug("ORAL_EVALUATION_TAG", "requestReply OralEvaluationManager.getDefaultScore()=" + reqParam.pronunciationEval)
            // A conId that is not a valid Long becomes 0 through ConversationIdErrorHandler
            // instead of failing the call.
            val conversationId = AsyncRunner.runSafely({ reqParam.conId.toLong() }, onError = ConversationIdErrorHandler)
            TutorLogger.debug("ORAL_EVALUATION_TAG", "requestReply conversationId=$conversationId")
            val extMap = mutableMapOf<String, String>()
            // The request gets its own copy of the ext entries; a null ext sends an empty map.
            reqParam.ext?.let { extMap.putAll(it) }
            val blankMsgId = reqParam.blankMsgId
            TutorLogger.debug("ORAL_EVALUATION_TAG", "requestReply blankMsgId=$blankMsgId")
            // 使用最后一次分析结果
            val lastPronunciationEval = reqParam.pronunciationEval!!.let { pev ->
                PronunciationEval(
                    summary = pev.summary,
                    accuracy = pev.accuracy,
                    completeness = pev.completeness,
                    fluency = pev.fluency,
                    errorType = pev.errorType
                )
            }
            
            TutorLogger.debug("ORAL_EVALUATION_TAG", "requestReply last pronunciationEval=$lastPronunciationEval")
            
            // Only summary, accuracy, completeness, fluency and errorType from the stored
            // evaluation reach the request, along with userInput and blankMsgId.
            val response = BrisaBexApiService.triggerSpokenEnglishPronunciationReply(
                TriggerSpokenEnglishPronunciationReplyRequest(
                    ext = extMap,
                    convId = conversationId,
                    blankMsgId = blankMsgId,
                    pronunciationEval = lastPronunciationEval,
                    userInput = reqParam.userInput
                )
            )
            // A failed status ends the call without a retry; the toast with the server message
            // appears only in debug builds.
            if (!response.statusInfo.isSuccess()) {
                if ( DebugFlags.isDebug(AppContext.context)){
                    ToastManager.show("reply接口失败，错误信息：${response.statusInfo.statusMsg}")
                }
                TutorLogger.error(
                    "ORAL_EVALUATION_TAG", "requestReply error! info:\n code:${response.statusInfo.statusCode}\n msg:${response.statusInfo.statusMsg}"
                )
                return@call
            }

            TutorLogger.info("ORAL_EVALUATION_TAG", "requestReply success uuidInfo=$key,uuid=$key")
        }
        apiScope.onError { e ->
            TutorLogger.error("ORAL_EVALUATION_TAG", "requestReply error! msg:${e.message} \n重试 当前retryCount=$retryCount")
            if ( DebugFlags.isDebug(AppContext.context)){
                ToastManager.show("reply请求失败，未发出，msg:${e.message}")
            }
            // Each error asks for the reply again with retryCount + 1 and onlyUploadAnalysis set
            // to true. For example, a failure at retryCount 2 requests with 3.
            viewModel.requestReply(key, retryCount + 1, onlyUploadAnalysis = true)
        }
    }
}
