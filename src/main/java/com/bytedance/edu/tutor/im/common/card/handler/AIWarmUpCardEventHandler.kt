/*
 * Handles ContentCardMsg events for card id 24 by sending the card's content as a rich-text IM
 * message that carries spoken-English tracking fields. handleEvent first checks the page trace. It
 * then sends right away for cards that are not autoPlay. AutoPlay cards must first pass a login
 * check and, when the oral-evaluation settings turn on parentAuthentication, a parent-state or
 * parent-authentication check. reportSpokenEnglish builds the extra map from the view model's
 * bizParams and the card's extension fields. It then passes the message to msgUtil for async
 * conversion and sends the result in the callback.
 */
package com.bytedance.edu.tutor.im.common.card.handler

import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.viewModelScope
import com.bytedance.edu.tutor.account.AccountService
import com.bytedance.edu.tutor.account.UserState
import com.bytedance.edu.tutor.framework.base.vm.safeLaunch
import com.bytedance.edu.tutor.gson.JsonConverter
import com.bytedance.edu.tutor.im.common.card.context.getSpokenEnglishCycleId
import com.bytedance.edu.tutor.im.common.card.context.getSpokenEnglishGrammarScore
import com.bytedance.edu.tutor.im.common.card.context.getSpokenEnglishPronunciationScore
import com.bytedance.edu.tutor.im.common.card.context.getSpokenEnglishTopicId
import com.bytedance.edu.tutor.im.common.card.context.getSpokenEnglishType
import com.bytedance.edu.tutor.im.common.card.message.ContentCardMsg
import com.bytedance.edu.tutor.im.common.cardhost.BaseCardController
import com.bytedance.edu.tutor.im.common.util.addVersionCodeParam
import com.bytedance.edu.tutor.im.message.MessageUtils
import com.bytedance.edu.tutor.im.model.model.BaseModel
import com.bytedance.edu.tutor.im.model.model.RichTextModel
import com.bytedance.edu.tutor.settings.TutorOralEvaluationSettings
import com.bytedance.edu.tutor.tools.AppContextHolder
import com.bytedance.news.common.service.manager.lookup.a_2
import com.bytedance.news.common.settings.f
import com.edu.k12.hippo.model.kotlin.Grade
import hippo.message.ai_tutor_im.message.kotlin.Attachment

class AIWarmUpCardEventHandler : BaseCardController() {
    init {
        visibleIds.add(24)
    }

    override fun handleEvent(event: BaseModel) {
        if (event is ContentCardMsg) {
            val tracer = viewModel?.pageTrace
            // A null tracer lets the event through; a present tracer must report checkEnable() as
            // true.
            if (tracer == null || tracer.checkEnable()) {
                if (event.autoPlay) {
                    // Because the test is == false, a null account-service result skips the login
                    // redirect instead of blocking the send.
                    if (a_2.a(AccountService::class)?.isLogin() == false) {
                        a_2.a(AccountService::class)?.gotoLogin()
                        // Returning here means nothing is sent while the user is logged out.
                        return
                    }
                    (AppContextHolder.getCurrentActivity() as? FragmentActivity)?.let { activity ->
                        if (f.a(TutorOralEvaluationSettings::class.java).settingsData?.parentAuthentication == true) {
                            // A user already in the PARENT state skips authentication and goes on
                            // to the direct report below.
                            if (a_2.a(AccountService::class)?.getUserStatus() != UserState.PARENT) {
                                // The authentication runs inside viewModelScope through
                                // safeLaunch; if viewModel is null, nothing is launched and
                                // nothing is sent.
                                viewModel?.viewModelScope?.safeLaunch {
                                    val accountService =
                                        a_2.a(AccountService::class) ?: return@safeLaunch
                                    if (accountService.openParentAuthentication(
                                            activity
                                        )
                                    ) {
                                        reportSpokenEnglish(event)
                                    }
                                }
                                // This return stops the direct report below, so the message is
                                // sent only from the coroutine, and only when
                                // openParentAuthentication returns true.
                                return
                            }
                        }
                        // If the current activity is not a FragmentActivity, the enclosing let
                        // block is skipped and an autoPlay card sends nothing.
                        reportSpokenEnglish(event)
                    }
                }else{
                    // Cards that are not autoPlay skip both the login check and the
                    // parent-authentication check.
                    reportSpokenEnglish(event)
                }
            }
        }
    }

    fun reportSpokenEnglish(event: ContentCardMsg) {
        val extraParam = mutableMapOf<String, String>()
        // A missing view model or missing bizParams yields an empty string rather than JSON.
        val bizParamMap = viewModel?.bizParams?.let { JsonConverter.toJson(it) } ?: ""
        extraParam["a:biz_param"] = bizParamMap
        extraParam["a:spoken_english_type"] = event.cardMsg.cardExt?.getSpokenEnglishType() ?: ""
        extraParam["a:spoken_english_topic_id"] =
            event.cardMsg.cardExt?.getSpokenEnglishTopicId() ?: ""
        extraParam["a:spoken_english_step"] = "3"
        extraParam["a:spoken_english_pronunciation_score"] =
            event.cardMsg.cardExt?.getSpokenEnglishPronunciationScore() ?: ""
        extraParam["a:spoken_english_grammar_score"] =
            event.cardMsg.cardExt?.getSpokenEnglishGrammarScore() ?: ""
        // Falls back to Grade.Unknown's value as a string when no grade is returned.
        extraParam["a:grade"] = a_2.a(AccountService::class)?.getGrade()
            ?: Grade.Unknown.value.toString()
        extraParam["a:spoken_english_cycle_id"] =
        event.cardMsg.cardExt?.getSpokenEnglishCycleId() ?: ""
        extraParam.addVersionCodeParam()
        // The extras are built before this check, but empty content ends the call without sending
        // anything.
        if (event.content.isEmpty()) return
        val model = RichTextModel(event.content)
        // A missing conversationId is passed as an empty string; sendMessage runs only inside the
        // conversion callback.
        viewModel?.msgUtil?.convertCustomMsgToIMMsgAsync(
            conversationId = viewModel?.conversationId ?: "",
            customMsg = model,
            attachment = Attachment(),
            extra = extraParam
        ) {
            MessageUtils.sendMessage(it)
        }
    }

    companion object
}
