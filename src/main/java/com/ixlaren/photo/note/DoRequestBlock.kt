/*
 * Sends one page's bitmap to the question detection service and writes the result back into the
 * shared view model under that page's position. On a success status it stores the response,
 * subject details and converted question boxes for the page, updates the page's label config, and
 * moves the page to TRANSITION. A failed status, or an error passed to the onError block, moves
 * the page to ERROR instead. The view model's pick scene decides both what the request asks for
 * and whether the boxes are kept. invoke only hands a request block and an error block to the
 * given scope.
 */
package com.ixlaren.photo.note

import android.graphics.Bitmap
import android.graphics.RectF
import com.bytedance.edu.tutor.framework.base.vm.ViewModelApiScope
import com.bytedance.edu.tutor.utils.isSuccess
import com.bytedance.ocr.base.kotlin.ImageReqData
import com.edu.k12.hippo.model.kotlin.Subject
import com.ixlaren.photo.question_edit.QuestionEditInfo
import com.ixlaren.photo.upload.BitmapUtils2
import com.ss.android.agilelogger.ALog
import hippo.api.turing.question_search.algorithm_detection.kotlin.BusinessType
import hippo.api.turing.question_search.algorithm_detection.kotlin.QuestionDetectionRequest
import hippo.api.turing.question_search.algorithm_detection.kotlin.QuestionDetectionResponse
import hippo.api.turing.question_search.algorithm_detection.kotlin.SceneType
import hippo.api.turing.question_search.detection.kotlin.DetectionType
import hippo.turing.question_search.api.QuestionSearchApiService

/**
 * do request block.
 *
 * @property bitmap bitmap input.
 * @property vm vm.
 * @property position photo position.
 */
class DoRequestBlock(
    private val bitmap: Bitmap,
    private val vm: WrongQuestionPickVM,
    private val position: Int
) : (ViewModelApiScope) -> Unit {
    override fun invoke(viewModelApiCall: ViewModelApiScope) {
        // Detection request
        viewModelApiCall.request {
            // isPaper is true only in AiGenerateScene, where it selects QuestionPaper detection
            // with the Hippo_Question_Paper scene; every other scene uses WrongQuestion with
            // Hippo_Record_Error.
            val isPaper = vm.pickScene == WrongQuestionPickVM.PickScene.AiGenerateScene
            // The request carries a single Base64 image, encoded at the view model's
            // searchTabQuality, and asks for no question images back.
            val request = QuestionDetectionRequest(
                traceId = "",
                imageDatas = arrayListOf(
                    ImageReqData(
                        imageData = BitmapUtils2.encodeBitmapToBase64Auto(
                            bitmap,
                            vm.searchTabQuality
                        )
                    )
                ),
                returnQuestionImages = false,
                detectionType = if (isPaper) DetectionType.QuestionPaper.value else DetectionType.WrongQuestion.value,
                businessType = BusinessType.Hippo,
                sceneType = if (isPaper) SceneType.Hippo_Question_Paper else SceneType.Hippo_Record_Error
            )
            ALog.i("[wrong_question_pick][vm]", "position:${position} do request start, req:$request.")
            // This call blocks until the response arrives, and nothing thrown here is caught in
            // this block.
            val result = QuestionSearchApiService.questionDetectionSync(request)

            if (result.statusInfo.isSuccess()) {
                ALog.i("[wrong_question_pick][vm]", "position:${position} do request success, result:$result.")
                // These writes are keyed by position, so pages that finish in any order stay
                // separate, except pendingSubject, which holds whichever successful response was
                // written last.
                vm.detectionResponses[position] = result
                vm.pendingSubject = result.department
                // A null subjectExtraInfo leaves any earlier entry for this position unchanged.
                result.subjectExtraInfo?.let { vm.subjectExtraInfos[position] = it }

                if (vm.pickScene == WrongQuestionPickVM.PickScene.AiGenerateScene &&
                    result.subjectExtraInfo?.isSupport == false
                ) {
                    // Only an explicit isSupport of false marks the page here; a null info or a
                    // null flag adds nothing.
                    vm.selectedPages.add(position)
                }

                // Outside AiGenerateScene boxes are always stored; inside it they are stored only
                // when isSupport is exactly true, so a page with null info gets neither boxes nor
                // selection.
                if (vm.pickScene != WrongQuestionPickVM.PickScene.AiGenerateScene ||
                    result.subjectExtraInfo?.isSupport == true
                ) {
                    // 数据结构转换
                    vm.pageRectInfo[position] = result.toEditInfoList().toMutableList()
                    // 如果只有一道题,默认是选中
                    if (vm.photoPaths.size == 1 && vm.pageRectInfo.values.size == 1) {
                        // A box is auto-selected only with one photo, one page entry and exactly
                        // one box; if getMaxSelectionOrder returns 2, that box gets order 3.
                        vm.pageRectInfo.values.firstOrNull()?.let { questionList ->
                            if (questionList.size == 1) questionList.forEach {
                                it.selectionOrder = (vm.getMaxSelectionOrder()) + 1
                                it.isSelected = true
                            }
                        }
                    }
                }

                // 更新标签面板信息
                vm.labelConfigs[position]?.subject = result.subject ?: Subject.Unknown.value

                // A customized book on the view model overrides the response's book id; both label
                // updates do nothing when the position has no labelConfigs entry.
                vm.labelConfigs[position]?.bookId =
                    vm.customizeBook?.customizedBookId ?: result.customizeBookId

                vm.updateLabelList(position)

                // The state changes only after the label list has been rebuilt for this position.
                vm.tryChangePageState(position = position, state = PickPageState.TRANSITION)
            } else {
                ALog.e(
                    "[wrong_question_pick][vm]",
                    "position:${position} do request failed, status info:${result.statusInfo}."
                )
                vm.tryChangePageState(position = position, state = PickPageState.ERROR)
            }
        }
        // Request error
        viewModelApiCall.onError { e ->
            ALog.e(
                "[wrong_question_pick][vm]",
                "position:${position} do request failed, error:${e.message}."
            )
            vm.tryChangePageState(position = position, state = PickPageState.ERROR)
        }
    }

    /**
     *  transfer data structure.
     *
     */
    private fun QuestionDetectionResponse.toEditInfoList(): List<QuestionEditInfo> {
        // The nested questionBoxes lists are flattened in order into one list; a null
        // questionBoxes gives an empty list.
        val result = mutableListOf<QuestionEditInfo>()
        questionBoxes?.forEach { list ->
            list.forEach { polyData ->
                val leftTopX =
                    polyData.horizontalBoxData?.topLeft?.x?.toFloat() ?: 0f
                // Each missing coordinate falls back to 0f on its own, so a box with no
                // bottomRight becomes RectF(left, top, 0, 0); values are used as received, without
                // scaling.
                val leftTopY =
                    polyData.horizontalBoxData?.topLeft?.y?.toFloat() ?: 0f
                val rightBottomX =
                    polyData.horizontalBoxData?.bottomRight?.x?.toFloat() ?: 0f
                val rightBottomY =
                    polyData.horizontalBoxData?.bottomRight?.y?.toFloat() ?: 0f
                result.add(
                    QuestionEditInfo(
                        rect = RectF(leftTopX, leftTopY, rightBottomX, rightBottomY)
                    )
                )
            }
        }
        return result
    }
}
