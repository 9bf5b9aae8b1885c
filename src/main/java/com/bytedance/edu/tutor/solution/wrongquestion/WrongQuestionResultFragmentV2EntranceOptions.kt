/*
 * Builds the wrong-book entrance options from the fragment's current result, piece and record ids
 * plus the detection config, then pushes them into the solution view model's entrance flow. The
 * fragment fields are read at each invoke, so the options reflect the ids present at that moment.
 */
package com.bytedance.edu.tutor.solution.wrongquestion

import com.bytedance.edu.tutor.im.business.qaChat.EntranceOptions
import com.bytedance.edu.tutor.im.business.qaChat.EntranceStrategy
import hippo.api.ai_tutor.biz.kotlin.TutorEntranceType
import hippo.api.turing.question_search.detection.kotlin.OptConfigContent

/** Emits the wrong-book entrance options of the flow bar to the view model. */
internal class WrongQuestionResultFragmentV2EntranceOptionsEmitter(
    private val fragment: WrongQuestionResultFragmentV2,
    private val optConfig: OptConfigContent,
    private val source: String
) : suspend () -> Unit {
    override suspend fun invoke() {
        val entranceFlow = this.fragment.solutionVm.entranceFlow
        // A null resultId stays null here rather than becoming the text "null".
        val resultId = this.fragment.resultId?.toString()
        val pieceId = this.fragment.pieceId
        // A missing subtitle in the config falls back to an empty string.
        val subTitle = this.optConfig.subTitle ?: ""
        val strategy = EntranceStrategy.SteadyEntry
        val type = TutorEntranceType.WrongBook
        // This is null when the result content or its wrong-question content is absent.
        val wrongBookRecordContentId =
            this.fragment.resultContent()?.wrongQuestionContent?.wrongBookRecordContentId
        // Steady entry of wrong-book type; the source is the scheme it opens.
        val options = EntranceOptions(
            resultId,
            pieceId,
            strategy,
            subTitle,
            true,
            enterType = type,
            jumpScheme = source,
            wrongQuestionRecordId = wrongBookRecordContentId
        )
        // This suspends in the caller's coroutine until the flow accepts the value.
        entranceFlow.emit(options)
    }
}
