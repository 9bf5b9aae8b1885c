/*
 * Loads one detection (a photo search, homework correction, wrong-book question or
 * similar-question set) from the question search service, keeps its question pieces and their
 * search results, and publishes them through the LiveData and shared flows that the result pages
 * observe. initViewModel fills the state from the schema model and chooses Get or Create.
 * getOrCreateDetectionQuestion clears the pieces, posts Loading and runs GetOrCreateCallback,
 * which builds the request and classifies the response with getLoadingStatus. On success,
 * updateParamsByResponse rebuilds the pieces, rects, reasoning types, result entities and
 * streaming status before Content and the start index are posted. For corrections,
 * updateOverallState derives one overall state from the pieces, and startPolling fetches again
 * every five seconds while needPolling holds. Regeneration, wrong-book add and remove, and event
 * tracking all read the same piece list, currentIndex and reasoning-type map.
 */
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
import com.ixlaren.photo.crop.horizontalBoxToPoints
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
import androidx.lifecycle.ViewModel
import com.bytedance.edu.tutor.framework.base.vm.viewModelApiCall
import com.bytedance.edu.tutor.utils.isSuccess
import com.edu.k12.hippo.model.kotlin.Subject
import com.edu.tutor.guix.toast.ToastManager
import hippo.api.ai_tutor.wrong_book.kotlin.BatchDeleteWrongBookQuestionRequest
import hippo.api.ai_tutor.wrong_book.kotlin.MentalCalculationQuestionDetail
import hippo.api.ai_tutor.wrong_book.kotlin.OperateWrongBookQuestionRequest
import hippo.api.ai_tutor.wrong_book.kotlin.WrongBookOperateType
import hippo.api.ai_tutor.wrong_book.kotlin.WrongBookQuestionSource
import hippo.ai_tutor.api.kotlin.rpc.BrisaBexApiService
import android.content.Context
import android.net.Uri
import android.view.View
import androidx.collection.ArrayMap
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.bytedance.edu.tutor.TutorEventTracker
import com.bytedance.edu.tutor.appinfo.AppInfoService
import com.bytedance.edu.tutor.async.AsyncRunner
import com.bytedance.edu.tutor.framework.base.vm.safeLaunch
import com.bytedance.edu.tutor.im.business.qaChat.EntranceOptions
import com.bytedance.edu.tutor.im.common.util.ChatSp
import com.bytedance.edu.tutor.json.merge
import com.bytedance.edu.tutor.libra.FeatureLibraService
import com.bytedance.edu.tutor.webview.WebViewLinks
import com.bytedance.edu.tutor.praisedialog.TutorPraiseDialogManager
import com.bytedance.edu.tutor.praisedialog.PraiseDialogType
import com.bytedance.edu.tutor.router.SchemeRouter
import com.bytedance.edu.tutor.settings.TutorSolutionSettings
import com.bytedance.edu.tutor.settings.TutorSolutionSettingsData
import com.bytedance.edu.tutor.solution.SolutionCache
import com.bytedance.edu.tutor.solution.boundingRect
import com.bytedance.edu.tutor.solution.entity.ImageWrapper
import com.bytedance.edu.tutor.solution.entity.QuestionEntity
import com.bytedance.edu.tutor.solution.jsb.ContentHeightChanged
import com.bytedance.edu.tutor.solution.jsb.ContentHeightChangedV2
import com.bytedance.edu.tutor.solution.loading.Answered
import com.bytedance.edu.tutor.solution.loading.Loading
import com.bytedance.edu.tutor.solution.loading.LoadingStatus2
import com.bytedance.edu.tutor.solution.loading.ServiceErrorType
import com.bytedance.edu.tutor.solution.updatePiece
import com.bytedance.edu.tutor.solution.searchStatusOf
import com.bytedance.edu.tutor.solution.solution_v2.container.BaseContainerFragment
import com.bytedance.edu.tutor.solution.solution_v2.presenter.CanInputModel
import com.bytedance.edu.tutor.solution.solution_v2.presenter.CorrectResultPresenter
import com.bytedance.edu.tutor.solution.solution_v2.presenter.JumpCameraType
import com.bytedance.edu.tutor.solution.solution_v2.presenter.LoadingStage
import com.bytedance.edu.tutor.solution.solution_v2.presenter.QuestionResultResumeModel
import com.bytedance.edu.tutor.solution.v3.detail.RegenerateType
import com.bytedance.edu.tutor.typing.datasource.DeepThinkTypingDataSource
import com.bytedance.edu.tutor.typing.datasource.TypingSource
import com.bytedance.ies.bullet.kit.resourceloader.utils.UrlUtils
import com.bytedance.news.common.service.manager.lookup.ServiceLookup
import com.bytedance.news.common.settings.SettingsManager
import com.bytedance.rpc.model.kotlin.ItemMetaInfo
import com.edu.k12.hippo.model.kotlin.Department
import com.edu.k12.hippo.model.kotlin.Image
import com.google.gson.Gson
import com.ixlaren.photo.search.PhotoSearchFacade
import hippo.api.ai_tutor.biz.kotlin.BizParams
import hippo.api.ai_tutor.biz.kotlin.BizScenes
import hippo.api.ai_tutor.biz.kotlin.EntranceType
import hippo.api.ai_tutor.biz.kotlin.QABizParams
import hippo.api.ai_tutor.biz.kotlin.ReferPart
import hippo.api.ai_tutor.wrong_book.kotlin.CustomizeBook
import hippo.api.common.question_search_common.kotlin.FaqQuestion
import hippo.api.common.question_search_common.kotlin.SearchItemResult
import hippo.api.common.question_search_common.kotlin.SearchStatus
import hippo.api.turing.question_search.detection.kotlin.ActionQuestionCorrectChunkType
import hippo.api.turing.question_search.detection.kotlin.DeepThinkDisplayType
import hippo.api.turing.question_search.detection.kotlin.GenSearchPieceSceneType
import hippo.api.turing.question_search.detection.kotlin.GetOrCreateDetectionQuestionResponse
import hippo.api.turing.question_search.detection.kotlin.QuestionCorrectStatus
import hippo.api.turing.question_search.detection.kotlin.QuestionPiece
import hippo.api.turing.question_search.detection.kotlin.QuestionPieceSearchResult
import hippo.api.turing.question_search.detection.kotlin.ReGenSearchPieceRequest
import hippo.api.turing.question_search.detection.kotlin.ReasoningType
import hippo.api.turing.question_search.detection.kotlin.RetryInfo
import hippo.api.turing.question_search.question.kotlin.QuestionSearchType
import hippo.api.turing.user_popup.kotlin.PopupScene
import kotlinx.coroutines.Job
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.launch
import org.json.JSONObject
import java.io.File
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap

/**
 * Serves as the request body of the get-or-create call. invoke registers the request block through
 * apiCall and the failure handler through onError on the scope it is given. Every result is
 * written back into vm, so the view model must already be initialised by initViewModel. flag is
 * sent as the request's isRetry, and userState only picks the certify status.
 */
internal class GetOrCreateCallback(
    val detectionId: Long,
    val operationType: OperationType,
    val flag: Boolean,
    val userState: UserState,
    val vm: BaseSolutionVM
) : Function1<ViewModelApiScope, Unit> {
    /**
     * Only registers the two blocks; the network request itself runs when the scope executes them,
     * not during this call.
     */
    override fun invoke(viewModelApiCall: ViewModelApiScope) {
        viewModelApiCall.apiCall({
            val iAccountService = getService<AccountService>()
            // The account grade arrives as a string and is parsed to an Int, falling back to 0
            // when the service is missing, the grade is null or the text is not numeric: "7" gives
            // 7, and "" or "abc" gives 0. Grade.findByValue then maps that number.
            val grade = iAccountService?.getGrade()?.toIntOrNull() ?: 0
            // Every request asks for the Conversation result page and allows the server cache.
            // Only a PARENT user is certified as Parent; every other state, including the STUDENT
            // default passed in, is sent as Student.
            val request = GetOrCreateDetectionQuestionRequest(
                detectionId = detectionId,
                isRetry = flag,
                operationType = operationType,
                resultPageType = ResultPageType.Conversation,
                useCache = true,
                userGrade = Grade.findByValue(grade),
                certifyStatus = if (userState == UserState.PARENT) CertifyStatusType.Parent else CertifyStatusType.Student
            )

            // Only a Create request carries content to detect; a Get request is identified by
            // detectionId alone.
            if (operationType == OperationType.Create) {
                // A Multi entry builds the content from this page's photo uuid, while every other
                // entry reuses the content PhotoCropData already holds; either may be null, which
                // leaves createDetectionContent unset.
                request.createDetectionContent = (if (vm.schemaModel?.enterType == LocalEnterType.Multi) {
                    PhotoCropData.buildDetectionContent(vm.photoUuid)
                } else {
                    PhotoCropData.detectionContent
                })?.apply { detectionType = detectionType }

                // A cross-page search also sends the ids of the related pages held by
                // PhotoCropData, so the server can link them to this detection.
                if (vm.searchType == PhotoSearchConfig.crossPageTag) {
                    request.relateDetectionIds = PhotoCropData.pageIds
                }

                // This block runs after the photo branch and replaces whatever content it set: a
                // similar-question request sends an empty Unknown-typed search content plus the
                // item ids from the schema. Moving it above the photo branch would let the photo
                // content win.
                if (vm.detectionType == DetectionType.SimilarQuestion) {
                    request.createDetectionContent = CreateDetectionContent(
                        detectionContent = SearchContent(type = SearchContentType.Unknown),
                        detectionType = DetectionType.SimilarQuestion
                    ).apply {
                        similarItemIdList = vm.schemaModel?.itemIdList
                    }
                }
            }

            // The two marks bracket the blocking call, so ProgressTimer records the request time
            // under the name that markGetOrCreateStart and markGetOrCreateEnd derive from
            // detectionType.
            vm.markGetOrCreateStart()
            val respMultiQuestion =  QuestionSearchApiService.getOrCreateDetectionQuestionSync(request)
            vm.markGetOrCreateEnd()

            // The classification order is fixed in getLoadingStatus: limit codes first, then empty
            // content, then retryable codes, so a limit response with no pieces still counts as
            // LimitReached.
            val loadingState = vm.getLoadingStatus(respMultiQuestion, vm.detectionType)

            // Each of the four failure branches below sets overallCorrectState, posts
            // overallStateUpdated and the loading status, emits an error model and returns before
            // any piece state is written. questionPieceList stays as getOrCreateDetectionQuestion
            // left it, which is empty. Because getOrCreateErrorFlow has no buffer, the emit waits
            // until its collectors have taken the value.
            if (loadingState == Retry) {

                vm.overallCorrectState = OverallCorrectState.Correct_Disable
                vm.overallStateUpdated.postValue(true)
                vm.loadingStatus.postValue(Retry)
                vm.getOrCreateErrorFlow.emit(
                    GetOrCreateErrorModel(
                        GetOrCreateErrorType.STATUS_CODE_ERROR,
                        "status_code:${respMultiQuestion?.statusInfo?.statusCode}"
                    )
                )
                return@apiCall
            }

            // NoSolution covers both a NoContent status code and a response whose piece list for
            // this detection type is null or empty.
            if (loadingState == NoSolution) {

                vm.overallCorrectState = OverallCorrectState.Correct_Disable
                vm.overallStateUpdated.postValue(true)
                vm.loadingStatus.postValue(NoSolution)
                vm.getOrCreateErrorFlow.emit(
                    GetOrCreateErrorModel(
                        GetOrCreateErrorType.EMPTY,
                        "1010502或返回questionList为空"
                    )
                )

                return@apiCall
            }

            // The request limit sets the Limit state and reports the LIMIT error type.
            if (loadingState == LimitReached) {

                vm.overallCorrectState = OverallCorrectState.Limit
                vm.overallStateUpdated.postValue(true)
                vm.loadingStatus.postValue(LimitReached)
                vm.getOrCreateErrorFlow.emit(
                    GetOrCreateErrorModel(
                        GetOrCreateErrorType.LIMIT,
                        "请求超限"
                    )
                )

                return@apiCall
            }

            // The rate limit sets SolveRateLimit but reports the same LIMIT error type as the
            // branch above, so collectors of getOrCreateErrorFlow can tell the two apart only by
            // message or by the posted Busy status.
            if (loadingState == Busy) {

                vm.overallCorrectState = OverallCorrectState.SolveRateLimit
                vm.overallStateUpdated.postValue(true)
                vm.loadingStatus.postValue(Busy)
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
            // postResponseHandling, called just above, has already stored
            // requestSucceedDetectionId and emitted on requestSuccessFlow. A view model that
            // survives a page rebuild therefore takes the Get path in initViewModel for this
            // detection.
            ALog.e("BaseSolutionVM", "getOrCreate 状态校验完成,detectionId:${vm.detectionId}")

            ALog.e("BaseSolutionVM", "cache结束,detectionId:$detectionId")

            // 更新参数信息
            vm.updateParamsByResponse(respMultiQuestion)
            // updateParamsByResponse runs synchronously inside the request block, so
            // questionPieceList, questionRects, reasoning types, searchResultItemMap and
            // detectionImage are all rebuilt before the steps below read them.
            ALog.e("BaseSolutionVM", "getOrCreate 参数更新完成,detectionId:${vm.detectionId}")


            // When initViewModel has already posted a local or scheme image, the response content
            // is not shown. Otherwise the question text is posted only if the response carries no
            // image. The Net branch of updateBackgroundImage then posts the detection image with
            // ratio width / height (1080 × 1920 gives 0.5625), and does nothing when either
            // dimension is null.
            if (!vm.hasBackgroundImage) {

                // 更新题目内容
                vm.showQuestionContent(respMultiQuestion.detectionInfo?.detectionContent)

                vm.updateBackgroundImage(ImageType.Net, null, null)
            }
            // updateOverallState only acts for corrections. If any piece is still being corrected,
            // the state becomes Correcting and startPollingLiveData asks its observer to start
            // polling.
            vm.updateOverallState()
            if (vm.overallCorrectState == OverallCorrectState.Correcting) vm.startPollingLiveData.postValue(true)

            // 更新反馈配置
            FeedbackCache.setResultPageConfig(respMultiQuestion.tccConfig)

            ProgressTimer.mark(
                "submit-image-get-answer-multi",
                "完成getOrCreate请求"
            )

            // Content is posted only after the pieces are in place, so an observer reading
            // questionPieceList on delivery sees the new list.
            vm.loadingStatus.postValue(Content)
            ALog.e("BaseSolutionVM", "getOrCreate 成功,detectionId:${vm.detectionId}")

            // 拿到对应 QuestionPiece 在列表中所在位置

            val defaultIndex = if (vm.schemaModel?.schemaPieceId != null) {
                // indexOfFirst gives -1 when the schema's piece id is not among the returned
                // pieces, and that -1 is posted unchanged. For example, schemaPieceId 42 with
                // pieces [7, 9] yields -1, while no schema piece id yields 0.
                vm.questionPieceList.indexOfFirst { it.pieceId == vm.schemaModel?.schemaPieceId }
            } else {
                0
            }
            // The initial index and the current index receive the same value here, and later
            // selection changes only go through indexLiveData.
            vm.initialIndexLiveData.postValue(defaultIndex)
            vm.indexLiveData.postValue(defaultIndex)

            // On a fresh Create (excluding similar questions), each box the crop algorithm found
            // is turned into corner points, serialised to JSON, logged and sent as a click_button
            // event with search_type whole_page under the new detection id.
            if (operationType == OperationType.Create) {
                if (vm.detectionType != DetectionType.SimilarQuestion) {
                    // 打底框
                    PhotoCropData.detectionContent?.algorithmDetectionStrategyTrack?.algorithmPos?.let { boxes ->
                        val points = boxes.map { horizontalBoxToPoints(it) }
                        JsonConverter.toJson(points)?.let {
                            ALog.d(
                                "SearchPayload",
                                "PhotoCropOriginTracker detectionId ${respMultiQuestion.detectionInfo.detectionId} Horizon_Rect $it"
                            )
                            vm.trackClickCordinate(
                                "${respMultiQuestion.detectionInfo.detectionId}",
                                it,
                                "whole_page"
                            )
                        }

                    }
                }
            }
        })
        // Any exception thrown in the request block lands here. The page gets the Net_Error state
        // and the Retry status, whatever the failure was.
        viewModelApiCall.onError {
            ALog.e("BaseSolutionVM", "error,detectionType:${vm.detectionType},operationType:$operationType,msg:${it.message}")
            SolutionLogger.logMessage("BaseSolutionVM", "${it.message}")

            vm.overallCorrectState = OverallCorrectState.Net_Error
            vm.overallStateUpdated.postValue(true)
            vm.loadingStatus.postValue(Retry)

            // The error text is the message followed by two lines per stack frame, one for the
            // class and one for the method. A message "timeout" with two frames gives "timeout", a
            // newline, then four lines.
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
 * Captures List<Rect> as a full generic type for Gson, which a plain class literal cannot express
 * because of erasure; initViewModel parses the schema rects with an equivalent anonymous token.
 */
class RectListTypeToken : TypeToken<List<Rect>>()

/**
 * Holds the state that every fragment of one solution page shares. Subclasses reuse its loading,
 * tracking and wrong-book logic, and the open wrongBookButtonClick can be overridden.
 */
open class BaseSolutionVM: ViewModel() {

    /**
     * The selected mental-calculation sub-result. getSubPageName adds 1 to it to build the result
     * part of the sub page name.
     */
    var mentalCalculationIndex: Int = 0
    /**
     * Sent with every common tracking payload as has_been_background, and as 1 or 0 in correction
     * events.
     */
    var hasBeenBackground: Boolean = false
    /** The first-frame scene trace of the result page, finished and cleared by the page that shows. */
    var defaultIndex: Int? = null
    /**
     * Set by startPolling; needPolling cancels it and clears it once polling is no longer needed.
     */
    var pollingJob: Job? = null
    /**
     * Set to true by regenerateSearchPiece and sent as is_retry in tracking. The isRetry argument
     * of getOrCreateDetectionQuestion is a separate value and does not change this field.
     */
    var isRetry: Boolean = false
    /**
     * Taken from the schema's singleToWhole, with 0 when absent, and tracked as
     * if_single_trigger_whole.
     */
    var singleTriggerWhole: Int = 0
    /**
     * Compared with PhotoSearchConfig.crossPageTag when a Create request is built, and reported as
     * search_type for single-question pages.
     */
    var searchType: String? = null
    var beforeSearchId: Long? = null
    /**
     * Parsed from the schema's related detection id and tracked as related_id, with 0 when null.
     */
    var relatedId: Long? = null
    /**
     * Moved out of PhotoCropData by initViewModel, which then clears the shared copy, so only the
     * first view model initialised after a crop receives it.
     */
    var cropInfo: String? = null
    /**
     * Becomes true once a logged-in user presses the wrong-book button, whether adding or
     * removing.
     */
    var hasWrongBookAction: Boolean = false
    /**
     * Both images are set only on wrong-question pages, from the single piece whose id matches the
     * schema's wrong-book search id.
     */
    var wrongQuestionImage: Image? = null
    var handwritingRemovedImage: Image? = null
    /**
     * The detection id of the last response that passed the status checks. initViewModel compares
     * it with the schema's id to choose Get instead of Create when the page is rebuilt with this
     * view model.
     */
    var requestSucceedDetectionId: Long? = null
    /**
     * Records the first successful detection id and is never overwritten afterwards, even when
     * later requests return other ids.
     */
    var firstSucceedDetectionId: Long? = null
    /**
     * The piece whose wrong-book click was interrupted by the login screen; it is only stored
     * here.
     */
    var pendingWrongBookPieceId: Long? = null
    var previousDetectionId: Long? = null
    /**
     * Set when a get-or-create request starts. The correction loading events measure from it and
     * fall back to initTime while it is null.
     */
    private var requestStartTime: Long? = null
    var customizeBook: CustomizeBook? = null
    /**
     * Holds the cost recorded by the ANALYSIS_START stage; an ANALYSIS_LOAD event resets it to 0.
     */
    private var analysisStartCost: Long = 0L
    /**
     * Selects the piece source, page names, tracking values and which features apply (correction,
     * deep thinking, rects). It is set by initViewModel.
     */
    var detectionType: DetectionType? = null
    var schemaModel: SolutionSchemaModel? = null
    var isFromTab: Int = 0
    /**
     * The first image of the response's detection content. When present, the background is drawn
     * from it and the question text is not posted.
     */
    var detectionImage: Image? = null
    /**
     * Starts from the schema and is replaced by the response's id only when that id is positive,
     * so a Create that began with 0 picks up the new id.
     */
    var detectionId: Long = 0L
    /**
     * initTime is set once per initViewModel. lastLoadingTime moves forward with each trackLoading
     * call, which is how stage costs are measured one after another.
     */
    var initTime: Long = 0L
    var lastLoadingTime: Long = 0L
    /**
     * The moment the photo was taken, or 0. The result-show stage and split-box loading measure
     * from it.
     */
    var photoStamp: Long = 0L
    var photoUuid: String? = null
    /**
     * Becomes true once a local or scheme image has been posted; the response handler then leaves
     * the background alone.
     */
    var hasBackgroundImage: Boolean = false
    var isChangeItem = false
    var shouldRefresh = false
    var pieceIdLoadTime = 0L
    var isReenterForeground = false
    var isFromTabSwitch = false
    /**
     * An index into questionPieceList. Every "current piece" lookup goes through it, and
     * getCurrentPieceId yields 0 when it is out of range.
     */
    var currentIndex: Int = 0
    /**
     * initialIndexLiveData below copies this value once, at construction, so assigning
     * initialIndex later does not reach its observers.
     */
    var initialIndex: Int? = 0
    val indexLiveData = MutableLiveData<Int>()
    /** The selected sub-question (0-based) of the current mental-calculation piece. */
    val selectedIndexLiveData = MutableLiveData<Int>()
    /**
     * A 32-character hexadecimal id, the random UUID with its dashes removed, fixed for the life
     * of this view model.
     */
    val sessionId = UUID.randomUUID().toString().replace("-", "")

    /**
     * Only posted to, when a detection has no image; the text is the question text or "" when the
     * content is null.
     */
    private val questionTextLiveData = MutableLiveData<String>()
    var enterType = LocalEnterType.PhotoSearch
    /**
     * A conflated channel keeps only the latest signal, so repeated notifications before the
     * receiver runs collapse into one, and the send never waits for a receiver.
     */
    val rectReadyChannel = Channel<Int>(Channel.CONFLATED)

    // 深度推理
    private var deepThinkDisplayType: DeepThinkDisplayType = DeepThinkDisplayType.Show
    /**
     * Read once when the view model is created. canRetryGenImage takes the image regeneration
     * limit from it, with 2 when the settings are missing.
     */
    private val solutionSettings: TutorSolutionSettingsData? =
        SettingsManager.obtain(TutorSolutionSettings::class.java).settingsData

    /**
     * Taken from the schema and sent as photo_enter_method in most tracking events; "other"
     * applies until initViewModel runs.
     */
    var photoEnterMethod: String = "other"
    var operationType: OperationType = OperationType.Unknown

    var backgroundPhotoType: BackgroundPhotoType = BackgroundPhotoType.None

    /**
     * The extra buffer of 20 lets emitters continue without waiting for slow collectors until 20
     * values are queued. The value itself is null; the emission is only a signal that correction
     * statuses changed.
     */
    val correctStatusUpdateFlow = MutableSharedFlow<CorrectResultPresenter.CorrectStatusUpdatePack?>(
        extraBufferCapacity = 20
    )
    /**
     * The first questionPieceList.size entries are one bounding rect per piece, in piece order,
     * and the sub-question rects follow them. That ordering is what lets getCurrentRect and
     * updateQuestionRect index this list with a piece index. Before the response arrives it may
     * hold the rects parsed from the schema.
     */
    var questionRects = mutableListOf<Rect?>()

    // ui显示相关数据
    val stateLiveData = MutableLiveData<Int>()
    var initialIndexLiveData = MutableLiveData(initialIndex)
    val loadingStatus = MutableLiveData<LoadingStatus2>()
    /**
     * Keyed by piece id. Each value has one QuestionEntity per search result of the piece, in
     * result order, and getResultIdListParams numbers its tabs from that order.
     */
    val searchResultItemMap = ConcurrentHashMap<Long, List<QuestionEntity?>>()
    /**
     * Parallel to questionPieceList and rebuilt with it, holding each piece's box edges, subject
     * and department values.
     */
    val pieceDataList = mutableListOf<PieceData>()
    val questionPieceList = mutableListOf<QuestionPiece>()
    /**
     * A piece missing from this map counts as ReasoningTypeOFF in getReasoningType.
     */
    val pieceReasoningTypeMap = mutableMapOf<Long, ReasoningType>()
    val backgroundImageLiveData = MutableLiveData<ImageWrapper>()
    val contentHeightLiveData = MutableLiveData<ContentHeightChanged>()
    val contentHeightV2LiveData = MutableLiveData<ContentHeightChangedV2>()
    val visibleLiveData = MutableLiveData(true)
    val expandLiveData = MutableLiveData(false)
    /** Set to true as a photo search result page closes. */
    val isSearchingLiveData = MutableLiveData<Boolean>()
    /** True once the result sheet has opened to half or full height. */
    val isResultReadyLiveData = MutableLiveData<Boolean>()
    /** The piece whose deep-thinking answer is asked for again. */
    val errorPieceIdFlow = MutableSharedFlow<Long?>()
    /** Emits as a regeneration ends, so the input bar takes input again. */
    val regenSuccessFlow = MutableSharedFlow<Boolean?>()
    /** Whether the shown result takes input in its bottom bar. */
    val inputEnabledFlow = MutableSharedFlow<Boolean?>()

    // 作业批改
    private val reportedCorrectResultIds = mutableListOf<Long>()
    private val reportedCorrectDetailIds = mutableListOf<Long>()

    // 外部交互Flow
    val openReferInputFlow = MutableSharedFlow<OpenReferInputModel?>()
    val questionPieceFlow = MutableSharedFlow<QuestionPiece?>()
    // Emits true each time the app returns to the foreground; the streaming presenters reset their retries on it.
    val showToastFlow = MutableSharedFlow<Boolean>()
    /**
     * These entrance and status flows have a buffer of 20, so emitters do not wait for collectors
     * until that many values are pending.
     */
    val entranceFlow = MutableSharedFlow<EntranceOptions?>(extraBufferCapacity = 20)
    val entranceUpdateFlow = MutableSharedFlow<EntranceOptions?>(extraBufferCapacity = 20)
    val entranceRefreshFlow = MutableSharedFlow<EntranceOptions?>(extraBufferCapacity = 20)
    val conversationStatusFlow = MutableSharedFlow<ConversationStatusModel?>(extraBufferCapacity = 20)
    val extraPieceIds = mutableListOf<Long>()
    val canInputFlow = MutableSharedFlow<CanInputModel?>(extraBufferCapacity = 20)

    // ResultFragment内的数据传递
    val resultEventFlow = MutableSharedFlow<Boolean?>()
    val anchorViewFlow = MutableSharedFlow<View?>()
    val questionResultResumeFlow = MutableSharedFlow<QuestionResultResumeModel?>()
    val containerFragmentMap = mutableMapOf<Long, BaseContainerFragment>()
    val pageScrollLiveData = MutableLiveData<Int>()

    val rangeFlow = MutableSharedFlow<Pair<Int, Int>?>()
    val indexChangeFlow = MutableSharedFlow<Int?>()
    /**
     * Mirrors the last flag posted through pieceFlagLiveData; updatePieceFlag writes both.
     */
    val pieceFlagMap = mutableMapOf<Long, Boolean>()
    private val pieceFlagLiveData = MutableLiveData<Pair<Long, Boolean>>()
    val pieceResultLiveData = MutableLiveData<Pair<Long?, Long?>>()
    val jumpCameraFlow = MutableSharedFlow<JumpCameraType?>()

    /**
     * Cleared at the start of every get-or-create request.
     */
    val loadedPieceIds = mutableListOf<Long>()
    val resultPieceMap = mutableMapOf<Long, Long>()
    /**
     * One 0 per piece, rebuilt on every response by initSubQuestionIndex.
     */
    val subQuestionIndexList = mutableListOf<Int>()
    /**
     * Posted true each time overallCorrectState is reassigned, by the response handler or by
     * updateOverallState.
     */
    val overallStateUpdated = MutableLiveData<Boolean>()

    // 作业批改
    var overallCorrectState: OverallCorrectState = OverallCorrectState.Init
    /**
     * Keyed by result id and holding StreamingStatus values: INIT while a result has no analysis
     * or answer text, END once the response already carried it.
     */
    val analysisStreamingStatus = mutableMapOf<Long, Int>()
    val answerStreamingStatus = mutableMapOf<Long, Int>()
    val resultFlagMap = mutableMapOf<Long, Boolean>()
    val typingSourceMap = mutableMapOf<Long, TypingSource>()
    val deepThinkTypingSourceMap = mutableMapOf<Long, DeepThinkTypingDataSource>()

    var isFirstShow: Boolean = true

    val overallCorrectStateFlow = MutableSharedFlow<OverallCorrectState?>()

    /**
     * The key is the piece id, or the piece id plus a sub-question index: piece 1000 with
     * sub-question 2 is stored under 1002. A missing or null value is treated as not in the book
     * when the button is pressed.
     */
    val inWrongBookMap = hashMapOf<Long, Boolean?>()
    val inWrongBookLiveData = MutableLiveData<Pair<Long, Boolean>>()
    val refreshLiveData = MutableLiveData<Boolean>()
    val pieceEventFlow = MutableSharedFlow<Long?>()

    /**
     * Read once at construction, and false when the feature service is unavailable.
     */
    val correctPageBottomSheetDefaultHalf =
        ServiceLookup.getService(FeatureLibraService::class)?.correctPageBottomSheetDefaultHalf() ?: false

    /**
     * Carries one model per failed get-or-create: status code, empty content, limit or client
     * error.
     */
    val getOrCreateErrorFlow = MutableSharedFlow<GetOrCreateErrorModel?>()

    val regenFlow = MutableSharedFlow<RegenModel?>()
    /**
     * Holds the arguments of the latest regeneration request for each piece. While a piece has an
     * entry, isPieceCorrecting reports it as correcting.
     */
    val regenRequestMap = mutableMapOf<Long, RegenRequestData>()

    val requestSuccessFlow = MutableSharedFlow<Boolean?>()
    val pieceIdFlow = MutableSharedFlow<Long?>()
    val questionEventFlow = MutableSharedFlow<BaseQuestionEvent?>()
    val handledPieceIds = mutableListOf<Long>()
    val stateChangeFlow = MutableSharedFlow<Boolean?>()
    val userSteps = mutableListOf<UserStep>()

    /**
     * Keys of the form "pieceId-reportType", so each blank-output event is sent once per piece and
     * type.
     */
    private val reportedLoadingKeys = mutableSetOf<String>()

    /**
     * Exposes the piece flag stream as read-only LiveData; updatePieceFlag is the only writer.
     */
    fun observePieceFlag(): LiveData<Pair<Long, Boolean>> {
        return pieceFlagLiveData
    }

    fun isTypingV2Enabled(): Boolean {
        return com.bytedance.edu.tutor.abtest.experiments.isTypingV2Enabled()
    }

    /**
     * The LiveData value is delivered later on the main thread, but the map is written at once, so
     * callers reading pieceFlagMap see the new flag before observers are notified.
     */
    fun updatePieceFlag(pieceId: Long, flag: Boolean) {
        pieceFlagLiveData.postValue(Pair(pieceId, flag))
        pieceFlagMap[pieceId] = flag
    }

    /**
     * A null piece id means the current piece, through getQuestionPiece; a missing piece gives
     * null.
     */
    fun getSubject(pieceId: Long?): Subject? {
        return getQuestionPiece(pieceId)?.subject
    }

    private fun getDepartment(pieceId: Long?): Department? {
        return getQuestionPiece(pieceId)?.department
    }

    /**
     * Without a result id, the current piece's result id is resolved through its selected
     * reasoning type first. With one, every piece's entities are searched.
     */
    fun getQuestionEntity(resultId: Long? = null): QuestionEntity? {
        return if (resultId == null) {
            findQuestionEntity(getResultId(null))
        } else {
            findQuestionEntity(resultId)
        }
    }

    /**
     * A null id falls back to the current piece id, which is 0 when currentIndex is out of range,
     * so an empty list yields null.
     */
    fun getQuestionPiece(pieceId: Long? = null): QuestionPiece? {
        val id = pieceId ?: getCurrentPieceId()
        return questionPieceList.firstOrNull { it.pieceId == id }
    }

    /**
     * Returns only the result whose reasoning type matches the piece's selected one and gives null
     * when none matches. Unlike getResultId, it does not fall back to resultIds.
     */
    fun getCurrentSearchResult(pieceId: Long? = null): QuestionPieceSearchResult? {
        val piece = getQuestionPiece(pieceId)
        val type = getReasoningType(pieceId ?: piece?.pieceId)
        return piece?.searchResults?.firstOrNull {
            it.reasoningType == type
        }
    }

    /**
     * Both ids are required; a null in either gives null without a lookup.
     */
    fun getSearchResult(pieceId: Long?, resultId: Long?): QuestionPieceSearchResult? {
        if (pieceId != null && resultId != null) {
            return getQuestionPiece(pieceId)?.searchResults?.firstOrNull {
                it.resultId == resultId
            }
        }
        return null
    }

    /**
     * Rects are only shown for multi-question and correction pages. An index past the end of
     * questionRects gives null.
     */
    fun getCurrentRect(): Rect? {
        if (detectionType != DetectionType.MultiQuestion && detectionType != DetectionType.Correct) {
            return null
        }
        return questionRects.getOrNull(currentIndex)
    }

    /**
     * Uses the last piece with that id and the bounding rect of its first sub-question position,
     * or null when there is none.
     */
    fun getSubQuestionRect(pieceId: Long?): Rect? {
        val piece = questionPieceList.lastOrNull {
            it.pieceId == pieceId
        }
        return piece?.searchContent?.subPos?.firstOrNull()?.pos?.boundingRect()
    }

    /**
     * The page_name value for tracking. Detection types not listed, including null, report an
     * empty string.
     */
    private fun getPageName(): String {
        return when (detectionType) {
            DetectionType.WrongQuestion -> "wrong_questions_collection"
            DetectionType.Correct -> "homework_correction_result"
            DetectionType.SingleQuestion, DetectionType.MultiQuestion -> "photo_search_result"
            DetectionType.SimilarQuestionV2 -> "similar_question_detail"
            else -> ""
        }
    }

    /**
     * A null reasoning type is stored as ReasoningTypeOFF; a null piece changes nothing.
     */
    fun updateReasoningType(piece: QuestionPiece?, type: ReasoningType?) {
        piece?.let { updateReasoningType(it.pieceId, type ?: ReasoningType.ReasoningTypeOFF) }
    }

    /**
     * Decides each piece's starting reasoning mode. When deep thinking is supported, the schema's
     * own piece takes the mode of the schema's result and every other piece takes the mode
     * SolutionCache remembers; otherwise the mode is OFF. If no result has that mode, the first
     * result's mode is used. For example, a cached ON with only an OFF result gives OFF. The
     * outcome is cached again through updateReasoningType.
     */
    private fun initReasoningTypes() {
        questionPieceList.forEach { piece ->
            val model = if (supportDeepThink()) {
                if (schemaModel != null && piece.pieceId == schemaModel?.schemaPieceId) {
                    val reasonType = piece.searchResults?.firstOrNull {
                        schemaModel != null && it.resultId == schemaModel?.schemaResultId
                    }?.reasoningType
                    reasonType ?: ReasoningType.ReasoningTypeOFF
                } else {
                    SolutionCache.getPieceModel(piece.pieceId)
                        ?: ReasoningType.ReasoningTypeOFF
                }
            } else {
                ReasoningType.ReasoningTypeOFF
            }
            val result = piece.searchResults?.firstOrNull { it.reasoningType == model }
                ?: piece.searchResults?.firstOrNull()
            updateReasoningType(piece.pieceId, result?.reasoningType ?: ReasoningType.ReasoningTypeOFF)
        }
    }

    /**
     * Gives every piece a sub-question index of 0, keeping the list the same length as
     * questionPieceList.
     */
    private fun initSubQuestionIndex() {
        subQuestionIndexList.clear()
        questionPieceList.forEach {
            subQuestionIndexList.add(0)
        }
    }

    /**
     * Writes the mode to the map and to SolutionCache, which initReasoningTypes reads back for
     * pieces the schema does not name.
     */
    fun updateReasoningType(pieceId: Long, model: ReasoningType) {
        pieceReasoningTypeMap[pieceId] = model
        SolutionCache.cachePieceModel(pieceId, model)
    }

    /**
     * Builds the sub page name from the piece's position. For the third piece, a normal result
     * gives "question3", a deep-thinking result gives "question3_result2", and a
     * mental-calculation piece with mentalCalculationIndex 0 gives "question3-result1" (note the
     * hyphen). An unknown piece gives "question1".
     */
    fun getSubPageName(pieceId: Long?): String {
        val id = pieceId ?: getCurrentPieceId()
        return when (detectionType) {
            DetectionType.WrongQuestion -> "wrong_question_detail"
            DetectionType.SingleQuestion -> "AI_qa"
            else -> {
                val piece = questionPieceList.firstOrNull { it.pieceId == id } ?: return "question1"
                val pieceIndex = questionPieceList.indexOf(piece)

                val resultIndex =
                    if (piece.searchType == QuestionSearchType.MentalCalculation) mentalCalculationIndex + 1
                    else if (getReasoningType(id) == ReasoningType.ReasoningTypeON) 2
                    else 1

                if (piece.searchType == QuestionSearchType.MentalCalculation) {
                    "question${pieceIndex + 1}-result$resultIndex"
                } else if (resultIndex == 1) {
                    "question${pieceIndex + 1}"
                } else {
                    "question${pieceIndex + 1}_result$resultIndex"
                }
            }
        }
    }

    /**
     * Sends the algorithm's crop boxes as a click_button event carrying this page's name and enter
     * method; cordinate holds the JSON point list built in GetOrCreateCallback.
     */
    fun trackClickCordinate(detectionId: String, cordinate: String, searchType: String) {
        val params = hashMapOf<String, String>()
        params["page_name"] = getPageName()
        params["photo_enter_method"] = photoEnterMethod
        params["query_id"] = detectionId
        params["search_type"] = searchType
        params["cordinate"] = cordinate
        // The HashMap is cast to Map<*, *> so that the JSONObject constructor taking a map is
        // chosen.
        TutorEventTracker.trackEvent("click_button", JSONObject(params as Map<*, *>), context = null)
    }

    /**
     * Fills params with the optional button type and the common parameters of the entity for
     * resultId, or of the current question when resultId is null.
     */
    fun fillTrackParams(
        params: JSONObject,
        buttonType: String? = null,
        resultId: Long? = null,
        pieceId: Long? = null
    ) {
        val entity = getQuestionEntity(resultId)
        appendTrackParams(params, buttonType, entity?.searchItemResult, pieceId)
    }

    /** The common track params of the current question's result, which the page sends on pause. */
    fun buildSearchResultParams(): Map<String, Any?> =
        buildCommonParams(getQuestionEntity()?.searchItemResult, null)

    /**
     * Measures each loading stage from the previous one. ANALYSIS_START only stores its cost and
     * returns without an event. RESULT_PAGE_SHOW measures from photoStamp, and every other stage
     * measures from lastLoadingTime. An explicit loadingTime replaces the measured value.
     */
    fun trackLoading(
        pieceId: Long?,
        stage: LoadingStage,
        loadingResult: String,
        resultId: Long? = null,
        loadingTime: Long? = null,
        analysisLength: Int? = null,
        reasoningType: ReasoningType? = null,
        style: LoadingStyle? = null,
        responseTime: Long? = null,
        context: Context?
    ) {
        val currentTime = System.currentTimeMillis()
        val lastTime = when (stage) {
            LoadingStage.ANALYSIS_START -> {
                analysisStartCost = loadingTime ?: (currentTime - lastLoadingTime)
                return
            }
            LoadingStage.RESULT_PAGE_SHOW -> photoStamp
            else -> lastLoadingTime
        }

        // For example, with lastLoadingTime 1000 and the clock at 1350, cost is 350 ms unless
        // loadingTime was passed in.
        val cost = loadingTime ?: (currentTime - lastTime)
        // The base moves forward before the early return below, so even a skipped event resets the
        // start of the next stage's measurement.
        lastLoadingTime = currentTime
        val trackParams = JSONObject()
        trackParams.put("photo_uuid", photoUuid)

        trackParams.put(
            "loading_type", when (stage) {
                LoadingStage.RESULT_PAGE_SHOW -> "result_show"
                LoadingStage.PIECE_ID_LOAD -> "item_id_loading"
                LoadingStage.RESULT_ID_LOAD -> "result_id_loading"
                LoadingStage.ANSWER_LOAD -> "result_loading"
                LoadingStage.ANALYSIS_LOAD -> "analysis_loading"
                LoadingStage.RECOMMEND_LOAD -> "recommend_question_loading"
                LoadingStage.DEEP_THINK_LOAD -> "deep_think_loading"
                LoadingStage.GUIDE_EXPLAIN_SHOW -> "guided_explanation_entrance_loading"
                LoadingStage.ERROR_ANALYSIS_FIRST_CHAR_LOADING -> "error_analysis_first_char_loading"
                LoadingStage.ERROR_ANALYSIS_FULL_OUTPUT_LATENCY -> "error_analysis_full_output_latency"
                else -> "other_loading"
            }
        )

        trackParams.put("is_retry", isRetry)
        trackParams.put("is_change_item", isChangeItem)
        trackParams.put("loading_result", loadingResult)
        trackParams.put("before_search_id", beforeSearchId)
        trackParams.put("loading_time", cost)

        // Only the analysis stage reports a character count, taken from the argument or from the
        // entity's answerAnalysis length, and its reasoning mode as 1 for ON and 0 otherwise.
        if (stage === LoadingStage.ANALYSIS_LOAD) {
            // 解析内容长度
            val characterNum = analysisLength
                ?: getQuestionEntity(resultId)?.searchItemResult?.answerAnalysis?.length
            trackParams.put("character_num", characterNum)
            trackParams.put("loading_style", style?.value)
            trackParams.put("response_time", responseTime)
            trackParams.put(
                "reason_type",
                if (reasoningType == ReasoningType.ReasoningTypeON) 1 else 0
            )
            analysisStartCost = 0L
        } else if (stage === LoadingStage.PIECE_ID_LOAD) {
            pieceIdLoadTime = System.currentTimeMillis()
        }

        // A successful piece-id or result-id load is not reported while there is no current piece
        // (id 0 or below), for example before any piece has arrived.
        if (trackParams.get("loading_result") == "success" &&
            listOf(LoadingStage.PIECE_ID_LOAD, LoadingStage.RESULT_ID_LOAD).contains(stage)
            && getCurrentPieceId() <= 0L
        ) {
            return
        }

        val entity = getQuestionEntity(resultId)
        appendTrackParams(trackParams, null, entity?.searchItemResult, pieceId ?: getCurrentPieceId())

        TutorEventTracker.trackEvent("loading_time", trackParams, context = context)
    }

    /**
     * Returns 0 when currentIndex is outside the list, and the other lookups treat 0 as "no
     * piece".
     */
    fun getCurrentPieceId(): Long {
        return questionPieceList.getOrNull(currentIndex)?.pieceId ?: 0L
    }

    /**
     * Prefers the conversation of the result in the selected reasoning mode, then the piece's own
     * conversation, then 0.
     */
    fun getConversationId(pieceId: Long?): Long {
        val piece = getQuestionPiece(pieceId) ?: return 0L
        val type = getReasoningType(piece.pieceId)
        piece.searchResults?.firstOrNull {
            it?.reasoningType == type
        }?.conversationId?.let { return it }
        return piece.conversationId ?: 0L
    }

    /**
     * Prefers the result in the selected reasoning mode and falls back to the piece's first result
     * id.
     */
    fun getResultId(pieceId: Long?): Long? {
        val piece = getQuestionPiece(pieceId) ?: return null
        val type = getReasoningType(piece.pieceId)
        val result = piece.searchResults?.firstOrNull {
            it.reasoningType == type
        }
        if (result != null) {
            return result.resultId
        }
        return piece.resultIds?.firstOrNull()
    }

    fun getReasoningType(pieceId: Long?): ReasoningType {
        return pieceReasoningTypeMap[pieceId ?: getCurrentPieceId()] ?: ReasoningType.ReasoningTypeOFF
    }

    /**
     * With a result id, every piece's entities are flattened and searched for that id. Without
     * one, the first entity of the current piece is returned.
     */
    private fun findQuestionEntity(resultId: Long?): QuestionEntity? {
        return if (resultId != null) {
            searchResultItemMap.values.flatten().firstOrNull {
                it?.searchItemResult?.resultId == resultId
            }
        } else {
            searchResultItemMap[questionPieceList.getOrNull(currentIndex)?.pieceId ?: 0L]?.firstOrNull()
        }
    }

    /**
     * The caller's data is merged first and the common parameters are added afterwards;
     * trackItemShow with data uses the opposite order.
     */
    fun trackClickButton(data: Map<String, Any>?, context: Context?) {
        val params = JSONObject()
        if (data != null) {
            params.merge(JSONObject(data))
        }
        fillTrackParams(params)
        TutorEventTracker.trackEvent("click_button", params, context = context)
    }

    fun trackClickButton(buttonType: String?, context: Context?) {
        val params = JSONObject()
        fillTrackParams(params, buttonType)
        TutorEventTracker.trackEvent("click_button", params, context = context)
    }

    /**
     * Maps a service status code to an error type. Any code not listed, and a null code, maps to
     * ElseError, which getLoadingStatus treats as Retry when pieces are present.
     */
    fun getServiceErrorType(code: Int?): ServiceErrorType {
        return when (code) {
            0 -> ServiceErrorType.NoError
            1010504 -> ServiceErrorType.ErrorRetryALl
            1010503 -> ServiceErrorType.ErrorRetryTab
            1010502 -> ServiceErrorType.NoContent
            1010501 -> ServiceErrorType.ErrorNoRetry
            1010506 -> ServiceErrorType.ErrorNotSolving
            10025 -> ServiceErrorType.ErrorLimit
            10026 -> ServiceErrorType.SolveRateLimit
            else -> ServiceErrorType.ElseError
        }
    }

    /**
     * Posts the question text (or "" when there is none) only when there is no detection image;
     * otherwise it draws the detection image as the background.
     */
    fun showQuestionContent(content: SearchContent?) {
        if (detectionImage == null) questionTextLiveData.postValue(content?.questionText ?: "")
        else updateBackgroundImage(ImageType.Net, null, null)
    }

    /**
     * Local posts the file only when a path is given, using ratio 0 when none was passed.
     * SCHEME_URL needs a ratio and takes its URL from the schema, not from url. Any other type
     * draws the detection image and returns without posting when its width or height is missing.
     */
    fun updateBackgroundImage(type: ImageType, url: String?, ratio: Float?) {
        when (type) {
            ImageType.Local -> {
                val localRatio = ratio ?: 0.0f
                if (url != null) {
                    backgroundImageLiveData.postValue(
                        ImageWrapper(localRatio, Uri.fromFile(File(url)), url, null)
                    )
                    hasBackgroundImage = true
                }
            }
            ImageType.SCHEME_URL -> {
                if (ratio == null) return
                hasBackgroundImage = true
                backgroundImageLiveData.postValue(
                    ImageWrapper(ratio, null, schemaModel?.backgroundPicUrl ?: "", null)
                )
            }
            else -> {
                val width = detectionImage?.width ?: return
                val height = detectionImage?.height ?: return
                backgroundImageLiveData.postValue(
                    ImageWrapper(width.toFloat() / height, null, detectionImage?.imageUrl, null)
                )
            }
        }
    }

    /**
     * Common parameters are filled first and data is merged over them afterwards.
     */
    fun trackItemShow(data: Map<String, Any>?, context: Context?) {
        val params = JSONObject()
        fillTrackParams(params)
        if (data != null) {
            params.merge(JSONObject(data))
        }
        TutorEventTracker.trackEvent("item_show", params, context = context)
    }

    /**
     * source_type is added only when a value is given.
     */
    fun trackItemShow(itemType: String, sourceType: Int? = null, context: Context?) {
        val params = JSONObject()
        fillTrackParams(params)
        params.put("item_type", itemType)
        if (sourceType != null) {
            params.put("source_type", sourceType)
        }
        TutorEventTracker.trackEvent("item_show", params, context = context)
    }

    /**
     * Lists the current piece's results as tab entries. Two entities produce tab1_id,
     * tab1_hit_situation, tab2_id and tab2_hit_situation, where the hit situation is "1" for an
     * original match and "0" otherwise, and the whole map is sent as one JSON string.
     * loading_status is null for mental calculation; otherwise status code 1 gives "success", 0
     * gives "loading" and anything else gives "fail".
     */
    fun getResultIdListParams(): Map<String, Any?> {
        val extraMap = mutableMapOf<String, Any>()
        searchResultItemMap[getCurrentPieceId()]?.forEachIndexed { index, entity ->
            extraMap["tab${index + 1}_id"] = entity?.searchItemResult?.resultId.toString()
            extraMap["tab${index + 1}_hit_situation"] =
                if (entity?.searchItemResult?.isOrigin == true) "1" else "0"
        }
        val params = mutableMapOf<String, Any?>()
        params["photo_search_result_id_list"] = JsonConverter.toJson(extraMap)
        val loadingStatusText =
            if (questionPieceList.getOrNull(currentIndex)?.searchType == QuestionSearchType.MentalCalculation) {
                null
            } else {
                when (getQuestionEntity()?.loadingStatus?.getStatusCode()) {
                    1 -> "success"
                    0 -> "loading"
                    else -> "fail"
                }
            }
        params["loading_status"] = loadingStatusText
        return params
    }

    /**
     * Fills a new map with the common parameters of pieceId's result in its selected reasoning
     * mode.
     */
    fun getTrackParams(pieceId: Long?): Map<String, Any> {
        val result = getQuestionEntity(getResultId(pieceId))?.searchItemResult
        val params = mutableMapOf<String, Any>()
        buildCommonParams(result, pieceId, params)
        return params
    }

    /**
     * The item id and original-match flag come from the current question's entity, while the
     * search id, result id, department and subject come from pieceId's piece. A missing department
     * or subject is sent as 0. The constructor arguments are positional, so their order must
     * follow QABizParams.
     */
    fun buildQABizParams(
        pieceId: Long?,
        questionId: Long?,
        sessionId: String?,
        referPart: ReferPart?,
        entranceType: EntranceType,
        selectedPreMsg: List<FaqQuestion>?
    ): QABizParams {
        val result = getQuestionEntity()?.searchItemResult
        val isOrigin = result?.isOrigin ?: false
        val searchId = getQuestionPiece(pieceId)?.pieceId
        val resultId = getResultId(pieceId)
        val itemId = result?.itemId
        val isParent = isParent()
        val notOrigin = !isOrigin
        val department = getDepartment(pieceId)?.value ?: 0
        val subject = getSubject(pieceId)?.value ?: 0
        val referPartValue = referPart?.value
        val entrance = entranceType.value

        return QABizParams(
            searchId,
            resultId,
            itemId,
            null,
            false,
            null,
            null,
            isParent,
            notOrigin,
            questionId,
            department,
            subject,
            sessionId,
            selectedPreMsg,
            referPartValue,
            null,
            entrance
        )
    }

    /**
     * A primary-school department chooses the primary QA scene, and any other department,
     * including a missing one, chooses the middle-school scene. An aid that is missing or not
     * numeric is sent as 0.
     */
    fun buildBizParams(param: QABizParams): BizParams {
        val scene = if (getDepartment(param.searchId) == Department.Primary) {
            BizScenes.PrimarySchoolQA.value
        } else {
            BizScenes.MiddleSchoolQA.value
        }
        val aid = ServiceLookup.getService(AppInfoService::class)?.getAid()?.toLongOrNull() ?: 0L
        return BizParams(
            aid, scene.toLong(), null, null, null, null, param,
            null, null, null, null, null, null, null, null, null, null
        )
    }

    /**
     * True only when the account service exists and reports a parent user.
     */
    fun isParent(): Boolean {
        return ServiceLookup.getService(AccountService::class)?.getUserStatus() == UserState.PARENT
    }

    /**
     * button_type is added only when it is non-empty; the common parameters are always merged in.
     */
    private fun appendTrackParams(params: JSONObject, buttonType: String?, data: SearchItemResult?, pieceId: Long?) {
        if (!buttonType.isNullOrEmpty()) {
            params.put("button_type", buttonType)
        }
        appendCommonParams(params, data, pieceId)
    }

    private fun appendCommonParams(params: JSONObject, data: SearchItemResult?, pieceId: Long?) {
        params.merge(JSONObject(buildCommonParams(data, pieceId)))
    }

    /**
     * The shared tracking payload for a piece (the current one when pieceId is null). A new
     * ArrayMap is made per call unless the caller passes its own map, as getTrackParams does. A
     * missing subject or grade is reported as -1.
     */
    private fun buildCommonParams(
        data: SearchItemResult?,
        pieceId: Long?,
        params: MutableMap<String, Any> = ArrayMap()
    ): Map<String, Any> {
        params["has_been_background"] = hasBeenBackground
        params["is_retry"] = isRetry
        params["is_change_item"] = isChangeItem
        if (detectionType != DetectionType.SimilarQuestionV2) {
            params["page_name"] = getPageName()
        }
        params["sub_page_name"] = getSubPageName(pieceId)
        params["photo_enter_method"] = photoEnterMethod
        params["query_id"] = detectionId
        params["search_id"] = (pieceId ?: getCurrentPieceId()).toString()
        val uuid = photoUuid
        if (!uuid.isNullOrEmpty()) {
            params["photo_uuid"] = uuid
        }
        params["photo_search_result_id"] = data?.resultId?.toString() ?: ""
        params["item_id"] = data?.itemId?.toString() ?: ""
        params["search_type"] = when (detectionType) {
            DetectionType.Correct -> "correction_result"
            DetectionType.SingleQuestion -> searchType ?: PhotoSearchConfig.getSearchType()
            DetectionType.MultiQuestion -> "whole_page"
            else -> "else"
        }
        params["search_num"] = questionPieceList.size
        val currentPieceId = pieceId ?: getCurrentPieceId()
        params["question_type"] = when (
            questionPieceList.firstOrNull { it.pieceId == currentPieceId }?.searchType) {
            QuestionSearchType.MentalCalculation -> "oral_question"
            else -> "non_oral_questions"
        }
        params["photo_search_subject"] = getSubject(pieceId)?.value ?: -1
        params["photo_search_grade"] = getDepartment(pieceId)?.value ?: -1
        params["if_single_trigger_whole"] = singleTriggerWhole
        params["related_id"] = relatedId ?: 0L
        params["is_v2"] = 1
        params["translate_id"] = schemaModel?.translateId ?: ""
        params["translate_type"] = schemaModel?.translateType ?: ""
        // Reports 1 unless isNone judges the schema's photo type to be none, and 0 in that case.
        params["if_image_distortion_corrected"] =
            if (!isNone(schemaModel?.photoType)) 1 else 0
        params["analysis_mode_now"] =
            if (getReasoningType(pieceId) == ReasoningType.ReasoningTypeON) "deep_thought" else "fast_thought"
        params["is_deep_thought"] = showDeepThinkEntry()
        // The result id of the piece's other reasoning mode, or 0 when the entry is hidden or the
        // piece has fewer than two results.
        params["before_photo_search_result_id"] = getOtherReasoningResultId(pieceId ?: getCurrentPieceId())
        return params
    }

    /**
     * Measures from the photo time when it is set and from initTime otherwise.
     */
    fun trackSplitBoxLoading(context: Context?) {
        val params = JSONObject()
        params.put("page_name", getPageName())
        params.put("photo_enter_method", photoEnterMethod)
        params.put("query_id", detectionId)
        params.put("photo_uuid", photoUuid)
        params.put(
            "search_type", when (detectionType) {
                DetectionType.Correct -> "correction_result"
                DetectionType.SingleQuestion -> searchType ?: PhotoSearchConfig.getSearchType()
                DetectionType.MultiQuestion -> "whole_page"
                else -> "else"
            }
        )
        params.put("search_num", questionPieceList.size)
        params.put("loading_type", "split_box_loading")
        params.put(
            "loading_time",
            System.currentTimeMillis() - (if (photoStamp != 0L) photoStamp else initTime)
        )
        TutorEventTracker.trackEvent("loading_time", params, context = context)
    }

    /**
     * Launched in viewModelScope, so the signal is dropped if the view model is already cleared.
     */
    fun notifyQuestionRectReady() {
        viewModelScope.launch {
            rectReadyChannel.send(1)
        }
    }

    /**
     * An empty piece list keeps the current rects, for example those parsed from the schema.
     * Otherwise the piece rects are written first, in piece order, and every piece's sub-question
     * rects follow.
     */
    private fun updateQuestionRects(pieces: List<QuestionPiece>) {
        if (pieces.isEmpty()) {
            return
        }
        questionRects.clear()
        questionRects.addAll(pieces.map { it.searchContent?.pos.boundingRect() })
        pieces.forEach { piece ->
            piece.searchContent?.subPos?.let { subPos ->
                questionRects.addAll(subPos.map { it.pos.boundingRect() })
            }
        }
        notifyQuestionRectReady()
    }

    /**
     * Works because the first entries of questionRects are indexed like questionPieceList. A piece
     * not in the list changes nothing, and the piece must have search content.
     */
    fun updateQuestionRect(piece: QuestionPiece?) {
        piece ?: return
        val index = questionPieceList.indexOf(piece)
        if (index >= 0) {
            questionRects[index] = piece.searchContent!!.pos.boundingRect()
        }
    }

    /**
     * Asks the server to produce a piece's result again, for a failed answer, a certify switch or
     * image generation. Its reply is handled by regenerateSearchPieceBlock and its failure by
     * regenerateSearchPieceError.
     */
    fun regenerateSearchPiece(
        piece: QuestionPiece?,
        regenerateType: RegenerateType = RegenerateType.ERROR_RETRY,
        sceneType: GenSearchPieceSceneType = GenSearchPieceSceneType.Unknown,
        searchContentType: SearchContentType? = null,
        originResultId: Long? = null,
        adjustOcrStem: String? = null,
        retryInfo: RetryInfo? = null,
        reasoningType: ReasoningType? = null,
    ) {
        ALog.e(
            "BaseSolutionVM",
            "regenerateSearchPiece start," +
                    "pieceId:${piece?.pieceId}" +
                    ",regenerateType:${regenerateType}" +
                    ",sceneType:${sceneType}" +
                    ",reasoningType:${reasoningType}"
        )
        // isRetry is set before the null check, so even a call with a null piece marks later
        // tracking as a retry.
        isRetry = true
        val safePiece = piece ?: return
        // Stored before the request is made, so isPieceCorrecting is already true for this piece
        // while the request is pending.
        regenRequestMap[safePiece.pieceId] = RegenRequestData(
            safePiece,
            sceneType,
            searchContentType,
            originResultId,
            adjustOcrStem,
            retryInfo,
            reasoningType
        )
        val pieceId = safePiece.pieceId
        val searchContent = safePiece.searchContent
        // A Gson round trip copies the search content, so setting the origin result, adjusted stem
        // and type below does not alter the stored piece.
        val gson = Gson()
        // 复制一份搜索内容用于重新生成请求
        val copySearchContent: SearchContent? = gson.fromJson(gson.toJson(searchContent), SearchContent::class.java)
        if (copySearchContent != null) {
            copySearchContent.originResultId = originResultId
        }
        if (adjustOcrStem != null && copySearchContent != null) {
            copySearchContent.adjustOcrStem = adjustOcrStem
        }
        if (searchContentType != null && copySearchContent != null) {
            copySearchContent.type = searchContentType
        }
        val userState = ServiceLookup.getService(AccountService::class)?.getUserStatus()

        // The arguments are positional and must follow ReGenSearchPieceRequest. The reasoning type
        // defaults to the piece's selected mode, and the certify status is Parent only for a
        // parent user.
        val request = ReGenSearchPieceRequest(
            detectionId,
            pieceId,
            copySearchContent,
            null,
            ResultPageType.Conversation,
            retryInfo,
            sceneType,
            reasoningType ?: getReasoningType(pieceId),
            1L,
            true,
            true,
            if (userState == UserState.PARENT) CertifyStatusType.Parent else CertifyStatusType.Student
        )

        viewModelApiCall {
            call {
                regenerateSearchPieceBlock(pieceId, reasoningType, regenerateType, request, safePiece, sceneType)
            }
            onError {
                regenerateSearchPieceError(pieceId, reasoningType, regenerateType, it)
            }
        }
    }

    /**
     * Must run before getOrCreateDetectionQuestion, because the callback reads detectionType,
     * schemaModel, photoUuid and searchType, which are set here.
     */
    fun initViewModel(type: DetectionType, schemeModel: SolutionSchemaModel) {
        ALog.e("BaseSolutionVM", "initViewModel,schemaModel:" + JsonConverter.toJson(schemeModel))
        val now = System.currentTimeMillis()
        initTime = now
        lastLoadingTime = now
        backgroundPhotoType = schemeModel.photoType
        detectionType = type
        beforeSearchId = schemeModel.beforeSearchId
        schemaModel = schemeModel
        detectionId = schemeModel.detectionId
        ALog.e("BaseSolutionVM", "initViewModel detectionId:$detectionId")
        photoUuid = schemeModel.photoUUID
        enterType = schemeModel.enterType
        isFromTab = schemeModel.isFromTab
        // Without a matching earlier success, photo search and similar entries create, and the
        // single, multi and correction entries create only when the detection id is 0. For
        // example, Correct with id 123 gets, and Correct with id 0 creates. When
        // requestSucceedDetectionId equals a non-zero detectionId, the view model survived a
        // rebuild and gets the existing detection.
        operationType = if (requestSucceedDetectionId == null ||
            requestSucceedDetectionId != detectionId || detectionId == 0L
        ) {
            when (schemeModel.enterType) {
                LocalEnterType.PhotoSearch -> OperationType.Create
                LocalEnterType.Single,
                LocalEnterType.Multi,
                LocalEnterType.ORIGIN_CORRECT_SWITCH,
                LocalEnterType.Correct -> {
                    if (detectionId == 0L) OperationType.Create
                    else OperationType.Get
                }
                LocalEnterType.SIMIlAR -> OperationType.Create
                else -> OperationType.Get
            }
        } else {
            ALog.e("BaseSolutionVM", "命中重建场景,requestSucceedDetectionIdL:$requestSucceedDetectionId")
            OperationType.Get
        }
        photoEnterMethod = schemeModel.photoEnterMethod
        photoStamp = schemeModel.photoStamp ?: 0L
        // Both conversions assume numeric schema values; a missing value gives 0 or null.
        singleTriggerWhole = schemeModel.singleToWhole?.toInt() ?: 0
        searchType = schemeModel.searchType ?: PhotoSearchConfig.getSearchType()
        relatedId = schemeModel.relatedDetectionId?.toLong()

        // 切题位置框
        val rectSource = schemaModel?.schemaRectString
        // The schema may carry the crop rects as JSON. They are appended to questionRects, and the
        // channel is signalled so that rect consumers can draw before the response arrives.
        if (rectSource != null) {
            val rects: List<Rect>? = Gson().fromJson(rectSource, object : TypeToken<List<Rect>>() {}.type)
            if (!rects.isNullOrEmpty()) {
                questionRects.addAll(rects)
            }
        }
        if (questionRects.isNotEmpty()) {
            notifyQuestionRectReady()
        }

        // 进入界面展示图片优先拍照逻辑
        if (!schemaModel?.localUri.isNullOrEmpty() && schemaModel?.radio != null) {
            updateBackgroundImage(ImageType.Local, schemaModel?.localUri, schemaModel?.radio?.toFloat())
        } else if (UrlUtils.isNetUrl(schemaModel?.backgroundPicUrl)) {
            updateBackgroundImage(ImageType.SCHEME_URL, schemaModel?.backgroundPicUrl, schemaModel?.radio?.toFloat())
        }
        // The crop info is taken once and the shared crop data is cleared, so a later page does
        // not reuse this crop.
        cropInfo = PhotoCropData.cropInfo
        PhotoCropData.cropInfo = null
        PhotoCropData.cropImage = null
    }

    /**
     * Starts a load by clearing the loaded ids and pieces and posting Loading before the request
     * is queued. Observers therefore see the loading state while questionPieceList is already
     * empty.
     */
    fun getOrCreateDetectionQuestion(
        isRetry: Boolean,
        operationType: OperationType,
        detectionId: Long,
    ) {
        requestStartTime = System.currentTimeMillis()
        prepareRequest()
        ALog.e("BaseSolutionVM", "detectionId $detectionId $operationType")
        ALog.e(
            "BaseSolutionVM",
            "getOrCreateDetectionQuestion,isRetry:${isRetry},operationType:${operationType},detectionType:${detectionType},detectionId:${detectionId}"
        )

        loadedPieceIds.clear()
        questionPieceList.clear()
        loadingStatus.postValue(Loading)

        // A missing account service gives a null state, which the call turns into STUDENT.
        val userState = ServiceLookup.getService(AccountService::class)?.getUserStatus()
        viewModelApiCall {
            call {
                getOrCreateDetectionQuestionCall(detectionId, operationType, isRetry, userState)
            }
        }
    }

    /** Runs [GetOrCreateCallback] in the scope that [getOrCreateDetectionQuestion] opened: its request, then its onError on a failure. */
    private suspend fun ViewModelApiScope.getOrCreateDetectionQuestionCall(
        detectionId: Long, operationType: OperationType, isRetry: Boolean, userState: UserState?
    ) {
        GetOrCreateCallback(detectionId, operationType, isRetry, userState ?: UserState.STUDENT, this@BaseSolutionVM).invoke(this)
        apiCall()
    }

    /** A response that passed the status checks: its detection id is the one a rebuilt page gets again. */
    suspend fun postResponseHandling(response: GetOrCreateDetectionQuestionResponse) {
        // The emit waits until requestSuccessFlow's collectors have received it, because the flow
        // has no buffer.
        requestSucceedDetectionId = response.detectionInfo.detectionId
        requestSuccessFlow.emit(true)
    }

    /**
     * Runs the parameter update on AsyncRunner instead of the caller's thread.
     */
    fun handleResponse(response: GetOrCreateDetectionQuestionResponse) {
        AsyncRunner.execute({
            updateParamsByResponse(response)
        })
    }

    /**
     * The order matters: the piece list must be rebuilt before the rects, sub-question indexes,
     * reasoning types, result entities and streaming status, because each of those steps iterates
     * over the new questionPieceList.
     */
    fun updateParamsByResponse(response: GetOrCreateDetectionQuestionResponse) {
        deepThinkDisplayType = response.deepThinkDisplayType ?: DeepThinkDisplayType.Show
        ALog.e("BaseSolutionVM", "updateParamsByResponse:更新deepThinkDisplayType:$deepThinkDisplayType")
        updateDetectionId(response)
        ALog.e("BaseSolutionVM", "updateParamsByResponse:更新detectionId")
        updateQuestionPieceList(response)
        ALog.e("BaseSolutionVM", "updateParamsByResponse:更新questionPieceList")
        updateQuestionRects(questionPieceList)
        ALog.e("BaseSolutionVM", "updateParamsByResponse:更新切题框信息")
        initSubQuestionIndex()
        ALog.e("BaseSolutionVM", "updateParamsByResponse:更新口算子题index")
        ALog.e("BaseSolutionVM", "updateParamsByResponse:更新题目resultIndex")
        initReasoningTypes()
        initSearchResultItems()
        initStreamingStatus()
        detectionImage = response.detectionInfo.detectionContent?.image?.firstOrNull()
        if (firstSucceedDetectionId == null) {
            firstSucceedDetectionId = response.detectionInfo.detectionId
            ALog.e("BaseSolutionVM", "记录第一个请求成功的detectionId:${firstSucceedDetectionId}")
        }
    }

    // 无题目数据或错误码为无内容时返回true
    private fun isNoContent(
        response: GetOrCreateDetectionQuestionResponse,
        type: DetectionType?
    ): Boolean {
        // Wrong-question pages fall back from correction pieces to search pieces, correction pages
        // use correction pieces only, and every other page uses search pieces.
        val noContent = getServiceErrorType(response.statusInfo?.statusCode) == ServiceErrorType.NoContent
        val pieces = when (type) {
            DetectionType.WrongQuestion ->
                response.questionCorrect?.searchPieces ?: response.questionSearch?.searchPieces
            DetectionType.Correct -> response.questionCorrect?.searchPieces
            else -> response.questionSearch?.searchPieces
        }
        return pieces.isNullOrEmpty() || noContent
    }

    /**
     * The first matching rule wins. A rate-limit code with no pieces is still Busy, and a response
     * without a status code but with pieces is Retry, because a null code maps to ElseError. Code
     * 0, or any code mapped to something other than the limit, rate-limit, else or tab-retry
     * types, gives Answered once pieces exist.
     */
    fun getLoadingStatus(response: GetOrCreateDetectionQuestionResponse, type: DetectionType?): LoadingStatus2 {
        return when {
            getServiceErrorType(response.statusInfo?.statusCode) == ServiceErrorType.ErrorLimit -> LimitReached
            getServiceErrorType(response.statusInfo?.statusCode) == ServiceErrorType.SolveRateLimit -> Busy
            isNoContent(response, type) -> NoSolution
            getServiceErrorType(response.statusInfo?.statusCode) == ServiceErrorType.ElseError ||
                    getServiceErrorType(response.statusInfo?.statusCode) == ServiceErrorType.ErrorRetryTab -> Retry
            else -> Answered
        }
    }

    /**
     * Ids of 0 or below keep the current detection id.
     */
    private fun updateDetectionId(response: GetOrCreateDetectionQuestionResponse) {
        if (response.detectionInfo.detectionId > 0L) {
            detectionId = response.detectionInfo.detectionId
        }
    }

    /**
     * A wrong-question page keeps only the piece whose id matches the schema's wrong-book search
     * id, so no match leaves the list empty. Correction pages take every correction piece, and all
     * other pages take every search piece.
     */
    private fun updateQuestionPieceList(response: GetOrCreateDetectionQuestionResponse) {
        questionPieceList.clear()
        when (detectionType) {
            DetectionType.WrongQuestion -> {
                val pieces = response.questionCorrect?.searchPieces ?: response.questionSearch?.searchPieces
                if (pieces != null) {
                    val piece = pieces.firstOrNull {
                        it.pieceId == schemaModel?.wrongBookSchemeParam?.searchId
                    }
                    if (piece != null) {
                        wrongQuestionImage = piece.searchContent!!.image?.firstOrNull()
                        handwritingRemovedImage = piece.hwRemovalImg
                        questionPieceList.add(piece)
                    }
                }
            }
            DetectionType.Correct -> {
                response.questionCorrect?.searchPieces?.let { questionPieceList.addAll(it) }
            }
            else -> {
                response.questionSearch?.searchPieces?.let { questionPieceList.addAll(it) }
            }
        }
    }

    // 默认首个piecelist和result，驱动每个piece对应Result/reason数据的管理
    private fun initSearchResultItems() {
        // Each piece gets one entity per search result, carrying its result id, conversation,
        // reasoning type and result count. A piece without search results gets a single entity
        // from its first result id and its own conversation. Map entries are replaced per piece
        // id, while pieceDataList is rebuilt from scratch.
        pieceDataList.clear()
        questionPieceList.forEach { piece ->
            val entities: List<QuestionEntity?> = piece.searchResults?.map {
                QuestionEntity(
                    searchItemResult = SearchItemResult(
                        resultId = it.resultId,
                        conversationId = it.conversationId,
                    ),
                    reasoningType = it.reasoningType,
                    resultNum = it.resultNum,
                )
            } ?: listOf(
                QuestionEntity(
                    searchItemResult = SearchItemResult(
                        resultId = piece.resultIds?.getOrNull(0),
                        conversationId = piece.conversationId,
                    )
                )
            )
            searchResultItemMap[piece.pieceId] = entities
            pieceDataList.add(
                PieceData(
                    piece.pieceId,
                    piece.searchContent?.pos?.boundingRect()?.left,
                    piece.searchContent?.pos?.boundingRect()?.right,
                    piece.searchContent?.pos?.boundingRect()?.top,
                    piece.searchContent?.pos?.boundingRect()?.bottom,
                    piece.subject?.value,
                    piece.department?.value
                )
            )
        }
    }

    /**
     * A result that arrived with its text is marked END at once, so it is not streamed again;
     * empty text stays INIT.
     */
    private fun initStreamingStatus() {
        questionPieceList.forEach { piece ->
            piece.searchResults?.forEach { result ->
                val analysisStatus = if (result?.content?.analysisContent?.analysis.isNullOrEmpty())
                    StreamingStatus.INIT
                else
                    StreamingStatus.END
                if (result != null) {
                    analysisStreamingStatus[result.resultId] = analysisStatus.value
                }
                val answerStatus = if (result?.content?.answerContent?.answer.isNullOrEmpty())
                    StreamingStatus.INIT
                else
                    StreamingStatus.END
                if (result != null) {
                    answerStreamingStatus[result.resultId] = answerStatus.value
                }
            }
        }
    }

    // 通知 CorrectResultPresenter 开启批改结果轮询
    val startPollingLiveData = MutableLiveData<Boolean>()

    /**
     * A piece counts as correcting locally while its regenerate request is pending; pushed results
     * for it are held back until that request ends.
     */
    fun isPieceCorrecting(pieceId: Long?): Boolean = pieceId != null && regenRequestMap.containsKey(pieceId)

    /**
     * Applies a pushed correction chunk to the stored piece of the same id: Append adds the chunk's
     * sub-items to those already there, any other type overwrites the piece. Returns the piece's
     * index, or null when no stored piece has that id.
     */
    fun updateCorrectChunk(piece: QuestionPiece, chunkType: ActionQuestionCorrectChunkType): Int? {
        // For example, a stored piece with sub-items [a, b] and an Append chunk with [c] becomes
        // [a, b, c]. The chunk's list is replaced with the concatenation before updatePiece copies
        // it onto the stored piece.
        val index = questionPieceList.indexOfFirst { it.pieceId == piece.pieceId }
        if (index < 0) return null
        val stored = questionPieceList[index]
        val storedContent = stored.correctContent
        val chunkContent = piece.correctContent
        if (chunkType == ActionQuestionCorrectChunkType.Append && storedContent != null && chunkContent != null) {
            chunkContent.subItems = storedContent.subItems.orEmpty() + chunkContent.subItems.orEmpty()
        }
        stored.updatePiece(piece)
        updateOverallState()
        return index
    }

    // 轮询作业批改结果
    fun startPolling() {
        // Each round checks needPolling, waits five seconds, checks again because the state may
        // have changed during the wait, then fetches the detection with Get and applies the
        // matching correction piece to each stored piece. A stored piece without a match is passed
        // null.
        pollingJob = viewModelScope.safeLaunch {
            while (needPolling()) {
                delay(5000L)
                if (!needPolling()) return@safeLaunch
                SolutionLogger.logMessage("BaseSolutionVM", "startPolling")
                val response = QuestionSearchApiService.getOrCreateDetectionQuestionSync(
                    GetOrCreateDetectionQuestionRequest(detectionId, OperationType.Get)
                )
                val updatedPieces = response.questionCorrect?.searchPieces
                for (piece in questionPieceList) {
                    val updatedPiece = updatedPieces?.firstOrNull { it.pieceId == piece.pieceId }
                    piece.updatePiece(updatedPiece)
                    correctStatusUpdateFlow.emit(null)
                    updateOverallState()
                }
            }
        }
    }

    /**
     * Has a side effect: when polling is no longer needed it cancels and clears pollingJob.
     * Polling continues while the state is Correcting or, in error-analysis group 2, while some
     * piece is flagged to have a correction reason that is still empty.
     */
    fun needPolling(): Boolean {
        val isErrorAnalysisV2 =
            ServiceLookup.getService(FeatureLibraService::class)?.getCorrectErrorAnalysisGroup() == 2

        val needPolling =
            overallCorrectState == OverallCorrectState.Correcting ||
                    (isErrorAnalysisV2 &&
                            questionPieceList.any {
                                it.correctContent?.hasCorrectReason == true &&
                                        it.correctContent?.correctReason.isNullOrEmpty()
                            })
        if (!needPolling) {
            SolutionLogger.logMessage("BaseSolutionVM", "作业批改 轮循关闭")
            pollingJob?.cancel()
            pollingJob = null
        }
        return needPolling
    }

    /**
     * Non-correction pages are left alone. Each piece with a final status is reported once, and
     * each piece whose correction reason has arrived is reported once.
     */
    fun updateOverallState() {
        if (detectionType != DetectionType.Correct) return
        questionPieceList.forEach { item ->
            val status = item.correctContent?.status
            // 作业批改首次显示埋点-单题
            if (status != QuestionCorrectStatus.Correcting &&
                status != QuestionCorrectStatus.Unknown &&
                item.correctContent?.status != null
            ) {
                reportCorrectResultLoading(item)
            }
            // 作业批改 错因分析首次展示-单题
            if (item.correctContent?.hasCorrectReason == true) {
                if (!item.correctContent?.correctReason.isNullOrEmpty()) {
                    reportCorrectDetailLoading(item)
                }
            }
            item.inWrongBook == true
        }
        // An empty list counts as Correcting, any correcting piece makes the whole Correcting,
        // all-NoAnswer gives NoAnswer, and anything else gives Finish. For example, [Right,
        // NoAnswer] gives Finish.
        val result = if (questionPieceList.size != 0) {
            if (questionPieceList.any {
                    it.correctContent?.status == QuestionCorrectStatus.Correcting
                }) OverallCorrectState.Correcting
            else if (questionPieceList.all {
                    it.correctContent?.status == QuestionCorrectStatus.NoAnswer
                }) OverallCorrectState.NoAnswer else OverallCorrectState.Finish
        } else {
            OverallCorrectState.Correcting
        }
        overallCorrectState = result
        overallStateUpdated.postValue(true)
        // The emission runs in viewModelScope so that this method can be called from
        // non-suspending code.
        viewModelScope.safeLaunch {
            correctStatusUpdateFlow.emit(null)
        }
    }

    /**
     * Sent at most once per piece per view model, as a loading_page event.
     */
    private fun reportCorrectResultLoading(item: QuestionPiece?) {
        item ?: return
        if (reportedCorrectResultIds.contains(item.pieceId)) {
            return
        }
        reportedCorrectResultIds.add(item.pieceId)
        val trackParams = buildCorrectTrackParams(item)
        trackParams.put("loading_type", "correction_result_loading")
        TutorEventTracker.trackEvent("loading_page", trackParams)
    }

    /**
     * Applies only to photo-search entries whose first result is a jp-merge. One sub-item while
     * still correcting reports first_blank_output_loading, and a finished correction reports
     * all_blanks_output_loading with the sub-item count. Several sub-items while still correcting
     * report nothing, and each piece and type pair is sent once.
     */
    fun reportBlankOutputLoading(pieceId: Long?) {
        if (enterType != LocalEnterType.PhotoSearch) return
        val item = getQuestionPiece(pieceId) ?: return
        val isJpMerge = item.searchResults?.firstOrNull()?.isJpMerge == true
        // 是否是前置
        if (!isJpMerge) return
        val correctContent = item.correctContent ?: return
        if (correctContent.status == QuestionCorrectStatus.Unknown) {
            return
        }
        val subItems = correctContent.subItems
        if (subItems.isNullOrEmpty()) {
            return
        }
        // 首个子题目出来 / 所有都出完了，多空题的批改中不处理
        val reportType = if (subItems.size == 1
            && correctContent.status == QuestionCorrectStatus.Correcting
        ) {
            "first_blank_output_loading"
        } else if (correctContent.status != QuestionCorrectStatus.Correcting) {
            "all_blanks_output_loading"
        } else {
            return
        }
        val key = "$pieceId-$reportType"
        // 已经发送，不做重复发送
        if (reportedLoadingKeys.contains(key)) {
            return
        }
        reportedLoadingKeys.add(key)
        val trackParams = buildCorrectTrackParams(item)
        trackParams.put("loading_type", reportType)
        requestStartTime?.let {
            trackParams.put("loading_time", System.currentTimeMillis() - it)
        }
        if (reportType == "all_blanks_output_loading") {
            trackParams.put("all_blanks_output_num", subItems.size)
        }

        TutorEventTracker.trackEvent("loading_time", trackParams)
    }

    /**
     * The correction counts as completed (1) unless the overall state is still Correcting or Init.
     */
    fun reportCorrectOverwritten(context: Context?) {
        if (enterType != LocalEnterType.PhotoSearch) return
        val trackParams = JSONObject()
        trackParams.put("loading_type", "correction_result_overwritten")
        requestStartTime?.let {
            trackParams.put("loading_time", System.currentTimeMillis() - it)
        }
        // 如果没有结束批改，算作未完成
        trackParams.put(
            "is_full_correction_completed",
            if (overallCorrectState != OverallCorrectState.Correcting &&
                overallCorrectState != OverallCorrectState.Init
            ) 1 else 0
        )

        TutorEventTracker.trackEvent("loading_time", trackParams, context = context)
    }

    /**
     * Sent at most once per piece, when its correction reason first has text.
     */
    private fun reportCorrectDetailLoading(item: QuestionPiece?) {
        item ?: return
        if (reportedCorrectDetailIds.contains(item.pieceId)) {
            return
        }
        reportedCorrectDetailIds.add(item.pieceId)
        val trackParams = buildCorrectTrackParams(item)
        trackParams.put("loading_type", "correction_details_loading")
        TutorEventTracker.trackEvent("loading_time", trackParams)
    }

    /**
     * The piece must have a subject and a department, because both are read with !!. The loading
     * time is sent as a string and measured from the request start, or from initTime before any
     * request.
     */
    private fun buildCorrectTrackParams(item: QuestionPiece): JSONObject {
        val time = System.currentTimeMillis() - (requestStartTime ?: initTime)
        val trackParams = JSONObject()
        trackParams.put("page_name", getPageName())
        trackParams.put("photo_enter_method", photoEnterMethod)
        trackParams.put("photo_uuid", photoUuid)
        trackParams.put("query_id", detectionId)
        trackParams.put("search_num", questionPieceList.size)
        trackParams.put("search_id", item.pieceId)
        trackParams.put("correct_status", item.correctContent?.status?.value)
        trackParams.put("photo_search_subject", item.subject!!.value)
        trackParams.put("photo_search_grade", item.department!!.value)
        trackParams.put("loading_time", time.toString())
        trackParams.put("has_been_background", if (hasBeenBackground) 1 else 0)
        trackParams.put(
            "question_type",
            if (item.searchType == QuestionSearchType.MentalCalculation) "oral_question" else "non_oral_questions"
        )
        trackParams.put("search_type", "correction_result")
        trackParams.put("loading_style", "segment_loading")
        trackParams.put("is_retry", isRetry)
        trackParams.put("sub_page_name", getSubPageName(item.pieceId))
        return trackParams
    }

    /**
     * Opens the wrong-question book. The URL gets the current subject (also as prefetch
     * parameters), the book returned by the last add as URL-encoded JSON, and this page's name and
     * enter type.
     */
    fun gotoWrongBook(context: Context) {
        ALog.i(
            "BaseSolutionVM",
            "addToast click gotoWrongBook subject=${getSubject(null)?.value}"
        )
        var url: String = WebViewLinks.getWrongQuestionBookUrl()

        getSubject(null)?.let {
            url += "&subject=${it.value}&prefetchParams=%7B\"subject\"%3A${it.value}%7D"
        }

        customizeBook?.let {
            url += "&wbq_book=${Uri.encode(JsonConverter.toJson(it), "UTF-8")}"
        }

        url += "&enter_from=${getPageName()}"
        url += "&enter_type=$enterType"
        SchemeRouter.openScheme(context, url)
        trackClickButton("go_view", context)
    }

    /**
     * Copies only the non-null fields of the pushed piece onto the stored one, then recomputes the
     * overall state. The result is the stored piece's index, or -1 when no piece has that id.
     */
    fun updateCorrectPiece(item: QuestionPiece?, chunkType: ActionQuestionCorrectChunkType): Int {
        val adapterItem = questionPieceList.firstOrNull {
            item != null && it.pieceId == item.pieceId
        } ?: return -1
        item?.searchStatus?.let { adapterItem.searchStatus = searchStatusOf(it.value) }
        item?.subject?.let { adapterItem.subject = it }
        item?.department?.let { adapterItem.department = it }
        item?.correctContent?.let { adapterItem.correctContent = it }
        updateOverallState()
        return questionPieceList.indexOf(adapterItem)
    }

    /**
     * False when the list is non-empty and no piece is still correcting. Otherwise true if some
     * piece already has a Right, Wrong or HalfRight status; an empty list gives false.
     */
    fun hasCorrectedWhileCorrecting(): Boolean {
        if (questionPieceList.size != 0 && questionPieceList.none {
                it.correctContent?.status == QuestionCorrectStatus.Correcting
            }
        ) {
            return false
        }
        return questionPieceList.any {
            val status = it.correctContent?.status
            status == QuestionCorrectStatus.Right ||
                    status == QuestionCorrectStatus.Wrong ||
                    status == QuestionCorrectStatus.HalfRight
        }
    }

    /**
     * True only on correction pages for a jp-merge result that did not hit the original question
     * while its piece's correction has not finished.
     */
    fun isJpMergeNotHitOrigin(pieceId: Long?, result: QuestionPieceSearchResult?): Boolean {
        result ?: return false
        return isCorrect() &&
                result.isJpMerge == true &&
                result.isHitOriginQuestion == false &&
                !isJpMergeCorrectFinished(pieceId)
    }

    /**
     * Finished means the piece exists, has a status, its first result is a jp-merge, and that
     * status is no longer Correcting.
     */
    fun isJpMergeCorrectFinished(pieceId: Long?): Boolean {
        if (pieceId == null) return false

        val item = questionPieceList.firstOrNull { it.pieceId == pieceId } ?: return false

        if (item.correctContent?.status == null) return false

        val isJpMerge = item.searchResults?.firstOrNull()?.isJpMerge == true
        // 是否是前置
        if (!isJpMerge) return false
        return item.correctContent?.status != QuestionCorrectStatus.Correcting
    }

    /**
     * id is the map key (the piece id, optionally plus a sub-question index), while observers
     * receive the piece id itself.
     */
    fun updateInWrongBookState(
        id: Long,
        pieceId: Long,
        isInWrongBook: Boolean
    ) {
        ALog.i(
            "BaseSolutionVM",
            "updateInWrongBookState id-${id} isInWrongBook-$isInWrongBook"
        )
        inWrongBookMap[id] = isInWrongBook
        inWrongBookLiveData.postValue(Pair(pieceId, isInWrongBook))
    }

    /** Removes the piece (or its sub-question [index]) from the wrong book; the key is pieceId plus index. */
    private suspend fun removeFromWrongBookCall(pieceId: Long, details: List<MentalCalculationQuestionDetail>?, index: Int?) {
        val response = BrisaBexApiService.batchDeleteWrongBookQuestionSync(
            BatchDeleteWrongBookQuestionRequest(mutableListOf(pieceId), details?.toMutableList())
        )
        // The state key pieceId + index matches the key wrongBookButtonClick reads, so the button
        // flips back after a successful removal.
        if (response.statusInfo.isSuccess()) updateInWrongBookState(pieceId + (index ?: 0), pieceId, false)
        else ToastManager.show("移出失败，请重试")
    }

    /** Adds the piece (or its sub-question [detail]) to the wrong book and keeps the book the reply names. */
    private suspend fun addToWrongBookCall(
        detail: MentalCalculationQuestionDetail?, pieceId: Long, subject: Subject?, searchId: Long?,
        source: WrongBookQuestionSource, index: Int?
    ) {
        val response = BrisaBexApiService.operateWrongBookQuestionSync(
            OperateWrongBookQuestionRequest(WrongBookOperateType.Add, pieceId, subject, searchId, detail, source)
        )
        // The book named in the reply is kept so that gotoWrongBook can open it.
        if (response.statusInfo.isSuccess()) {
            customizeBook = response.jumpBook
            updateInWrongBookState(pieceId + (index ?: 0), pieceId, true)
        } else ToastManager.show("添加失败")
    }

    // 点击加入错题本，以及移除错题本
    fun wrongBookButtonClick(
        searchId: Long?,
        pieceId: Long?,
        index: Int? = null,
        subject: Subject?,
        source: WrongBookQuestionSource,
        context: Context?
    ) {
        ALog.i(
            "BaseSolutionVM",
            "wrongBookButtonClick piece_id-$pieceId result_id-${getResultId(pieceId)}"
        )
        // Nothing happens without a piece id. A user who is not logged in is sent to login and the
        // piece is remembered; no request is made.
        if (pieceId == null) return
        val accountService = ServiceLookup.getService(AccountService::class)
        if (accountService?.isLogin() != true) {
            ServiceLookup.getService(AccountService::class)?.gotoLogin()
            pendingWrongBookPieceId = pieceId
            return
        }

        hasWrongBookAction = true

        // A sub-question is described by the piece id, its index as a Long, and the piece id again
        // as the parent, with an empty item meta. This list is only used for removal.
        var details: List<MentalCalculationQuestionDetail>? = null
        if (index != null) {
            details = mutableListOf(
                MentalCalculationQuestionDetail(
                    pieceId,
                    index.toLong(),
                    pieceId,
                    ItemMetaInfo(
                        null, ArrayList(), null, "", null, null, null,
                        null, null, null, null, null, null
                    ),
                    null, null, null, null, null,
                    emptyList(),
                    null
                )
            )
        }

        // The same key scheme as updateInWrongBookState: piece 500 with sub-question 3 is looked
        // up as 503. A null entry counts as not in the book, so the press adds the question.
        val isInWrongBook = if (index != null) {
            inWrongBookMap[pieceId + index]
        } else {
            inWrongBookMap[pieceId]
        }

        if (isInWrongBook == true) {
            ALog.i("BaseSolutionVM", "remove from WrongBook")
            trackClickButton("added", null)
            viewModelApiCall {
                call {
                    removeFromWrongBookCall(pieceId, details, index)
                }
            }
        } else {
            var detail: MentalCalculationQuestionDetail? = null
            if (index != null) {
                detail = MentalCalculationQuestionDetail(
                    pieceId,
                    index.toLong(),
                    pieceId,
                    ItemMetaInfo(
                        null, ArrayList(), null, "", null, null, null,
                        null, null, null, null, null, null
                    ),
                    null, null, null, null, null,
                    emptyList(),
                    null
                )
            }
            ALog.i("BaseSolutionVM", "addToWrongBook")
            trackClickButton("add_to_wrong_question", context)
            viewModelApiCall {
                call {
                    addToWrongBookCall(detail, pieceId, subject, searchId, source, index)
                }
            }
        }
    }

    /**
     * Stores the state without notifying inWrongBookLiveData observers.
     */
    fun setInWrongBook(id: Long, isInWrongBook: Boolean?) {
        inWrongBookMap[id] = isInWrongBook
    }

    fun isInWrongBook(id: Long): Boolean? {
        return inWrongBookMap[id]
    }

    fun notifyRefresh() {
        refreshLiveData.postValue(true)
    }

    /**
     * Start and end use the same name for each detection type, so ProgressTimer can pair the two
     * marks.
     */
    fun markGetOrCreateStart() {
        val name = when (detectionType) {
            DetectionType.WrongQuestion -> "show-wrong-book-number"
            DetectionType.Correct -> "show-correction-questions-number"
            DetectionType.MultiQuestion -> "show-multi-questions-number"
            DetectionType.SimilarQuestion -> "show-similar-questions-number"
            else -> "submit-photo-for-single-question"
        }
        ProgressTimer.mark(name, "getOrCreate开始")
    }

    fun markGetOrCreateEnd() {
        val name = when (detectionType) {
            DetectionType.WrongQuestion -> "show-wrong-book-number"
            DetectionType.Correct -> "show-correction-questions-number"
            DetectionType.MultiQuestion -> "show-multi-questions-number"
            DetectionType.SimilarQuestion -> "show-similar-questions-number"
            else -> "submit-photo-for-single-question"
        }
        ProgressTimer.mark(name, "getOrCreate完成")
    }

    /**
     * The correction status falls back to Unknown for pieces without correction content, so the
     * parameter is always present.
     */
    fun trackSubpageEnter(pieceId: Long?, context: Context?) {
        ALog.d("BaseSolutionVM", "TutorEventTracker.onEvent trackSubpageEnter $pieceId")
        val trackParams = JSONObject()
        fillTrackParams(trackParams, resultId = getResultId(pieceId), pieceId = pieceId)
        val status = getQuestionPiece(pieceId)?.correctContent?.status ?: QuestionCorrectStatus.Unknown
        trackParams.put("correct_status", status.value)
        TutorEventTracker.trackEvent("enter_sub_page", trackParams, context = context)
    }

    fun trackSubpageLeave(pieceId: Long?, context: Context?) {
        ALog.d("BaseSolutionVM", "TutorEventTracker.onEvent trackSubpageLeave $pieceId")
        val trackParams = JSONObject()
        fillTrackParams(trackParams, resultId = getResultId(pieceId), pieceId = pieceId)
        val status = getQuestionPiece(pieceId)?.correctContent?.status ?: QuestionCorrectStatus.Unknown
        trackParams.put("correct_status", status.value)
        TutorEventTracker.trackEvent("leave_sub_page", trackParams, context = context)
    }

    /**
     * Similar-question pages never enable chat; other pages follow ChatSp.
     */
    fun isChatEnabled(): Boolean {
        if (isSimilarQuestion()) return false
        return ChatSp.isEnabled()
    }

    fun isSimilarQuestion(): Boolean {
        return detectionType == DetectionType.SimilarQuestion
    }

    private fun isWrongQuestionType(): Boolean {
        return detectionType == DetectionType.WrongQuestion
    }

    fun isSearchScene(): Boolean {
        return detectionType == DetectionType.MultiQuestion || detectionType == DetectionType.SingleQuestion
    }

    fun isCorrect(): Boolean {
        return detectionType == DetectionType.Correct
    }

    fun isWrongQuestion(): Boolean {
        return detectionType == DetectionType.WrongQuestion
    }

    /**
     * Learning-history entries also need the schema to allow deep thinking. Every other entry only
     * needs a search page whose response did not hide the entry.
     */
    fun showDeepThinkEntry(): Boolean {
        ALog.e(
            "BaseSolutionVM",
            "showDeepThinkEntry,enterType:$enterType,isSearchScene:${isSearchScene()},schema param:${schemaModel?.supportDeepThink}"
        )
        if (enterType == LocalEnterType.LearnHistory) {
            if (deepThinkDisplayType != DeepThinkDisplayType.Hide && isSearchScene() &&
                schemaModel?.supportDeepThink == true
            ) {
                return true
            }
        } else if (deepThinkDisplayType != DeepThinkDisplayType.Hide && isSearchScene()) {
            return true
        }
        return false
    }

    /**
     * Unlike showDeepThinkEntry, wrong-question pages also support deep thinking. Learning-history
     * entries still need the schema flag.
     */
    private fun supportDeepThink(): Boolean {
        if (enterType == LocalEnterType.LearnHistory) {
            if (!isSearchScene() && !isWrongQuestionType()) {
                return false
            }
            if (schemaModel?.supportDeepThink != true) {
                return false
            }
        } else if (!isSearchScene() && !isWrongQuestionType()) {
            return false
        }
        return true
    }

    // 获取对应题目另一种思考模式的结果ID
    fun getOtherReasoningResultId(pieceId: Long): Long {
        // For example, a piece with OFF result 11 and ON result 12 that is currently in OFF
        // returns 12. A single result, or a hidden entry, returns 0.
        if (!showDeepThinkEntry()) return 0L
        val piece = getQuestionPiece(pieceId)
        if ((piece?.searchResults?.size ?: 0) < 2) {
            return 0L
        }
        val otherType = if (getReasoningType(pieceId) == ReasoningType.ReasoningTypeON) {
            ReasoningType.ReasoningTypeOFF
        } else {
            ReasoningType.ReasoningTypeON
        }
        return piece?.searchResults?.firstOrNull { it.reasoningType == otherType }?.resultId ?: 0L
    }

    /**
     * A null id is never the first piece.
     */
    fun isFirstPiece(pieceId: Long?): Boolean {
        if (pieceId != null) {
            return pieceId == questionPieceList.firstOrNull()?.pieceId
        }
        return false
    }

    /**
     * Correction pages wait until the current mental-calculation piece is complete, or until every
     * other kind of piece has a final grade. Other pages only need the manager's own
     * preconditions.
     */
    fun tryShowPraiseDialog(pageName: String) {
        ALog.i(
            "PraiseDialogManager",
            "do $detectionType page show praise dialog judgement."
        )
        if (!TutorPraiseDialogManager.checkPreconditions()) {
            return
        }
        val currentPiece = getQuestionPiece()
        if (isCorrect() && currentPiece?.searchType == QuestionSearchType.MentalCalculation) {
            if (currentPiece?.searchStatus != SearchStatus.Completed) {
                ALog.i(
                    "PraiseDialogManager",
                    "$detectionType page can not show praise dialog, because search status is not completed."
                )
                return
            }
        } else if (isCorrect()) {
            val allCorrected = questionPieceList.all {
                val status = it.correctContent?.status
                status == QuestionCorrectStatus.Right ||
                        status == QuestionCorrectStatus.Wrong ||
                        status == QuestionCorrectStatus.HalfRight
            }
            if (!allCorrected) {
                ALog.i(
                    "PraiseDialogManager",
                    "$detectionType page can not show praise dialog, because all question is not corrected."
                )
                return
            }
        }

        val pieceId = currentPiece?.pieceId ?: 0L
        val resultId: Long = getResultId(pieceId) ?: 0L
        TutorPraiseDialogManager.tryShowDialog(
            pageName,
            if (isCorrect()) PopupScene.PHOTO_SEARCH_CORRECT else PopupScene.PHOTO_SEARCH,
            if (isCorrect()) PraiseDialogType.CORRECTION else PraiseDialogType.SOLUTION,
            pieceId = pieceId,
            resultId = resultId
        )
    }

    fun prepareRequest() {
        viewModelApiCall { }
    }

    /**
     * Regenerates the piece with the switch-certify scene.
     */
    fun switchCertify(pieceId: Long?) {
        pieceId ?: return
        regenerateSearchPiece(
            getQuestionPiece(pieceId),
            regenerateType = RegenerateType.SWITCH_CERTIFY,
            sceneType = GenSearchPieceSceneType.SwitchCertify,
        )
    }

    /**
     * With the default limit of 2, counts 0 and 1 may retry and count 2 may not.
     */
    fun canRetryGenImage(pieceId: Long?): Boolean {
        pieceId ?: return false
        val retryCount = SolutionCache.getRegenImageCount(pieceId)
        return retryCount < (solutionSettings?.llmGenImageRetryLimit ?: 2)
    }

    /**
     * The count is raised before the request is sent, so a failed regeneration still uses up one
     * try. The image is always regenerated with reasoning OFF.
     */
    fun retryGenImage(pieceId: Long?) {
        pieceId ?: return
        SolutionCache.incrementRegenImageCount(pieceId)
        regenerateSearchPiece(
            getQuestionPiece(pieceId),
            regenerateType = RegenerateType.ERROR_RETRY,
            sceneType = GenSearchPieceSceneType.GenImage,
            reasoningType = ReasoningType.ReasoningTypeOFF
        )
    }

    companion object

    // Removes the question when it is already in the wrong book, otherwise adds it.
    open fun wrongBookButtonClick(
        inWrongBook: Boolean,
        questionId: Long,
        questions: List<MentalCalculationQuestionDetail>,
        detail: MentalCalculationQuestionDetail,
        subject: Subject,
        extraId: Long?,
        source: WrongBookQuestionSource,
        offset: Int? = null
    ) {
        // Unlike the other wrongBookButtonClick, this one takes the book state from the caller and
        // does no login check. The state key is questionId, or questionId plus offset when an
        // offset is given.
        if (inWrongBook) {
            viewModelApiCall {
                call {
                    BrisaBexApiService.batchDeleteWrongBookQuestionSync(
                        BatchDeleteWrongBookQuestionRequest(
                            mutableListOf(questionId),
                            questions.toMutableList()
                        )
                    ).let {
                        // A failed status and a thrown exception both show the same error toast;
                        // only the log line differs.
                        if (it.statusInfo.isSuccess() == true) {
                            if (offset != null) {
                                updateInWrongBookState(
                                    questionId + offset,
                                    questionId,
                                    false
                                )
                            } else {
                                updateInWrongBookState(
                                    questionId,
                                    questionId,
                                    false
                                )
                            }
                        } else {
                            ALog.e("BaseSolutionVM", "remove from WrongBook error ${it.statusInfo?.statusMsg}")
                            ToastManager.show("移出失败，请重试")
                        }
                    }
                }
                onError {
                    ALog.e("BaseSolutionVM", "remove from WrongBook error ${it.message}")
                    ToastManager.show("移出失败，请重试")
                }
            }
        } else {
            viewModelApiCall {
                call {
                    BrisaBexApiService.operateWrongBookQuestionSync(
                        OperateWrongBookQuestionRequest(
                            WrongBookOperateType.Add,
                            questionId,
                            subject,
                            extraId,
                            detail,
                            source,
                        )
                    ).let {
                        if (it.statusInfo.isSuccess() == true) {
                            // The returned book is kept for gotoWrongBook before the state flips
                            // to true.
                            customizeBook = it.jumpBook
                            if (offset != null) {
                                updateInWrongBookState(questionId + offset, questionId, true)
                            } else {
                                updateInWrongBookState(
                                    questionId,
                                    questionId,
                                    true
                                )
                            }
                        } else {
                            ALog.e("BaseSolutionVM", "addToWrongBook error ${it.statusInfo?.statusMsg}")
                            ToastManager.show("添加失败")
                        }
                    }
                }
                onError {
                    ALog.e("BaseSolutionVM", "addToWrongBook error ${it.message}")
                    ToastManager.show("添加失败")
                }
            }
        }
    }

    /**
     * The piece whose parent verification the analysis area opened; when the user comes back as a
     * parent, that piece's answer is extracted again.
     */
    var pendingResultId: Long? = null
}
