/*
 * Routes chat card events: a spoken-English card starts a background translation request, reports
 * the outcome to the card and writes the result into the stored message. Toggle and content cards
 * are rewrapped and passed to the view model's conversation-setting handler. Translation jobs are
 * kept per message UUID in a shared map, so a second event for a card is ignored while its earlier
 * job is still active.
 */
package com.bytedance.edu.tutor.im.common.card.handler

import androidx.lifecycle.viewModelScope
import com.bytedance.edu.tutor.gson.toJson
import com.bytedance.edu.tutor.im.common.card.message.ContentCardMsg2
import com.bytedance.edu.tutor.im.common.card.message.FlagCardMsg
import com.bytedance.edu.tutor.im.common.card.message.SpokenEnglishCardMsg
import com.bytedance.edu.tutor.im.common.card.message.TextMessageCardMsg
import com.bytedance.edu.tutor.im.common.card.message.ToggleCardMsg
import com.bytedance.edu.tutor.im.common.cardhost.BaseCardController
import com.bytedance.edu.tutor.im.message.MessageUtils
import com.bytedance.edu.tutor.im.model.model.BaseModel
import com.bytedance.edu.tutor.utils.TutorLogger
import com.bytedance.edu.tutor.utils.isSuccess
import com.edu.tutor.guix.toast.ToastManager
import hippo.ai_tutor.api.kotlin.GetSpokenEnglishTranslationRequest
import hippo.ai_tutor.api.kotlin.rpc.BrisaBexApiService
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.util.concurrent.ConcurrentHashMap

class AIPracticeCardEventHandler : BaseCardController() {
    /**
     * Maps a card message's UUID to its translation job. Each job removes its own entry when it
     * ends, so an active entry blocks a new request for that UUID.
     */
    private val pendingJobs = ConcurrentHashMap<String, Job>()

    init {
        visibleIds.add(25)
    }

    override fun handleEvent(event: BaseModel) {
        when (event) {
            is SpokenEnglishCardMsg -> {
                // A finished or absent job lets a new request start. Only a job that is still
                // active for this UUID makes the event a no-op.
                if (pendingJobs[event.cardMsg.msgUUID()]?.isActive == true) {
                    return
                }
                // If viewModel or its scope is null, nothing is launched and the elvis return
                // exits without storing a job.
                pendingJobs[event.cardMsg.msgUUID()] =
                    this.viewModel?.viewModelScope?.launch(Dispatchers.IO) {
                        try {
                            // The loading, success and failure callbacks run on the main thread,
                            // while the blocking request runs on the IO dispatcher.
                            withContext(Dispatchers.Main) {
                                event.onLoading()
                            }
                            val resp = BrisaBexApiService.getSpokenEnglishTranslationSync(
                                GetSpokenEnglishTranslationRequest(
                                    event.spokenEnglishPracticingContent.content
                                )
                            )

                            if (!resp.statusInfo.isSuccess()) {
                                TutorLogger.e(
                                    "AiOralEvaluationView",
                                    "PracticeMessageTransCardEvent 翻译失败，错误码：${resp.statusInfo.statusCode}-${resp.statusInfo.statusMsg}"
                                )
                                ToastManager.show("网络错误，请稍后重试")
                                withContext(Dispatchers.Main) {
                                    event.onFailed()
                                }
                                // The early return skips the removal at the end of the block, so
                                // the entry is cleared here instead.
                                pendingJobs.remove(event.cardMsg.msgUUID())
                                return@launch
                            }
                            withContext(Dispatchers.Main) {
                                // A null result becomes an empty string, both on the card and in
                                // the stored message.
                                event.onSuccess(resp.result ?: "")
                            }
                            updateMessageContent(event, resp.result ?: "")
                        } catch (e: Exception) {
                            TutorLogger.e(
                                "AiOralEvaluationView",
                                "PracticeMessageTransCardEvent 翻译失败，error：${e.message}"
                            )
                            ToastManager.show("网络错误，请稍后重试")
                            withContext(Dispatchers.Main) {
                                event.onFailed()
                            }
                        }
                        // This is reached after success or a caught exception, so a later event
                        // for this card can start a fresh request.
                        pendingJobs.remove(event.cardMsg.msgUUID())
                    } ?: return
            }

            is ToggleCardMsg -> {
                viewModel?.onConversationSettingChanged(
                    FlagCardMsg(event.cardMsg, event.isChecked, event.isLocked)
                )
            }

            is ContentCardMsg2 -> {
                viewModel?.onConversationSettingChanged(
                    TextMessageCardMsg(event.cardMsg, event.content)
                )
            }
        }
    }

    private fun updateMessageContent(e: SpokenEnglishCardMsg, result: String) {
        // Comparing with false runs the update when checkEnable returns true, and also when
        // viewModel or pageTrace is null. Only an explicit false skips it.
        if (viewModel?.pageTrace?.checkEnable() != false) {
            // The practice content is copied with corpus and with the translated text as chinese,
            // then serialized to JSON as the new message content.
            val content = viewModel?.msgUtil?.buildCustomMsgContent(
                e.cardMsg,
                e.spokenEnglishPracticingContent.copy(corpus = e.corpus, chinese = result).toJson()
            )
            e.cardMsg.message?.content = content
            MessageUtils.recallMessage(e.cardMsg.message)
        }
    }

    companion object
}
