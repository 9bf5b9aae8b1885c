/*
 * Inspects each freshly parsed batch of chat cards for an oral evaluation session, updates session
 * state from it, and returns the same list, possibly with a loading card appended.
 * interceptParseMsg runs only after cold start. In the Practicing step it first links a pending
 * user utterance to its blank placeholder card. It then passes the last oral-type card to
 * handleOralItemMsg and finally calls insertLoadingCard. handleOralItemMsg branches on card type
 * to change the view model's step, tracking and countdown, then writes message id, practice type,
 * cycle id and step name into OralEvaluationManager, which the other branches read from and reset.
 * Any exception during interception returns the list unchanged.
 */
package com.bytedance.edu.tutor.im.business.oralEvaluation.model

import com.bytedance.edu.tutor.im.business.oralEvaluation.cardutil.isOralCardType
import com.bytedance.edu.tutor.im.business.oralEvaluation.manager.OralEvaluationManager
import com.bytedance.edu.tutor.im.business.oralEvaluation.manager.OralEvaluationStep
import com.bytedance.edu.tutor.im.business.oralEvaluation.viewModel.OralEvaluationViewModel
import com.bytedance.edu.tutor.im.common.card.ext.spokenEnglishCycleId
import com.bytedance.edu.tutor.im.common.card.ext.spokenEnglishMsgEnd
import com.bytedance.edu.tutor.im.common.card.ext.spokenEnglishReplyMsgId
import com.bytedance.edu.tutor.im.common.card.items.ai.BlankCardEntity
import com.bytedance.edu.tutor.im.common.card.items.ai.LoadingEntity
import com.bytedance.edu.tutor.im.common.card.items.ai.RichTextItemEntity
import com.bytedance.edu.tutor.im.common.card.items.ai.SpokenEnglishCardItem
import com.bytedance.edu.tutor.im.common.card.items.ai.SpokenEnglishColdStartCardItem
import com.bytedance.edu.tutor.im.common.card.items.ai.SpokenEnglishPreHeatCardEntity
import com.bytedance.edu.tutor.im.common.card.items.ai.SpokenEnglishTopicsCardEntity
import com.bytedance.edu.tutor.im.common.card.items.user.RichTextCardItemEntity
import com.bytedance.edu.tutor.im.common.card.items.user.UserComplexTextSpeechItemEntity
import com.bytedance.edu.tutor.im.common.util.RVScrollParams
import com.bytedance.edu.tutor.im.common.util.RVScrollType
import com.bytedance.edu.tutor.im.model.card.SystemMessageCard
import com.bytedance.edu.tutor.im.model.model.BaseCardItemEntity
import com.bytedance.edu.tutor.ktx.tryCatch
import com.bytedance.edu.tutor.utils.TutorLogger
import com.bytedance.ies.bullet.kit.resourceloader.c.d

import hippo.message.ai_tutor_im.message.kotlin.SpokenEnglishTextAndVoiceContent

/**
 *  处理 [SpokenEnglishColdStartCardItem], [SpokenEnglishPreHeatCardEntity], [SpokenEnglishTopicsCardEntity] 卡片
 *  处理 [SpokenEnglishCardItem] 卡片
 */
class OralEvaluationMsgInterceptor(oralViewModel: OralEvaluationViewModel) :
    OralEvaluationBaseModel(oralViewModel) {
    /**
     * One shared instance, so addLoadingCard can cancel a scroll that is still pending before it
     * posts a new one; it asks the chat list to scroll down at once.
     */
    private val scrollRunnable = Runnable {
        oralViewModel.mutableChatState.postValue(
            RVScrollParams(RVScrollType.DOWN, delay = 0L)
        )
    }

    /**
     * The returned list is the same list that was passed in. Cards are never removed; at most one
     * LoadingEntity is appended at the end.
     */
    fun interceptParseMsg(items: MutableList<BaseCardItemEntity<*>>): MutableList<BaseCardItemEntity<*>> {
        TutorLogger.debug("ORAL_EVALUATION_TAG", "interceptParseMsg~ ")
        // Until cold start has been triggered, nothing is inspected and no view model or manager
        // state changes.
        if (!viewModel.isColdStarted) {
            TutorLogger.error(
                "ORAL_EVALUATION_TAG",
                "interceptParseMsg~ 拦截，因为没有调用 triggerColdStart 接口"
            )
            return items
        }
        return tryCatch({
            if (viewModel.stateController.currentStep == OralEvaluationStep.Practicing) {
                // Only the first entry in pendingUuids is matched against this batch; later
                // pending entries wait for later batches.
                if (viewModel.pendingUuids.size > 0) {
                    val lastUuid = viewModel.pendingUuids.first()
                    // An absent user text or message gives an empty id, and the isNotEmpty check
                    // below keeps such an id from matching blank cards with no reply id.
                    val userMsgId = viewModel.userTextMap[lastUuid]?.msgId ?: ""
                    val blankItemList = items.filterIsInstance<BlankCardEntity>().toMutableList()
                    TutorLogger.debug("ORAL_EVALUATION_TAG", "interceptParseMsg userMsgId=$userMsgId blankItemList=${blankItemList.size}")
                    blankItemList.forEach {
                        val blackReplyId = it.baseCardMsg.cardExt?.spokenEnglishReplyMsgId ?: ""
                        val blackMsgId = it.baseCardMsg.message?.msgId
                        if (blackReplyId == userMsgId && userMsgId.isNotEmpty()) {
                            // A missing blank msgId is stored as 0. If several blank cards in the
                            // batch reply to the same user message, the last one's id is the one
                            // kept.
                            OralEvaluationManager.getUserReplyMap()[lastUuid]?.blankMsgId = blackMsgId ?: 0
                            TutorLogger.debug(
                                "ORAL_EVALUATION_TAG",
                                "interceptParseMsg get: userMsgId=$userMsgId blackReplyId=$blackReplyId,blackMsgId=$blackMsgId final_blankId=${
                                    OralEvaluationManager.getUserReplyMap()[lastUuid]?.blankMsgId
                                }",
                            )
                        }
                    }
                    // Needs at least two cards. The last card's id is stored only when it is
                    // non-zero, so an earlier id is kept when the newest card has none.
                    if (items.size >= 2) {
                        val lastCardMsgId = items[items.size - 1].baseCardMsg.message?.msgId ?: 0
                        if (lastCardMsgId != 0L.toLong()) {
                            viewModel.lastCardMsgId = lastCardMsgId
                        }
                    }

                    // A non-zero blankMsgId means the placeholder for this utterance has arrived,
                    // so its pending text state is cleared. The id may also have been set by an
                    // earlier batch.
                    if ((OralEvaluationManager.getUserReplyMap()[lastUuid]?.blankMsgId ?: 0) != 0L.toLong()) {
                        TutorLogger.info("ORAL_EVALUATION_TAG", "interceptParseMsg-- 找到占位空白卡片 msgID - lastUuid=${lastUuid}")
                        viewModel.resetUserTextState(lastUuid)
                    }
                }
            }
            TutorLogger.info("ORAL_EVALUATION_TAG", "interceptParseMsg forEach 开始~")
            items.forEach {
                TutorLogger.debug("ORAL_EVALUATION_TAG", "interceptParseMsg forEach it=$it")
            }
            TutorLogger.info("ORAL_EVALUATION_TAG", "interceptParseMsg forEach 结束~")

            // Only the last oral-type card drives state changes. For example, a batch with a
            // topics card followed by a practice card moves the session to practicing and skips
            // the topics handling.
            items.filter { isOralCardType(it.baseCardMsg) }.toMutableList().apply {
                if (isNotEmpty()) {
                    handleOralItemMsg(last())
                }
            }

            // Runs after handleOralItemMsg, so the step checks inside it see any step that the
            // last card just started.
            insertLoadingCard(items)
        }, onError = {
            TutorLogger.error("ORAL_EVALUATION_TAG", "interceptParseMsg~ error:${it.message}")
            items
        })
    }

    /**
     * 判断是否需要插入 Loading loading
     */
    fun insertLoadingCard(items: MutableList<BaseCardItemEntity<*>>): MutableList<BaseCardItemEntity<*>> {
        // Loading is added only while the speaking step is active and the current step is
        // Practicing; in every other case the list is returned unchanged.
        if (viewModel.stateController.isSpeakingStep() && viewModel.stateController.currentStep == OralEvaluationStep.Practicing) {
            TutorLogger.debug("ORAL_EVALUATION_TAG", "insertLoadingCard ~")
            val size = items.size
            // Needs at least three cards. Example: [..., userSpeech, blank] with a scored judge
            // gives [..., userSpeech, blank, loading].
            if (size > 2) {
                if (items[size - 1] is BlankCardEntity && items[size - 2] is UserComplexTextSpeechItemEntity) {
                    val it = items[size - 2] as UserComplexTextSpeechItemEntity
                    val isNeedLoading = isNeedInsertLoading(it)
                    TutorLogger.info("ORAL_EVALUATION_TAG", "insertLoadingCard  isNeedInsertLoading $isNeedLoading by BlankItemEntity")
                    if (isNeedLoading) {
                        addLoadingCard(items)
                        TutorLogger.info("ORAL_EVALUATION_TAG", "insertLoadingCard 倒数第一个是BlankItemEntity， add loading ")
                        return items
                    }
                }
            }

            // Needs at least two cards and covers a user speech card that has no blank after it
            // yet. When the pattern above matched but no score was found, the last card is blank,
            // so this check fails and nothing is added.
            if (size > 1 && items[size - 1] is UserComplexTextSpeechItemEntity) {
                val it = items[size - 1] as UserComplexTextSpeechItemEntity
                val isNeedLoading = isNeedInsertLoading(it)
                TutorLogger.info("ORAL_EVALUATION_TAG", "insertLoadingCard  isNeedInsertLoading $isNeedLoading by UserComplexTextSpeechItemEntity")
                if (isNeedLoading) {
                    addLoadingCard(items)
                    TutorLogger.info("ORAL_EVALUATION_TAG", "insertLoadingCard 倒数第一个是UserComplexTextSpeechItemEntity， add loading ")
                }
            }
        }
        return items
    }

    private fun addLoadingCard(items: MutableList<BaseCardItemEntity<*>>) {
        // The loading card always goes last. The scroll is posted 200 ms later so it runs after
        // the list is rendered, and removing it first means rapid repeated inserts cause a single
        // scroll.
        items.add(LoadingEntity())
        viewModel.mainHandler.removeCallbacks(scrollRunnable)
        viewModel.mainHandler.postDelayed(scrollRunnable, 200)
    }

    /**
     * 评测结果 spokenEnglishJudge 中包含 totalScore 时需要插入 loading
     */
    private fun isNeedInsertLoading(it: UserComplexTextSpeechItemEntity): Boolean {
        return tryCatch({
            // Content of another type makes the cast throw; tryCatch turns that into false, so no
            // loading is added.
            val textAndVoiceContent = (it.content as SpokenEnglishTextAndVoiceContent?)
            TutorLogger.debug("ORAL_EVALUATION_TAG", "isNeedInsertLoading  textAndVoiceContent?.spokenEnglishJudge:${textAndVoiceContent?.spokenEnglishJudge} ")
            // This is a plain substring check on the raw judge text, without parsing it; null
            // content or a null judge gives false.
            textAndVoiceContent?.spokenEnglishJudge?.contains("totalScore") == true
        }, onError = {
            TutorLogger.error("ORAL_EVALUATION_TAG", "isNeedInsertLoading  error:${it.message} ")
            false
        })
    }

    fun handleOralItemMsg(it: BaseCardItemEntity<*>) {
        TutorLogger.debug("ORAL_EVALUATION_TAG", "handleOralItemMsg  it=$it spokenEnglishReplyMsgId=${it.baseCardMsg.cardExt?.spokenEnglishReplyMsgId}")
        // An empty string is passed to the step starters when the card has no message.
        val messageId = it.baseCardMsg.message?.msgId?.toString() ?: ""
        // The type checks below are separate ifs rather than else-if, so a card that matches
        // several types runs each matching branch in turn.
        if (it is SpokenEnglishColdStartCardItem) {
            OralEvaluationManager.reset()
            viewModel.isCardRequested = false
            viewModel.startColdStartStep(messageId)
            it.baseCardMsg.cardExt?.let { ext -> viewModel.stateController.updateFromCardExt(ext) }
            // The avatar is shown only when that message ext value is exactly "1"; a missing value
            // hides it.
            OralEvaluationManager.setShowAvatar(it.baseCardMsg.message?.ext?.get("a:show_avator") == "1" )
        }

        if (it is SpokenEnglishTopicsCardEntity) {
            OralEvaluationManager.reset()
            viewModel.isCardRequested = false
            // A topics card with hasRestart set starts AgainDistributionTopics; otherwise,
            // including null content, it starts DistributionTopics.
            viewModel.startStep(
                messageId,
                if (it.content?.hasRestart == true) OralEvaluationStep.AgainDistributionTopics
                else OralEvaluationStep.DistributionTopics
            )
            it.baseCardMsg.cardExt?.let { ext -> viewModel.stateController.updateFromCardExt(ext) }
        }

        if (it is SpokenEnglishPreHeatCardEntity) {
            OralEvaluationManager.reset()
            viewModel.isCardRequested = false
            viewModel.startTopicsPreHeat(messageId)
            it.baseCardMsg.cardExt?.let { ext -> viewModel.stateController.updateFromCardExt(ext) }
        }

        if (it is SpokenEnglishCardItem) {
            viewModel.cancelCountDown()
            viewModel.lastCardMsg = it.baseCardMsg
            viewModel.startPracticing(messageId)
            it.baseCardMsg.cardExt?.let { ext -> viewModel.stateController.updateFromCardExt(ext) }
            TutorLogger.info("ORAL_EVALUATION_TAG", "handleOralItemMsg cardExt?.spokenEnglishMsgEnd=${it.baseCardMsg.cardExt?.spokenEnglishMsgEnd}")
            // Only the exact string "true" ends the practice. It marks the card as requested and
            // flags the manager to finish.
            if (it.baseCardMsg.cardExt?.spokenEnglishMsgEnd == "true") {
                viewModel.isCardRequested = true
                OralEvaluationManager.setNeedFinish(true)
                TutorLogger.error("ORAL_EVALUATION_TAG", "handleOralItemMsg isNeedFinishCurrentPractice is true")
            }
        }

        if (it is SystemMessageCard) {
            OralEvaluationManager.reset()
            // The event name is empty when the system text matches none of the start or end
            // patterns; the msgId falls back to 0 and the cycle id to an empty string.
            viewModel.tracker.trackItemShowWithId(toPracticeEventName(it.content?.text), it.content?.text ?: "", it.baseCardMsg.message?.msgId ?: 0, it.baseCardMsg.cardExt?.spokenEnglishCycleId ?: "")
        }

        if (it is RichTextCardItemEntity) {
            OralEvaluationManager.reset()
            viewModel.chatTracker.trackItemShow("user_message", it.baseCardMsg) { jsonObject ->
                jsonObject.put("msg_from", resolveActionType(it.content?.text))
                jsonObject.put("spoken_practice_type", OralEvaluationManager.getPracticeType())
                jsonObject.put("spoken_practice_id", OralEvaluationManager.getPracticeId())
                jsonObject.put("is_spoken_normal_end", if (OralEvaluationManager.isNormalEnd()) "1" else "0")
                jsonObject.put("practice_stage", OralEvaluationManager.getPracticeStage())
            }
            TutorLogger.info("ORAL_EVALUATION_TAG", "UserTextItemEntity text=${it.content?.text}")
            // Both topic choice texts hide the action bar, "准备好了" also calls handleGoReady, and
            // the countdown is cancelled for every user rich text card, whatever its text.
            when (it.content?.text) {
                "发音练习" -> {
                    viewModel.handleHideActionBarLogic()
                }
                "情景对话" -> {
                    viewModel.handleHideActionBarLogic()
                }
            }
            if (it.content?.text == "准备好了") {
                viewModel.handleGoReady()
            }
            viewModel.cancelCountDown()
        }

        if (it is UserComplexTextSpeechItemEntity) {
            // 记录的时间超过一分钟时，按当前时间重新计算时长
            if (OralEvaluationManager.getStartTime() > 60 * 1000L) {
                OralEvaluationManager.setDuration(System.currentTimeMillis() - OralEvaluationManager.getStartTime())
            }
            // Runs for every user speech card, whether or not the duration above was recomputed.
            viewModel.handleLayerFinishLogic()
        }

        if (it is RichTextItemEntity) {
            TutorLogger.error("ORAL_EVALUATION_TAG", "handleOralItemMsg cqc 合规卡片")
            viewModel.cancelCountDown()
            viewModel.handleCqcLogic()
        }

        // Blank, system and loading cards leave the session metadata below untouched.
        if (!(it is BlankCardEntity || it is SystemMessageCard || it is LoadingEntity)) {
            // A missing or zero id keeps the previously stored message id.
            it.baseCardMsg.message?.msgId?.takeIf { it != 0L }?.run {
                OralEvaluationManager.setMessageId(this.toString())
                TutorLogger.debug("ORAL_EVALUATION_TAG", "handleOralItemMsg messageId=${OralEvaluationManager.getMessageId()}")
            }
            // The speaking step is checked first, so it wins if both checks are true; when neither
            // is true, the practice type is cleared to an empty string.
            OralEvaluationManager.setPracticeType(if (viewModel.stateController.isSpeakingStep()) "发音练习" else if (viewModel.stateController.isTopicStep()) "情景对话" else "")
            // The stored cycle id changes only when d.b accepts the card's value; otherwise the
            // previous one is kept.
            if (d.b(it.baseCardMsg.cardExt?.spokenEnglishCycleId)) {
                OralEvaluationManager.setCycleId(it.baseCardMsg.cardExt?.spokenEnglishCycleId ?: "")
            }
            OralEvaluationManager.setStepName((viewModel.stateController.currentStep.stepName))
        }
    }

    /**
     * Maps a system message text to a tracking event name; null, empty or unmatched text gives an
     * empty string.
     */
    private fun toPracticeEventName(text: String?): String {
        if (text.isNullOrEmpty()) {
            return ""
        }
        // Branch order decides overlaps: text that contains both "开始" and "结束" counts as a start,
        // and text that names both practice kinds counts as pronunciation.
        val eventName = when {
            text.contains("发音") && text.contains("开始") -> {
                "start_pronounce_practice"
            }
            text.contains("发音") && text.contains("结束") -> {
                "end_pronounce_practice"
            }
            text.contains("情景") && text.contains("开始") -> {
                "start_situational_dialogue"
            }
            text.contains("情景") && text.contains("结束") -> {
                "end_situational_dialogue"
            }
            else -> ""
        }
        return eventName
    }

    /**
     * Classifies a user text for the msg_from tracking field by exact match on fixed option texts;
     * null or empty text gives an empty string.
     */
    fun resolveActionType(text: String?): String {
        if (text.isNullOrEmpty()) {
            return ""
        }
        return when (text) {
            "准备好了" -> {
                "forced_option"
            }
            "情景对话", "发音练习" -> {
                "distribute_card"
            }
            "去练发音练习", "去练情景练习" -> {
                "go_distribute_card"
            }
            else -> {
                // Free text typed during the ColdStart phase is tracked as "scroll_questions", and
                // in any other phase as "rob_question".
                if (viewModel.stateController.phase == OralEvaluationStep.ColdStart) {
                    "scroll_questions"
                } else {
                    "rob_question"
                }
            }
        }
    }
}
