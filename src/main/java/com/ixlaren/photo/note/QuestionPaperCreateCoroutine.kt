/*
 * Builds a question-paper creation request from the questions the user picked across all photo
 * pages, sends it synchronously and reports the outcome. Picked questions are grouped by selection
 * order. Each group becomes one SearchContent whose boxes are sorted by xNumber and carry the
 * page's detection data and image size. On success the returned paper id and stream key are stored
 * on the view model before the success state is launched; a failed status launches the fail state
 * instead.
 */
package com.ixlaren.photo.note

import androidx.lifecycle.viewModelScope
import com.bytedance.edu.tutor.framework.base.vm.safeLaunch
import com.bytedance.edu.tutor.utils.isSuccess
import com.bytedance.ocr.base.kotlin.Point
import com.ss.android.agilelogger.ALog
import hippo.ai_tutor.api.kotlin.rpc.BrisaBexApiService
import hippo.ai_tutor.api.exercise.kotlin.CreateQuestionPaperRequest
import hippo.api.common.question_search_common.kotlin.RotatedInfo
import hippo.model.model_exercise.kotlin.QuestionPaperCreateParam
import hippo.model.model_exercise.kotlin.SearchContent
import hippo.model.model_exercise.kotlin.SearchContentBoxInfo

/**
 * 试卷创建协程
 */
internal class QuestionPaperCreateCoroutine(
    private val vm: WrongQuestionPickVM
) {
    suspend operator fun invoke() {
        val searchContents = mutableListOf<SearchContent>()
        val detectionIds = mutableSetOf<Long>()
        // Makes one group per order from 1 to the maximum. If the maximum is below 1, the range is
        // empty and the request carries no questions.
        for (selectionOrder in 1..vm.getMaxSelectionOrder()) {
            // Keeps each question's position in its page list via withIndex, because that index
            // later selects the matching detection box. Pages with no matching question are
            // dropped.
            val pageIndexToQuestions =
                vm.pageRectInfo.mapValues { (_, questions) ->
                    questions.withIndex().filter { (_, info) ->
                        info.isSelected && !info.isDelete && info.selectionOrder == selectionOrder
                    }
                }.filter {
                    it.value.isNotEmpty()
                }
            if (pageIndexToQuestions.isNotEmpty()) {
                // Pairs each question with its page and sorts the group by xNumber, so the first
                // pair holds the smallest xNumber.
                val questions = pageIndexToQuestions.flatMap { (page, indexedQuestions) ->
                    indexedQuestions.map { page to it }
                }.sortedBy { it.second.value.xNumber }
                if (questions.isNotEmpty()) {
                    // The subject label comes from the page of the first pair after sorting;
                    // labels on the group's other pages are ignored.
                    val labelConfig = vm.labelConfigs[questions.first().first]
                    val boxes = questions.map { pair ->
                        val page = pair.first
                        val item = pair.second
                        val squareEditModel = vm.detectionResponses[page]
                        val selectImageModel = vm.selectImageModels[page]
                        // A page without a detection response adds 0L to detectionIds, while the
                        // box itself gets a null detectionId.
                        val detectionId = squareEditModel?.detectionId ?: 0L
                        detectionIds.add(detectionId)
                        val polyInfo = squareEditModel?.let {
                            squareEditModel.questionBoxes?.getOrNull(0)?.getOrNull(item.index)
                        }
                        val rect = item.value.rect
                        // The corners run top-left, top-right, bottom-right, bottom-left. For
                        // example, a rect (10, 20, 110, 80) gives (10,20), (110,20), (110,80),
                        // (10,80).
                        val point = listOf(
                            Point(rect.left.toDouble(), rect.top.toDouble()),
                            Point(rect.right.toDouble(), rect.top.toDouble()),
                            Point(rect.right.toDouble(), rect.bottom.toDouble()),
                            Point(rect.left.toDouble(), rect.bottom.toDouble()),
                        )
                        // Without a matching detection box, the rotated info falls back to no
                        // points and an angle of 0.0.
                        val pos = polyInfo?.pos ?: emptyList()
                        val theta = polyInfo?.rotatedBoxData?.theta ?: 0.0
                        val rotatedInfo = RotatedInfo(pos, theta)
                        SearchContentBoxInfo(
                            pos = point,
                            rotatedInfo = rotatedInfo,
                            isAdjusted = item.value.isEdited,
                            detectionId = squareEditModel?.detectionId,
                            width = selectImageModel?.getCurrentImageWidth() ?: 0,
                            height = selectImageModel?.getCurrentImageHeight() ?: 0,
                        )
                    }
                    searchContents.add(
                        SearchContent(
                            searchContentBoxInfos = boxes,
                            subject = labelConfig?.subject,
                            department = vm.pendingSubject,
                        )
                    )
                }
            }
        }
        val param = QuestionPaperCreateParam(
            detectionIds = detectionIds.toList(),
            originQuestions = searchContents,
        )
        val request = CreateQuestionPaperRequest(param)
        ALog.i(
            "[wrong_question_pick][vm]",
            "question paper create start, req:$request."
        )
        // This is a blocking call. Any exception it throws is not caught here and leaves invoke
        // before any state is emitted.
        val response = BrisaBexApiService.createQuestionPaperSync(request)
        if (response.statusInfo.isSuccess()) {
            vm.lastBookId = response.questionPaperId
            vm.lastSceneTag = response.streamKey
            ALog.i(
                "[wrong_question_pick][vm]",
                "question paper create success, questionPaperId:${vm.lastBookId}, streamKey:${vm.lastSceneTag}."
            )
            vm.viewModelScope.safeLaunch {
                EmitSuccessStateCoroutine(vm).runCoroutine(this)
            }
        } else {
            ALog.e(
                "[wrong_question_pick][vm]",
                "question paper create failed, statusCode:${response.statusInfo.statusCode}, statusMsg:${response.statusInfo.statusMsg}."
            )
            vm.viewModelScope.safeLaunch {
                EmitFailStateCoroutine(vm).runCoroutine(this)
            }
        }
    }
}
