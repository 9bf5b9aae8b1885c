/*
 * Holds the optional extension data carried with a chat card, covering emotion, business
 * parameters, feedback labels, intention, cold start, speech settings, game progress, correction
 * analysis, image-generation queries and spoken-English practice. As a data class it gets value
 * equality and copy, so callers can change single fields without rebuilding the rest.
 */
package com.bytedance.edu.tutor.im.common.card

import hippo.api.ai_tutor.biz.kotlin.BizParams
import hippo.message.ai_tutor_im.message.kotlin.ColdStartInfo
import hippo.message.ai_tutor_im.message.kotlin.Emotion
import hippo.message.ai_tutor_im.message.kotlin.GameOperationType
import hippo.message.ai_tutor_im.message.kotlin.GameState
import hippo.message.ai_tutor_im.message.kotlin.GameStep
import hippo.message.ai_tutor_im.message.kotlin.GameType
import hippo.message.ai_tutor_im.message.kotlin.Intention
import hippo.message.ai_tutor_im.message.kotlin.TtsParam
import hippo.message.ai_tutor_im.message.kotlin.Txt2ImgQuery

/**
 * Every property has a default, so CardExt() is valid with everything null and isInternetSearch
 * false. Several flags, scores and ids, such as isMsgComplete, spokenEnglishGrammarScore and
 * msgVersionCode, are nullable strings, so readers must parse and null-check them themselves.
 */
data class CardExt(val emotion: Emotion? = null, val bizParams: BizParams? = null,
                   val feedbackLabel: List<Int>? = null, val intention: Intention? = null,
                   val coldStart: ColdStartInfo? = null, val ttsParam: TtsParam? = null,
                   val isMsgComplete: String? = null, val gameState: GameState? = null,
                   val gameStep: GameStep? = null, val gameType: GameType? = null,
                   val gameScriptType: Long? = null, val gameScriptName: String? = null,
                   val gameOperType: GameOperationType? = null, val eventTrackingServer: Map<String, String>? = null,
                   val itemHeight: Int? = null,val isInternetSearch: Boolean = false,
                   val correctAnalysis: CorrectAnalysis? = null,
                   val knowledgeQaDataCnt: Int? = null, val txt2ImgQuery: Txt2ImgQuery? = null, val spokenEnglishType: String? = null,
                   val spokenEnglishTopicId: String? = null, val spokenEnglishStep: String? = null, val spokenEnglishPronunciationScore: String? = null,
                   val spokenEnglishGrammarScore: String? = null, val spokenEnglishCycleId: String? = null, val spokenEnglishAdjustDifficulty: String? = null,
                   val spokenEnglishReplyMsgId: String? = null, val spokenEnglishMsgEnd: String? = null,
                   val msgCqcStatus: String? = null, val msgVersionCode: String? = null)
