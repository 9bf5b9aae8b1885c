/*
 * Holds the data for one explanation-feedback submission and, when invoked in a coroutine, hands
 * all of it to panelMethod.submit. feedbackType goes in as positive and feedbackConf as
 * satisfaction.
 */
package com.bytedance.edu.tutor.feedback

import com.bytedance.rpc.model.kotlin.FeedbackType
import hippo.api.ai_tutor.conversation.kotlin.FeedbackConf
import kotlinx.coroutines.CoroutineScope

internal class ExplanationFeedbackCoroutine(
    private val panelMethod: OpenFeedbackPanelMethod,
    private val labelIds: List<Int>,
    private val textInput: String,
    private val feedbackType: FeedbackType,
    private val feedbackConf: FeedbackConf,
    private val logId: String,
    private val traceId: String,
    private val messageId: Number
){
    suspend fun CoroutineScope.invoke(){
        // Named arguments map each field onto a parameter of submit, so renaming either side must
        // keep the pairs aligned.
        panelMethod.submit(labelIds = labelIds, textInput = textInput, positive = feedbackType, satisfaction = feedbackConf, logId = logId, traceId =traceId, messageId = messageId)
    }
}
