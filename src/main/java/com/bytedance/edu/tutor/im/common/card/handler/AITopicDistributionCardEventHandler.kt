/*
 * Handles three kinds of card events from a spoken-English topic card in a chat conversation.
 * Option clicks and typed or button text become rich-text IM messages that carry a map of tracking
 * parameters read from the card's extension data; MessageUtils sends each one once the async
 * conversion calls back. A topic-change event instead starts a background request for a new topic
 * list. The request is keyed by the card message UUID in pendingJobs, so further requests for the
 * same card are dropped while one is active. On success changeTopicsInfo writes the new option
 * list into the stored message content and passes that message to recallMessage; on failure a
 * toast is shown and the event's onFailed runs on the main thread.
 */
package com.bytedance.edu.tutor.im.common.card.handler

import androidx.lifecycle.viewModelScope
import com.bytedance.edu.tutor.account.AccountService
import com.bytedance.edu.tutor.gson.JsonConverter
import com.bytedance.edu.tutor.im.common.card.message.SpokenEnglishTopicsCardMsg as TopicChangeEvent
import com.bytedance.edu.tutor.im.common.card.message.TextContentCardMsg as TopicContentSendEvent
import com.bytedance.edu.tutor.im.common.card.message.OptionCardMsg as TopicOptionClickEvent
import com.bytedance.edu.tutor.im.common.card.context.getSpokenEnglishCycleId
import com.bytedance.edu.tutor.im.common.card.context.getSpokenEnglishGrammarScore
import com.bytedance.edu.tutor.im.common.card.context.getSpokenEnglishPronunciationScore
import com.bytedance.edu.tutor.im.common.card.context.getSpokenEnglishStep
import com.bytedance.edu.tutor.im.common.card.context.getSpokenEnglishTopicId
import com.bytedance.edu.tutor.im.common.card.context.getSpokenEnglishType
import com.bytedance.edu.tutor.im.common.cardhost.BaseCardController
import com.bytedance.edu.tutor.im.common.util.addVersionCodeParam
import com.bytedance.edu.tutor.im.message.MessageUtils
import com.bytedance.edu.tutor.im.model.model.BaseModel
import com.bytedance.edu.tutor.im.model.model.RichTextModel
import com.bytedance.edu.tutor.utils.TutorLogger
import com.bytedance.edu.tutor.utils.isSuccess
import com.bytedance.news.common.service.manager.lookup.getService
import com.edu.k12.hippo.model.kotlin.Grade
import com.edu.tutor.guix.toast.ToastManager
import hippo.ai_tutor.api.kotlin.DifficultyLevel
import hippo.ai_tutor.api.kotlin.GetSpokenEnglishTopicsRequest
import hippo.ai_tutor.api.kotlin.SpokenEnglishTopic
import hippo.ai_tutor.api.kotlin.SpokenEnglishType
import hippo.ai_tutor.api.kotlin.rpc.BrisaBexApiService
import hippo.message.ai_tutor_im.message.kotlin.Attachment
import hippo.message.ai_tutor_im.message.kotlin.Opt
import hippo.message.ai_tutor_im.message.kotlin.OptRes
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.util.Collections

/**
 * 口语考试topic选择卡片事件处理
 * */
class AITopicDistributionCardEventHandler : BaseCardController() {

    /**
     * Maps each card message UUID to its in-flight topic request. It is synchronized because
     * entries are stored from the calling thread and removed from inside the IO coroutine.
     */
    val pendingJobs: MutableMap<String, Job> = Collections.synchronizedMap(mutableMapOf())

    init {
        // Adds the id 23 to the inherited visibleIds collection when the handler is constructed.
        visibleIds.add(23)
    }

    /**
     * Picks a branch by checking the event's runtime type; events of any other type are ignored.
     */
    @Suppress("DeferredResultUnused")
    override fun handleEvent(event: BaseModel) {
        if (event is TopicOptionClickEvent) {
            //选择topic后直接聊天选项点击
            if (viewModel?.pageTrace == null || viewModel?.pageTrace?.checkEnable() == true) {
                val extra = mutableMapOf<String, String>().apply {
                    // Every missing value falls back to an empty string, so the map only holds
                    // non-null strings. Grade is the exception: it falls back to the text of
                    // Grade.Unknown's value.
                    put("a:biz_param", viewModel?.bizParams?.run { JsonConverter.toJson(this) } ?: "")
                    put("a:spoken_english_type", event.cardMsg.cardExt?.run { getSpokenEnglishType() } ?: "")
                    // The topic id comes from the clicked option's optId here, while the
                    // typed-content branch reads it from the card extension.
                    put("a:spoken_english_topic_id", event.option.optId.toString())
                    put("a:spoken_english_step", event.cardMsg.cardExt?.run { getSpokenEnglishStep() } ?: "")
                    put("a:spoken_english_pronunciation_score", event.cardMsg.cardExt?.run { getSpokenEnglishPronunciationScore() } ?: "")
                    put("a:spoken_english_grammar_score", event.cardMsg.cardExt?.run { getSpokenEnglishGrammarScore() } ?: "")
                    put("a:grade", getService<AccountService>()?.getGrade() ?: Grade.Unknown.value.toString())
                    put("a:spoken_english_cycle_id", event.cardMsg.cardExt?.run { getSpokenEnglishCycleId() } ?: "")
                    // Runs with the map as receiver inside apply, so the version-code entry is
                    // added to this same map.
                    addVersionCodeParam()
                }
                // Prefers the after-click text and falls back to the option's own text. If the
                // chosen text is empty, the method returns without sending anything.
                val replyText = event.option.optAfterClickCont ?: event.option.optCont
                if (replyText.isEmpty()) {
                    return
                }
                val rich = RichTextModel(replyText)
                // Links the chosen option to the id of the card's message, using 0 when the card
                // has no message.
                val attach = Attachment(
                    optRes = OptRes(
                        event.option,
                        event.cardMsg.message?.msgId ?: 0
                    )
                )
                // Conversion is asynchronous, and the message is only sent from the callback. If
                // viewModel or msgUtil is null, no message is built.
                viewModel?.msgUtil?.convertCustomMsgToIMMsgAsync(
                    viewModel?.conversationId ?: "",
                    rich,
                    attach,
                    extra = extra,
                    callback = { MessageUtils.sendMessage(it) }
                )
            }
        } else if (event is TopicContentSendEvent) {
            //输入框主动输入，或者按钮点击事件
            if (viewModel?.pageTrace == null || viewModel?.pageTrace?.checkEnable() == true) {
                val extra = mutableMapOf<String, String>().apply {
                    put("a:biz_param", viewModel?.bizParams?.run { JsonConverter.toJson(this) } ?: "")
                    put("a:spoken_english_type", event.cardMsg.cardExt?.run { getSpokenEnglishType() } ?: "")
                    put("a:spoken_english_topic_id", event.cardMsg.cardExt?.run { getSpokenEnglishTopicId() } ?: "")
                    put("a:spoken_english_step", event.cardMsg.cardExt?.run { getSpokenEnglishStep() } ?: "")
                    put("a:spoken_english_pronunciation_score", event.cardMsg.cardExt?.run { getSpokenEnglishPronunciationScore() } ?: "")
                    put("a:spoken_english_grammar_score", event.cardMsg.cardExt?.run { getSpokenEnglishGrammarScore() } ?: "")
                    put("a:grade", getService<AccountService>()?.getGrade() ?: Grade.Unknown.value.toString())
                    put("a:spoken_english_cycle_id", event.cardMsg.cardExt?.run { getSpokenEnglishCycleId() } ?: "")
                    addVersionCodeParam()
                }
                // Typed or button text is sent as it is, with an empty attachment; empty text
                // sends nothing.
                val replyText = event.content
                if (replyText.isEmpty()) {
                    return
                }
                val rich = RichTextModel(replyText)
                val attach = Attachment()
                viewModel?.msgUtil?.convertCustomMsgToIMMsgAsync(
                    viewModel?.conversationId ?: "",
                    rich,
                    attach,
                    extra = extra,
                    callback = { MessageUtils.sendMessage(it) }
                )
            }
        } else if (event is TopicChangeEvent) {
            //如果已经在请求，先忽略之后的所有请求
            val pendingJob = pendingJobs[event.cardMsg.msgUUID()]
            // Only a job that is still active blocks a new request; a finished entry left in the
            // map does not.
            if (pendingJob?.isActive == true) {
                return
            }
            viewModel?.let {
                // The job is launched on IO in the view model's scope, and its handle is stored
                // under the card's UUID so repeat taps can detect it.
                pendingJobs[event.cardMsg.msgUUID()] = it.viewModelScope.launch(Dispatchers.IO) {
                    try {
                        // Parses the account grade as an Int: "7" gives 7, while a non-numeric
                        // grade or a missing service gives 0.
                        val grade =
                            getService<AccountService>()?.getGrade()?.run { this.toIntOrNull() } ?: 0
                        // Card type text is parsed to an Int, defaulting to 0. A value that
                        // findByValue does not recognise becomes SpokenEnglishType.Unknown in the
                        // request.
                        val type =
                            (event.cardMsg.cardExt?.run { getSpokenEnglishType() }?.toIntOrNull()
                                ?: 0)
                        val request = GetSpokenEnglishTopicsRequest(
                            grade = grade,
                            type = SpokenEnglishType.findByValue(type) ?: SpokenEnglishType.Unknown,
                            difficultyLevel = DifficultyLevel.Unknown,
                            topicId = event.cardMsg.cardExt?.run { getSpokenEnglishTopicId() }
                                ?.toLongOrNull() ?: 0
                        )
                        // A synchronous call, which is why the coroutine runs on the IO
                        // dispatcher.
                        val response =
                            BrisaBexApiService.getSpokenEnglishTopicsSync(request)
                        // A non-success status shows the toast, then switches to Main so onFailed
                        // runs on the UI thread.
                        if (!response.statusInfo.isSuccess()) {
                            ToastManager.show("网络错误，请稍后重试")
                            withContext(Dispatchers.Main) {
                                event.onFailed()
                            }
                        } else {
                            // Runs on the IO thread, so the message rewrite happens off the main
                            // thread.
                            changeTopicsInfo(event, response.topics)
                        }
                        // Clearing the entry lets the next change event for this card launch a new
                        // request; the catch block clears it too.
                        pendingJobs.remove(event.cardMsg.msgUUID())
                    } catch (error: Exception) {
                        // Any exception thrown by parsing, the request or changeTopicsInfo ends up
                        // here and is reported like a failed response.
                        ToastManager.show("网络错误，请稍后重试")
                        withContext(Dispatchers.Main) {
                            event.onFailed()
                        }
                        pendingJobs.remove(event.cardMsg.msgUUID())
                    }
                }
            }
        }
    }

    /**
     * Rebuilds the card's option list from the fetched topics, serializes it into the message
     * content and hands the updated message to recallMessage. It is only invoked from the
     * topic-change coroutine.
     */
    fun changeTopicsInfo(
        event: TopicChangeEvent,
        topics: List<SpokenEnglishTopic>?
    ) {
        TutorLogger.debug("AiOralEvaluationView", "AITopicDistributionCardEventHandler changeTopicsInfo")
        if (viewModel?.pageTrace == null || viewModel?.pageTrace?.checkEnable() == true) {
            val topicsList = mutableListOf<Opt>()
            // When the response has no topics, the card keeps its existing options unchanged.
            if (!topics.isNullOrEmpty()) {
                // The first existing option acts as a template for optType, afterClickType and
                // hasChoosen. A zeroed default is used when the card has no options.
                val oldOpt = if (event.topics.isNotEmpty()) {
                    event.topics[0]
                } else {
                    Opt(
                        optId = 0,
                        optType = 0,
                        optCont = "",
                        afterClickType = 0,
                        hasChoosen = false
                    )
                }
                topicsList.addAll(topics.map {
                    // Each fetched topic becomes one option with its own id and name plus the
                    // template's flags, so three topics yield three options that share the same
                    // type.
                    Opt(
                        optId = it.id.toInt(),
                        optType = oldOpt.optType,
                        optCont = it.name,
                        afterClickType = oldOpt.afterClickType,
                        hasChoosen = oldOpt.hasChoosen
                    )
                }.toList())
            } else {
                topicsList.addAll(event.topics)
            }
            // Serializes a copy of the card's topicsContent with the new list; the original event
            // data is not modified.
            val content = viewModel?.msgUtil?.buildCustomMsgContent(
                event.cardMsg,
                JsonConverter.toJson(event.topicsContent?.copy(topics = topicsList))
            )
            val oldMessage = event.cardMsg.message
            // The message content is replaced in place before the message is passed to
            // recallMessage.
            oldMessage?.content = content
            MessageUtils.recallMessage(oldMessage)
        }
    }

    companion object
}
