/*
 * Turns a user's spoken reply card into stored pronunciation and grammar evaluation results, and
 * writes those results back onto the IM message. onUserEvaluationVoice caches per-reply data by
 * message UUID and calls updateSpeechCardInfo. updateSpeechCardInfo starts pronunciation scoring
 * from the recorded voice file and, for situational dialogue, a streamed grammar request. Each
 * result path rebuilds the card's judge JSON through spokenEnglishJudgeMap, so later updates
 * extend earlier ones, and then calls MessageSender.updateMessage. A countdown timer per UUID
 * provides a default pronunciation result when scoring does not finish in time. Most shared
 * progress sets and maps live in OralEvaluationManager, and work on them is serialized on the
 * class-object lock.
 */
package com.bytedance.edu.tutor.im.business.oralEvaluation.model

import android.os.CountDownTimer
import android.os.Handler
import android.os.Looper
import androidx.lifecycle.viewModelScope
import com.bytedance.edu.tutor.async.AsyncRunner
import com.bytedance.edu.tutor.gson.GsonFactory
import com.bytedance.edu.tutor.gson.JsonConverter
import com.bytedance.edu.tutor.im.business.oralEvaluation.util.ScoringHelper
import com.bytedance.edu.tutor.im.business.oralEvaluation.manager.OralEvaluationManager
import com.bytedance.edu.tutor.im.business.oralEvaluation.viewModel.OralEvaluationViewModel
import com.bytedance.edu.tutor.im.common.card.ext.grammarLevel
import com.bytedance.edu.tutor.im.common.card.ext.pronunciationScore
import com.bytedance.edu.tutor.im.common.card.ext.spokenEnglishCycleId
import com.bytedance.edu.tutor.im.common.card.ext.spokenEnglishTopicId
import com.bytedance.edu.tutor.im.common.card.ext.spokenEnglishType
import com.bytedance.edu.tutor.im.common.card.items.user.UserEvaluationGrammarResult
import com.bytedance.edu.tutor.im.common.card.items.user.UserEvaluationPronunciationResult
import com.bytedance.edu.tutor.im.common.card.items.user.UserEvaluationResult
import com.bytedance.edu.tutor.im.common.card.items.user.UserEvaluationWordInfo
import com.bytedance.edu.tutor.im.common.card.message.VoiceActionCardMsg
import com.bytedance.edu.tutor.im.common.util.addVersionCodeParam
import com.bytedance.edu.tutor.im.model.model.BaseCardMsg
import com.bytedance.edu.tutor.settings.TutorOralEvaluationSettings
import com.bytedance.edu.tutor.tools.AppContext
import com.bytedance.edu.tutor.utils.TutorLogger
import com.bytedance.im.core.history.MessageSender
import com.bytedance.ies.bullet.kit.resourceloader.utils.ResourceLoaderUtils
import com.bytedance.lynx.webview.util.DebugFlags
import com.bytedance.news.common.settings.SettingsManager
import com.renvenia.m.lib.middleware_oral_evaluation_api.OralEvaluationHelper
import com.renvenia.speech.lib.middleware_oral_evaluation_api.model.OralEvaluationResult
import com.edu.tutor.guix.stream.StreamStartType
import com.edu.tutor.guix.toast.ToastManager
import hippo.ai_tutor.api.kotlin.PronunciationEval
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/**
 * Works on the view model's shared maps and on OralEvaluationManager's process-wide maps, all
 * keyed by the card's message UUID, so two instances handling the same UUID see the same progress
 * state.
 */
class OralUserMessageModel(oralViewModel: OralEvaluationViewModel) :
    OralEvaluationBaseModel(oralViewModel) {

    /**
     * Set only by reset(); evaluation callbacks, preStartRecordJobSet and the countdown timer
     * check it and stop, so results arriving after teardown do not update messages.
     */
    var isDestroyed = false

    /**
     * Holds the latest serialized judge JSON for each UUID. Each update method reads it first and
     * falls back to the card content, so a grammar update made after a pronunciation update keeps
     * the pronunciation part rather than rebuilding from stale card text.
     */
    private val spokenEnglishJudgeMap = mutableMapOf<String, String>()

    /**
     * A Class object is a single instance in the process, so every OralUserMessageModel
     * synchronizes on the same monitor, not only on its own.
     */
    private val lock = OralUserMessageModel::class.java

    /**
     * 响应用户指定事件
     */
    fun onUserEvaluationVoice(event: VoiceActionCardMsg) {
        // The UUID is added once, even when the same card event arrives again.
        val uuidInfo = event.cardMsg.msgUUID()
        if (!viewModel.pendingUuids.contains(uuidInfo)) {
            viewModel.pendingUuids.add(uuidInfo)
        }
        val textAndVoiceContent = event.content
        TutorLogger.debug(
            "ORAL_EVALUATION_TAG",
            "UserEvaluationVoiceEvent text is ${textAndVoiceContent?.text}, isNeedShowResultDialog=${event.autoPlay}, isPronunciation=${event.loop}, isHistoryIm=${event.showAnswer}, uuid=$uuidInfo."
        )

        // autoPlay, loop and showAnswer carry the meanings shown in the log line above: show the
        // result dialog, pronunciation practice, and history message. The branches are checked in
        // that order, so autoPlay wins when more than one flag is set.
        if (event.autoPlay == true) {
            if (textAndVoiceContent?.text.isNullOrEmpty()) {
                TutorLogger.error(
                    "ORAL_EVALUATION_TAG",
                    "UserEvaluationVoiceEvent  textAndVoiceContent is null or spokenEnglishJudge is NullOrEmpty."
                )
            }
            // The text goes through getSuitableText, so a non-empty viewModel.sessionId replaces
            // it. Empty text is logged but still passed on as "".
            viewModel.notifyOralState(
                event,
                (textAndVoiceContent?.text ?: "").getSuitableText()
            )
        } else if (event.showAnswer == true) {//历史数据 不进行走评测流程
            TutorLogger.info(
                "ORAL_EVALUATION_TAG",
                "UserEvaluationVoiceEvent start Evaluation stop，event.isHistoryIm=${event.showAnswer} uuidInfo=${uuidInfo}."
            )
            // History messages are only registered in pendingUuids. No cache entry, evaluation or
            // timer is created for them.
            return
        } else {
            //用户回复数据，添加到mapCache中
            val imMessage = event.cardMsg.message
            // A missing message becomes 0L. This skips the userTextMap entry below, so
            // trackUserMessage later finds no message_id to report.
            val msgId = imMessage?.msgId ?: 0L
            TutorLogger.debug(
                "ORAL_EVALUATION_TAG",
                "UserEvaluationVoiceEvent msgId=${imMessage?.msgId.toString()} uuidInfo=${uuidInfo} ")
            // The first event seen for a UUID wins, and repeated events do not overwrite the
            // stored msgId.
            if (!viewModel.userTextMap.containsKey(uuidInfo) && msgId != 0L) {
                viewModel.userTextMap[uuidInfo] =
                    UserTextData(msgId.toString(), event)
                TutorLogger.debug(
                    "ORAL_EVALUATION_TAG",
                    "UserEvaluationVoiceEvent add msgId=${msgId}"
                )
            }
            // The reply data is built only once per UUID. Later updates set its pronunciationEval
            // field through handleAdjustGradeCardEvent or the timer fallback.
            if (!OralEvaluationManager.userReplyDataMap.containsKey(uuidInfo)
            ) {
                OralEvaluationManager.userReplyDataMap[uuidInfo] = UserReplyData().apply {
                    this.ext["a:spoken_english_type"] =
                        event.cardMsg.cardExt?.spokenEnglishType() ?: ""
                    this.ext["a:spoken_english_topic_id"] =
                        event.cardMsg.cardExt?.spokenEnglishTopicId() ?: ""
                    // The step value is a fixed string. updateGrammarLevelInfo,
                    // updateGrammarWholeInfo and updatePronunciationInfo write the same value.
                    this.ext["a:spoken_english_step"] = "4"
                    this.ext["a:grade"] = getGrade()
                    this.ext["a:spoken_english_cycle_id"] =
                        event.cardMsg.cardExt?.spokenEnglishCycleId() ?: ""
                    this.ext.addVersionCodeParam()
                    this.userInput = textAndVoiceContent?.text ?: ""
                    this.conId = viewModel.conversationId
                }
            }
            // Seeds the judge cache from the card only when no entry exists, so a result already
            // built by an update method is not replaced by the original card JSON.
            if (spokenEnglishJudgeMap[uuidInfo] == null) textAndVoiceContent?.spokenEnglishJudge?.apply {
                spokenEnglishJudgeMap[uuidInfo] = this
            }
            updateSpeechCardInfo(uuidInfo, event)
        }
    }

    /**
     * Records the event first, synchronously, so preStartRecordJobSet and the timer can find it.
     * The evaluation work then runs on Dispatchers.Default in viewModelScope.
     */
    private fun updateSpeechCardInfo(uuidInfo: String, event: VoiceActionCardMsg) {
        TutorLogger.debug(
            "ORAL_EVALUATION_TAG",
            "updateSpeechCardInfo  uuidInfo=$uuidInfo"
        )
        // This entry must exist before handleOralEvaluation runs. Without it, preStartRecordJobSet
        // neither completes the job nor starts a countdown.
        OralEvaluationManager.recordUserEventMap[uuidInfo] = event
        viewModel.viewModelScope.launch(Dispatchers.Default) {
            // The empty-UUID and empty-text checks run after the event has already been recorded.
            // Only evaluation is skipped.
            if (uuidInfo.isEmpty()) {
                TutorLogger.error(
                    "ORAL_EVALUATION_TAG",
                    "updateSpeechCardInfo  uuid is empty."
                )
                return@launch
            }
            if (event.content?.text.isNullOrEmpty()) {
                TutorLogger.error(
                    "ORAL_EVALUATION_TAG",
                    "updateSpeechCardInfo  textAndVoiceContent?.text is ${event.content?.text}."
                )
                return@launch
            }

            //1.开始发音评测
            handleOralEvaluation(uuidInfo, event)

            //若当前是发音练习，无需调用grammar接口
            if (event.loop == true) {
                TutorLogger.debug(
                    "ORAL_EVALUATION_TAG",
                    "updateSpeechCardInfo  no need Grammar Evaluation."
                )
                return@launch
            }

            TutorLogger.debug(
                "ORAL_EVALUATION_TAG",
                "updateSpeechCardInfo start Grammar Evaluation."
            )

            // The placeholder entry inserted below marks the request as started, so a second event
            // for the same UUID does not open a second grammar stream.
            if (OralEvaluationManager.grammarResultMap.containsKey(uuidInfo)) {
                TutorLogger.debug(
                    "ORAL_EVALUATION_TAG",
                    "updateSpeechCardInfo start Grammar Evaluation work done."
                )
                return@launch
            }
            OralEvaluationManager.grammarResultMap[uuidInfo] = GrammarSseResult()
            // For now this holds a start timestamp. requestGrammarEvaluation replaces it with the
            // elapsed time when the first valid level arrives, and trackUserMessage treats values
            // over 100000 as never converted.
            OralEvaluationManager.grammarLoadingTime = System.currentTimeMillis()
            val nowTime = System.currentTimeMillis()
            //2.更新语法评测结果
            requestGrammarEvaluation(uuidInfo, event, nowTime)
        }
    }

    /**
     * 请求获取语法评测结果
     */
    fun requestGrammarEvaluation(
        uuidInfo: String,
        event: VoiceActionCardMsg,
        startTime: Long
    ) {
        // The user's spoken text is sent as the question for the grammar judgement. The stream
        // callback below may run many times per request.
        val question = event.content?.text ?: ""
        viewModel.sessionState.getSpokenEnglishGrammarJudgmentSync(
            uuidInfo,
            question,
            event.cardMsg,
            viewModel.conversation?.conversationId ?: ""
        ) { type, state, dataEntity ->
            TutorLogger.debug(
                "ORAL_EVALUATION_TAG",
                "updateSpeechCardInfo Grammar uuidInfo=$uuidInfo type=$type state=$state dataEntity=$dataEntity isDisabled=${viewModel.isCleared}"
            )
            // Once the view model is cleared, every stream event is ignored, including END, so no
            // message update or tracking happens.
            if (viewModel.isCleared) return@getSpokenEnglishGrammarJudgmentSync
            //接口返回回调
            val grammarBean = OralEvaluationManager.grammarResultMap[uuidInfo] ?: GrammarSseResult()
            //缓存当前评测结果
            OralEvaluationManager.grammarResultMap[uuidInfo] = grammarBean
            // Reuses the bean that updateSpeechCardInfo inserted, or creates and stores one when
            // the request was started some other way.
            AsyncRunner.safeRun(job = {
                when (type) {
                    StreamStartType.START -> {
                        // START with state true marks the stream as unfinished. A failed START
                        // (state false) marks it finished and shows the no-suggestion text.
                        grammarBean.finishState = !state
                        if (state) {
                            // A single callback can carry a level and a segment together, so the
                            // three checks below are independent ifs, not a when.
                            dataEntity?.run {
                                //获取等级分段，只处理一个等级标签
                                if (dataEntity.level.isValidLevel() && grammarBean.level == null) {
                                    grammarBean.level = dataEntity.level
                                    // Turns the start timestamp into elapsed milliseconds, once.
                                    // For example, a start at 1000 and a level at 4200 gives 3200.
                                    OralEvaluationManager.grammarLoadingTime =
                                        System.currentTimeMillis() - OralEvaluationManager.grammarLoadingTime
                                    OralEvaluationManager.grammarLevel = dataEntity.level
                                    // The level is written to the message as soon as it is known,
                                    // before the judgement and example text finish streaming.
                                    updateGrammarLevelInfo(uuidInfo, event, dataEntity.level)
                                    if (DebugFlags.isDebuggable(AppContext.getContext())) {
                                        ToastManager.show("语法等级完成->${
                                            ScoringHelper.getScoreLabel(
                                                dataEntity.level
                                            )
                                        }")
                                    }
                                }
                                // Type 1 chunks are judgement text and type 2 chunks are example
                                // text. Each chunk is appended to its running total, stored as the
                                // latest segment, and posted to observers with isFinish false.
                                if (dataEntity.type == 1) {
                                    grammarBean.stage = dataEntity.type
                                    // A null total starts from "", so the first chunk "Good"
                                    // followed by " job" gives judgmentTotal "Good job".
                                    grammarBean.judgmentTotal = (grammarBean.judgmentTotal ?: "") + dataEntity.judgment
                                    grammarBean.judgmentSegment = dataEntity.judgment
                                    grammarBean.callback.postValue(
                                        GrammarSseSegment(
                                            dataEntity.judgment,
                                            dataEntity.type,
                                            false
                                        )
                                    )
                                }
                                if (dataEntity.type == 2) {
                                    grammarBean.stage = dataEntity.type
                                    grammarBean.exampleTotal = (grammarBean.exampleTotal ?: "") + dataEntity.example
                                    grammarBean.exampleSegment = dataEntity.example
                                    grammarBean.callback.postValue(
                                        GrammarSseSegment(
                                            dataEntity.example,
                                            dataEntity.type,
                                            false
                                        )
                                    )
                                }
                            }
                        } else {
                            TutorLogger.error(
                                "ORAL_EVALUATION_TAG",
                                "grammar stream 结束，非正常结束，疑似cqc问题"
                            )
                            grammarBean.setGrammarNoSuggestion()
                        }
                    }
                    StreamStartType.END -> {
                        // The duration is measured from the startTime passed in by
                        // updateSpeechCardInfo. It is reported for both normal and failed endings.
                        viewModel.tracker.reportGrammarDuration(System.currentTimeMillis() - startTime)
                        grammarBean.finishState = true
                        if (state) {
                            // An empty segment with type -1 and isFinish true only tells observers
                            // that streaming is over. It adds no text.
                            grammarBean.callback.postValue(
                                GrammarSseSegment(
                                    "",
                                    -1,
                                    isFinish = true
                                )
                            )
                        } else {
                            TutorLogger.error(
                                "ORAL_EVALUATION_TAG",
                                "grammar stream 结束，非正常结束，可能接口超时 or 程序异常"
                            )
                            grammarBean.setGrammarNoSuggestion()
                        }
                        // The full text is always written to the message at END. A stream that
                        // never produced a valid level is written with level 2.
                        updateGrammarWholeInfo(
                            uuidInfo, event, grammarBean, grammarBean.level ?: 2
                        )
                    }
                    else -> {}
                }
            }, exception = {
                grammarBean.finishState = true
                TutorLogger.error(
                    "ORAL_EVALUATION_TAG",
                    "updateSpeechCardInfo getSpokenEnglishGrammarJudgmentSync uuidInfo=$uuidInfo error:${it.message}"
                )
            })
        }
    }

    /**
     * Replaces any streamed judgement with fixed placeholder text, posts it as a finished type-1
     * segment, and leaves exampleTotal unchanged.
     */
    fun GrammarSseResult.setGrammarNoSuggestion() {
        this.stage = 1
        this.judgmentTotal = "暂无建议"
        this.judgmentSegment = "暂无建议"
        this.callback.postValue(
            GrammarSseSegment(
                "暂无建议",
                type = 1,
                isFinish = true
            )
        )
    }

    /**
     * Writes only the grammar level onto the message while grammar text is still streaming.
     * updateGrammarWholeInfo later writes the full judgement and examples.
     */
    fun updateGrammarLevelInfo(uuidInfo: String, event: VoiceActionCardMsg, level: Int) {
        TutorLogger.info(
            "ORAL_EVALUATION_TAG",
            "updateGrammarLevelInfo  level is $level."
        )
        val ext: MutableMap<String, String> = mutableMapOf()
        // These card fields are rebuilt from the event on every update and then merged over the
        // message's existing ext. New keys overwrite old ones with the same name.
        ext["a:biz_param"] = viewModel.bizParams?.let { JsonConverter.toJson(it) } ?: ""
        ext["a:spoken_english_type"] = event.cardMsg.cardExt?.spokenEnglishType() ?: ""
        ext["a:spoken_english_topic_id"] = event.cardMsg.cardExt?.spokenEnglishTopicId() ?: ""
        ext["a:spoken_english_step"] = "4"

        // The pronunciation score comes from the in-memory result if there is one, otherwise from
        // the card ext. When neither exists, the score key is left out rather than written empty.
        var scoreStr = OralEvaluationManager.pronunciationResultMap[uuidInfo]?.totalScore?.toString()
        TutorLogger.debug(
            "ORAL_EVALUATION_TAG",
            "updateGrammarLevelInfo  tempTotalScoreStr 缓存的Score=$scoreStr"
        )
        if (scoreStr == null) {
            scoreStr = event.cardMsg.cardExt?.pronunciationScore()
            TutorLogger.debug(
                "ORAL_EVALUATION_TAG",
                "updateGrammarLevelInfo  tempTotalScoreStr ext的Score=$scoreStr"
            )
            if (scoreStr == null) scoreStr = ""
        }
        TutorLogger.debug(
            "ORAL_EVALUATION_TAG",
            "updateGrammarLevelInfo  tempTotalScoreStr=$scoreStr"
        )

        if (scoreStr?.isNotEmpty() == true) ext["a:spoken_english_pronunciation_score"] =
            scoreStr
        ext["a:spoken_english_grammar_score"] = level.toString()
        ext["a:grade"] = getGrade()
        ext["a:spoken_english_cycle_id"] = event.cardMsg.cardExt?.spokenEnglishCycleId() ?: ""
        ext.addVersionCodeParam()


        //更新发音/语法数据
        var tempSpokenEnglishJudge = spokenEnglishJudgeMap[uuidInfo]
        if (tempSpokenEnglishJudge.isNullOrEmpty()) {
            tempSpokenEnglishJudge = event.content?.spokenEnglishJudge
        }
        TutorLogger.info(
            "ORAL_EVALUATION_TAG",
            "updateGrammarLevelInfo tempSpokenEnglishJudge is $tempSpokenEnglishJudge."
        )

        val userEvaluationResult =
            if (tempSpokenEnglishJudge.isNullOrEmpty() || tempSpokenEnglishJudge == "{}") {
                UserEvaluationResult()
            } else tempSpokenEnglishJudge.run {
                GsonFactory.getGson().fromJson(
                    this, UserEvaluationResult::class.java
                ) ?: UserEvaluationResult()// 将JSON数据字符串解析为UserEvaluationResult对象
            }
        // An existing grammar entry keeps its other fields, such as streamed text, and only gets
        // its label and level replaced.
        val grammarResult = userEvaluationResult.grammar
            ?: UserEvaluationGrammarResult(ScoringHelper.getScoreLabel(level), level)
        grammarResult.apply {
            result = ScoringHelper.getScoreLabel(level)
            resultInt = level
        }
        userEvaluationResult.grammar = grammarResult
        val newResult = JsonConverter.toJson(userEvaluationResult)
        // Caches the result before sending, so the next update builds on this version even if the
        // message update has not been applied yet.
        spokenEnglishJudgeMap[uuidInfo] = newResult
        //本地先存储这部分数据
        TutorLogger.info(
            "ORAL_EVALUATION_TAG",
            "updateGrammarLevelInfo 更新后 newResult is $newResult."
        )

        val textAndVoice = event.content?.copy(
            text = event.content?.text ?: "",
            voiceVid = OralEvaluationManager.voiceVidMap[uuidInfo] ?: (event.content?.voiceVid
                ?: ""),
            spokenEnglishJudge = newResult
        )

        val content = JsonConverter.toJson(textAndVoice)
        // When the message has no ext, only the freshly built map is sent.
        val newExt = event.cardMsg.message?.ext?.toMutableMap()?.apply { this.putAll(ext) } ?: ext
        MessageSender.updateMessage(
            event.cardMsg.msgUUID(),
            viewModel.cardConverter.toCardContent(event.cardMsg, content),
            newExt,
            null
        )
    }

    /**
     * In pronunciation practice the reference text may be replaced by the session id through
     * getSuitableText. Situational dialogue keeps the recognized text.
     */
    fun String.chooseText(isPronunciation: Boolean): String {
        return if (isPronunciation) getSuitableText() else this
    }

    /**
     * 开始走发音评测流程
     */
    fun handleOralEvaluation(uuidInfo: String, event: VoiceActionCardMsg) {
        // The lock makes the check-then-add on pronunciationEvaluatedSet atomic across threads.
        // preStartRecordJobSet takes the same monitor again from inside, which is allowed because
        // JVM monitors are reentrant.
        synchronized(lock) {
            TutorLogger.info("ORAL_EVALUATION_TAG", "handleOralEvaluation--")
            // Runs the readiness check first, so a result or voice file that arrived earlier can
            // complete the job or start its timeout before scoring is even requested.
            if (!OralEvaluationManager.finishedJobSet.contains(uuidInfo) && OralEvaluationManager.recordUserEventMap[uuidInfo] != null) {
                TutorLogger.info(
                    "ORAL_EVALUATION_TAG",
                    "handleOralEvaluation--start preStartRecordJobSet"
                )
                preStartRecordJobSet(uuidInfo)
            }
            TutorLogger.info(
                "ORAL_EVALUATION_TAG",
                "handleOralEvaluation  发音评测是否完成：${OralEvaluationManager.pronunciationEvaluatedSet.contains(uuidInfo)}  发音文件是否存在：${OralEvaluationManager.voiceFileMap[uuidInfo]}"
            )
            // 已有发音录音文件，但是没有进行发音评测
            val voiceFilePath = OralEvaluationManager.voiceFileMap[uuidInfo]
            // Scoring needs the recorded file path. Without it, this call only does the readiness
            // check above.
            if (voiceFilePath.isNullOrEmpty()) return
            if (OralEvaluationManager.pronunciationEvaluatedSet.contains(uuidInfo)) return
            // The UUID is marked before scoring starts, so a second event for the same UUID cannot
            // start a second scoring run.
            OralEvaluationManager.pronunciationEvaluatedSet.add(uuidInfo)
            val voiceFilePathStr = voiceFilePath as String
            val beginTime = System.currentTimeMillis()
            // Like grammarLoadingTime, this holds a start timestamp until
            // handleAdjustGradeCardEvent converts it to elapsed time.
            OralEvaluationManager.scoreLoadingTime = beginTime
            val uuidInfoStr =
                if (event.loop == true) "发音练习评测" else "情景对话评测"
            TutorLogger.info(
                "ORAL_EVALUATION_TAG",
                "handleOralEvaluation  ${uuidInfoStr} uuidInfo=${uuidInfo} event.textAndVoiceContent?.text=${event.content?.text}"
            )
            val audioText = event.content?.text ?: ""
            TutorLogger.debug("ORAL_EVALUATION_TAG", "handleOralEvaluation  含英文字符")
            OralEvaluationHelper.evaluatePronunciationByFile(
                uuidInfoStr,
                uuidInfo,
                voiceFilePathStr,
                audioText.chooseText(event.loop == true),
                getEvaluationTimeout(event.loop == true),
                isNeedTransform = (event.loop != true),
                { result, isValid, utag, uuid ->
                    TutorLogger.info(
                        "ORAL_EVALUATION_TAG",
                        "handleOralEvaluation--$utag  $uuid  result=$result isDestroy=$isDestroyed"
                    )
                    if (isDestroyed) return@evaluatePronunciationByFile
                    // The first callback delivers a result, even one flagged invalid. It stores
                    // the score and re-runs the readiness check. An invalid result is additionally
                    // reported as micro_overtime.
                    this.handleAdjustGradeCardEvent(result, uuid)
                    if (!isValid) {
                        viewModel.tracker.reportMicroEvent("micro_overtime")
                    }
                }, { result, isTimeout, isValid, utag ->
                    TutorLogger.info(
                        "ORAL_EVALUATION_TAG",
                        "handleOralEvaluation--$utag 真实的回调返回 isDestroy=$isDestroyed"
                    )
                    if (isDestroyed) return@evaluatePronunciationByFile
                    // The second callback only reports failures. Valid results were already
                    // handled by the first callback, and a score is attached only when isTimeout
                    // is true.
                    if (isValid) return@evaluatePronunciationByFile
                    viewModel.tracker.reportMicroEvent(
                        if (isTimeout) "micro_normal_return" else "micro_error",
                        System.currentTimeMillis() - beginTime,
                        if (isTimeout) result.totalScore else null
                    )
                })
        }
    }

    /**
     * Returns the configured timeout, or 7 for pronunciation practice and 15 for situational
     * dialogue when settings are missing. preStartRecordJobSet adds 2 or 3 to these same settings
     * and treats the result as seconds.
     */
    private fun getEvaluationTimeout(isPronunciation: Boolean): Int {
        val excellentLevelSettings = SettingsManager
            .obtain(TutorOralEvaluationSettings::class.java).settingsData
        return if (isPronunciation) excellentLevelSettings?.pronounceEvaluationTimeout
            ?: 7
        else excellentLevelSettings?.situationalEvaluationTimeout
            ?: 15
    }

    /**
     * Called at stream END with the accumulated grammar text. It writes the text into the judge
     * JSON and message, then sends the user_message tracking event.
     */
    fun updateGrammarWholeInfo(
        uuidInfo: String,
        event: VoiceActionCardMsg,
        grammarBean: GrammarSseResult,
        level: Int
    ) {
        TutorLogger.debug(
            "ORAL_EVALUATION_TAG",
            "updateGrammarWholeInfo  evaluateGrammar=${grammarBean.judgmentTotal} referenceResources=${grammarBean.exampleTotal} level=$level"
        )

        //更新发音/语法数据
        var tempSpokenEnglishJudge = spokenEnglishJudgeMap[uuidInfo]
        if (tempSpokenEnglishJudge.isNullOrEmpty()) {
            tempSpokenEnglishJudge = event.content?.spokenEnglishJudge
        }
        TutorLogger.info(
            "ORAL_EVALUATION_TAG",
            "updateGrammarWholeInfo  tempSpokenEnglishJudge is $tempSpokenEnglishJudge."
        )

        val userEvaluationResult =
            if (tempSpokenEnglishJudge.isNullOrEmpty() || tempSpokenEnglishJudge == "{}") {
                UserEvaluationResult()
            } else tempSpokenEnglishJudge.run {
                GsonFactory.getGson().fromJson(
                    this, UserEvaluationResult::class.java
                ) ?: UserEvaluationResult()// 将JSON数据字符串解析为UserEvaluationResult对象
            }
        // A missing grammar entry means the early level update never reached this result. One is
        // built from the level passed in, which may be the fallback 2.
        if (userEvaluationResult.grammar == null) {
            TutorLogger.error(
                "ORAL_EVALUATION_TAG",
                "updateGrammarWholeInfo  userEvaluationResult.grammar is null."
            )
            userEvaluationResult.grammar =
                UserEvaluationGrammarResult(ScoringHelper.getScoreLabel(level), level)
        }
        userEvaluationResult.grammar?.apply {
            // Both totals may still be null, for example when no chunk of that type arrived. The
            // null values are copied into the result as they are.
            evaluateGrammar = grammarBean.judgmentTotal
            referenceResources = grammarBean.exampleTotal
        }
        val ext: MutableMap<String, String> = mutableMapOf()
        ext["a:biz_param"] = viewModel.bizParams?.let { JsonConverter.toJson(it) } ?: ""
        ext["a:spoken_english_type"] = event.cardMsg.cardExt?.spokenEnglishType() ?: ""
        ext["a:spoken_english_topic_id"] = event.cardMsg.cardExt?.spokenEnglishTopicId() ?: ""
        ext["a:spoken_english_step"] = "4"

        // The score and ext handling repeat updateGrammarLevelInfo. Only the judge JSON differs,
        // because it also carries the full judgement and example text.
        var scoreStr = OralEvaluationManager.pronunciationResultMap[uuidInfo]?.totalScore?.toString()
        TutorLogger.debug(
            "ORAL_EVALUATION_TAG",
            "updateGrammarWholeInfo  tempTotalScoreStr 缓存的Score=$scoreStr"
        )
        if (scoreStr == null) {
            scoreStr = event.cardMsg.cardExt?.pronunciationScore()
            TutorLogger.debug(
                "ORAL_EVALUATION_TAG",
                "updateGrammarWholeInfo  tempTotalScoreStr ext的Score=$scoreStr"
            )
            if (scoreStr == null) scoreStr = ""
        }
        TutorLogger.debug(
            "ORAL_EVALUATION_TAG",
            "updateGrammarWholeInfo  tempTotalScoreStr=$scoreStr"
        )

        if (scoreStr?.isNotEmpty() == true) ext["a:spoken_english_pronunciation_score"] =
            scoreStr
        ext["a:spoken_english_grammar_score"] = level.toString()
        ext["a:grade"] = getGrade()
        ext["a:spoken_english_cycle_id"] = event.cardMsg.cardExt?.spokenEnglishCycleId() ?: ""
        ext.addVersionCodeParam()

        val newResult = JsonConverter.toJson(userEvaluationResult)
        spokenEnglishJudgeMap[uuidInfo] = newResult
        //本地先存储这部分数据
        TutorLogger.info(
            "ORAL_EVALUATION_TAG",
            "updateGrammarWholeInfo 更新后 newResult is $newResult."
        )
        val textAndVoice = event.content?.copy(
            text = event.content?.text ?: "",
            voiceVid = OralEvaluationManager.voiceVidMap[uuidInfo] ?: (event.content?.voiceVid ?: ""),
            spokenEnglishJudge = newResult
        )
        val content = JsonConverter.toJson(textAndVoice)
        val newExt = event.cardMsg.message?.ext?.toMutableMap()?.apply { this.putAll(ext) }
            ?: ext
        MessageSender.updateMessage(
            event.cardMsg.msgUUID(),
            viewModel.cardConverter.toCardContent(
                event.cardMsg,
                content
            ),
            newExt,
            null
        )
        //发送用户埋点记录
        trackUserMessage(event.cardMsg, event.loop == true)
    }

    /**
     * Declared inner, yet it also takes the model explicitly and does all its work through that
     * reference. It ticks every second only to log.
     */
    inner class ReplyCountDownTimer(
        private val uuid: String, private val event: VoiceActionCardMsg?, private val model: OralUserMessageModel, millis: Long
    ) : CountDownTimer(millis, 1000L) {
        override fun onTick(millisUntilFinished: Long) {
            TutorLogger.info(
                "ORAL_EVALUATION_TAG",
                "preStartRecordJobSet requestReply 倒计时中...." + millisUntilFinished
            )
        }

        override fun onFinish() {
            TutorLogger.info("ORAL_EVALUATION_TAG", "preStartRecordJobSet requestReply 倒计时结束")
            // The timer keeps running after reset(), so the destroyed flag is checked here at the
            // end.
            if (model.isDestroyed) return
            if (null == event) {
                TutorLogger.info(
                    "ORAL_EVALUATION_TAG", "preStartRecordJobSet requestReply 倒计时结束, event is null")
                return
            }
            // Does nothing if preStartRecordJobSet already completed the job. This also covers a
            // timer that fires after its cancellation was missed.
            if (!OralEvaluationManager.finishedJobSet.contains(uuid)) {
                TutorLogger.info(
                    "ORAL_EVALUATION_TAG", "preStartRecordJobSet 倒计时结束，仍未结束 uuid:$uuid")
                // Marks the job finished before updating, so a pronunciation result that arrives
                // later cannot write a second update through preStartRecordJobSet.
                OralEvaluationManager.finishedJobSet.add(uuid)
                //默认构建一个兜底
                val isPronunciationPractice = event.loop == true
                val audioText = event.content?.text ?: ""
                val defaultResult = OralEvaluationManager.createDefaultResult(isPronunciationPractice,
                    audioText.chooseText(isPronunciationPractice))
                // A real score that arrived without the voice id still wins over the default. Only
                // a missing result uses the default.
                val finalResult = OralEvaluationManager.pronunciationResultMap[uuid] ?: defaultResult
                model.updatePronunciationInfo(uuid, event, finalResult,
                    OralEvaluationManager.voiceVidMap[uuid])
                if (OralEvaluationManager.pronunciationResultMap[uuid] == null) {
                    TutorLogger.info("ORAL_EVALUATION_TAG", "preStartRecordJobSet 倒计时结束，没有发音结果")
                    // The default scores are copied into the reply data only when no real result
                    // exists. Otherwise handleAdjustGradeCardEvent has already filled it.
                    OralEvaluationManager.userReplyDataMap[uuid]?.apply {
                        this.pronunciationEval =
                            PronunciationEval(defaultResult.totalScore, defaultResult.accuracyScore,
                                defaultResult.completeScore, defaultResult.fluencyScore, 0)
                    }
                }
                // The follow-up is scheduled on timeout too, so the conversation moves on even
                // without a score.
                model.scheduleOralEvaluation(event, uuid)
            }
        }
    }

    /**
     * Completes a UUID's pronunciation step once its voice id, recorded event and result are all
     * present. Otherwise it starts a single timeout countdown. It is called on each incoming piece
     * and does nothing before cold start.
     */
    private fun preStartRecordJobSet(uuid: String) {
        TutorLogger.info("ORAL_EVALUATION_TAG", "---preStartRecordJobSet---isDestroy=$isDestroyed")
        if (isDestroyed) return
        synchronized(lock) {
            TutorLogger.info("ORAL_EVALUATION_TAG",
                "---preStartRecordJobSet---$uuid")
            // Nothing happens until the view model reports a cold start. Calls made earlier are
            // neither completed nor timed, and a later call must repeat the check.
            if (viewModel.isColdStarted) {
                //发音结果和用户事件都准备好了，立马更新发音信息
                if (ResourceLoaderUtils.isNotEmpty(OralEvaluationManager.voiceVidMap[uuid]) &&
                    OralEvaluationManager.recordUserEventMap[uuid] != null &&
                    OralEvaluationManager.pronunciationResultMap[uuid] != null && !OralEvaluationManager.finishedJobSet.contains(
                        uuid
                    )
                ) {
                    // Marking finished inside the lock means the timer's onFinish and later calls
                    // skip this UUID.
                    OralEvaluationManager.finishedJobSet.add(uuid)
                    TutorLogger.info("ORAL_EVALUATION_TAG",
                        "---preStartRecordJobSet--ready 准备更新")
                    val uevent = OralEvaluationManager.recordUserEventMap[uuid] as VoiceActionCardMsg
                    val uResult = OralEvaluationManager.pronunciationResultMap[uuid] as OralEvaluationResult
                    updatePronunciationInfo(uuid, uevent, uResult, OralEvaluationManager.voiceVidMap[uuid])
                    // Scheduling runs inside safeRun, so an exception there is logged rather than
                    // propagated while the lock is held.
                    AsyncRunner.safeRun({ this@OralUserMessageModel.scheduleOralEvaluation(OralEvaluationManager.recordUserEventMap[uuid], uuid) }
                        , exception = { TutorLogger.error("ORAL_EVALUATION_TAG",
                                "preStartRecordJobSet delayRequestReply error ${it.message}")
                    })
                    cancelCountDownTimer(uuid)
                }
                // After the ready branch has run, the job is finished, so this check fails and the
                // else branch cancels the timer again, which changes nothing.
                if (!OralEvaluationManager.finishedJobSet.contains(uuid) &&
                    OralEvaluationManager.recordUserEventMap[uuid] != null &&
                    !OralEvaluationManager.countDownJobSet.contains(uuid)) { //开启定时器timeout限制，射后不理
                    // Added to countDownJobSet synchronously, so a repeated call does not start a
                    // second timer while the coroutine below is still pending.
                    OralEvaluationManager.countDownJobSet.add(uuid) //开启定时任务
                    TutorLogger.info("ORAL_EVALUATION_TAG",
                        "preStartRecordJobSet--no ready, start count down")
                    val event = AsyncRunner.safeRunWithResult(
                        { OralEvaluationManager.recordUserEventMap[uuid] },
                        exception = { TutorLogger.error("ORAL_EVALUATION_TAG",
                                "preStartRecordJobSet recordUserEventMap error ${it.message}")
                            null
                        })
                    if (null == event) {
                        TutorLogger.info("ORAL_EVALUATION_TAG",
                                "preStartRecordJobSet recordUserEventMap, event is null")
                        return
                    }
                    // Total wait is the evaluation timeout plus a margin. With default settings
                    // that is 7 + 2 = 9 seconds for pronunciation practice and 15 + 3 = 18 seconds
                    // for situational dialogue.
                    val totalTimeout = if (event.loop == true)
                        (SettingsManager.obtain(TutorOralEvaluationSettings::class.java).settingsData?.pronounceEvaluationTimeout
                                ?: 7) + 2 else
                        (SettingsManager.obtain(TutorOralEvaluationSettings::class.java).settingsData?.situationalEvaluationTimeout
                                ?: 15) + 3

                    // The timer is built on the main thread, so its onTick and onFinish callbacks
                    // run there. The map entry is stored only when this coroutine runs, after the
                    // lock has been released.
                    GlobalScope.launch(Dispatchers.Main) {
                        val countDownTimer =
                            ReplyCountDownTimer(uuid,
                                event,
                                this@OralUserMessageModel,
                                totalTimeout * 1000L).apply { start() }
                        OralEvaluationManager.countDownTimerMap[uuid] = countDownTimer
                    }
                } else {
                    TutorLogger.info("ORAL_EVALUATION_TAG",
                        "preStartRecordJobSet other，已经完成 or 开启倒计时")
                    if (OralEvaluationManager.finishedJobSet.contains(uuid)) {
                        TutorLogger.info(
                            "ORAL_EVALUATION_TAG",
                            "preStartRecordJobSet 取消倒计时"
                        )
                        cancelCountDownTimer(uuid)
                    }
                }
            } else {
                TutorLogger.info("ORAL_EVALUATION_TAG", "---preStartRecordJobSet- 不ok--$uuid")
            }
        }
    }

    /**
     * Removing the UUID from countDownJobSet lets a later preStartRecordJobSet call start a new
     * countdown for it if the job is still unfinished.
     */
    private fun cancelCountDownTimer(uuid: String) {
        OralEvaluationManager.countDownTimerMap[uuid]?.apply { cancel() }
        OralEvaluationManager.countDownTimerMap[uuid] = null
        OralEvaluationManager.countDownJobSet.remove(uuid)
    }

    /**
     * Returns viewModel.sessionId instead of the receiver whenever sessionId is non-empty. The
     * receiver text is used only when sessionId is empty.
     */
    private fun String.getSuitableText(): String {
        TutorLogger.debug(
            "ORAL_EVALUATION_TAG",
            "getSuitableText pronunciationScriptText=${viewModel.sessionId}  currentText=${this}"
        )
        return if (viewModel.sessionId.isNotEmpty()) viewModel.sessionId else this
    }


    /**
     * Runs from the first scoring callback. It converts scoreLoadingTime from a start timestamp to
     * elapsed milliseconds, stores the result, and then runs the readiness check, which may
     * complete the job right away.
     */
    fun handleAdjustGradeCardEvent(result: OralEvaluationResult, uuid: String) {
        OralEvaluationManager.scoreLoadingTime = System.currentTimeMillis() - OralEvaluationManager.scoreLoadingTime
        // spokenScore keeps only the most recent score, across all UUIDs.
        OralEvaluationManager.spokenScore = result.totalScore
        OralEvaluationManager.pronunciationResultMap[uuid] = result
        OralEvaluationManager.userReplyDataMap[uuid]?.apply {
            this.pronunciationEval = PronunciationEval(result.totalScore,
                result.accuracyScore, result.completeScore, result.fluencyScore, 0)
        }
        preStartRecordJobSet(uuid)
    }

    /**
     * Writes the pronunciation scores, word errors and voice duration into the judge JSON and the
     * message. The vid argument, when present, becomes the card's voice id.
     */
    fun updatePronunciationInfo(uuidInfo: String,
        event: VoiceActionCardMsg, result: OralEvaluationResult, vid: String?) {
        TutorLogger.debug(
            "ORAL_EVALUATION_TAG",
            "updatePronunciationInfo isPronunciationPractice=${event.loop} uuidInfo=$uuidInfo vid=$vid result=$result"
        )
        val ext: MutableMap<String, String> = mutableMapOf()
        ext["a:biz_param"] = viewModel.bizParams?.let { JsonConverter.toJson(it) } ?: ""
        ext["a:spoken_english_type"] = event.cardMsg.cardExt?.spokenEnglishType() ?: ""
        ext["a:spoken_english_topic_id"] = event.cardMsg.cardExt?.spokenEnglishTopicId() ?: ""
        ext["a:spoken_english_step"] = "4"
        ext["a:spoken_english_pronunciation_score"] = result.totalScore.toString()
        // For situational dialogue the grammar level is included when known, either from the
        // in-memory bean or from the card ext. Pronunciation practice never gets a grammar score
        // key.
        if (event.loop != true) {
            var levelStr = OralEvaluationManager.grammarResultMap[uuidInfo]?.level?.toString()
            TutorLogger.debug(
                "ORAL_EVALUATION_TAG",
                "updatePronunciationInfo  tempLevelStr 缓存的level=$levelStr"
            )
            if (levelStr == null) {
                levelStr = event.cardMsg.cardExt?.grammarLevel()
                TutorLogger.debug(
                    "ORAL_EVALUATION_TAG",
                    "updatePronunciationInfo  tempLevelStr ext的level=$levelStr"
                )
                if (levelStr == null) levelStr = ""
            }
            TutorLogger.debug(
                "ORAL_EVALUATION_TAG",
                "updatePronunciationInfo  tempLevelStr=$levelStr"
            )
            if (levelStr?.isNotEmpty() == true) ext["a:spoken_english_grammar_score"] =
                levelStr
        }
        ext["a:grade"] = getGrade()
        ext["a:spoken_english_cycle_id"] = event.cardMsg.cardExt?.spokenEnglishCycleId() ?: ""
        ext.addVersionCodeParam()

        //更新发音/语法数据
        var tempSpokenEnglishJudge = spokenEnglishJudgeMap[uuidInfo]
        if (tempSpokenEnglishJudge.isNullOrEmpty()) {
            tempSpokenEnglishJudge = event.content?.spokenEnglishJudge
        }
        TutorLogger.info(
            "ORAL_EVALUATION_TAG",
            "updatePronunciationInfo tempSpokenEnglishJudge is $tempSpokenEnglishJudge."
        )

        val userEvaluationResult =
            if (tempSpokenEnglishJudge.isNullOrEmpty() || tempSpokenEnglishJudge == "{}") {
                UserEvaluationResult()
            } else tempSpokenEnglishJudge.run {
                GsonFactory.getGson().fromJson(
                    this, UserEvaluationResult::class.java
                ) ?: UserEvaluationResult()// 将JSON数据字符串解析为UserEvaluationResult对象
            }
        // Keeps only each word's text and error from the scoring result.
        val words = mutableListOf<UserEvaluationWordInfo>().also {
            result.words.forEach { word ->
                it.add(
                    UserEvaluationWordInfo(
                        word = word.word, error = word.error
                    )
                )
            }
        }
        // The pronunciation part is replaced as a whole, while grammar data read from the cached
        // JSON is kept. The last positional argument records whether this was pronunciation
        // practice.
        userEvaluationResult.pronunciation = UserEvaluationPronunciationResult(
        totalScore = result.totalScore, accuracyScore = result.accuracyScore,
        fluencyScore = result.fluencyScore, completeScore = result.completeScore,
        pronunciationError = result.pronunciationError, words = words.toMutableList(),
        event.loop == true)
        // voiceDuration is a single shared value in OralEvaluationManager, not a per-UUID value.
        // The result gets whatever was last stored there.
        userEvaluationResult.voiceTime = OralEvaluationManager.voiceDuration
        TutorLogger.info(
            "ORAL_EVALUATION_TAG",
            "updatePronunciationInfo voiceTime=${OralEvaluationManager.voiceDuration}."
        )
        val newResult = JsonConverter.toJson(userEvaluationResult)
        spokenEnglishJudgeMap[uuidInfo] = newResult
        //本地先存储这部分数据
        TutorLogger.info(
            "ORAL_EVALUATION_TAG",
            "updatePronunciationInfo 更新后 newResult is $newResult."
        )
        val textAndVoice = event.content?.copy(
            text = event.content?.text ?: "",
            voiceVid = vid ?: (event.content?.voiceVid ?: ""),
            spokenEnglishJudge = newResult
        )
        val content = JsonConverter.toJson(textAndVoice)
        val newExt = event.cardMsg.message?.ext?.toMutableMap()?.apply { this.putAll(ext) }
            ?: ext
        MessageSender.updateMessage(
            event.cardMsg.msgUUID(),
            viewModel.cardConverter.toCardContent(
                event.cardMsg,
                content
            ),
            newExt,
            null
        )
        //发送用户埋点记录
        trackUserMessage(event.cardMsg, event.loop == true)
    }

    /**
     * Pronunciation practice posts requestOralEvaluation to the main looper after 800 ms and
     * notifies the practice hook. Both modes then call onEvaluationScheduled.
     */
    fun scheduleOralEvaluation(event: VoiceActionCardMsg?, uuid: String) {
        if (event?.loop == true) {
            Handler(Looper.getMainLooper()).postDelayed({
                viewModel.requestOralEvaluation(uuid)
            }, 800L)
            OralEvaluationManager.onPronunciationPracticeScheduled(uuid)
        }
        OralEvaluationManager.onEvaluationScheduled(uuid)
    }

    private fun trackUserMessage(msg: BaseCardMsg, isPronunciationPractice: Boolean){
        // Loading times over 100000 ms are treated as unconverted start timestamps and skip the
        // event. For example, a grammarLoadingTime still holding a current epoch time fails this
        // check, while 3200 passes. The grammar time is checked only for situational dialogue.
        if (OralEvaluationManager.scoreLoadingTime > 100000L ||
            (!isPronunciationPractice && OralEvaluationManager.grammarLoadingTime > 100000L)) {
            TutorLogger.info(
                "ORAL_EVALUATION_TAG",
                "handleUserTrackInfo 超过指定值，无意义，不进行埋点上报，isPronunciation=$isPronunciationPractice scoreLoadingTime=${OralEvaluationManager.scoreLoadingTime} grammarLoadingTime=${OralEvaluationManager.grammarLoadingTime}"
            )
            return
        }
        viewModel.chatTracker.trackEvent(
            "user_message", msg
        ) { jsonObject ->
            jsonObject.put("msg_from", "input_area")
            // message_id is sent only when onUserEvaluationVoice stored a non-zero msgId for this
            // UUID.
            val messageId = viewModel.userTextMap[msg.msgUUID()]?.msgId ?: ""
            if (messageId.isNotEmpty()) jsonObject.put("message_id", messageId)
            //埋点
            jsonObject.put("spoken_practice_type", OralEvaluationManager.spokenPracticeType)
            jsonObject.put("spoken_practice_id", OralEvaluationManager.spokenPracticeId)
            jsonObject.put("is_spoken_normal_end", if (OralEvaluationManager.isSpokenNormalEnd) "1" else "0")
            // The key name itself is sent as the value of practice_stage.
            jsonObject.put("practice_stage", "practice_stage")
            jsonObject.put("voice_to_text_time", OralEvaluationManager.voiceToTextTime)
            jsonObject.put("score_loading_time", OralEvaluationManager.scoreLoadingTime)
            jsonObject.put("voice_duration", OralEvaluationManager.voiceDuration)
            // Grammar timing and level are sent only for situational dialogue, matching the
            // early-return check above.
            if (!isPronunciationPractice) {
                jsonObject.put("grammar_loading_time", OralEvaluationManager.grammarLoadingTime)
                jsonObject.put("grammar_level", OralEvaluationManager.grammarLevel)
            }
            jsonObject.put("spoken_score", OralEvaluationManager.spokenScore)

        }
    }

    /**
     * Only this instance's judge cache is cleared. The maps and sets in OralEvaluationManager are
     * left as they are.
     */
    fun clearGrammarCache() {
        spokenEnglishJudgeMap.clear()
    }

    /**
     * Teardown is one-way, because nothing sets isDestroyed back to false. Pending callbacks and
     * timers see the flag and return.
     */
    override fun reset() {
        isDestroyed = true
        clearGrammarCache()
    }

    /**
     * Only levels 1, 2 and 3 are accepted. requestGrammarEvaluation ignores any other level from
     * the stream.
     */
    fun Int.isValidLevel() = this == 1 || this == 2 || this == 3

}
