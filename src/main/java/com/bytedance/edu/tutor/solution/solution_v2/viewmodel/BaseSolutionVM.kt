package com.bytedance.edu.tutor.solution.solution_v2.viewmodel

import android.graphics.Rect
import com.bytedance.edu.tutor.account.AccountService
import com.bytedance.edu.tutor.account.UserState
import com.bytedance.edu.tutor.feedback.FeedbackCache
import com.bytedance.edu.tutor.framework.base.vm.ViewModelApiScope
import com.bytedance.edu.tutor.gson.JsonConverter
import com.bytedance.edu.tutor.solution.SolutionLogger
import com.bytedance.edu.tutor.solution.correct.OverallCorrectState
import com.bytedance.edu.tutor.solution.entity.ImageType
import com.bytedance.edu.tutor.solution.loading.Busy
import com.bytedance.edu.tutor.solution.loading.Content
import com.bytedance.edu.tutor.solution.loading.LimitReached
import com.bytedance.edu.tutor.solution.loading.NoSolution
import com.bytedance.edu.tutor.solution.loading.Retry
import com.bytedance.edu.tutor.utils.ProgressTimer
import com.bytedance.news.common.service.manager.lookup.getService
import com.edu.k12.hippo.model.kotlin.Grade
import com.google.gson.reflect.TypeToken
import com.ixlaren.photo.crop.DetectionResultConverter
import com.ixlaren.photo.crop.PhotoCropData
import com.ixlaren.photo.process.PhotoSearchConfig
import com.ss.android.agilelogger.ALog
import hippo.api.common.question_search_common.kotlin.SearchContent
import hippo.api.common.question_search_common.kotlin.SearchContentType
import hippo.api.turing.question_search.detection.kotlin.CertifyStatusType
import hippo.api.turing.question_search.detection.kotlin.CreateDetectionContent
import hippo.api.turing.question_search.detection.kotlin.DetectionType
import hippo.api.turing.question_search.detection.kotlin.GetOrCreateDetectionQuestionRequest
import hippo.api.turing.question_search.detection.kotlin.OperationType
import hippo.api.turing.question_search.detection.kotlin.ResultPageType
import hippo.turing.question_search.api.QuestionSearchApiService

/**
 * Runs inside a ViewModelApiScope. It builds a get-or-create detection request, maps the response
 * to a loading state, and pushes the results into vm's LiveData and error flow. Failures end as a
 * non-Content loading state or in onError.
 */
internal class GetOrCreateCallback(
    val detectionId: Long,
    val operationType: OperationType,
    val flag: Boolean,
    val userState: UserState,
    val vm: BaseSolutionVM
) : Function1<ViewModelApiScope, Unit> {
    override fun invoke(viewModelApiCall: ViewModelApiScope) {
        viewModelApiCall.apiCall({
            val iAccountService = getService<AccountService>()
            // A missing account service or a non-numeric grade falls back to 0.
            val grade = iAccountService?.grade?.toIntOrNull() ?: 0
            val request = GetOrCreateDetectionQuestionRequest(
                detectionId = detectionId,
                flag = flag,
                operationType = operationType,
                pageType = ResultPageType.Conversation,
                useCache = true,
                grade = Grade.fromValue(grade),
                userCertifyIdentityStatus = if (userState == UserState.PARENT) CertifyStatusType.Parent else CertifyStatusType.Student
            )

            // Only a Create operation carries creation content and related page ids. Other
            // operation types send the request with just the detection id and flags.
            if (operationType == OperationType.Create) {
                request.createDetectionContent = (if (vm.schemaModel?.enterType == LocalEnterType.Multi) {
                    PhotoCropData.buildDetectionContent(vm.photoUuid)
                } else {
                    PhotoCropData.getDetectionContent()
                })?.apply { detectionType = detectionType }

                // Cross-page searches also send the ids of the related pages held by
                // PhotoCropData.
                if (vm.searchType == PhotoSearchConfig.crossPageTag) {
                    request.relateDetectionIds = PhotoCropData.pageIds
                }

                // A similar-question detection replaces any photo-derived content set above with
                // an item-id list and Unknown content type. This check must stay after the photo
                // branch or its content would be overwritten.
                if (vm.detectionType == DetectionType.SimilarQuestion) {
                    request.createDetectionContent = CreateDetectionContent(
                        content = SearchContent(contentType = SearchContentType.Unknown),
                        detectionType = DetectionType.SimilarQuestion
                    ).apply {
                        similarItemIdList = vm.schemaModel?.itemIdList
                    }
                }
            }

            vm.trackGetOrCreateStart()
            // Start and finish tracking bracket only the network call. An exception here skips the
            // finish mark.
            val respMultiQuestion =  QuestionSearchApiService.getOrCreateDetectionQuestion(request)
            vm.trackGetOrCreateFinish()

            val loadingState = vm.mapResponseToLoadingState(respMultiQuestion, vm.detectionType)

            // Each non-Content state sets a correct-state, posts overall true and the state, emits
            // an error, then returns. Response fields are read only after these checks pass.
            if (loadingState == Retry) {

                vm.setOverallCorrectState(OverallCorrectState.Correct_Disable)
                vm.overallStateLiveData.postValue(true)
                vm.loadingStateLiveData.postValue(Retry)
                vm.getOrCreateErrorFlow.emit(
                    GetOrCreateErrorModel(
                        GetOrCreateErrorType.STATUS_CODE_ERROR,
                        "status_code:${respMultiQuestion?.statusInfo?.statusCode}"
                    )
                )
                return@apiCall
            }

            if (loadingState == NoSolution) {

                vm.setOverallCorrectState(OverallCorrectState.Correct_Disable)
                vm.overallStateLiveData.postValue(true)
                vm.loadingStateLiveData.postValue(NoSolution)
                vm.getOrCreateErrorFlow.emit(
                    GetOrCreateErrorModel(
                        GetOrCreateErrorType.EMPTY,
                        "1010502或返回questionList为空"
                    )
                )

                return@apiCall
            }

            if (loadingState == LimitReached) {

                vm.setOverallCorrectState(OverallCorrectState.Limit)
                vm.overallStateLiveData.postValue(true)
                vm.loadingStateLiveData.postValue(LimitReached)
                vm.getOrCreateErrorFlow.emit(
                    GetOrCreateErrorModel(
                        GetOrCreateErrorType.LIMIT,
                        "请求超限"
                    )
                )

                return@apiCall
            }

            // Busy shares the LIMIT error type with LimitReached. Only the correct-state and the
            // message tell them apart.
            if (loadingState == Busy) {

                vm.setOverallCorrectState(OverallCorrectState.SolveRateLimit)
                vm.overallStateLiveData.postValue(true)
                vm.loadingStateLiveData.postValue(Busy)
                vm.getOrCreateErrorFlow.emit(
                    GetOrCreateErrorModel(
                        GetOrCreateErrorType.LIMIT,
                        "太火爆了，请稍后重试"
                    )
                )

                return@apiCall
            }

            // 获取到 DetectionInfo 信息
            vm.postResponseHandling(respMultiQuestion)
            ALog.e("BaseSolutionVM", "getOrCreate 状态校验完成,detectionId:${vm.detectionId}")

            ALog.e("BaseSolutionVM", "cache结束,detectionId:$detectionId")

            // 更新参数信息
            vm.updateParamsByResponse(respMultiQuestion)
            ALog.e("BaseSolutionVM", "getOrCreate 参数更新完成,detectionId:${vm.detectionId}")


            // Question text and the network image load only when no image has been shown yet, so
            // an image already on screen is kept.
            if (!vm.hasImageLoaded) {

                // 更新题目内容
                vm.updateQuestionText(respMultiQuestion.detectionInfo?.detectionContent)

                vm.loadImage(ImageType.Net, null, null)
            }
            vm.updateOverallState()

            // 更新反馈配置
            FeedbackCache.setResultPageConfig(respMultiQuestion.tccConfig)

            ProgressTimer.mark(
                "submit-image-get-answer-multi",
                "完成getOrCreate请求"
            )

            vm.loadingStateLiveData.postValue(Content)
            ALog.e("BaseSolutionVM", "getOrCreate 成功,detectionId:${vm.detectionId}")

            // 拿到对应 QuestionPiece 在列表中所在位置

            val defaultIndex = if (vm.schemaModel?.schemaPieceId != null) {
                // When no piece matches the schema piece id, indexOfFirst gives -1 and that value
                // is posted.
                vm.questionPieces.indexOfFirst { it.pieceId == vm.schemaModel?.schemaPieceId }
            } else {
                0
            }
            vm.selectedIndexLiveData.postValue(defaultIndex)

            if (operationType == OperationType.Create) {
                // Whole-page box tracking applies only to photo-based creation. Similar-question
                // requests carry no crop boxes.
                if (vm.detectionType != DetectionType.SimilarQuestion) {
                    // 打底框
                    PhotoCropData.getDetectionContent()?.algorithmDetectionStrategyTrack?.algorithmPos?.let { boxes ->
                        val points = boxes.map { DetectionResultConverter.horizontalBoxToPoints(it) }
                        // Nothing is tracked when the points serialize to null.
                        JsonConverter.toJson(points)?.let {
                            ALog.d(
                                "SearchPayload",
                                "PhotoCropOriginTracker detectionId ${respMultiQuestion.detectionInfo.detectionId} Horizon_Rect $it"
                            )
                            vm.trackClickButton(
                                "${respMultiQuestion.detectionInfo.detectionId}",
                                it,
                                "whole_page"
                            )
                        }

                    }
                }
            }
        })
        // An exception thrown in the apiCall block ends here. It is shown as a network error with
        // Retry, and the message plus each frame's class and method name are emitted as
        // CLIENT_ERROR.
        viewModelApiCall.onError {
            ALog.e("BaseSolutionVM", "error,detectionType:${vm.detectionType},operationType:$operationType,msg:${it.message}")
            SolutionLogger.instance.logMessage("BaseSolutionVM", "${it.message}")

            vm.setOverallCorrectState(OverallCorrectState.Net_Error)
            vm.overallStateLiveData.postValue(true)
            vm.loadingStateLiveData.postValue(Retry)

            // A null message starts the report empty.
            val sb = StringBuilder(it.message ?: "")
            if (it.stackTrace != null) {
                sb.append("\n")
                it.stackTrace.forEach { element ->
                    sb.append("stackTrace class_name:${element.className}\n")
                    sb.append("stackTrace method_name:${element?.methodName}\n")
                }
            }

            vm.getOrCreateErrorFlow.emit(
                GetOrCreateErrorModel(
                    GetOrCreateErrorType.CLIENT_ERROR,
                    sb.toString()
                )
            )
        }
    }
}

/**
 * The subclass keeps the generic List<Rect> type, which erasure would otherwise drop, so Gson can
 * deserialize into it.
 */
class RectListTypeToken : TypeToken<List<Rect>>()
