/*
 * Groups what one wrong-question detail needs in a single mutable record, so fields can be filled
 * in place as responses arrive while resultId stays fixed. Answer and analysis text each have
 * their own stream state, so one can still be streaming while the other has finished.
 */
package com.bytedance.edu.tutor.solution.wrongquestion.viewmodel

import androidx.annotation.Keep
import com.bytedance.edu.tutor.solution.solution_v2.viewmodel.SimilarEntranceInfo
import com.bytedance.edu.tutor.solution.solution_v2.viewmodel.TutorItemEntranceInfo
import hippo.api.turing.question_search.detection.kotlin.AnswerContent
import hippo.api.turing.question_search.detection.kotlin.AnswerDisplayType
import hippo.api.turing.question_search.detection.kotlin.WrongQuestionContent

@Keep
data class WrongQuestionDetailModel(
    var detectionId: Long?,
    // 题目id
    val resultId: Long?,
    // 是否收到过detail返回
    var hasReceivedDetailResponse: Boolean,
    var wrongQuestionContent: WrongQuestionContent?,
    var answerContent: AnswerContent?,
    var liveTutorEntranceContent: TutorItemEntranceInfo?,
    var similarQuestionEntranceContent: SimilarEntranceInfo?,
    var answerDisplayType: AnswerDisplayType?,
    // 答案流式状态
    var answerStreamState: WrongQuestionV2TextStreamState,
    // 解析流式状态
    var analysisStreamState: WrongQuestionV2TextStreamState
)
